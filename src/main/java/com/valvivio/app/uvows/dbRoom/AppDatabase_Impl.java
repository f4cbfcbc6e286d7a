/*
 * Builds the SQLite backing for a Room database of two tables, candidate_profile and
 * recruiter_profile. createOpenHelper gives Room's RoomOpenHelper a delegate that creates, drops,
 * opens and validates the schema, and the helper itself comes from the factory in the
 * DatabaseConfiguration. createInvalidationTracker registers the same two tables for change
 * observation, and clearAllTables empties them in one transaction. The two DAO getters lazily
 * build a single DAO each, bound to this database and shared through double-checked locking.
 */
package com.valvivio.app.uvows.dbRoom;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valvivio.app.uvows.dbRoom.dao.CandidateDao;
import com.valvivio.app.uvows.dbRoom.dao.CandidateDao_Impl;
import com.valvivio.app.uvows.dbRoom.dao.RecruiterDao;
import com.valvivio.app.uvows.dbRoom.dao.RecruiterDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unsynchronised null check in each getter sees a fully built DAO
     * published by another thread.
     */
    private volatile CandidateDao _candidateDao;
    private volatile RecruiterDao _recruiterDao;

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 5 is passed to the delegate. RoomOpenHelper uses the version and the
        // first hash string below to decide whether to create, migrate or validate the file on
        // open.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every profile field is nullable TEXT. tId is an INTEGER AUTOINCREMENT key, so a
                // row inserted without an id gets a new one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `candidate_profile` (`tId` INTEGER PRIMARY KEY AUTOINCREMENT, `job_seeker_id` TEXT, `login_id` TEXT, `name` TEXT, `email` TEXT, `phone` TEXT, `about_you` TEXT, `address` TEXT, `communication_address` TEXT, `current_salary` TEXT, `excepting_salary` TEXT, `profile_title` TEXT, `dob` TEXT, `year_of_experiance` TEXT, `photo` TEXT, `grade` TEXT, `cv` TEXT, `portfolio` TEXT, `profile_strength` TEXT, `job_seeker_status` TEXT, `role` TEXT, `isverify` TEXT, `user_name` TEXT, `rewards` TEXT, `loading_type` TEXT, `fcount` TEXT, `bfcount` TEXT, `skils` TEXT, `school_data_a` TEXT, `certificate_a` TEXT, `experiance_a` TEXT, `job_type_a` TEXT, `preferred_location_a` TEXT, `preferred_category_a` TEXT, `shortListCount` TEXT, `notifyCount` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recruiter_profile` (`tId` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `mobile_number` TEXT, `about_you` TEXT, `communication_address` TEXT, `photo` TEXT, `profile_hidden` TEXT, `location` TEXT, `company_website` TEXT, `contact_person` TEXT, `email` TEXT)");
                // room_master_table keeps the identity hash that RoomOpenHelper checks on later
                // opens. The string written here must stay equal to the first hash given to the
                // RoomOpenHelper constructor, or opening fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e1cf70bbab25be612026c32db8468307')");
            }

            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used for destructive migration. Both tables are dropped, and then each
                // registered callback hears about it through onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `candidate_profile`");
                _db.execSQL("DROP TABLE IF EXISTS `recruiter_profile`");
                // mCallbacks may be null, so each callback loop in this delegate is guarded.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Called only when the file is first created, after createAllTables has run; it
            // forwards to each registered callback.
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker set up before user callbacks
                // run, so queries made in a callback find a ready tracker.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 36 matches the 36 columns listed. Each Column takes a name, a type, a
                // not-null flag, a primary-key position (1 for tId, 0 otherwise), a default value
                // and a created-from marker. Every column here is nullable with no default.
                HashMap<String, TableInfo.Column> _columnsCandidateProfile = new HashMap<>(36);
                _columnsCandidateProfile.put("tId", new TableInfo.Column("tId", "INTEGER", false, 1, null, 1));
                _columnsCandidateProfile.put("job_seeker_id", new TableInfo.Column("job_seeker_id", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("login_id", new TableInfo.Column("login_id", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("about_you", new TableInfo.Column("about_you", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("communication_address", new TableInfo.Column("communication_address", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("current_salary", new TableInfo.Column("current_salary", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("excepting_salary", new TableInfo.Column("excepting_salary", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("profile_title", new TableInfo.Column("profile_title", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("dob", new TableInfo.Column("dob", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("year_of_experiance", new TableInfo.Column("year_of_experiance", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("photo", new TableInfo.Column("photo", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("grade", new TableInfo.Column("grade", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("cv", new TableInfo.Column("cv", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("portfolio", new TableInfo.Column("portfolio", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("profile_strength", new TableInfo.Column("profile_strength", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("job_seeker_status", new TableInfo.Column("job_seeker_status", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("isverify", new TableInfo.Column("isverify", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("rewards", new TableInfo.Column("rewards", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("loading_type", new TableInfo.Column("loading_type", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("fcount", new TableInfo.Column("fcount", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("bfcount", new TableInfo.Column("bfcount", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("skils", new TableInfo.Column("skils", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("school_data_a", new TableInfo.Column("school_data_a", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("certificate_a", new TableInfo.Column("certificate_a", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("experiance_a", new TableInfo.Column("experiance_a", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("job_type_a", new TableInfo.Column("job_type_a", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("preferred_location_a", new TableInfo.Column("preferred_location_a", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("preferred_category_a", new TableInfo.Column("preferred_category_a", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("shortListCount", new TableInfo.Column("shortListCount", "TEXT", false, 0, null, 1));
                _columnsCandidateProfile.put("notifyCount", new TableInfo.Column("notifyCount", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCandidateProfile = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCandidateProfile = new HashSet<>(0);
                TableInfo _infoCandidateProfile = new TableInfo("candidate_profile", _columnsCandidateProfile, _foreignKeysCandidateProfile, _indicesCandidateProfile);
                // TableInfo.read inspects the live table, and equals compares its columns, foreign
                // keys and indices against the expected layout.
                TableInfo _existingCandidateProfile = TableInfo.read(_db, "candidate_profile");
                // Validation stops at the first mismatch, so recruiter_profile is read only when
                // candidate_profile matches. The message puts the expected and found layouts side
                // by side.
                if (!_infoCandidateProfile.equals(_existingCandidateProfile)) {
                    return new RoomOpenHelper.ValidationResult(false, "candidate_profile(com.valvivio.app.uvows.models.CandidateFullData).\n Expected:\n" + _infoCandidateProfile + "\n Found:\n" + _existingCandidateProfile);
                }
                // Holds 11 entries, following the same column rules as candidate_profile.
                HashMap<String, TableInfo.Column> _columnsRecruiterProfile = new HashMap<>(11);
                _columnsRecruiterProfile.put("tId", new TableInfo.Column("tId", "INTEGER", false, 1, null, 1));
                _columnsRecruiterProfile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsRecruiterProfile.put("mobile_number", new TableInfo.Column("mobile_number", "TEXT", false, 0, null, 1));
                _columnsRecruiterProfile.put("about_you", new TableInfo.Column("about_you", "TEXT", false, 0, null, 1));
                _columnsRecruiterProfile.put("communication_address", new TableInfo.Column("communication_address", "TEXT", false, 0, null, 1));
                _columnsRecruiterProfile.put("photo", new TableInfo.Column("photo", "TEXT", false, 0, null, 1));
                _columnsRecruiterProfile.put("profile_hidden", new TableInfo.Column("profile_hidden", "TEXT", false, 0, null, 1));
                _columnsRecruiterProfile.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
                _columnsRecruiterProfile.put("company_website", new TableInfo.Column("company_website", "TEXT", false, 0, null, 1));
                _columnsRecruiterProfile.put("contact_person", new TableInfo.Column("contact_person", "TEXT", false, 0, null, 1));
                _columnsRecruiterProfile.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysRecruiterProfile = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesRecruiterProfile = new HashSet<>(0);
                TableInfo _infoRecruiterProfile = new TableInfo("recruiter_profile", _columnsRecruiterProfile, _foreignKeysRecruiterProfile, _indicesRecruiterProfile);
                TableInfo _existingRecruiterProfile = TableInfo.read(_db, "recruiter_profile");
                // Success needs both tables to match exactly, including having no foreign keys and
                // no indices.
                if (_infoRecruiterProfile.equals(_existingRecruiterProfile)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "recruiter_profile(com.valvivio.app.uvows.models.RecruiterData).\n Expected:\n" + _infoRecruiterProfile + "\n Found:\n" + _existingRecruiterProfile);
            }
        }, "e1cf70bbab25be612026c32db8468307", "219292301d3ed4952e4252586df06cf9");
        // The database file name comes from the configuration. The open callback is what connects
        // the delegate above to the SQLite helper.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The helper returned here is the one later used by getOpenHelper, as in clearAllTables.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // There are no shadow tables or views, so both maps are empty and only the two profile
        // tables are observed.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "candidate_profile", "recruiter_profile");
    }

    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        // Getting the writable database may open the file, which runs the delegate callbacks above
        // on first use.
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so the tables are emptied together or not at
            // all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `candidate_profile`");
            _db.execSQL("DELETE FROM `recruiter_profile`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint runs and its cursor is closed at
            // once. VACUUM then compacts the file, but only outside any enclosing transaction,
            // because SQLite rejects VACUUM inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    public CandidateDao candidateDao() {
        // Double-checked locking: the fast path skips the lock once the DAO is set. The second
        // check under the lock keeps two threads from each building a DAO.
        if (this._candidateDao != null) {
            return this._candidateDao;
        }
        // Locks on the database object itself, which is the same lock used by recruiterDao.
        synchronized (this) {
            if (this._candidateDao == null) {
                this._candidateDao = new CandidateDao_Impl(this);
            }
            return this._candidateDao;
        }
    }

    public RecruiterDao recruiterDao() {
        // Same pattern as candidateDao, sharing the lock on this object.
        if (this._recruiterDao != null) {
            return this._recruiterDao;
        }
        synchronized (this) {
            if (this._recruiterDao == null) {
                this._recruiterDao = new RecruiterDao_Impl(this);
            }
            return this._recruiterDao;
        }
    }
}
