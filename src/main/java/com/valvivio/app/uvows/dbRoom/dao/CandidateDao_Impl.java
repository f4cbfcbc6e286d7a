/*
 * Stores and loads `CandidateFullData` objects in the `candidate_profile` table through Room,
 * mapping each object to one 36-column row. The constructor builds three statement adapters
 * (insert, delete and update) over the shared `RoomDatabase`. Each write method wraps a single
 * adapter call in a transaction, so a failure leaves the table unchanged. The two read methods run
 * a `SELECT *`, look up every column's index by name once, and then copy each row into a new
 * `CandidateFullData`. Delete and update find their row by `tId`, so objects passed to them must
 * carry the `tId` they were read with.
 */
package com.valvivio.app.uvows.dbRoom.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valvivio.app.uvows.models.CandidateFullData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the `CandidateDao` contract. Every public method blocks the calling thread until
 * SQLite finishes, so callers must keep these calls off any thread that must not wait on disk I/O.
 */
@SuppressWarnings("unchecked")
public final class CandidateDao_Impl implements CandidateDao {
  /**
   * Shared database handle, used by all three adapters and both queries. Every write method opens
   * and closes a transaction on it around its single statement.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole object as one row. Because its SQL is `INSERT OR REPLACE`, a row that conflicts
   * with an existing one on a unique constraint replaces it instead of failing.
   */
  private final EntityInsertionAdapter<CandidateFullData> __insertionAdapterOfCandidateFullData;

  /**
   * Deletes by `tId` alone. No other field of the passed object affects which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<CandidateFullData> __deletionAdapterOfCandidateFullData;

  /**
   * Rewrites every column of the row whose `tId` matches the object's `tId`. It uses `UPDATE OR
   * ABORT`, so a constraint violation stops the statement instead of replacing other rows.
   */
  private final EntityDeletionOrUpdateAdapter<CandidateFullData> __updateAdapterOfCandidateFullData;

