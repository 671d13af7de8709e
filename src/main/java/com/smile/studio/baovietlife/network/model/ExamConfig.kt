/*
 * Gson maps server JSON onto this model, which holds an exam's settings and, through alternate
 * keys, a finished exam's score, time and answer counts. Every field is nullable with a default,
 * so any subset of keys can be parsed.
 */
package com.smile.studio.baovietlife.network.model

import com.google.gson.annotations.SerializedName

/**
 * Each alternate name fills the same field as its main key, so "ExamId": 5 sets id to 5 just as
 * "Id": 5 would. If both keys appear, Gson keeps the one it reads last. Because every parameter
 * has a default, Kotlin gives the class a no-argument constructor. Gson uses it, so missing
 * "Status", "Dung", "Sai" and "ChuaLam" stay 0, but an explicit JSON null still gives null.
 */
data class ExamConfig(
        @SerializedName(value = "QuestionCategoryName")
        val questionCategoryName: String? = null,
        @SerializedName(value = "UserModified")
        val userModified: String? = null,
        @SerializedName(value = "UserTypeName")
        val userTypeName: String? = null,
        @SerializedName(value = "Description")
        val description: String? = null,
        @SerializedName(value = "IsActive")
        val isActive: Boolean? = null,
        @SerializedName(value = "QuestionType")
        val questionType: Int? = null,
        @SerializedName(value = "UserCreate")
        val userCreate: String? = null,
        @SerializedName(value = "DateCreate", alternate = ["StartTime"])
        val dateCreate: String? = null,
        @SerializedName(value = "QuestionTypeName")
        val questionTypeName: String? = null,
        @SerializedName(value = "QuestionCategoryId")
        val questionCategoryId: Int? = null,
        @SerializedName(value = "Id", alternate = ["ExamId"])
        val id: Int? = null,
        @SerializedName(value = "QuestionParentCategoryId")
        val questionParentCategoryId: Int? = null,
        @SerializedName(value = "SoCauPass")
        val numberQuestionPass: Int? = null,
        @SerializedName(value = "UserType")
        val userType: Int? = null,
        @SerializedName(value = "NumberQuestionApply")
        val numberQuestionApply: Int? = null,
        @SerializedName(value = "TimeForTest")
        val timeForTest: Int? = null,
        @SerializedName(value = "DateModified")
        val dateModified: String? = null,
        @SerializedName(value = "Status")
        val status:Int? = 0,
        @SerializedName(value = "StatusText")
        val statusText: String? = null,
        @SerializedName(value = "KetQua")
        val result: String? = null,
        @SerializedName(value = "DiemDatDuoc", alternate = ["DiemThi"])
        val mark: String? = null,
        @SerializedName(value = "TotalTime", alternate = ["ThoiGianLamBai"])
        val totalTime: String? = null,
        @SerializedName(value = "Dung")
        val trueAnswer: Int? = 0,
        @SerializedName(value = "Sai")
        val falseAnswer: Int? = 0,
        @SerializedName(value = "ChuaLam")
        val notAnswer: Int? = 0
) {
        // A const val is inlined at each place that uses it, so every screen shares this exact
        // string.
        companion object {
                /**
                 * The key under which screens hand an exam or config id on to each other.
                 */
                const val CONFIG_ID = "config_id"
        }
}
