package com.valvivio.app.uvows.models.payment

import java.io.Serializable

/**
 * Serializing throws if uPackage is set and UPackage isn't Serializable.
 */
data class CheckOutData (

    var currency       : String?   = null,
    var section       : String?   = null,
    var type    : String?   = null,
    var titleText: String? ="Payment",
    var titleSubText: String? ="",

    var uPackage       : UPackage? = null

): Serializable