  /**
   * Builds the adapters once per DAO instance. Each adapter keeps its SQL and binding logic, so
   * the write methods only pass an object in.
   */
  public CandidateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert SQL and its `bind` below must list columns in exactly the same order. Adding a
    // field to `CandidateFullData` means adding it to the column list, to the placeholder count,
    // and to `bind` at the matching position.
    this.__insertionAdapterOfCandidateFullData = new EntityInsertionAdapter<CandidateFullData>(__db) {
      @Override
      public String createQuery() {
        // Placeholder n is bound to the nth column named here: `tId` is 1, `email` is 5,
        // `notifyCount` is 36, for 36 placeholders in all. A missing or extra `?` makes SQLite
        // reject the statement.
        return "INSERT OR REPLACE INTO `candidate_profile` (`tId`,`job_seeker_id`,`login_id`,`name`,`email`,`phone`,`about_you`,`address`,`communication_address`,`current_salary`,`excepting_salary`,`profile_title`,`dob`,`year_of_experiance`,`photo`,`grade`,`cv`,`portfolio`,`profile_strength`,`job_seeker_status`,`role`,`isverify`,`user_name`,`rewards`,`loading_type`,`fcount`,`bfcount`,`skils`,`school_data_a`,`certificate_a`,`experiance_a`,`job_type_a`,`preferred_location_a`,`preferred_category_a`,`shortListCount`,`notifyCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CandidateFullData value) {
        // `tId` is a boxed integer, so null is checked before unboxing. Unboxing a null here would
        // throw `NullPointerException` before the row is written.
        if (value.getTId() == null) {
          stmt.bindNull(1);
        } else {
          // The boxed `tId` is unboxed to a long for `bindLong`, so it is stored as an integer
          // rather than as text.
          stmt.bindLong(1, value.getTId());
        }
        if (value.getJob_seeker_id() == null) {
          stmt.bindNull(2);
        } else {
          // From here on every field is bound with `bindString`, including numeric-looking ones
          // such as salaries and counts. They are stored as whatever text the object holds, with
          // no parsing or range check.
          stmt.bindString(2, value.getJob_seeker_id());
        }
        if (value.getLogin_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLogin_id());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhone());
        }
        if (value.getAbout_you() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAbout_you());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAddress());
        }
        if (value.getCommunication_address() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCommunication_address());
        }
        // Salary fields go in as strings, so a value like "25000" is stored as the text "25000".
        // Any arithmetic on them must happen after reading them back as strings.
        if (value.getCurrent_salary() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrent_salary());
        }
        if (value.getExcepting_salary() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExcepting_salary());
        }
        if (value.getProfile_title() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProfile_title());
        }
        if (value.getDob() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDob());
        }
        // Years of experience is bound as text as well, so no conversion from the object's string
        // to a number happens on this path.
        if (value.getYear_of_experiance() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getYear_of_experiance());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPhoto());
        }
        if (value.getGrade() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getGrade());
        }
        if (value.getCv() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCv());
        }
        if (value.getPortfolio() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPortfolio());
        }
        if (value.getProfile_strength() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getProfile_strength());
        }
        if (value.getJob_seeker_status() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getJob_seeker_status());
        }
        if (value.getRole() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getRole());
        }
        if (value.getIsverify() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getIsverify());
        }
        if (value.getUser_name() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getUser_name());
        }
        if (value.getRewards() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getRewards());
        }
        if (value.getLoading_type() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLoading_type());
        }
        // The count fields (`fcount`, `bfcount`, and later `shortListCount` and `notifyCount`) are
        // strings in the object and are stored as text.
        if (value.getFcount() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getFcount());
        }
        if (value.getBfcount() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getBfcount());
        }
        if (value.getSkils() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getSkils());
        }
        // The `_a` fields from here to position 33 are single strings per column. Whatever
        // list-like content they carry must already be flattened into one string by the object.
        if (value.getSchool_data_a() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getSchool_data_a());
        }
        if (value.getCertificate_a() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCertificate_a());
        }
        if (value.getExperiance_a() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getExperiance_a());
        }
        if (value.getJob_type_a() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getJob_type_a());
        }
        if (value.getPreferred_location_a() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getPreferred_location_a());
        }
        if (value.getPreferred_category_a() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getPreferred_category_a());
        }
        if (value.getShortListCount() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getShortListCount());
        }
        // Last binding, position 36, which matches the 36th column and the 36th `?` in the insert
        // SQL.
        if (value.getNotifyCount() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getNotifyCount());
        }
      }
    };
    // The delete statement needs only the key, so this adapter binds a single value.
    this.__deletionAdapterOfCandidateFullData = new EntityDeletionOrUpdateAdapter<CandidateFullData>(__db) {
      @Override
      public String createQuery() {
        // With a null `tId`, the WHERE clause becomes `tId = NULL`. In SQL that comparison is
        // never true, so no row is deleted and no error is raised.
        return "DELETE FROM `candidate_profile` WHERE `tId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CandidateFullData value) {
        // Same null handling as the insert, so deleting an object that was never given a `tId`
        // unboxes nothing and simply matches no row.
        if (value.getTId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTId());
        }
      }
    };
    // The update adapter reuses the insert's column order for positions 1 to 36 and adds the key
    // as position 37.
    this.__updateAdapterOfCandidateFullData = new EntityDeletionOrUpdateAdapter<CandidateFullData>(__db) {
      @Override
      public String createQuery() {
        // 36 SET placeholders plus one in WHERE makes 37 bindings. `tId` is set to the same value
        // it is matched on, so an update never moves a row to a different key.
        return "UPDATE OR ABORT `candidate_profile` SET `tId` = ?,`job_seeker_id` = ?,`login_id` = ?,`name` = ?,`email` = ?,`phone` = ?,`about_you` = ?,`address` = ?,`communication_address` = ?,`current_salary` = ?,`excepting_salary` = ?,`profile_title` = ?,`dob` = ?,`year_of_experiance` = ?,`photo` = ?,`grade` = ?,`cv` = ?,`portfolio` = ?,`profile_strength` = ?,`job_seeker_status` = ?,`role` = ?,`isverify` = ?,`user_name` = ?,`rewards` = ?,`loading_type` = ?,`fcount` = ?,`bfcount` = ?,`skils` = ?,`school_data_a` = ?,`certificate_a` = ?,`experiance_a` = ?,`job_type_a` = ?,`preferred_location_a` = ?,`preferred_category_a` = ?,`shortListCount` = ?,`notifyCount` = ? WHERE `tId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CandidateFullData value) {
        // Positions 1 to 36 here must stay in step with the SET list above, just as the insert
        // bindings follow the insert column list.
        if (value.getTId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTId());
        }
        if (value.getJob_seeker_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJob_seeker_id());
        }
        if (value.getLogin_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLogin_id());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhone());
        }
        if (value.getAbout_you() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAbout_you());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAddress());
        }
        if (value.getCommunication_address() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCommunication_address());
        }
        if (value.getCurrent_salary() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrent_salary());
        }
        if (value.getExcepting_salary() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExcepting_salary());
        }
        if (value.getProfile_title() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProfile_title());
        }
        if (value.getDob() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDob());
        }
        if (value.getYear_of_experiance() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getYear_of_experiance());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPhoto());
        }
        if (value.getGrade() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getGrade());
        }
        if (value.getCv() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCv());
        }
        if (value.getPortfolio() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPortfolio());
        }
        if (value.getProfile_strength() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getProfile_strength());
        }
        if (value.getJob_seeker_status() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getJob_seeker_status());
        }
        if (value.getRole() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getRole());
        }
        // Verification status is also bound as plain text, so any value the object holds,
        // including an empty string, is written as given.
        if (value.getIsverify() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getIsverify());
        }
        if (value.getUser_name() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getUser_name());
        }
        if (value.getRewards() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getRewards());
        }
        if (value.getLoading_type() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLoading_type());
        }
        if (value.getFcount() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getFcount());
        }
        if (value.getBfcount() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getBfcount());
        }
        if (value.getSkils() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getSkils());
        }
        if (value.getSchool_data_a() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getSchool_data_a());
        }
        if (value.getCertificate_a() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCertificate_a());
        }
        if (value.getExperiance_a() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getExperiance_a());
        }
        if (value.getJob_type_a() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getJob_type_a());
        }
        if (value.getPreferred_location_a() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getPreferred_location_a());
        }
        if (value.getPreferred_category_a() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getPreferred_category_a());
        }
        if (value.getShortListCount() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getShortListCount());
        }
        // Last SET value, position 36. The next binding fills the WHERE placeholder rather than a
        // column.
        if (value.getNotifyCount() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getNotifyCount());
        }
        // Position 37 is the WHERE key, taken from the same `tId` as position 1. A null `tId`
        // matches no row, so the update changes nothing and still commits.
        if (value.getTId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.getTId());
        }
      }
    };
  }

  @Override
  public void insertcandidate(final CandidateFullData candidate) {
    // Room check that rejects this blocking call while a suspending Room transaction is active. It
    // runs before the transaction starts so nothing is left half-open.
    __db.assertNotSuspendingTransaction();
    // A transaction around a single statement makes the write all-or-nothing. If a caller already
    // holds an outer transaction, this one nests and commits or rolls back with it.
    __db.beginTransaction();
    try {
      // Runs the shared INSERT with the object's fields bound. The adapter returns no row id
      // through this method, so callers cannot learn a database-assigned `tId` from it.
      __insertionAdapterOfCandidateFullData.insert(candidate);
      // Reached only when the insert did not throw. Without this mark, `endTransaction` rolls the
      // write back.
      __db.setTransactionSuccessful();
    } finally {
      // Always runs, even on an exception. It commits if the transaction was marked successful,
      // otherwise it rolls back, so the database is never left inside an open transaction.
      __db.endTransaction();
    }
  }

  @Override
  public void deletecandidate(final CandidateFullData candidate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` reports how many rows were affected, but this method drops that count. Deleting
      // an object whose `tId` matches no row returns normally, just as a real delete does.
      __deletionAdapterOfCandidateFullData.handle(candidate);
      // Marks success after the delete. A thrown exception skips this line and the finally block
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatecandidate(final CandidateFullData candidate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, the affected-row count is discarded. An object with no matching row, or a
      // null `tId`, passes through without error or change.
      __updateAdapterOfCandidateFullData.handle(candidate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CandidateFullData> getcandidateByName(String candidate_name) {
    // In SQLite, `==` is the same as `=`. A null argument binds NULL, which never compares equal,
    // so a null `candidate_name` always returns an empty list.
    final String _sql = "SELECT * FROM candidate_profile WHERE login_id == ?";
    // Takes a pooled query object sized for one argument. It must be given back with `release`
    // once the cursor is done, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Argument positions start at 1, matching the single `?` in the SQL.
    int _argIndex = 1;
    if (candidate_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, candidate_name);
    }
    // The same suspending-transaction check as the writes, made before the query touches the
    // database.
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread and returns a cursor over the matching rows. Everything
    // after this line is inside the try, so the cursor is closed on every path.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name instead of assumed from `SELECT *` order, so a
      // change in column order does not break the mapping. A missing column throws here before any
      // row is read.
      final int _cursorIndexOfTId = CursorUtil.getColumnIndexOrThrow(_cursor, "tId");
      final int _cursorIndexOfJobSeekerId = CursorUtil.getColumnIndexOrThrow(_cursor, "job_seeker_id");
      final int _cursorIndexOfLoginId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfAboutYou = CursorUtil.getColumnIndexOrThrow(_cursor, "about_you");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfCommunicationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "communication_address");
      final int _cursorIndexOfCurrentSalary = CursorUtil.getColumnIndexOrThrow(_cursor, "current_salary");
      final int _cursorIndexOfExceptingSalary = CursorUtil.getColumnIndexOrThrow(_cursor, "excepting_salary");
      final int _cursorIndexOfProfileTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_title");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
      final int _cursorIndexOfYearOfExperiance = CursorUtil.getColumnIndexOrThrow(_cursor, "year_of_experiance");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfCv = CursorUtil.getColumnIndexOrThrow(_cursor, "cv");
      final int _cursorIndexOfPortfolio = CursorUtil.getColumnIndexOrThrow(_cursor, "portfolio");
      final int _cursorIndexOfProfileStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_strength");
      final int _cursorIndexOfJobSeekerStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "job_seeker_status");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfIsverify = CursorUtil.getColumnIndexOrThrow(_cursor, "isverify");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfRewards = CursorUtil.getColumnIndexOrThrow(_cursor, "rewards");
      final int _cursorIndexOfLoadingType = CursorUtil.getColumnIndexOrThrow(_cursor, "loading_type");
      final int _cursorIndexOfFcount = CursorUtil.getColumnIndexOrThrow(_cursor, "fcount");
      final int _cursorIndexOfBfcount = CursorUtil.getColumnIndexOrThrow(_cursor, "bfcount");
      final int _cursorIndexOfSkils = CursorUtil.getColumnIndexOrThrow(_cursor, "skils");
      final int _cursorIndexOfSchoolDataA = CursorUtil.getColumnIndexOrThrow(_cursor, "school_data_a");
      final int _cursorIndexOfCertificateA = CursorUtil.getColumnIndexOrThrow(_cursor, "certificate_a");
      final int _cursorIndexOfExperianceA = CursorUtil.getColumnIndexOrThrow(_cursor, "experiance_a");
      final int _cursorIndexOfJobTypeA = CursorUtil.getColumnIndexOrThrow(_cursor, "job_type_a");
      final int _cursorIndexOfPreferredLocationA = CursorUtil.getColumnIndexOrThrow(_cursor, "preferred_location_a");
      final int _cursorIndexOfPreferredCategoryA = CursorUtil.getColumnIndexOrThrow(_cursor, "preferred_category_a");
      final int _cursorIndexOfShortListCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shortListCount");
      final int _cursorIndexOfNotifyCount = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyCount");
      // Sized from the row count. When no row matches, the loop never runs and an empty list,
      // never null, is returned.
      final List<CandidateFullData> _result = new ArrayList<CandidateFullData>(_cursor.getCount());
      // `moveToNext` starts before the first row and returns false after the last, so every row is
      // visited exactly once.
      while(_cursor.moveToNext()) {
        final CandidateFullData _item;
        // A fresh object per row. Fields are filled through setters, so the entity needs a public
        // no-argument constructor and a setter for each column.
        _item = new CandidateFullData();
        final Integer _tmpTId;
        // `getInt` cannot tell NULL apart from a stored number, so NULL is checked first to keep a
        // missing `tId` as null instead of a number.
        if (_cursor.isNull(_cursorIndexOfTId)) {
          _tmpTId = null;
        } else {
          // The stored integer is read as an int and boxed. A value stored outside int range would
          // not survive this read intact.
          _tmpTId = _cursor.getInt(_cursorIndexOfTId);
        }
        _item.setTId(_tmpTId);
        final String _tmpJob_seeker_id;
        // `getString` returns null for a NULL column, so the text fields need no separate null
        // check and copy nulls through unchanged.
        _tmpJob_seeker_id = _cursor.getString(_cursorIndexOfJobSeekerId);
        _item.setJob_seeker_id(_tmpJob_seeker_id);
        final String _tmpLogin_id;
        _tmpLogin_id = _cursor.getString(_cursorIndexOfLoginId);
        _item.setLogin_id(_tmpLogin_id);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpAbout_you;
        _tmpAbout_you = _cursor.getString(_cursorIndexOfAboutYou);
        _item.setAbout_you(_tmpAbout_you);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final String _tmpCommunication_address;
        _tmpCommunication_address = _cursor.getString(_cursorIndexOfCommunicationAddress);
        _item.setCommunication_address(_tmpCommunication_address);
        final String _tmpCurrent_salary;
        // Salary comes back as the text that was bound on insert or update. No number conversion
        // happens on the read path either.
        _tmpCurrent_salary = _cursor.getString(_cursorIndexOfCurrentSalary);
        _item.setCurrent_salary(_tmpCurrent_salary);
        final String _tmpExcepting_salary;
        _tmpExcepting_salary = _cursor.getString(_cursorIndexOfExceptingSalary);
        _item.setExcepting_salary(_tmpExcepting_salary);
        final String _tmpProfile_title;
        _tmpProfile_title = _cursor.getString(_cursorIndexOfProfileTitle);
        _item.setProfile_title(_tmpProfile_title);
        final String _tmpDob;
        _tmpDob = _cursor.getString(_cursorIndexOfDob);
        _item.setDob(_tmpDob);
        final String _tmpYear_of_experiance;
        _tmpYear_of_experiance = _cursor.getString(_cursorIndexOfYearOfExperiance);
        _item.setYear_of_experiance(_tmpYear_of_experiance);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _item.setPhoto(_tmpPhoto);
        final String _tmpGrade;
        _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        _item.setGrade(_tmpGrade);
        final String _tmpCv;
        _tmpCv = _cursor.getString(_cursorIndexOfCv);
        _item.setCv(_tmpCv);
        final String _tmpPortfolio;
        _tmpPortfolio = _cursor.getString(_cursorIndexOfPortfolio);
        _item.setPortfolio(_tmpPortfolio);
        final String _tmpProfile_strength;
        _tmpProfile_strength = _cursor.getString(_cursorIndexOfProfileStrength);
        _item.setProfile_strength(_tmpProfile_strength);
        final String _tmpJob_seeker_status;
        _tmpJob_seeker_status = _cursor.getString(_cursorIndexOfJobSeekerStatus);
        _item.setJob_seeker_status(_tmpJob_seeker_status);
        final String _tmpRole;
        _tmpRole = _cursor.getString(_cursorIndexOfRole);
        _item.setRole(_tmpRole);
        final String _tmpIsverify;
        _tmpIsverify = _cursor.getString(_cursorIndexOfIsverify);
        // Verification status is read back as text, exactly as it was stored.
        _item.setIsverify(_tmpIsverify);
        final String _tmpUser_name;
        _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
        _item.setUser_name(_tmpUser_name);
        final String _tmpRewards;
        _tmpRewards = _cursor.getString(_cursorIndexOfRewards);
        _item.setRewards(_tmpRewards);
        final String _tmpLoading_type;
        _tmpLoading_type = _cursor.getString(_cursorIndexOfLoadingType);
        _item.setLoading_type(_tmpLoading_type);
        final String _tmpFcount;
        _tmpFcount = _cursor.getString(_cursorIndexOfFcount);
        _item.setFcount(_tmpFcount);
        final String _tmpBfcount;
        _tmpBfcount = _cursor.getString(_cursorIndexOfBfcount);
        _item.setBfcount(_tmpBfcount);
        final String _tmpSkils;
        _tmpSkils = _cursor.getString(_cursorIndexOfSkils);
        _item.setSkils(_tmpSkils);
        final String _tmpSchool_data_a;
        _tmpSchool_data_a = _cursor.getString(_cursorIndexOfSchoolDataA);
        _item.setSchool_data_a(_tmpSchool_data_a);
        final String _tmpCertificate_a;
        _tmpCertificate_a = _cursor.getString(_cursorIndexOfCertificateA);
        _item.setCertificate_a(_tmpCertificate_a);
        final String _tmpExperiance_a;
        _tmpExperiance_a = _cursor.getString(_cursorIndexOfExperianceA);
        _item.setExperiance_a(_tmpExperiance_a);
        final String _tmpJob_type_a;
        _tmpJob_type_a = _cursor.getString(_cursorIndexOfJobTypeA);
        _item.setJob_type_a(_tmpJob_type_a);
        final String _tmpPreferred_location_a;
        _tmpPreferred_location_a = _cursor.getString(_cursorIndexOfPreferredLocationA);
        _item.setPreferred_location_a(_tmpPreferred_location_a);
        final String _tmpPreferred_category_a;
        _tmpPreferred_category_a = _cursor.getString(_cursorIndexOfPreferredCategoryA);
        _item.setPreferred_category_a(_tmpPreferred_category_a);
        final String _tmpShortListCount;
        // Count fields come back as strings, matching how `bind` wrote them.
        _tmpShortListCount = _cursor.getString(_cursorIndexOfShortListCount);
        _item.setShortListCount(_tmpShortListCount);
        final String _tmpNotifyCount;
        _tmpNotifyCount = _cursor.getString(_cursorIndexOfNotifyCount);
        _item.setNotifyCount(_tmpNotifyCount);
        // Rows are added in cursor order, which is the order SQLite returned them in for this
        // query.
        _result.add(_item);
      }
      // Returns a new list on every call, filled with new objects. Changing them does not touch
      // the database until they are passed to `updatecandidate`.
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool. Both run even when a
      // column lookup or a read throws, so neither is leaked.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CandidateFullData> getcandidates() {
    // There is no ORDER BY, so the order of the returned list is whatever SQLite yields and is not
    // a guaranteed order.
    final String _sql = "SELECT * FROM candidate_profile";
    // Zero argument slots, since this SQL has no placeholders. The object still goes back to the
    // pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Same blocking query call as the filtered read. The cursor stays open only inside the try
    // below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Index lookup by name, as in the filtered query. A column missing from the table fails
      // here, before the list is built.
      final int _cursorIndexOfTId = CursorUtil.getColumnIndexOrThrow(_cursor, "tId");
      final int _cursorIndexOfJobSeekerId = CursorUtil.getColumnIndexOrThrow(_cursor, "job_seeker_id");
      final int _cursorIndexOfLoginId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfAboutYou = CursorUtil.getColumnIndexOrThrow(_cursor, "about_you");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfCommunicationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "communication_address");
      final int _cursorIndexOfCurrentSalary = CursorUtil.getColumnIndexOrThrow(_cursor, "current_salary");
      final int _cursorIndexOfExceptingSalary = CursorUtil.getColumnIndexOrThrow(_cursor, "excepting_salary");
      final int _cursorIndexOfProfileTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_title");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
      final int _cursorIndexOfYearOfExperiance = CursorUtil.getColumnIndexOrThrow(_cursor, "year_of_experiance");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfCv = CursorUtil.getColumnIndexOrThrow(_cursor, "cv");
      final int _cursorIndexOfPortfolio = CursorUtil.getColumnIndexOrThrow(_cursor, "portfolio");
      final int _cursorIndexOfProfileStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_strength");
      final int _cursorIndexOfJobSeekerStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "job_seeker_status");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfIsverify = CursorUtil.getColumnIndexOrThrow(_cursor, "isverify");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfRewards = CursorUtil.getColumnIndexOrThrow(_cursor, "rewards");
      final int _cursorIndexOfLoadingType = CursorUtil.getColumnIndexOrThrow(_cursor, "loading_type");
      final int _cursorIndexOfFcount = CursorUtil.getColumnIndexOrThrow(_cursor, "fcount");
      final int _cursorIndexOfBfcount = CursorUtil.getColumnIndexOrThrow(_cursor, "bfcount");
      final int _cursorIndexOfSkils = CursorUtil.getColumnIndexOrThrow(_cursor, "skils");
      final int _cursorIndexOfSchoolDataA = CursorUtil.getColumnIndexOrThrow(_cursor, "school_data_a");
      final int _cursorIndexOfCertificateA = CursorUtil.getColumnIndexOrThrow(_cursor, "certificate_a");
      final int _cursorIndexOfExperianceA = CursorUtil.getColumnIndexOrThrow(_cursor, "experiance_a");
      final int _cursorIndexOfJobTypeA = CursorUtil.getColumnIndexOrThrow(_cursor, "job_type_a");
      final int _cursorIndexOfPreferredLocationA = CursorUtil.getColumnIndexOrThrow(_cursor, "preferred_location_a");
      final int _cursorIndexOfPreferredCategoryA = CursorUtil.getColumnIndexOrThrow(_cursor, "preferred_category_a");
      final int _cursorIndexOfShortListCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shortListCount");
      final int _cursorIndexOfNotifyCount = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyCount");
      // An empty table gives a zero-capacity list and skips the loop, so the caller gets an empty
      // list.
      final List<CandidateFullData> _result = new ArrayList<CandidateFullData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CandidateFullData _item;
        _item = new CandidateFullData();
        final Integer _tmpTId;
        // NULL-aware read of the key, so a row without a `tId` maps to null rather than to a
        // number.
        if (_cursor.isNull(_cursorIndexOfTId)) {
          _tmpTId = null;
        } else {
          _tmpTId = _cursor.getInt(_cursorIndexOfTId);
        }
        _item.setTId(_tmpTId);
        final String _tmpJob_seeker_id;
        // Text columns map straight to the object's setters, with NULL becoming null.
        _tmpJob_seeker_id = _cursor.getString(_cursorIndexOfJobSeekerId);
        _item.setJob_seeker_id(_tmpJob_seeker_id);
        final String _tmpLogin_id;
        _tmpLogin_id = _cursor.getString(_cursorIndexOfLoginId);
        _item.setLogin_id(_tmpLogin_id);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpAbout_you;
        _tmpAbout_you = _cursor.getString(_cursorIndexOfAboutYou);
        _item.setAbout_you(_tmpAbout_you);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final String _tmpCommunication_address;
        _tmpCommunication_address = _cursor.getString(_cursorIndexOfCommunicationAddress);
        _item.setCommunication_address(_tmpCommunication_address);
        final String _tmpCurrent_salary;
        _tmpCurrent_salary = _cursor.getString(_cursorIndexOfCurrentSalary);
        _item.setCurrent_salary(_tmpCurrent_salary);
        final String _tmpExcepting_salary;
        _tmpExcepting_salary = _cursor.getString(_cursorIndexOfExceptingSalary);
        _item.setExcepting_salary(_tmpExcepting_salary);
        final String _tmpProfile_title;
        _tmpProfile_title = _cursor.getString(_cursorIndexOfProfileTitle);
        _item.setProfile_title(_tmpProfile_title);
        final String _tmpDob;
        _tmpDob = _cursor.getString(_cursorIndexOfDob);
        _item.setDob(_tmpDob);
        final String _tmpYear_of_experiance;
        _tmpYear_of_experiance = _cursor.getString(_cursorIndexOfYearOfExperiance);
        _item.setYear_of_experiance(_tmpYear_of_experiance);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _item.setPhoto(_tmpPhoto);
        final String _tmpGrade;
        _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        _item.setGrade(_tmpGrade);
        final String _tmpCv;
        _tmpCv = _cursor.getString(_cursorIndexOfCv);
        _item.setCv(_tmpCv);
        final String _tmpPortfolio;
        _tmpPortfolio = _cursor.getString(_cursorIndexOfPortfolio);
        _item.setPortfolio(_tmpPortfolio);
        final String _tmpProfile_strength;
        _tmpProfile_strength = _cursor.getString(_cursorIndexOfProfileStrength);
        _item.setProfile_strength(_tmpProfile_strength);
        final String _tmpJob_seeker_status;
        _tmpJob_seeker_status = _cursor.getString(_cursorIndexOfJobSeekerStatus);
        _item.setJob_seeker_status(_tmpJob_seeker_status);
        final String _tmpRole;
        _tmpRole = _cursor.getString(_cursorIndexOfRole);
        _item.setRole(_tmpRole);
        final String _tmpIsverify;
        _tmpIsverify = _cursor.getString(_cursorIndexOfIsverify);
        _item.setIsverify(_tmpIsverify);
        final String _tmpUser_name;
        _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
        _item.setUser_name(_tmpUser_name);
        final String _tmpRewards;
        _tmpRewards = _cursor.getString(_cursorIndexOfRewards);
        _item.setRewards(_tmpRewards);
        final String _tmpLoading_type;
        _tmpLoading_type = _cursor.getString(_cursorIndexOfLoadingType);
        _item.setLoading_type(_tmpLoading_type);
        final String _tmpFcount;
        _tmpFcount = _cursor.getString(_cursorIndexOfFcount);
        _item.setFcount(_tmpFcount);
        final String _tmpBfcount;
        _tmpBfcount = _cursor.getString(_cursorIndexOfBfcount);
        _item.setBfcount(_tmpBfcount);
        final String _tmpSkils;
        _tmpSkils = _cursor.getString(_cursorIndexOfSkils);
        _item.setSkils(_tmpSkils);
        final String _tmpSchool_data_a;
        _tmpSchool_data_a = _cursor.getString(_cursorIndexOfSchoolDataA);
        _item.setSchool_data_a(_tmpSchool_data_a);
        final String _tmpCertificate_a;
        _tmpCertificate_a = _cursor.getString(_cursorIndexOfCertificateA);
        _item.setCertificate_a(_tmpCertificate_a);
        final String _tmpExperiance_a;
        _tmpExperiance_a = _cursor.getString(_cursorIndexOfExperianceA);
        _item.setExperiance_a(_tmpExperiance_a);
        final String _tmpJob_type_a;
        _tmpJob_type_a = _cursor.getString(_cursorIndexOfJobTypeA);
        _item.setJob_type_a(_tmpJob_type_a);
        final String _tmpPreferred_location_a;
        _tmpPreferred_location_a = _cursor.getString(_cursorIndexOfPreferredLocationA);
        _item.setPreferred_location_a(_tmpPreferred_location_a);
        final String _tmpPreferred_category_a;
        _tmpPreferred_category_a = _cursor.getString(_cursorIndexOfPreferredCategoryA);
        _item.setPreferred_category_a(_tmpPreferred_category_a);
        final String _tmpShortListCount;
        _tmpShortListCount = _cursor.getString(_cursorIndexOfShortListCount);
        _item.setShortListCount(_tmpShortListCount);
        final String _tmpNotifyCount;
        _tmpNotifyCount = _cursor.getString(_cursorIndexOfNotifyCount);
        _item.setNotifyCount(_tmpNotifyCount);
        // Each mapped object is appended once per row, so the list size equals the table's row
        // count.
        _result.add(_item);
      }
      // The caller owns the returned list. Later database changes do not update it.
      return _result;
    } finally {
      // Releases the cursor and then the pooled statement on every exit path, including exceptions
      // thrown while mapping rows.
      _cursor.close();
      _statement.release();
    }
  }
}
