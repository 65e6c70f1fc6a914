/*
 * Reads and writes a per-conversation group remark kept under the groupRemark key of the
 * conversation's ex JSON string. of parses a ConversationInfo that has already been fetched. load
 * fetches one through OpenIMInitializer.getConversation and sends both success and error into one
 * String callback through of. save trims the remark and hands it, with the key, to
 * OpenIMInitializer.updateConversationEx.
 */
package com.quasatro.youbo.im

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

// 群聊「备注」工具。
// 备注存放在会话扩展字段 ConversationInfo.ex 中：
//   会话 ex = JSON 对象字符串，例如 {"groupRemark":"夜色"}
// 读取用 of(conversation) / load(...)，未设置时返回空串；保存走 save(...)，
// 把 ex 中 groupRemark 字段更新为新值。
object GroupRemarkUtils {
    private const val TAG = "GroupRemark"

    /**
     * 会话级群备注扩展字段名。
     */
    const val EX_KEY = "groupRemark"

    /** 读当前会话的群备注；未设置 / 解析失败返回空串。 */
    fun of(conversation: ConversationInfo?): String {
        // A null conversation, a null ex and a whitespace-only ex all become an empty string here,
        // so parsing is only attempted on non-blank text.
        val raw = conversation?.ex?.trim().orEmpty()
        if (raw.isEmpty()) return ""
        return try {
            val type = object : TypeToken<Map<String, Any>>() {}.type
            // Parsing into a generic map lets other keys share ex. Malformed JSON throws and lands
            // in the catch, while the JSON literal null gives a null map.
            val map: Map<String, Any>? = Gson().fromJson(raw, type)
            // A non-string value such as {"groupRemark":5} fails the safe cast and reads as empty,
            // not as "5".
            val v = map?.get(EX_KEY) as? String
            v?.trim().orEmpty()
        } catch (e: Exception) {
            FileLogger.w(TAG, "解析会话 ex 失败: ${e.message}")
            ""
        }
    }

    /**
     * 按会话拉取群备注；参数为空或拉取失败时返回空串。
     */
    fun load(
        conversationID: String,
        conversationType: Int,
        sourceID: String,
        onResult: (String) -> Unit
    ) {
        // Blank IDs return at once, so here the callback runs before load returns instead of later
        // from the SDK callback.
        if (conversationID.isBlank() || sourceID.isBlank()) {
            onResult("")
            return
        }
        OpenIMInitializer.getConversation(
            object : OnBase<ConversationInfo> {
                override fun onSuccess(data: ConversationInfo?) {
                    onResult(of(data))
                }

                override fun onError(code: Int, error: String?) {
                    FileLogger.w(
                        TAG,
                        "获取会话失败，群聊备注按未设置处理: code=$code error=$error"
                    )
                    // A failed fetch is reported as an empty remark, so callers cannot tell it
                    // apart from a remark that was never set.
                    onResult("")
                }
            },
            conversationType,
            sourceID
        )
    }

    /** 保存群备注到会话 ex（去掉首尾空白后写入）。 */
    fun save(
        conversationID: String,
        conversationType: Int,
        sourceID: String,
        remark: String,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        OpenIMInitializer.updateConversationEx(
            conversationID,
            conversationType,
            sourceID,
            EX_KEY,
            remark.trim(),
            onResult
        )
    }
}
