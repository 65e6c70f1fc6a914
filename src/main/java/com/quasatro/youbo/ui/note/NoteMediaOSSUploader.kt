/*
 * Uploads one note image or video in three blocking steps: local checks, a server request for
 * temporary credentials and a target object, then a signed HTTP PUT of the file to OSS. upload
 * drives the sequence. prepare uses Retrofit's synchronous execute and putObject a shared
 * OkHttpClient, so callers must run upload off the main thread. putObject signs the request
 * through buildAuthorization over the same content type and Date it sends. Failures surface as
 * exceptions. The returned item carries only the URL and type the server issued.
 */
package com.quasatro.youbo.ui.note

import android.media.MediaMetadataRetriever
import android.util.Base64
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.NoteMediaPrepareBody
import com.quasatro.youbo.network.NoteMediaPrepareData
import com.quasatro.youbo.network.UserNoteMediaItem
import java.io.File
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 笔记图片/视频：STS → 阿里云 OSS PUT。
 */
object NoteMediaOSSUploader {
    /**
     * Defaults for upload; callers may pass other limits per call.
     */
    const val NOTE_VIDEO_MAX_DURATION_SEC = 60.0
    /**
     * 300 × 1024 × 1024 = 314,572,800 bytes.
     */
    const val NOTE_VIDEO_MAX_BYTES: Long = 300L * 1024L * 1024L

    /**
     * One client is reused for every PUT, so requests share its connection pool.
     */
    private val http = OkHttpClient.Builder().build()

    /**
     * @throws IllegalArgumentException 参数非法（IO 线程调用）
     * @throws IllegalStateException 校验失败/申请凭证失败/上传失败（IO 线程调用）
     */
    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun upload(
        file: File,
        maxDurationSec: Double = NOTE_VIDEO_MAX_DURATION_SEC,
        maxBytes: Long = NOTE_VIDEO_MAX_BYTES
    ): UserNoteMediaItem {
        // require throws IllegalArgumentException when the file is missing.
        require(file.exists()) { "文件不存在" }
        // A file with no extension is sent to the server as "bin", while mimeForExt sees the empty
        // extension; both paths end at application/octet-stream.
        val ext = file.extension.ifBlank { "bin" }
        // Video detection ignores case, e.g. CLIP.MP4 counts as video, yet the server receives ext
        // in its original case.
        val isVideo = isVideoExt(ext)

        if (isVideo) {
            validateVideo(file, maxDurationSec, maxBytes)
        }

        // Images send a null duration, and so does a video whose metadata cannot be read.
        val duration = if (isVideo) readVideoDurationSec(file) else null
        // The server gets extension, byte length and duration before any bytes move, and its reply
        // supplies the bucket, key, endpoint and temporary keys.
        val prep = prepare(ext = ext, fileSize = file.length(), duration = duration)
        putObject(prep, file)
        return UserNoteMediaItem(url = prep.url, type = prep.type)
    }

    private fun api(): UserApi = RetrofitClient.instance.create(UserApi::class.java)

