/*
 * Runs the home group-chat tab: it fetches the groups the user has joined from IM and shows them
 * filtered by tab and by a search query. refresh loads the joined groups and marks owned groups as
 * managed at once, then checkAdmin asks each other group for its member roles and updates the
 * managed set as answers arrive. Every change funnels into applyFilter, which rebuilds shown from
 * groups, tab, query and managedGroupIds and then redraws the adapter. Rows load avatars
 * asynchronously and ask GroupBackendSync for member counts that IM reports as missing. The sync
 * results are kept in memberCounts.
 */
package com.quasatro.youbo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quasatro.youbo.databinding.ItemGroupChatRowBinding
import com.quasatro.youbo.im.GroupBackendSync
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.GroupAvatarCache
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.GroupMembersInfo
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * 首页「群聊」Tab：我加入的 / 我创建的 / 我管理的群，搜索群名，点击进入群聊，右上角发起群聊。
 * 群资料来自 IM，成员数缺失时由 [GroupBackendSync] 向后端补齐。
 */
class GroupChatsFragment : Fragment() {

    enum class Tab { JOINED, CREATED, MANAGED }

    /**
     * Starts on JOINED. selectTab changes it and then re-filters.
     */
    private var tab = Tab.JOINED
    /**
     * The last joined-group list, minus groups whose status is 2. It is replaced on each
     * successful refresh.
     */
    private val groups = mutableListOf<GroupInfo>()
    /** 我是群主或管理员的群 */
    private val managedGroupIds = mutableSetOf<String>()
    /**
     * Member counts that GroupBackendSync returned, keyed by group ID. Bind uses whichever is
     * larger, this value or the count from IM.
     */
    private val memberCounts = mutableMapOf<String, Int>()
    /**
     * The filtered list the adapter reads. Only applyFilter rebuilds it.
     */
    private val shown = mutableListOf<GroupInfo>()
    private var query = ""
    private lateinit var rv: RecyclerView
    /**
     * Nullable so callbacks that run after the view is gone can use safe calls.
     */
    private var tvEmpty: TextView? = null
    private var swipe: SwipeRefreshLayout? = null

    private inner class GroupVH(val b: ItemGroupChatRowBinding) : RecyclerView.ViewHolder(b.root)

    private val adapter = object : RecyclerView.Adapter<GroupVH>() {
        override fun getItemCount() = shown.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            GroupVH(ItemGroupChatRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: GroupVH, position: Int) {
            val g = shown[position]
            val b = holder.b
            b.tvGroupName.text = g.groupName.orEmpty().ifEmpty { g.groupID }
            // For example, IM reporting 0 while a sync stored 12 shows "12人", and a count of 0
            // from both shows nothing.
            val count = maxOf(g.memberCount, memberCounts[g.groupID] ?: 0)
            b.tvGroupMemberCount.text = if (count > 0) "${count}人" else ""
            // The mark is visible only on groups the logged-in user owns.
            b.ivPinnedMark.visibility = if (g.ownerUserID == OpenIMInitializer.getLoginUserID()) View.VISIBLE else View.GONE
            // The placeholder is reset first, so a recycled row does not keep the previous group's
            // avatar while this one loads.
            b.ivGroupAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
            val gid = g.groupID.orEmpty()
            // The tag records which group this row now shows. The loader checks it before drawing,
            // so a row that was rebound to another group keeps the right picture.
            b.ivGroupAvatar.tag = gid
            viewLifecycleOwner.lifecycleScope.launch {
                val px = (48 * resources.displayMetrics.density).toInt()
                val bmp = GroupAvatarCache.load(requireContext(), gid, px)
                if (bmp != null && b.ivGroupAvatar.tag == gid) GroupAvatarCache.displayInto(b.ivGroupAvatar, bmp, 8f, gid)
            }
            b.root.setOnClickListener { openGroup(g) }
            // A sync starts only while the count is unknown. Once it stores a count and the row
            // redraws, count is positive and no further sync runs for that row.
            if (count <= 0) {
                GroupBackendSync.maybeSync(viewLifecycleOwner.lifecycleScope, gid, g) { synced ->
                    memberCounts[gid] = synced
                    // The row is found by ID rather than by position, since shown may have been
                    // re-filtered while the sync ran.
                    val pos = shown.indexOfFirst { it.groupID == gid }
                    if (pos >= 0) notifyItemChanged(pos)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_group_chats, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rv = view.findViewById(R.id.rvGroups)
        tvEmpty = view.findViewById(R.id.tvGroupEmpty)
        swipe = view.findViewById(R.id.groupSwipeRefresh)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter
        swipe?.setOnRefreshListener { refresh() }
        view.findViewById<View>(R.id.tabJoined).setOnClickListener { selectTab(Tab.JOINED) }
        view.findViewById<View>(R.id.tabCreated).setOnClickListener { selectTab(Tab.CREATED) }
        view.findViewById<View>(R.id.tabManaged).setOnClickListener { selectTab(Tab.MANAGED) }
        // Creating a group works only when the host is MainActivity. In any other host the button
        // does nothing.
        view.findViewById<View>(R.id.btnCreateGroup).setOnClickListener { (activity as? MainActivity)?.openCreateGroupFlow() }
        view.findViewById<EditText>(R.id.etSearchGroup).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each keystroke re-filters immediately, using the trimmed text.
                query = s?.toString()?.trim().orEmpty()
                applyFilter()
            }
        })
        // Renders the chosen tab at once, before refresh fills the list.
        selectTab(Tab.JOINED)
        refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads each time the tab becomes visible again through hide and show, but not before
        // its view exists.
        if (!hidden && view != null) refresh()
    }

