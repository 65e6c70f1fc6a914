/*
 * Drives a RecyclerView in two modes, chosen by whether activity is set. Without an activity, the
 * group settings grid shows an add tile, then a remove tile for the group owner only, then one row
 * per member. getItemViewType and onBindViewHolder both work out the member index from that same
 * leading tile count, and getItemCount caps the total at maxVisibleItems until expand() is called.
 * The picker constructor instead makes every row a check-box row over displayMembers. A click on
 * one of these rows edits the shared selectedUserIds set and then asks
 * ChatActivity.refreshSelectionUi to redraw the preview, the count and the confirm button.
 */
package com.quasatro.youbo

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.quasatro.youbo.utils.AvatarUi
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.GroupAvatarCache
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.GroupMembersInfo
import java.util.Locale
import kotlin.math.min

class GroupMemberAdapter(
    private val memberList: List<GroupMembersInfo>,
    private val groupInfo: GroupInfo?,
    private val currentUserID: String,
    private val onAddMemberClick: () -> Unit,
    private val onRemoveMemberClick: (GroupMembersInfo) -> Unit,
    private val getLatestApplyMemberFriend: () -> Int,
    private val maxVisibleItems: Int = Int.MAX_VALUE
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /*
     * Picker mode (the chat page's member picker, see the second constructor): rows of
     * item_picker_member with a check box. Row clicks change selectedUserIds in place, so every
     * holder of that set sees the new selection.
     */
    private var activity: ChatActivity? = null
    /**
     * Defaults to memberList, and the picker constructor replaces it. Picker rows index into this
     * list, never into memberList.
     */
    private var displayMembers: List<GroupMembersInfo> = memberList
    /**
     * In picker mode this is the caller's own set, not a copy, so selection changes made here are
     * seen by whoever passed it in.
     */
    private var selectedUserIds: MutableSet<String> = mutableSetOf()
    private var singleSelect: Boolean = false
    /**
     * Not bound to any row; it is only handed to refreshSelectionUi on each picker click.
     */
    private var allMembers: List<GroupMembersInfo> = emptyList()
    private var layoutSelectedPreview: View? = null
    private var textSelectedCount: TextView? = null
    private var btnConfirm: TextView? = null

    /** Binds displayMembers as a picker for the chat page. */
    internal constructor(
        activity: ChatActivity,
        displayMembers: List<GroupMembersInfo>,
        selectedUserIds: MutableSet<String>,
        singleSelect: Boolean,
        allMembers: List<GroupMembersInfo>,
        layoutSelectedPreview: View,
        textSelectedCount: TextView,
        btnConfirm: TextView
    ) : this(displayMembers, null, "", {}, {}, { 0 }) {
        // The primary constructor gets no group, an empty current user and no-op callbacks. A
        // non-null activity is what switches getItemCount, getItemViewType and binding into picker
        // mode.
        this.activity = activity
        this.displayMembers = displayMembers
        this.selectedUserIds = selectedUserIds
        this.singleSelect = singleSelect
        this.allMembers = allMembers
        this.layoutSelectedPreview = layoutSelectedPreview
        this.textSelectedCount = textSelectedCount
        this.btnConfirm = btnConfirm
    }

    /**
     * The property's default JVM getter would be named isExpanded(), which clashes with the
     * explicit isExpanded() function below, so the getter is renamed.
     */
    @get:JvmName("getIsExpanded")
    var isExpanded = false

    fun isExpanded(): Boolean = isExpanded
    /**
     * Only the owner's remove tile toggles this. While it is true, non-owner member rows show a
     * delete badge, and a tap removes the member instead of opening the profile.
     */
    private var removeMode = false

    private var VIEW_TYPE_MEMBER = 0
    private val VIEW_TYPE_ADD_BUTTON = 1
    private val VIEW_TYPE_REMOVE_BUTTON = 2
    private val VIEW_TYPE_PICKER = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_PICKER -> {
                // Picker rows inflate through the activity's inflater. getItemViewType returns
                // VIEW_TYPE_PICKER only when activity is set, so the assertion holds on that path.
                val view = activity!!.layoutInflater.inflate(R.layout.item_picker_member, parent, false)
                VH(view)
            }
            VIEW_TYPE_MEMBER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_group_member, parent, false)
                MemberViewHolder(view)
            }
            VIEW_TYPE_ADD_BUTTON -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_add_member, parent, false)
                AddMemberViewHolder(view)
            }
            VIEW_TYPE_REMOVE_BUTTON -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_remove_member, parent, false)
                RemoveMemberViewHolder(view)
            }
            else -> {
                // Any unknown view type falls back to a plain member row.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_group_member, parent, false)
                MemberViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VH) {
            bindPicker(holder, position)
        } else if (holder is MemberViewHolder) {
            // Must match getItemViewType. The owner sees add and remove tiles at positions 0 and
            // 1, and others see only the add tile. So position 5 maps to memberList[3] for the
            // owner and to memberList[4] for anyone else.
            val isGroupOwnerCurrentUser = isCurrentUserGroupOwner()
            val addButtonCount = if (isGroupOwnerCurrentUser) 2 else 1
            val memberIndex = position - addButtonCount

            // A position with no matching member leaves the holder showing whatever it was last
            // bound to.
            if (memberIndex in memberList.indices) {
                val member = memberList[memberIndex]
                val memberUserID = member.userID
                val remark = FriendUtils.getRemarkName(memberUserID ?: "")
                // The shown name falls back from friend remark to nickname to the raw userID.
                val memberName = remark ?: member.nickname ?: member.userID
                holder.textNickname.text = memberName

                GroupAvatarCache.ensureRoundedOutline(holder.imageAvatar, 12f)
                val ctx = holder.itemView.context
                val roundedTransform = AvatarUi.roundedAvatarTransform(ctx)
                // Members without a face URL get a letter tile. The image branch resets both
                // visibilities because a recycled holder may still be showing a letter tile.
                if (member.faceURL.isNullOrEmpty()) {
                    showTextAvatar(holder, member)
                } else {
                    holder.imageAvatar.load(member.faceURL) {
                        placeholder(R.drawable.bg_avatar_square)
                        error(R.drawable.bg_avatar_square)
                        transformations(roundedTransform)
                    }
                    holder.imageAvatar.visibility = View.VISIBLE
                    holder.tvAvatarText.visibility = View.GONE
                }

                val isCurrentUserGroupOwner = groupInfo?.ownerUserID == currentUserID
                val isMemberGroupowner = groupInfo?.ownerUserID == member.userID
                // The badge needs remove mode, a viewer who is the owner, and a row that is not
                // the owner's. So the owner can never be offered for removal.
                val showRemoveButton = removeMode && isCurrentUserGroupOwner && !isMemberGroupowner
                holder.deleteBadge.visibility = if (showRemoveButton) View.VISIBLE else View.GONE

                // The listener is reset on every bind, even when the badge is hidden, so a
                // recycled holder never keeps a member from an earlier bind.
                holder.deleteBadge.setOnClickListener {
                    if (showRemoveButton) {
                        onRemoveMemberClick(member)
                    }
                }

                // 实现跳转用户信息页功能
                val openMemberProfile: (View) -> Unit = callback@{
                    val targetUserId = member.userID ?: ""
                    
                    // 如果点击自己，不跳转
                    if (targetUserId == currentUserID) {
                        return@callback
                    }

                    // Any exception from the supplier counts as 0, which leaves profiles viewable.
                    val currentApplyFriend = try {
                        getLatestApplyMemberFriend()
                    } catch (e: Throwable) {
                        0  // 获取失败时默认可查看
                    }

                    // 如果不是群主，群聊开启隐私保护，不允许查看成员信息
                    if (currentApplyFriend == 1 && !isCurrentUserGroupOwner) {
                        ToastUtils.showToast(
                            holder.itemView.context,
                            "群聊已开启隐私保护, 不允许查看成员信息"
                        )
                        return@callback
                    }

                    // 检查 userID 是否有效
                    if (targetUserId.isEmpty()) {
                        ToastUtils.showToast(
                            holder.itemView.context,
                            "用户ID无效，无法打开详情"
                        )
                        return@callback
                    }

                    // 打开用户信息页
                    val intent = Intent(holder.itemView.context, UserInfoActivity::class.java)
                    intent.putExtra("extra_account", targetUserId)
                    holder.itemView.context.startActivity(intent)
                }

                // 删除模式优先；否则打开成员资料
                val onItemClick: (View) -> Unit = {
                    if (showRemoveButton) {
                        onRemoveMemberClick(member)
                    } else {
                        openMemberProfile(it)
                    }
                }

                // 为整个item设置点击事件
                holder.itemView.setOnClickListener(onItemClick)

                // 头像区域点击
                holder.imageAvatar.setOnClickListener(onItemClick)
                // The letter tile needs its own listener too, because it takes the image's place
                // when there is no face URL.
                holder.tvAvatarText.setOnClickListener(onItemClick)
            }
        } else if (holder is AddMemberViewHolder) {
            holder.itemView.setOnClickListener {
                onAddMemberClick()
            }
        } else if (holder is RemoveMemberViewHolder) {
            holder.itemView.setOnClickListener {
                // Non-owners never get this tile, yet the check still guards the toggle.
                // notifyDataSetChanged rebinds every member row so all badges appear or vanish
                // together.
                if (isCurrentUserGroupOwner()) {
                    removeMode = !removeMode
                    notifyDataSetChanged()
                }
            }
        }
    }

    private fun bindPicker(holder: VH, position: Int) {
        // Only the picker constructor sets these fields, so these non-null assertions hold only
        // for adapters built that way.
        val activity = activity!!
        val btnConfirm = btnConfirm!!
        val layoutSelectedPreview = layoutSelectedPreview!!
        val textSelectedCount = textSelectedCount!!
        val member = displayMembers[position]
        val id = member.userID.orEmpty()
        val remark = FriendUtils.getRemarkName(id)
        val nickname = member.nickname ?: id
        // With a remark R and nickname N the row reads R(N). Without a remark it shows only the
        // nickname, or the ID if there is no nickname.
        val showName = if (!remark.isNullOrEmpty()) "$remark($nickname)" else nickname

        holder.nickname.text = showName
        // The role label comes from roleLevel: 100 is owner, 60 is admin, and any other value is a
        // plain member.
        val role = when (member.roleLevel) {
            100 -> "群主"
            60 -> "管理员"
            else -> "群成员"
        }
        holder.subtitle.text = role

        val avatarUrl = member.faceURL?.trim().orEmpty()
        // Blank URLs and URLs ending in .gif, in any letter case, both skip loading and show the
        // placeholder image.
        if (avatarUrl.isNotEmpty() && !avatarUrl.lowercase(Locale.getDefault()).endsWith(".gif")) {
            holder.avatar.visibility = View.VISIBLE
            holder.avatarText.visibility = View.GONE
            holder.avatar.load(avatarUrl) {
                transformations(AvatarUi.roundedAvatarTransform(activity))
                placeholder(R.drawable.bg_avatar_placeholder)
                error(R.drawable.bg_avatar_placeholder)
            }
        } else {
            holder.avatar.visibility = View.VISIBLE
            holder.avatarText.visibility = View.GONE
            holder.avatar.setImageResource(R.drawable.bg_avatar_placeholder)
        }

        val isSelected = selectedUserIds.contains(member.userID)
        // Removes any button tint, then sets the check and the row's selected state from the same
        // set lookup.
        CompoundButtonCompat.setButtonTintList(holder.check, null)
        holder.check.isChecked = isSelected
        holder.itemView.isSelected = isSelected

        holder.itemView.setOnClickListener {
            // Members without a userID cannot be selected.
            val uid = member.userID ?: return@setOnClickListener
            // Single select replaces the whole set and rebinds every row so the previous choice
            // unchecks. Multi select toggles one ID and rebinds only this row; for example,
            // tapping b with {a, b} selected leaves {a}.
            if (singleSelect) {
                selectedUserIds.clear()
                selectedUserIds.add(uid)
                notifyDataSetChanged()
            } else {
                if (selectedUserIds.contains(uid)) selectedUserIds.remove(uid) else selectedUserIds.add(uid)
                notifyItemChanged(position)
            }
            // Runs after the set has changed, so the preview, count and confirm button reflect the
            // new selection.
            ChatActivity.refreshSelectionUi(
                allMembers,
                layoutSelectedPreview,
                textSelectedCount,
                btnConfirm,
                singleSelect,
                selectedUserIds
            )
        }
    }

    private fun showTextAvatar(holder: MemberViewHolder, member: GroupMembersInfo) {
        holder.imageAvatar.visibility = View.GONE
        holder.tvAvatarText.visibility = View.VISIBLE

        // A blank nickname falls back to the userID. With neither, the tile shows ?.
        val name = member.nickname?.trim().orEmpty().ifEmpty { member.userID.orEmpty() }
        val firstLetter = if (name.isNotEmpty()) {
            // codePointAt keeps a character outside the Basic Multilingual Plane, such as an
            // emoji, whole instead of taking half of a surrogate pair.
            String(Character.toChars(name.codePointAt(0)))
        } else {
            "?"
        }
        holder.tvAvatarText.text = firstLetter
        holder.tvAvatarText.setBackgroundResource(R.drawable.bg_avatar_letter_square)
    }

    override fun getItemCount(): Int {
        // Picker mode has no extra tiles and no cap.
        if (activity != null) return displayMembers.size
        // Members plus the add tile, plus the remove tile for the owner. For example, 10 members
        // seen by the owner give 12, shown as 8 while collapsed if maxVisibleItems is 8.
        val total = memberList.size + 1 + (if (isCurrentUserGroupOwner()) 1 else 0)
        return if (isExpanded) total else min(total, maxVisibleItems)
    }

    /**
     * With no group info this is false, since currentUserID is a non-null String.
     */
    private fun isCurrentUserGroupOwner(): Boolean {
        return groupInfo?.ownerUserID == currentUserID
    }

    override fun getItemViewType(position: Int): Int {
        if (activity != null) return VIEW_TYPE_PICKER
        return if (isCurrentUserGroupOwner()) {
            when (position) {
                0 -> VIEW_TYPE_ADD_BUTTON
                1 -> VIEW_TYPE_REMOVE_BUTTON
                else -> VIEW_TYPE_MEMBER
            }
        } else {
            if (position == 0) VIEW_TYPE_ADD_BUTTON else VIEW_TYPE_MEMBER
        }
    }

    /**
     * Both expand and collapse skip the refresh when the state is already the one asked for.
     */
    fun expand() {
        if (!isExpanded) {
            isExpanded = true
            notifyDataSetChanged()
        }
    }

    fun collapse() {
        if (isExpanded) {
            isExpanded = false
            notifyDataSetChanged()
        }
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.imageAvatar)
        val avatarText: TextView = itemView.findViewById(R.id.tvAvatarText)
        val nickname: TextView = itemView.findViewById(R.id.textNickname)
        val subtitle: TextView = itemView.findViewById(R.id.textMemberSubtitle)
        val check: CheckBox = itemView.findViewById(R.id.checkSelect)
    }

    class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageAvatar: ImageView = itemView.findViewById(R.id.imageAvatar)
        val tvAvatarText: TextView = itemView.findViewById(R.id.tvAvatarText)
        val textNickname: TextView = itemView.findViewById(R.id.textNickname)
        val deleteBadge: ImageView = itemView.findViewById(R.id.ivDeleteBadge)
    }

    class AddMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class RemoveMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
