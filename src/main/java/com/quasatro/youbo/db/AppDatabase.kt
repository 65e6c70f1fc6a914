/*
 * Provides one Room database per process for the friend and conversation caches, through a
 * hand-written subclass that creates the two tables, hands out the DAOs and registers both tables
 * with Room's invalidation tracker. getDatabase builds the database on first use; after that, Room
 * calls the open delegate to create, drop or check the tables. onValidateSchema always passes, so
 * nothing at open time confirms that the CREATE statements here match what the DAO implementations
 * expect.
 */
package com.quasatro.youbo.db

import android.content.Context
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * The app's local cache database (friends and the conversation list). Room's annotation processor
 * is not run in this build, so [AppDatabaseImpl] below is what it would generate: the schema and
 * the DAO instances (FriendDao_Impl, ConversationDao_Impl).
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun friendDao(): FriendDao

    abstract fun conversationDao(): ConversationDao

    companion object {
        private const val DB_NAME = "youbo_cache.db"

        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Double-checked locking: the volatile field is read once without the lock and again
         * inside it, so only one thread builds the database. The application context keeps the
         * singleton from holding an Activity. With destructive fallback, a VERSION change that has
         * no migration drops the tables and recreates them empty.
         */
        fun getDatabase(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, DB_NAME) { AppDatabaseImpl() }
                .fallbackToDestructiveMigration(true)
                .build()
                .also { instance = it }
        }
    }
}

private class AppDatabaseImpl : AppDatabase() {
    /**
     * Lazy, so each DAO is created on first request and the same instance is returned after that.
     */
    private val friendDao by lazy { FriendDao_Impl(this) }
    private val conversationDao by lazy { ConversationDao_Impl(this) }

    override fun friendDao(): FriendDao = friendDao

    override fun conversationDao(): ConversationDao = conversationDao

    /**
     * Both identity hashes are the fixed IDENTITY string, which Room compares with the hash
     * written to room_master_table below.
     */
    override fun createOpenDelegate(): RoomOpenDelegate = object : RoomOpenDelegate(VERSION, IDENTITY, IDENTITY) {
        override fun createAllTables(connection: SQLiteConnection) {
            connection.execSQL(
                "CREATE TABLE IF NOT EXISTS `friends` (`userID` TEXT NOT NULL, `ownerUserID` TEXT NOT NULL, " +
                    "`remark` TEXT NOT NULL, `createTime` INTEGER NOT NULL, `addSource` INTEGER NOT NULL, " +
                    "`operatorUserID` TEXT NOT NULL, `ex` TEXT NOT NULL, `friendUserJson` TEXT NOT NULL, " +
                    "`isCompanionPartner` INTEGER NOT NULL, `id2Verified` INTEGER NOT NULL, " +
                    "`friendshipStatus` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`userID`))"
            )
            connection.execSQL(
                "CREATE TABLE IF NOT EXISTS `conversations` (`conversationID` TEXT NOT NULL, " +
                    "`conversationType` INTEGER NOT NULL, `userID` TEXT, `groupID` TEXT, `showName` TEXT, " +
                    "`faceURL` TEXT, `latestMsg` TEXT, `latestMsgSendTime` INTEGER NOT NULL, " +
                    "`unreadCount` INTEGER NOT NULL, `draftText` TEXT, `isPinned` INTEGER NOT NULL, " +
                    "`recvMsgOpt` INTEGER NOT NULL, `groupAtType` INTEGER NOT NULL, `isPrivateChat` INTEGER NOT NULL, " +
                    "`burnDuration` INTEGER NOT NULL, `ex` TEXT, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`conversationID`))"
            )
            // Room reads row 42 of this table at open to compare identity hashes. Changing
            // IDENTITY without changing VERSION therefore leaves a stored hash that no longer
            // matches.
            connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY')")
        }

        override fun dropAllTables(connection: SQLiteConnection) {
            connection.execSQL("DROP TABLE IF EXISTS `friends`")
            connection.execSQL("DROP TABLE IF EXISTS `conversations`")
        }

        override fun onCreate(connection: SQLiteConnection) {}

        // Starts change tracking for the tables named in createInvalidationTracker, so observers
        // are told when those tables are written.
        override fun onOpen(connection: SQLiteConnection) {
            internalInitInvalidationTracker(connection)
        }

        override fun onPreMigrate(connection: SQLiteConnection) {}

        override fun onPostMigrate(connection: SQLiteConnection) {}

        // Always reports success, so a table whose columns differ from the statements above is not
        // detected here.
        override fun onValidateSchema(connection: SQLiteConnection) = ValidationResult(true, null)
    }

    /**
     * These names must match the created tables exactly, or writes to those tables will not reach
     * observers.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, emptyMap(), emptyMap(), "friends", "conversations")

    override fun clearAllTables() {
        // The false means there are no foreign keys to handle. Both tables are emptied but not
        // dropped.
        performClear(false, "friends", "conversations")
    }

    companion object {
        const val VERSION = 1
        const val IDENTITY = "youbo-cache-friends-conversations-v1"
    }
}
