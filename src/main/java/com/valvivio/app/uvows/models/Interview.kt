/*
 * Holds one interview record as plain string fields, read by Gson and marked Serializable so Java
 * serialization can write it.
 */
package com.valvivio.app.uvows.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property defaults to an empty string, so the class can be built with no arguments; Gson
 * fills name_of_candidate from the JSON key name.
 */
data class Interview(
        var interview_id: String="",
        var interview_type: String="",
        var date: String="",
        var time: String="",
        var location: String="",
        var inter_phone: String="",
        var skype_url: String="",
        var company_login_id: String="",
        var jobseeker_login_id: String="",
        var expecting_salary: String="",
        var remark: String="",
        var message: String="",
        var ask_expecting_salary: String="",
        var interview_status: String="",
        @SerializedName("name") var name_of_candidate: String="",
        var candidate_name: String="",
        var profile_title: String="",
        var company_name: String="",
        var contact_person: String="",
        var photo: String="",
        var go_back_home: String=""
) : Serializable
