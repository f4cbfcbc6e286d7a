/*
 * Gathers twenty-two profile fields, all nullable strings, into one data class that implements
 * Java Serializable so the whole set can be passed as a single object.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

/**
 * Every field defaults to null, so an instance can start empty and be filled in later; even
 * salary, experience and date of birth are stored as text.
 */
data class CandRegisterData(
    var name: String?=null,
    var email: String?=null,
    var mobile_number: String?=null,
    var about_you: String?=null,
    var address: String?=null,
    var communication_address: String?=null,
    var current_salary: String?=null,
    var excepting_salary: String?=null,
    var job_type: String?=null,
    var preferred_location: String?=null,
    var preferred_category: String?=null,
    var profile_title: String?=null,
    var dob: String?=null,
    var year_of_experiance: String?=null,
    var profile_pic: String?=null,
    var profile_hidden: String?=null,
    var school: String?=null,
    var certificate: String?=null,
    var company: String?=null,
    var googleUserData: String?=null,
    var skills:String?=null,
    var countryCode:String?=null
) : Serializable
