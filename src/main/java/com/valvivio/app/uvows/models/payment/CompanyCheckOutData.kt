/*
 * Carries a checkout request shaped like the other one but holding a URPackage, with its own
 * package_payments section constant.
 */
package com.valvivio.app.uvows.models.payment

import java.io.Serializable

data class CompanyCheckOutData (

    var currency       : String?   = null,
    var section       : String?   = null,
    var type    : String?   = null,
    var titleText: String? ="Payment",
    var titleSubText: String? ="",

    var uRpackage       : URPackage? = null

): Serializable

const val section_company_package = "package_payments"
