/*
 * Shows a list of exam configurations, each row giving the category name, question count, pass
 * count and time limit, and passes row taps to onItemClick with the row position. Rows come from
 * the caller's mData list. addAll and add grow that list and clear empties it, and each of them
 * sends the matching RecyclerView notification so the shown rows follow the list.
 */
package com.smile.studio.baovietlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.network.model.ExamConfig
import com.smile.studio.libsmilestudio.recyclerviewer.OnItemClickListenerRecyclerView

class ExamConfigAdapter internal constructor(val mContext: Context, val mData: ArrayList<ExamConfig>) :
    RecyclerView.Adapter<ExamConfigAdapter.ViewHolder>() {
    var onItemClick: OnItemClickListenerRecyclerView? = null

    fun addAll(mList: ArrayList<ExamConfig>?) {
        // A null or empty list changes nothing and sends no notification.
        if (mList == null || mList.isEmpty()) {
            return
        }
        // The old size is the first new position. For example, 3 rows plus 2 added gives
        // notifyItemRangeInserted(3, 2), which covers positions 3 and 4.
        val positionStart = mData.size
        mData.addAll(mList)
        notifyItemRangeInserted(positionStart, mList.size)
    }

    fun add(itemAdd: ExamConfig) {
        mData.add(itemAdd)
        notifyItemInserted(mData.indexOf(itemAdd))
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        var tv_title: TextView
        var tv_number_question: TextView
        var tv_number_question_pass: TextView
        var tv_time_for_test: TextView

        init {
            tv_title = view.findViewById<TextView>(R.id.tv_title)
            tv_number_question = view.findViewById<TextView>(R.id.tv_number_question)
            tv_number_question_pass = view.findViewById<TextView>(R.id.tv_number_question_pass)
            tv_time_for_test = view.findViewById<TextView>(R.id.tv_time_for_test)
        }

        /**
         * Each count is put into its own format string from the row's context, so the label text
         * comes from resources.
         */
        fun init(item: ExamConfig) {
            tv_title.text = item.questionCategoryName
            tv_number_question.text = itemView.context.getString(R.string.title_number_question, item.numberQuestionApply)
            tv_number_question_pass.text = itemView.context.getString(R.string.title_number_question_pass, item.numberQuestionPass)
            tv_time_for_test.text = itemView.context.getString(R.string.title_time_for_test, item.timeForTest)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.custom_item_exam_config, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.init(item)
        // The listener is replaced on every bind and holds the position from that bind. The null
        // check skips taps when no listener is set.
        holder.itemView.setOnClickListener {
            if (onItemClick != null) {
                this.onItemClick?.onClick(it, position)
            }
        }
    }
}
