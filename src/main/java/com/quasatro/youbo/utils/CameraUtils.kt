/*
 * Captures photos through the system camera app and turns image files or content URIs into
 * downscaled, EXIF-rotated JPEG copies under the cache folder compressed_images. Every compression
 * path runs the same order: read the bounds only, pick a power-of-two sample size, decode, rotate
 * by the EXIF orientation, scale so the longer side fits maxSize, then write JPEG at stepped
 * quality levels. The square variants also center-crop to a square and keep shrinking until the
 * file fits a small byte target. Failures come back as null rather than exceptions, and
 * deleteTempFile removes any returned path.
 */
package com.quasatro.youbo.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Everything sits in the companion object, so callers use CameraUtils.method() without an
 * instance; there is no mutable shared state, only constants.
 */
class CameraUtils {
    companion object {
        /**
         * Distinct request codes let the caller's permission and activity-result callbacks tell
         * the camera permission, photo capture and image pick flows apart.
         */
        const val REQUEST_CAMERA_PERMISSION = 1001
        const val REQUEST_TAKE_PHOTO = 1002
        const val REQUEST_PICK_IMAGE = 1003

        // 图片压缩相关常量
        private const val MAX_IMAGE_SIZE = 1080
        /**
         * Used only by compressImageFromUri, where it becomes 2 * 1024 * 1024 = 2,097,152 bytes.
         */
        private const val MAX_FILE_SIZE_MB = 2 // 目标文件大小（MB）
        /**
         * Compared against a size in whole KB from integer division, so a 511,999-byte file counts
         * as 499KB and still qualifies.
         */
        private const val MIN_COMPRESSION_THRESHOLD_KB = 500 // 小于500KB且无需缩放时不压缩
        /**
         * The retry loops step down this ladder 85 → 70 → 50 → 30 and treat 30 as the floor where
         * they stop lowering quality.
         */
        private const val JPEG_QUALITY_HIGH = 85 // 高质量
        private const val JPEG_QUALITY_MEDIUM = 70 // 中等质量
        private const val JPEG_QUALITY_LOW = 50 // 较低质量
        private const val JPEG_QUALITY_VERY_LOW = 30 // 最小质量，用于大文件
        /**
         * Becomes a target of 20 * 1024 = 20,480 bytes for the square outputs.
         */
        private const val AVATAR_MAX_FILE_SIZE_KB = 20
        
        /**
         * 检查是否有相机权限
         */
        fun checkCameraPermission(context: Context): Boolean {
            // Only reports the current grant; it never prompts the user.
            return ContextCompat.checkSelfPermission(
                context, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * 请求相机权限
         */
        fun requestCameraPermission(activity: Activity) {
            // The answer arrives asynchronously in the activity's onRequestPermissionsResult,
            // tagged with REQUEST_CAMERA_PERMISSION.
            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION
            )
        }

        /**
         * 创建图片文件
         */
        @Throws(IOException::class)
        private fun createImageFile(context: Context): File {
            // The timestamp only makes the name readable; createTempFile adds its own random part,
            // so two calls in the same second still get separate files.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val imageFileName = "JPEG_${timeStamp}_"
            // getExternalFilesDir can return null when shared storage is unavailable, and
            // createTempFile then falls back to the JVM's default temp directory.
            val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // The empty file is created on disk right away so the camera app has a target to write
            // into.
            return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",  /* suffix */
                storageDir /* directory */
            )
        }

        /**
         * 调用相机拍照
         */
        fun dispatchTakePictureIntent(activity: Activity): String? {
            // Returns null when no camera app resolves the intent or the target file cannot be
            // created; otherwise it returns the path of the file the camera will fill.
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            
            // 确保有相机应用可以处理这个Intent
            if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                var photoFile: File? = null
                // An IOException is swallowed here, leaving photoFile null, so the method falls
                // through to return null.
                try {
                    photoFile = createImageFile(activity)
                } catch (ex: IOException) {
                    // 创建失败时返回null
                }
                
                // 确保文件创建成功
                if (photoFile != null) {
                    // The authority must match a FileProvider declared in the manifest, and the
                    // file's directory must be covered by its paths configuration; otherwise
                    // getUriForFile throws, and nothing here catches it.
                    val photoURI = FileProvider.getUriForFile(
                        activity,
                        "${activity.packageName}.fileprovider",
                        photoFile
                    )

                    
                    // EXTRA_OUTPUT makes the camera write the full-size image to this URI instead
                    // of returning only a small thumbnail in the result intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    // startActivityForResult returns at once, so the file behind the returned path
                    // may still be empty until a REQUEST_TAKE_PHOTO result comes back; after a
                    // cancel it can stay empty and can be removed with deleteTempFile.
                    activity.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
                    
                    // 返回图片路径用于后续处理
                    return photoFile.absolutePath
                }
            }

            return null
        }
        
