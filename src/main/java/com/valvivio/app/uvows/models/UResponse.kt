/*
 * Holds a server reply's status, info and message; the JSON key class, a Kotlin keyword, maps to
 * classType.
 */
package com.valvivio.app.uvows.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UResponse(
    var status:String,
    var info:String,
    var msg:String,
    @SerializedName("class")
    var classType:String
):Serializable
