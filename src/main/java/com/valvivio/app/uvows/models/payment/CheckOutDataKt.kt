@file:JvmName("CheckOutDataKt")

package com.valvivio.app.uvows.models.payment

/**
 * Without JvmName, Java would see these in class CheckOutDataKtKt.
 */
const val section_feature_profile = "feature_payments"
const val section_boost_feature_profile = "boost_feature_payments"
const val section_boost_profile = "boost_payments"
const val section_portfolio_payment = "portfolio_payments"
const val section_cv_payments = "cv_payments"
