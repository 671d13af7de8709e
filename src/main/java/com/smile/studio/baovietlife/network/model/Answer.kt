/*
 * An answer choice as the API sends it in JSON, which can also be passed between Android
 * components in a Parcel.
 */
package com.smile.studio.baovietlife.network.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Answer(
        @SerializedName("QuestionDetailId")
        val questionDetailId: Int? = null,
        @SerializedName("QuestionId")
        val questionId: Int? = null,
        @SerializedName("Content")
        val content: String? = null,
        @SerializedName("IsAnswer")
        val isAnswer : Boolean? = null,
        @SerializedName("UserAnswer")
        val userAnswer: Boolean? = null

) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; readValue with the casts brings
     * nulls back, so a missing IsAnswer stays null rather than becoming false.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(questionDetailId)
        parcel.writeValue(questionId)
        parcel.writeString(content)
        parcel.writeValue(isAnswer)
        parcel.writeValue(userAnswer)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static field when unparcelling; Question also uses
     * it to read its answer lists.
     */
    companion object CREATOR : Parcelable.Creator<Answer> {
        override fun createFromParcel(parcel: Parcel): Answer {
            return Answer(parcel)
        }

        override fun newArray(size: Int): Array<Answer?> {
            return arrayOfNulls(size)
        }
    }
}
