/*
 * Attaches a landmark-detection sink to one WebRTC video track at a time and draws its results on
 * the overlay. bind always unbinds first, so sink and boundTrack hold at most one pair. unbind
 * removes and releases that sink but keeps the detector for the next track, and only release frees
 * the detector, so release belongs last. The debug flag in RtcFaceLandmarkDebug is read on every
 * bind.
 */
package com.quasatro.youbo.rtc

import android.content.Context
import android.view.View
import com.ralretix.ncnn.FaceLandmarkOverlayView
import com.ralretix.ncnn.NcnnFaceLandmarkDetector
import org.webrtc.VideoTrack

/**
 * RTC 面部关键点调试绘制助手。
 *
 * 职责：
 * - 绑定 [VideoTrack]，通过 [FaceLandmarkVideoSink] 把帧交给 [NcnnFaceLandmarkDetector] 检测；
 * - 在 [FaceLandmarkOverlayView] 上展示检测结果；
 * - 关闭调试或切换视频轨道时取消 sink。
 */
class RtcFaceLandmarkHelper(
    context: Context,
    private val overlay: FaceLandmarkOverlayView
) {
    private var boundTrack: VideoTrack? = null
    private var sink: FaceLandmarkVideoSink? = null
    private val detector = NcnnFaceLandmarkDetector(context.applicationContext)

    /** NCNN 检测器是否可用。*/
    fun isReady(): Boolean = detector.isReady

    /**
     * 绑定一个视频轨道并开始检测绘制。
     * 调用前会 [unbind] 上一个，避免重复 sink；未开启调试或检测器未就绪时隐藏 overlay。
     */
    fun bind(track: VideoTrack?, mirrorFront: Boolean) {
        unbind()
        // A disabled debug flag, a null track or an unready detector all leave nothing bound and
        // hide the overlay with its results cleared.
        if (!RtcFaceLandmarkDebug.enabled || track == null || !detector.isReady) {
            overlay.visibility = View.GONE
            overlay.update(null)
            return
        }
        overlay.visibility = View.VISIBLE
        // Mirroring is set on both the overlay and the sink so that drawing and frame handling
        // agree, and setMirror keeps the two in step later.
        overlay.mirrorHorizontally = mirrorFront
        val s = FaceLandmarkVideoSink(detector, overlay).also {
            it.mirrorHorizontally = mirrorFront
            track.addSink(it)
        }
        sink = s
        boundTrack = track
    }

    fun applyDebugEnabled(enabled: Boolean, track: VideoTrack?, mirrorFront: Boolean) {
        // The shared flag is written before bind because bind reads it.
        RtcFaceLandmarkDebug.enabled = enabled
        if (enabled) bind(track, mirrorFront) else unbind()
    }

    /**
     * [mirrorFront] 为 true 时水平镜像绘制。
     */
    fun setMirror(mirrorFront: Boolean) {
        overlay.mirrorHorizontally = mirrorFront
        sink?.mirrorHorizontally = mirrorFront
    }

    /** 停止检测并清空绘制，但 NCNN 检测器仍保留复用（用于切换视频轨道）。*/
    fun unbind() {
        val t = boundTrack
        val s = sink
        if (t != null && s != null) {
            try {
                t.removeSink(s)
            } catch (_: Throwable) {
                // 清理阶段忽略移除失败。
            }
        }
        s?.release()
        sink = null
        boundTrack = null
        overlay.update(null)
    }

    /** 释放检测器资源。*/
    fun release() {
        unbind()
        detector.release()
    }
}
