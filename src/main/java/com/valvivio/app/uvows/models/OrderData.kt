/*
 * Groups an order's amount, tax percentage, saved amount and total as integers with a flag for
 * whether a coupon was applied.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class OrderData(
    var amount: Int,
    var taxPercentage: Int,
    var saveAmount: Int,
    var totalAmount: Int,
    var couponApplied: Boolean
): Serializable
