/*
 * Shows the contact list in a RecyclerView by flattening a list of Friend objects into one mixed
 * list of an AI assistant marker, String section headers and Friend rows. updateData rebuilds that
 * list through buildGroupedList, and getItemViewType, onCreateViewHolder and onBindViewHolder all
 * dispatch on the runtime type of each element. The sort mode and pinned IDs are read only while
 * the list is built, so their setters must run before updateData to take effect. The AI companion
 * set and role map are read at bind time. Highlighting works by finding the nearest header above a
 * friend row and comparing it with the highlighted letter.
 */
package com.quasatro.youbo.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.quasatro.youbo.R
import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.utils.AvatarUi
import com.quasatro.youbo.utils.DisplaySettings
import com.quasatro.youbo.utils.FontUtils
import com.quasatro.youbo.utils.FriendDisplayUtils
import com.quasatro.youbo.utils.FriendListSortMode
import com.quasatro.youbo.utils.PinyinUtils

/**
 * onItemClick is required and the other callbacks are optional; a missing one makes that tap do
 * nothing, and a missing long-click handler leaves the long press unconsumed.
 */
class FriendAdapter(
    private val onItemClick: (Friend) -> Unit,
    private val onAvatarClick: ((Friend) -> Unit)? = null,
    private val onItemLongClick: ((Friend) -> Boolean)? = null,
    private val onAiEntryClick: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Singleton marker stored in groupedFriends for the assistant row; getItemViewType recognises
     * it by type, not by position.
     */
    object AiAssistantEntry

    /**
     * The TYPE_ numbers are what getItemViewType returns and onCreateViewHolder switches on.
     * HEADER_PINNED and HEADER_RECENT are stored as header strings in the list, and
     * onBindViewHolder compares rows against HEADER_RECENT.
     */
    companion object {
        val TYPE_HEADER = 0
        val TYPE_FRIEND = 1
        val TYPE_AI_ENTRY = 3
        const val AI_ENTRY_NAME = "AI助手"
        const val AI_ENTRY_SUBTITLE = "陪你聊天,帮你解答世间万物"
        const val HEADER_PINNED = "星标朋友"
        const val HEADER_RECENT = "最近添加"
    }

    /**
     * Every element is a String header, a Friend or AiAssistantEntry, and adapter positions index
     * it directly.
     */
    private var groupedFriends: List<Any> = emptyList()
    /**
     * Compared with the nearest header above each friend row, not with the row's own name.
     */
    private var highlightedLetter: String? = null
    private var sortMode: FriendListSortMode = FriendListSortMode.ALPHABETICAL
    private var pinnedUserIDs: Set<String> = emptySet()
    private var searchQuery: String = ""
    /**
     * Looked up at bind time, so a new set shows only when rows are bound again.
     */
    private var aiCompanionAccounts: Set<String> = emptySet()
    private var aiCompanionRoleNames: Map<String, String> = emptyMap()

    /**
     * No notify here; buildGroupedList reads the mode, so the change appears only after the next
     * updateData.
     */
    fun setSortMode(mode: FriendListSortMode) {
        sortMode = mode
    }

    fun getSortMode(): FriendListSortMode = sortMode

    fun setPinnedUserIDs(ids: Set<String>) {
        pinnedUserIDs = ids
    }

    fun getPinnedUserIDs(): Set<String> = pinnedUserIDs

    fun setAiCompanionAccounts(accounts: Set<String>) {
        aiCompanionAccounts = accounts
    }

    fun setAiCompanionRoleNames(map: Map<String, String>) {
        aiCompanionRoleNames = map
    }

    /**
     * An ID that is empty is rejected before the set lookup.
     */
    fun isAiCompanion(userID: String): Boolean =
        userID.isNotEmpty() && aiCompanionAccounts.contains(userID)

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(friends: List<Friend>, query: String = "") {
        // Trimming makes a whitespace-only query count as no search, so the assistant row stays.
        this.searchQuery = query.trim()
        groupedFriends = buildGroupedList(friends)
        // A full refresh is used because the whole shape of the list can change.
        notifyDataSetChanged()
    }

    /**
     * Builds a flat list mixing the AI assistant row, header Strings and Friend rows, read back by getItemViewType. It
     * reads sortMode and pinnedUserIDs at call time, so their setters take effect only on the next
     * updateData.
     */
    private fun buildGroupedList(friends: List<Friend>): List<Any> {
        val result = mutableListOf<Any>()
        val pinned = mutableListOf<Friend>()
        val rest = mutableListOf<Friend>()
        // A friend goes to the pinned section only if its ID is non-empty and pinned; pinned
        // friends are left out of the sections built below.
        friends.forEach { friend ->
            val id = friend.friendUser.userID
            if (id.isNotEmpty() && pinnedUserIDs.contains(id)) {
                pinned.add(friend)
            } else {
                rest.add(friend)
            }
        }
        // The AI assistant row heads the list, except while searching and in the AI friends mode,
        // whose empty list shows its own hint.
        if (searchQuery.isEmpty() && sortMode != FriendListSortMode.AI_COMPANION) result.add(AiAssistantEntry)
        // The pinned section comes next, newest createTime first, whatever the sort mode.
        if (pinned.isNotEmpty()) {
            val sortedPinned = pinned.sortedByDescending { it.createTime }
            result.add(HEADER_PINNED)
            result.addAll(sortedPinned)
        }
        when (sortMode) {
            FriendListSortMode.ALPHABETICAL -> {
                // The map is keyed by Char. Its order is not relied on: the keys are sorted here
                // and '#' is moved to the end, so keys B, #, A come out as A, B, #.
                val grouped = PinyinUtils.groupByFirstLetter(
                    rest,
                    { it.friendUser.nickname },
                    { it.friendUser.remarkName },
                    true
                )
                val sortedEntries = grouped.entries.toList()
                val others = sortedEntries.filter { it.key != '#' }.sortedBy { it.key }
                val hashEntry = sortedEntries.find { it.key == '#' }
                for ((letter, nicknames) in others) {
                    // A letter with no friends gets no header.
                    if (nicknames.isNotEmpty()) {
                        result.add(letter.toString())
                        result.addAll(nicknames)
                    }
                }
                if (hashEntry != null && hashEntry.value.isNotEmpty()) {
                    result.add("#")
                    result.addAll(hashEntry.value)
                }
            }
            FriendListSortMode.RECENT -> {
                // One header covers all the unpinned friends, newest first.
                val sortedRest = rest.sortedByDescending { it.createTime }
                if (sortedRest.isNotEmpty()) {
                    result.add(HEADER_RECENT)
                    result.addAll(sortedRest)
                }
            }
            FriendListSortMode.AI_COMPANION -> {
                // No header is added here, so getItemLetter resolves these rows to the pinned
                // header if one precedes them, or to null otherwise, and they are never
                // highlighted by a letter.
                val sorted = rest.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) {
                    PinyinUtils.toPinyin(PinyinUtils.getDisplayName(it.friendUser.nickname, it.friendUser.remarkName))
                })
                result.addAll(sorted)
            }
        }
        return result
    }

    /**
     * Returns the text only when the position is itself a header; friend rows, the assistant row
     * and out-of-range positions give null, unlike getItemLetter.
     */
    fun getLetterAt(position: Int): String? {
        if (position < 0 || position >= groupedFriends.size) return null
        return groupedFriends[position] as? String
    }

    override fun getItemViewType(position: Int): Int {
        // Any other element type throws, so buildGroupedList must add only these three kinds.
        return when (groupedFriends[position]) {
            is String -> TYPE_HEADER
            is Friend -> TYPE_FRIEND
            is AiAssistantEntry -> TYPE_AI_ENTRY
            else -> throw IllegalArgumentException("Unknown view type at position $position")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_letter_header, parent, false)
                LetterViewHolder(view)
            }
            TYPE_FRIEND -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_friend, parent, false)
                // Friend and assistant rows get this tag on their root view; header rows do not.
                view.tag = "system_font_group"
                FriendViewHolder(view, onItemClick, onAvatarClick, onItemLongClick)
            }
            TYPE_AI_ENTRY -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ai_assistant_entry, parent, false)
                view.tag = "system_font_group"
                AiEntryViewHolder(view, onAiEntryClick)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * Repeating the current letter does nothing, so no full rebind happens. A non-null letter is
     * required, so this call cannot clear the highlight.
     */
    fun setHighlightedLetter(letter: String) {
        if (highlightedLetter != letter) {
            highlightedLetter = letter
            @SuppressLint("NotifyDataSetChanged")
            notifyDataSetChanged()
        }
    }

    /**
     * Walks backward to the closest String element. For [AI, "A", f1, f2, "B", f3], position 3
     * gives "A", position 5 gives "B" and position 0 gives null. Each call costs up to the
     * distance to that header.
     */
    private fun getItemLetter(position: Int): String? {
        if (position < 0 || position >= groupedFriends.size) return null
        for (i in position downTo 0) {
            val item = groupedFriends[i]
            if (item is String) return item
        }
        return null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LetterViewHolder -> {
                val letter = groupedFriends[position] as String
                holder.bind(letter)
            }
            is FriendViewHolder -> {
                val friend = groupedFriends[position] as Friend
                val letter = getItemLetter(position)
                // A pinned row is highlighted only when highlightedLetter equals HEADER_PINNED.
                val isHighlighted = letter != null && letter == highlightedLetter
                // Pinned rows in RECENT mode sit under HEADER_PINNED, so they show the remark path
                // instead of the date.
                val showSince = sortMode == FriendListSortMode.RECENT && letter == HEADER_RECENT
                holder.bind(
                    friend = friend,
                    isHighlighted = isHighlighted,
                    showFriendSince = showSince,
                    isAiCompanion = isAiCompanion(friend.friendUser.userID),
                    aiCompanionRoleName = aiCompanionRoleNames[friend.friendUser.userID]
                )
            }
            is AiEntryViewHolder -> {
                holder.bind()
            }
        }
    }

    override fun getItemCount(): Int = groupedFriends.size

    class LetterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvLetter: TextView = itemView.findViewById(R.id.tvLetter)

        fun bind(letter: String) {
            tvLetter.text = letter
        }
    }

    /**
     * Views found with nullable types may be absent from the layout; bind skips them through safe
     * calls.
     */
    class FriendViewHolder(
        itemView: View,
        private val onItemClick: (Friend) -> Unit,
        private val onAvatarClick: ((Friend) -> Unit)?,
        private val onItemLongClick: ((Friend) -> Boolean)? = null
    ) : RecyclerView.ViewHolder(itemView) {
        private val flAvatar: View = itemView.findViewById(R.id.flAvatar)
        private val tvAvatarText: TextView = itemView.findViewById(R.id.tvAvatarText)
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val ivGender: ImageView = itemView.findViewById(R.id.ivGender)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvAiCompanionTag: TextView? = itemView.findViewById(R.id.tvAiCompanionTag)
        private val tvAiCompanionRoleTag: TextView? = itemView.findViewById(R.id.tvAiCompanionRoleTag)
        private val tvRemark: TextView? = itemView.findViewById(R.id.tvRemark)
        private val tvAccountTag: TextView? = itemView.findViewById(R.id.tvAccountTag)
        private val rowAccountMeta: View? = itemView.findViewById(R.id.rowAccountMeta)
        private val rowRealNameTag: View? = itemView.findViewById(R.id.rowRealNameTag)
        private val tvCompanionPartnerTag: TextView? = itemView.findViewById(R.id.tvCompanionPartnerTag)
        private val tvZodiacTag: TextView? = itemView.findViewById(R.id.tvZodiacTag)
        private val llSubtitleRow: View? = itemView.findViewById(R.id.llSubtitleRow)
        private val tvUserId: TextView = itemView.findViewById(R.id.tvUserId)

        init {
            // Runs once per holder; bind never changes the typeface of friend rows afterwards.
            applySystemFontRecursive(itemView)
        }

        /**
         * Depth-first over the whole subtree, setting every TextView found to the default
         * typeface.
         */
        private fun applySystemFontRecursive(view: View?) {
            if (view == null) return
            if (view is TextView) {
                view.typeface = Typeface.DEFAULT
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    applySystemFontRecursive(view.getChildAt(i))
                }
            }
        }

        @SuppressLint("SetTextI18n")
        @Suppress("UNUSED_PARAMETER")
        fun bind(
            friend: Friend,
            isHighlighted: Boolean = false,
            showFriendSince: Boolean = false,
            isAiCompanion: Boolean = false,
            aiCompanionRoleName: String? = null
        ) {
            // Reapplied on every bind, with 56 as the base size passed to DisplaySettings.
            DisplaySettings.applyScaledSize(flAvatar, 56f)

            val nickname = friend.friendUser.nickname
            val remarkName: String? = friend.friendUser.remarkName
            val faceUrl = friend.friendUser.faceURL
            val userId = friend.friendUser.userID

            // Visibility is set both ways on every bind because recycled holders still carry the
            // previous row's state.
            tvAiCompanionTag?.visibility = if (isAiCompanion) View.VISIBLE else View.GONE
            val roleLabel = aiCompanionRoleName?.trim().orEmpty()
            tvAiCompanionRoleTag?.text = roleLabel
            tvAiCompanionRoleTag?.visibility =
                if (isAiCompanion && roleLabel.isNotEmpty()) View.VISIBLE else View.GONE

            // With a URL, Coil loads the rounded photo, using the square background while loading
            // and on error. Otherwise the first character of the display name is shown, so "Lily"
            // gives "L" and an empty name gives "?".
            if (faceUrl.isNotEmpty()) {
                ivAvatar.load(faceUrl) {
                    transformations(AvatarUi.roundedAvatarTransform(itemView.context))
                    placeholder(R.drawable.bg_avatar_square)
                    error(R.drawable.bg_avatar_square)
                }
                tvAvatarText.visibility = View.GONE
            } else {
                val displayNameForAvatar = PinyinUtils.getDisplayName(nickname, remarkName)
                tvAvatarText.text = if (displayNameForAvatar.isNotEmpty()) {
                    displayNameForAvatar.substring(0, 1)
                } else {
                    "?"
                }
                tvAvatarText.visibility = View.VISIBLE
                // Loading the plain background replaces any earlier image request, so a recycled
                // row does not keep the last user's photo.
                ivAvatar.load(R.drawable.bg_avatar_square)
            }

            bindGender(userId, isRobot = friend.friendUser.userType == 2)

            val displayName: String = PinyinUtils.getDisplayName(nickname, remarkName)
            // A userType of 2 marks a robot: the name gets an icon and the constellation fallback
            // is skipped.
            val isRobot = friend.friendUser.userType == 2
            if (isRobot) {
                tvName.text = buildRobotNameText(displayName)
            } else {
                tvName.text = displayName
            }
            if (isHighlighted) {
                tvName.setTextColor(0xFF6E5CE6.toInt())
            } else {
                tvName.setTextColor(Color.BLACK)
            }

            // Hidden first; only the constellation branch below makes it visible again.
            tvZodiacTag?.visibility = View.GONE

            // Subtitle priority: the friend-since date in RECENT mode, else friend.remark, else
            // the constellation for non-robots. hasFriendSubtitle decides whether the subtitle row
            // shows at all.
            if (tvRemark != null) {
                var hasFriendSubtitle = false
                tvRemark.visibility = View.GONE
                tvRemark.text = ""
                if (showFriendSince) {
                    // An empty formatted date leaves the subtitle hidden rather than showing a
                    // blank line.
                    val since = FriendDisplayUtils.formatFriendSinceDate(friend.createTime)
                    if (since.isNotEmpty()) {
                        hasFriendSubtitle = true
                        tvRemark.visibility = View.VISIBLE
                        tvRemark.text = since
                        tvRemark.setTextColor(0xFF666666.toInt())
                    }
                } else {
                    val userSignature = friend.remark
                    if (!userSignature.isNullOrEmpty()) {
                        hasFriendSubtitle = true
                        tvRemark.visibility = View.VISIBLE
                        tvRemark.text = friend.remark
                        tvRemark.setTextColor(0xFF666666.toInt())
                    } else if (!isRobot) {
                        val constellation = friend.friendUser?.constellation?.trim().orEmpty()
                        if (constellation.isNotEmpty() && tvZodiacTag != null) {
                            hasFriendSubtitle = true
                            tvZodiacTag.visibility = View.VISIBLE
                            tvZodiacTag.text = constellation
                        }
                    }
                }
                tvCompanionPartnerTag?.visibility = View.GONE
                llSubtitleRow?.visibility = if (hasFriendSubtitle) View.VISIBLE else View.GONE
            }

            // The user ID is shown as a tag unless it is blank or the user is an AI companion.
            val showAccountTag = userId.isNotBlank() && !isAiCompanion && tvAccountTag != null
            if (showAccountTag && tvAccountTag != null) {
                tvAccountTag.text = userId
                tvAccountTag.visibility = View.VISIBLE
            } else {
                tvAccountTag?.visibility = View.GONE
            }

            val showRealName = friend.id2Verified && rowRealNameTag != null
            rowRealNameTag?.visibility = if (showRealName) View.VISIBLE else View.GONE
            // The meta row is hidden when neither of its parts is shown.
            rowAccountMeta?.visibility = if (showAccountTag || showRealName) View.VISIBLE else View.GONE
            // Always cleared and hidden; the ID appears only in tvAccountTag.
            tvUserId.text = ""
            tvUserId.visibility = View.GONE

            // Listeners are set again on every bind so that they capture the friend now shown, not
            // one from a recycled row.
            itemView.setOnClickListener { onItemClick(friend) }
            // Returns false when no handler is given, so the long press is not consumed.
            itemView.setOnLongClickListener { onItemLongClick?.invoke(friend) ?: false }
            ivAvatar.setOnClickListener { onAvatarClick?.invoke(friend) }
            tvAvatarText.setOnClickListener { onAvatarClick?.invoke(friend) }
        }

        /**
         * 通讯录联系人列表不显示性别图标。
         */
        @Suppress("UNUSED_PARAMETER")
        private fun bindGender(userId: String, isRobot: Boolean) {}

        /**
         * Appends the name, a space, and one more space that an ImageSpan then draws as the robot
         * icon. The size is 14dp converted by density, so density 3 gives 42px. If the drawable is
         * missing, only the name and a trailing space remain.
         */
        private fun buildRobotNameText(displayName: String): CharSequence {
            val builder = SpannableStringBuilder()
            builder.append(displayName)
            builder.append(" ")

            val icon = ContextCompat.getDrawable(itemView.context, R.drawable.smart_toy_24px)
            if (icon != null) {
                val iconSizePx = (itemView.context.resources.displayMetrics.density * 14f).toInt()
                // Mutating before tinting keeps the tint off other users of the same drawable
                // resource.
                icon.mutate()
                icon.setTint(0xFF9E9E9E.toInt())
                icon.setBounds(0, 0, iconSizePx, iconSizePx)
                val start = builder.length
                builder.append(" ")
                builder.setSpan(
                    ImageSpan(icon, ImageSpan.ALIGN_CENTER),
                    start,
                    start + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return builder
        }
    }

    /**
     * Binds the fixed assistant row with constant texts, an asset logo and the entry callback.
     */
    class AiEntryViewHolder(
        itemView: View,
        private val onAiEntryClick: (() -> Unit)?
    ) : RecyclerView.ViewHolder(itemView) {
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAiAvatar)
        private val tvName: TextView = itemView.findViewById(R.id.tvAiName)
        private val tvSubtitle: TextView = itemView.findViewById(R.id.tvAiSubtitle)

        init {
            applySystemFontRecursive(itemView)
        }

        private fun applySystemFontRecursive(view: View?) {
            if (view == null) return
            if (view is TextView) {
                view.typeface = Typeface.DEFAULT
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    applySystemFontRecursive(view.getChildAt(i))
                }
            }
        }

        fun bind() {
            tvName.text = AI_ENTRY_NAME
            tvSubtitle.text = AI_ENTRY_SUBTITLE
            // Overrides the default typeface set in init with the app font when FontUtils.font is
            // non-null.
            tvName.typeface = FontUtils.font ?: Typeface.DEFAULT
            tvSubtitle.typeface = FontUtils.font ?: Typeface.DEFAULT
            ivAvatar.load("file:///android_asset/ai_logo.png") {
                transformations(AvatarUi.roundedAvatarTransform(itemView.context))
                placeholder(R.drawable.bg_avatar_square)
                error(R.drawable.bg_avatar_square)
            }
            itemView.setOnClickListener { onAiEntryClick?.invoke() }
            // Clears any long-click listener, so a long press on this row does nothing.
            itemView.setOnLongClickListener(null)
            ivAvatar.setOnClickListener { onAiEntryClick?.invoke() }
        }
    }
}
