/*
 * Lists every conversation from OpenIMInitializer so the user can pick forward targets, either one
 * at a time or several at once. The chosen conversation IDs live in selectedIDs, which is pushed
 * to the adapter after each change; only the affected rows are redrawn, using positions in
 * shownItems. In multi-select mode, choosing or dropping a one-to-one conversation
 * (conversationType 1 with a userID) is mirrored to the hosting ForwardMessageActivity, whose
 * combined count caps friends plus conversations at 10. The activity drives the reverse direction
 * through autoSelectSingleChat and autoDeselectSingleChat.
 */
package com.quasatro.youbo.forward

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.R
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

class ForwardConversationFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvEmpty: TextView

    /**
     * Null until onViewCreated runs; every use goes through ?. so setters called earlier only
     * update fields.
     */
    private var adapter: ForwardConversationAdapter? = null
    /**
     * Held here so a value set before the view exists still reaches the adapter once it is built.
     */
    private var currentConversationId: String? = null

    /**
     * Read on every click; changing it does not clear selectedIDs.
     */
    private var multiSelectEnabled = false
    /**
     * Source of truth for selection, keyed by conversationID; the adapter only receives it through
     * setSelectedIDs.
     */
    private val selectedIDs: MutableSet<String> = mutableSetOf()

    /**
     * Full list from the last successful load; it is refilled in place so the unfiltered
     * shownItems alias keeps pointing at it.
     */
    private val items: MutableList<ConversationInfo> = mutableListOf()
    // The rows the adapter shows (items after the search filter); row positions are looked up here.
    private var shownItems: List<ConversationInfo> = items
    /**
     * Trimmed search text; an empty or blank value means no filtering.
     */
    private var filterQuery: String = ""

    /**
     * Invoked after each change to selectedIDs, from clicks and from the auto select/deselect
     * paths; a refused click does not invoke it.
     */
    var onSelectionChanged: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_forward_list, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyclerView)
        progressBar = view.findViewById(R.id.progressBar)
        tvEmpty = view.findViewById(R.id.tvEmpty)

        // 搜索输入框监听（布局中可能没有该输入框）
        view.findViewById<EditText>(R.id.etSearch)?.apply {
            hint = "搜索会话"
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Surrounding spaces are dropped, so "  ab " filters as "ab".
                    filterQuery = s?.toString()?.trim() ?: ""
                    applyFilterAndUpdate()
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        adapter = ForwardConversationAdapter(
            viewLifecycleOwner.lifecycleScope,
            onItemClick = { item ->
                if (multiSelectEnabled) {
                    val id = item.conversationID
                    // Returns false when the cap refuses the add; then nothing is refreshed and
                    // the listener is not called.
                    val ok = toggleSelection(id)
                    if (ok) {
                        adapter?.setSelectedIDs(selectedIDs)
                        // 只更新被点击的项目
                        val position = shownItems.indexOfFirst { it.conversationID == id }
                        if (position != -1) {
                            adapter?.notifyItemChanged(position)
                        }
                        onSelectionChanged?.invoke()
                    }
                    // The click result is true when selection changed and false when it was
                    // refused.
                    ok
                } else {
                    // 单选模式：先记下之前选中的会话ID
                    val previouslySelected = selectedIDs.firstOrNull()
                    selectedIDs.clear()
                    selectedIDs.add(item.conversationID)
                    adapter?.setSelectedIDs(selectedIDs)
                    
                    // 找到当前选中项目的位置并更新
                    val currentPosition = shownItems.indexOfFirst { it.conversationID == item.conversationID }
                    if (currentPosition != -1) {
                        adapter?.notifyItemChanged(currentPosition)
                    }
                    
                    // 如果之前有选中其他项目，也更新它
                    if (previouslySelected != null) {
                        // The previous row may be hidden by the current filter, giving -1, in
                        // which case no refresh is done.
                        val previousPosition = shownItems.indexOfFirst { it.conversationID == previouslySelected }
                        if (previousPosition != -1) {
                            adapter?.notifyItemChanged(previousPosition)
                        }
                    }
                    
                    onSelectionChanged?.invoke()
                    true
                }
            }
        )

        // Applies a value stored by setCurrentConversationId before the adapter existed.
        adapter?.setCurrentConversationId(currentConversationId)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Runs on every view creation, so returning to this fragment refetches the list.
        loadData()
    }

    fun setMultiSelectEnabled(multi: Boolean) {
        multiSelectEnabled = multi
    }

    /**
     * Returns conversations in load order, not selection order; selected IDs absent from the
     * current items are left out.
     */
    fun getSelectedItems(): List<ConversationInfo> {
        val selected = selectedIDs.toSet()
        return items.filter { selected.contains(it.conversationID) }
    }

    /**
     * Returns true when selectedIDs changed and false when an add was refused by the cap; removal
     * is never refused.
     */
    private fun toggleSelection(conversationID: String): Boolean {
        // 查找要操作的会话
        val item = items.firstOrNull { it.conversationID == conversationID }
        
        if (selectedIDs.contains(conversationID)) {
            selectedIDs.remove(conversationID)
            
            // 如果是单聊会话，移除对应的好友选择
            if (item?.conversationType == 1 && !item.userID.isNullOrEmpty()) {
                val activity = activity as? ForwardMessageActivity
                activity?.onSingleChatDeselected(item.userID)
            }
            
            return true
        } else {
            // 检查数量限制：好友 + 会话 总和不能超过10个
            val activity = activity as? ForwardMessageActivity
            if (activity != null) {
                val currentTotal = activity.getTotalSelectedCount()
                
                if (item?.conversationType == 1 && !item.userID.isNullOrEmpty()) {
                    // 查询该用户是否已作为好友被选择（结果不影响数量判断）
                    activity.getSelectedFriends().any { it.friendUser.userID == item.userID }
                    if (currentTotal >= 10) {
                        ToastUtils.showToast(activity, "最多只能选择10个会话/好友")
                        return false
                    }
                } else {
                    // 其他会话，检查数量限制
                    if (currentTotal >= 10) {
                        ToastUtils.showToast(activity, "最多只能选择10个会话/好友")
                        return false
                    }
                }
            }
            
            selectedIDs.add(conversationID)
            
            // 如果是单聊会话，添加到好友选择中
            if (item?.conversationType == 1 && !item.userID.isNullOrEmpty()) {
                // Mirrors the add to the activity's friend selection; skipped when the host is not
                // ForwardMessageActivity.
                activity?.onSingleChatSelected(item.userID)
            }
            
            return true
        }
    }

    private fun loadData() {
        // The empty view is hidden while loading so a previous error text does not show under the
        // spinner.
        progressBar.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE

        OpenIMInitializer.getAllConversationList(object : OnBase<List<ConversationInfo>> {
            override fun onError(code: Int, error: String?) {
                progressBar.visibility = View.GONE
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = "加载会话失败"
                FileLogger.e("ForwardConv", "加载会话失败: $code $error")
            }

            override fun onSuccess(data: List<ConversationInfo>) {
                progressBar.visibility = View.GONE
                // Cleared and refilled rather than reassigned so shownItems, when it aliases
                // items, sees the new data.
                items.clear()
                items.addAll(data)
                
                FileLogger.d("ForwardConv", "加载到 ${data.size} 个会话")
                data.forEach { conversation ->
                    FileLogger.d("ForwardConv", "会话: ID=${conversation.conversationID}, 类型=${conversation.conversationType}, userID=${conversation.userID}, groupID=${conversation.groupID}, 显示名=${conversation.showName}")
                }
                
                // Reapplies the current query so text typed before the load finished still filters
                // the new list.
                applyFilterAndUpdate()
                // Based on the full list, not the filtered rows.
                tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                tvEmpty.text = "暂无会话"
            }
        })
    }

    /**
     * Swallows exceptions loadData throws synchronously, such as
     * UninitializedPropertyAccessException when called before onViewCreated has set the views.
     */
    fun reload() {
        try {
            loadData()
        } catch (_: Exception) {}
    }

    /**
     * Safe to call before the view exists; the value is stored and applied in onViewCreated.
     */
    fun setCurrentConversationId(currentConversationId: String?) {
        this.currentConversationId = currentConversationId
        adapter?.setCurrentConversationId(currentConversationId)
    }

    private fun applyFilterAndUpdate() {
        // Does nothing until the adapter exists; loadData and the search listener call it again
        // once it does.
        val a = adapter ?: return
        val q = filterQuery
        if (q.isBlank()) {
            shownItems = items
            a.setItems(items)
            return
        }
        // Case-insensitive substring match on showName or conversationID; query "Ab" matches a
        // showName of "lab" or an ID of "si_ab_x".
        val lower = q.lowercase()
        val filtered = items.filter { info ->
            val name = info.showName ?: ""
            val convId = info.conversationID ?: ""
            name.lowercase().contains(lower) || convId.lowercase().contains(lower)
        }
        shownItems = filtered
        a.setItems(filtered)
    }

    /**
     * 自动选中单聊会话（通过用户ID）
     */
    fun autoSelectSingleChat(userID: String) {
        FileLogger.d("ForwardConv", "autoSelectSingleChat 被调用: $userID")
        
        // 首先尝试直接匹配单聊会话
        var singleChatItem = items.firstOrNull { 
            it.conversationType == 1 && it.userID == userID 
        }
        
        // 如果没找到，尝试从si_开头的会话ID中解析
        if (singleChatItem == null) {
            singleChatItem = items.firstOrNull { item ->
                if (item.conversationType == 1 && item.conversationID?.startsWith("si_") == true) {
                    val parts = item.conversationID.split("_")
                    if (parts.size == 3) {
                        // si_userID1_userID2 格式，检查是否包含目标用户ID
                        parts[1] == userID || parts[2] == userID
                    } else false
                } else false
            }
        }
        
        FileLogger.d("ForwardConv", "找到的单聊会话: ${singleChatItem?.conversationID}, 已选中: ${singleChatItem?.conversationID?.let { selectedIDs.contains(it) }}")
        
        // Already selected means no change and no listener call.
        if (singleChatItem != null && !selectedIDs.contains(singleChatItem.conversationID)) {
                         // 检查数量限制：好友 + 会话 总和不能超过10个
             val activity = activity as? ForwardMessageActivity
             if (activity != null) {
                 val currentTotal = activity.getTotalSelectedCount()
                 // Same 10-item cap as a click; when it is reached the request is only logged and
                 // the selection stays unchanged.
                 if (currentTotal >= 10) {
                     FileLogger.d("ForwardConv", "已达到最大选择数量，无法自动选中单聊会话")
                     return
                 }
             }
            
            // 自动选中单聊会话
            selectedIDs.add(singleChatItem.conversationID)
            FileLogger.d("ForwardConv", "添加到选中列表: ${singleChatItem.conversationID}")
            
                         // 更新适配器选中状态
             adapter?.let { adapter ->
                 adapter.setSelectedIDs(selectedIDs)
                 // 刷新这个特定的项以显示选中状态
                 val itemPosition = shownItems.indexOfFirst { it.conversationID == singleChatItem.conversationID }
                 if (itemPosition != -1) {
                     adapter.notifyItemChanged(itemPosition)
                     FileLogger.d("ForwardConv", "刷新UI项位置: $itemPosition")
                 }
                 FileLogger.d("ForwardConv", "更新adapter选中状态")
             } ?: FileLogger.d("ForwardConv", "adapter未初始化，跳过更新")
            
            onSelectionChanged?.invoke()
        }
    }

    /**
     * 自动取消选择单聊会话（通过用户ID）
     */
    fun autoDeselectSingleChat(userID: String) {
        FileLogger.d("ForwardConv", "autoDeselectSingleChat 被调用: $userID")
        
        // 首先尝试直接匹配单聊会话
        var singleChatItem = items.firstOrNull { 
            it.conversationType == 1 && it.userID == userID 
        }
        
        // 如果没找到，尝试从si_开头的会话ID中解析
        if (singleChatItem == null) {
            singleChatItem = items.firstOrNull { item ->
                if (item.conversationType == 1 && item.conversationID?.startsWith("si_") == true) {
                    val parts = item.conversationID.split("_")
                    if (parts.size == 3) {
                        // si_userID1_userID2 格式，检查是否包含目标用户ID
                        parts[1] == userID || parts[2] == userID
                    } else false
                } else false
            }
        }
        
        FileLogger.d("ForwardConv", "找到的单聊会话: ${singleChatItem?.conversationID}, 已选中: ${singleChatItem?.conversationID?.let { selectedIDs.contains(it) }}")
        
        // Only acts when the chat is currently selected, so repeated calls are no-ops.
        if (singleChatItem != null && selectedIDs.contains(singleChatItem.conversationID)) {
            selectedIDs.remove(singleChatItem.conversationID)
            FileLogger.d("ForwardConv", "从选中列表移除: ${singleChatItem.conversationID}")
            
                         // 更新适配器选中状态
             adapter?.let { adapter ->
                 adapter.setSelectedIDs(selectedIDs)
                 // 刷新这个特定的项以显示取消选中状态
                 val itemPosition = shownItems.indexOfFirst { it.conversationID == singleChatItem.conversationID }
                 if (itemPosition != -1) {
                     adapter.notifyItemChanged(itemPosition)
                     FileLogger.d("ForwardConv", "刷新UI项位置: $itemPosition")
                 }
                 FileLogger.d("ForwardConv", "更新adapter选中状态")
             } ?: FileLogger.d("ForwardConv", "adapter未初始化，跳过更新")
            
            onSelectionChanged?.invoke()
        }
    }
}
