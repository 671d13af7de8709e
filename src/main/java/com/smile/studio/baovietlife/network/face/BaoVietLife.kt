/*
 * Declares a Retrofit service for an exam-practice backend. Each call returns an RxJava Observable
 * of a BaseResponse wrapping the typed payload. Every argument, including those on the POST calls,
 * is sent as a URL query parameter, so no request body is built. ExamConfig is used as a list item
 * for configs and history, and also as the payload for a created exam and for a result.
 */
package com.smile.studio.baovietlife.network.face

import com.smile.studio.baovietlife.network.model.ExamConfig
import com.smile.studio.baovietlife.network.model.Profile
import com.smile.studio.baovietlife.network.response.BaseResponse
import com.smile.studio.baovietlife.network.response.ExamQuestionResponse
import com.smile.studio.baovietlife.network.response.LoginResponse

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BaoVietLife {

    @GET("Auth/Login")
    fun login(@Query("userName") userName : String,
              @Query("password") passWord : String)
              : Observable<BaseResponse<LoginResponse>>

    @GET("Student/GetInfoUser")
    fun getProfile(@Query("userId") userID : String,
                   @Query("userType") userType : Int) : Observable<BaseResponse<Profile>>

    @GET("LuyenThi/GetAllLuyenThiConfig")
    fun getAllExamConfig(@Query("userType") userType : Int )
                        : Observable<BaseResponse<ArrayList<ExamConfig>>>

    /**
     * The path already carries a fixed query, client=Android; Retrofit appends configId and userId
     * after it.
     */
    @POST("LuyenThi/CreateExam?client=Android")
    fun createExamID(@Query("configId") configId : Int,
                    @Query("userId") userID : String
    ) : Observable<BaseResponse<ExamConfig>>

    @GET("LuyenThi/GetExamForTesting")
    fun getListQuestion(@Query("examId") examID : Int,
                        @Query("userId") userID : String
    )  : Observable<BaseResponse<ExamQuestionResponse>>

    /**
     * All answers travel as one query string; its format is left to the caller, and the payload is
     * typed Any because no body shape is declared.
     */
    @POST("LuyenThi/UpdateExamTest")
    fun postAnswer(@Query("examId") examID : Int,
                   @Query("userId") userID : String,
                   @Query("strAnswers") strAnswers : String)
            : Observable<BaseResponse<Any>>

    /**
     * Same payload type as getListQuestion, but served from the view endpoint rather than the
     * testing one.
     */
    @GET("LuyenThi/GetExamForView")
    fun getHistoryQuestion(@Query("examId") examID: Int,
                           @Query("userId") userID: String)
                           : Observable<BaseResponse<ExamQuestionResponse>>

    @GET("LuyenThi/GetExamResult")
    fun getResultExam(@Query("examId") examID : Int,
                      @Query("userId") userID: String)
            : Observable<BaseResponse<ExamConfig>>

    @GET("LuyenThi/GetListExam")
    fun getHistoryExam (@Query("configId") configID : Int,
                        @Query("userId") userID : String,
                        @Query("userType") userType: Int)
            : Observable<BaseResponse<ArrayList<ExamConfig>>>
}
