/*
 * Login result parsed by Gson that can also save itself to SharedPreferences and be rebuilt from
 * them. saveState writes each field under the companion's keys and stamps the current time as the
 * last login, ignoring the parsed lastLogin. loadState reads the same keys back, so both must use
 * the same keys. Missing entries give empty strings, a zero type and the current time.
 */
package com.smile.studio.baovietlife.network.response

import android.content.Context
import android.text.format.DateUtils

import com.google.gson.annotations.SerializedName
import com.smile.studio.libsmilestudio.utils.Debug
import com.smile.studio.libsmilestudio.utils.SharedPreferencesUtils

data class LoginResponse(
    @SerializedName("UserId") val userId: String? = null,
    @SerializedName("UserType") val userType: Int? = 0,
    @SerializedName("UserTypeName") val userTypeName: String? = null,
    @SerializedName("last_login") val lastLogin: Long? = 0
) {

    companion object {
        val USER_ID = "UserId"
        val USER_TYPE = "UserType"
        val USER_TYPE_NAME = "UserTypeName"
        val LAST_LOGIN = "last_login"

        /**
         * One day in milliseconds.
         */
        val EXPIRE = DateUtils.DAY_IN_MILLIS

        fun loadState(mContext: Context): LoginResponse {
            val userId = SharedPreferencesUtils.getString(mContext, USER_ID, "")
            val userType = SharedPreferencesUtils.getInt(mContext, USER_TYPE, 0)
            val userTypeName = SharedPreferencesUtils.getString(mContext, USER_TYPE_NAME, "")
            // Defaulting to the current time means a never-saved state reads as a login made just
            // now.
            val lastLogin = SharedPreferencesUtils.getLong(mContext, LAST_LOGIN, System.currentTimeMillis())
            return LoginResponse(
                userId,
                userType,
                userTypeName,
                lastLogin
            )
        }
    }

    fun saveState(mContext: Context) {
        // Throws if userId or userType is null, so call this only on a filled response.
        SharedPreferencesUtils.putString(mContext, USER_ID, userId!!)
        SharedPreferencesUtils.putInt(mContext, USER_TYPE, userType!!)
        SharedPreferencesUtils.putString(mContext, USER_TYPE_NAME, userTypeName)
        SharedPreferencesUtils.putLong(mContext, LAST_LOGIN, System.currentTimeMillis())
    }

    fun trace() = Debug.e("userID: $userId\nuserType: $userType\nuserTypeName: $userTypeName")
}
