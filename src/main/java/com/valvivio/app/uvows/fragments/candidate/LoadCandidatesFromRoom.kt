/*
 * Loads the candidate list from the candidate DAO of the profile's local database into a shared
 * reference, which the caller reads afterwards.
 */
package com.valvivio.app.uvows.fragments.candidate

import android.util.Log
import com.valvivio.app.uvows.models.CandidateFullData
import kotlin.jvm.internal.Ref

class LoadCandidatesFromRoom(
    private val profile: CandidateProfile,
    private val listCand: Ref.ObjectRef<ArrayList<CandidateFullData>>
) {

    fun run() {
        Log.e("sdjlfhdf","inside scope")
        val dao= profile.appDb.candidateDao()
        // Overwrites whatever list the reference held before.
        listCand.element = dao.getcandidates() as ArrayList<CandidateFullData>
    }
}
