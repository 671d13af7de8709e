package com.smile.studio.baovietlife.network.model

import com.smile.studio.baovietlife.network.response.BaseResponse
import com.smile.studio.baovietlife.network.response.ExamQuestionResponse

/**
 * An exam's result summary and its answered questions, loaded together.
 */
class ZipDataResultExam(
        val header: BaseResponse<ExamConfig>,
        val result: BaseResponse<ExamQuestionResponse>
)
