package com.quasatro.youbo.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VideoThumbnailUtils {
    private const val TAG = "VideoThumbnailUtils"

    /**
     * 生成视频缩略图
     * @param context 上下文
     * @param videoPath 视频路径
     * @param outputDir 输出目录
     * @return 缩略图路径
     */
    suspend fun generateVideoThumbnail(
        context: Context,
        videoPath: String,
        outputDir: File? = null
    ): String? = withContext(Dispatchers.IO) {
        // Both are declared outside the try so the finally block can release whichever of them was
        // actually created.
        var mediaMetadataRetriever: MediaMetadataRetriever? = null
        var outputStream: FileOutputStream? = null
        try {
            FileLogger.d(TAG, "开始生成视频缩略图: $videoPath")
            
            mediaMetadataRetriever = MediaMetadataRetriever()
            if (videoPath.startsWith("content://")) {
                mediaMetadataRetriever.setDataSource(context, Uri.parse(videoPath))
            } else {
                mediaMetadataRetriever.setDataSource(videoPath)
            }

            // 获取第一帧
            val bitmap =
                mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            // getFrameAtTime returns null when no frame can be decoded near time 0, and that is
            // reported as a null result rather than an exception.
            if (bitmap == null) {
                FileLogger.e(TAG, "无法从视频中提取帧: $videoPath")
                return@withContext null
            }

            // 准备输出目录
            val outputDirectory = outputDir ?: File(context.cacheDir, "video_thumbnails").apply {
                if (!exists()) mkdirs()
            }

            // 生成输出文件
            val thumbnailFile =
                File(outputDirectory, "thumbnail_${System.currentTimeMillis()}.jpg")
            outputStream = FileOutputStream(thumbnailFile)

            // 压缩并保存图片
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)) {
                FileLogger.e(TAG, "缩略图压缩失败: $videoPath")
                return@withContext null
            }

            FileLogger.d(TAG, "视频缩略图生成成功: ${thumbnailFile.absolutePath}")
            thumbnailFile.absolutePath
        } catch (e: Exception) {
            FileLogger.e(TAG, "生成视频缩略图失败: $videoPath - ${e.message}")
            null
        } finally {
            // Errors while releasing are only logged, so they never replace the path or null
            // already chosen by the try or catch block.
            try {
                mediaMetadataRetriever?.release()
                outputStream?.close()
            } catch (e: Exception) {
                FileLogger.e(TAG, "释放资源失败: ${e.message}")
            }
        }
    }

    /**
     * 截取视频前 maxSeconds 秒，使用 MediaExtractor + MediaMuxer 复制轨道。
     * @return 截取后的文件路径，失败返回 null。调用方用完后应删除临时文件。
     */
    suspend fun trimFirstSeconds(context: Context, videoPath: String, maxSeconds: Long = 30): String? = withContext(Dispatchers.IO) {
        // File paths are wrapped with Uri.fromFile so one setDataSource(context, uri, null) call
        // serves both kinds of input.
        val uri = if (videoPath.startsWith("content://")) Uri.parse(videoPath) else Uri.fromFile(File(videoPath))
        val outFile = File(context.cacheDir, "trim_${System.currentTimeMillis()}.mp4")
        if (outFile.exists()) outFile.delete()
        var extractor: MediaExtractor? = null
        var muxer: android.media.MediaMuxer? = null
        try {
            // Limit in microseconds, the unit of sampleTime; the default 30 gives 30,000,000.
            val maxUs = maxSeconds * 1_000_000L
            extractor = MediaExtractor()
            extractor.setDataSource(context, uri, null)
            muxer = android.media.MediaMuxer(outFile.absolutePath, android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // Maps the extractor track index to the muxer track index. Tracks that are neither
            // audio nor video are never selected, so their samples are not returned by
            // readSampleData.
            val trackMap = mutableMapOf<Int, Int>()
            for (i in 0 until extractor.trackCount) {
                val mime = extractor.getTrackFormat(i).getString(android.media.MediaFormat.KEY_MIME) ?: continue
                when {
                    mime.startsWith("video/") -> {
                        val dst = muxer.addTrack(extractor.getTrackFormat(i))
                        trackMap[i] = dst
                        extractor.selectTrack(i)
                    }
                    mime.startsWith("audio/") -> {
                        val dst = muxer.addTrack(extractor.getTrackFormat(i))
                        trackMap[i] = dst
                        extractor.selectTrack(i)
                    }
                }
            }
            // The muxer has not been started yet, so it is released without stop(), and the empty
            // output file is removed.
            if (trackMap.isEmpty()) {
                extractor.release()
                muxer.release()
                outFile.delete()
                FileLogger.e(TAG, "trimFirstSeconds: 未找到音视频轨")
                return@withContext null
            }
            // All addTrack calls must come before start(), which is why the track loop runs first.
            muxer.start()
            // One buffer, at least 512 KiB and no smaller than the largest max input size any copied
            // track reports, is reused for every sample, and each sample is read into it from
            // offset 0.
            var bufferSize = 512 * 1024
            // If a copied track reports a max input size of 1,048,576, the buffer grows from
            // 524,288 to 1 MiB.
            for (i in trackMap.keys) {
                val format = extractor.getTrackFormat(i)
                if (format.containsKey(android.media.MediaFormat.KEY_MAX_INPUT_SIZE)) bufferSize = maxOf(bufferSize, format.getInteger(android.media.MediaFormat.KEY_MAX_INPUT_SIZE))
            }
            val buffer = ByteBuffer.allocate(bufferSize)
            val bufferInfo = android.media.MediaCodec.BufferInfo()
            // Samples arrive in the extractor's interleaved order across all selected tracks.
            while (true) {
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) break
                val pts = extractor.sampleTime
                // The first sample at or past the limit ends the copy for every track, not only
                // the one it belongs to; with maxSeconds 30, a sample at 30,000,000 µs is not
                // written.
                if (pts >= maxUs) break
                val dstTrack = trackMap[extractor.sampleTrackIndex]
                // Samples with a negative timestamp are read but skipped.
                if (dstTrack != null && pts >= 0) {
                    bufferInfo.offset = 0
                    bufferInfo.size = size
                    bufferInfo.presentationTimeUs = pts
                    // The extractor's sync flag is carried over as the muxer's key-frame flag.
                    bufferInfo.flags = if (extractor.sampleFlags and android.media.MediaExtractor.SAMPLE_FLAG_SYNC != 0) android.media.MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    muxer.writeSampleData(dstTrack, buffer, bufferInfo)
                }
                if (!extractor.advance()) break
            }
            extractor.release()
            // stop() finishes the MP4 container and must run before release() for the file to be
            // complete.
            muxer.stop()
            muxer.release()
            FileLogger.d(TAG, "trimFirstSeconds: 截取完成 ${outFile.absolutePath}")
            outFile.absolutePath
        } catch (e: Exception) {
            FileLogger.e(TAG, "trimFirstSeconds 失败: ${e.message}")
            // Each cleanup call is wrapped in runCatching so a second failure cannot escape and
            // replace the null result.
            runCatching { extractor?.release() }
            runCatching { muxer?.release() }
            outFile.delete()
            null
        }
    }

    /**
     * 获取视频时长（以秒为单位）
     */
    suspend fun getVideoDuration(context: Context, videoPath: String): Int =
        withContext(Dispatchers.IO) {
            var mediaMetadataRetriever: MediaMetadataRetriever? = null
            try {
                mediaMetadataRetriever = MediaMetadataRetriever()
                if (videoPath.startsWith("content://")) {
                    mediaMetadataRetriever.setDataSource(context, Uri.parse(videoPath))
                } else {
                    mediaMetadataRetriever.setDataSource(videoPath)
                }

                // The metadata value is in milliseconds. A missing or non-numeric value becomes 0,
                // and integer division truncates, so 90,999 ms gives 90 seconds.
                val duration =
                    mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull() ?: 0L
                (duration / 1000).toInt() // 转换为秒
            } catch (e: Exception) {
                FileLogger.e(TAG, "获取视频时长失败: $videoPath - ${e.message}")
                0
            } finally {
                try {
                    mediaMetadataRetriever?.release()
                } catch (e: Exception) {
                    FileLogger.e(TAG, "释放资源失败: ${e.message}")
                }
            }
        }

    /**
     * 获取视频的MIME类型
     */
    suspend fun getVideoMimeType(context: Context, videoPath: String): String =
        withContext(Dispatchers.IO) {
            var mediaMetadataRetriever: MediaMetadataRetriever? = null
            try {
                mediaMetadataRetriever = MediaMetadataRetriever()
                if (videoPath.startsWith("content://")) {
                    mediaMetadataRetriever.setDataSource(context, Uri.parse(videoPath))
                } else {
                    mediaMetadataRetriever.setDataSource(videoPath)
                }

                // A missing key and an exception both yield "video/mp4", so callers cannot tell a
                // detected MP4 apart from a fallback.
                return@withContext mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                    ?: "video/mp4" // 默认返回mp4类型
            } catch (e: Exception) {
                FileLogger.e(TAG, "获取视频类型失败: $videoPath - ${e.message}")
                return@withContext "video/mp4" // 出错时返回默认值
            } finally {
                try {
                    mediaMetadataRetriever?.release()
                } catch (e: Exception) {
                    FileLogger.e(TAG, "释放资源失败: ${e.message}")
                }
            }
        }

    /**
     * 清理过期的缩略图缓存
     * @param context 上下文
     * @param maxAgeInDays 最大保留天数
     */
    suspend fun cleanupThumbnailCache(context: Context, maxAgeInDays: Int = 7) =
        withContext(Dispatchers.IO) {
            try {
                val thumbnailDir = File(context.cacheDir, "video_thumbnails")
                if (!thumbnailDir.exists()) return@withContext

                // With the default of 7 days this is 604,800,000 ms.
                val maxAgeInMillis = maxAgeInDays * 24 * 60 * 60 * 1000L
                val currentTime = System.currentTimeMillis()

                // listFiles() returns null when the directory cannot be listed, and then nothing
                // is deleted. Only regular files whose age is strictly greater than the limit are
                // removed.
                thumbnailDir.listFiles()?.forEach { file ->
                    if (file.isFile && (currentTime - file.lastModified()) > maxAgeInMillis) {
                        val deleted = file.delete()
                        FileLogger.d(TAG, "清理缓存文件: ${file.name}, 删除结果: $deleted")
                    }
                }

                FileLogger.d(TAG, "缩略图缓存清理完成")
            } catch (e: Exception) {
                FileLogger.e(TAG, "清理缩略图缓存失败: ${e.message}")
            }
        }

    /**
     * 格式化视频时长
     * @param durationInSeconds 视频时长（秒）
     * @return 格式化后的时长字符串，例如：1:30:45
     */
    fun formatVideoDuration(durationInSeconds: Int): String {
        // Zero and negative values both give "00:00".
        if (durationInSeconds <= 0) return "00:00"

        // Worked examples: 5445 seconds gives 1 hour, 30 minutes and 45 seconds, shown as
        // "1:30:45", while 90 seconds gives "01:30". Hours are not zero-padded.
        val hours = durationInSeconds / 3600
        val minutes = (durationInSeconds % 3600) / 60
        val seconds = durationInSeconds % 60

        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    /**
     * 格式化文件大小
     * @param sizeInBytes 文件大小（字节）
     * @return 格式化后的大小字符串，例如：1.50MB
     */
    fun formatFileSize(sizeInBytes: Long): String {
        // Zero and negative sizes both give "0B".
        if (sizeInBytes <= 0) return "0B"

        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var size = sizeInBytes.toDouble()
        var unitIndex = 0

        // Each step divides by 1024 and moves up one unit, stopping at TB. For example, 1,572,864
        // bytes becomes 1536 KB, then 1.5 MB.
        while (size >= 1024 && unitIndex < units.size - 1) {
            size /= 1024
            unitIndex++
        }

        // Plain bytes are printed as a whole number. Larger units get two decimals through
        // String.format, which uses the default locale, so the decimal separator can differ
        // between devices.
        return if (unitIndex == 0) {
            "${size.toInt()}${units[unitIndex]}"
        } else {
            String.format("%.2f%s", size, units[unitIndex])
        }
    }
}
