/*
 * Keeps composed group avatar bitmaps in memory, keyed by trimmed group id and tagged with a
 * member signature, so a changed member list forces a new composition. load merges concurrent
 * requests for one id into a single shared deferred. loadInternal checks the cache again under a
 * per-group mutex before composing. loadAndDisplay reads the cache, may show a placeholder, then
 * loads. It writes the result only while the view's tag still holds the same id, and displayInto
 * and loadAndDisplay set that tag.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import coil.util.CoilUtils
import io.openim.android.sdk.models.GroupMembersInfo
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 群头像合成图的进程内 Bitmap 缓存，避免重复拼图。
 */
object GroupAvatarCache {

    /**
     * dpToPx turns this into pixels and raises anything below 48, so at density 2.0 it gives 192
     * px.
     */
    private const val DEFAULT_SIZE_DP = 96

    /** 默认圆角（dp）。 */
    const val DEFAULT_CORNER_RADIUS_DP = 8f

    /**
     * A lookup counts as a hit only when the stored signature equals the one computed from the
     * current members.
     */
    private data class Entry(
        val signature: String,
        val bitmap: Bitmap,
    )

    /**
     * Entries leave only through invalidate or invalidateAll.
     */
    private val cache = ConcurrentHashMap<String, Entry>()

    /** 同一 groupId 并发 [load] 时复用同一次拉成员与合成，避免重复网络与重复拼图。 */
    private val inflightLoads = ConcurrentHashMap<String, Deferred<Bitmap?>>()

    /**
     * Created on demand and never removed, so compositions for one group run one at a time while
     * different groups proceed in parallel.
     */
    private val locks = ConcurrentHashMap<String, Mutex>()

    /**
     * SupervisorJob keeps one failed load from cancelling the others. Cancelling a waiting caller
     * stops only its await, not the shared load.
     */
    private val loadScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** 取前 9 位成员生成签名；成员变化时缓存自动失效。 */
    fun memberSignature(members: List<GroupMembersInfo>): String =
        members.take(9).joinToString("|") { m ->
            "${m.userID.orEmpty().trim()}:${m.faceURL.orEmpty().trim()}"
        }

    /**
     * Does not compare signatures, so a bitmap for an older member list can be returned until load
     * replaces it.
     */
    fun peek(groupId: String): Bitmap? =
        groupId.trim().takeIf { it.isNotEmpty() }?.let { cache[it]?.bitmap }

    fun isLoading(groupId: String): Boolean {
        val id = groupId.trim().takeIf { it.isNotEmpty() } ?: return false
        // A deferred that has already completed but is not yet removed reports false.
        return inflightLoads[id]?.isActive == true
    }

    fun invalidate(groupId: String) {
        val id = groupId.trim().takeIf { it.isNotEmpty() } ?: return
        // A load already in flight for this id can still write a fresh entry afterwards.
        cache.remove(id)
    }

    fun invalidateAll() {
        cache.clear()
    }

    /**
     * 缓存签名一致时直接返回；否则拉成员、合成并缓存（约 [sizePx] 像素方图）。
     * 并发调用同会话时合并到同一次加载。
     */
    suspend fun load(
        ctx: Context,
        groupId: String,
        sizePx: Int = dpToPx(ctx, DEFAULT_SIZE_DP),
        members: List<GroupMembersInfo>? = null,
    ): Bitmap? {
        val id = groupId.trim().takeIf { it.isNotEmpty() } ?: return null
        val existing = inflightLoads[id]
        // Only an active deferred is joined; a completed one is ignored and a new load starts.
        if (existing?.isActive == true) {
            return existing.await()
        }
        val deferred =
            loadScope.async {
                // The application context keeps the shared job from holding an activity or view
                // context.
                loadInternal(ctx.applicationContext, id, sizePx, members)
            }
        inflightLoads[id] = deferred
        try {
            return deferred.await()
        } finally {
            // The two-argument remove deletes the mapping only if it still points to this
            // deferred, so a newer load under the same id stays registered.
            inflightLoads.remove(id, deferred)
        }
    }

