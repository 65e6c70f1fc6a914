package com.quasatro.youbo.network

/**
 * 录音转文字
 */
data class AudioToTextReq(val audioUrl: String) {}
