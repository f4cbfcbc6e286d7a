/*
 * Holds one candidate's details as strings; the three optional flags default to the string "0"
 * when omitted.
 */
package com.valvivio.app.uvows.models

data class Candidate(
    var candId: String,
    var candName: String,
    var candDesigniation: String,
    var candProfilePic: String,
    var candSalaryPerMonth: String,
    var candStatus: String,
    var isFeatured: String? = "0",
    var isBoosted: String? = "0",
    var isBoostFeature: String? = "0"
)
