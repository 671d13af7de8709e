/*
 * Gson model of an exam reply, holding the questions, a duration, a test time string and the exam
 * id.
 */
package com.smile.studio.baovietlife.network.response

import com.google.gson.annotations.SerializedName
import com.smile.studio.baovietlife.network.model.Question

/**
 * Questions fill from either the ListQuestion or Question key, and every field is nullable.
 */
data class ExamQuestionResponse(
    @SerializedName(
        value = "ListQuestion",
        alternate = ["Question"]
    ) val questions: ArrayList<Question>? = null,
    @SerializedName("Duration") val duration: Int? = 0,
    @SerializedName("ThoiGianLamBai") var timeForTest: String? = null,
    @SerializedName("ExamId") val examId: Int? = null
)
