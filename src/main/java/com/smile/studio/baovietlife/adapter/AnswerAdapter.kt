/*
 * Lists the answer choices of one question as check boxes and draws them in one of two modes, read
 * from GlobalApp's typeExam on every bind. In EXAM mode only the box at position selected is
 * checked, and onItemChecked changes that single choice. In HISTORY mode the boxes are disabled
 * and styled by comparing the user's pick with the correct answer. With any other or null mode, a
 * recycled row keeps whatever state it last had.
 */
package com.smile.studio.baovietlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.model.GlobalApp
import com.smile.studio.baovietlife.network.model.Answer
import com.smile.studio.baovietlife.network.model.TypeExam
import com.smile.studio.libsmilestudio.recyclerviewer.OnItemClickListenerRecyclerView

class AnswerAdapter internal constructor(val mContext: Context, val mData: ArrayList<Answer>) :
    RecyclerView.Adapter<AnswerAdapter.ViewHolder>() {
    /**
     * -1 means no answer is chosen, so no row matches it.
     */
    var selected = -1
    var onItemClick: OnItemClickListenerRecyclerView? = null

    /**
     * Tapping the chosen row again clears it. For example, with selected at 2, onItemChecked(2)
     * sets it to -1, and onItemChecked(3) would then set it to 3. A full refresh redraws both the
     * old and the new row.
     */
    fun onItemChecked(position: Int) {
        if (position != selected) {
            selected = position
        } else {
            selected = -1
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val checkbox: CheckBox = view.findViewById<CheckBox>(R.id.checkbox)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.custom_item_answer, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.checkbox.text = mData[position].content
        val mode = GlobalApp().getInstance().typeExam

        if (mode != null && mode == TypeExam.EXAM.getValue()) {
            holder.checkbox.isEnabled = true
            // isChecked is set in both branches because a recycled view keeps the checked state of
            // the row it showed before.
            if (position == selected)
                holder.checkbox.isChecked = true
            else
                holder.checkbox.isChecked = false
        } else if (mode != null && mode == TypeExam.HISTORY.getValue()) {

            holder.checkbox.isEnabled = false

            // Both userAnswer and isAnswer must be non-null in HISTORY mode. A row the user did
            // not pick that is not correct is plain black. A wrong pick is a red checked box. A
            // correct answer is shown in the primary colour whether or not the user picked it.
            if (!mData[position].userAnswer!! && !mData[position].isAnswer!!) {
                holder.checkbox.isChecked = false
                holder.checkbox.setButtonDrawable(R.drawable.ic_check_default)
                holder.checkbox.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            } else if (mData[position].userAnswer!! && !mData[position].isAnswer!!) {
                holder.checkbox.isChecked = true
                holder.checkbox.setButtonDrawable(R.drawable.ic_box_checked)
                holder.checkbox.setTextColor(ContextCompat.getColor(mContext, R.color.red))
            } else if (mData[position].isAnswer!!) {
                holder.checkbox.isChecked = true
                holder.checkbox.setButtonDrawable(R.drawable.ic_check_no_box)
                holder.checkbox.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.colorPrimary
                    )
                )
            }
        }
    }
}
