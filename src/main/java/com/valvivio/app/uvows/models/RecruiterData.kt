/*
 * Holds a recruiter's profile fields as a Serializable value, so instances can be written with
 * Java serialization.
 */
package com.valvivio.app.uvows.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable and defaults to null; the mobile number is read from and written to
 * the JSON key phone.
 */
data class RecruiterData(
    var tId:Int?=null,
    var name:String?=null,
    @SerializedName("phone")
    var mobile_number:String?=null,
    var about_you:String?=null,
    var communication_address:String?=null,
    var photo:String?=null,
    var profile_hidden:String?=null,
    var location:String?=null,
    var company_website:String?=null,
    var contact_person:String?=null,
    var email:String?=null): Serializable
