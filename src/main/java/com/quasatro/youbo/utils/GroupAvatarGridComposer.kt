/*
 * Builds a square group avatar bitmap by tiling up to nine member avatars in centered rows over a
 * light background. Member data, either from the IM group API or from user IDs with the logged-in
 * user placed first, is reduced to AvatarSource entries holding an optional image URL and one
 * display character. compose then runs on the IO dispatcher, picks a row layout and draws each
 * cell. Each cell tries the network image through Coil, then a bundled default drawable, and
 * finally a black square with a white letter. fetchGroupMembers supplies members and returns an
 * empty list on error or after an 8-second timeout.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Size

import com.quasatro.youbo.R
import com.quasatro.youbo.im.OpenIMInitializer

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupMembersInfo

import kotlin.coroutines.resume
import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 群聊默认头像：按固定宫格拼合成员头像。
 * 1–9 人按行布局；无法加载的成员先用默认头像，默认头像也取不到时用黑底首字母头像。
 */
object GroupAvatarGridComposer {

    private const val GAP_RATIO = 0.025f
    private const val BACKGROUND_COLOR = 0xFFD6E6FB.toInt()
    /**
     * Caps the number of drawn cells and is also the default fetch limit.
     */
    const val MAX_MEMBER_COUNT = 9

    /**
     * A null url skips the network load; letter is drawn only when no drawable can be obtained.
     */
    data class AvatarSource(
        val url: String?,
        val letter: String = "?"
    )

    /**
     * 固定行数布局（与 IM 常见宫格一致）：
     * 1→1；2→横排；3→2+1；4→2×2；5→2+3；6→3+3；7→3+3+1；8→3+3+2；9→3×3
     */
    fun rowLayout(count: Int): List<Int> {
        /**
         * Out-of-range counts are clamped, so 0 lays out one cell and 12 lays out 3×3.
         */
        val n = count.coerceIn(1, MAX_MEMBER_COUNT)
        return when (n) {
            1 -> listOf(1)
            2 -> listOf(2)
            3 -> listOf(2, 1)
            4 -> listOf(2, 2)
            5 -> listOf(2, 3)
            6 -> listOf(3, 3)
            7 -> listOf(3, 3, 1)
            8 -> listOf(3, 3, 2)
            else -> listOf(3, 3, 3)
        }
    }

    suspend fun composeFromGroupMembers(
        ctx: Context,
        members: List<GroupMembersInfo>,
        sizePx: Int
    ): Bitmap? {
        val sources = members.take(MAX_MEMBER_COUNT).map { m ->
            val url = m.faceURL?.trim()?.takeIf { it.isNotEmpty() }
            // Falls back from nickname to userID to an empty string, which firstDisplayChar turns
            // into "?".
            val name = m.nickname?.takeIf { it.isNotBlank() } ?: m.userID ?: ""
            val display = PinyinUtils.getDisplayName(name, null)
            AvatarSource(url, firstDisplayChar(display))
        }
        return compose(ctx, sources, sizePx)
    }

    suspend fun composeFromMemberIds(
        ctx: Context,
        memberIds: List<String>,
        sizePx: Int
    ): Bitmap? {
        // The logged-in user is removed from the other members and then added as the first source,
        // so it always takes the top-left cell.
        val loginUserId = OpenIMInitializer.getLoginUserID()
        val currentUser = UserManager.getCurrentUser(ctx)
        val selfUrl = currentUser?.faceURL?.trim()?.takeIf { it.isNotEmpty() }
        val selfName = PinyinUtils.getDisplayName(currentUser?.username ?: "", null)
        // Duplicate IDs, blank IDs and the logged-in user are dropped before friend lookup.
        val others = memberIds
            .distinct()
            .filter { it.isNotBlank() && it != loginUserId }
            .map { userId ->
                val friendInfo = FriendUtils.findFriendByUserID(userId)
                val url = friendInfo?.friendUser?.faceURL?.trim()?.takeIf { it.isNotEmpty() }
                val name = PinyinUtils.getDisplayName(
                    friendInfo?.friendUser?.nickname
                        ?: friendInfo?.friendUser?.userID
                        ?: userId,
                    null
                )
                AvatarSource(url, firstDisplayChar(name))
            }

        // The user plus at most eight others gives no more than nine sources.
        val sources = listOf(AvatarSource(selfUrl, firstDisplayChar(selfName)))
            .plus(others.take(MAX_MEMBER_COUNT - 1))
            .take(MAX_MEMBER_COUNT)

        return compose(ctx, sources, sizePx)
    }

