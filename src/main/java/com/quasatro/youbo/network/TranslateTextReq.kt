package com.quasatro.youbo.network

/** 文本翻译请求，Body: { text, targetLanguage } */
data class TranslateTextReq(
    val text: String,
    val targetLanguage: String,
)
