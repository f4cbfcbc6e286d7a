/*
 * Holds one candidate's profile as a record that Gson can map to and from JSON and that Java can
 * serialize. Every field is nullable and defaults to null, so any key missing from the JSON stays
 * null.
 */
package com.valvivio.app.uvows.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson maps the JSON key id to job_seeker_id and is_verify to isverify. Every other field uses its
 * own name as the key. Counts and amounts are held as strings, so callers must parse them before
 * doing any arithmetic.
 */
data class CandidateFullData(

    var tId:Int?= null,
    @SerializedName("id")
    var job_seeker_id:String? = null,
    var login_id: String? = null,
    var name:String? = null,
    var email: String? = null,
    var phone: String? = null,
    var about_you: String? = null,
    var address: String? = null,
    var communication_address:String? = null,
    var current_salary: String? = null,
    var excepting_salary:String? = null,
    var profile_title: String? = null,
    var dob: String? = null,
    var year_of_experiance: String? = null,
    var photo:String? = null,
    var grade: String? = null,
    var cv: String? = null,
    var portfolio:String? = null,
    var profile_strength: String? = null,
    var job_seeker_status:String? = null,
    var role:String? = null,
    @SerializedName("is_verify")
    var isverify: String? = null,
    var user_name: String? = null,
    var rewards:String? = null,
    var loading_type: String? = null,
    var fcount: String? = null,
    var bfcount: String? = null,
    var skils: String? = null,
    var school_data_a: String? = null,
    var certificate_a:String? = null,
    var experiance_a:String? = null,
    var job_type_a: String? = null,
    var preferred_location_a: String? = null,
    var preferred_category_a: String? = null,
    var shortListCount: String? = null,
    var notifyCount: String? = null
):Serializable
