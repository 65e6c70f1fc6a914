/*
 * Stores, reads and removes conversation rows in the SQLite table conversations through Room,
 * turning each row into a ConversationEntity with seventeen fields. Writes go through
 * DBUtil.performSuspending as suspend calls inside a transaction. One-shot reads run read-only
 * without one, and a Flow variant re-runs the list query whenever the conversations table changes.
 * Each SELECT looks up its columns by name, then copies every row field by field into a new
 * entity, keeping text columns nullable and reading the two flag columns as nonzero-is-true. The
 * column order of the insert SQL, its bind positions and the entity constructor order must all
 * stay in step.
 */
package com.quasatro.youbo.db;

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
public final class ConversationDao_Impl implements ConversationDao {
  // Database handed to every DBUtil and FlowUtil call; those calls supply the connection each
  // lambda receives, so no method here opens or holds a connection itself.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by both insert methods; it pairs the INSERT OR
  // REPLACE text from createQuery with bind, which fills the placeholders from one entity.
  private final EntityInsertAdapter<ConversationEntity> __insertAdapterOfConversationEntity;

  // Only stores the database and builds the insert adapter; no SQL runs until a DAO method is
  // called.
  public ConversationDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfConversationEntity = new EntityInsertAdapter<ConversationEntity>() {
      @Override
      protected String createQuery() {
        // Seventeen columns and seventeen placeholders, matched by position to the bind calls
        // below. Under INSERT OR REPLACE, a new row that clashes with an existing row on a primary
        // key or unique constraint deletes that row first. Inserting a conversation that is
        // already stored therefore overwrites all of its columns instead of failing.
        return "INSERT OR REPLACE INTO `conversations` (`conversationID`,`conversationType`,`userID`,`groupID`,`showName`,`faceURL`,`latestMsg`,`latestMsgSendTime`,`unreadCount`,`draftText`,`isPinned`,`recvMsgOpt`,`groupAtType`,`isPrivateChat`,`burnDuration`,`ex`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 17 in the same order as the column list in createQuery; adding or
      // moving a column means changing both, plus the three readers further down. String getters
      // that return null are bound as SQL NULL rather than passed to bindText.
      @Override
      protected void bind(final SQLiteStatement statement,
          final ConversationEntity entity) {
        if (entity.getConversationID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getConversationID());
        }
        // Numeric fields have no null branch: their values are bound directly with bindLong.
        statement.bindLong(2, entity.getConversationType());
        if (entity.getUserID() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getUserID());
        }
        if (entity.getGroupID() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getGroupID());
        }
        if (entity.getShowName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getShowName());
        }
        if (entity.getFaceURL() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getFaceURL());
        }
        if (entity.getLatestMsg() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getLatestMsg());
        }
        // Both time fields are stored as full 64-bit integers and read back with getLong without
        // narrowing.
        statement.bindLong(8, entity.getLatestMsgSendTime());
        statement.bindLong(9, entity.getUnreadCount());
        if (entity.getDraftText() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getDraftText());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // readers turn any nonzero value back into true.
        final int _tmp = entity.isPinned() ? 1 : 0;
        statement.bindLong(11, _tmp);
        statement.bindLong(12, entity.getRecvMsgOpt());
        statement.bindLong(13, entity.getGroupAtType());
        final int _tmp_1 = entity.isPrivateChat() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        statement.bindLong(15, entity.getBurnDuration());
        if (entity.getEx() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getEx());
        }
        // updateTime is the seventeenth and last placeholder, the same column that
        // updateConversationTime rewrites on its own.
        statement.bindLong(17, entity.getUpdateTime());
      }
    };
  }

  // Suspends until the single row is written; the Object return follows the coroutine calling
  // convention, carrying either Unit or the suspension marker.
  @Override
  public Object insertConversation(final ConversationEntity conversation,
      final Continuation<? super Unit> $completion) {
    // Rejects a null entity at once, before any database work is scheduled, so nothing is written
    // and no transaction starts.
    if (conversation == null) throw new NullPointerException();
    // The false and true flags ask for a writable connection and a transaction around the lambda,
    // so the insert commits only if the lambda returns normally.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfConversationEntity.insert(_connection, conversation);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Writes a whole list in one call; an empty list still opens the transaction but inserts
  // nothing.
  @Override
  public Object insertConversations(final List<ConversationEntity> conversations,
      final Continuation<? super Unit> $completion) {
    if (conversations == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Each element goes through the same replace rule inside the single transaction opened
      // above, so if one insert throws, the rows written before it are rolled back too. When two
      // entities in the list clash on a key, the later one is the one left stored.
      __insertAdapterOfConversationEntity.insert(_connection, conversations);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Returns every stored conversation as a fresh list, empty rather than null when the table has
  // no rows. Its row mapping is the same as in getAllConversationsFlow and getConversationById, so
  // a schema change has to be made in all three.
  @Override
  public Object getAllConversations(
      final Continuation<? super List<ConversationEntity>> $completion) {
    // Pinned rows sort first because a pinned flag is stored as 1; within each group, the newest
    // latestMsgSendTime comes first. For rows (pinned 0, time 500), (pinned 1, time 100) and
    // (pinned 1, time 300), the order is (1, 300), (1, 100), (0, 500).
    final String _sql = "SELECT * FROM conversations ORDER BY isPinned DESC, latestMsgSendTime DESC";
    // Read-only and without a transaction, the reverse of the flags used by the writes.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are resolved by name once, before the row loop. getColumnIndexOrThrow
        // throws if the result set lacks any of these names, so SELECT * works only while the
        // table keeps all seventeen columns.
        final int _columnIndexOfConversationID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conversationID");
        final int _columnIndexOfConversationType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conversationType");
        final int _columnIndexOfUserID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userID");
        final int _columnIndexOfGroupID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupID");
        final int _columnIndexOfShowName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "showName");
        final int _columnIndexOfFaceURL = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "faceURL");
        final int _columnIndexOfLatestMsg = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latestMsg");
        final int _columnIndexOfLatestMsgSendTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latestMsgSendTime");
        final int _columnIndexOfUnreadCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "unreadCount");
        final int _columnIndexOfDraftText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "draftText");
        final int _columnIndexOfIsPinned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPinned");
        final int _columnIndexOfRecvMsgOpt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recvMsgOpt");
        final int _columnIndexOfGroupAtType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupAtType");
        final int _columnIndexOfIsPrivateChat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPrivateChat");
        final int _columnIndexOfBurnDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "burnDuration");
        final int _columnIndexOfEx = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ex");
        final int _columnIndexOfUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateTime");
        final List<ConversationEntity> _result = new ArrayList<ConversationEntity>();
        // step advances one row per call and returns false after the last, so the loop visits each
        // row once and goes straight to the return when there are none.
        while (_stmt.step()) {
          final ConversationEntity _item;
          final String _tmpConversationID;
          if (_stmt.isNull(_columnIndexOfConversationID)) {
            _tmpConversationID = null;
          } else {
            _tmpConversationID = _stmt.getText(_columnIndexOfConversationID);
          }
          final int _tmpConversationType;
          // Integers come back as long and are narrowed to int, which keeps only the low 32 bits;
          // a stored 4294967297 would read as 1. The same applies to unreadCount, recvMsgOpt,
          // groupAtType and burnDuration, while the two time columns stay long.
          _tmpConversationType = (int) (_stmt.getLong(_columnIndexOfConversationType));
          final String _tmpUserID;
          if (_stmt.isNull(_columnIndexOfUserID)) {
            _tmpUserID = null;
          } else {
            _tmpUserID = _stmt.getText(_columnIndexOfUserID);
          }
          final String _tmpGroupID;
          if (_stmt.isNull(_columnIndexOfGroupID)) {
            _tmpGroupID = null;
          } else {
            _tmpGroupID = _stmt.getText(_columnIndexOfGroupID);
          }
          final String _tmpShowName;
          if (_stmt.isNull(_columnIndexOfShowName)) {
            _tmpShowName = null;
          } else {
            _tmpShowName = _stmt.getText(_columnIndexOfShowName);
          }
          final String _tmpFaceURL;
          if (_stmt.isNull(_columnIndexOfFaceURL)) {
            _tmpFaceURL = null;
          } else {
            _tmpFaceURL = _stmt.getText(_columnIndexOfFaceURL);
          }
          final String _tmpLatestMsg;
          if (_stmt.isNull(_columnIndexOfLatestMsg)) {
            _tmpLatestMsg = null;
          } else {
            _tmpLatestMsg = _stmt.getText(_columnIndexOfLatestMsg);
          }
          final long _tmpLatestMsgSendTime;
          _tmpLatestMsgSendTime = _stmt.getLong(_columnIndexOfLatestMsgSendTime);
          final int _tmpUnreadCount;
          _tmpUnreadCount = (int) (_stmt.getLong(_columnIndexOfUnreadCount));
          final String _tmpDraftText;
          if (_stmt.isNull(_columnIndexOfDraftText)) {
            _tmpDraftText = null;
          } else {
            _tmpDraftText = _stmt.getText(_columnIndexOfDraftText);
          }
          final boolean _tmpIsPinned;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsPinned));
          // Any nonzero stored value reads as pinned, so 2 or -1 give true just as 1 does; only 0
          // gives false.
          _tmpIsPinned = _tmp != 0;
          final int _tmpRecvMsgOpt;
          _tmpRecvMsgOpt = (int) (_stmt.getLong(_columnIndexOfRecvMsgOpt));
          final int _tmpGroupAtType;
          _tmpGroupAtType = (int) (_stmt.getLong(_columnIndexOfGroupAtType));
          final boolean _tmpIsPrivateChat;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsPrivateChat));
          _tmpIsPrivateChat = _tmp_1 != 0;
          final int _tmpBurnDuration;
          _tmpBurnDuration = (int) (_stmt.getLong(_columnIndexOfBurnDuration));
          final String _tmpEx;
          if (_stmt.isNull(_columnIndexOfEx)) {
            _tmpEx = null;
          } else {
            _tmpEx = _stmt.getText(_columnIndexOfEx);
          }
          final long _tmpUpdateTime;
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime);
          // Arguments go in the constructor's positional order, which matches the column order of
          // the insert SQL. Swapping two fields of the same type here would still compile and
          // would mix up their values.
          _item = new ConversationEntity(_tmpConversationID,_tmpConversationType,_tmpUserID,_tmpGroupID,_tmpShowName,_tmpFaceURL,_tmpLatestMsg,_tmpLatestMsgSendTime,_tmpUnreadCount,_tmpDraftText,_tmpIsPinned,_tmpRecvMsgOpt,_tmpGroupAtType,_tmpIsPrivateChat,_tmpBurnDuration,_tmpEx,_tmpUpdateTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or row read
        // throws.
        _stmt.close();
      }
    }, $completion);
  }

  // Unlike the suspend reader, this method returns a Flow and does no work on the call itself; the
  // query runs when the Flow is collected.
  @Override
  public Flow<List<ConversationEntity>> getAllConversationsFlow() {
    final String _sql = "SELECT * FROM conversations ORDER BY isPinned DESC, latestMsgSendTime DESC";
    // The false asks for no transaction around each run. The table name list makes the query
    // re-run and emit a fresh list after each change to conversations, including changes made by
    // the write methods of this class.
    return FlowUtil.createFlow(__db, false, new String[] {"conversations"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfConversationID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conversationID");
        final int _columnIndexOfConversationType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conversationType");
        final int _columnIndexOfUserID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userID");
        final int _columnIndexOfGroupID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupID");
        final int _columnIndexOfShowName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "showName");
        final int _columnIndexOfFaceURL = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "faceURL");
        final int _columnIndexOfLatestMsg = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latestMsg");
        final int _columnIndexOfLatestMsgSendTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latestMsgSendTime");
        final int _columnIndexOfUnreadCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "unreadCount");
        final int _columnIndexOfDraftText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "draftText");
        final int _columnIndexOfIsPinned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPinned");
        final int _columnIndexOfRecvMsgOpt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recvMsgOpt");
        final int _columnIndexOfGroupAtType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupAtType");
        final int _columnIndexOfIsPrivateChat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPrivateChat");
        final int _columnIndexOfBurnDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "burnDuration");
        final int _columnIndexOfEx = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ex");
        final int _columnIndexOfUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateTime");
        final List<ConversationEntity> _result = new ArrayList<ConversationEntity>();
        while (_stmt.step()) {
          final ConversationEntity _item;
          final String _tmpConversationID;
          if (_stmt.isNull(_columnIndexOfConversationID)) {
            _tmpConversationID = null;
          } else {
            _tmpConversationID = _stmt.getText(_columnIndexOfConversationID);
          }
          final int _tmpConversationType;
          _tmpConversationType = (int) (_stmt.getLong(_columnIndexOfConversationType));
          final String _tmpUserID;
          if (_stmt.isNull(_columnIndexOfUserID)) {
            _tmpUserID = null;
          } else {
            _tmpUserID = _stmt.getText(_columnIndexOfUserID);
          }
          final String _tmpGroupID;
          if (_stmt.isNull(_columnIndexOfGroupID)) {
            _tmpGroupID = null;
          } else {
            _tmpGroupID = _stmt.getText(_columnIndexOfGroupID);
          }
          final String _tmpShowName;
          if (_stmt.isNull(_columnIndexOfShowName)) {
            _tmpShowName = null;
          } else {
            _tmpShowName = _stmt.getText(_columnIndexOfShowName);
          }
          final String _tmpFaceURL;
          if (_stmt.isNull(_columnIndexOfFaceURL)) {
            _tmpFaceURL = null;
          } else {
            _tmpFaceURL = _stmt.getText(_columnIndexOfFaceURL);
          }
          final String _tmpLatestMsg;
          if (_stmt.isNull(_columnIndexOfLatestMsg)) {
            _tmpLatestMsg = null;
          } else {
            _tmpLatestMsg = _stmt.getText(_columnIndexOfLatestMsg);
          }
          final long _tmpLatestMsgSendTime;
          _tmpLatestMsgSendTime = _stmt.getLong(_columnIndexOfLatestMsgSendTime);
          final int _tmpUnreadCount;
          _tmpUnreadCount = (int) (_stmt.getLong(_columnIndexOfUnreadCount));
          final String _tmpDraftText;
          if (_stmt.isNull(_columnIndexOfDraftText)) {
            _tmpDraftText = null;
          } else {
            _tmpDraftText = _stmt.getText(_columnIndexOfDraftText);
          }
          final boolean _tmpIsPinned;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsPinned));
          _tmpIsPinned = _tmp != 0;
          final int _tmpRecvMsgOpt;
          _tmpRecvMsgOpt = (int) (_stmt.getLong(_columnIndexOfRecvMsgOpt));
          final int _tmpGroupAtType;
          _tmpGroupAtType = (int) (_stmt.getLong(_columnIndexOfGroupAtType));
          final boolean _tmpIsPrivateChat;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsPrivateChat));
          _tmpIsPrivateChat = _tmp_1 != 0;
          final int _tmpBurnDuration;
          _tmpBurnDuration = (int) (_stmt.getLong(_columnIndexOfBurnDuration));
          final String _tmpEx;
          if (_stmt.isNull(_columnIndexOfEx)) {
            _tmpEx = null;
          } else {
            _tmpEx = _stmt.getText(_columnIndexOfEx);
          }
          final long _tmpUpdateTime;
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime);
          _item = new ConversationEntity(_tmpConversationID,_tmpConversationType,_tmpUserID,_tmpGroupID,_tmpShowName,_tmpFaceURL,_tmpLatestMsg,_tmpLatestMsgSendTime,_tmpUnreadCount,_tmpDraftText,_tmpIsPinned,_tmpRecvMsgOpt,_tmpGroupAtType,_tmpIsPrivateChat,_tmpBurnDuration,_tmpEx,_tmpUpdateTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Looks up one conversation by id and returns it, or null when no row matches.
  @Override
  public Object getConversationById(final String conversationID,
      final Continuation<? super ConversationEntity> $completion) {
    final String _sql = "SELECT * FROM conversations WHERE conversationID = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null id binds SQL NULL, and since conversationID = NULL is never true in SQL, such a
        // call always returns null.
        if (conversationID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, conversationID);
        }
        final int _columnIndexOfConversationID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conversationID");
        final int _columnIndexOfConversationType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conversationType");
        final int _columnIndexOfUserID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userID");
        final int _columnIndexOfGroupID = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupID");
        final int _columnIndexOfShowName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "showName");
        final int _columnIndexOfFaceURL = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "faceURL");
        final int _columnIndexOfLatestMsg = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latestMsg");
        final int _columnIndexOfLatestMsgSendTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latestMsgSendTime");
        final int _columnIndexOfUnreadCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "unreadCount");
        final int _columnIndexOfDraftText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "draftText");
        final int _columnIndexOfIsPinned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPinned");
        final int _columnIndexOfRecvMsgOpt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recvMsgOpt");
        final int _columnIndexOfGroupAtType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupAtType");
        final int _columnIndexOfIsPrivateChat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPrivateChat");
        final int _columnIndexOfBurnDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "burnDuration");
        final int _columnIndexOfEx = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ex");
        final int _columnIndexOfUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateTime");
        final ConversationEntity _result;
        // Only the first row is read; if more than one row shared the id, the rest would be
        // ignored, and with no ORDER BY, SQLite decides which row comes first.
        if (_stmt.step()) {
          final String _tmpConversationID;
          if (_stmt.isNull(_columnIndexOfConversationID)) {
            _tmpConversationID = null;
          } else {
            _tmpConversationID = _stmt.getText(_columnIndexOfConversationID);
          }
          final int _tmpConversationType;
          _tmpConversationType = (int) (_stmt.getLong(_columnIndexOfConversationType));
          final String _tmpUserID;
          if (_stmt.isNull(_columnIndexOfUserID)) {
            _tmpUserID = null;
          } else {
            _tmpUserID = _stmt.getText(_columnIndexOfUserID);
          }
          final String _tmpGroupID;
          if (_stmt.isNull(_columnIndexOfGroupID)) {
            _tmpGroupID = null;
          } else {
            _tmpGroupID = _stmt.getText(_columnIndexOfGroupID);
          }
          final String _tmpShowName;
          if (_stmt.isNull(_columnIndexOfShowName)) {
            _tmpShowName = null;
          } else {
            _tmpShowName = _stmt.getText(_columnIndexOfShowName);
          }
          final String _tmpFaceURL;
          if (_stmt.isNull(_columnIndexOfFaceURL)) {
            _tmpFaceURL = null;
          } else {
            _tmpFaceURL = _stmt.getText(_columnIndexOfFaceURL);
          }
          final String _tmpLatestMsg;
          if (_stmt.isNull(_columnIndexOfLatestMsg)) {
            _tmpLatestMsg = null;
          } else {
            _tmpLatestMsg = _stmt.getText(_columnIndexOfLatestMsg);
          }
          final long _tmpLatestMsgSendTime;
          _tmpLatestMsgSendTime = _stmt.getLong(_columnIndexOfLatestMsgSendTime);
          final int _tmpUnreadCount;
          _tmpUnreadCount = (int) (_stmt.getLong(_columnIndexOfUnreadCount));
          final String _tmpDraftText;
          if (_stmt.isNull(_columnIndexOfDraftText)) {
            _tmpDraftText = null;
          } else {
            _tmpDraftText = _stmt.getText(_columnIndexOfDraftText);
          }
          final boolean _tmpIsPinned;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsPinned));
          _tmpIsPinned = _tmp != 0;
          final int _tmpRecvMsgOpt;
          _tmpRecvMsgOpt = (int) (_stmt.getLong(_columnIndexOfRecvMsgOpt));
          final int _tmpGroupAtType;
          _tmpGroupAtType = (int) (_stmt.getLong(_columnIndexOfGroupAtType));
          final boolean _tmpIsPrivateChat;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsPrivateChat));
          _tmpIsPrivateChat = _tmp_1 != 0;
          final int _tmpBurnDuration;
          _tmpBurnDuration = (int) (_stmt.getLong(_columnIndexOfBurnDuration));
          final String _tmpEx;
          if (_stmt.isNull(_columnIndexOfEx)) {
            _tmpEx = null;
          } else {
            _tmpEx = _stmt.getText(_columnIndexOfEx);
          }
          final long _tmpUpdateTime;
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime);
          _result = new ConversationEntity(_tmpConversationID,_tmpConversationType,_tmpUserID,_tmpGroupID,_tmpShowName,_tmpFaceURL,_tmpLatestMsg,_tmpLatestMsgSendTime,_tmpUnreadCount,_tmpDraftText,_tmpIsPinned,_tmpRecvMsgOpt,_tmpGroupAtType,_tmpIsPrivateChat,_tmpBurnDuration,_tmpEx,_tmpUpdateTime);
        } else {
          // No matching row leaves the result null instead of throwing, so callers must check for
          // it.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes every row in one statement inside a write transaction; on an empty table it simply
  // changes nothing.
  @Override
  public Object deleteAllConversations(final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM conversations";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A DELETE returns no rows, so one step is enough to run it to completion.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Deletes only rows whose conversationID equals the argument; a null id binds NULL and so
  // matches no row, and an unknown id is not an error.
  @Override
  public Object deleteConversation(final String conversationID,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM conversations WHERE conversationID = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (conversationID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, conversationID);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Changes only the updateTime column of the matching row and leaves latestMsgSendTime, and so
  // the list order, untouched. An unknown or null id changes nothing and raises no error.
  @Override
  public Object updateConversationTime(final String conversationID, final long updateTime,
      final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE conversations SET updateTime = ? WHERE conversationID = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Placeholder 1 is the new time and placeholder 2 the id, the order they appear in the SQL
        // text. Swapping them would write the id into updateTime and match rows against the time.
        _stmt.bindLong(_argIndex, updateTime);
        _argIndex = 2;
        if (conversationID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, conversationID);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns an empty list because every column maps to a String, int, long or boolean handled
  // directly by the code above, so no type converter has to be registered for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
