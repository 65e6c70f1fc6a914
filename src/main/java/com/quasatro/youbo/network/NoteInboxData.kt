package com.quasatro.youbo.network

// Replies and body of the note inbox endpoints in UserApi (app/user/note/inbox*). No screen of the
// app reads them yet, so they hold no fields; Gson fills what a later reader declares.

class NoteInboxListData

class NoteInboxUnreadData

class NoteInboxReadBody

class NoteInboxReadResult
