/*
 * Decides whether OpenIM picture, voice and video messages are past a 90-day cloud retention
 * window and, if so, whether a usable local copy still exists, so callers can skip cloud downloads
 * or thumbnails and show a per-type expiry hint. Expiry is measured from the message send time.
 * Local copies are looked for in order: a caller-supplied map keyed by clientMsgID, the message's
 * own local path fields, and for http URLs the video or audio cache managers. Every local check
 * goes through isLocalPathAvailable, which needs an existing, non-empty regular file. The object
 * holds no mutable state.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.net.Uri
import io.openim.android.sdk.models.Message
import java.io.File

/**
 * OpenIM 云服：图片/语音/视频保留 90 天，过期不自动下载
 */
object CloudMediaRetention {

    const val RETENTION_DAYS = 90

    /**
     * 90 days × 86,400,000 ms = 7,776,000,000 ms; converting to Long before multiplying keeps the
     * product out of Int range, which ends near 2.1 billion.
     */
    private val retentionMs = RETENTION_DAYS.toLong() * 24 * 60 * 60 * 1000

    /** OpenIM [MessageType.PICTURE_MESSAGE] */
    private const val TYPE_PICTURE = 102

    /** OpenIM [MessageType.VOICE_MESSAGE] */
    private const val TYPE_VOICE = 103

    /** OpenIM [MessageType.VIDEO_MESSAGE] */
    private const val TYPE_VIDEO = 104

    const val EXPIRED_HINT_IMAGE = "图片已过期"
    const val EXPIRED_HINT_AUDIO = "语音已过期"
    const val EXPIRED_HINT_VIDEO = "视频已过期"

    /** 通用兜底 */
    const val EXPIRED_HINT = EXPIRED_HINT_IMAGE

    /**
     * A null message falls back to the picture type, so it gets the image hint.
     */
    fun expiredHintFor(message: Message?): String =
        expiredHintFor(message?.contentType ?: TYPE_PICTURE)

    /**
     * Unknown content types, such as a text message, also get the image hint.
     */
    fun expiredHintFor(contentType: Int): String =
        when (contentType) {
            TYPE_PICTURE -> EXPIRED_HINT_IMAGE
            TYPE_VOICE -> EXPIRED_HINT_AUDIO
            TYPE_VIDEO -> EXPIRED_HINT_VIDEO
            else -> EXPIRED_HINT_IMAGE
        }

    fun expiredHintForMediaType(isVideo: Boolean): String =
        if (isVideo) EXPIRED_HINT_VIDEO else EXPIRED_HINT_IMAGE

    fun isExpired(sendTimeMs: Long): Boolean {
        // A missing or non-positive send time counts as not expired, so media of unknown age is
        // never blocked.
        if (sendTimeMs <= 0L) return false
        // Strictly greater: a message sent exactly 90 days ago is still within retention.
        return System.currentTimeMillis() - sendTimeMs > retentionMs
    }

    fun isExpired(message: Message?): Boolean =
        isExpired(message?.sendTime ?: 0L)

    fun isLocalPathAvailable(path: String?): Boolean {
        // Null and blank input both become empty and return false.
        val raw = path?.trim().orEmpty()
        if (raw.isEmpty()) return false
        val resolved = if (raw.startsWith("file://")) {
            try {
                Uri.parse(raw).path ?: raw.removePrefix("file://")
            } catch (_: Exception) {
                raw.removePrefix("file://")
            }
        } else {
            raw
        }
        return try {
            val f = File(resolved)
            // Zero-byte files count as unavailable, so an empty placeholder is not treated as a
            // local copy.
            f.exists() && f.isFile && f.length() > 0L
        } catch (_: Exception) {
            false
        }
    }

    /** 图片本地可用：clientMsgID 缓存 / 消息内本地字段（不注册监听） */
    fun hasLocalPicture(
        message: Message,
        localMediaPathMap: Map<String, String>? = null
    ): Boolean {
        val cid = message.clientMsgID
        // The clientMsgID map is checked first, then the picture element's sourcePath, then its
        // URL.
        if (!cid.isNullOrEmpty() && isLocalPathAvailable(localMediaPathMap?.get(cid))) return true
        val pic = message.pictureElem ?: return false
        if (isLocalPathAvailable(pic.sourcePath)) return true
        val url = pic.sourcePicture?.url
        return !url.isNullOrEmpty() && !url.startsWith("http") && isLocalPathAvailable(url)
    }

