/*
 * A Serializable company record whose fields are all nullable and default to null, so it can be
 * built empty.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class CompanyRequest(
    var id: String? = null,
    var name:String? = null,
    var contact_person:String? = null,
    var phone:String? = null,
    var company_website:String? = null,
    var email:String? = null,
    var location:String? = null
):Serializable
