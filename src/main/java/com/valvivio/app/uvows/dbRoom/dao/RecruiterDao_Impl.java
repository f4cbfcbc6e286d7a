/*
 * Stores and reads `RecruiterData` rows in the `recruiter_profile` table through Room,
 * implementing `RecruiterDao`. The constructor builds three statement adapters once: insert,
 * delete and update. The write methods run those adapters inside a transaction of their own. Each
 * of the three read methods runs a `SELECT *` and turns every cursor row into a new
 * `RecruiterData` with the same column-to-setter mapping. All of them share the single
 * `RoomDatabase` passed in, and every call blocks the calling thread.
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

import com.valvivio.app.uvows.models.RecruiterData;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapters are built in the constructor and kept for the object's life, so each call only
 * binds values and runs them. Each read method acquires its own query object and cursor and frees
 * both before returning.
 */
@SuppressWarnings("unchecked")
public final class RecruiterDao_Impl implements RecruiterDao {
  /**
   * Database handle used for every transaction, query and adapter here; it is never replaced after
   * construction.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole `RecruiterData` as one row. All eleven columns are bound in the same order as
   * the placeholders in its SQL.
   */
  private final EntityInsertionAdapter<RecruiterData> __insertionAdapterOfRecruiterData;

  /**
   * Deletes a row matched only by its `tId`; no other field of the passed object is read.
   */
  private final EntityDeletionOrUpdateAdapter<RecruiterData> __deletionAdapterOfRecruiterData;

  /**
   * Rewrites every column of the row whose `tId` matches the object's own `tId`.
   */
  private final EntityDeletionOrUpdateAdapter<RecruiterData> __updateAdapterOfRecruiterData;

