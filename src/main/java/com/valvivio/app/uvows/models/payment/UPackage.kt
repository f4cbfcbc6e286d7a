/*
 * Serializable description of a purchasable package: id, duration, type, amount, message, name and
 * section.
 */
package com.valvivio.app.uvows.models.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson maps packageAmount to the JSON key "Amount"; every field is nullable and defaults to null.
 */
data class UPackage(
    var packageId: String? = null,
    var packageDuration: String? = null,
    var packageType: Int? = null,
    @SerializedName("Amount")
    var packageAmount: String? = null,
    var packageMsg: String? = null,
    var package_name: String? = null,
    var package_section: String? = null
) : Serializable{}
