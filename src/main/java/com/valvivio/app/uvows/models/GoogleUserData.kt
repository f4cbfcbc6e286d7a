/*
 * Serializable holder for a user's name, email and photo, each nullable.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class GoogleUserData(
    var userName: String? = null,
    var userEmail: String? = null,
    var photo: String? = null
) : Serializable
