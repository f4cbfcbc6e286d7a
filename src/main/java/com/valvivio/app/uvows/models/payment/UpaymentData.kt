/*
 * Serializable holder for a payment's reference id, secret key, currency, amount, type and
 * response text.
 */
package com.valvivio.app.uvows.models.payment

import java.io.Serializable

/**
 * Every field is a mutable nullable String defaulting to null, so an empty instance can be filled
 * in afterwards.
 */
data class UpaymentData (
        var client_reference_id: String? = null,
        var secret_key: String? = null,
        var currency: String? = null,
        var amount: String? = null,
        var type: String? = null,
        var paymentResponse: String? = null
    ): Serializable{}
