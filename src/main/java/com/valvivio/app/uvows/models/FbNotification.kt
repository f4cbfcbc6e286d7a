/*
 * Serializable notification record; every field defaults to null, so any may be omitted.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class FbNotification(
    var type: String? = null,
    var notificationID: String? = null,
    var imageURL: String? = null
) : Serializable
