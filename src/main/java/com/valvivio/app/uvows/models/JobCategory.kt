/*
 * Holds one job category's id, name, status and created/updated timestamps, all as strings, and
 * implements java.io.Serializable.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class JobCategory(
    var category_id: String,
    var category_name: String,
    var category_status: String,
    var created_at: String,
    var updated_at: String
): Serializable
