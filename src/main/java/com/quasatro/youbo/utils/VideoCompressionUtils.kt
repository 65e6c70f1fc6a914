/*
 * Shrinks a video by decoding its first video track and re-encoding it at a lower bitrate, and in
 * lite mode a lower frame rate, into a new MP4 file, which can be cut off at a maximum duration.
 * compressVideo checks the input through getVideoInfo and then calls compressVideoWithMediaCodec.
 * That method wires an extractor, decoder, encoder and muxer together so that the decoder renders
 * frames onto the encoder's input surface, and hands all four to transcodeVideo, which runs the
 * buffer-pumping loop. Only one muxer track is ever added, so audio is not carried into the
 * output. Failures come back as a CompressionResult or a false Boolean rather than as exceptions,
 * and progress goes out through CompressionProgressListener.
 */
package com.quasatro.youbo.utils

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * 视频压缩工具类 - 使用MediaCodec进行视频压缩
 * 支持视频时长限制
 */
object VideoCompressionUtils {

    /**
     * Log tag used by every FileLogger call in this object.
     */
    private const val TAG = "VideoCompressionUtils"
    /**
     * Timeout in microseconds passed to every dequeue call, so each call waits at most 10 ms for a
     * buffer before reporting none.
     */
    private const val TIMEOUT_US = 10000L

    /**
     * 视频压缩结果
     */
    data class CompressionResult(
        val success: Boolean,
        val outputPath: String? = null,
        val originalSize: Long = 0,
        val compressedSize: Long = 0,
        val compressionRatio: Float = 0f,
        val errorMessage: String? = null
    )

    /**
     * 视频信息
     */
    data class VideoInfo(
        val width: Int,
        val height: Int,
        val duration: Long,  // 秒
        val bitrate: Int,    // bps
        val frameRate: Float,
        val rotation: Int    // 度
    )

