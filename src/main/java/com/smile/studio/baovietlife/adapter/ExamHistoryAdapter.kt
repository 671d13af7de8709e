/*
 * Shows past exam attempts, one ExamConfig per row, with the start date, total time, result, mark
 * and status text, and passes row taps to onItemClick with the row position. The status and result
 * fields decide the row's labels and colours. addAll, add and clear change the caller's mData list
 * and then tell the RecyclerView about the change.
 */
package com.smile.studio.baovietlife.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.network.model.ExamConfig
import com.smile.studio.libsmilestudio.recyclerviewer.OnItemClickListenerRecyclerView

class ExamHistoryAdapter internal constructor(val mContext: Context, val mData: ArrayList<ExamConfig>) :
    RecyclerView.Adapter<ExamHistoryAdapter.ViewHolder>() {
    var onItemClick: OnItemClickListenerRecyclerView? = null

    /**
     * Unlike ExamConfigAdapter.addAll, this version takes a non-null list, has no empty check and
     * redraws every row instead of only the inserted range.
     */
    fun addAll(mList: ArrayList<ExamConfig>) {
        mData.addAll(mList)
        notifyDataSetChanged()
    }

    fun add(itemAdd: ExamConfig) {
        mData.add(itemAdd)
        notifyItemInserted(mData.indexOf(itemAdd))
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    inner class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val tv_start_exam: TextView = view.findViewById<TextView>(R.id.tv_start_exam)
        val tv_time_for_exam: TextView = view.findViewById<TextView>(R.id.tv_time_for_exam)
        val tv_result: TextView = view.findViewById<TextView>(R.id.tv_result)
        val tv_mark: TextView = view.findViewById<TextView>(R.id.tv_mark)
        val layout_control: RelativeLayout = view.findViewById<RelativeLayout>(R.id.layout_control)
        val tv_status: TextView = view.findViewById<TextView>(R.id.tv_status)
        val tv_statustext: TextView = view.findViewById<TextView>(R.id.tv_statustext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.custom_item_exam_history, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An empty or null dateCreate is replaced by "", so the format string never gets a null
        // argument. totalTime below is handled the same way.
        holder.tv_start_exam.text =
            mContext.getString(R.string.title_start_exam, (if (!TextUtils.isEmpty(mData[position].dateCreate)) mData[position].dateCreate else ""))
        holder.tv_time_for_exam.text =
            mContext.getString(R.string.title_create_time_exam, (if (!TextUtils.isEmpty(mData[position].totalTime)) mData[position].totalTime else ""))
        holder.tv_result.text = mData[position].result
        holder.tv_mark.text = mData[position].mark
        holder.tv_statustext.text = mData[position].statusText
        // Only status 1 gets "Xem lại". Any other value, or null, gets "Làm lại". The background
        // colour below follows the same test: accent for 1, primary otherwise.
        holder.tv_status.text = if (mData[position].status != null && mData[position].status == 1) "Xem lại" else "Làm lại"

        val colorLayout = if (mData[position].status != null && mData[position].status == 1)
            ContextCompat.getColor(mContext, R.color.colorAccent)
        else
            ContextCompat.getColor(mContext, R.color.colorPrimary)

        holder.layout_control.setBackgroundColor(colorLayout)

        // The match ignores case, and a null result is never equal, so it falls to the primary
        // colour. For example, "không đạt" turns both the mark and the result accent-coloured.
        val colorText = if (mData[position].result.equals("Không đạt", true))
            ContextCompat.getColor(mContext, R.color.colorAccent)
        else
            ContextCompat.getColor(mContext, R.color.colorPrimary)

        holder.tv_mark.setTextColor(colorText)
        holder.tv_result.setTextColor(colorText)

        // The tap reports the position captured at this bind. The listener is set again on each
        // bind, so a recycled row never keeps an older position.
        holder.itemView.setOnClickListener {
            if (onItemClick != null) {
                this.onItemClick?.onClick(it, position)
            }
        }
    }
}
