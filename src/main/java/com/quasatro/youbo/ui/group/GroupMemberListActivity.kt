/*
 * Lists a group's members with a search box and a letter index. loadMembers fetches them once from
 * the IM SDK into members. show filters that list by the current query, hands the result to the
 * adapter and rebuilds the index bar; it runs after loading and on every text change. Tapping a
 * member opens their profile, except for the user's own row, or when the group forbids viewing and
 * the user is not an admin.
 */
package com.quasatro.youbo.ui.group

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.quasatro.youbo.UserInfoActivity
import com.quasatro.youbo.databinding.ActivityGroupMemberListBinding
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupMembersInfo

/**
 * 群成员列表（字母分组，可搜索）。extras：group_id、is_group_admin、apply_member_friend
 * （成员之间可否查看资料 / 加好友；群管理员不受限）。
 */
class GroupMemberListActivity : AppCompatActivity() {
    private lateinit var binding: ActivityGroupMemberListBinding
    private val members = mutableListOf<GroupMembersInfo>()
    private var groupId = ""
    private var isGroupAdmin = false
    /**
     * Defaults to true when the extra is missing, so profiles stay viewable unless the caller
     * turns this off.
     */
    private var applyMemberFriend = true

    private val adapter = GroupMemberLetterAdapter { member -> openMember(member) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGroupMemberListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        groupId = intent.getStringExtra("group_id").orEmpty()
        isGroupAdmin = intent.getBooleanExtra("is_group_admin", false)
        applyMemberFriend = intent.getBooleanExtra("apply_member_friend", true)

        binding.tvTitle.text = "群成员"
        binding.btnBack.setOnClickListener { finish() }
        binding.rvMembers.layoutManager = LinearLayoutManager(this)
        binding.rvMembers.adapter = adapter
        binding.etSearchMember.doAfterTextChanged { show(it?.toString().orEmpty()) }
        loadMembers()
    }

    private fun loadMembers() {
        binding.progressLoading.visibility = View.VISIBLE
        OpenIMInitializer.getGroupMemberList(object : OnBase<List<GroupMembersInfo>> {
            override fun onError(code: Int, error: String?) {
                binding.progressLoading.visibility = View.GONE
                ToastUtils.showToast(this@GroupMemberListActivity, error ?: "获取群成员失败")
            }

            // The title counts all members, not the filtered ones. Re-applying the box's text
            // keeps any query typed before the load finished.
            override fun onSuccess(data: List<GroupMembersInfo>?) {
                binding.progressLoading.visibility = View.GONE
                members.clear()
                members.addAll(data.orEmpty())
                binding.tvTitle.text = "群成员(${members.size})"
                show(binding.etSearchMember.text?.toString().orEmpty())
            }
        }, groupId, 0, 0, 1000)
    }

    /** Members whose group nickname, friend remark or ID contains the query, grouped by letter. */
    private fun show(query: String) {
        // Matching is a case-insensitive substring search on the ID, group nickname and friend
        // remark: a query of " Ab " becomes "ab" and matches an ID of "xAB1". A blank query keeps
        // everyone.
        val q = query.trim().lowercase()
        val shown = members.filter { m ->
            val id = m.userID.orEmpty()
            q.isEmpty() || id.lowercase().contains(q) || m.nickname.orEmpty().lowercase().contains(q) ||
                FriendUtils.getRemarkName(id).orEmpty().lowercase().contains(q)
        }
        adapter.submit(shown)
        binding.tvEmpty.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
        // The index comes from the letters of the list just submitted, so it is rebuilt after each
        // submit.
        bindLetterIndex()
    }

    private fun bindLetterIndex() {
        // Old letters are removed first, so repeated searches don't stack duplicate index entries.
        binding.letterIndexBar.removeAllViews()
        for (letter in adapter.sectionLetters()) {
            binding.letterIndexBar.addView(TextView(this).apply {
                text = letter.toString()
                setOnClickListener {
                    val pos = adapter.positionOfLetter(letter)
                    // A negative position skips the scroll; otherwise that row is placed at the
                    // top with no offset. The hint shows the letter either way.
                    if (pos >= 0) (binding.rvMembers.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pos, 0)
                    binding.tvLetterHint.text = letter.toString()
                }
            })
        }
    }

    private fun openMember(member: GroupMembersInfo) {
        val userId = member.userID.orEmpty()
        // Rows with no ID and the user's own row do nothing on tap.
        if (userId.isEmpty() || userId == OpenIMInitializer.getLoginUserID()) return
        // Admins bypass the privacy setting; everyone else gets a toast and no profile when
        // apply_member_friend is false.
        if (!applyMemberFriend && !isGroupAdmin) {
            ToastUtils.showToast(this, "群聊已开启隐私保护, 不允许查看成员信息")
            return
        }
        startActivity(Intent(this, UserInfoActivity::class.java).putExtra("extra_account", userId))
    }
}
