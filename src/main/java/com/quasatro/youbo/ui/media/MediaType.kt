package com.quasatro.youbo.ui.media

/**
 * 媒体类型
 */
enum class MediaType { IMAGE, VIDEO, GIF }
