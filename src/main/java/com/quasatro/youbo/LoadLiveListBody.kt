/*
 * Fetches one tab on the IO dispatcher, then applies the Result to that tab's TabState back on the
 * caller's context. The featured first page merges extra rooms, replaces the whole list and
 * re-renders only when something changed. Other loads append or replace, while a silent load whose
 * rooms match is left alone. Failures clear the loading flags and pick a toast or state screen
 * from the error text.
 */
package com.quasatro.youbo

import com.quasatro.youbo.AnchorPlazaFragment.Tab
import com.quasatro.youbo.AnchorPlazaFragment.TabState
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AnchorPlazaFragment.loadLiveListBody(state: TabState, tab: Tab, silent: Boolean) {
    withContext(Dispatchers.IO) { fetchLiveListResult(state, tab) }
        .onSuccess { data ->
            val liveRooms = data.list.filter { it.liveStatus == "直播中" || it.liveStatus == "预告" }

            // 精选首屏：等待三方合并完成后再整体替换列表
            if (tab == Tab.FEATURED && state.page == 1) {
                // Snapshots are taken before any change so the new list can be compared with the
                // old one.
                val wasLoaded = state.loaded
                val old = state.items.toList()
                val t0 = System.currentTimeMillis()
                FileLogger.d("AnchorPlaza", "精选首屏：精选已回 ${liveRooms.size} 条，等待自己/关注两路…")
                val merged = try {
                    mergeFeaturedExtras(liveRooms)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    FileLogger.w("AnchorPlaza", "精选三方合并失败: ${e.message}")
                    liveRooms
                }
                FileLogger.d(
                    "AnchorPlaza",
                    "精选首屏：三方合并完成 ${System.currentTimeMillis() - t0}ms，merged=${merged.size}，old=${old.size}",
                )
                state.items.clear()
                state.items.addAll(merged)
                state.cursor = data.cursor
                // noMore is based on the unfiltered list. Five rooms that are all filtered out
                // leave no rooms to show, but more pages are still allowed.
                if (data.list.isEmpty()) {
                    state.noMore = true
                }
                state.loaded = true
                // The first page is now in place, so the next load asks for page 2.
                state.page = 2
                state.loading = false
                swipeRefresh.isRefreshing = false
                cacheLiveState(state, tab)
                // The list is unchanged only if it has the same size, ids and statuses in the same
                // order. For example, [A,B] becoming [B,A] counts as changed.
                val unchanged = old.size == state.items.size &&
                    old.indices.all { index ->
                        old[index].id == state.items[index].id &&
                            old[index].liveStatus == state.items[index].liveStatus
                    }
                if (!plazaHidden && currentTab == tab && (!unchanged || !wasLoaded || !featuredFirstRenderDone)) {
                    // 内容有变化、首次加载或尚未渲染过时才重新渲染
                    renderCards(state)
                    featuredFirstRenderDone = true
                }
                return@onSuccess
            }

            state.loading = false
            swipeRefresh.isRefreshing = false
            if (silent) {
                // Keeps the existing items whose ids appear in the response, in their current
                // order.
                val oldById = liveRooms.map { it.id }.toHashSet().let { ids ->
                    state.items.filter { it.id in ids }
                }
                // For example, a response [A,B] against items [B,A,C] gives oldById [B,A]. The
                // first ids differ, so the list is rebuilt.
                val unchanged = liveRooms.isNotEmpty() && liveRooms.size == oldById.size &&
                    liveRooms.indices.all { index ->
                        liveRooms[index].id == oldById[index].id &&
                            liveRooms[index].liveStatus == oldById[index].liveStatus
                    }
                if (unchanged) {
                    state.cursor = data.cursor
                    // Items are kept, but page 1 makes the next non-silent load replace them.
                    state.page = 1
                    return@onSuccess
                }
            }

            if (state.page == 1) state.items.clear()
            state.items.addAll(liveRooms)
            state.cursor = data.cursor
            if (data.list.isEmpty()) {
                // The toast shows only when paging past the first page.
                if (state.page > 1) {
                    ToastUtils.showToast(requireContext(), "没有更多了")
                }
                state.noMore = true
            }
            state.loaded = true
            state.page++
            cacheLiveState(state, tab)
            if (currentTab == tab && !plazaHidden) {
                renderCards(state)
            }
        }
        .onFailure { error ->
            state.loading = false
            swipeRefresh.isRefreshing = false
            FileLogger.w("AnchorPlaza", "${tab.label}加载失败(page=${state.page}): ${error.message}")
            // Silent, hidden or off-tab failures only log.
            if (!silent && !plazaHidden && currentTab == tab) {
                when {
                    // Loaded items stay on screen, with a toast instead of an error screen.
                    state.items.isNotEmpty() -> {
                        if (!silent) {
                            renderCards(state)
                            if (tab == Tab.FEATURED) featuredFirstRenderDone = true
                            hideState()
                        }
                        ToastUtils.showToast(requireContext(), "加载失败：" + (error.message ?: "请稍后重试"))
                    }
                    (error.message ?: "").contains("需先用手机号") -> showLegacyVerifyState(error.message ?: "")
                    (error.message ?: "").contains("重新登录") -> showState(error.message ?: "", false)
                    else -> showState("${tab.label}数据暂时不可用", true)
                }
            }
        }
}
