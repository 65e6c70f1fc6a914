// Stand-in backend for local runs and tests: the AI endpoints (AI companions with their roles,
// avatars and the owner's profile; the assistant's memories; its settings; and the assistant's
// streamed answer). No language model runs here: an answer is worked out from the question itself
// (arithmetic is calculated, the user's confirmed memories that the question names are recalled, else
// the question is restated) and streamed as server-sent events, kept in memory per BackendStore.
package com.quasatro.youbo.backend

import java.util.WeakHashMap

class AiCompanion(val id: Long, val owner: User, val account: String, var name: String, val role: String, var faceURL: String, var gender: Int) {
    var anniversaries: Any? = null
}

class AiMemoryRecord(val id: String, val owner: User, var kind: String, var title: String, var content: String, var source: String) {
    var status = "pending"
    var confirmedAtMs = 0L
}

class AiData {
    val companions = ArrayList<AiCompanion>()
    val memories = ArrayList<AiMemoryRecord>()
    val ownerProfiles = HashMap<String, Map<String, Any?>>()
    val settings = HashMap<String, MutableMap<String, Any?>>()
    var seq = 1L
}

private val aiData = WeakHashMap<BackendStore, AiData>()

val BackendStore.ai: AiData get() = synchronized(aiData) { aiData.getOrPut(this) { AiData() } }

/** role key, name, gender (0 any), call name, has a wedding anniversary */
private val ROLES = listOf(
    listOf("girlfriend", "女朋友", 2, "亲爱的", false), listOf("boyfriend", "男朋友", 1, "宝贝", false),
    listOf("wife", "老婆", 2, "老公", true), listOf("husband", "老公", 1, "老婆", true),
    listOf("friend", "好朋友", 0, "朋友", false),
)

private fun AiCompanion.data() = mapOf(
    "id" to id, "name" to name, "role" to role, "roleName" to ROLES.first { it[0] == role }[1],
    "account" to account, "faceURL" to faceURL, "gender" to gender, "anniversaries" to anniversaries,
)

private fun AiMemoryRecord.data() = mapOf(
    "memoryId" to id, "kind" to kind, "title" to title, "content" to content, "source" to source,
    "status" to status, "confirmedAtMs" to confirmedAtMs,
)

private fun BackendServer.companion(call: Call): AiCompanion =
    store.ai.companions.firstOrNull { it.id == call.string("id").toLongOrNull() && it.owner === call.user } ?: fail("AI伴侣不存在")

private fun BackendServer.memory(call: Call): AiMemoryRecord =
    store.ai.memories.firstOrNull { it.id == call.string("memoryId") && it.owner === call.user } ?: fail("记忆不存在")

private fun Call.memoryText(name: String, max: Int): String =
    string(name).ifEmpty { fail("请填写完整的记忆") }.also { if (it.length > max) fail("内容过长") }

/** "12 + 30 * 2" style questions: the value, or null when the question is not plain arithmetic. */
internal fun arithmetic(question: String): String? {
    val expr = question.trim().trimEnd('=', '？', '?').replace('×', '*').replace('÷', '/').replace(" ", "")
    if (!Regex("[0-9.]+([-+*/][0-9.]+)+").matches(expr)) return null
    val numbers = Regex("[0-9.]+").findAll(expr).map { it.value.toBigDecimal() }.toMutableList()
    val ops = Regex("[-+*/]").findAll(expr).map { it.value }.toMutableList()
    var i = 0
    while (i < ops.size) {
        if (ops[i] == "*" || ops[i] == "/") {
            if (ops[i] == "/" && numbers[i + 1].signum() == 0) return "除数不能为 0"
            numbers[i] = if (ops[i] == "*") numbers[i] * numbers[i + 1] else numbers[i].divide(numbers[i + 1], 6, java.math.RoundingMode.HALF_UP)
            numbers.removeAt(i + 1); ops.removeAt(i)
        } else i++
    }
    val value = ops.indices.fold(numbers[0]) { acc, k -> if (ops[k] == "+") acc + numbers[k + 1] else acc - numbers[k + 1] }
    return "$expr = ${value.stripTrailingZeros().toPlainString()}"
}

