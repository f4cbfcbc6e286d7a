/*
 * Defines the Room database that stores candidate and recruiter rows, using Converters for column
 * types, and gives the app one shared instance. getAppDataBase builds it from the application
 * context on first use and returns that same object afterwards; destroyDataBase clears the
 * reference, so the next call builds a new one.
 */
package com.valvivio.app.uvows.dbRoom

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.valvivio.app.uvows.dbRoom.dao.CandidateDao
import com.valvivio.app.uvows.dbRoom.dao.RecruiterDao
import com.valvivio.app.uvows.models.CandidateFullData
import com.valvivio.app.uvows.models.RecruiterData

@Database(entities = arrayOf(CandidateFullData::class, RecruiterData::class), version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun candidateDao(): CandidateDao
    abstract fun recruiterDao(): RecruiterDao
    companion object {
        @Volatile
        var INSTANCE: AppDatabase? = null

        fun getAppDataBase(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                synchronized(AppDatabase::class) {
                    // The null check is repeated inside the lock because another thread may have
                    // built the instance after the unlocked check. The destructive fallback means
                    // a version change wipes the stored rows instead of migrating them.
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder<AppDatabase>(
                        context.applicationContext,
                        AppDatabase::class.java,
                        "uvows_db"
                    )
                        .fallbackToDestructiveMigration()
                        .build()
                }
            }
            return INSTANCE
        }

        fun destroyDataBase() {
            INSTANCE = null
        }
    }

}
