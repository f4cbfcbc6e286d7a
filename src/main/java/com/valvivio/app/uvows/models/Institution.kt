/*
 * Serializable education entry that Gson maps to and from JSON.
 */
package com.valvivio.app.uvows.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Institution(
    var id: String?,
    @SerializedName("schoolname")
    var instName: String?,
    @SerializedName("course_name")
    var instCourse: String?,
    @SerializedName("joining_date")
    var fromDate: String?,
    @SerializedName("end_date")
    var toDate: String?
) : Serializable
