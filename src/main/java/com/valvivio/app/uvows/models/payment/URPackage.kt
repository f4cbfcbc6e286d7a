/*
 * Serializable package record with name, amount, view count, status and creation and update times.
 */
package com.valvivio.app.uvows.models.payment

import java.io.Serializable

/**
 * All fields are nullable Strings defaulting to null, so counts, status and timestamps stay as
 * text.
 */
data class URPackage(
    var package_id: String? = null,
    var package_name: String? = null,
    var amount: String? = null,
    var view_count: String? = null,
    var package_status: String? = null,
    var created_at: String? = null,
    var updated_at: String? = null
): Serializable{}
