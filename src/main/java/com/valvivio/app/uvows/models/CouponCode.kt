/*
 * Java-serializable coupon record; discount and expiry are kept as unparsed strings.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class CouponCode(

    var couponCode: String,
    var discountPercentage: String,
    var expiryDate: String,
    var isActive: Boolean
) : Serializable
