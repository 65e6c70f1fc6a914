/*
 * Shows the user's group chats as a searchable list, opens a tapped group in ChatActivity, and in
 * edit mode deletes a group after confirmation. loadGroupList makes the network call on IO, and
 * handleGroupListResponse parses it on Main into groupList, the full source list. filterGroups
 * then copies the matching rows into filteredGroupList, which the adapter holds by reference, and
 * sends a DiffUtil result to the adapter. Deleting first removes the row locally, then calls the
 * server, and puts the row back on failure. Row avatars come from GroupAvatarCache first, then
 * from a Coil load with a letter avatar drawn here as placeholder.
 */
package com.quasatro.youbo.ui

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.Transformation
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.quasatro.youbo.ChatActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.api.ApiService
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.AvatarUi
import com.quasatro.youbo.utils.DisplaySettings
import com.quasatro.youbo.utils.GroupAvatarCache
import com.quasatro.youbo.utils.ToastUtils
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Response

class GroupChatListActivity : AppCompatActivity() {

    private lateinit var emptyText: TextView
    private lateinit var editModeButton: TextView
    private lateinit var apiService: ApiService
    private lateinit var groupListRecyclerView: RecyclerView
    /**
     * Holds the same list instance as filteredGroupList, so every change to that list must be
     * followed by a notify call or a DiffUtil dispatch.
     */
    lateinit var groupAdapter: GroupAdapter
    /**
     * Unfiltered groups in server order; edits here reach the screen only when filterGroups
     * rebuilds filteredGroupList from it.
     */
    val groupList = mutableListOf<GroupInfo>()
    /** Displayed rows; DiffUtil applies the changes whenever the filter runs. */
    val filteredGroupList = mutableListOf<GroupInfo>()

    /**
     * SupervisorJob keeps one failed avatar load from cancelling the others; the scope is
     * cancelled in onDestroy so pending loads stop with the activity.
     */
    private val avatarScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    lateinit var etSearchGroup: TextInputEditText
    private lateinit var inputGroupSearchLayout: TextInputLayout

    /**
     * Data-class equality over all four fields is what areContentsTheSame uses to decide whether a
     * row needs rebinding.
     */
    data class GroupInfo(
        val groupId: String,
        val groupName: String,
        val groupAvatar: String,
        val memberCount: Int
    )

    /**
     * Activity-side toggle; the adapter keeps its own copy, which setEditMode updates.
     */
    private var isEditMode = false

    /**
     * Reads the text when it runs, not when posted, so a debounced run always filters the latest
     * query.
     */
    private val filterRunnable = Runnable {
        filterGroups(etSearchGroup.text.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat_list)

        // 设置返回按钮
        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            finish()
        }
        
        // 设置标题
        findViewById<TextView>(R.id.titleText).text = "我的群聊"
        
        // 初始化空列表文本
        emptyText = findViewById(R.id.emptyText)
        editModeButton = findViewById(R.id.editModeButton)

        // 初始化API服务
        apiService = RetrofitClient.api

        // 初始化RecyclerView
        groupListRecyclerView = findViewById(R.id.groupListRecyclerView)
        // Passes filteredGroupList itself, not a copy, which is why filterGroups mutates it in
        // place.
        groupAdapter = GroupAdapter(filteredGroupList)
        groupListRecyclerView.layoutManager = LinearLayoutManager(this)
        groupListRecyclerView.adapter = groupAdapter

        etSearchGroup = findViewById(R.id.etSearchGroup)
        inputGroupSearchLayout = findViewById(R.id.inputGroupSearchLayout)
        // Must run before loadGroupList, because handleGroupListResponse reads etSearchGroup's
        // text.
        setupSearch()
        setupEditModeButton()

