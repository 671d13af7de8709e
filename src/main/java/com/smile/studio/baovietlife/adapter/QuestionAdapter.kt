/*
 * Lays out questions as a grid of square, numbered tiles and colours each tile by its answer
 * state. The tile side is computed once at construction from the display width and column count,
 * and every inflated view uses it. Binding reads the exam type from GlobalApp. In exam mode a tile
 * shows whether its question has been answered, and the focused position is drawn over that. In
 * any other mode a tile shows whether the user's chosen answer was right or wrong. The mutators
 * change mData in place and notify the RecyclerView.
 */
package com.smile.studio.baovietlife.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.model.GlobalApp
import com.smile.studio.baovietlife.network.model.Answer
import com.smile.studio.baovietlife.network.model.Question
import com.smile.studio.baovietlife.network.model.TypeExam
import com.smile.studio.libsmilestudio.recyclerviewer.OnItemClickListenerRecyclerView
import com.smile.studio.libsmilestudio.utils.Debug
import com.smile.studio.libsmilestudio.utils.Utils

class QuestionAdapter(
    val mContext: Context,
    numberColumns: Int,
    val mData: ArrayList<Question>
) : RecyclerView.Adapter<QuestionAdapter.ViewHolder>() {
    var onItemClick: OnItemClickListenerRecyclerView? = null
    var width: Int = 0
    var height: Int = 0
    /**
     * Position drawn in brown in exam mode. It starts at 0, so the first tile is highlighted until
     * focus() is called, and focus() redraws every tile so the previous one loses the colour.
     */
    var focus: Int = 0

    init {
        // Uses integer division of the display width: a 1080 px screen with 5 columns gives 216 px
        // tiles, and height copies it so tiles are square. A numberColumns of 0 throws
        // ArithmeticException.
        width = Utils.getDisplaySize(mContext).x / numberColumns
        height = width
    }

    fun addAll(mData: ArrayList<Question>) {
        this.mData.addAll(mData)
        notifyDataSetChanged()
    }

    fun add(mData: Question) {
        this.mData.add(mData)
        notifyItemInserted(this.mData.indexOf(mData))
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    fun focus(position: Int) {
        this.focus = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.custom_item_question, parent, false)
        // Replaces the layout's own size so every tile matches the computed square.
        view.layoutParams = ViewGroup.LayoutParams(width, height)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mData.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Tiles are numbered from 1, so position 0 reads as question 1.
        holder.tv_title.setText(mContext.getString(R.string.title_question, position + 1))
        // Clicks report the position captured at bind time, and nothing happens while onItemClick
        // is unset.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onItemClick != null) {
                    onItemClick!!.onClick(holder.itemView, position)
                }
            }
        })

        if (GlobalApp().getInstance().getTypeExam() == TypeExam.EXAM.value) {
            // An answerIndex of -1 marks an unanswered question (white tile, black text). Any
            // other value counts as answered and paints the tile blue.
            if (mData[position].answerIndex == -1) {
                holder.cardView.setCardBackgroundColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            mContext,
                            R.color.white
                        )
                    )
                )
                holder.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            } else {
                Debug.e("--- Trả lời đã chọn")
                holder.cardView.setCardBackgroundColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            mContext,
                            R.color.background_blue
                        )
                    )
                )
                holder.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            }


            // Applied after the answered colour, so the focused tile is brown whether or not it
            // has been answered.
            if (position == focus) {
                holder.cardView.setCardBackgroundColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            mContext,
                            R.color.background_brown
                        )
                    )
                )
                holder.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            }
        } else {
            // Without an answer list the tile keeps the layout's default colours.
            if (mData[position].answer == null)
                return
            // Answers are checked in order. The first one the user picked ends the loop, blue if
            // correct and red if not. Unpicked answers paint brown and the loop continues, so
            // [unpicked, picked-wrong] ends red and a tile stays brown only when nothing was
            // picked. An empty list leaves the defaults. userAnswer and isAnswer must be non-null
            // or !! throws.
            for (answer: Answer in mData[position].answer!!) {
                if (answer.userAnswer!! && answer.isAnswer!!) {
                    holder.cardView.setCardBackgroundColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                mContext,
                                R.color.background_blue
                            )
                        )
                    )
                    holder.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    return
                }
                if (answer.userAnswer!! && !answer.isAnswer!!) {
                    holder.cardView.setCardBackgroundColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                mContext,
                                R.color.red
                            )
                        )
                    )
                    holder.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    return
                }
                if (!answer.userAnswer!!) {
                    holder.cardView.setCardBackgroundColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                mContext,
                                R.color.background_brown
                            )
                        )
                    )
                    holder.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                }
            }
        }
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val cardView: CardView = view.findViewById(R.id.cardView)

        init {
            // Holders are never recycled, so a view coloured for one question is not reused for
            // another.
            setIsRecyclable(false)
        }
    }
}