        /**
         * 压缩图片到指定大小
         *
         * @param context 上下文
         * @param imagePath 原始图片路径
         * @param maxSize 最大尺寸（像素）
         * @return 压缩后的图片路径，如果失败返回null
         */
        fun compressImage(context: Context, imagePath: String, maxSize: Int = MAX_IMAGE_SIZE): String? {
            // Any exception thrown inside, including from ExifInterface or file I/O, is logged in
            // the catch below and turned into a null result.
            return try {
                val originalFile = File(imagePath)
                if (!originalFile.exists()) {
                    FileLogger.e("CameraUtils", "compressImage: 文件不存在: $imagePath")
                    return null
                }

                FileLogger.d("CameraUtils", "compressImage: 开始压缩，目标最大尺寸: ${maxSize}px")

                // 获取EXIF方向信息
                val exif = ExifInterface(imagePath)
                // Orientation is read from the file itself because BitmapFactory decodes raw
                // pixels and ignores the EXIF orientation tag.
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                )
                FileLogger.d("CameraUtils", "compressImage: 图片旋转角度: $orientation")

                // 先获取图片尺寸（不加载到内存）
                val options = BitmapFactory.Options().apply {
                    // With inJustDecodeBounds the decode call allocates no pixels; it only fills
                    // outWidth and outHeight.
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(imagePath, options)
                val originalWidth = options.outWidth
                val originalHeight = options.outHeight
                FileLogger.d("CameraUtils", "compressImage: 原始尺寸: ${originalWidth}x${originalHeight}")

                // 计算采样率（避免一次性加载大图到内存）
                var sampleSize = 1
                // Worked example, 4000x3000 with maxSize 1080: the halves are 2000 and 1500, both
                // ≥ 1080, so the sample size becomes 2; then 1000 < 1080 stops it, and the decode
                // yields 2000x1500. Both decoded sides stay at least maxSize, and exact sizing is
                // left to scaleBitmapToMaxSize.
                if (originalHeight > maxSize || originalWidth > maxSize) {
                    val halfHeight = originalHeight / 2
                    val halfWidth = originalWidth / 2
                    while ((halfHeight / sampleSize) >= maxSize && (halfWidth / sampleSize) >= maxSize) {
                        sampleSize *= 2
                    }
                }
                FileLogger.d("CameraUtils", "compressImage: 采样缩放比例: $sampleSize")

                // 加载采样后的图片
                options.apply {
                    // The same Options object is reused, so inJustDecodeBounds must be reset to
                    // false or this decode would also return no bitmap.
                    inSampleSize = sampleSize
                    inJustDecodeBounds = false
                }

                // 加载图片
                val originalBitmap = BitmapFactory.decodeFile(imagePath, options)
                    ?: run {
                        // A null bitmap means the file is not a decodable image; the return inside
                        // run exits compressImage itself.
                        FileLogger.e("CameraUtils", "compressImage: 解码图片失败，bitmap为null")
                        return null
                    }

                FileLogger.d("CameraUtils", "compressImage: 解码后尺寸: ${originalBitmap.width}x${originalBitmap.height}")

                // 旋转图片（如果需要）
                val rotatedBitmap = rotateBitmap(originalBitmap, orientation)
                // Rotation runs before scaling so maxSize applies to the upright image; for a 90
                // or 270 tag, a decoded 2000x1500 becomes 1500x2000.
                FileLogger.d("CameraUtils", "compressImage: 旋转后尺寸: ${rotatedBitmap.width}x${rotatedBitmap.height}")

                // 最终压缩（确保尺寸符合要求）
                val scaledBitmap = scaleBitmapToMaxSize(rotatedBitmap, maxSize)
                // Continuing the example, 1500x2000 gets ratio 1080 / 2000 = 0.54 and becomes
                // 810x1080; if both sides already fit, the same bitmap object comes back.
                FileLogger.d("CameraUtils", "compressImage: 最终缩放后尺寸: ${scaledBitmap.width}x${scaledBitmap.height}")

                // 生成压缩后的文件名
                val originalFileName = originalFile.nameWithoutExtension
                // The millisecond timestamp keeps repeated compressions of the same source from
                // overwriting each other.
                val timeStamp = System.currentTimeMillis()
                val cacheDir = File(context.cacheDir, "compressed_images")
                // The result of mkdirs is not checked; if the folder cannot be made, the
                // FileOutputStream below throws and the catch returns null.
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }

                // Keeps the marker from stacking when the input is already an output of this
                // method: a name like IMG_compressed_111 becomes IMG_compressed_111_222.jpg, not
                // IMG_compressed_111_compressed_222.jpg.
                val compressedFileName = if (originalFileName.contains("_compressed")) {
                    "${originalFileName}_${timeStamp}.jpg"
                } else {
                    "${originalFileName}_compressed_${timeStamp}.jpg"
                }

                val compressedFile = File(cacheDir, compressedFileName)
                FileLogger.d("CameraUtils", "compressImage: 保存到: ${compressedFile.absolutePath}")

                // 检查原始文件大小
                val originalFileSize = originalFile.length()
                val originalSizeKB = originalFileSize / 1024
                FileLogger.d("CameraUtils", "compressImage: 原始文件大小: ${originalFileSize}字节 (${originalSizeKB}KB)")

                // 如果原始文件已经足够小(小于500KB)且尺寸未改变，直接使用原文件
                if (originalSizeKB < MIN_COMPRESSION_THRESHOLD_KB && rotatedBitmap == scaledBitmap) {
                    // Bitmap does not override equals, so rotatedBitmap == scaledBitmap holds only
                    // when scaleBitmapToMaxSize returned its input, meaning no downscale happened.
                    // The copy keeps the source bytes as they are, so any orientation stays an
                    // EXIF tag instead of being applied to the pixels.
                    FileLogger.d("CameraUtils", "compressImage: 原始文件已足够小(${originalSizeKB}KB < ${MIN_COMPRESSION_THRESHOLD_KB}KB)且无需缩放，直接复制原文件")
                    originalFile.copyTo(compressedFile, true)
                    val finalSize = compressedFile.length()
                    FileLogger.d("CameraUtils", "compressImage: 使用原文件，最终大小: ${finalSize}字节")

                    // 回收资源
                    if (rotatedBitmap != scaledBitmap) {
                        scaledBitmap.recycle()
                    }
                    rotatedBitmap.recycle()

                    return compressedFile.absolutePath
                }

                // 根据原始大小决定初始压缩质量
                val initialQuality = when {
                    // Starting quality depends on file bytes, not pixel count: a 5MB source is
                    // over 4MB and starts at 50, and a 1.5MB source starts at 85.
                    originalFileSize > 6 * 1024 * 1024 -> JPEG_QUALITY_VERY_LOW
                    originalFileSize > 4 * 1024 * 1024 -> JPEG_QUALITY_LOW
                    originalFileSize > 2 * 1024 * 1024 -> JPEG_QUALITY_MEDIUM
                    else -> JPEG_QUALITY_HIGH
                }

                // 压缩并保存（最多尝试3次）
                var attempt = 0
                var quality = initialQuality
                var success = false
                var finalFileSize = 0L

                // Each attempt recreates the file through a new FileOutputStream, so it holds only
                // the latest encoding. From 85 the three attempts are 85, 70 and 50; from 70 they
                // are 70, 50 and 30.
                while (attempt < 3) {
                    attempt++
                    FileLogger.d("CameraUtils", "compressImage: 第${attempt}次尝试，压缩质量: $quality")

                    val out = FileOutputStream(compressedFile)
                    // compress returns false if encoding fails; that flag only appears in the log
                    // below.
                    success = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                    out.flush()
                    out.close()

                    finalFileSize = compressedFile.length()

                    // 检查文件大小：变小或已是最低质量则结束
                    if (finalFileSize < originalFileSize || quality <= JPEG_QUALITY_VERY_LOW) {
                        break
                    }

                    // The else branch maps both 50 and 30 to 30, so the ladder never drops below
                    // the floor.
                    quality = when (quality) {
                        JPEG_QUALITY_HIGH -> JPEG_QUALITY_MEDIUM
                        JPEG_QUALITY_MEDIUM -> JPEG_QUALITY_LOW
                        else -> JPEG_QUALITY_VERY_LOW
                    }
                    FileLogger.d(
                        "CameraUtils",
                        "compressImage: 压缩后文件变大(${finalFileSize}字节 > ${originalFileSize}字节)，降低质量重试"
                    )
                }

                // 如果压缩后文件仍不小于原文件且无需缩放，使用原始文件
                if (finalFileSize >= originalFileSize && rotatedBitmap == scaledBitmap) {
                    // The source bytes are used only when no downscale happened; a downscaled
                    // image keeps its re-encoded file even if that file came out larger, since its
                    // resolution is lower.
                    FileLogger.d("CameraUtils", "compressImage: 压缩后文件仍然更大，使用原文件")
                    originalFile.copyTo(compressedFile, true)
                    finalFileSize = compressedFile.length()
                }

                val finalQuality = quality

                FileLogger.d("CameraUtils", "compressImage: JPEG压缩成功: $success, 最终质量: $finalQuality, 尝试次数: $attempt")
                FileLogger.d("CameraUtils", "compressImage: 压缩后文件大小: ${finalFileSize}字节")
                // The guard avoids dividing by zero for an empty source; the ratio is negative
                // when the output ended up larger.
                val compressionRatio = if (originalFileSize > 0) {
                    ((originalFileSize - finalFileSize).toDouble() / originalFileSize * 100).toInt()
                } else 0
                FileLogger.d("CameraUtils", "compressImage: 压缩比例: ${compressionRatio}% (节省了${(originalFileSize - finalFileSize) / 1024}KB)")

                // 回收资源
                if (rotatedBitmap != scaledBitmap) {
                    rotatedBitmap.recycle()
                }
                scaledBitmap.recycle()

                compressedFile.absolutePath
            } catch (e: Exception) {
                FileLogger.e("CameraUtils", "compressImage: 压缩失败: ${e.message}")
                e.printStackTrace()
                null
            }
        }
        
        /**
         * 从content:// URI直接压缩图片（处理CameraX拍摄的照片）
         *
         * @param context 上下文
         * @param imageUri content:// URI
         * @param maxSize 最大尺寸（像素）
         * @return 压缩后的图片路径，如果失败返回null
         */
        fun compressImageFromUri(context: Context, imageUri: Uri, maxSize: Int = MAX_IMAGE_SIZE): String? {
            // Same pipeline as compressImage, but the source is a content URI, so the stream is
            // opened three times: a stream consumed by a decode cannot be rewound for the next
            // read.
            return try {
                FileLogger.d("CameraUtils", "compressImageFromUri: 开始处理content URI: $imageUri")
                
                // 从content URI获取输入流
                val inputStream = context.contentResolver.openInputStream(imageUri)
                if (inputStream == null) {
                    FileLogger.e("CameraUtils", "compressImageFromUri: 无法打开content URI: $imageUri")
                    return null
                }
                
                // 先获取图片尺寸（不加载到内存）
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeStream(inputStream, null, options)
                // This stream is used up by the bounds pass, which is why a new one is opened for
                // the real decode.
                inputStream.close()
                
                val originalWidth = options.outWidth
                val originalHeight = options.outHeight
                FileLogger.d("CameraUtils", "compressImageFromUri: 原始尺寸: ${originalWidth}x${originalHeight}")
                
                // 计算采样率（避免一次性加载大图到内存）
                var sampleSize = 1
                // Same sample-size rule as compressImage: halve until either half side would drop
                // below maxSize.
                if (originalHeight > maxSize || originalWidth > maxSize) {
                    val halfHeight = originalHeight / 2
                    val halfWidth = originalWidth / 2
                    while ((halfHeight / sampleSize) >= maxSize && (halfWidth / sampleSize) >= maxSize) {
                        sampleSize *= 2
                    }
                }
                FileLogger.d("CameraUtils", "compressImageFromUri: 采样缩放比例: $sampleSize")
                
                // 重新打开stream加载采样后的图片
                val sampledInputStream = context.contentResolver.openInputStream(imageUri)
                if (sampledInputStream == null) {
                    FileLogger.e("CameraUtils", "compressImageFromUri: 无法重新打开content URI: $imageUri")
                    return null
                }
                
                options.apply {
                    inSampleSize = sampleSize
                    inJustDecodeBounds = false
                }
                
                // 加载图片
                val originalBitmap = BitmapFactory.decodeStream(sampledInputStream, null, options)
                sampledInputStream.close()
                
                if (originalBitmap == null) {
                    FileLogger.e("CameraUtils", "compressImageFromUri: 解码图片失败，bitmap为null")
                    return null
                }
                
                FileLogger.d("CameraUtils", "compressImageFromUri: 解码后尺寸: ${originalBitmap.width}x${originalBitmap.height}")
                
                // 尝试获取EXIF方向信息
                var orientation = ExifInterface.ORIENTATION_UNDEFINED
                // EXIF is optional here; any failure leaves ORIENTATION_UNDEFINED, and
                // rotateBitmap then returns the bitmap unchanged.
                try {
                    val exifInputStream = context.contentResolver.openInputStream(imageUri)
                    if (exifInputStream != null) {
                        val exif = ExifInterface(exifInputStream)
                        orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED
                        )
                        exifInputStream.close()
                    }
                } catch (e: Exception) {
                    FileLogger.w("CameraUtils", "compressImageFromUri: 无法获取EXIF信息: ${e.message}")
                }
                
                FileLogger.d("CameraUtils", "compressImageFromUri: 图片旋转角度: $orientation")
                
                // 旋转图片（如果需要）
                val rotatedBitmap = rotateBitmap(originalBitmap, orientation)
                FileLogger.d("CameraUtils", "compressImageFromUri: 旋转后尺寸: ${rotatedBitmap.width}x${rotatedBitmap.height}")
                
                // 最终压缩（确保尺寸符合要求）
                val scaledBitmap = scaleBitmapToMaxSize(rotatedBitmap, maxSize)
                FileLogger.d("CameraUtils", "compressImageFromUri: 最终缩放后尺寸: ${scaledBitmap.width}x${scaledBitmap.height}")
                
                // 生成压缩后的文件名
                val timeStamp = System.currentTimeMillis()
                val cacheDir = File(context.cacheDir, "compressed_images")
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                
                // The name comes only from the millisecond timestamp, with no part of the source
                // name.
                val compressedFileName = "camerax_compressed_${timeStamp}.jpg"
                val compressedFile = File(cacheDir, compressedFileName)
                FileLogger.d("CameraUtils", "compressImageFromUri: 保存到: ${compressedFile.absolutePath}")
                
                // 压缩并保存（目标：文件大小 ≤ 2MB）
                var attempt = 0
                // Always starts at high quality, since the source file size is not known here.
                var quality = JPEG_QUALITY_HIGH
                var success = false
                var finalFileSize = 0L
                
                while (attempt < 3) {
                    attempt++
                    FileLogger.d("CameraUtils", "compressImageFromUri: 第${attempt}次尝试，压缩质量: $quality")
                    
                    val out = FileOutputStream(compressedFile)
                    success = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                    out.flush()
                    out.close()
                    
                    finalFileSize = compressedFile.length()
                    
                    // The goal is an absolute size of at most 2,097,152 bytes rather than beating
                    // the source size, and there is no fallback to copying the original. At most
                    // 85, 70 and 50 are tried.
                    if (finalFileSize <= MAX_FILE_SIZE_MB * 1024 * 1024 || quality <= JPEG_QUALITY_VERY_LOW) {
                        break
                    }
                    
                    quality = when (quality) {
                        JPEG_QUALITY_HIGH -> JPEG_QUALITY_MEDIUM
                        JPEG_QUALITY_MEDIUM -> JPEG_QUALITY_LOW
                        else -> JPEG_QUALITY_VERY_LOW
                    }
                    FileLogger.d("CameraUtils", "compressImageFromUri: 文件太大(${finalFileSize}字节)，降低质量重试")
                }
                
                FileLogger.d("CameraUtils", "compressImageFromUri: JPEG压缩成功: $success, 最终质量: $quality, 尝试次数: $attempt")
                FileLogger.d("CameraUtils", "compressImageFromUri: 压缩后文件大小: ${finalFileSize}字节 (${finalFileSize / 1024}KB)")
                
                // 回收资源
                if (rotatedBitmap != scaledBitmap) {
                    rotatedBitmap.recycle()
                }
                scaledBitmap.recycle()
                
                compressedFile.absolutePath
            } catch (e: Exception) {
                FileLogger.e("CameraUtils", "compressImageFromUri: 压缩失败: ${e.message}")
                e.printStackTrace()
                null
            }
        }
        
        /**
         * 根据EXIF方向旋转Bitmap
         */
        private fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap {
            // Only the three pure rotations are handled; NORMAL, UNDEFINED and the mirrored
            // orientations return the same object, and the callers' identity checks before recycle
            // depend on that.
            val matrix = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                else -> return bitmap // 不需要旋转
            }
            
            // Creates a new bitmap with the rotation applied and filtering on; the source bitmap
            // is left untouched and is not recycled here.
            return Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
            )
        }
        
        /**
         * 将Bitmap缩放到指定最大尺寸
         */
        private fun scaleBitmapToMaxSize(bitmap: Bitmap, maxSize: Int): Bitmap {
            val width = bitmap.width
            val height = bitmap.height
            
            // Returning the same instance, not a copy, is what lets callers detect "no scaling"
            // with ==.
            if (width <= maxSize && height <= maxSize) {
                return bitmap // 不需要缩放
            }
            
            // The ratio comes from the longer side, and a square uses height. For 3000x2000 with
            // maxSize 1080 the ratio is 0.36, giving 1080x720.
            val ratio = if (width > height) {
                maxSize.toFloat() / width.toFloat()
            } else {
                maxSize.toFloat() / height.toFloat()
            }
            
            // toInt truncates toward zero, so a computed side can fall just under the exact
            // proportional value.
            val newWidth = (width * ratio).toInt()
            val newHeight = (height * ratio).toInt()
            
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        }

        /**
         * Takes the largest centered square. For 1080x1920, size is 1080, x is 0 and y is (1920 -
         * 1080) / 2 = 420. When the input is already square, createBitmap may return the same
         * object, so callers compare by identity before recycling.
         */
        private fun centerCropSquare(bitmap: Bitmap): Bitmap {
            val width = bitmap.width
            val height = bitmap.height
            val size = minOf(width, height)
            val x = (width - size) / 2
            val y = (height - size) / 2
            return Bitmap.createBitmap(bitmap, x, y, size, size)
        }

        /**
         * Produces a square JPEG of at most 20KB when it can, using the same decode and rotate
         * steps as compressImage. It returns null without logging when the file is missing,
         * decoding fails or any write fails.
         */
        fun compressSquareImage(context: Context, imagePath: String, maxSize: Int = MAX_IMAGE_SIZE): String? {
            return try {
                val originalFile = File(imagePath)
                if (!originalFile.exists()) return null
                val exif = ExifInterface(imagePath)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(imagePath, options)
                val originalWidth = options.outWidth
                val originalHeight = options.outHeight
                var sampleSize = 1
                if (originalWidth > maxSize || originalHeight > maxSize) {
                    val halfHeight = originalHeight / 2
                    val halfWidth = originalWidth / 2
                    while ((halfHeight / sampleSize) >= maxSize && (halfWidth / sampleSize) >= maxSize) {
                        sampleSize *= 2
                    }
                }
                options.apply {
                    inSampleSize = sampleSize
                    inJustDecodeBounds = false
                }
                val originalBitmap = BitmapFactory.decodeFile(imagePath, options) ?: return null
                val rotatedBitmap = rotateBitmap(originalBitmap, orientation)
                // Cropping before scaling makes the final image exactly square at the scaled size.
                val cropped = centerCropSquare(rotatedBitmap)
                val finalSize = maxSize
                val scaled = scaleBitmapToMaxSize(cropped, finalSize)
                val cacheDir = File(context.cacheDir, "compressed_images")
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                val targetBytes = AVATAR_MAX_FILE_SIZE_KB * 1024
                // Phase one lowers quality 85 → 70 → 50 → 30 at the current size; phase two then
                // shrinks the image and restarts at 70.
                var quality = 85
                var attempts = 0
                // currentScale tracks the longest side currently allowed; currentBitmap is the
                // bitmap that the next write encodes.
                var currentScale = finalSize
                var currentBitmap = scaled
                val outFile = File(cacheDir, "avatar_square_${System.currentTimeMillis()}.jpg")
                // 先逐步降低质量，再逐步缩小尺寸，直到文件不超过目标大小
                while (true) {
                    try {
                        // use closes the stream even if compress throws, so a failed attempt does
                        // not leak the file handle.
                        FileOutputStream(outFile).use { out ->
                            currentBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                            out.flush()
                        }
                        // Checking right after each write means the smallest passing encoding is
                        // the one left in outFile.
                        if (outFile.length() <= targetBytes) break
                        if (quality > 30) {
                            quality = when (quality) {
                                85 -> 70
                                70 -> 50
                                else -> 30
                            }
                        } else {
                            // Shrinking stops at 240px or after 8 shrinks. From 1080 the sizes go
                            // 810, 607, 455, 341, 255, 191, and 191 ≤ 240 ends the loop. The file
                            // is returned even if it is still over the target.
                            if (currentScale <= 240 || attempts >= 8) break
                            currentScale = (currentScale * 0.75).toInt()
                            // Each smaller version is resampled from cropped, not from the
                            // previous smaller bitmap, so losses from resampling do not compound.
                            val ns = scaleBitmapToMaxSize(cropped, currentScale)
                            // The previous bitmap is freed unless it is cropped itself, which
                            // happens when cropped was already within maxSize and scaling returned
                            // it unchanged.
                            if (currentBitmap != ns && currentBitmap != cropped) currentBitmap.recycle()
                            currentBitmap = ns
                            // Resetting to 70 means each new size is tried at 70, 50 and 30 before
                            // the next shrink.
                            quality = 70
                            attempts += 1
                        }
                    } catch (e: Exception) {
                        return null
                    }
                }
                // The identity checks keep any object shared between rotated, cropped and current
                // from being recycled twice.
                if (rotatedBitmap != cropped) rotatedBitmap.recycle()
                if (cropped != currentBitmap) cropped.recycle()
                currentBitmap.recycle()
                outFile.absolutePath
            } catch (e: Exception) {
                null
            }
        }

        /**
         * The content-URI version of compressSquareImage, with the same crop and size-target loop.
         * It opens the URI separately for bounds, pixels and EXIF, because each read consumes its
         * stream.
         */
        fun compressSquareImageFromUri(context: Context, imageUri: Uri, maxSize: Int = MAX_IMAGE_SIZE): String? {
            return try {
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // The ?.use closes the stream after the bounds pass; a null stream just skips this
                // read.
                context.contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, null, options) }
                val originalWidth = options.outWidth
                val originalHeight = options.outHeight
                var sampleSize = 1
                if (originalWidth > maxSize || originalHeight > maxSize) {
                    val halfHeight = originalHeight / 2
                    val halfWidth = originalWidth / 2
                    while ((halfHeight / sampleSize) >= maxSize && (halfWidth / sampleSize) >= maxSize) {
                        sampleSize *= 2
                    }
                }
                options.apply {
                    inSampleSize = sampleSize
                    inJustDecodeBounds = false
                }
                // A null stream and a failed decode both end in null through the elvis return.
                val originalBitmap = context.contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
                var orientation = ExifInterface.ORIENTATION_UNDEFINED
                // Errors reading EXIF are ignored, and the image is then left unrotated.
                try {
                    context.contentResolver.openInputStream(imageUri)?.use {
                        val exif = ExifInterface(it)
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                    }
                } catch (_: Exception) {}
                val rotatedBitmap = rotateBitmap(originalBitmap, orientation)
                val cropped = centerCropSquare(rotatedBitmap)
                val finalSize = maxSize
                val scaled = scaleBitmapToMaxSize(cropped, finalSize)
                val cacheDir = File(context.cacheDir, "compressed_images")
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                val targetBytes = AVATAR_MAX_FILE_SIZE_KB * 1024
                var quality = 85
                var attempts = 0
                var currentScale = finalSize
                var currentBitmap = scaled
                val outFile = File(cacheDir, "avatar_square_${System.currentTimeMillis()}.jpg")
                // 先逐步降低质量，再逐步缩小尺寸，直到文件不超过目标大小
                while (true) {
                    try {
                        FileOutputStream(outFile).use { out ->
                            currentBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                            out.flush()
                        }
                        if (outFile.length() <= targetBytes) break
                        if (quality > 30) {
                            quality = when (quality) {
                                85 -> 70
                                70 -> 50
                                else -> 30
                            }
                        } else {
                            // Same shrink limits as the file variant: stop at 240px or after 8
                            // shrinks, keeping whatever was last written.
                            if (currentScale <= 240 || attempts >= 8) break
                            currentScale = (currentScale * 0.75).toInt()
                            val ns = scaleBitmapToMaxSize(cropped, currentScale)
                            if (currentBitmap != ns && currentBitmap != cropped) currentBitmap.recycle()
                            currentBitmap = ns
                            quality = 70
                            attempts += 1
                        }
                    } catch (e: Exception) {
                        return null
                    }
                }
                if (rotatedBitmap != cropped) rotatedBitmap.recycle()
                if (cropped != currentBitmap) cropped.recycle()
                currentBitmap.recycle()
                outFile.absolutePath
            } catch (e: Exception) {
                null
            }
        }
        
        /**
         * 获取图片文件大小（KB）
         */
        fun getImageFileSize(imagePath: String): Long {
            // Integer division truncates, so a 1023-byte file reports 0, the same value a missing
            // file gives.
            val file = File(imagePath)
            return if (file.exists()) {
                file.length() / 1024 // 转换为KB
            } else {
                0
            }
        }
        
        /**
         * 获取图片详细信息（用于调试）
         */
        fun getImageInfo(imagePath: String): String {
            // Meant for logging; every failure becomes a message string instead of an exception.
            return try {
                val file = File(imagePath)
                if (!file.exists()) {
                    return "文件不存在: $imagePath"
                }
                
                val fileSizeBytes = file.length()
                val fileSizeKB = fileSizeBytes / 1024
                
                // 获取图片尺寸
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                // A bounds-only decode reads the size and MIME type without loading pixels; for a
                // file that is not an image, the documented outWidth value on error is -1.
                BitmapFactory.decodeFile(imagePath, options)
                val width = options.outWidth
                val height = options.outHeight
                val mimeType = options.outMimeType ?: "unknown"
                
                // 获取EXIF信息
                val exif = ExifInterface(imagePath)
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                )
                
                // Mirrored and other orientations fall into the else branch and show their raw tag
                // number.
                val orientationText = when (orientation) {
                    ExifInterface.ORIENTATION_NORMAL -> "0°"
                    ExifInterface.ORIENTATION_ROTATE_90 -> "90°"
                    ExifInterface.ORIENTATION_ROTATE_180 -> "180°"
                    ExifInterface.ORIENTATION_ROTATE_270 -> "270°"
                    else -> "未定义($orientation)"
                }
                
                "文件: ${file.name}, 大小: ${fileSizeKB}KB (${fileSizeBytes}字节), " +
                "分辨率: ${width}x${height}, 格式: $mimeType, 旋转: $orientationText"
            } catch (e: Exception) {
                "获取图片信息失败: ${e.message}"
            }
        }

        /**
         * 删除临时文件
         */
        fun deleteTempFile(filePath: String?) {
            // A null or missing path does nothing, and the Boolean result of delete is ignored.
            filePath?.let {
                val file = File(it)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }
}
