package com.quasatro.youbo.network

/** 我发布的陪玩列表 data */
data class CompanionMyNoteListData(
  val list: List<CompanionMyNoteItem> = emptyList(),
  val total: Long = 0L
)