internal fun BackendServer.aiRoutes() {
    api("GET", "app/user/aicompanion/list") { call ->
        mapOf("companions" to store.ai.companions.filter { it.owner === call.user }.map { it.data() })
    }
    api("GET", "app/user/aicompanion/roles") { _ ->
        mapOf("roles" to ROLES.map { mapOf("key" to it[0], "name" to it[1], "gender" to it[2], "callName" to it[3], "wedding" to it[4]) },
            "voices" to emptyList<Any>())
    }
    api("GET", "app/user/aicompanion/randomAvatar") { _ ->
        val name = "ai-avatar-${(1..12).random()}.png"
        store.live.files.getOrPut(name) { placeholderAvatar(name.hashCode()) }
        mapOf("url" to "${rootUrl}legacy/files/$name")
    }
    api("GET", "app/user/aicompanion/profile") { call -> store.ai.ownerProfiles[call.user.account] ?: emptyMap<String, Any?>() }
    api("POST", "app/user/aicompanion/profile/save") { call ->
        val birthday = call.string("birthday")
        if (birthday.isNotEmpty() && !Regex("\\d{4}-\\d{2}-\\d{2}").matches(birthday)) fail("生日格式错误")
        store.ai.ownerProfiles[call.user.account] = mapOf("pet_name" to call.string("pet_name"), "birthday" to birthday,
            "allow_night_reply" to call.bool("allow_night_reply"), "disable_delay_reply" to call.bool("disable_delay_reply"))
        null
    }
    api("POST", "app/user/aicompanion/create") { call ->
        val name = call.require("name")
        val role = call.require("role")
        if (ROLES.none { it[0] == role }) fail("角色不存在")
        val mine = store.ai.companions.filter { it.owner === call.user }
        if (mine.any { it.role == role }) fail("该角色的AI伴侣已存在")
        if (mine.size >= 5) fail("最多创建 5 个AI伴侣")
        val id = store.ai.seq++
        AiCompanion(id, call.user, "ai_${call.user.account}_$id", name, role, call.require("faceURL"), call.int("gender"))
            .also { it.anniversaries = call.body["anniversaries"]; store.ai.companions += it }.data()
    }
    api("POST", "app/user/aicompanion/update") { call ->
        val c = companion(call)
        call.string("name").takeIf { it.isNotEmpty() }?.let { c.name = it }
        call.string("faceURL").takeIf { it.isNotEmpty() }?.let { c.faceURL = it }
        if (call.body.containsKey("gender")) c.gender = call.int("gender")
        if (call.body.containsKey("anniversaries")) c.anniversaries = call.body["anniversaries"]
        c.data()
    }
    api("POST", "app/user/aicompanion/delete") { call -> store.ai.companions.remove(companion(call)); null }

    api("GET", "app/user/ai/memory") { call ->
        val mine = store.ai.memories.filter { it.owner === call.user }
        val shown = mine.filter { (call.query("kind").isEmpty() || it.kind == call.query("kind")) && (call.query("status").isEmpty() || it.status == call.query("status")) }
        mapOf("items" to shown.map { it.data() }, "confirmedCount" to mine.count { it.status == "confirmed" },
            "pendingCount" to mine.count { it.status == "pending" })
    }
    api("POST", "app/user/ai/memory") { call ->
        if (!call.bool("consent")) fail("请先确认允许AI小播使用这条记忆")
        AiMemoryRecord("m${store.ai.seq++}", call.user, call.require("kind"), call.memoryText("title", 30), call.memoryText("content", 4000), call.string("source"))
            .apply { status = "confirmed"; confirmedAtMs = System.currentTimeMillis() }
            .also { store.ai.memories += it }.data()
    }
    api("POST", "app/user/ai/memory/update") { call ->
        memory(call).apply {
            kind = call.require("kind"); title = call.memoryText("title", 30); content = call.memoryText("content", 4000); source = call.string("source")
        }.data()
    }
    api("POST", "app/user/ai/memory/confirm") { call ->
        if (!call.bool("consent")) fail("请先确认允许AI小播使用这条记忆")
        memory(call).apply { status = "confirmed"; confirmedAtMs = System.currentTimeMillis() }.data()
    }
    api("POST", "app/user/ai/memory/delete") { call -> store.ai.memories.remove(memory(call)); null }

    api("POST", "app/user/ai/updateSettings") { call ->
        val settings = store.ai.settings.getOrPut(call.user.account) { HashMap() }
        val key = call.string("dashscopeApiKey")
        if (key.isNotEmpty() && !key.startsWith("sk-")) fail("API Key 格式错误")
        // Speech is made by DashScope with the user's own key.
        if (call.bool("enableTts") && key.isEmpty() && settings["dashscopeApiKey"] == null) fail("请先设置 DashScope API Key")
        listOf("enableSearch", "enableTts", "dashscopeApiKey").filter { call.body[it] != null }.forEach { settings[it] = call.body[it] }
        settings
    }

    api("POST", "app/user/ai/chat") { call ->
        val question = call.string("message")
        if (question.isEmpty() || question.length > 2000) {
            return@api RawReply("text/event-stream", "event: error\ndata:${if (question.isEmpty()) "请输入问题" else "问题太长了"}\n\n")
        }
        val recalled = store.ai.memories.filter { m ->
            m.owner === call.user && m.status == "confirmed" && m.title in question
        }
        val answer = arithmetic(question)
            ?: recalled.takeIf { it.isNotEmpty() }?.joinToString("\n") { "你让我记住的「${it.title}」：${it.content}" }
            ?: "你问的是「$question」。我暂时没有联网，只能告诉你：这个问题共 ${question.length} 个字。"
        // Sent a few characters an event; a line break is an event of one empty data line.
        val events = answer.split('\n').joinToString("data:\n\n") { line -> line.chunked(4).joinToString("") { "data:$it\n\n" } }
        RawReply("text/event-stream", events, mapOf("X-Ai-Memory-Ids" to recalled.joinToString(",") { it.id }))
    }
}

/** A plain one-colour square PNG, the placeholder picture behind a random AI avatar. */
private fun placeholderAvatar(seed: Int): ByteArray {
    val image = java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB)
    val rgb = java.awt.Color.HSBtoRGB((seed and 0xff) / 255f, 0.45f, 0.85f)
    for (x in 0 until 96) for (y in 0 until 96) image.setRGB(x, y, rgb)
    return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
}
