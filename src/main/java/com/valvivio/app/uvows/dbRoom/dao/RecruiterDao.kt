/*
 * Declares the Room access to the recruiter table, returning RecruiterData lists; filtering by
 * login_id can give zero or many rows, and update and delete match by primary key.
 */
package com.valvivio.app.uvows.dbRoom.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.valvivio.app.uvows.models.RecruiterData

@Dao
interface RecruiterDao{
    @Query("select * from recruiter")
    fun getrProfiles(): List<RecruiterData>

    @Query("select * from recruiter where login_id= :id")
    fun getrProfileByName(id: String): List<RecruiterData>

    @Insert
    fun insertRecruiter(rProfile: RecruiterData)

    @Update
    fun updateRecruiter(rProfile: RecruiterData)

    @Delete
    fun deleterProfile(rProfile: RecruiterData)

    /**
     * Runs the same query as getrProfiles and so returns every recruiter row.
     */
    @Query("select * from recruiter ")
    fun getCompanyData(): List<RecruiterData>
}
