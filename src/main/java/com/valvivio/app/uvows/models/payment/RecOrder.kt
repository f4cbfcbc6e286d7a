/*
 * Holds an order record whose fields are all strings that start as empty text rather than null. It
 * is Serializable.
 */
package com.valvivio.app.uvows.models.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecOrder(

    var amount       : String? = "",
    var created_at   : String? = "",
    var currency     : String? = "",
    var expiry_date  : String? = "",
    var login_id     : String? = "",
    @SerializedName("package")
    var package_p    : String? = "",
    var package_id   : String? = "",
    var package_name : String? = "",
    var status       : String? = "",
    var type         : String? = "",
    var updated_at   : String? = "",


): Serializable