    /**
     * 获取视频信息
     */
    suspend fun getVideoInfo(videoPath: String): VideoInfo? = withContext(Dispatchers.IO) {
        /**
         * Declared outside the try so the finally block can release it even when setDataSource
         * throws.
         */
        var extractor: MediaExtractor? = null
        try {
            extractor = MediaExtractor()
            extractor.setDataSource(videoPath)

            val trackCount = extractor.trackCount
            for (i in 0 until trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)

                // Only the first video track is read. A missing width or height key throws and
                // ends in the null return below; a missing bitrate or frame rate is reported as 0.
                if (mime?.startsWith("video/") == true) {
                    val width = format.getInteger(MediaFormat.KEY_WIDTH)
                    val height = format.getInteger(MediaFormat.KEY_HEIGHT)
                    // Duration arrives in microseconds, and integer division truncates it to whole
                    // seconds, so 90,500,000 µs becomes 90.
                    val duration = format.getLong(MediaFormat.KEY_DURATION) / 1000000 // 转换为秒
                    val bitrate = if (format.containsKey(MediaFormat.KEY_BIT_RATE)) format.getInteger(MediaFormat.KEY_BIT_RATE) else 0
                    val frameRate = if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) format.getFloat(MediaFormat.KEY_FRAME_RATE) else 0f

                    extractor.release()

                    // Rotation is not read from the track and is always reported as 0.
                    return@withContext VideoInfo(
                        width = width,
                        height = height,
                        duration = duration,
                        bitrate = bitrate,
                        frameRate = frameRate,
                        rotation = 0
                    )
                }
            }
            // Reached when no track has a video MIME type, as with an audio-only file.
            return@withContext null
        } catch (e: Exception) {
            FileLogger.e(TAG, "获取视频信息失败: ${e.message}")
            return@withContext null
        } finally {
            try {
                extractor?.release()
            } catch (e: Exception) {
                FileLogger.e(TAG, "释放MediaExtractor失败: ${e.message}")
            }
        }
    }

    /**
     * 检查视频是否需要压缩
     */
    fun shouldCompressVideo(videoInfo: VideoInfo, fileSizeBytes: Long): Boolean {
        // 分辨率超过 1920x1080 或 文件大小超过 50MB
        val estimatedSize = (videoInfo.width * videoInfo.height > 1920 * 1080) || (fileSizeBytes > 50 * 1024 * 1024)
        // Either test alone is enough. 2560x1440 is 3,686,400 pixels, which is above the 2,073,600
        // of 1920x1080, so it returns true at any size. A 1920x1080 file returns true only above
        // 52,428,800 bytes.
        return estimatedSize
    }

    /**
     * 压缩视频 - 使用MediaCodec
     * @param inputPath 输入视频路径
     * @param outputPath 输出视频路径
     * @param quality 压缩质量 (1-100, 数字越小压缩越狠)
     * @param progressListener 进度监听器
     * @param maxDurationSec 最大视频时长(秒), null表示不限制
     * @param lite 轻量模式 (低比特率、低帧率)
     * @return 压缩结果
     */
    suspend fun compressVideo(
        inputPath: String,
        outputPath: String,
        quality: Int = 70,
        progressListener: CompressionProgressListener? = null,
        maxDurationSec: Int? = null,
        lite: Boolean = false
    ): CompressionResult = withContext(Dispatchers.IO) {
        try {
            FileLogger.d(TAG, "开始使用MediaCodec压缩视频")
            FileLogger.d(TAG, "输入路径: $inputPath")
            FileLogger.d(TAG, "输出路径: $outputPath")
            FileLogger.d(TAG, "压缩质量: $quality")

            // File.length() returns 0 for a missing file instead of throwing, and a bad path is
            // then caught by getVideoInfo returning null.
            val originalSize = File(inputPath).length()

            // 获取视频信息
            val videoInfo = getVideoInfo(inputPath)
            if (videoInfo == null) {
                return@withContext CompressionResult(
                    success = false,
                    errorMessage = "无法获取视频信息"
                )
            }

            FileLogger.d(TAG, "原始分辨率: ${videoInfo.width}x${videoInfo.height}")
            FileLogger.d(TAG, "原始大小: ${originalSize / 1024 / 1024}MB")

            // 确保输出文件目录存在
            val outputFile = File(outputPath)
            // MediaMuxer creates its file at this path, so parent directories are made first. A
            // false result from mkdirs is ignored.
            outputFile.parentFile?.mkdirs()

            // 使用MediaCodec进行压缩
            val result = compressVideoWithMediaCodec(
                inputPath, outputPath, quality, progressListener,
                maxDurationSec, lite
            )

            // Success needs both a true result from the pipeline and an output file that exists.
            if (result && outputFile.exists()) {
                val compressedSize = outputFile.length()
                // The ratio is the percentage of bytes saved, so 100 MB shrinking to 30 MB gives
                // 70. An output larger than the input gives a negative value, and an input of size
                // 0 gives 0.
                val compressionRatio = if (originalSize > 0) {
                    ((originalSize - compressedSize).toFloat() / originalSize.toFloat()) * 100
                } else {
                    0f
                }

                FileLogger.d(TAG, "压缩成功!")
                FileLogger.d(TAG, "压缩后大小: ${compressedSize / 1024 / 1024}MB")
                FileLogger.d(TAG, "压缩率: ${compressionRatio.toInt()}%")

                return@withContext CompressionResult(
                    success = true,
                    outputPath = outputPath,
                    originalSize = originalSize,
                    compressedSize = compressedSize,
                    compressionRatio = compressionRatio
                )
            } else {
                return@withContext CompressionResult(
                    success = false,
                    errorMessage = "MediaCodec压缩失败"
                )
            }
        } catch (e: Exception) {
            FileLogger.e(TAG, "视频压缩异常: ${e.message}")
            try {
                // Any exception removes the output path so that no partly written file is left
                // behind. delete() on a missing file just returns false.
                File(outputPath).delete()
            } catch (deleteE: Exception) {
                FileLogger.e(TAG, "删除损坏文件失败: ${deleteE.message}")
            }
            return@withContext CompressionResult(
                success = false,
                errorMessage = "压缩异常: ${e.message}"
            )
        }
    }

    /**
     * 使用MediaCodec压缩视频 - 核心实现
     * 支持视频时长限制
     */
    private suspend fun compressVideoWithMediaCodec(
        inputPath: String,
        outputPath: String,
        quality: Int,
        progressListener: CompressionProgressListener? = null,
        maxDurationSec: Int? = null,
        lite: Boolean = false
    ): Boolean = withContext(Dispatchers.IO) {
        // All four are declared before the try so the finally block can stop and release whichever
        // of them were created before a failure.
        var extractor: MediaExtractor? = null
        var decoder: MediaCodec? = null
        var encoder: MediaCodec? = null
        var muxer: MediaMuxer? = null

        try {
            FileLogger.d(TAG, "开始MediaCodec压缩流程")

            // 创建提取器
            extractor = MediaExtractor()
            extractor.setDataSource(inputPath)

            // 查找视频轨道
            val videoTrackIndex = findVideoTrack(extractor)
            if (videoTrackIndex == -1) {
                FileLogger.e(TAG, "未找到视频轨道")
                return@withContext false
            }

            val videoFormat = extractor.getTrackFormat(videoTrackIndex)
            // Falls back to H.264 when the track has no MIME string. The same type is used to
            // create both the decoder and the encoder, so the output keeps the input's codec.
            val mime = videoFormat.getString(MediaFormat.KEY_MIME) ?: MediaFormat.MIMETYPE_VIDEO_AVC
            val width = videoFormat.getInteger(MediaFormat.KEY_WIDTH)
            val height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT)

            FileLogger.d(TAG, "视频轨道: $mime, 分辨率: ${width}x${height}")

            // 创建解码器
            decoder = MediaCodec.createDecoderByType(mime)

            // 计算目标比特率 (根据质量和轻量模式)
            val targetBitrate = when {
                // Lite mode overrides quality. Otherwise quality 30 or below gives 0.5 Mbps, 31 to
                // 70 gives 1 Mbps, and anything higher, including values above 100, gives 2 Mbps;
                // the default of 70 gives 1,000,000 bps.
                lite -> 500_000
                quality <= 30 -> 500_000
                quality <= 70 -> 1_000_000
                else -> 2_000_000
            }
            // Lite mode halves the requested frame rate from 30 to 15.
            val frameRate = if (lite) 15 else 30

            // 创建编码器输出格式
            val outputFormat = MediaFormat.createVideoFormat(mime, width, height).apply {
                // Width and height are copied from the source, so size is reduced only through
                // bitrate, frame rate and key-frame interval. Lite mode spaces key frames 2
                // seconds apart instead of 1.
                setInteger(MediaFormat.KEY_BIT_RATE, targetBitrate)
                setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, if (lite) 2 else 1)
                // COLOR_FormatSurface makes the encoder take its input from a Surface instead of
                // byte buffers.
                setInteger(
                    MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                )
            }

            // 创建编码器
            encoder = MediaCodec.createEncoderByType(mime)
            // Order matters here. The encoder must be configured before createInputSurface, and
            // that surface must exist before the decoder is configured to render into it.
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            val inputSurface = encoder.createInputSurface()
            decoder.configure(videoFormat, inputSurface, null, 0)
            // Both codecs are started before transcodeVideo dequeues any buffer.
            decoder.start()
            encoder.start()

            // 创建输出混合器
            muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // MediaMuxer requires every addTrack call before start(). The track is built from
            // the format the encoder reports, so it is added and the muxer started during
            // transcoding.
            val muxerTrackIndex = -1

            FileLogger.d(TAG, "编码器配置完成，比特率: $targetBitrate bps")

            // 通知开始
            progressListener?.onStart()

            // 开始转码流程
            val result = transcodeVideo(
                extractor, decoder, encoder, muxer,
                videoTrackIndex, muxerTrackIndex,
                progressListener, maxDurationSec
            )

            // 通知完成
            progressListener?.onComplete()

            // onComplete runs whenever transcodeVideo returns, including when it returns false. It
            // is skipped only if an exception escapes.
            return@withContext result
        } catch (e: Exception) {
            FileLogger.e(TAG, "MediaCodec压缩异常: ${e.message}")
            return@withContext false
        } finally {
            // 释放资源
            try {
                // Each component is released in its own try so that one failure does not skip the
                // rest. The decoder is stopped before the encoder whose surface it renders into.
                decoder?.stop()
                decoder?.release()
            } catch (e: Exception) {
                FileLogger.e(TAG, "释放解码器失败: ${e.message}")
            }

            try {
                encoder?.stop()
                encoder?.release()
            } catch (e: Exception) {
                FileLogger.e(TAG, "释放编码器失败: ${e.message}")
            }

            try {
                // stop() throws if the muxer was never started, for example when the encoder never
                // reported an output format. The inner finally makes release() run regardless.
                try {
                    muxer?.stop()
                } finally {
                    muxer?.release()
                }
            } catch (e: Exception) {
                FileLogger.e(TAG, "释放Muxer失败: ${e.message}")
            }

            try {
                extractor?.release()
            } catch (e: Exception) {
                FileLogger.e(TAG, "释放Extractor失败: ${e.message}")
            }
        }
    }

    /**
     * 查找视频轨道
     */
    private fun findVideoTrack(extractor: MediaExtractor): Int {
        // Returns the index of the first track whose MIME type starts with video/, which is the
        // same track getVideoInfo reads, or -1 if there is none.
        val trackCount = extractor.trackCount
        for (i in 0 until trackCount) {
            val format = extractor.getTrackFormat(i)
            val mime = format.getString(MediaFormat.KEY_MIME)
            if (mime?.startsWith("video/") == true) {
                return i
            }
        }
        return -1
    }

    /**
     * 转码视频
     */
    private suspend fun transcodeVideo(
        extractor: MediaExtractor,
        decoder: MediaCodec,
        encoder: MediaCodec,
        muxer: MediaMuxer,
        videoTrackIndex: Int,
        videoTrackIndexMuxer: Int,
        progressListener: CompressionProgressListener?,
        maxDurationSec: Int? = null
    ): Boolean = withContext(Dispatchers.IO) {
        // One BufferInfo is shared by the decoder and the encoder. Each dequeue overwrites it
        // before its fields are read.
        val bufferInfo = MediaCodec.BufferInfo()
        // The decoder's input buffer array is fetched once after start and indexed below by the
        // dequeued input index.
        val inputBuffers = decoder.inputBuffers
        val outputBuffers = encoder.outputBuffers

        // 获取视频时长
        val format = extractor.getTrackFormat(videoTrackIndex)
        val durationUs = format.getLong(MediaFormat.KEY_DURATION)
        // The cap in microseconds, so 15 s gives 15,000,000. Null disables truncation.
        val maxDurationUs = maxDurationSec?.let { it * 1_000_000L }

        var inputDone = false
        var outputDone = false
        var lastPts = 0L
        // Starts at -1 and becomes a real track index only once the encoder reports its output
        // format and the track is added to the muxer.
        var muxerTrackIndex = videoTrackIndexMuxer

        try {
            // Only the video track is selected, so readSampleData never returns samples from other
            // tracks.
            extractor.selectTrack(videoTrackIndex)

            // Each pass feeds at most one input sample, drains at most one decoder frame and
            // handles at most one encoder buffer. The loop ends only on the encoder's
            // end-of-stream flag, on interruption or on an exception.
            while (!outputDone) {
                // 检查是否需要中断
                if (Thread.interrupted() || !isActive) {
                    FileLogger.w(TAG, "转码被中断")
                    return@withContext false
                }

                // 喂入数据到解码器
                if (!inputDone) {
                    val inputBufferIndex = decoder.dequeueInputBuffer(TIMEOUT_US)
                    if (inputBufferIndex >= 0) {
                        // 检查是否达到最大时长
                        if (lastPts >= durationUs || (maxDurationUs != null && extractor.sampleTime >= maxDurationUs)) {
                            inputDone = true
                            decoder.queueInputBuffer(
                                inputBufferIndex, 0, 0, lastPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM
                            )
                            if (maxDurationUs != null && extractor.sampleTime >= maxDurationUs) {
                                FileLogger.d(TAG, "视频截断：达到上限 ${maxDurationSec}s")
                            }
                        } else {
                            val inputBuffer = inputBuffers[inputBufferIndex]
                            val sampleSize = extractor.readSampleData(inputBuffer, 0)

                            // A negative size means the extractor has no more samples.
                            if (sampleSize < 0) {
                                // 流结束
                                decoder.queueInputBuffer(
                                    inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                )
                                inputDone = true
                            } else {
                                decoder.queueInputBuffer(
                                    inputBufferIndex, 0, sampleSize, extractor.sampleTime, 0
                                )
                                // After advance(), sampleTime belongs to the next sample and is
                                // converted here from microseconds to milliseconds.
                                extractor.advance()
                                lastPts = extractor.sampleTime / 1000  // 转换为毫秒

                                // 更新进度 (基于时间戳计算)
                                if (durationUs > 0) {
                                    // lastPts is in milliseconds and is scaled back by 1000. A
                                    // next sample at 5,000 ms in a 20,000,000 µs track gives
                                    // 100*5000*1000/20,000,000 = 25%.
                                    val progress = (100L * lastPts * 1000 / durationUs).toInt()
                                    progressListener?.onProgress(progress.coerceIn(0, 100))
                                }
                            }
                        }
                    }
                }

                // 从解码器获取输出
                val outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US)
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    FileLogger.d(TAG, "解码器输出格式改变")
                } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // 短暂休眠避免CPU空转
                    Thread.sleep(10)
                } else if (outputBufferIndex >= 0) {
                    // The infix and binds tighter than !=, so this tests the masked flag bits
                    // against zero.
                    val decoderEos = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                    // Passing true renders the decoded frame onto the encoder's input surface.
                    // Empty buffers, such as a bare end-of-stream marker, are dropped without
                    // rendering.
                    decoder.releaseOutputBuffer(outputBufferIndex, bufferInfo.size > 0)
                    if (decoderEos) {
                        // An encoder fed through a surface cannot be sent an end-of-stream buffer,
                        // so it is signalled here once the decoder finishes. The encoder later
                        // emits its own end-of-stream output.
                        encoder.signalEndOfInputStream()
                    }
                }

                // 获取编码器输出
                val encoderOutputIndex = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US)
                if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    FileLogger.d(TAG, "编码器输出格式改变")
                    // The encoder's reported format carries the codec-specific data the MP4 track
                    // needs. The track is therefore added and the muxer started here, before the
                    // first encoded sample is written.
                    muxerTrackIndex = muxer.addTrack(encoder.outputFormat)
                    muxer.start()
                } else if (encoderOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Thread.sleep(10)
                } else if (encoderOutputIndex >= 0) {
                    // 检查流结束标志
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        FileLogger.d(TAG, "达到流结束标志")
                        outputDone = true
                    }

                    // 写入混合器
                    if (bufferInfo.size > 0) {
                        val outputBuffer = encoder.getOutputBuffer(encoderOutputIndex)
                        if (outputBuffer != null) {
                            // bufferInfo supplies offset, size, presentation time and flags, so
                            // key-frame markers reach the muxer with each sample.
                            muxer.writeSampleData(muxerTrackIndex, outputBuffer, bufferInfo)
                        }
                    }

                    // Encoded buffers are never rendered. Releasing them hands them back to the
                    // encoder so it can keep producing output.
                    encoder.releaseOutputBuffer(encoderOutputIndex, false)
                }
            }
            return@withContext true
        } catch (e: Exception) {
            // Errors are logged and turned into false. The caller's finally block still stops and
            // releases every component.
            FileLogger.e(TAG, "转码异常: ${e.message}")
            return@withContext false
        }
    }

    /**
     * 视频压缩进度监听器
     */
    interface CompressionProgressListener {
        /**
         * Called once by compressVideoWithMediaCodec after both codecs have started and before
         * transcoding begins.
         */
        fun onStart()
        /**
         * Receives values clamped to 0..100 that are derived from the next sample's timestamp. It
         * is invoked on the IO dispatcher's thread.
         */
        fun onProgress(percent: Int)
        fun onComplete()
        fun onError(error: String)
    }
}
