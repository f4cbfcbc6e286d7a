/*
 * Writes one candidate record to the profile's local database through the candidate DAO, on the
 * calling thread.
 */
package com.valvivio.app.uvows.fragments.candidate

import com.valvivio.app.uvows.models.CandidateFullData

class SaveCandidateToRoom (
    private val profile: CandidateProfile,
    private val candidate: CandidateFullData
) {

    fun run() {
        profile.appDb.candidateDao().insertcandidate(candidate)
    }
}
