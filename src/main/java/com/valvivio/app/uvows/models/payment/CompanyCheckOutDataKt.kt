@file:JvmName("CompanyCheckOutDataKt")

package com.valvivio.app.uvows.models.payment

/**
 * JvmName makes the Java class CompanyCheckOutDataKt, not CompanyCheckOutDataKtKt.
 */
const val section_company_package = "package_payments"
