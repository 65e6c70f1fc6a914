// Stand-in backend for local runs and tests: the chat's emojis. The official catalogue (a short
// fixed list, like the gift catalogue) is paged and searched by name; each user keeps their own
// custom emojis, added from a URL or as an uploaded picture (served back under legacy/files/),
// newest first, and may move one to the top or delete it.
package com.quasatro.youbo.backend

import com.quasatro.youbo.network.AddEmojiData
import com.quasatro.youbo.network.CustomEmoji
import com.quasatro.youbo.network.CustomEmojiListData
import com.quasatro.youbo.network.OfficialEmoji
import com.quasatro.youbo.network.OfficialEmojiListData
import com.quasatro.youbo.network.OfficialEmojiSearchData

private val officialNames = listOf("开心", "大笑", "害羞", "生气", "难过", "点赞", "比心", "晚安")

private val customEmojis = HashMap<BackendStore, MutableMap<String, MutableList<CustomEmoji>>>()

private fun BackendServer.emojisOf(user: User) = customEmojis.getOrPut(store) { HashMap() }.getOrPut(user.account) { ArrayList() }

private fun BackendServer.official() = officialNames.mapIndexed { i, name -> OfficialEmoji(i + 1, "${rootUrl}legacy/files/official-emoji-${i + 1}.png", name, i + 1) }

internal fun BackendServer.emojiRoutes() {
    api("GET", "app/user/official-emoji/list") { call ->
        val all = official().filter { call.query("keyword").isEmpty() || it.faceName.orEmpty().contains(call.query("keyword")) }
        val size = call.query("pageSize").toIntOrNull() ?: 30
        val page = call.query("page").toIntOrNull() ?: 1
        OfficialEmojiListData(all.drop((page - 1).coerceAtLeast(0) * size).take(size), all.size)
    }
    api("GET", "app/user/official-emoji/search") { call ->
        val limit = call.query("limit").toIntOrNull() ?: 20
        OfficialEmojiSearchData(official().filter { it.faceName.orEmpty().contains(call.query("faceName")) }.take(limit))
    }
    api("POST", "app/user/emoji/add") { call ->
        val url = (call.body["emoji"] as? ByteArray)?.let { bytes ->
            val name = "emoji-${call.user.account}-${System.nanoTime()}.png"
            store.live.files[name] = bytes
            "${rootUrl}legacy/files/$name"
        } ?: call.require("emojiUrl")
        val list = emojisOf(call.user)
        if (list.any { it.url == url }) fail("表情已添加")
        val emoji = CustomEmoji((list.maxOfOrNull { it.id } ?: 0) + 1, (list.maxOfOrNull { it.sort } ?: 0) + 1, url)
        list.add(emoji)
        AddEmojiData(emoji.id, emoji.sort, emoji.url)
    }
    api("GET", "app/user/emoji/list") { call -> CustomEmojiListData(emojisOf(call.user).sortedByDescending { it.sort }) }
    api("POST", "app/user/emoji/top") { call ->
        val list = emojisOf(call.user)
        val i = list.indexOfFirst { it.id == call.int("id") }
        if (i < 0) fail("表情不存在")
        list[i] = list[i].copy(sort = list.maxOf { it.sort } + 1)
        CustomEmojiListData(list.sortedByDescending { it.sort })
    }
    api("POST", "app/user/emoji/delete") { call ->
        if (!emojisOf(call.user).removeAll { it.id == call.int("id") }) fail("表情不存在")
        mapOf("id" to call.int("id"))
    }
}