    fun hasLocalVideo(
        context: Context,
        message: Message,
        localMediaPathMap: Map<String, String>? = null
    ): Boolean {
        val cid = message.clientMsgID
        if (!cid.isNullOrEmpty() && isLocalPathAvailable(localMediaPathMap?.get(cid))) return true
        val video = message.videoElem ?: return false
        if (isLocalPathAvailable(video.videoPath)) return true
        val url = video.videoUrl?.trim().orEmpty()
        // For http URLs the video cache manager supplies the cached file path, which must still
        // exist and be non-empty.
        return url.startsWith("http") &&
            isLocalPathAvailable(VideoCacheManager.getInstance(context).getCachedVideoPath(url))
    }

    fun hasLocalVideoSnapshot(
        message: Message,
        localMediaPathMap: Map<String, String>? = null
    ): Boolean {
        val cid = message.clientMsgID
        if (!cid.isNullOrEmpty() && isLocalPathAvailable(localMediaPathMap?.get(cid))) return true
        val video = message.videoElem ?: return false
        // snapshotPath is tried before snapshotUrl, and, as with pictures, a remote snapshot URL
        // never counts.
        if (isLocalPathAvailable(video.snapshotPath)) return true
        val snap = video.snapshotUrl
        return !snap.isNullOrEmpty() && !snap.startsWith("http") && isLocalPathAvailable(snap)
    }

    /**
     * No clientMsgID map is consulted here; the order is soundPath, a non-http sourceUrl, then the
     * audio player's cache for an http sourceUrl.
     */
    fun hasLocalAudio(context: Context, message: Message): Boolean {
        val sound = message.soundElem ?: return false
        if (isLocalPathAvailable(sound.soundPath)) return true
        val url = sound.sourceUrl?.trim().orEmpty()
        if (url.isEmpty()) return false
        if (!url.startsWith("http") && isLocalPathAvailable(url)) return true
        return url.startsWith("http") && isLocalPathAvailable(
            AudioPlayerManager.getInstance().getCachedAudioPathPublic(context, url)
        )
    }

    /**
     * Returns true only for an expired picture, voice or video message with no local copy found;
     * unexpired messages and other types give false.
     */
    fun shouldSkipCloudDownload(
        message: Message,
        context: Context? = null,
        localMediaPathMap: Map<String, String>? = null
    ): Boolean {
        if (!isExpired(message)) return false
        return when (message.contentType) {
            TYPE_PICTURE -> !hasLocalPicture(message, localMediaPathMap)
            TYPE_VOICE -> {
                val sound = message.soundElem
                when {
                    // The context-free checks run first, so without a context an expired voice
                    // message is skipped unless soundPath or a local sourceUrl is usable; with a
                    // context, hasLocalAudio repeats them and adds the cache lookup.
                    isLocalPathAvailable(sound?.soundPath) -> false
                    sound?.sourceUrl?.trim()
                        ?.let { path ->
                            path.isNotEmpty() &&
                                !path.startsWith("http") &&
                                isLocalPathAvailable(path)
                        } == true -> false
                    context == null -> true
                    else -> !hasLocalAudio(context, message)
                }
            }
            TYPE_VIDEO -> {
                val cid = message.clientMsgID
                when {
                    // Video: the map entry and videoPath need no context; without a context the
                    // http cache cannot be queried, so the download is skipped.
                    !cid.isNullOrEmpty() && isLocalPathAvailable(localMediaPathMap?.get(cid)) -> false
                    isLocalPathAvailable(message.videoElem?.videoPath) -> false
                    context == null -> true
                    else -> !hasLocalVideo(context, message, localMediaPathMap)
                }
            }
            else -> false
        }
    }

    /** 过期图/视频缩略图：有本地帧或原图仍可展示时不拦 */
    fun shouldSkipCloudThumbnail(
        message: Message,
        localMediaPathMap: Map<String, String>? = null
    ): Boolean {
        // Thumbnails of unexpired messages are never skipped.
        if (!isExpired(message)) return false
        return when (message.contentType) {
            TYPE_PICTURE -> !hasLocalPicture(message, localMediaPathMap)
            // A video thumbnail is kept if either a snapshot or a local picture is available.
            TYPE_VIDEO -> !hasLocalVideoSnapshot(message, localMediaPathMap) &&
                !hasLocalPicture(message, localMediaPathMap)
            else -> false
        }
    }
}
