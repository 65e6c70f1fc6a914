/*
 * Keeps a thread-safe, in-memory map from trimmed account to gender (1 or 2) and tells each
 * registered listener which account's value changed. Callers read with get and turn the value into
 * an icon with genderIconRes. prefetchMissing fills gaps by queuing one getUserInfo request per
 * uncached account, and each answer goes back through put, so listeners fire when the data
 * arrives.
 */
package com.quasatro.youbo.utils

import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.GetUserInfoData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** 账号 -> 性别（1 男 / 2 女）缓存，值变化时通知监听者。 */
object UserGenderCache {

    private val map = ConcurrentHashMap<String, Int>()
    /**
     * removeUpdateListener only takes effect when given the same lambda instance that was added.
     * The copy-on-write set lets put iterate while other threads add or remove listeners.
     */
    private val updateListeners = CopyOnWriteArraySet<(String) -> Unit>()

    fun addUpdateListener(listener: (String) -> Unit) {
        updateListeners.add(listener)
    }

    fun removeUpdateListener(listener: (String) -> Unit) {
        updateListeners.remove(listener)
    }

    fun put(account: String, gender: Int) {
        val a = account.trim()
        if (a.isEmpty()) return
        if (gender !in 1..2) return
        // map.put returns the previous value, so listeners fire on a first insert (old is null)
        // and on a change such as 1 to 2, but not when the same gender is stored again.
        val old = map.put(a, gender)
        if (old != gender) {
            updateListeners.forEach { it(a) }
        }
    }

    fun get(account: String): Int? {
        val a = account.trim()
        if (a.isEmpty()) return null
        return map[a]
    }

    fun genderIconRes(gender: Int?): Int? = when (gender) {
        1 -> R.drawable.male_24px
        2 -> R.drawable.female_24px
        else -> null
    }

    fun prefetchMissing(accounts: Collection<String>) {
        // Blank entries are dropped and duplicates merged, so [" a ", "a", ""] sends a single
        // request for "a".
        val unique = accounts.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        val missing = unique.filter { map[it] == null }
        if (missing.isEmpty()) return
        val api = RetrofitClient.instance.create(UserApi::class.java)
        for (id in missing) {
            api.getUserInfo(id).enqueue(object : Callback<BaseResponse<GetUserInfoData>> {
                override fun onResponse(call: Call<BaseResponse<GetUserInfoData>>, response: Response<BaseResponse<GetUserInfoData>>) {
                    // A missing body, data or gender ends the callback without caching, and
                    // onFailure does nothing. The account then stays uncached, so a later prefetch
                    // requests it again; put still rejects values outside 1..2.
                    val g = response.body()?.data?.gender ?: return
                    put(id, g)
                }
                override fun onFailure(call: Call<BaseResponse<GetUserInfoData>>, t: Throwable) {}
            })
        }
    }
}
