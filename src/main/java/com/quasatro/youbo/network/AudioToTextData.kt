package com.quasatro.youbo.network

/** 语音转文字结果（app/user/audioToText） */
data class AudioToTextData(val text: String? = null)
