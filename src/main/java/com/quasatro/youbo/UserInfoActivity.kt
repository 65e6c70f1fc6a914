package com.quasatro.youbo

import com.quasatro.youbo.network.UserNoteListData
import com.quasatro.youbo.ui.explore.ExploreGridSpacingDecoration
import com.quasatro.youbo.ui.explore.ExploreNotesGridAdapter
import com.quasatro.youbo.ui.profile.ProfileNoteLauncher
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import coil.load
import coil.transform.CircleCropTransformation
import com.google.android.material.chip.Chip
import com.quasatro.youbo.api.FriendApi
import com.quasatro.youbo.api.FriendTagsData
import com.quasatro.youbo.api.FriendVisibleScopeData
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UpdateFriendTagsBody
import com.quasatro.youbo.api.UpdateFriendVisibleScopeBody
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.databinding.ActivityUserInfoBinding
import com.quasatro.youbo.databinding.DialogFriendTagEditorBinding
import com.quasatro.youbo.databinding.DialogFriendVisibleScopeBinding
import com.quasatro.youbo.friend.FriendSearchApplyGate
import com.quasatro.youbo.im.FriendApplySources
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.network.ProfileVisitorReportBody
import com.quasatro.youbo.network.UpdateRemarkReq
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnBase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A user's profile, opened with "extra_account" (and optionally the friend apply source). For a
 * friend it offers remark, tags, visible scope, delete, report, blacklist and chat; for anyone
 * else an add-friend request. Each visit of another user's profile is reported.
 */
class UserInfoActivity : AppCompatActivity() {

    private lateinit var binding: ActivityUserInfoBinding
    lateinit var progressBar: ProgressBar
    lateinit var tvName: TextView
    lateinit var tvAccountInline: TextView

    var targetAccount: String = ""
    var displayNameCache: String = ""
    var originalNameCache: String = ""
    var targetIsBlocked: Boolean = false
    var friendTags: List<String> = emptyList()

    private var applySource = FriendApplySources.PROFILE_PAGE_GENERAL
    /** Sources of a profile reached from a search (AddFriendSearchActivity): its requests are paid. */
    private val searchSources = setOf(FriendApplySources.PROFILE_SEARCH, FriendApplySources.PROFILE_SEARCH_QR, FriendApplySources.NICKNAME_SEARCH)
    private var isFriend = false
    private var visibleScope = "default"

