/*
 * Lets the user browse and keyword-search official emojis in a three-column grid and add any of
 * them to their own collection by URL. Text edits are debounced into either a paged list request
 * or a keyword search, and scrolling near the bottom asks for more. allEmojis holds what was
 * fetched, and filteredEmojis is the very list the adapter displays. isSearching and lastKeyword
 * record which mode is active. loadMore reads them to pick the request, and list responses read
 * isSearching to discard themselves once a search has started.
 */
package com.quasatro.youbo.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.OfficialEmoji
import com.quasatro.youbo.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class EmojiSearchActivity : AppCompatActivity() {

    private lateinit var etSearch: EditText
    private lateinit var rvResults: RecyclerView
    private val allEmojis = mutableListOf<OfficialEmoji>()
    /**
     * The adapter holds this same list instance, so it must be changed in place, never reassigned,
     * and each change needs a notifyDataSetChanged call.
     */
    private val filteredEmojis = mutableListOf<OfficialEmoji>()
    private lateinit var adapter: ResultsAdapter
    private var searchJob: Job? = null
    /**
     * In list mode this is the last page loaded. In search mode it is the multiplier for the
     * search result limit.
     */
    private var currentPage = 1
    private var isLoadingMore = false
    /**
     * Set by triggerSearch before the search request, so a list response that arrives afterwards
     * is dropped instead of overwriting the search results.
     */
    private var isSearching = false
    private var lastKeyword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emoji_search)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "搜索表情包"

        etSearch = findViewById(R.id.etSearch)
        rvResults = findViewById(R.id.rvResults)
        rvResults.layoutManager = GridLayoutManager(this, 3)
        adapter = ResultsAdapter(filteredEmojis, onAdd = { emoji -> addEmojiByUrl(emoji.url) })
        rvResults.adapter = adapter

        rvResults.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls page. For example, with 30 items, a last visible position
                // of 26 or more (26 >= 30 - 4) calls loadMore.
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as GridLayoutManager
                val total = adapter.itemCount
                val last = lm.findLastVisibleItemPosition()
                if (!isLoadingMore && total > 0 && last >= total - 4) {
                    loadMore()
                }
            }
        })

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every keystroke. triggerSearch debounces these calls, so they do not
                // each send a request.
                triggerSearch(s?.toString().orEmpty())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        loadOfficialEmojis()
    }

    private fun loadOfficialEmojis(page: Int = 1, pageSize: Int = 30, keyword: String? = null) {
        lifecycleScope.launchWhenStarted {
            try {
                val resp = withContext(Dispatchers.IO) {
                    RetrofitClient.api.getOfficialEmojiList(page, pageSize, keyword)
                }
                // Checked after the network call returns, because the user may have started a
                // search while it was in flight.
                if (isSearching) return@launchWhenStarted
                val body = resp.body()
                // Both 10000 and 0 count as success here, while addEmojiByUrl accepts only 10000.
                if (resp.isSuccessful && (body?.code == 10000 || body?.code == 0)) {
                    val list = body?.data?.emojis ?: emptyList()
                    // Page 1 replaces the list and later pages append to it.
                    if (page <= 1) allEmojis.clear()
                    allEmojis.addAll(list)
                    // Re-applies whatever is in the search box as a local filter over the fetched
                    // items.
                    applyFilter(etSearch.text?.toString().orEmpty())
                    currentPage = page
                } else {
                    ToastUtils.showToast(this@EmojiSearchActivity, body?.msg ?: "加载失败")
                }
            } catch (e: Exception) {
                ToastUtils.showToast(this@EmojiSearchActivity, "加载失败: ${e.message}")
            }
        }
    }

    private fun applyFilter(keyword: String) {
        // Matching is a case-insensitive substring test against the URL. For example, " Cat"
        // becomes "cat" and keeps any URL containing "cat". A blank keyword keeps everything.
        val kw = keyword.trim().lowercase()
        filteredEmojis.clear()
        if (kw.isEmpty()) {
            filteredEmojis.addAll(allEmojis)
        } else {
            filteredEmojis.addAll(allEmojis.filter { it.url.lowercase().contains(kw) })
        }
        adapter.notifyDataSetChanged()
        // 回到列表顶部
        findViewById<View>(R.id.tvTitle).post { rvResults.scrollToPosition(0) }
    }

    private fun triggerSearch(keyword: String) {
        // Cancelling the pending job restarts the 300 ms wait, so typing "abc" quickly sends only
        // "abc" and no request for "a" or "ab".
        searchJob?.cancel()
        searchJob = lifecycleScope.launchWhenStarted {
            try {
                delay(300)
                val kw = keyword.trim()
                // Clearing the box leaves search mode and reloads page 1 of the plain list.
                if (kw.isEmpty()) {
                    isSearching = false
                    lastKeyword = null
                    currentPage = 1
                    loadOfficialEmojis(page = 1, pageSize = 30, keyword = null)
                } else {
                    isSearching = true
                    lastKeyword = kw
                    currentPage = 1
                    // searchOfficialEmojis is a suspend call, so it runs inside this job.
                    searchOfficialEmojis(kw, 30)
                }
            } catch (_: Exception) { }
        }
    }

    /**
     * The search endpoint takes a result limit but no page number. Each call therefore replaces
     * the whole list with up to limit results.
     */
    private suspend fun searchOfficialEmojis(keyword: String, limit: Int) {
        try {
            val resp = withContext(Dispatchers.IO) {
                RetrofitClient.api.searchOfficialEmojis(keyword, limit)
            }
            val body = resp.body()
            if (resp.isSuccessful && (body?.code == 10000 || body?.code == 0)) {
                val list = body?.data?.emojis ?: emptyList()
                // 用搜索结果替换列表
                allEmojis.clear()
                allEmojis.addAll(list)
                // 直接展示搜索结果
                filteredEmojis.clear()
                filteredEmojis.addAll(allEmojis)
                adapter.notifyDataSetChanged()
                // The jump back to the top is skipped when loadMore triggered this call, so the
                // user's scroll position is kept.
                if (!isLoadingMore) findViewById<View>(R.id.tvTitle).post { rvResults.scrollToPosition(0) }
            } else {
                ToastUtils.showToast(this@EmojiSearchActivity, body?.msg ?: "搜索失败")
            }
        } catch (e: Exception) {
            ToastUtils.showToast(this@EmojiSearchActivity, "搜索失败: ${e.message}")
        }
    }

    private fun loadMore() {
        // This guard repeats the scroll listener's check, so a second loadMore is blocked until
        // the finally block clears the flag.
        if (isLoadingMore) return
        isLoadingMore = true
        lifecycleScope.launchWhenStarted {
            try {
                if (!isSearching) {
                    val nextPage = currentPage + 1
                    val resp = withContext(Dispatchers.IO) {
                        RetrofitClient.api.getOfficialEmojiList(nextPage, 30, null)
                    }
                    if (isSearching) return@launchWhenStarted
                    val body = resp.body()
                    if (resp.isSuccessful && (body?.code == 10000 || body?.code == 0)) {
                        val list = body?.data?.emojis ?: emptyList()
                        // An empty page leaves currentPage unchanged, so the next qualifying
                        // scroll requests the same page again.
                        if (list.isNotEmpty()) {
                            allEmojis.addAll(list)
                            filteredEmojis.clear()
                            filteredEmojis.addAll(allEmojis)
                            adapter.notifyDataSetChanged()
                            currentPage = nextPage
                        }
                    }
                } else {
                    val kw = lastKeyword ?: return@launchWhenStarted
                    // Search paging widens the limit instead of offsetting it. For example, with
                    // currentPage 1 this asks for 60 results and replaces the list, then
                    // currentPage becomes 2, so the next call asks for 90.
                    searchOfficialEmojis(kw, (currentPage + 1) * 30)
                    currentPage += 1
                }
            } catch (_: Exception) {
            } finally {
                // Runs on success, failure and early return alike, so a later scroll can load
                // again.
                isLoadingMore = false
            }
        }
    }

    private fun addEmojiByUrl(url: String) {
        lifecycleScope.launchWhenStarted {
            try {
                val resp = withContext(Dispatchers.IO) {
                    // The URL is sent as a plain-text request body.
                    RetrofitClient.api.addCustomEmojiByUrl(url.toRequestBody("text/plain".toMediaTypeOrNull()))
                }
                val body = resp.body()
                if (resp.isSuccessful && body?.code == 10000) {
                    ToastUtils.showToast(this@EmojiSearchActivity, "已添加到我的表情")
                } else {
                    ToastUtils.showToast(this@EmojiSearchActivity, body?.msg ?: "添加失败")
                }
            } catch (e: Exception) {
                ToastUtils.showToast(this@EmojiSearchActivity, "添加失败: ${e.message}")
            }
        }
    }

    /**
     * Reads the activity's shared filteredEmojis list directly, so it shows every in-place change
     * after a notify call.
     */
    private class ResultsAdapter(
        private val data: List<OfficialEmoji>,
        private val onAdd: (OfficialEmoji) -> Unit
    ) : RecyclerView.Adapter<ResultsAdapter.VH>() {
        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val img: ImageView = itemView.findViewById(R.id.officialEmojiImage)
            val btnAdd: ImageButton = itemView.findViewById(R.id.btnAddEmoji)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_official_emoji, parent, false)
            return VH(v)
        }
        override fun getItemCount(): Int = data.size
        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = data[position]
            // Coil loads each image at 200x200. It shows the placeholder drawable while loading
            // and the error drawable on failure.
            holder.img.load(item.url) {
                placeholder(R.drawable.ic_emoji_placeholder)
                error(R.drawable.ic_emoji_error)
                size(200, 200)
            }
            // The listener is set again on every bind, so a recycled holder always passes its
            // current item to onAdd.
            holder.btnAdd.setOnClickListener { onAdd(item) }
        }
    }
}
