/*
 * Binds avatar images into list rows with Coil, choosing between a remote image, a drawable
 * default, a composed group bitmap, or a text tile showing the first character of a name. Friend
 * and preview bindings finish synchronously. Conversation binding branches into dismissed group,
 * single chat and group chat. For groups it consults GroupAvatarCache first, then launches a
 * coroutine that loads a bitmap and writes it back on the main thread. The ImageView tag records
 * what the view was bound to (URL, conversation ID or group key), and group binding compares it on
 * rebind to skip work.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.load
import coil.util.CoilUtils
import com.google.gson.Gson
import com.quasatro.youbo.R
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 列表头像绑定器：统一 Coil 方形圆角头像与首字兜底逻辑。
 */
object ListAvatarBinder {

    /**
     * Used for the warning and debug logs emitted during asynchronous group-avatar loading.
     */
    private const val TAG = "ListAvatarBinder"

    /**
     * 绑定单人头像视图；无有效 URL（或为 gif）时显示名称首字。
     */
    fun bindFriendAvatar(
        iv: ImageView,
        tvAvatarText: TextView,
        faceURL: String?,
        displayName: String?,
        context: Context
    ) {
        // Hidden first so a recycled row that last showed a letter does not keep it over a newly
        // loaded image.
        tvAvatarText.visibility = View.GONE
        GroupAvatarCache.ensureRoundedOutline(iv, 12f)
        val transform = AvatarUi.roundedAvatarTransform(context)
        val url = faceURL?.trim()
        // The extension check is case-insensitive: "A.GIF" lowercases to "a.gif" and falls through
        // to the letter tile.
        if (!url.isNullOrEmpty() && !url.lowercase().endsWith(".gif")) {
            // 有效头像 URL -> Coil 加载
            iv.load(url) {
                transformations(transform)
                placeholder(R.drawable.bg_avatar_square)
                error(R.drawable.bg_avatar_square)
            }
            // The letter branch below sets the tag to null, so the tag tells which branch last
            // bound this view.
            iv.tag = url
            return
        }
        // 没有有效 URL -> 显示 displayName 首字兜底
        val ch = firstDisplayChar(displayName)
        tvAvatarText.text = ch
        tvAvatarText.setBackgroundResource(R.drawable.bg_avatar_letter_square)
        tvAvatarText.visibility = View.VISIBLE
        // The square background stays visible behind the letter tile.
        iv.setImageResource(R.drawable.bg_avatar_square)
        iv.tag = null
    }

