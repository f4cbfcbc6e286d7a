/*
 * Serializable coupon record of amount, code, message and status.
 */
package com.valvivio.app.uvows.models.payment

import java.io.Serializable

/**
 * Only status has no default, so every construction must pass it, even as null.
 */
data class UCoupon(
    var amount: String? = "",
    var coupon_code: String? = "",
    var msg: String? = "",
    var status: Int?
): Serializable{}
