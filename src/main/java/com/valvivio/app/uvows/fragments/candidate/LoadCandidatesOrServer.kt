/*
 * Shows the last cached candidate on the profile screen. It fetches from the server through
 * getUserProfile when the cache is empty or when showing the entry throws.
 */
package com.valvivio.app.uvows.fragments.candidate

import android.util.Log
import com.valvivio.app.uvows.models.CandidateFullData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadCandidatesOrServer (
    private val listCand: Ref.ObjectRef<ArrayList<CandidateFullData>>,
    private val profile: CandidateProfile
) {

    suspend fun run() {
        // withContext suspends until the read on the Default dispatcher ends, so the size check
        // below sees the loaded list.
        withContext(Dispatchers.Default) {
            LoadCandidatesFromRoom(
                profile,
                listCand
            ).run()
        }
        if (listCand.element.size>0){

            try {
                profile.showProfileData(listCand.element[listCand.element.size - 1])
            }catch (e:Exception){
                // Cached data that can't be shown is fetched from the server instead.
                profile.getUserProfile()
            }
            Log.e("sdjlfhdf","from_local")
        }else{
            profile.getUserProfile()
            Log.e("sdjlfhdf","from_server")
        }

    }
}
