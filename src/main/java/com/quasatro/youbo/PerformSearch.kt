/*
 * Runs a search on the IO dispatcher and merges the result into the fragment's search list, paging
 * and state view. A generation number makes sure only the latest search applies its result.
 */
package com.quasatro.youbo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AnchorPlazaFragment.performSearchAndApply(gen: Int, word: String, reset: Boolean) {
    val result = withContext(Dispatchers.IO) { searchLiveResult(word) }
    // 已有更新的搜索发起，丢弃本次结果
    if (gen != searchGeneration) return
    searchLoading = false
    val items = result.getOrNull()
    if (items != null) {
        if (reset) searchItems.clear()
        // New items are deduplicated by id against the items already held. For example, existing
        // ids {1,2} with page [2,3] appends only 3.
        val existing = searchItems.mapTo(HashSet()) { it.id }
        for (item in items) {
            if (existing.add(item.id)) searchItems.add(item)
        }
        searchLoaded = true
        // An empty page marks the end of results, but the page counter still advances.
        if (items.isEmpty()) searchNoMore = true
        searchPage++
        adapter.setData(searchItems.toMutableList())
        if (searchItems.isEmpty()) {
            showState("没有找到相关直播", retry = false)
        } else {
            hideState()
        }
    }
    result.exceptionOrNull()?.let { err ->
        if (gen != searchGeneration) return
        // On failure only a fresh search clears the list; earlier pages stay shown.
        if (reset) searchItems.clear()
        // The adapter gets a copy, so later changes to searchItems do not reach it directly.
        adapter.setData(searchItems.toMutableList())
        showState(
            if (searchItems.isEmpty()) "搜索失败，请稍后重试"
            else "加载失败：${err.message ?: "请稍后重试"}",
            retry = false,
        )
    }
}
