/*
 * Holds a user's id, login_id, name and email as one Serializable value.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class UserSession(
    var id : String,
    var login_id : String,
    var name : String,
    var email : String
) : Serializable {
}
