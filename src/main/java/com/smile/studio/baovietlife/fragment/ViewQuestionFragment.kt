/*
 * Shows one exam question with its answers and records the user's choice into shared exam state.
 * newInstance packs the question's index and the Question into arguments, and onViewCreated reads
 * them back, shows the content and fills an AnswerAdapter list. In EXAM mode, tapping a row sets
 * that question's answerIndex in GlobalApp's exam. Tapping the already selected row clears it to
 * -1. The adapter's checked row is then updated, and ExamActivity, which must be the host,
 * refreshes its answered count.
 */
package com.smile.studio.baovietlife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.activity.ExamActivity
import com.smile.studio.baovietlife.adapter.AnswerAdapter
import com.smile.studio.baovietlife.model.GlobalApp
import com.smile.studio.baovietlife.model.recyclerview.OnItemTouchListener
import com.smile.studio.baovietlife.network.model.Question
import com.smile.studio.baovietlife.network.model.TypeExam
import com.smile.studio.libsmilestudio.utils.Debug

class ViewQuestionFragment : BaseFragment() {
    companion object {
        /**
         * Argument key for the question's position in GlobalApp's exam questions. The Question
         * itself is stored under the class's simple name.
         */
        val CURRENT = "current_question"
        fun newInstance(index: Int, question: Question): ViewQuestionFragment {
            val args = Bundle()
            args.putInt(CURRENT, index)
            args.putParcelable(Question::class.simpleName, question)
            val fragment = ViewQuestionFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Position of this question within GlobalApp's exam questions. It is set from the arguments in
     * onViewCreated and indexes that list on each tap.
     */
    var current: Int? = 0

    lateinit var question: Question

    lateinit var adapter: AnswerAdapter
    lateinit var layoutManager: LinearLayoutManager

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_view_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        current = if (arguments != null) arguments!!.getInt(CURRENT, 0) else null
        question = arguments?.getParcelable(Question::class.simpleName)!!

        requireView().findViewById<TextView>(R.id.tv_title).text = question.content

        adapter = AnswerAdapter(requireActivity(), question.answer!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnItemTouchListener(OnItemTouchListener(requireActivity(), object : OnItemTouchListener.ClickListener {
            override fun onClick(view: View, position: Int) {
                var typeExamCurrent = GlobalApp().instance.typeExam
                if (typeExamCurrent == TypeExam.EXAM.value) {
                    // Tapping the selected row toggles it off. With 2 selected, a tap on row 2
                    // stores -1, while a tap on row 0 stores 0.
                    if (position != adapter.selected) {
                        GlobalApp().instance.exam?.questions!![current!!].answerIndex = position;
                    } else {
                        GlobalApp().instance.exam?.questions!![current!!].answerIndex = -1;
                    }
                    adapter.onItemChecked(position);
                    (activity as ExamActivity).updateNumberAnswer()
                    Debug.e("---[" + current + "] Đã chọn trả lời câu: " + GlobalApp().instance.exam?.questions!![current!!].answerIndex)
                } else if (typeExamCurrent == TypeExam.HISTORY.value) {

                }

            }

            override fun onLongClick(view: View, position: Int) {

            }
        }))
        layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
    }
}
