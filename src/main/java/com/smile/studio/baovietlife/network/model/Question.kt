/*
 * A question with its answer choices, read from the API by Gson and passed between screens as a
 * Parcel.
 */
package com.smile.studio.baovietlife.network.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * answerIndex is the position of the chosen answer in answer, -1 while none is chosen; it is kept
 * on this device only.
 */
data class Question(
        @SerializedName("QuestionId")
        val questionId: Int? = null,
        @SerializedName("Content")
        val content: String? = null,
        @SerializedName("ListAnswer")
        val answer: ArrayList<Answer>? = null,
        var answerIndex: Int? = -1
) : Parcelable {
    /**
     * Reads in writeToParcel's order; the answer list is rebuilt through Answer.CREATOR, and
     * answerIndex is restored, so a choice made on screen survives the trip.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.createTypedArrayList(Answer.CREATOR),
            parcel.readValue(Int::class.java.classLoader) as? Int)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(questionId)
        parcel.writeString(content)
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null.
        parcel.writeTypedList(answer)
        parcel.writeValue(answerIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Question> {
        override fun createFromParcel(parcel: Parcel): Question {
            return Question(parcel)
        }

        override fun newArray(size: Int): Array<Question?> {
            return arrayOfNulls(size)
        }
    }
}
