/*
 * Shows the user's favorited messages fetched from the API, with text search, content-type tags,
 * multi-select, batch delete and batch forward. favoriteList holds the server copy, and
 * filterMessages rebuilds filteredList from it in place; the adapter was built over that same
 * filteredList, so every change must be followed by a notify call. Data arrives once through
 * loadFavoriteList and then every three seconds from a polling coroutine, which runs only between
 * onResume and onPause. Forwarding parks the parsed messages in ForwardMessageListHolder, starts
 * ForwardMessageActivity through forwardLauncher and toasts the counts it returns.
 */
package com.quasatro.youbo.ui.favorite

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quasatro.youbo.R
import com.quasatro.youbo.api.ApiService
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.forward.ForwardMessageActivity
import com.quasatro.youbo.forward.ForwardMessageListHolder
import com.quasatro.youbo.network.DeleteFavoriteReq
import com.quasatro.youbo.network.FavoriteItem
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.models.Message
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteMessageActivity : AppCompatActivity() {

    private lateinit var btnBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var etSearch: EditText
    private lateinit var adapter: FavoriteMessageAdapter
    private lateinit var btnMultiSelect: TextView
    private lateinit var batchOperationContainer: View
    private lateinit var btnBatchDelete: TextView
    private lateinit var btnBatchForward: TextView

    private lateinit var tagFile: TextView
    private lateinit var tagImage: TextView
    private lateinit var tagVideo: TextView
    private lateinit var tagAudio: TextView
    /**
     * Content type chosen by a tag (105, 102, 104 or 103), or null for all types; it is applied on
     * top of any search text.
     */
    private var selectedTypeFilter: Int? = null

    private val apiService: ApiService = RetrofitClient.api
    /**
     * Last list received from the server, in server order; isFavoritesChanged compares against it
     * index by index.
     */
    private val favoriteList = mutableListOf<FavoriteItem>()
    /**
     * The very list instance handed to the adapter, so it is cleared and refilled but never
     * replaced.
     */
    private val filteredList = mutableListOf<FavoriteItem>()
    private var isMultiSelectMode = false
    /**
     * Favorite ids used by toggleItemSelection, confirmBatchDelete and performBatchDelete; the
     * batch buttons instead read the adapter's own selection through getSelectedItems.
     */
    private val selectedItems = mutableSetOf<Int>()
    private val TAG = "FavoriteMessageActivity"
    /**
     * Non-null only while a polling loop is running; onResume uses the null check to decide
     * whether to start a new one.
     */
    private var pollingJob: Job? = null // 轮询任务

    /**
     * Shared by single-item forwards from the adapter and by handleBatchForward, so both report
     * their result the same way; missing extras count as 0, and a result code other than RESULT_OK
     * shows no toast.
     */
    private val forwardLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val successCount = data?.getIntExtra("result_success_count", 0) ?: 0
            val failCount = data?.getIntExtra("result_fail_count", 0) ?: 0
            val message = if (failCount > 0) {
                "转发完成：成功 $successCount，失败 $failCount"
            } else {
                "转发成功，共 $successCount 条"
            }
            ToastUtils.showToast(this, message)
        }
    }

    /**
     * initViews must run first, because initListeners and loadFavoriteList use the adapter and
     * views it assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite_message)

        initViews()
        initListeners()
        loadFavoriteList()
        startPolling() // 启动轮询
    }

    /**
     * On first start, onCreate has already set pollingJob, so nothing is restarted here; after
     * onPause cleared it, polling resumes.
     */
    override fun onResume() {
        super.onResume()
        if (pollingJob == null) startPolling()
    }

    override fun onPause() {
        super.onPause()
        stopPolling()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPolling()
    }

    private fun initViews() {
        btnBack = findViewById(R.id.btnBack)
        tvTitle = findViewById(R.id.tvTitle)
        recyclerView = findViewById(R.id.recyclerView)
        etSearch = findViewById(R.id.etSearch)
        btnMultiSelect = findViewById(R.id.btnMultiSelect)
        batchOperationContainer = findViewById(R.id.batchOperationContainer)
        btnBatchDelete = findViewById(R.id.btnBatchDelete)
        btnBatchForward = findViewById(R.id.btnBatchForward)


        tagFile = findViewById(R.id.tagFile)
        tagImage = findViewById(R.id.tagImage)
        tagVideo = findViewById(R.id.tagVideo)
        tagAudio = findViewById(R.id.tagAudio)

        tvTitle.text = "我的收藏"
        btnBack.setOnClickListener { finish() }
        btnMultiSelect.setOnClickListener { toggleMultiSelectMode() }
        // Deletion from this button is handled entirely by the adapter, which receives the
        // activity as its context.
        btnBatchDelete.setOnClickListener {
            // 使用 adapter 的批量删除方法
            adapter.deleteSelectedItems(this)
        }
        btnBatchForward.setOnClickListener { handleBatchForward() }

        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter keeps a reference to filteredList, so filterMessages only needs to call
        // notifyDataSetChanged afterwards.
        adapter = FavoriteMessageAdapter(filteredList)
        recyclerView.adapter = adapter
        
        // 设置列表项转发回调，使用统一的 forwardLauncher 处理转发结果
        adapter.setOnForwardIntent { intent ->
            forwardLauncher.launch(intent)
        }
        
        // 设置选择变化监听器，用于更新批量操作按钮的显示状态
        adapter.setOnSelectionChangedListener(object : FavoriteMessageAdapter.OnSelectionChangedListener {
            // The count is ignored, because updateBatchOperationVisibility reads the adapter's
            // selection again itself.
            override fun onSelectionChanged(selectedCount: Int) {
                updateBatchOperationVisibility()
            }
        })
        
        // 尝试从 Intent 中获取当前会话ID
        try {
            // A null or missing extra is still passed on; any exception thrown here is swallowed.
            val conversationId = intent.getStringExtra("current_conversation_id")
            adapter.setCurrentConversationId(conversationId)
        } catch (e: Exception) {
        }
    }

    private fun initListeners() {
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs on every keystroke and refilters the whole favoriteList on the main thread.
                filterMessages(s.toString().trim())
            }
        })

        // Tapping the tag that is already active clears the type filter (see setTypeFilter).
        tagFile.setOnClickListener { setTypeFilter(105) }
        tagImage.setOnClickListener { setTypeFilter(102) }
        tagVideo.setOnClickListener { setTypeFilter(104) }
        tagAudio.setOnClickListener { setTypeFilter(103) }
    }

    /**
     * Fetches on IO and applies the result on Main; a successful response with an empty or missing
     * list leaves both lists as they were and only refreshes the empty view.
     */
    private fun loadFavoriteList() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = apiService.getFavoriteList()
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        val data = response.body()?.data
                        if (data?.favorites?.isNotEmpty() == true) {
                            favoriteList.clear()
                            favoriteList.addAll(data.favorites)
                            filteredList.clear()
                            filteredList.addAll(favoriteList)
                            adapter.notifyDataSetChanged()
                        }
                        updateEmptyViewVisibility()
                    } else {
                        Log.e(TAG, "获取收藏列表失败: ${response.errorBody()?.string()}")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "获取收藏列表异常", e)
            }
        }
    }
    /**
     * Because stopPolling runs first, calling this twice leaves a single loop; the loop ends when
     * the job is cancelled or lifecycleScope is cancelled.
     */
    private fun startPolling() {
        stopPolling() // 防止重复启
        pollingJob = lifecycleScope.launch(Dispatchers.IO) {
            while (isActive) {
                try {
                    // 获取最新收藏列表
                    val response = apiService.getFavoriteList()
                    if (response.isSuccessful) {
                        // A successful response with no data becomes an empty list, which counts
                        // as a change when favorites exist and so empties the screen.
                        val newList = response.body()?.data?.favorites ?: emptyList()
                        withContext(Dispatchers.Main) {
                            // 判断是否有变化
                            if (isFavoritesChanged(newList)) {
                                // Refilters with the current search text and tag, so the visible
                                // list keeps the user's filter while new data arrives.
                                favoriteList.clear()
                                favoriteList.addAll(newList)
                                filterMessages(etSearch.text?.toString()?.trim() ?: "")
                            }
                        }
                    }
                } catch (_: Exception) { }
                // delay also honors cancellation, so stopPolling ends the loop at the latest here;
                // failed requests are ignored and retried on the next pass.
                delay(3000) // 每3秒轮询一次
            }
        }
    }
    private fun stopPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }

    // 检查收藏是否有变化
    private fun isFavoritesChanged(newList: List<FavoriteItem>): Boolean {
        // Order-sensitive: the same ids returned in a different order count as a change and
        // trigger a full refilter.
        if (newList.size != favoriteList.size) return true
        for (i in newList.indices) {
            if (newList[i].id != favoriteList[i].id ||
                newList[i].message != favoriteList[i].message) return true
        }
        return false
    }

    /**
     * Each item's message holds JSON text; if it carries an originalMessage key, that nested
     * object is serialized again and parsed as a Message to read its contentType.
     */
    private fun filterMessages(query: String) {
        filteredList.clear()
        if (query.isEmpty()) {
            favoriteList.forEach { item ->
                try {
                    val gson = Gson()
                    // If the message is not a JSON object, parsing throws and the catch below
                    // decides the item's fate.
                    val jsonMap = gson.fromJson(item.message, Map::class.java) as Map<String, Any>
                    var cleanMessageJson = item.message
                    if (jsonMap.containsKey("originalMessage")) {
                        val originalMsg = jsonMap["originalMessage"]
                        cleanMessageJson = gson.toJson(originalMsg)
                    }
                    val contentType = try {
                        val msgObj = gson.fromJson(cleanMessageJson, Message::class.java)
                        msgObj.contentType
                    } catch (_: Exception) {
                        null
                    }
                    // A null contentType passes only when no tag is selected.
                    if (selectedTypeFilter == null || (contentType != null && contentType == selectedTypeFilter)) {
                        filteredList.add(item)
                    }
                } catch (e: Exception) {
                    // Unparseable items stay visible only while no type tag is active.
                    if (selectedTypeFilter == null) filteredList.add(item)
                }
            }
        } else {
            val queryLower = query.lowercase(Locale.ROOT)
            // Keyword-to-type table: a query containing any keyword brings in items of that type
            // even when their text does not match.
            val searchTypeMap = mapOf(
                102 to listOf("图片", "photo", "图", "照片", "图像"),
                103 to listOf("语音", "voice", "音频", "声音", "录音"),
                104 to listOf("视频", "video", "影片"),
                105 to listOf("文件", "file"),
                115 to listOf("表情", "emoji", "表情包", "图标", "贴纸", "动图", "gif")
            )
            // Matching is substring-based on the query; for example "动图" contains both "图" and
            // "动图", so types 102 and 115 both match.
            val matchedTypes = searchTypeMap.filter { (_, keywords) -> keywords.any { queryLower.contains(it) } }.keys
            val gson = Gson()

            favoriteList.forEach { item ->
                try {
                    val jsonMap = gson.fromJson(item.message, Map::class.java) as Map<String, Any>
                    var cleanMessageJson = item.message
                    if (jsonMap.containsKey("originalMessage")) {
                        cleanMessageJson = gson.toJson(jsonMap["originalMessage"])
                    }
                    val contentType = try {
                        val msgObj = gson.fromJson(cleanMessageJson, Message::class.java)
                        msgObj.contentType
                    } catch (_: Exception) {
                        null
                    }
                    // Example: the query "Photo" becomes "photo", which is a 102 keyword, so an
                    // image favorite is kept even if its JSON never contains "photo".
                    val typeMatch = matchedTypes.any { contentType == it }
                    // Checks are tried in order: raw JSON text, then the content field, then
                    // senderNickname, then keyword type; the first hit decides, and each still has
                    // to pass the tag filter.
                    if (item.message?.lowercase(Locale.ROOT)?.contains(queryLower) == true) {
                        if (selectedTypeFilter == null || (contentType != null && contentType == selectedTypeFilter)) {
                            filteredList.add(item)
                        }
                    } else if (jsonMap["content"]?.toString()?.lowercase(Locale.ROOT)?.contains(queryLower) == true) {
                        if (selectedTypeFilter == null || (contentType != null && contentType == selectedTypeFilter)) {
                            filteredList.add(item)
                        }
                    } else if (jsonMap["senderNickname"]?.toString()?.lowercase(Locale.ROOT)?.contains(queryLower) == true) {
                        if (selectedTypeFilter == null || (contentType != null && contentType == selectedTypeFilter)) {
                            filteredList.add(item)
                        }
                    } else if (typeMatch) {
                        if (selectedTypeFilter == null || (contentType != null && contentType == selectedTypeFilter)) {
                            filteredList.add(item)
                        }
                    }
                } catch (e: Exception) {
                    // When the JSON cannot be read, only a raw-text match counts, and the type tag
                    // is not applied.
                    if (item.message?.lowercase(Locale.ROOT)?.contains(queryLower) == true) {
                        filteredList.add(item)
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
        updateEmptyViewVisibility()
    }

    private fun setTypeFilter(type: Int?) {
        // Example: with 102 active, tapping Image sets null and shows all items, while tapping
        // File switches to 105.
        selectedTypeFilter = if (selectedTypeFilter == type) null else type
        val activeColor = Color.parseColor("#000000")
        val inactiveColor = Color.parseColor("#666666")
        tagFile.setTextColor(if (selectedTypeFilter == 105) activeColor else inactiveColor)
        tagFile.setTypeface(tagFile.typeface, if (selectedTypeFilter == 105) Typeface.BOLD else Typeface.NORMAL)
        tagImage.setTextColor(if (selectedTypeFilter == 102) activeColor else inactiveColor)
        tagImage.setTypeface(tagImage.typeface, if (selectedTypeFilter == 102) Typeface.BOLD else Typeface.NORMAL)
        tagVideo.setTextColor(if (selectedTypeFilter == 104) activeColor else inactiveColor)
        tagVideo.setTypeface(tagVideo.typeface, if (selectedTypeFilter == 104) Typeface.BOLD else Typeface.NORMAL)
        tagAudio.setTextColor(if (selectedTypeFilter == 103) activeColor else inactiveColor)
        tagAudio.setTypeface(tagAudio.typeface, if (selectedTypeFilter == 103) Typeface.BOLD else Typeface.NORMAL)
        filterMessages(etSearch.text?.toString()?.trim() ?: "")
    }

    /**
     * The lookup may return null if the layout has no emptyView, and in that case nothing is
     * changed.
     */
    private fun updateEmptyViewVisibility() {
        findViewById<View>(R.id.emptyView)?.visibility =
            if (filteredList.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Clears only the activity's own id set; the adapter's selection is handled by
     * setMultiSelectMode. Leaving the mode also hides the batch bar.
     */
    private fun toggleMultiSelectMode() {
        isMultiSelectMode = !isMultiSelectMode
        if (isMultiSelectMode) {
            btnMultiSelect.text = "退出多选"
            adapter.setMultiSelectMode(true)
            selectedItems.clear()
        } else {
            btnMultiSelect.text = "多选"
            adapter.setMultiSelectMode(false)
            selectedItems.clear()
            batchOperationContainer.visibility = View.GONE
        }
    }

    /**
     * Items without an id share key 0. The checkbox is updated only when the row is currently
     * bound on screen.
     */
    private fun toggleItemSelection(position: Int, item: FavoriteItem) {
        val itemId = item.id ?: 0
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
        if (selectedItems.contains(itemId)) {
            selectedItems.remove(itemId)
            if (viewHolder is FavoriteMessageAdapter.ViewHolder) {
                viewHolder.checkBoxSelect.isChecked = false
            }
        } else {
            selectedItems.add(itemId)
            if (viewHolder is FavoriteMessageAdapter.ViewHolder) {
                viewHolder.checkBoxSelect.isChecked = true
            }
        }
        updateBatchOperationVisibility()
    }

    /**
     * The batch bar shows whenever the adapter has a selection, and the forward button shows only
     * if at least one selected item is not type 103.
     */
    private fun updateBatchOperationVisibility() {
        // 使用 adapter 中的选中项集合来更新显示
        val selectedItems = adapter.getSelectedItems()
        batchOperationContainer.visibility = if (selectedItems.isNotEmpty()) View.VISIBLE else View.GONE

        try {
            // 检查是否包含非语音类型的消息
            val gson = Gson()
            // With an empty selection, any returns false, so the forward button is hidden together
            // with the bar.
            val hasForwardableMessage = selectedItems.any { item ->
                val jsonMap = gson.fromJson(item.message, Map::class.java) as Map<String, Any>
                var cleanMessageJson: String?
                if (jsonMap.containsKey("originalMessage")) {
                    cleanMessageJson = gson.toJson(jsonMap["originalMessage"])
                } else {
                    cleanMessageJson = item.message
                }
                val msgObj = gson.fromJson(cleanMessageJson, Message::class.java)
                msgObj.contentType != 103 // 非语音类型
            }

            // 只要有可转发的非语音消息就显示转发按钮；否则隐藏
            btnBatchForward.visibility = if (hasForwardableMessage) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            // If any selected item fails to parse, the forward button is shown and
            // handleBatchForward reports the error.
            btnBatchForward.visibility = View.VISIBLE
        }
    }

    /**
     * Works on the activity's id set rather than the adapter's selection; deletion runs only after
     * the user confirms in the dialog.
     */
    private fun confirmBatchDelete() {
        if (selectedItems.isEmpty()) {
            ToastUtils.showToast(this, "请先选择要删除的收藏")
            return
        }
        AlertDialog.Builder(this)
            .setTitle("确认删除")
            .setMessage("确定要删除选中的 ${selectedItems.size} 条收藏吗？")
            .setPositiveButton("删除") { _, _ -> performBatchDelete() }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Sends one delete request per id in sequence on IO; failures are logged and counted as not
     * deleted, so the toast may show 3/5.
     */
    private fun performBatchDelete() {
        lifecycleScope.launch(Dispatchers.IO) {
            var successCount = 0
            val totalCount = selectedItems.size
            selectedItems.forEach { itemId ->
                try {
                    val response = apiService.deleteFavoriteMessage(DeleteFavoriteReq(itemId))
                    if (response.isSuccessful) successCount++
                } catch (e: Exception) {
                    Log.e(TAG, "删除收藏失败: itemId=$itemId", e)
                }
            }
            withContext(Dispatchers.Main) {
                ToastUtils.showToast(this@FavoriteMessageActivity, "成功删除 $successCount/$totalCount 条收藏")
                loadFavoriteList()
                // The list is reloaded from the server and multi-select mode is left, whatever the
                // success count was.
                toggleMultiSelectMode()
            }
        }
    }

    /**
     * Messages are unwrapped the same way as in filterMessages; type 103 is skipped, and a parse
     * failure on any item cancels the whole forward with a toast.
     */
    private fun handleBatchForward() {
        // 使用 adapter 中的选中项集合
        val selectedItems = adapter.getSelectedItems()
        if (selectedItems.isEmpty()) {
            ToastUtils.showToast(this, "请选择要转发的消息")
            return
        }
        
        try {
            val gson = Gson()
            val messages = ArrayList<Message>()
            
            selectedItems.forEach { item ->
                val jsonMap = gson.fromJson(item.message, Map::class.java) as Map<String, Any>
                var cleanMessageJson: String?
                if (jsonMap.containsKey("originalMessage")) {
                    cleanMessageJson = gson.toJson(jsonMap["originalMessage"])
                } else {
                    cleanMessageJson = item.message
                }
                
                val rawMessage = gson.fromJson(cleanMessageJson, Message::class.java)
                // 语音不转发
                if (rawMessage.contentType != 103) {
                    messages.add(rawMessage)
                }
            }
            
            // Every selected item was type 103, so nothing is launched and multi-select mode is
            // left at once.
            if (messages.isEmpty()) {
                ToastUtils.showToast(this, "选中的消息均为语音，已跳过")
                toggleMultiSelectMode()
                return
            }
            
            // 将可转发的消息通过内存跳板传递到 ForwardMessageActivity 进行多选转发
            val holderId = ForwardMessageListHolder.put(messages)

            // Only the holder id goes into the Intent, so the message objects themselves never
            // need to be serialized.
            val intent = Intent(this, ForwardMessageActivity::class.java).apply {
                putExtra("forward_multi_holder_id", holderId)
            }
            // The result arrives later in forwardLauncher; multi-select mode is left right after
            // the launch, not when the forward finishes.
            forwardLauncher.launch(intent)
            
        } catch (e: Exception) {
            // After this error toast, the code continues past the catch and still leaves
            // multi-select mode.
            ToastUtils.showToast(this, "转发失败: ${e.message}")
            e.printStackTrace()
        }
        
        // 转发完成后退出多选模式
        toggleMultiSelectMode()
    }
}
