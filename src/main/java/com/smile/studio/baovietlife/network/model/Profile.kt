/*
 * The user's profile fields, under the keys the API uses in JSON.
 */
package com.smile.studio.baovietlife.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is an optional String defaulting to null, so a key the JSON lacks stays null;
 * BirthDay is kept as text, not parsed as a date.
 */
data class Profile(
        @SerializedName("FullName")
        val fullName: String? = null,
        @SerializedName("UserName")
        val userName: String? = null,
        @SerializedName("BirthDay")
        val birthDay: String? = null,
        @SerializedName("Sex")
        val sex: String? = null,
        @SerializedName("Email")
        val email: String? = null,
        @SerializedName("Telephone")
        val telephone: String? = null,
        @SerializedName("CompanySub")
        val companySub: String? = null,
        @SerializedName("AddressName")
        val addressName: String? = null
)