    suspend fun compose(
        ctx: Context,
        sources: List<AvatarSource>,
        sizePx: Int
    ): Bitmap? = withContext(Dispatchers.IO) {
        // An empty list yields null rather than a background-only bitmap.
        if (sources.isEmpty()) return@withContext null
        try {
            // The canvas side is never below 48px.
            val size = sizePx.coerceAtLeast(48)
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = BACKGROUND_COLOR }
            canvas.drawRect(0f, 0f, size.toFloat(), size.toFloat(), bgPaint)

            val gap = max(1f, size * GAP_RATIO)

            // A single member fills the whole canvas, with no gap and no grid.
            if (sources.size == 1) {
                drawAvatarCell(ctx, canvas, sources[0], 0f, 0f, size.toFloat(), size)
                return@withContext bitmap
            }

            val rows = rowLayout(sources.size)
            // Cells always use the 3×3 size whatever the row count, and smaller layouts are
            // centered; at size 200 the gap is 5 and each cell is (200 - 20) / 3 = 60.
            val cellSize = (size - gap * 4f) / 3f
            val rowCount = rows.size
            val contentHeight = rowCount * cellSize + (rowCount - 1) * gap
            // Centers the rows vertically; for four members with rows [2, 2] the height is 2 × 60
            // + 5 = 125 and startY is 37.5.
            val startY = (size - contentHeight) / 2f

            var sourceIndex = 0
            rows.forEachIndexed { rowIdx, columnsInRow ->
                val rowWidth = columnsInRow * cellSize + (columnsInRow - 1) * gap
                // Centers each row on its own, so the single cell in a 2+1 layout sits under the
                // middle of the pair.
                val startX = (size - rowWidth) / 2f
                val y = startY + rowIdx * (cellSize + gap)
                repeat(columnsInRow) { colIdx ->
                    if (sourceIndex >= sources.size) return@repeat
                    val x = startX + colIdx * (cellSize + gap)
                    drawAvatarCell(ctx, canvas, sources[sourceIndex], x, y, cellSize, size)
                    sourceIndex++
                }
            }
            bitmap
        } catch (e: Exception) {
            FileLogger.e("GroupAvatarGrid", "合成头像失败: ${e.message}")
            null
        }
    }

    private suspend fun drawAvatarCell(
        ctx: Context,
        canvas: Canvas,
        source: AvatarSource,
        x: Float,
        y: Float,
        cellSize: Float,
        loadSize: Int
    ) {
        // Fallback order is the remote image, then the bundled default, then the letter tile.
        val drawables = loadDrawable(ctx, source.url, loadSize) ?: defaultSingleAvatar(ctx)
        if (drawables != null) {
            drawSquareAvatar(canvas, drawables, x, y, cellSize)
        } else {
            drawLetterAvatar(canvas, source.letter, x, y, cellSize)
        }
    }

    private fun drawSquareAvatar(
        canvas: Canvas,
        drawable: Drawable,
        x: Float,
        y: Float,
        cellSize: Float
    ) {
        // The clip keeps a drawable that paints outside its bounds out of neighbouring cells;
        // restoring to the saved count removes the clip before the next cell.
        val save = canvas.save()
        val dst = RectF(x, y, x + cellSize, y + cellSize)
        canvas.clipRect(dst)
        // Float edges are truncated to whole pixels, so neighbouring cells can shift by up to one
        // pixel.
        drawable.setBounds(dst.left.toInt(), dst.top.toInt(), dst.right.toInt(), dst.bottom.toInt())
        drawable.draw(canvas)
        canvas.restoreToCount(save)
    }

    private fun drawLetterAvatar(
        canvas: Canvas,
        letter: String,
        x: Float,
        y: Float,
        cellSize: Float
    ) {
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#000000")
        }
        canvas.drawRect(x, y, x + cellSize, y + cellSize, bgPaint)

        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
            textSize = cellSize * 0.45f
        }
        val fm = textPaint.fontMetrics
        // ascent is negative, so subtracting the mean of ascent and descent lowers the baseline
        // until the glyph is vertically centered in the cell.
        val baseline = y + cellSize / 2f - (fm.ascent + fm.descent) / 2f
        // An empty letter is drawn as "?".
        val displayLetter = letter.take(1).ifEmpty { "?" }
        canvas.drawText(displayLetter, x + cellSize / 2f, baseline, textPaint)
    }

    private suspend fun loadDrawable(ctx: Context, url: String?, loadSize: Int): Drawable? {
        if (url.isNullOrEmpty()) return null
        return try {
            // Hardware bitmaps cannot be drawn onto a software Canvas, so they are disabled. The
            // decode size follows the canvas side but is capped at 512px.
            val request = ImageRequest.Builder(ctx)
                .data(url)
                .allowHardware(false)
                .size(Size(loadSize.coerceAtMost(512), loadSize.coerceAtMost(512)))
                .build()
            when (val result = Coil.imageLoader(ctx).execute(request)) {
                is SuccessResult -> result.drawable
                is ErrorResult -> null
            }
        } catch (_: Throwable) {
            null
        }
    }

    private fun defaultSingleAvatar(ctx: Context): Drawable? {
        // mutate gives this drawable its own state, so changes made while drawing do not reach
        // other users of the same resource.
        return ContextCompat.getDrawable(ctx, R.drawable.ic_avatar_default_single)?.mutate()
    }

    private fun firstDisplayChar(name: String): String {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return "?"
        // Takes the first UTF-16 unit of the trimmed name.
        return trimmed.substring(0, 1)
    }

    /** 从 IM 拉取群成员列表（默认最多 MAX_MEMBER_COUNT 人）；8 秒超时或失败时返回空列表 */
    suspend fun fetchGroupMembers(
        groupId: String,
        limit: Int = MAX_MEMBER_COUNT
    ): List<GroupMembersInfo> {
        if (groupId.isBlank()) return emptyList()
        // On timeout withTimeoutOrNull gives null, which becomes an empty list.
        return withTimeoutOrNull(8000L) {
            fetchGroupMembersInner(groupId, limit)
        } ?: emptyList()
    }

    private suspend fun fetchGroupMembersInner(
        groupId: String,
        limit: Int
    ): List<GroupMembersInfo> = suspendCancellableCoroutine { cont ->
        OpenIMInitializer.getGroupMemberList(object : OnBase<List<GroupMembersInfo>> {
            override fun onError(code: Int, error: String?) {
                if (cont.isActive) cont.resume(emptyList())
            }

            override fun onSuccess(data: List<GroupMembersInfo>) {
                if (cont.isActive) {
                    // Trims the result in case the SDK returns more members than the limit.
                    cont.resume(data.take(limit))
                }
            }
        }, groupId, 0, 0, limit.coerceAtLeast(1))
    }
}