        // 加载群聊列表
        loadGroupList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops in-flight avatar loads so they don't bind into views of a destroyed activity.
        avatarScope.coroutineContext.cancel()
    }
    
    private fun setupEditModeButton() {
        updateEditModeUi()
        editModeButton.setOnClickListener {
            isEditMode = !isEditMode
            updateEditModeUi()
            groupAdapter.setEditMode(isEditMode)
            if (!isEditMode) {
                // Leaving edit mode drops focus from the list rows.
                groupListRecyclerView.clearFocus()
            }
        }
    }

    private fun updateEditModeUi() {
        editModeButton.text = if (isEditMode) "完成" else "编辑"
    }

    private fun setupSearch() {
        etSearchGroup.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Removing and reposting restarts the 300 ms timer, so typing "a" then "ab" within
                // 300 ms filters only once, for "ab".
                etSearchGroup.removeCallbacks(filterRunnable)
                etSearchGroup.postDelayed(filterRunnable, 300)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        inputGroupSearchLayout.setEndIconOnClickListener {
            // The end icon and the IME search action filter at once instead of waiting out the
            // debounce.
            filterGroups(etSearchGroup.text.toString())
            etSearchGroup.clearFocus()
        }
        etSearchGroup.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterGroups(etSearchGroup.text.toString())
                etSearchGroup.clearFocus()
                true
            } else {
                false
            }
        }
    }

    /**
     * Empty query copies every group; otherwise it keeps case-insensitive substring matches on
     * groupName, e.g. query "Ab" becomes "ab" and matches "Lab Team" but not "Alpha".
     */
    private fun filterGroups(query: String) {
        // Snapshot is required because filteredGroupList is overwritten before the diff runs; the
        // callback compares this old copy with the new contents.
        val oldList = filteredGroupList.toList()
        val newList =
            if (query.isEmpty()) {
                groupList.toList()
            } else {
                val q = query.lowercase()
                groupList.filter { it.groupName.lowercase().contains(q) }
            }
        // Cleared and refilled rather than reassigned, since the adapter reads this same instance.
        filteredGroupList.clear()
        filteredGroupList.addAll(newList)
        val diff =
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = oldList.size

                override fun getNewListSize() = filteredGroupList.size

                // Rows match by groupId, so a renamed group with the same id is reported as a
                // change instead of a removal plus an insertion.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldList[oldItemPosition].groupId == filteredGroupList[newItemPosition].groupId

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldList[oldItemPosition] == filteredGroupList[newItemPosition]
            })
        // Dispatched only after the list has been mutated, so the adapter sees sizes that agree
        // with the diff.
        diff.dispatchUpdatesTo(groupAdapter)
        updateEmptyState()
    }
    
    /**
     * Looks only at filteredGroupList, so a search with no matches also shows the empty text.
     */
    fun updateEmptyState() {
        val showEmpty = filteredGroupList.isEmpty()
        emptyText.visibility = if (showEmpty) View.VISIBLE else View.GONE
        groupListRecyclerView.visibility = if (showEmpty) View.GONE else View.VISIBLE
    }

    /**
     * Network call runs on IO; parsing and view updates switch to Main. Any thrown exception falls
     * back to refreshing the empty state.
     */
    private fun loadGroupList() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apiService.getGroupList()

                withContext(Dispatchers.Main) {
                    handleGroupListResponse(response)
                }
            } catch (e: Exception) {
                Log.e("GroupChatList", "Error loading group list: ${e.message}")
                withContext(Dispatchers.Main) {
                    // 即使失败也更新空状态
                    updateEmptyState()
                }
            }
        }
    }

    /**
     * Expects body.data["groupData"] to be a JSON string with a "groups" array of objects; missing
     * id, name or avatar become "" and a missing memberCount becomes 0 through the opt getters,
     * and non-object entries are skipped.
     */
    private fun handleGroupListResponse(response: Response<BaseResponse<Map<String, Any?>>>) {
        if (response.isSuccessful) {
            val data = response.body()?.data
            if (data != null) {
                val groupDataStr = data["groupData"]
                if (groupDataStr is String) {
                    try {
                        val groupJson = JSONObject(groupDataStr)
                        val groupsArray = groupJson.optJSONArray("groups")
                        if (groupsArray != null) {
                            // Cleared only once a groups array is present, so a response without
                            // one keeps the previously loaded list.
                            groupList.clear()
                            val len = groupsArray.length()
                            for (i in 0 until len) {
                                val groupObj = groupsArray.optJSONObject(i)
                                if (groupObj != null) {
                                    val groupId = groupObj.optString("id")
                                    val groupName = groupObj.optString("name")
                                    val groupAvatar = groupObj.optString("avatar")
                                    val memberCount = groupObj.optInt("memberCount", 0)
                                    groupList.add(GroupInfo(groupId, groupName, groupAvatar, memberCount))
                                }
                            }
                            // Reapplies whatever query is already typed, so search text entered
                            // during loading still takes effect.
                            filterGroups(etSearchGroup.text.toString())
                            Log.d("GroupChatList", "Loaded ${groupList.size} groups")
                            updateEmptyState()
                        } else {
                            Log.d("GroupChatList", "No groups array found")
                            updateEmptyState()
                        }
                    } catch (e: Exception) {
                        // A malformed groupData string throws inside JSONObject and is only logged
                        // here; no empty-state update runs on this path.
                        Log.e("GroupChatList", "Error parsing groupData JSON: ${e.message}")
                    }
                } else {
                    Log.d("GroupChatList", "No groupData found")
                    updateEmptyState()
                }
            } else {
                Log.e("GroupChatList", "Failed to load group list: ${response.errorBody()?.string()}")
                // 即使失败也更新空状态
                updateEmptyState()
            }
        } else {
            Log.e("GroupChatList", "Failed to load group list: ${response.errorBody()?.string()}")
            // 即使失败也更新空状态
            updateEmptyState()
        }
    }

    /**
     * Draws a circle with the uppercased first non-blank character of the name, or "?" for a blank
     * name. At density 3 with sizePx 144, size stays 144 (the floor is 96) and the text size is
     * 72.
     */
    private fun createGroupLetterAvatar(name: String, sizePx: Int): Drawable {
        val letter = name.trim().firstOrNull()?.toString()?.uppercase() ?: "?"
        val size = maxOf(sizePx, (32 * resources.displayMetrics.density).toInt())
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#000000")
            style = Paint.Style.FILL
        }
        canvas.drawOval(RectF(0f, 0f, size.toFloat(), size.toFloat()), bg)
        val tp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textSize = size * 0.5f
        }
        val fm = tp.fontMetrics
        val xPos = size / 2f
        // Ascent is negative and descent positive, so subtracting their mean moves the baseline
        // until the glyph box sits at the vertical center.
        val yPos = size / 2f - (fm.ascent + fm.descent) / 2
        canvas.drawText(letter, xPos, yPos, tp)
        return BitmapDrawable(resources, bitmap)
    }

    /**
     * Removes the group locally before the server call. If no groups remain afterwards,
     * deleteAllGroups is called; otherwise deleteGroup is called with the removed id.
     */
    private fun removeGroupFromContacts(groupId: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val maIdx = groupList.indexOfFirst { it.groupId == groupId }
            // An id that is already gone, e.g. from a second confirmation, returns before any
            // network call.
            if (maIdx == -1) return@launch
            val removedGroup = groupList.removeAt(maIdx)
            try {
                withContext(Dispatchers.Main) {
                    val viewIdx = filteredGroupList.indexOfFirst { it.groupId == groupId }
                    // If the row is hidden by the current filter, it has no adapter position, so a
                    // full refresh is used instead.
                    if (viewIdx != -1) {
                        filteredGroupList.removeAt(viewIdx)
                        groupAdapter.notifyItemRemoved(viewIdx)
                    } else {
                        groupAdapter.notifyDataSetChanged()
                    }
                    updateEmptyState()
                    Log.d("GroupChatList", "Removed group: ${removedGroup.groupId}")
                }

                // Only this list's emptiness is read, to choose the call below; removing the last
                // group gives an empty list and so deleteAllGroups.
                val updatedGroups =
                    groupList.map { group ->
                        mapOf(
                            "id" to group.groupId,
                            "name" to group.groupName,
                            "avatar" to group.groupAvatar,
                            "memberCount" to group.memberCount
                        )
                    }

                val response = if (updatedGroups.isEmpty()) {
                    apiService.deleteAllGroups()
                } else {
                    apiService.deleteGroup(mapOf("groupId" to removedGroup.groupId))
                }

                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        Log.d("GroupChatList", "Successfully updated group list")
                    } else {
                        Log.e("GroupChatList", "Failed to update group list: ${response.errorBody()?.string()}")
                        // Restores the group at its old index, clamped to the current size; e.g.
                        // old index 5 with 3 groups left appends at 3. The runnable then refilters
                        // after 100 ms to rebuild the visible rows.
                        groupList.add(minOf(maIdx, groupList.size), removedGroup)
                        etSearchGroup.removeCallbacks(filterRunnable)
                        etSearchGroup.postDelayed(filterRunnable, 100)
                        updateEmptyState()
                        showToast("删除失败，请重试")
                    }
                }
            } catch (e: Exception) {
                Log.e("GroupChatList", "Error removing group: ${e.message}")
                withContext(Dispatchers.Main) {
                    // The same restore happens when the call throws, with a network-specific
                    // toast.
                    groupList.add(minOf(maIdx, groupList.size), removedGroup)
                    etSearchGroup.removeCallbacks(filterRunnable)
                    etSearchGroup.postDelayed(filterRunnable, 100)
                    updateEmptyState()
                    showToast("删除失败，请检查网络连接")
                }
            }
        }
    }
    
    fun showToast(message: String) {
        ToastUtils.showToast(this, message)
    }

    /**
     * Renders the list it was given, which is filteredGroupList; its own isEditMode controls
     * delete buttons and tap handling.
     */
    inner class GroupAdapter(private val groups: List<GroupInfo>) :
        RecyclerView.Adapter<GroupViewHolder>() {
        private var isEditMode = false

        /**
         * Does nothing if the mode is unchanged; otherwise rebinds every row so delete buttons
         * appear or hide together.
         */
        fun setEditMode(editMode: Boolean) {
            if (isEditMode == editMode) return
            isEditMode = editMode
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_chat, parent, false)
            return GroupViewHolder(view)
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            holder.bind(groups[position], isEditMode)
        }

        override fun getItemCount(): Int = groups.size
    }

    /**
     * Inner class so rows can use the activity's avatarScope, createGroupLetterAvatar,
     * removeGroupFromContacts and startActivity.
     */
    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val groupAvatar: ImageView = itemView.findViewById(R.id.groupAvatar)
        private val groupName: TextView = itemView.findViewById(R.id.groupName)
        private val memberCount: TextView = itemView.findViewById(R.id.memberCount)
        private val deleteGroupButton: ImageButton = itemView.findViewById(R.id.deleteGroupButton)

        /**
         * Listeners are reset on each bind so a recycled view captures the current group and mode,
         * not those of an earlier row.
         */
        fun bind(group: GroupInfo, isEditMode: Boolean) {
            DisplaySettings.applyScaledSize(groupAvatar, 56f)
            groupName.text = group.groupName
            memberCount.text = "${group.memberCount} 人"

            bindGroupAvatar(group)

            deleteGroupButton.visibility = if (isEditMode) View.VISIBLE else View.GONE
            deleteGroupButton.setOnClickListener {
                if (!isEditMode) return@setOnClickListener
                showDeleteConfirmationDialog(group)
            }

            itemView.setOnClickListener {
                // In edit mode a row tap does nothing; only the delete button responds.
                if (isEditMode) return@setOnClickListener
                Log.d("GroupChatList", "Clicked group: ${group.groupId}")
                val intent = Intent(itemView.context, ChatActivity::class.java)
                
                // 将群聊信息序列化并传递
                try {
                    // Builds the conversation object sent to ChatActivity: conversationID is "sg_"
                    // plus the group id, conversationType is 3, and faceURL is the avatar URL;
                    // Gson turns it into the "conversation_json" extra.
                    val groupConversationMap = mutableMapOf<String, Any>()
                    
                    // 设置conversationID，使用前缀 sg_ 标识群聊
                    val conversationId = "sg_${group.groupId}"
                    groupConversationMap["conversationID"] = conversationId
                    
                    // 设置showName（群聊名称）
                    groupConversationMap["showName"] = group.groupName
                    
                    // 设置conversationType为3（群聊）
                    groupConversationMap["conversationType"] = 3
                    
                    // 设置faceURL（群聊封面）
                    groupConversationMap["faceURL"] = group.groupAvatar
                    
                    // 添加groupID字段
                    groupConversationMap["groupID"] = group.groupId
                    
                    // 序列化为JSON格式
                    val gson = Gson()
                    val groupConversationJson = gson.toJson(groupConversationMap)
                    
                    // 将JSON字符串添加到Intent
                    intent.putExtra("conversation_json", groupConversationJson)
                    Log.d("GroupChatList", "已序列化并传递会话对象，包含groupID字段")
                } catch (e: Exception) {
                    Log.e("GroupChatList", "序列化会话对象失败: ${e.message}")
                }
                
                // These plain extras are added whether or not the JSON step succeeded.
                intent.putExtra("conversation_id", group.groupId)  // 群ID
                intent.putExtra("conversation_title", group.groupName)
                intent.putExtra("conversation_type", 3)  // 群聊类型
                startActivity(intent)
            }
        }

        /**
         * Order matters: a blank id goes straight to the fallback; a cache hit displays at once;
         * otherwise the fallback shows only when the view isn't already showing this group and no
         * load is running, then an async load replaces it.
         */
        private fun bindGroupAvatar(group: GroupInfo) {
            val sizePx = (48 * itemView.resources.displayMetrics.density).toInt()
            val gid = group.groupId.trim()
            // Computed before the tag is overwritten, so it describes this view's previous
            // binding; rebinding the same group then keeps its current image instead of flashing
            // the placeholder.
            val hasDisplayedForThis = groupAvatar.tag == gid && groupAvatar.drawable != null
            val placeholderRes = R.drawable.ic_avatar_default_group
            val roundedTransform = AvatarUi.roundedAvatarTransform(itemView.context)

            GroupAvatarCache.ensureRoundedOutline(groupAvatar)

            if (gid.isEmpty()) {
                bindGroupAvatarFallback(group, sizePx, placeholderRes, roundedTransform)
                return
            }

            val cached = GroupAvatarCache.peek(gid)
            if (cached != null) {
                GroupAvatarCache.displayInto(groupAvatar, cached, groupId = gid)
                return
            }

            if (!hasDisplayedForThis && !GroupAvatarCache.isLoading(gid)) {
                bindGroupAvatarFallback(group, sizePx, placeholderRes, roundedTransform)
            }

            // Tagged before launching, so the check after loading can tell whether the view was
            // recycled for another group meanwhile.
            groupAvatar.tag = gid
            avatarScope.launch {
                // At density 2 both values are 96 px; at density 0.75 sizePx is 36 but dpToPx
                // floors to 48, so 48 is requested.
                val maxPx = max(sizePx, dpToPx(48))
                val bitmap = GroupAvatarCache.load(itemView.context, gid, maxPx)
                withContext(Dispatchers.Main) {
                    // 视图已被复用到其他群时放弃
                    if (groupAvatar.tag != gid) return@withContext
                    if (bitmap != null) {
                        GroupAvatarCache.displayInto(groupAvatar, bitmap, groupId = gid)
                    } else if (!hasDisplayedForThis) {
                        bindGroupAvatarFallback(group, sizePx, placeholderRes, roundedTransform)
                    }
                }
            }
        }

        /**
         * Results below 48 px are raised to 48.
         */
        fun dpToPx(dp: Int): Int =
            (dp * itemView.resources.displayMetrics.density).toInt().coerceAtLeast(48)

        /**
         * The drawn letter avatar serves as placeholder and error image; a non-empty avatar URL is
         * loaded remotely, otherwise the default group drawable is loaded through the same rounded
         * transform and size.
         */
        fun bindGroupAvatarFallback(
            group: GroupInfo,
            sizePx: Int,
            placeholderRes: Int,
            roundedTransform: Transformation,
        ) {
            val placeholder = createGroupLetterAvatar(group.groupName, sizePx)
            if (group.groupAvatar.isNotEmpty()) {
                groupAvatar.load(group.groupAvatar) {
                    transformations(roundedTransform)
                    placeholder(placeholder)
                    error(placeholder)
                    size(sizePx, sizePx)
                }
            } else {
                groupAvatar.load(placeholderRes) {
                    transformations(roundedTransform)
                    placeholder(placeholder)
                    error(placeholder)
                    size(sizePx, sizePx)
                }
            }
        }

        /**
         * Only the positive button deletes; cancelling just dismisses, leaving the list unchanged.
         */
        private fun showDeleteConfirmationDialog(group: GroupInfo) {
            AlertDialog.Builder(itemView.context)
                .setTitle("确认删除")
                .setMessage("确定要从群聊列表中删除\"${group.groupName}\"吗？")
                .setPositiveButton("确定") { _, _ ->
                    removeGroupFromContacts(group.groupId)
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }
}
