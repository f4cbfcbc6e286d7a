/*
 * A certification record; Gson reads the JSON keys "name" and "year" into certName and certYear,
 * and id defaults to null.
 */
package com.valvivio.app.uvows.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Certification(
    var id: String?=null,
    @SerializedName("name")
    var certName:String,
    @SerializedName("year")
    var certYear:String
):Serializable