    private suspend fun loadInternal(
        ctx: Context,
        gid: String,
        sizePx: Int,
        members: List<GroupMembersInfo>?,
    ): Bitmap? {
        // An empty member list returns null and caches nothing.
        val resolved = members ?: GroupAvatarGridComposer.fetchGroupMembers(gid)
        if (resolved.isEmpty()) return null
        val sig = memberSignature(resolved)
        cache[gid]?.let { e ->
            if (e.signature == sig) return e.bitmap
        }
        val mutex = locks.getOrPut(gid) { Mutex() }
        mutex.withLock {
            // Checked again after locking, because another caller with the same signature may have
            // filled the cache while this one waited.
            cache[gid]?.let { e ->
                if (e.signature == sig) return e.bitmap
            }
            val bmp =
                GroupAvatarGridComposer.composeFromGroupMembers(
                    ctx,
                    resolved,
                    sizePx,
                )
            // A failed composition leaves any earlier entry untouched.
            if (bmp != null) {
                cache[gid] = Entry(sig, bmp)
            }
            return bmp
        }
    }

    /**
     * 将合成图设为 [imageView] 的内容（会先 [CoilUtils.dispose]，避免 Coil 请求覆盖），并统一圆角裁剪。
     * 会设置 [View.setTag] 为 [groupId]，便于 [loadAndDisplay] 防 RecyclerView 复用串图。
     */
    fun displayInto(
        imageView: ImageView,
        bitmap: Bitmap,
        cornerRadiusDp: Float = DEFAULT_CORNER_RADIUS_DP,
        groupId: String? = null,
    ) {
        CoilUtils.dispose(imageView)
        ensureRoundedOutline(imageView, cornerRadiusDp)
        imageView.setImageBitmap(bitmap)
        // A blank id keeps the view's previous tag.
        if (!groupId.isNullOrBlank()) {
            imageView.tag = groupId
        }
    }

    /** 幂等地绑定圆角 [ViewOutlineProvider]（默认 [DEFAULT_CORNER_RADIUS_DP]）。 */
    fun ensureRoundedOutline(
        imageView: ImageView,
        cornerRadiusDp: Float = DEFAULT_CORNER_RADIUS_DP,
    ) {
        val radius = imageView.resources.displayMetrics.density * cornerRadiusDp
        // For example, density 3.0 and 8 dp give 24f on every call, so a rebound row keeps its
        // provider.
        if (imageView.clipToOutline &&
            (imageView.outlineProvider as? RoundedOutlineProvider)?.radiusPx == radius
        ) {
            return
        }
        imageView.outlineProvider = RoundedOutlineProvider(radius)
        imageView.clipToOutline = true
    }

    /** 命中缓存直接显示，否则按需显示占位图后加载；传入已拉取的 [members] 可避免再拉一次。 */
    suspend fun loadAndDisplay(
        imageView: ImageView,
        groupId: String,
        sizePx: Int = dpToPx(imageView.context, DEFAULT_SIZE_DP),
        members: List<GroupMembersInfo>? = null,
        cornerRadiusDp: Float = DEFAULT_CORNER_RADIUS_DP,
        placeholderResId: Int? = null,
    ): Boolean {
        val id = groupId.trim().takeIf { it.isNotEmpty() } ?: return false
        peek(id)?.let {
            displayInto(imageView, it, cornerRadiusDp, id)
            return true
        }
        // A view already tagged with this id and still showing a drawable keeps it instead of
        // flashing the placeholder.
        val keepingForCoil =
            imageView.tag == id && imageView.drawable != null
        if (!keepingForCoil && !isLoading(id) && placeholderResId != null) {
            CoilUtils.dispose(imageView)
            ensureRoundedOutline(imageView, cornerRadiusDp)
            imageView.setImageResource(placeholderResId)
        }
        // Set before suspending, so a rebind to another id during the load changes the tag and the
        // check below catches it.
        imageView.tag = id
        // false means no members or a failed composition, and the current image stays.
        val bmp = load(imageView.context, id, sizePx, members) ?: return false
        // The view was rebound to another group meanwhile: it is left to that group's load, and
        // true keeps the caller from drawing its fallback over it.
        if (imageView.tag != id) return true
        displayInto(imageView, bmp, cornerRadiusDp, id)
        return true
    }

    private fun dpToPx(context: Context, dp: Int): Int {
        val d = context.resources.displayMetrics.density
        // For example, 40 dp at density 1.0 gives 48, not 40.
        return (dp * d).toInt().coerceAtLeast(48)
    }

    /**
     * ensureRoundedOutline compares radiusPx, and the outline always spans the view's current
     * size.
     */
    private class RoundedOutlineProvider(
        val radiusPx: Float,
    ) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
        }
    }
}