    /**
     * 绑定会话头像：
     * - 单聊：Coil 加载 faceURL，缺省为 ic_avatar_default_single
     * - 群聊：使用拼接的群头像 Bitmap；拼接失败时回退到 faceURL 或默认群头像
     * - 已解散的群：显示 ic_group_dismissed
     *
     * @param scope 调用异步任务的协程作用域
     * @param boundAvatarKey 绑定时的头像 key，回填前用于校验视图
     * @param boundGroupId 当前绑定的群 id
     */
    fun bindConversationAvatar(
        iv: ImageView,
        tvAvatarText: TextView,
        item: ConversationInfo,
        context: Context,
        scope: CoroutineScope,
        boundAvatarKey: String?,
        boundGroupId: String?,
        onGroupBound: (String?) -> Unit,
        isViewValid: (String?, String?) -> Boolean
    ) {
        tvAvatarText.visibility = View.GONE
        GroupAvatarCache.ensureRoundedOutline(iv, 12f)
        val transform = AvatarUi.roundedAvatarTransform(context)

        // 解散群聊优先级最高：即使本地还保留 faceURL，也不能继续显示旧群头像缓存。
        // 会话类型 2、3 为群聊
        val isGroup = item.conversationType == 2 || item.conversationType == 3
        // Checked before anything else, so a dismissed group shows the dismissed icon even when a
        // faceURL or cached bitmap exists.
        val dismissed = isGroup && isGroupConversationDismissed(item)
        if (dismissed) {
            onGroupBound(null)
            // Cancels any in-flight Coil request on this view so it cannot replace the dismissed
            // icon when it completes.
            CoilUtils.dispose(iv)
            iv.tag = null
            iv.setImageResource(R.drawable.ic_group_dismissed)
            return
        }

        if (!isGroup) {
            onGroupBound(null)
            val faceURL = item.faceURL?.trim()
            if (!faceURL.isNullOrEmpty()) {
                iv.load(faceURL) {
                    transformations(transform)
                    error(R.drawable.ic_avatar_default_single)
                }
            } else {
                iv.load(R.drawable.ic_avatar_default_single) {
                    transformations(transform)
                    error(R.drawable.ic_avatar_default_single)
                }
            }
            // Single chats tag the view with the conversation ID rather than a URL.
            iv.tag = item.conversationID
            return
        }

        // 群聊：以 groupId（为空时用 conversationID）作为 key
        val gid = item.groupID?.trim().orEmpty().ifEmpty { item.conversationID.orEmpty() }
        onGroupBound(gid)
        val groupFallbackRes = R.drawable.ic_avatar_default_group
        // Without a key nothing can be cached or loaded, so only the default group drawable is
        // shown.
        if (gid.isBlank()) {
            iv.load(groupFallbackRes) {
                transformations(transform)
                error(groupFallbackRes)
            }
            return
        }

        val cached = GroupAvatarCache.peek(gid)
        if (cached != null) {
            // A matching tag is taken to mean this view already displays the group's bitmap, so it
            // is left as is.
            if (iv.tag == gid) return
            GroupAvatarCache.displayInto(iv, cached, 12f, gid)
            return
        }

        // Keeps the existing image while reloading when the view is already tagged with this
        // group, avoiding a flash to the default.
        val keepCurrentDrawable = (iv.tag == gid) && iv.drawable != null
        val loading = GroupAvatarCache.isLoading(gid)

        // 缓存未命中、当前图不属于本群且未在加载中 -> 先清图并显示默认群图
        if (!keepCurrentDrawable && !loading) {
            CoilUtils.dispose(iv)
            iv.setImageResource(groupFallbackRes)
        }

        // The load runs on the scope's dispatcher; any Throwable becomes a null bitmap plus a
        // warning log.
        scope.launch {
            val bitmap = try {
                // Requested size is 96 dp in pixels, e.g. 288 px at density 3.0.
                GroupAvatarCache.load(context, gid, dpToPx(context, 96))
            } catch (e: Throwable) {
                Log.w(TAG, "群头像拼接失败 groupId=$gid: ${e.message}")
                null
            }
            withContext(Dispatchers.Main) {
                // 回填前校验视图是否仍绑定本群
                if (!isViewValid(boundAvatarKey, gid)) {
                    Log.d(TAG, "群头像回填被跳过(视图已失效) groupId=$gid")
                    return@withContext
                }
                if (bitmap != null) {
                    GroupAvatarCache.displayInto(iv, bitmap, 12f, gid)
                } else if (!keepCurrentDrawable) {
                    val faceURL = item.faceURL?.trim()
                    if (!faceURL.isNullOrEmpty()) {
                        iv.load(faceURL) {
                            transformations(transform)
                            error(groupFallbackRes)
                        }
                    } else {
                        iv.setImageResource(groupFallbackRes)
                    }
                }
            }
        }
    }

    /**
     * 绑定方形圆角用户头像预览，按 sizePx 指定加载尺寸。
     */
    fun bindPreviewAvatar(
        iv: ImageView,
        tvAvatarText: TextView,
        faceURL: String?,
        displayName: String?,
        context: Context,
        sizePx: Int
    ) {
        // Unlike bindFriendAvatar, the text view is hidden only in the URL branch and the tag is
        // never changed.
        GroupAvatarCache.ensureRoundedOutline(iv, 12f)
        val transform = AvatarUi.roundedAvatarTransform(context)
        val url = faceURL?.trim()
        if (!url.isNullOrEmpty() && !url.lowercase().endsWith(".gif")) {
            tvAvatarText.visibility = View.GONE
            iv.load(url) {
                transformations(transform)
                error(R.drawable.bg_avatar_square)
                // Fixes Coil's decode size to a sizePx square instead of measuring the view.
                size(sizePx, sizePx)
            }
            return
        }
        val ch = firstDisplayChar(displayName)
        tvAvatarText.text = ch
        tvAvatarText.setBackgroundResource(R.drawable.bg_avatar_letter_square)
        tvAvatarText.visibility = View.VISIBLE
        iv.setImageResource(R.drawable.bg_avatar_square)
    }

    /**
     * Dismissal is inferred only from the latest message: its JSON is parsed into Message, and
     * null, blank or unparsable input yields false.
     */
    private fun isGroupConversationDismissed(item: ConversationInfo): Boolean {
        return try {
            val m = item.latestMsg
            if (m.isNullOrBlank()) return false
            val msg = Gson().fromJson(m, Message::class.java) ?: return false
            // 1511：群解散通知消息类型
            msg.contentType == 1511
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Takes the first Unicode code point, so an emoji built from a surrogate pair stays whole;
     * null or blank names give "#".
     */
    private fun firstDisplayChar(name: String?): String {
        if (name.isNullOrBlank()) return "#"
        val cp = name.codePointAt(0)
        return String(Character.toChars(cp))
    }

    /**
     * applyDimension multiplies dp by the display density and toInt truncates, e.g. 96 dp at
     * density 2.75 gives 264.
     */
    internal fun dpToPx(context: Context, dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics
        ).toInt()
    }
}