    private val userApi by lazy { RetrofitClient.instance.create(UserApi::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        progressBar = binding.progressBar
        tvName = binding.tvName
        tvAccountInline = binding.tvAccountInline

        targetAccount = intent.getStringExtra("extra_account")?.trim().orEmpty()
        if (targetAccount.isEmpty()) {
            ToastUtils.showToast(this, "用户不存在")
            finish()
            return
        }
        intent.getStringExtra(FriendApplySources.EXTRA_APPLY_SOURCE)
            ?.takeIf { FriendApplySources.VALID.contains(it) }
            ?.let { applySource = it }
        targetIsBlocked = OpenIMInitializer.isInBlacklist(targetAccount)

        val fr = binding.friendProfileRoot
        binding.btnBack.setOnClickListener { finish() }
        fr.frBtnBack.setOnClickListener { finish() }
        fr.frRowRemark.setOnClickListener { showRemarkDialog() }
        fr.frRowTags.setOnClickListener { showTagEditor() }
        fr.frRowScope.setOnClickListener { showScopeDialog() }
        fr.frRowDelete.setOnClickListener { confirmDelete() }
        fr.frRowBlacklist.setOnClickListener { confirmBlacklist() }
        fr.frRowReport.setOnClickListener { openReport() }
        fr.frBtnSendMessage.setOnClickListener { openChat() }
        binding.btnSendMessage.setOnClickListener { openChat() }
        fr.frBtnAddFriend.setOnClickListener { sendFriendApply() }

        loadProfile()
        reportVisit()
    }

    private fun isSelf(): Boolean = targetAccount == OpenIMInitializer.getLoginUserID() ||
        targetAccount == UserManager.getCurrentUser(this)?.account

    private fun loadProfile() {
        progressBar.visibility = View.VISIBLE
        userApi.getUserInfo(targetAccount).enqueue(object : Callback<BaseResponse<GetUserInfoData>> {
            override fun onResponse(call: Call<BaseResponse<GetUserInfoData>>, response: Response<BaseResponse<GetUserInfoData>>) {
                progressBar.visibility = View.GONE
                val body = response.body()
                val user = body?.data
                if (!response.isSuccessful || body?.code != 10000 || user == null || user.account.isEmpty()) {
                    ToastUtils.showToast(this@UserInfoActivity, body?.msg?.takeIf { it.isNotEmpty() } ?: "获取用户信息失败")
                    return
                }
                showProfile(user)
            }

            override fun onFailure(call: Call<BaseResponse<GetUserInfoData>>, t: Throwable) {
                progressBar.visibility = View.GONE
                ToastUtils.showToast(this@UserInfoActivity, "网络异常：${t.message}")
            }
        })
    }

    private fun showProfile(user: GetUserInfoData) {
        val fr = binding.friendProfileRoot
        isFriend = user.friendshipStatus
        originalNameCache = user.username.ifEmpty { user.nickname }
        displayNameCache = user.remarkName?.takeIf { it.isNotBlank() } ?: originalNameCache.ifEmpty { user.account }
        friendTags = user.friendTags.orEmpty()
        visibleScope = user.profileVisibleScope ?: "default"

        tvName.text = displayNameCache
        if (originalNameCache.isNotEmpty() && displayNameCache != originalNameCache) {
            tvAccountInline.text = "昵称: $originalNameCache"
            tvAccountInline.visibility = View.VISIBLE
        } else {
            tvAccountInline.visibility = View.GONE
        }
        binding.tvAccount.text = "有播号: ${user.account}"
        fr.frTvAccount.text = "有播号: ${user.account}"
        binding.tvBio.text = user.bio.orEmpty()
        fr.frTvBio.text = user.bio.orEmpty()
        fr.frTvRelation.text = user.relationText ?: if (isFriend) "好友" else "陌生人"
        fr.frTvScopeValue.text = user.profileVisibleScopeText.orEmpty()
        showTags()
        bindAvatar(binding.ivAvatar, user.faceURL)
        bindAvatar(fr.frIvAvatar, user.faceURL)

        // Friend-only rows are hidden for strangers and for one's own profile; strangers get the
        // add-friend button instead.
        val friendRows = if (isFriend && !isSelf()) View.VISIBLE else View.GONE
        listOf(fr.frRowRemark, fr.frRowTags, fr.frRowScope, fr.frRowDelete).forEach { it.visibility = friendRows }
        fr.frBtnAddFriend.visibility = if (!isFriend && !isSelf()) View.VISIBLE else View.GONE
        fr.frRowReport.visibility = if (isSelf()) View.GONE else View.VISIBLE
        fr.frRowBlacklist.visibility = if (isSelf()) View.GONE else View.VISIBLE
        applyProfileHeaderChrome()
        showVisitorParts(user)
        loadNotes()
    }

    /**
     * The layout is the owner's profile too (MeUserInfoFragment): here it shows only what works for a
     * visitor, the counts and the notes grid under its 笔记 heading.
     */
    private fun showVisitorParts(user: GetUserInfoData) {
        binding.tvStatFollowingValue.text = (user.followingCount ?: 0).toString()
        binding.tvStatFollowersValue.text = (user.followerCount ?: 0).toString()
        binding.tvStatLikesValue.text = (user.likesCount ?: 0).toString()
        listOf(binding.rowStatGiftsColumn, binding.rowStatVisitorsColumn, binding.rowVisitorEntryWrap, binding.tabFavorites,
            binding.tabPrivateNotes, binding.notesKindSubRow, binding.companionNotesSubRow).forEach { it.visibility = View.GONE }
    }

    /** The user's published notes in the profile's grid; a tap opens the note. */
    private fun loadNotes() {
        val grid = binding.rvProfileNotes
        val adapter = ExploreNotesGridAdapter(onItemClick = { ProfileNoteLauncher.open(this, it) })
        grid.layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 2)
        val density = resources.displayMetrics.density // the owner's grid's gaps (MeUserInfoFragment)
        grid.addItemDecoration(ExploreGridSpacingDecoration(2, (density * 8).toInt(), (density * 10).toInt()))
        grid.adapter = adapter
        userApi.getNoteList(targetAccount, 1, 50).enqueue(object : Callback<BaseResponse<UserNoteListData>> {
            override fun onResponse(call: Call<BaseResponse<UserNoteListData>>, response: Response<BaseResponse<UserNoteListData>>) {
                val notes = response.body()?.takeIf { it.code == 10000 }?.data?.list.orEmpty()
                adapter.submit(notes)
                binding.llProfileNotesSection.visibility = View.VISIBLE
                grid.visibility = if (notes.isEmpty()) View.GONE else View.VISIBLE
                binding.tvEmptyNotes.visibility = if (notes.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFailure(call: Call<BaseResponse<UserNoteListData>>, t: Throwable) {}
        })
    }

    private fun bindAvatar(iv: ImageView, url: String?) {
        if (url.isNullOrBlank()) {
            iv.setImageResource(R.drawable.bg_avatar_placeholder)
        } else {
            iv.load(url) {
                transformations(CircleCropTransformation())
                placeholder(R.drawable.bg_avatar_placeholder)
                error(R.drawable.bg_avatar_placeholder)
            }
        }
    }

    /** Mirrors the shown name into the friend card and its remark row. */
    fun applyProfileHeaderChrome() {
        val fr = binding.friendProfileRoot
        tvName.setTextColor(Color.parseColor("#222222"))
        fr.frTvName.text = displayNameCache
        fr.frTvTitle.text = displayNameCache
        fr.frTvRemarkValue.text = if (displayNameCache != originalNameCache && displayNameCache != originalNameCache.ifEmpty { targetAccount }) displayNameCache else "未设置"
    }

    private fun showTags() {
        binding.friendProfileRoot.frTvTagsValue.text =
            if (friendTags.isEmpty()) "未设置" else friendTags.joinToString("、")
    }

    private fun reportVisit() {
        if (isSelf()) return
        userApi.reportProfileVisit(ProfileVisitorReportBody(targetAccount)).enqueue(ProfileVisitReportCallback())
    }

    private fun showRemarkDialog() {
        val input = EditText(this)
        input.setText(if (displayNameCache != originalNameCache && displayNameCache != originalNameCache.ifEmpty { targetAccount }) displayNameCache else "")
        input.hint = "设置备注名"
        val dialog = AlertDialog.Builder(this)
            .setTitle("修改备注")
            .setView(input)
            .setPositiveButton("保存", null)
            .setNegativeButton("取消", null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val newRemark = input.text?.toString()?.trim().orEmpty()
                progressBar.visibility = View.VISIBLE
                @Suppress("UNCHECKED_CAST")
                (RetrofitClient.instance.create(FriendApi::class.java)
                    .updateRemarkName(UpdateRemarkReq(targetAccount, newRemark)) as Call<BaseResponse<*>>)
                    .enqueue(ModifyRemarkCallback(this, newRemark.ifEmpty { originalNameCache }, dialog))
            }
        }
        dialog.show()
    }

    private fun showTagEditor() {
        val d = DialogFriendTagEditorBinding.inflate(layoutInflater)
        val selected = friendTags.toMutableList()
        fun renderSelected() {
            d.dlgChipGroupSelected.removeAllViews()
            selected.forEach { tag ->
                d.dlgChipGroupSelected.addView(Chip(this).apply {
                    text = tag
                    isCloseIconVisible = true
                    setOnCloseIconClickListener {
                        selected.remove(tag)
                        renderSelected()
                    }
                })
            }
            d.dlgTvEmptyTags.visibility = if (selected.isEmpty()) View.VISIBLE else View.GONE
        }
        fun add(tag: String) {
            val t = tag.trim()
            if (t.isNotEmpty() && t !in selected) selected.add(t)
            renderSelected()
        }
        renderSelected()
        val dialog = AlertDialog.Builder(this).setView(d.root).create()
        d.dlgBtnAddTag.setOnClickListener {
            add(d.dlgEtTagInput.text?.toString().orEmpty())
            d.dlgEtTagInput.setText("")
        }
        userApi.getFriendTagSuggestions().enqueue(
            FriendTagSuggestionsCallback(d.dlgChipGroupSuggestions, d.dlgTvSuggestTitle, this) { chip, tag ->
                add(tag)
                d.dlgChipGroupSuggestions.removeView(chip)
            }
        )
        d.dlgTvCancel.setOnClickListener { dialog.dismiss() }
        d.dlgTvSave.setOnClickListener {
            progressBar.visibility = View.VISIBLE
            userApi.updateFriendTags(UpdateFriendTagsBody(targetAccount, selected.toList()))
                .enqueue(object : Callback<BaseResponse<FriendTagsData>> {
                    override fun onResponse(call: Call<BaseResponse<FriendTagsData>>, response: Response<BaseResponse<FriendTagsData>>) {
                        progressBar.visibility = View.GONE
                        val body = response.body()
                        if (response.isSuccessful && body?.code == 10000) {
                            friendTags = body.data?.friendTags ?: selected.toList()
                            showTags()
                            ToastUtils.showToast(this@UserInfoActivity, "标签已保存")
                            dialog.dismiss()
                        } else {
                            ToastUtils.showToast(this@UserInfoActivity, body?.msg?.takeIf { it.isNotEmpty() } ?: "保存失败")
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse<FriendTagsData>>, t: Throwable) {
                        progressBar.visibility = View.GONE
                        ToastUtils.showToast(this@UserInfoActivity, "网络异常：${t.message}")
                    }
                })
        }
        dialog.show()
    }

    private fun showScopeDialog() {
        val d = DialogFriendVisibleScopeBinding.inflate(layoutInflater)
        val checks = mapOf("default" to d.dlgIvCheckDefault, "basic" to d.dlgIvCheckBasic, "hidden" to d.dlgIvCheckHidden)
        checks.forEach { (scope, iv) -> iv.visibility = if (scope == visibleScope) View.VISIBLE else View.INVISIBLE }
        val dialog = AlertDialog.Builder(this).setTitle("资料可见范围").setView(d.root).create()
        mapOf("default" to d.dlgRowScopeDefault, "basic" to d.dlgRowScopeBasic, "hidden" to d.dlgRowScopeHidden)
            .forEach { (scope, row) ->
                row.setOnClickListener {
                    dialog.dismiss()
                    if (scope != visibleScope) updateScope(scope)
                }
            }
        dialog.show()
    }

    private fun updateScope(scope: String) {
        progressBar.visibility = View.VISIBLE
        userApi.updateFriendVisibleScope(UpdateFriendVisibleScopeBody(targetAccount, scope))
            .enqueue(object : Callback<BaseResponse<FriendVisibleScopeData>> {
                override fun onResponse(call: Call<BaseResponse<FriendVisibleScopeData>>, response: Response<BaseResponse<FriendVisibleScopeData>>) {
                    progressBar.visibility = View.GONE
                    val body = response.body()
                    if (response.isSuccessful && body?.code == 10000) {
                        visibleScope = body.data?.profileVisibleScope ?: scope
                        binding.friendProfileRoot.frTvScopeValue.text = body.data?.profileVisibleScopeText.orEmpty()
                        ToastUtils.showToast(this@UserInfoActivity, "已更新")
                    } else {
                        ToastUtils.showToast(this@UserInfoActivity, body?.msg?.takeIf { it.isNotEmpty() } ?: "设置失败")
                    }
                }

                override fun onFailure(call: Call<BaseResponse<FriendVisibleScopeData>>, t: Throwable) {
                    progressBar.visibility = View.GONE
                    ToastUtils.showToast(this@UserInfoActivity, "网络异常：${t.message}")
                }
            })
    }

    private fun confirmDelete() {
        AlertDialog.Builder(this)
            .setMessage("确定删除好友 $displayNameCache 吗？")
            .setPositiveButton("删除") { _, _ ->
                progressBar.visibility = View.VISIBLE
                OpenIMClient.getInstance().friendshipManager.deleteFriend(DeleteFriendCallback(this), targetAccount)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun confirmBlacklist() {
        if (targetIsBlocked) {
            progressBar.visibility = View.VISIBLE
            OpenIMInitializer.removeBlacklist(targetAccount, object : OnBase<String> {
                override fun onSuccess(data: String?) {
                    progressBar.visibility = View.GONE
                    targetIsBlocked = false
                    applyProfileHeaderChrome()
                    ToastUtils.showToast(this@UserInfoActivity, "已移出黑名单")
                }

                override fun onError(code: Int, error: String?) {
                    progressBar.visibility = View.GONE
                    ToastUtils.showToast(this@UserInfoActivity, error ?: "操作失败($code)")
                }
            })
            return
        }
        AlertDialog.Builder(this)
            .setMessage("加入黑名单后，你将不再收到对方的消息")
            .setPositiveButton("确定") { _, _ ->
                progressBar.visibility = View.VISIBLE
                OpenIMInitializer.addBlacklist(targetAccount, BlockUserCallback(this))
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun openReport() {
        startActivity(Intent(this, ReportUserActivity::class.java).apply {
            putExtra(ReportUserActivity.EXTRA_TARGET_USER_ID, targetAccount)
            putExtra(ReportUserActivity.EXTRA_TARGET_USER_NAME, displayNameCache)
        })
    }

    private fun openChat() {
        val me = OpenIMInitializer.getLoginUserID()
        val conversationId = OpenIMInitializer.buildConversationID(me, targetAccount)
        val intent = Intent(this, ChatActivity::class.java)
        OpenIMInitializer.getConversation(
            StartSingleChatCallback(conversationId, displayNameCache, targetAccount, intent, this), 1, targetAccount
        )
    }

    private fun sendFriendApply() {
        // A profile opened from a search asks through the paid apply, as the search page does.
        if (applySource in searchSources) {
            FriendSearchApplyGate.begin(this, targetAccount, applySource, reqMsg = "请求添加你为好友") { success, _ ->
                if (success) binding.friendProfileRoot.frBtnAddFriend.isEnabled = false
            }
            return
        }
        OpenIMInitializer.addFriend(targetAccount, applySource, "请求添加你为好友", object : OnBase<String> {
            override fun onSuccess(data: String?) {
                ToastUtils.showToast(this@UserInfoActivity, "已发送好友申请")
                binding.friendProfileRoot.frBtnAddFriend.isEnabled = false
            }

            override fun onError(code: Int, error: String?) {
                ToastUtils.showToast(this@UserInfoActivity, error ?: "好友申请发送失败")
            }
        })
    }
}
