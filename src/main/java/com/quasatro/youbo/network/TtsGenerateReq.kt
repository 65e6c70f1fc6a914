package com.quasatro.youbo.network

/** 文本转语音请求，Body: { text, voice?, format? } */
data class TtsGenerateReq(
    val text: String,
    val voice: String? = null,
    val format: String? = null,
)