    fun refresh() {
        val me = OpenIMInitializer.getLoginUserID()
        OpenIMInitializer.getJoinedGroupList(object : OnBase<List<GroupInfo>> {
            override fun onError(code: Int, error: String?) {
                // A failed load only stops the spinner. The previous list stays on screen.
                view?.post { swipe?.isRefreshing = false }
            }

            override fun onSuccess(data: List<GroupInfo>?) {
                val list = data.orEmpty().filter { it.status != 2 }
                // post applies the update on the view's thread, and it is skipped when the view is
                // gone.
                view?.post {
                    groups.clear()
                    groups.addAll(list)
                    // Keeps admin results only for groups still joined. Owned groups are then
                    // re-added, and the rest wait for checkAdmin.
                    managedGroupIds.retainAll(list.map { it.groupID }.toSet())
                    list.filter { it.ownerUserID == me }.forEach { managedGroupIds.add(it.groupID) }
                    swipe?.isRefreshing = false
                    applyFilter()
                }
                // 管理员身份需查成员角色
                list.filter { it.ownerUserID != me }.forEach { g -> checkAdmin(g.groupID, me) }
            }
        })
    }

    private fun checkAdmin(groupID: String, me: String) {
        OpenIMInitializer.getGroupMemberList(object : OnBase<List<GroupMembersInfo>> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: List<GroupMembersInfo>?) {
                // The user counts as an admin when their own member entry has a role level at or
                // above ROLE_ADMIN.
                val admin = data.orEmpty().any { it.userID == me && it.roleLevel >= ROLE_ADMIN }
                view?.post {
                    if (admin) managedGroupIds.add(groupID) else managedGroupIds.remove(groupID)
                    // The managed set always updates, but the list redraws only while the MANAGED
                    // tab is showing.
                    if (tab == Tab.MANAGED) applyFilter()
                }
            }
        }, groupID, 0, 0, 500)
    }

    /**
     * The tab is stored even without a view. The highlight and the filter are applied only when
     * the view exists.
     */
    private fun selectTab(t: Tab) {
        tab = t
        val v = view ?: return
        val pairs = listOf(
            Triple(Tab.JOINED, R.id.tvTabJoined, R.id.underlineJoined),
            Triple(Tab.CREATED, R.id.tvTabCreated, R.id.underlineCreated),
            Triple(Tab.MANAGED, R.id.tvTabManaged, R.id.underlineManaged),
        )
        // The selected tab gets black text and a visible underline. The other tabs get gray text
        // and a hidden underline, which still takes up space.
        pairs.forEach { (which, textId, lineId) ->
            v.findViewById<TextView>(textId)?.setTextColor(if (which == t) Color.BLACK else Color.GRAY)
            v.findViewById<View>(lineId)?.visibility = if (which == t) View.VISIBLE else View.INVISIBLE
        }
        applyFilter()
    }

    private fun applyFilter() {
        val me = OpenIMInitializer.getLoginUserID()
        // Matching is a case-insensitive substring test, so "Ab" finds "Lab Team". Groups with no
        // name match only an empty query.
        val q = query.lowercase(Locale.getDefault())
        val byTab = when (tab) {
            Tab.JOINED -> groups
            Tab.CREATED -> groups.filter { it.ownerUserID == me }
            Tab.MANAGED -> groups.filter { managedGroupIds.contains(it.groupID) }
        }
        shown.clear()
        shown.addAll(byTab.filter { q.isEmpty() || it.groupName.orEmpty().lowercase(Locale.getDefault()).contains(q) })
        // The whole list is redrawn, since tab, query and membership changes can alter any row.
        adapter.notifyDataSetChanged()
        tvEmpty?.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openGroup(g: GroupInfo) {
        startActivity(
            Intent(requireContext(), ChatActivity::class.java)
                .putExtra("conversation_id", "sg_${g.groupID}")
                .putExtra("conversation_type", 3)
                .putExtra("conversation_title", g.groupName)
                .putExtra("group_id", g.groupID)
        )
    }

    companion object {
        /**
         * The lowest role level that checkAdmin counts as admin.
         */
        private const val ROLE_ADMIN = 60

        fun newInstance() = GroupChatsFragment()
    }
}
