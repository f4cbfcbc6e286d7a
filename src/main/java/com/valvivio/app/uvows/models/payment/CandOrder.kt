/*
 * Holds one order record as nullable strings that start as null, and is Serializable so it can
 * travel as one object; only type_package takes its value from a differently named key.
 */
package com.valvivio.app.uvows.models.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CandOrder(

    var login_id  : String? = null,
    var amount    : String? = null,
    var type      : String? = null,
    var currency  : String? = null,
    var status    : String? = null,
    var expiry_date: String? = null,
    var created_at: String? = null,
    @SerializedName("paid_for")
    var type_package: String? = null,

    ): Serializable