    @Throws(IOException::class)
    private fun prepare(ext: String, fileSize: Long, duration: Double?): NoteMediaPrepareData {
        val resp = api().prepareNoteMediaOss(
            NoteMediaPrepareBody(
                ext = ext,
                fileSize = fileSize,
                duration = duration
            )
        ).execute()
        val body = resp.body()
        // A non-2xx status, missing body, code other than 10000 or null data each fail the upload,
        // using the server msg when present.
        if (!resp.isSuccessful || body == null || body.code != 10000 || body.data == null) {
            throw IllegalStateException(body?.msg ?: "申请上传凭证失败")
        }
        return body.data!!
    }

    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun putObject(prep: NoteMediaPrepareData, file: File) {
        val endpointHost = prep.endpoint.trim().removePrefix("https://").removePrefix("http://")
        val hostname = "${prep.bucket}.$endpointHost"
        // Leading slashes are dropped, so /a/x.jpg and a/x.jpg give the same URL and the same
        // signed resource /bucket/a/x.jpg.
        val key = prep.objectKey.trimStart('/')
        val requestUrl = "https://$hostname/$key"
        val ct = mimeForExt(file.extension)
        // The Date header and the signature must share this one value; a second call could differ
        // by a second and invalidate the signature.
        val date = gmtDate()
        val auth = buildAuthorization(
            method = "PUT",
            contentType = ct,
            date = date,
            objectKey = key,
            bucket = prep.bucket,
            securityToken = prep.securityToken,
            accessKeyId = prep.accessKeyId,
            accessKeySecret = prep.accessKeySecret
        )

        // Host, Date, Content-Type and the security token header must equal the values that were
        // signed, or OSS rejects the PUT.
        val req = Request.Builder()
            .url(requestUrl)
            .put(file.asRequestBody(ct.toMediaType()))
            .header("Host", hostname)
            .header("Date", date)
            .header("Content-Type", ct)
            .header("x-oss-security-token", prep.securityToken)
            .header("Authorization", auth)
            .build()

        // use closes the response; any non-2xx status becomes an exception carrying the HTTP code,
        // e.g. 403 gives 上传失败(403).
        http.newCall(req).execute().use { r ->
            if (!r.isSuccessful) {
                throw IllegalStateException("上传失败(${r.code})")
            }
        }
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun buildAuthorization(
        method: String,
        contentType: String,
        date: String,
        objectKey: String,
        bucket: String,
        securityToken: String,
        accessKeyId: String,
        accessKeySecret: String
    ): String {
        val headerPart = "x-oss-security-token:$securityToken\n"
        val resourcePart = "/$bucket/$objectKey"
        // Builds the OSS header-signature string: verb, an empty Content-MD5 line, content type,
        // date, the single x-oss header as name:value, then /bucket/key; changing a sent header
        // without changing this string breaks authentication.
        val stringToSign = buildString {
            append(method).append("\n")
            append("").append("\n")
            append(contentType).append("\n")
            append(date).append("\n")
            append(headerPart)
            append(resourcePart)
        }
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(accessKeySecret.toByteArray(Charsets.UTF_8), "HmacSHA1"))
        val signed = mac.doFinal(stringToSign.toByteArray(Charsets.UTF_8))
        val b64 = Base64.encodeToString(signed, Base64.NO_WRAP)
        // Produces OSS <accessKeyId>:<base64 HMAC-SHA1>; NO_WRAP keeps the value on one line as a
        // header requires.
        return "OSS $accessKeyId:$b64"
    }

    private fun gmtDate(): String {
        // A new formatter per call because SimpleDateFormat is not thread-safe; Locale.US keeps
        // day and month names in English, as HTTP dates require.
        val fmt = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        fmt.timeZone = TimeZone.getTimeZone("GMT")
        return fmt.format(Date())
    }

    private fun mimeForExt(ext: String): String {
        // Unknown or empty extensions fall back to application/octet-stream.
        return when (ext.lowercase(Locale.ROOT)) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "mp4" -> "video/mp4"
            "mov" -> "video/quicktime"
            "m4v" -> "video/x-m4v"
            "webm" -> "video/webm"
            else -> "application/octet-stream"
        }
    }

    /**
     * Only these four extensions trigger the video checks and a duration; other files go up
     * unchecked.
     */
    private fun isVideoExt(ext: String): Boolean =
        setOf("mp4", "mov", "m4v", "webm").contains(ext.lowercase(Locale.ROOT))

    private fun validateVideo(file: File, maxDurationSec: Double, maxBytes: Long) {
        // Size is checked before any media parsing; the message rounds down to whole MB, e.g. the
        // default limit of 314,572,800 reads 300MB.
        if (file.length() > maxBytes) {
            throw IllegalStateException("视频不能超过${maxBytes / 1024 / 1024}MB")
        }
        val d = readVideoDurationSec(file)
        // An unreadable duration passes; a 61,500 ms clip gives 61.5 s and is rejected against the
        // 60 s default.
        if (d != null && d > maxDurationSec) throw IllegalStateException("视频不能超过${maxDurationSec.toInt()}秒")
    }

    /** 读取视频时长（秒），读取失败时返回 null */
    fun readVideoDurationSec(file: File): Double? {
        val mmr = MediaMetadataRetriever()
        return try {
            mmr.setDataSource(file.absolutePath)
            // Metadata holds milliseconds as text, e.g. "2500" becomes 2.5 seconds; a missing or
            // non-numeric value yields null.
            val ms = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
            if (ms != null) ms / 1000.0 else null
        } catch (_: Exception) {
            null
        } finally {
            // release is wrapped so that an error while freeing the retriever cannot replace the
            // returned value.
            try {
                mmr.release()
            } catch (_: Exception) {
            }
        }
    }
}
