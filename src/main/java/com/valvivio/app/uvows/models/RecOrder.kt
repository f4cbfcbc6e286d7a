/*
 * Holds a package's id, duration, expiry date, message and amount as strings, with an optional Int
 * packageType that defaults to null so callers may leave it out.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class RecOrder(
    var packageId: String,
    var packageDuration: String,
    var packageExpDate: String,
    var packageMsg: String,
    var packageAmount: String,
    var packageType: Int? = null
) : Serializable
