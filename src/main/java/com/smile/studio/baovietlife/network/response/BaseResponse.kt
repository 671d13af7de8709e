/*
 * Generic Gson envelope for JSON replies, holding status, message, a Base64 message and a payload
 * typed by T.
 */
package com.smile.studio.baovietlife.network.response

import com.google.gson.annotations.SerializedName
import com.smile.studio.libsmilestudio.utils.Debug

class BaseResponse<T>(
    @SerializedName("Status") val status: Int,
    @SerializedName("Message")  val message: String,
    @SerializedName("Data") val data: T,
    @SerializedName("MessageBase64") val messageBase64: String
) {

    /**
     * Logs only status and message to the error log.
     */
    fun trace() = Debug.e("status: $status\nmessage: $message")

}
