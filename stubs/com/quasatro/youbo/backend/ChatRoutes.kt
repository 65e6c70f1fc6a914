// Stand-in backend for local runs and tests: the chat screen's favorites (add a message, list and
// delete the signed-in user's favorites), kept in memory per account.
package com.quasatro.youbo.backend

class Favorite(val id: Int, val account: String, val message: String, val createdAtMs: Long)

private val favorites = HashMap<BackendStore, MutableList<Favorite>>()

/** The favorites of the current store (a reset starts a new store and so an empty list). */
internal fun BackendServer.favoriteList(): MutableList<Favorite> = favorites.getOrPut(store) { mutableListOf() }

private fun Favorite.data() = mapOf("id" to id, "message" to message, "createdAt" to isoTime(createdAtMs))

internal fun BackendServer.chatRoutes() {
    api("POST", "app/user/favorite/add") { call ->
        val message = call.require("message")
        val list = favoriteList()
        val f = Favorite((list.maxOfOrNull { it.id } ?: 0) + 1, call.user.account, message, System.currentTimeMillis())
        list.add(f)
        f.data()
    }
    api("GET", "app/user/favorite/list") { call ->
        mapOf("favorites" to favoriteList().filter { it.account == call.user.account }.sortedByDescending { it.id }.map { it.data() })
    }
    api("POST", "app/user/favorite/delete") { call ->
        val id = call.int("id")
        if (!favoriteList().removeAll { it.account == call.user.account && it.id == id }) fail("收藏不存在")
        mapOf("id" to id)
    }
}
