/*
 * Maps FriendEntity objects to and from rows of the SQLite table `friends` for the FriendDao
 * interface, running every statement through Room. Writes use two prebuilt adapters: one binds all
 * twelve entity fields into an INSERT OR REPLACE, and the other binds only userID into a DELETE.
 * Reads and the bulk or by-id deletes prepare their SQL on the connection Room hands them. Most
 * methods are Kotlin suspend functions seen from Java, so each takes a Continuation and returns
 * whatever DBUtil.performSuspending yields. getAllFriendsFlow instead returns a Flow that Room
 * re-queries when the `friends` table changes, and all methods share the one RoomDatabase given to
 * the constructor.
 */
package com.quasatro.youbo.db;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FriendDao_Impl implements FriendDao {
  // The database every statement runs against; it is set once in the constructor and never
  // replaced.
  private final RoomDatabase __db;

  // Built once and reused for both single and list inserts, so the twelve-column SQL and its
  // binding order are defined in one place.
  private final EntityInsertAdapter<FriendEntity> __insertAdapterOfFriendEntity;

  // Used only by deleteFriend; it matches rows by userID alone, so the other fields of the passed
  // entity do not affect which row is removed.
  private final EntityDeleteOrUpdateAdapter<FriendEntity> __deleteAdapterOfFriendEntity;

  // Both adapters hold only SQL text and binding code; no statement is prepared until a method
  // runs with a connection.
  public FriendDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFriendEntity = new EntityInsertAdapter<FriendEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list fixes the placeholder numbers used in bind below, with userID as 1 and
        // lastUpdated as 12, so adding a column means changing both the list and every bind index
        // after it. With OR REPLACE, a row that clashes with an existing one on a unique
        // constraint is deleted and this one is written, so inserting the same key again
        // overwrites instead of failing.
        return "INSERT OR REPLACE INTO `friends` (`userID`,`ownerUserID`,`remark`,`createTime`,`addSource`,`operatorUserID`,`ex`,`friendUserJson`,`isCompanionPartner`,`id2Verified`,`friendshipStatus`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FriendEntity entity) {
        // Nullable text fields are bound as SQL NULL rather than passing null to bindText; the
        // same pattern repeats for columns 3, 6, 7 and 8.
        if (entity.getUserID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getUserID());
        }
        if (entity.getOwnerUserID() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getOwnerUserID());
        }
        if (entity.getRemark() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getRemark());
        }
        // createTime and addSource are primitives, so they are bound directly with no null check,
        // and addSource widens from int to long.
        statement.bindLong(4, entity.getCreateTime());
        statement.bindLong(5, entity.getAddSource());
        if (entity.getOperatorUserID() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getOperatorUserID());
        }
        if (entity.getEx() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getEx());
        }
        if (entity.getFriendUserJson() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getFriendUserJson());
        }
        // SQLite has no boolean type, so the three flags are stored as 1 for true and 0 for false;
        // the readers below turn any nonzero value back into true.
        final int _tmp = entity.isCompanionPartner() ? 1 : 0;
        statement.bindLong(9, _tmp);
        final int _tmp_1 = entity.getId2Verified() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        final int _tmp_2 = entity.getFriendshipStatus() ? 1 : 0;
        statement.bindLong(11, _tmp_2);
        statement.bindLong(12, entity.getLastUpdated());
      }
    };
    this.__deleteAdapterOfFriendEntity = new EntityDeleteOrUpdateAdapter<FriendEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Only userID is bound, so every row whose userID equals the entity's is removed, whatever
        // its other fields hold.
        return "DELETE FROM `friends` WHERE `userID` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FriendEntity entity) {
        // With a null userID the statement becomes userID = NULL, which SQL never counts as true,
        // so nothing is deleted.
        if (entity.getUserID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getUserID());
        }
      }
    };
  }

  @Override
  public Object insertFriend(final FriendEntity friend,
      final Continuation<? super Unit> $completion) {
    // The flags false then true request a writable connection run inside a transaction; the lambda
    // returns Unit because the Kotlin suspend function returns nothing.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfFriendEntity.insert(_connection, friend);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object insertFriends(final List<FriendEntity> friends,
      final Continuation<? super Unit> $completion) {
    // The adapter runs the same prepared insert once per element inside this single transaction,
    // so if any row throws, the transaction is not committed; an empty list writes nothing.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfFriendEntity.insert(_connection, friends);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteFriend(final FriendEntity friend,
      final Continuation<? super Unit> $completion) {
    // Deleting an entity that has no matching row is not an error; the statement simply affects
    // zero rows.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __deleteAdapterOfFriendEntity.handle(_connection, friend);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object getAllFriends(final Continuation<? super List<FriendEntity>> $completion) {
    // Rows are ordered by userID ascending, and getAllFriendsFlow uses the identical query, so
    // both the one-shot list and the flow yield the same order.
    final String _sql = "SELECT * FROM friends ORDER BY userID ASC";
    // The flags true then false ask for a read-only connection without a transaction, which is
    // enough for a single SELECT.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name on the prepared statement rather than assumed by position,
        // and each lookup throws if the table lacks that name, so SELECT * depends on the schema
        // holding all twelve columns.
        final int _columnIndexOfUserID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userID");
        final int _columnIndexOfOwnerUserID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerUserID");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfAddSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addSource");
        final int _columnIndexOfOperatorUserID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "operatorUserID");
        final int _columnIndexOfEx = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ex");
        final int _columnIndexOfFriendUserJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "friendUserJson");
        final int _columnIndexOfIsCompanionPartner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCompanionPartner");
        final int _columnIndexOfId2Verified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id2Verified");
        final int _columnIndexOfFriendshipStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "friendshipStatus");
        final int _columnIndexOfLastUpdated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastUpdated");
        // An empty table gives an empty list, never null.
        final List<FriendEntity> _result = new ArrayList<FriendEntity>();
        // Each step moves to the next row, and the loop ends when step returns false after the
        // last row.
        while (_stmt.step()) {
          final String _tmpUserID;
          // Each text column is checked with isNull first, so a stored NULL becomes a Java null
          // rather than being read as text.
          if (_stmt.isNull(_columnIndexOfUserID)) {
            _tmpUserID = null;
          } else {
            _tmpUserID = _stmt.getText(_columnIndexOfUserID);
          }
          final String _tmpOwnerUserID;
          if (_stmt.isNull(_columnIndexOfOwnerUserID)) {
            _tmpOwnerUserID = null;
          } else {
            _tmpOwnerUserID = _stmt.getText(_columnIndexOfOwnerUserID);
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime);
          final int _tmpAddSource;
          // addSource is read as a long and narrowed to int, so a stored value outside the int
          // range would wrap; for example, 2147483648 becomes -2147483648.
          _tmpAddSource = (int) (_stmt.getLong(_columnIndexOfAddSource));
          final String _tmpOperatorUserID;
          if (_stmt.isNull(_columnIndexOfOperatorUserID)) {
            _tmpOperatorUserID = null;
          } else {
            _tmpOperatorUserID = _stmt.getText(_columnIndexOfOperatorUserID);
          }
          final String _tmpEx;
          if (_stmt.isNull(_columnIndexOfEx)) {
            _tmpEx = null;
          } else {
            _tmpEx = _stmt.getText(_columnIndexOfEx);
          }
          final String _tmpFriendUserJson;
          if (_stmt.isNull(_columnIndexOfFriendUserJson)) {
            _tmpFriendUserJson = null;
          } else {
            _tmpFriendUserJson = _stmt.getText(_columnIndexOfFriendUserJson);
          }
          final boolean _tmpIsCompanionPartner;
          final int _tmp;
          // Each stored flag is narrowed to int and compared with zero, so 1 or any other nonzero
          // value reads as true and only 0 reads as false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCompanionPartner));
          _tmpIsCompanionPartner = _tmp != 0;
          final boolean _tmpId2Verified;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfId2Verified));
          _tmpId2Verified = _tmp_1 != 0;
          final boolean _tmpFriendshipStatus;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfFriendshipStatus));
          _tmpFriendshipStatus = _tmp_2 != 0;
          final long _tmpLastUpdated;
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated);
          // The twelve values are passed in the same order the insert binds them, so adding a
          // field means updating this call, the index lookups and the insert binding together.
          _result.add(new FriendEntity(_tmpUserID,_tmpOwnerUserID,_tmpRemark,_tmpCreateTime,_tmpAddSource,_tmpOperatorUserID,_tmpEx,_tmpFriendUserJson,_tmpIsCompanionPartner,_tmpId2Verified,_tmpFriendshipStatus,_tmpLastUpdated));
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or read
        // throws.
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Flow<List<FriendEntity>> getAllFriendsFlow() {
    // Uses the same query and row mapping as getAllFriends, but runs again each time the flow is
    // collected or the table is invalidated.
    final String _sql = "SELECT * FROM friends ORDER BY userID ASC";
    // The array names `friends` as the only table watched, so writes to it through this database,
    // including this class's inserts and deletes, cause collectors to receive a fresh list; false
    // means the query runs without a transaction.
    return FlowUtil.createFlow(__db, false, new String[] {"friends"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfUserID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userID");
        final int _columnIndexOfOwnerUserID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerUserID");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfAddSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addSource");
        final int _columnIndexOfOperatorUserID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "operatorUserID");
        final int _columnIndexOfEx = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ex");
        final int _columnIndexOfFriendUserJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "friendUserJson");
        final int _columnIndexOfIsCompanionPartner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCompanionPartner");
        final int _columnIndexOfId2Verified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id2Verified");
        final int _columnIndexOfFriendshipStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "friendshipStatus");
        final int _columnIndexOfLastUpdated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastUpdated");
        final List<FriendEntity> _result = new ArrayList<FriendEntity>();
        while (_stmt.step()) {
          final String _tmpUserID;
          if (_stmt.isNull(_columnIndexOfUserID)) {
            _tmpUserID = null;
          } else {
            _tmpUserID = _stmt.getText(_columnIndexOfUserID);
          }
          final String _tmpOwnerUserID;
          if (_stmt.isNull(_columnIndexOfOwnerUserID)) {
            _tmpOwnerUserID = null;
          } else {
            _tmpOwnerUserID = _stmt.getText(_columnIndexOfOwnerUserID);
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime);
          final int _tmpAddSource;
          _tmpAddSource = (int) (_stmt.getLong(_columnIndexOfAddSource));
          final String _tmpOperatorUserID;
          if (_stmt.isNull(_columnIndexOfOperatorUserID)) {
            _tmpOperatorUserID = null;
          } else {
            _tmpOperatorUserID = _stmt.getText(_columnIndexOfOperatorUserID);
          }
          final String _tmpEx;
          if (_stmt.isNull(_columnIndexOfEx)) {
            _tmpEx = null;
          } else {
            _tmpEx = _stmt.getText(_columnIndexOfEx);
          }
          final String _tmpFriendUserJson;
          if (_stmt.isNull(_columnIndexOfFriendUserJson)) {
            _tmpFriendUserJson = null;
          } else {
            _tmpFriendUserJson = _stmt.getText(_columnIndexOfFriendUserJson);
          }
          final boolean _tmpIsCompanionPartner;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCompanionPartner));
          _tmpIsCompanionPartner = _tmp != 0;
          final boolean _tmpId2Verified;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfId2Verified));
          _tmpId2Verified = _tmp_1 != 0;
          final boolean _tmpFriendshipStatus;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfFriendshipStatus));
          _tmpFriendshipStatus = _tmp_2 != 0;
          final long _tmpLastUpdated;
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated);
          _result.add(new FriendEntity(_tmpUserID,_tmpOwnerUserID,_tmpRemark,_tmpCreateTime,_tmpAddSource,_tmpOperatorUserID,_tmpEx,_tmpFriendUserJson,_tmpIsCompanionPartner,_tmpId2Verified,_tmpFriendshipStatus,_tmpLastUpdated));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object getFriendByUserID(final String userID,
      final Continuation<? super FriendEntity> $completion) {
    // LIMIT 1 stops at the first match; if several rows shared a userID only one would come back,
    // and with no ORDER BY nothing decides which.
    final String _sql = "SELECT * FROM friends WHERE userID = ? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null userID binds NULL, and userID = NULL never matches, so in that case the method
        // returns null.
        if (userID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userID);
        }
        final int _columnIndexOfUserID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userID");
        final int _columnIndexOfOwnerUserID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerUserID");
        final int _columnIndexOfRemark = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remark");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfAddSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addSource");
        final int _columnIndexOfOperatorUserID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "operatorUserID");
        final int _columnIndexOfEx = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ex");
        final int _columnIndexOfFriendUserJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "friendUserJson");
        final int _columnIndexOfIsCompanionPartner = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCompanionPartner");
        final int _columnIndexOfId2Verified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id2Verified");
        final int _columnIndexOfFriendshipStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "friendshipStatus");
        final int _columnIndexOfLastUpdated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastUpdated");
        final FriendEntity _result;
        // A single step is enough here: true means a matching row exists, and false means there is
        // none.
        if (_stmt.step()) {
          final String _tmpUserID;
          if (_stmt.isNull(_columnIndexOfUserID)) {
            _tmpUserID = null;
          } else {
            _tmpUserID = _stmt.getText(_columnIndexOfUserID);
          }
          final String _tmpOwnerUserID;
          if (_stmt.isNull(_columnIndexOfOwnerUserID)) {
            _tmpOwnerUserID = null;
          } else {
            _tmpOwnerUserID = _stmt.getText(_columnIndexOfOwnerUserID);
          }
          final String _tmpRemark;
          if (_stmt.isNull(_columnIndexOfRemark)) {
            _tmpRemark = null;
          } else {
            _tmpRemark = _stmt.getText(_columnIndexOfRemark);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime);
          final int _tmpAddSource;
          _tmpAddSource = (int) (_stmt.getLong(_columnIndexOfAddSource));
          final String _tmpOperatorUserID;
          if (_stmt.isNull(_columnIndexOfOperatorUserID)) {
            _tmpOperatorUserID = null;
          } else {
            _tmpOperatorUserID = _stmt.getText(_columnIndexOfOperatorUserID);
          }
          final String _tmpEx;
          if (_stmt.isNull(_columnIndexOfEx)) {
            _tmpEx = null;
          } else {
            _tmpEx = _stmt.getText(_columnIndexOfEx);
          }
          final String _tmpFriendUserJson;
          if (_stmt.isNull(_columnIndexOfFriendUserJson)) {
            _tmpFriendUserJson = null;
          } else {
            _tmpFriendUserJson = _stmt.getText(_columnIndexOfFriendUserJson);
          }
          final boolean _tmpIsCompanionPartner;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCompanionPartner));
          _tmpIsCompanionPartner = _tmp != 0;
          final boolean _tmpId2Verified;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfId2Verified));
          _tmpId2Verified = _tmp_1 != 0;
          final boolean _tmpFriendshipStatus;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfFriendshipStatus));
          _tmpFriendshipStatus = _tmp_2 != 0;
          final long _tmpLastUpdated;
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated);
          _result = new FriendEntity(_tmpUserID,_tmpOwnerUserID,_tmpRemark,_tmpCreateTime,_tmpAddSource,_tmpOperatorUserID,_tmpEx,_tmpFriendUserJson,_tmpIsCompanionPartner,_tmpId2Verified,_tmpFriendshipStatus,_tmpLastUpdated);
        } else {
          // A missing friend is reported as null rather than as an exception, so callers must
          // check the result.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteAllFriends(final Continuation<? super Unit> $completion) {
    // There is no WHERE clause, so every row in the table is removed in one statement.
    final String _sql = "DELETE FROM friends";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A DELETE returns no rows, so one step runs it to completion and its return value is
        // ignored.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteFriendByUserID(final String userID,
      final Continuation<? super Unit> $completion) {
    // Has the same effect as deleteFriend but needs only the id, so callers can delete without
    // building an entity.
    final String _sql = "DELETE FROM friends WHERE userID = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // As in getFriendByUserID, a null userID binds NULL, which matches no row, so nothing is
        // deleted.
        if (userID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userID);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // An empty list tells Room this DAO needs no type converters, since every column maps to a
    // String, int, long or boolean handled directly above.
    return Collections.emptyList();
  }
}