  /**
   * Each adapter is handed the same database so its statement is compiled against it. The SQL and
   * binding order inside each adapter must stay in step with the column list and getter order.
   */
  public RecruiterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecruiterData = new EntityInsertionAdapter<RecruiterData>(__db) {
      @Override
      public String createQuery() {
        // With `INSERT OR REPLACE`, a row that breaks a uniqueness constraint, such as an existing
        // `tId`, is removed and the new values take its place instead of the insert failing.
        return "INSERT OR REPLACE INTO `recruiter_profile` (`tId`,`name`,`mobile_number`,`about_you`,`communication_address`,`photo`,`profile_hidden`,`location`,`company_website`,`contact_person`,`email`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecruiterData value) {
        // SQLite placeholders are numbered from 1 and must be bound in placeholder order. A null
        // field is bound as SQL NULL because the typed bind calls need a non-null value.
        if (value.getTId() == null) {
          stmt.bindNull(1);
        } else {
          // The `Integer` id is unboxed and widened to `long`, the only integer type the statement
          // accepts.
          stmt.bindLong(1, value.getTId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getMobile_number() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMobile_number());
        }
        if (value.getAbout_you() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAbout_you());
        }
        if (value.getCommunication_address() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCommunication_address());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhoto());
        }
        if (value.getProfile_hidden() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProfile_hidden());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocation());
        }
        if (value.getCompany_website() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCompany_website());
        }
        if (value.getContact_person() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContact_person());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEmail());
        }
      }
    };
    this.__deletionAdapterOfRecruiterData = new EntityDeletionOrUpdateAdapter<RecruiterData>(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is filled from the object's `tId`, so two objects with the same
        // id delete the same row.
        return "DELETE FROM `recruiter_profile` WHERE `tId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecruiterData value) {
        // A null id binds NULL, and `tId = NULL` is never true in SQL, so such a call deletes no
        // row and raises no error.
        if (value.getTId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTId());
        }
      }
    };
    this.__updateAdapterOfRecruiterData = new EntityDeletionOrUpdateAdapter<RecruiterData>(__db) {
      @Override
      public String createQuery() {
        // `OR ABORT` makes a constraint violation fail this statement and undo its changes. The
        // twelfth placeholder is the `WHERE` key and is bound separately from the `SET tId` value.
        return "UPDATE OR ABORT `recruiter_profile` SET `tId` = ?,`name` = ?,`mobile_number` = ?,`about_you` = ?,`communication_address` = ?,`photo` = ?,`profile_hidden` = ?,`location` = ?,`company_website` = ?,`contact_person` = ?,`email` = ? WHERE `tId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecruiterData value) {
        if (value.getTId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getMobile_number() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMobile_number());
        }
        if (value.getAbout_you() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAbout_you());
        }
        if (value.getCommunication_address() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCommunication_address());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhoto());
        }
        if (value.getProfile_hidden() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProfile_hidden());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocation());
        }
        if (value.getCompany_website() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCompany_website());
        }
        if (value.getContact_person() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContact_person());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEmail());
        }
        // The same id is bound again for the `WHERE` clause. Placeholders 1 to 11 feed `SET` and
        // 12 picks the row, so with `tId` 5 the statement both sets and matches 5.
        if (value.getTId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getTId());
        }
      }
    };
  }

  @Override
  public void insertRecruiter(final RecruiterData recruiterData) {
    // Room check that rejects this blocking call when made from a thread inside a suspending Room
    // transaction, which would otherwise risk a deadlock.
    __db.assertNotSuspendingTransaction();
    // The write runs in its own transaction so it either fully commits or is rolled back.
    __db.beginTransaction();
    try {
      // The adapter binds `recruiterData` to its cached insert statement and executes it. An
      // exception skips the next line.
      __insertionAdapterOfRecruiterData.insert(recruiterData);
      // Marks the work for commit. Without it, `endTransaction` rolls back even when the insert
      // succeeded.
      __db.setTransactionSuccessful();
    } finally {
      // Runs in `finally` so the transaction is always closed. It commits if marked successful and
      // otherwise rolls back, then rethrows any exception.
      __db.endTransaction();
    }
  }

  @Override
  public void deleterProfile(final RecruiterData recruiterData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` binds the id and runs the delete. The returned count of removed rows is
      // discarded, so deleting a missing row passes silently.
      __deletionAdapterOfRecruiterData.handle(recruiterData);
      __db.setTransactionSuccessful();
    } finally {
      // Closes the transaction whether or not the delete threw; only a successful run was marked
      // for commit.
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecruiter(final RecruiterData recruiterData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update for the object's `tId`. When no row has that id, nothing changes and no
      // error is raised, since the affected-row count is ignored.
      __updateAdapterOfRecruiterData.handle(recruiterData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RecruiterData> getrProfileByName(final String TId) {
    // Despite the method's name, the filter is the `tId` column, and the id arrives as a `String`.
    final String _sql = "SELECT * FROM recruiter_profile WHERE tId == ?";
    // Takes a reusable query object sized for one argument from Room's pool. It must be given back
    // with `release` once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (TId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The id is bound as text. SQLite's column type rules decide how it compares with stored
      // `tId` values.
      _statement.bindString(_argIndex, TId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. `false` asks for no copied cursor and `null` means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, outside the loop. A missing column throws
      // here rather than reading the wrong field.
      final int _cursorIndexOfTId = CursorUtil.getColumnIndexOrThrow(_cursor, "tId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
      final int _cursorIndexOfAboutYou = CursorUtil.getColumnIndexOrThrow(_cursor, "about_you");
      final int _cursorIndexOfCommunicationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "communication_address");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfProfileHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_hidden");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfCompanyWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "company_website");
      final int _cursorIndexOfContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_person");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      // The row count sizes the list up front. An empty result gives an empty list, never null.
      final List<RecruiterData> _result = new ArrayList<RecruiterData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecruiterData _item;
        _item = new RecruiterData();
        final Integer _tmpTId;
        // Only `tId` needs an `isNull` check, since `getInt` would turn NULL into 0. `getString`
        // already returns null for NULL columns.
        if (_cursor.isNull(_cursorIndexOfTId)) {
          _tmpTId = null;
        } else {
          _tmpTId = _cursor.getInt(_cursorIndexOfTId);
        }
        _item.setTId(_tmpTId);
        final String _tmpName;
        // Text columns are copied as-is; a NULL column leaves the matching field null.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpMobile_number;
        _tmpMobile_number = _cursor.getString(_cursorIndexOfMobileNumber);
        _item.setMobile_number(_tmpMobile_number);
        final String _tmpAbout_you;
        _tmpAbout_you = _cursor.getString(_cursorIndexOfAboutYou);
        _item.setAbout_you(_tmpAbout_you);
        final String _tmpCommunication_address;
        _tmpCommunication_address = _cursor.getString(_cursorIndexOfCommunicationAddress);
        _item.setCommunication_address(_tmpCommunication_address);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _item.setPhoto(_tmpPhoto);
        final String _tmpProfile_hidden;
        _tmpProfile_hidden = _cursor.getString(_cursorIndexOfProfileHidden);
        _item.setProfile_hidden(_tmpProfile_hidden);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _item.setLocation(_tmpLocation);
        final String _tmpCompany_website;
        _tmpCompany_website = _cursor.getString(_cursorIndexOfCompanyWebsite);
        _item.setCompany_website(_tmpCompany_website);
        final String _tmpContact_person;
        _tmpContact_person = _cursor.getString(_cursorIndexOfContactPerson);
        _item.setContact_person(_tmpContact_person);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        // One new object per row, added in cursor order, so no two list entries share an instance.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool. Both happen in
      // `finally`, so an exception while mapping a row still frees them.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecruiterData> getrProfiles() {
    // Reads every row without a filter or `ORDER BY`, so the list order is whatever SQLite
    // returns.
    final String _sql = "SELECT * FROM recruiter_profile";
    // Zero arguments, because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Same blocking query and row mapping as the filtered lookup above. A large table is read
    // fully into memory.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTId = CursorUtil.getColumnIndexOrThrow(_cursor, "tId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
      final int _cursorIndexOfAboutYou = CursorUtil.getColumnIndexOrThrow(_cursor, "about_you");
      final int _cursorIndexOfCommunicationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "communication_address");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfProfileHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_hidden");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfCompanyWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "company_website");
      final int _cursorIndexOfContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_person");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final List<RecruiterData> _result = new ArrayList<RecruiterData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecruiterData _item;
        _item = new RecruiterData();
        final Integer _tmpTId;
        if (_cursor.isNull(_cursorIndexOfTId)) {
          _tmpTId = null;
        } else {
          _tmpTId = _cursor.getInt(_cursorIndexOfTId);
        }
        _item.setTId(_tmpTId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpMobile_number;
        _tmpMobile_number = _cursor.getString(_cursorIndexOfMobileNumber);
        _item.setMobile_number(_tmpMobile_number);
        final String _tmpAbout_you;
        _tmpAbout_you = _cursor.getString(_cursorIndexOfAboutYou);
        _item.setAbout_you(_tmpAbout_you);
        final String _tmpCommunication_address;
        _tmpCommunication_address = _cursor.getString(_cursorIndexOfCommunicationAddress);
        _item.setCommunication_address(_tmpCommunication_address);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _item.setPhoto(_tmpPhoto);
        final String _tmpProfile_hidden;
        _tmpProfile_hidden = _cursor.getString(_cursorIndexOfProfileHidden);
        _item.setProfile_hidden(_tmpProfile_hidden);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _item.setLocation(_tmpLocation);
        final String _tmpCompany_website;
        _tmpCompany_website = _cursor.getString(_cursorIndexOfCompanyWebsite);
        _item.setCompany_website(_tmpCompany_website);
        final String _tmpContact_person;
        _tmpContact_person = _cursor.getString(_cursorIndexOfContactPerson);
        _item.setContact_person(_tmpContact_person);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        _result.add(_item);
      }
      // Returns all rows mapped to objects. An empty table gives an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecruiterData> getCompanyData() {
    // The subquery finds the largest `tId` and the outer query keeps rows equal to it. With ids 3,
    // 7 and 9 it returns only the row with 9. On an empty table `MAX` is NULL, nothing matches,
    // and the result is an empty list.
    final String _sql = "SELECT * FROM recruiter_profile WHERE tId == (SELECT MAX(tId) FROM recruiter_profile)";
    // No arguments are bound, since the subquery supplies the only compared value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTId = CursorUtil.getColumnIndexOrThrow(_cursor, "tId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
      final int _cursorIndexOfAboutYou = CursorUtil.getColumnIndexOrThrow(_cursor, "about_you");
      final int _cursorIndexOfCommunicationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "communication_address");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfProfileHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_hidden");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfCompanyWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "company_website");
      final int _cursorIndexOfContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_person");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      // The list usually holds one row, but every row whose `tId` equals the maximum is included.
      final List<RecruiterData> _result = new ArrayList<RecruiterData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecruiterData _item;
        _item = new RecruiterData();
        final Integer _tmpTId;
        if (_cursor.isNull(_cursorIndexOfTId)) {
          _tmpTId = null;
        } else {
          _tmpTId = _cursor.getInt(_cursorIndexOfTId);
        }
        _item.setTId(_tmpTId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpMobile_number;
        _tmpMobile_number = _cursor.getString(_cursorIndexOfMobileNumber);
        _item.setMobile_number(_tmpMobile_number);
        final String _tmpAbout_you;
        _tmpAbout_you = _cursor.getString(_cursorIndexOfAboutYou);
        _item.setAbout_you(_tmpAbout_you);
        final String _tmpCommunication_address;
        _tmpCommunication_address = _cursor.getString(_cursorIndexOfCommunicationAddress);
        _item.setCommunication_address(_tmpCommunication_address);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _item.setPhoto(_tmpPhoto);
        final String _tmpProfile_hidden;
        _tmpProfile_hidden = _cursor.getString(_cursorIndexOfProfileHidden);
        _item.setProfile_hidden(_tmpProfile_hidden);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _item.setLocation(_tmpLocation);
        final String _tmpCompany_website;
        _tmpCompany_website = _cursor.getString(_cursorIndexOfCompanyWebsite);
        _item.setCompany_website(_tmpCompany_website);
        final String _tmpContact_person;
        _tmpContact_person = _cursor.getString(_cursorIndexOfContactPerson);
        _item.setContact_person(_tmpContact_person);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        _result.add(_item);
      }
      // Callers get a list rather than a single object, so they must handle an empty result
      // themselves.
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to the pool only after the cursor is closed, as in the other read
      // methods.
      _statement.release();
    }
  }
}
