/*
 * Carries a checkout request as a Serializable value: currency, section, type, title texts and a
 * UPackage. The constants below give the string names of the payment sections.
 */
package com.valvivio.app.uvows.models.payment

import java.io.Serializable

data class CheckOutData (

    var currency       : String?   = null,
    var section       : String?   = null,
    var type    : String?   = null,
    var titleText: String? ="Payment",
    var titleSubText: String? ="",

    var uPackage       : UPackage? = null

): Serializable

const val section_feature_profile = "feature_payments"
const val section_boost_feature_profile = "boost_feature_payments"
const val section_boost_profile = "boost_payments"
const val section_portfolio_payment = "portfolio_payments"
const val section_cv_payments = "cv_payments"
