/*
 * Holds one account record as a flat set of nullable strings, and Serializable lets a whole
 * instance be stored in a Bundle or Intent.
 */
package com.valvivio.app.uvows.activities.database

import java.io.Serializable

/**
 * Every property defaults to null, so a no-argument constructor exists and any field absent from
 * the source data simply stays null.
 */
data class LoginResponse (
    var login_id: String? = null,
    var user_name: String? = null,
    var password: String? = null,
    var email: String? = null,
    var phone: String? = null,
    var role: String? = null,
    var ugroup_id: String? = null,
    var status: String? = null,
    var permissions: String?=null,
    var tocken: String? = null,
    var password_reset_code: String? = null,
    var last_ip: String? = null,
    var is_verify: String? = null,
    var cocke_tocken: String? = null,
    var job_seeker_id: String? = null,
    var created_at: String? = null,
    var updated_at: String? = null
) : Serializable
