package com.quasatro.youbo.network

/** 搜索词 data */
data class SearchWordsData(
    val words: List<String> = emptyList(),
)
