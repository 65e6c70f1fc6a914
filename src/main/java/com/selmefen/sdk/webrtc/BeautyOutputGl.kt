/*
 * Sets up a dedicated GL thread with an EGL context that shares with the given context, makes it
 * current on a dummy pbuffer, and creates a YuvConverter there. Construction posts this setup to
 * the thread, and callers block on a latch for up to 5 seconds to learn whether it worked. release
 * posts teardown to the same thread and then quits it.
 */
package com.selmefen.sdk.webrtc

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.webrtc.EglBase
import org.webrtc.YuvConverter

/**
 * 独立 GL 线程上的共享 EGL 上下文（pbuffer）与 [yuvConverter]。
 */
internal class BeautyOutputGl(sharedContext: EglBase.Context) {

    private val thread = HandlerThread("SelmeFenOutputGl").apply { start() }
    val handler = Handler(thread.looper)
    /**
     * The EGL base is created on the constructing thread, but it is only made current on the GL
     * thread.
     */
    private val eglBase = EglBase.create(sharedContext, EglBase.CONFIG_PLAIN)

    @Volatile
    private var yuvConverter: YuvConverter? = null

    private val readyLatch = CountDownLatch(1)

    @Volatile
    private var released = false

    init {
        handler.post {
            try {
                eglBase.createDummyPbufferSurface()
                eglBase.makeCurrent()
                yuvConverter = YuvConverter()
            } catch (e: Throwable) {
                Log.e(TAG, "BeautyOutputGl init failed: ${e.message}", e)
            } finally {
                // Counted down even when setup throws, so waiters fail fast instead of waiting out
                // the full timeout.
                readyLatch.countDown()
            }
        }
    }

    fun awaitReady(): Boolean {
        return try {
            // False on timeout, on interrupt or when setup threw and left the converter null.
            readyLatch.await(5, TimeUnit.SECONDS) && yuvConverter != null
        } catch (_: InterruptedException) {
            false
        }
    }

    fun yuvConverterOrNull(): YuvConverter? {
        if (!awaitReady()) return null
        return yuvConverter
    }

    /** 在 GL 线程释放 YuvConverter 与 EGL。 */
    fun release() {
        if (released) return
        released = true
        handler.post {
            try {
                yuvConverter?.release()
            } catch (_: Throwable) {
            }
            yuvConverter = null
            try {
                eglBase.release()
            } catch (_: Throwable) {
            }
            // quitSafely lets messages already queued run before the looper stops.
            thread.quitSafely()
        }
    }

    private companion object {
        const val TAG = "BeautyOutputGl"
    }
}
