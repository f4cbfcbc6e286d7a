/*
 * Holds one job entry, mapping snake_case JSON keys to these properties via Gson.
 */
package com.valvivio.app.uvows.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WorkExp(
    var id : String? = null,
    @SerializedName("company_name")
    var companyName : String?,
    @SerializedName("joining_date")
    var companyJoinDate : String?,
    @SerializedName("end_date")
    var companyEndDate : String?,
    @SerializedName("position")
    var companyPosition : String?
) : Serializable{
}
