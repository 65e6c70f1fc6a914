/*
 * Lets the screen owning the media pager receive taps and long presses from pages and supply
 * per-page settings. Five members must be implemented. The rest default to no looping, no seek
 * restriction, zoom not disabled, the built-in progress bar and no progress persistence.
 */
package com.quasatro.youbo.ui.media

/**
 * 媒体浏览分页的宿主需实现，用于与 [MediaFragment] 联动。
 */
interface MediaPagerHost {
    fun onMediaPhotoSingleTap(mediaItem: MediaItem)
    fun onMediaPhotoLongPress()
    fun onMediaVideoSingleTap()
    fun onMediaVideoLongPress()

    fun shouldLoopVideoPlayback(): Boolean = false

    /**
     * 视频播完后由宿主自行处理（默认空实现）
     */
    fun onMediaVideoPlaybackEnded() {}

    fun mediaAdjacentPreloadContext(): Pair<Int, List<MediaItem>>?

    fun shouldRestrictPlayerSeekForPager(): Boolean = false

    fun shouldDisablePhotoZoomForPager(): Boolean = false

    /** 为 true 时使用自定义进度条，而非 PlayerView 内置进度条 */
    fun shouldUseCustomVideoProgressBar(): Boolean = false

    /**
     * 视频播放位置持久化的键，默认不持久化。
     */
    fun videoProgressPersistenceKey(mediaItem: MediaItem): String? = null
}
