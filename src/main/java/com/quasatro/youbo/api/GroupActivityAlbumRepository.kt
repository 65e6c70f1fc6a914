/*
 * Runs three album calls (paged listing, upload and delete) through
 * GroupActivityRepository.request, then reshapes each response with mapCatching, so an exception
 * thrown while parsing becomes a failed Result instead of escaping. Listing parsing uses the asInt
 * and asLong helpers at the end of the file.
 */
package com.quasatro.youbo.api

import android.content.Context

object GroupActivityAlbumRepository {
    suspend fun list(context: Context, activityId: String, beforeId: Long = 0, limit: Int = 30): Result<GroupActivityAlbumPage> {
        return GroupActivityRepository.request(context) {
            RetrofitClient.api.getGroupActivityAlbum(activityId, beforeId, limit)
        }.mapCatching {
            val data = it
            // Items that are not maps, or that fromMap returns null for, are dropped, so the list
            // can be shorter than the items sent; a missing list gives an empty page.
            val list = (data["list"] as? List<*>).orEmpty().mapNotNull { item ->
                @Suppress("UNCHECKED_CAST")
                (item as? Map<String, Any?>)?.let(GroupActivityMedia::fromMap)
            }
            GroupActivityAlbumPage(
                list = list,
                total = data["total"].asInt(),
                hasMore = data["hasMore"] as? Boolean ?: false,
                nextBeforeId = data["nextBeforeId"].asLong(),
                canUpload = data["canUpload"] as? Boolean ?: false,
                canManage = data["canManage"] as? Boolean ?: false
            )
        }
    }

    suspend fun upload(context: Context, fields: HashMap<String, Any?>): Result<GroupActivityMedia> {
        return GroupActivityRepository.request(context) {
            RetrofitClient.api.uploadGroupActivityMedia(fields)
        }.mapCatching {
            val data = it
            // Throwing here lets mapCatching turn an unparseable upload reply into a failed
            // Result.
            GroupActivityMedia.fromMap(data) ?: throw IllegalStateException("媒体上传结果不完整")
        }
    }

    suspend fun delete(context: Context, activityId: String, mediaId: String): Result<Unit> {
        return GroupActivityRepository.request(context) {
            // The reply body is discarded; mapCatching keeps only success or failure as
            // Result<Unit>.
            RetrofitClient.api.deleteGroupActivityMedia(hashMapOf("activityId" to activityId, "mediaId" to mediaId))
        }.mapCatching { }
    }
}

// Accepts numbers or numeric strings; anything else becomes 0.
internal fun Any?.asInt(): Int =
    (this as? Number)?.toInt() ?: this?.toString()?.toIntOrNull() ?: 0

/**
 * Same rules as asInt, widened to Long: a Double 7.9 gives 7, "12" gives 12, "1e3" gives 0.
 */
internal fun Any?.asLong(): Long =
    (this as? Number)?.toLong() ?: this?.toString()?.toLongOrNull() ?: 0L
