package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * TTS 生成音频返回。
 * 音频地址与时长各有多种字段名，均可为空。
 */
data class TtsGenerateData(
    @SerializedName("audioUrl") val audioUrl: String? = null,
    @SerializedName("audio_url") val audioUrlSnake: String? = null,
    @SerializedName("url") val url: String? = null,
    val duration: Long? = null,
    @SerializedName("duration_ms") val durationMs: Long? = null,
    @SerializedName("durationSeconds") val durationSeconds: Long? = null,
    @SerializedName("duration_sec") val durationSec: Long? = null,
)
