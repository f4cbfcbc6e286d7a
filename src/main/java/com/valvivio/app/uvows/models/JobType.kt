/*
 * Holds one job type's id, name, status and created/updated timestamps as strings, and implements
 * java.io.Serializable.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class JobType(
    var type_id: String,
    var type_name: String,
    var type_status: String,
    var created_at: String,
    var updated_at: String
): Serializable
