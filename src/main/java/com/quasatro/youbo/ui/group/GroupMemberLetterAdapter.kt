/*
 * Builds a flat list of rows for a group member list, grouped by the first letter of each member's
 * display name and shown in a RecyclerView. submit() resolves every member's display name, groups
 * and sorts them, and fills three shared lists: rows mixing Char headers with GroupMembersInfo
 * entries, a userID-to-name cache, and the ordered section letters. Binding reads back from rows
 * and the cache, and the section helpers let an index bar jump to a header. submit() must run
 * before any lookup, since all state starts empty.
 */
package com.quasatro.youbo.ui.group

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.PinyinUtils
import io.openim.android.sdk.models.GroupMembersInfo

/**
 * 群聊成員列表：字母分組（A-Z，# 置後）、分組標題、群主/管理員角色標籤。
 */
class GroupMemberLetterAdapter(
    private val onMemberClick: (GroupMembersInfo) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val HEADER = 0
    private val MEMBER = 1

    private val rows = mutableListOf<Any>() // Char for header, GroupMembersInfo for row
    private val displayNames = mutableMapOf<String, String>() // userID -> 顯示名
    private val letters = mutableListOf<Char>()

    fun submit(list: List<GroupMembersInfo>) {
        rows.clear()
        displayNames.clear()
        letters.clear()
        // Each member is keyed by the letter PinyinUtils gives for its resolved display name, so
        // members with the same initial share a section.
        val byLetter = list.groupBy { member ->
            val name = displayNameOf(member)
            PinyinUtils.getFirstLetter(name)
        }
        // # 置後，其餘字母 A-Z 排序
        val sortedLetters = byLetter.keys.filter { it != '#' }.sorted() + byLetter.keys.filter { it == '#' }
        for (letter in sortedLetters) {
            val members = byLetter[letter] ?: continue
            // Names within a section are ordered by plain String comparison, so "Amy" comes before
            // "amy" because uppercase letters sort first.
            val sorted = members.sortedBy { displayNameOf(it) }
            if (sorted.isEmpty()) continue
            letters.add(letter)
            rows.add(letter) // header
            for (m in sorted) {
                // A null userID maps to the empty key, so such members share one cache entry and
                // the last one written wins.
                val key = m.userID ?: ""
                displayNames[key] = displayNameOf(m)
                rows.add(m)
            }
        }
        // The whole list is rebuilt, so every row is rebound instead of being diffed.
        notifyDataSetChanged()
    }

    /** 顯示名：群昵稱 -> 好友備註 -> 好友昵稱 -> userID */
    private fun displayNameOf(member: GroupMembersInfo): String {
        val nick = (member.nickname ?: "").trim()
        if (nick.isNotEmpty()) return nick
        // The friend remark is used only when the group nickname is blank. The friend's own
        // nickname is the next fallback.
        FriendUtils.getRemarkName(member.userID ?: "")?.takeIf { it.isNotEmpty() }?.let { return it }
        FriendUtils.findFriendByUserID(member.userID ?: "")?.friendUser?.nickname?.takeIf { it.isNotEmpty() }?.let { return it }
        return member.userID ?: ""
    }

    /**
     * This returns a copy, so callers cannot change the adapter's letter list.
     */
    fun sectionLetters(): List<Char> = letters.toList()

    /**
     * This returns the adapter position of the letter's header row, or -1 if no section has that
     * letter. For rows [A, m1, m2, B, m3], B gives 3.
     */
    fun positionOfLetter(letter: Char): Int {
        var pos = 0
        for (i in rows.indices) {
            val row = rows[i]
            if (row is Char && row == letter) return pos
            pos++
        }
        return -1
    }

    override fun getItemViewType(position: Int): Int =
        if (rows[position] is Char) HEADER else MEMBER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == HEADER) {
            val view = inflater.inflate(R.layout.item_letter_header, parent, false)
            HeaderHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_group_member_letter, parent, false)
            MemberHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Member names come from the cache filled in submit(), so later changes to friend remarks
        // show only after the next submit().
        when (val row = rows[position]) {
            is Char -> (holder as HeaderHolder).bind(row)
            is GroupMembersInfo -> (holder as MemberHolder).bind(row, displayNames[row.userID ?: ""] ?: "", onMemberClick)
        }
    }

    override fun getItemCount(): Int = rows.size

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tv: TextView = itemView.findViewById(R.id.tvLetter)
        fun bind(letter: Char) {
            tv.text = letter.toString()
        }
    }

    class MemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar: ImageView = itemView.findViewById(R.id.imageAvatar)
        private val name: TextView = itemView.findViewById(R.id.textNickname)
        private val roleTag: TextView = itemView.findViewById(R.id.tvRoleTag)

        fun bind(member: GroupMembersInfo, displayName: String, onClick: (GroupMembersInfo) -> Unit) {
            name.text = displayName
            val level = member.roleLevel
            // 角色等級：100 群主，60 管理員
            val isOwner = level == 100
            val isAdmin = level == 60
            roleTag.visibility = if (isOwner || isAdmin) View.VISIBLE else View.GONE
            // "管理员" is also set for other roles, but the tag is then GONE, so it never shows.
            roleTag.text = if (isOwner) "群主" else "管理员"
            val url = (member.faceURL ?: "").trim()
            if (url.isNotEmpty()) {
                // Coil rounds the corners and shows the placeholder both while loading and on
                // failure.
                avatar.load(url) {
                    transformations(RoundedCornersTransformation(10f))
                    placeholder(R.drawable.bg_avatar_placeholder)
                    error(R.drawable.bg_avatar_placeholder)
                }
            } else {
                avatar.load(R.drawable.bg_avatar_placeholder)
            }
            // The listener is set again on each bind, so a recycled view reports the member it now
            // shows.
            itemView.setOnClickListener { onClick(member) }
        }
    }
}
