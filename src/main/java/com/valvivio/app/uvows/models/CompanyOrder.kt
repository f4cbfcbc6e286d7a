/*
 * Holds one order as nullable strings; the property named package needs backticks because package
 * is a Kotlin keyword.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class CompanyOrder(
    var amount: String?,
    var created_at: String?,
    var currency: String?,
    var expiry_date: String?,
    var login_id: String?,
    var `package`: String?,
    var package_id: String?,
    var status: String?,
    var type: String?,
    var updated_at: String?
): Serializable
