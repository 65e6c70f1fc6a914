package com.quasatro.youbo.network

/** 文本翻译：data 为对象 { text, translated } */
data class TranslateTextData(
    val text: String,
    val translated: String,
)
