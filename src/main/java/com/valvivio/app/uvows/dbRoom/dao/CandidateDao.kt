/*
 * Declares the Room access to the candidate table: rows come back as CandidateFullData lists, and
 * update and delete match rows by primary key.
 */
package com.valvivio.app.uvows.dbRoom.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.valvivio.app.uvows.models.CandidateFullData

@Dao
interface CandidateDao {
    @Query("select * from candidate")
    fun getcandidates(): List<CandidateFullData>

    /**
     * Returns a list, so zero or several rows sharing a login_id come back without error.
     */
    @Query("select * from candidate where login_id= :login_id ")
    fun getcandidateByName(login_id: String): List<CandidateFullData>

    @Insert
    fun insertcandidate(candidate: CandidateFullData)

    @Update
    fun updatecandidate(candidate: CandidateFullData)

    @Delete
    fun deletecandidate(candidate: CandidateFullData)

}
