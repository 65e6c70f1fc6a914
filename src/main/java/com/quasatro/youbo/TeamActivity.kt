/*
 * Shows the signed-in user's created and joined teams, the member list of their first created
 * team, and the actions on both. loadTeams sends the created-teams and joined-teams requests in
 * parallel and merges the results only when both callbacks have reported back. That merge sets
 * creatorTeamId, which removeMember and the incentive-history button read later. Each successful
 * create, rename, dissolve, leave or remove request calls loadData again, and a main-thread
 * Handler also re-runs loadData every 10 seconds while the screen is resumed. The chat shortcuts
 * build a single-chat conversation ID from two user IDs and open ChatActivity, while the
 * contact-business button either opens a chat with the official account or first asks the server
 * to add that account as a friend.
 */
package com.quasatro.youbo

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quasatro.youbo.api.ApiRequestManager
import com.quasatro.youbo.api.FriendApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.TeamApi
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.im.ConversationEvents
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.model.FriendListResponse
import com.quasatro.youbo.model.PartnerBusinessFriendResponse
import com.quasatro.youbo.model.Team
import com.quasatro.youbo.model.TeamMember
import com.quasatro.youbo.network.BaseResponse as NetworkBaseResponse
import com.quasatro.youbo.ui.adapter.TeamAdapter
import com.quasatro.youbo.ui.adapter.TeamMemberAdapter
import com.quasatro.youbo.ui.note.CompanionChatHelper
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.VisitStatsManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.math.BigDecimal

/**
 * 团队管理页面
 * 展示团队列表、成员列表、支持创建/编辑/解散团队、移除成员
 */
class TeamActivity : AppCompatActivity() {

    /**
     * The lateinit views here are bound in initViews, which onCreate runs before setupAdapters and
     * loadData; reading any of them before that throws UninitializedPropertyAccessException.
     */
    private lateinit var rvTeams: RecyclerView

    /**
     * Shows only the members of the first created team found by the merge in loadTeams; it is
     * hidden when there is no such team or that team has no members.
     */
    private lateinit var rvMembers: RecyclerView

    /**
     * Made visible by updateEmptyState when the merged team list is empty.
     */
    private lateinit var emptyView: View

    private lateinit var tvMembersTitle: TextView

    private lateinit var btnCreateTeam: Button
    private lateinit var btnEditMembers: TextView
    private lateinit var btnContactBusiness: TextView

    /**
     * Visible only when the merged list holds at least one team; its click passes creatorTeamId,
     * which can be null, as the "team_id" extra.
     */
    private lateinit var btnIncentiveHistory: ImageButton

    /**
     * Shown only when the user's own team has members and its incentive_rate is zero or below.
     */
    private lateinit var bottomBar: LinearLayout
    /**
     * Built in initViews rather than at declaration because its two click lambdas call this
     * activity's methods.
     */
    private lateinit var memberAdapter: TeamMemberAdapter

    /**
     * Created in onCreate before loadData, because loadData sends requests through it straight
     * away.
     */
    private lateinit var teamApi: TeamApi

    private val userApi: UserApi by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    /**
     * Created with the activity, so initViews can assign its onIncentiveHelpClick before
     * setupAdapters attaches it and sets the other callbacks.
     */
    private val teamAdapter = TeamAdapter()
    /**
     * Result of the most recent completed merge; it drives the empty view and the
     * incentive-history button.
     */
    private var hasTeams = false
    /**
     * toggleEditMode copies this into memberAdapter.isEditMode; removeMember's success path and
     * the merge's no-members branch set it back to false.
     */
    private var isEditMode = false
    /**
     * Stays null until a merge finds a created team that has members; while it is null,
     * removeMember returns without sending a request.
     */
    private var creatorTeamId: String? = null  // 包含成员列表的团队ID

    /**
     * Bound to the main looper, so loadData and the view updates it triggers run on the UI thread.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself: each run loads data and posts itself again 10000 ms later, so one posted
     * instance keeps a 10-second cycle going until removeCallbacks cancels it.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            loadData()
            refreshHandler.postDelayed(this, 10000)
        }
    }

    /**
     * The order matters here: teamApi must exist before loadData, and initViews must bind rvTeams
     * and rvMembers before setupAdapters assigns their adapters. The immediate first load comes
     * only from this method; onResume only schedules the delayed polling.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team)
        reportPageVisit("team")

        teamApi = RetrofitClient.getInstance().create(TeamApi::class.java)

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        initViews()
        setupAdapters()
        loadData()
    }

    /**
     * Removing before posting keeps a single pending refresh, even when onResume runs again after
     * a pause; the first periodic reload arrives 10 s after resuming.
     */
    override fun onResume() {
        super.onResume()
        refreshHandler.removeCallbacks(refreshRunnable)
        refreshHandler.postDelayed(refreshRunnable, 10000)
    }

    /**
     * Stops the polling, so no team requests are sent while the activity is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    /**
     * Drops any pending refresh, so the Handler's queue holds no runnable pointing at this
     * activity after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    /**
     * Called once from onCreate with the key "team".
     */
    private fun reportPageVisit(pageKey: String) {
        VisitStatsManager.getInstance(this).recordPageVisit(pageKey)
    }

    /**
     * Binds the views, builds memberAdapter with its chat and remove handlers, and wires the
     * button clicks.
     */
    private fun initViews() {
        rvTeams = findViewById(R.id.rvTeams)
        rvMembers = findViewById(R.id.rvMembers)

        emptyView = findViewById(R.id.emptyView)

        tvMembersTitle = findViewById(R.id.tvMembersTitle)

        btnCreateTeam = findViewById(R.id.btnCreateTeam)
        btnEditMembers = findViewById(R.id.btnEditMembers)

        btnContactBusiness = findViewById(R.id.btnContactBusiness)

        btnIncentiveHistory = findViewById(R.id.btnIncentiveHistory)

        bottomBar = findViewById(R.id.bottomBar)
        // The first lambda handles a tap on a member by opening a chat; the second routes a remove
        // request through the confirmation dialog.
        memberAdapter = TeamMemberAdapter(
            { member -> navigateToChat(member) },
            { member -> showRemoveConfirmDialog(member) }
        )
        // 设置当前登录用户ID
        memberAdapter.setCurrentUserId(OpenIMInitializer.getLoginUserID())

        // Receives the tapped team, so the help text shows that team's own rate.
        teamAdapter.onIncentiveHelpClick = { team -> showIncentiveHelpDialog(team) }

        rvTeams.layoutManager = LinearLayoutManager(this)
        rvMembers.layoutManager = LinearLayoutManager(this)

        btnCreateTeam.setOnClickListener { showCreateTeamDialog() }
        btnEditMembers.setOnClickListener { toggleEditMode() }
        btnContactBusiness.setOnClickListener { onContactBusinessClicked() }
        btnIncentiveHistory.setOnClickListener {
            val intent = Intent(this, TeamIncentiveRecordActivity::class.java)
            intent.putExtra("team_id", creatorTeamId)
            startActivity(intent)
        }
    }

    /**
     * Row taps are routed by is_creator: creators get the rename and dissolve menu, and everyone
     * else gets the leave menu. The adapter's direct edit, leave, dissolve and contact-leader
     * callbacks skip that menu.
     */
    private fun setupAdapters() {
        rvTeams.adapter = teamAdapter

        rvMembers.adapter = memberAdapter

        teamAdapter.onItemClick = { team ->
            if (team.is_creator) {
                showCreatorActions(team)
            } else {
                showMemberActions(team)
            }
        }
        teamAdapter.onEditClick = { team -> showEditTeamNameDialog(team) }

        teamAdapter.onLeaveClick = { team -> showLeaveConfirmDialog(team) }

        teamAdapter.onDissolveClick = { team -> showDissolveConfirmDialog(team) }

        teamAdapter.onContactLeaderClick = { team -> navigateToCreatorChat(team) }
    }

    /**
     * Derives the single-chat ID by sorting the two user IDs as strings. For example, login "200"
     * and member "1000" sort to "1000","200" and give "si_1000_200", so both users get the same ID
     * whoever starts the chat.
     */
    private fun navigateToChat(member: TeamMember) {
        val loginUserId = OpenIMInitializer.getLoginUserID()
        val targetUserId = member.user_id
        // The login ID can be null, so it uses isNullOrBlank; member.user_id is a non-null String
        // and only needs a blank check.
        if (loginUserId.isNullOrBlank() || targetUserId.isBlank()) {
            ToastUtils.showToast(this, "无法发起会话：用户信息缺失")
            return
        }

        val conversationId = listOf(loginUserId, targetUserId).sorted().let { "si_${it[0]}_${it[1]}" }
        // Falls back to the raw user ID when the member has a blank display name.
        val title = member.user_name.ifBlank { targetUserId }
        // Any exception from setting the shared selected-conversation ID is swallowed, so the
        // navigation still goes ahead.
        try {
            ConversationEvents.lastSelectedConversationID = conversationId
        } catch (e: Exception) {
        }
        // The same conversation is passed twice, as a JSON string and as separate extras, with
        // type 1 in both.
        val conversationJson = Gson().toJson(
            mapOf(
                "conversationID" to conversationId,
                "conversationType" to 1,
                "showName" to title,
                "userID" to targetUserId
            )
        )
        val intent = Intent(this, ChatActivity::class.java).apply {
            putExtra("conversation_json", conversationJson)
            putExtra("conversation_id", conversationId)
            putExtra("conversation_type", 1)
            putExtra("conversation_title", title)
            putExtra("user_id", targetUserId)
        }
        startActivity(intent)
    }

    /**
     * Does the same as navigateToChat but targets team.creator_id and names the chat after
     * creator_name; it backs the adapter's contact-leader callback.
     */
    private fun navigateToCreatorChat(team: Team) {
        val loginUserId = OpenIMInitializer.getLoginUserID()
        val creatorId = team.creator_id
        if (loginUserId.isNullOrBlank() || creatorId.isBlank()) {
            ToastUtils.showToast(this, "无法发起会话：用户信息缺失")
            return
        }

        // 按字典序拼接单聊会话ID
        val conversationId = listOf(loginUserId, creatorId).sorted().let { "si_${it[0]}_${it[1]}" }
        val title = team.creator_name.ifBlank { creatorId }

        // 设置当前会话ID
        try {
            ConversationEvents.lastSelectedConversationID = conversationId
        } catch (e: Exception) {
        }

        // 同时提供 conversation_json 和单独的参数
        val conversationJson = Gson().toJson(
            mapOf(
                "conversationID" to conversationId,
                "conversationType" to 1,
                "showName" to title,
                "userID" to creatorId
            )
        )

        val intent = Intent(this, ChatActivity::class.java).apply {
            putExtra("conversation_json", conversationJson)
            putExtra("conversation_id", conversationId)
            putExtra("conversation_type", 1)
            putExtra("conversation_title", title)
            putExtra("user_id", creatorId)
        }
        startActivity(intent)
    }

    /**
     * Flips the mode, pushes it into the adapter, and labels the button "完成" while editing and
     * "编辑" otherwise.
     */
    private fun toggleEditMode() {
        isEditMode = !isEditMode
        memberAdapter.isEditMode = isEditMode
        btnEditMembers.text = if (isEditMode) "完成" else "编辑"
    }

    /**
     * Names the member by user_name, or by user_id if that is blank; only the positive button
     * calls removeMember.
     */
    private fun showRemoveConfirmDialog(member: TeamMember) {
        val name = member.user_name.ifBlank { member.user_id }
        AlertDialog.Builder(this)
            .setTitle("移除成员")
            .setMessage("确定要将「$name」移出团队吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("移除") { _, _ ->
                removeMember(member.user_id)
            }
            .show()
    }

    /**
     * Counts a request as successful only when the HTTP call succeeds and the body code is 10000.
     * On success it leaves edit mode and reloads; otherwise it shows the server msg, or a fallback
     * text when that is absent.
     */
    private fun removeMember(userId: String) {
        val teamId = creatorTeamId ?: return
        teamApi.removeMember(teamId, userId).enqueue(object : Callback<BaseResponse<Map<String, Any>>> {
            override fun onResponse(call: Call<BaseResponse<Map<String, Any>>>, response: Response<BaseResponse<Map<String, Any>>>) {
                // Skips all UI work once the activity is finishing.
                if (isFinishing) return
                val body = response.body()
                if (response.isSuccessful && body?.code == 10000) {
                    ToastUtils.showToast(this@TeamActivity, "已移除成员")
                    isEditMode = false
                    btnEditMembers.text = "编辑"
                    loadData()
                } else {
                    ToastUtils.showToast(this@TeamActivity, body?.msg ?: "移除失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<Map<String, Any>>>, t: Throwable) {
                if (isFinishing) return
                ToastUtils.showToast(this@TeamActivity, "网络错误")
            }
        })
    }

    /**
     * Item index 0 renames and index 1 dissolves, matching the order of the item array.
     */
    private fun showCreatorActions(team: Team) {
        AlertDialog.Builder(this)
            .setTitle(team.name)
            .setItems(arrayOf("修改团队名称", "解散团队")) { _, which ->
                when (which) {
                    0 -> showEditTeamNameDialog(team)
                    1 -> showDissolveConfirmDialog(team)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * There is a single item, so the clicked index is ignored.
     */
    private fun showMemberActions(team: Team) {
        AlertDialog.Builder(this)
            .setTitle(team.name)
            .setItems(arrayOf("退出团队")) { _, _ ->
                showLeaveConfirmDialog(team)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * The shared refresh entry point used by the poller, by onCreate and after each successful
     * change; it currently only reloads the teams.
     */
    private fun loadData() {
        loadTeams()
    }

    /**
     * These locals are captured by both callbacks and by checkAllLoaded. Retrofit delivers
     * callbacks on the Android main thread, so the counter is never incremented concurrently.
     */
    private fun loadTeams() {
        var createdTeams: List<Team>? = null
        var joinedTeams: List<Team>? = null
        // Counts finished requests; the merge runs only on the call that reaches totalLoads, which
        // is 2.
        var loadCount = 0
        val totalLoads = 2

        // Each callback calls this exactly once, unless it returned early because the activity was
        // finishing, in which case the count stays below 2 and no merge happens.
        fun checkAllLoaded() {
            loadCount++
            if (loadCount >= totalLoads && !isFinishing) {
                // Created teams are placed first and joined teams after them, and the two lists
                // are concatenated as they are.
                val allTeams = mutableListOf<Team>()
                createdTeams?.let { allTeams.addAll(it) }
                joinedTeams?.let { allTeams.addAll(it) }

                teamAdapter.setItems(allTeams)
                hasTeams = allTeams.isNotEmpty()

                btnIncentiveHistory.visibility = if (hasTeams) View.VISIBLE else View.GONE

                // 取第一个自己创建的团队的成员列表
                val myTeam = allTeams.firstOrNull { it.is_creator }
                if (myTeam != null && myTeam.members.isNotEmpty()) {
                    memberAdapter.setItems(myTeam.members)
                    tvMembersTitle.visibility = View.VISIBLE
                    rvMembers.visibility = View.VISIBLE
                    btnEditMembers.visibility = View.VISIBLE
                    // A positive rate such as 0.1 hides the business contact and the bottom bar; a
                    // rate of 0 shows them.
                    btnContactBusiness.visibility = if (myTeam.incentive_rate > 0) View.GONE else View.VISIBLE
                    bottomBar.visibility = if (myTeam.incentive_rate > 0) View.GONE else View.VISIBLE
                    creatorTeamId = myTeam.team_id
                } else {
                    tvMembersTitle.visibility = View.GONE
                    rvMembers.visibility = View.GONE
                    btnEditMembers.visibility = View.GONE
                    bottomBar.visibility = View.GONE
                    creatorTeamId = null
                    isEditMode = false
                    btnEditMembers.text = "编辑"
                }
                updateEmptyState()
            }
        }

        // A non-2xx status, a code other than 10000, or a network failure all count as an empty
        // list, so the other request's teams still show.
        teamApi.getMyCreatedTeams().enqueue(object : Callback<BaseResponse<List<Team>>> {
            override fun onResponse(call: Call<BaseResponse<List<Team>>>, response: Response<BaseResponse<List<Team>>>) {
                if (isFinishing) return
                val body = response.body()
                if (response.isSuccessful && body?.code == 10000) {
                    // The element type is not verified here. A mismatch would show up only where a
                    // Team is read.
                    val data = body.data
                    // A successful response with null data is treated as no teams.
                    createdTeams = data ?: emptyList()
                } else {
                    createdTeams = emptyList()
                }
                checkAllLoaded()
            }

            override fun onFailure(call: Call<BaseResponse<List<Team>>>, t: Throwable) {
                if (isFinishing) return
                createdTeams = emptyList()
                checkAllLoaded()
            }
        })

        // Mirrors the created-teams request, filling joinedTeams instead.
        teamApi.getMyJoinedTeams().enqueue(object : Callback<BaseResponse<List<Team>>> {
            override fun onResponse(call: Call<BaseResponse<List<Team>>>, response: Response<BaseResponse<List<Team>>>) {
                if (isFinishing) return
                val body = response.body()
                if (response.isSuccessful && body?.code == 10000) {
                    val data = body.data
                    joinedTeams = data ?: emptyList()
                } else {
                    joinedTeams = emptyList()
                }
                checkAllLoaded()
            }

            override fun onFailure(call: Call<BaseResponse<List<Team>>>, t: Throwable) {
                if (isFinishing) return
                joinedTeams = emptyList()
                checkAllLoaded()
            }
        })
    }

    /**
     * Reads the hasTeams value set by the latest merge.
     */
    private fun updateEmptyState() {
        emptyView.visibility = if (!hasTeams) View.VISIBLE else View.GONE
    }

    // ========== 创建团队 ==========

    private fun showCreateTeamDialog() {
        // Built in code: black text at 16sp with 32 px horizontal and 24 px vertical padding.
        val input = EditText(this).apply {
            hint = "请输入团队名称"
            setTextColor(0xFF000000.toInt())
            textSize = 16f
            setPadding(32, 24, 32, 24)
        }

        // Wraps the input in a vertical LinearLayout, which is then passed to setView.
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
        }

        AlertDialog.Builder(this)
            .setTitle("创建团队")
            .setView(container)
            .setNegativeButton("取消", null)
            .setPositiveButton("创建") { _, _ ->
                val name = input.text.toString().trim()
                // A name that is empty after trimming only shows a toast; the dialog still closes,
                // because the positive button dismisses it by default.
                if (name.isEmpty()) {
                    ToastUtils.showToast(this, "请输入团队名称")
                    return@setPositiveButton
                }
                createTeam(name)
            }
            .show()
    }

    /**
     * Sends {"name": name}; after success the new team appears once the reload's merge completes.
     */
    private fun createTeam(name: String) {
        val body: Map<String, String> = mapOf("name" to name)
        teamApi.createTeam(body).enqueue(object : Callback<BaseResponse<Map<String, Any>>> {
            override fun onResponse(call: Call<BaseResponse<Map<String, Any>>>, response: Response<BaseResponse<Map<String, Any>>>) {
                if (isFinishing) return
                val resp = response.body()
                if (response.isSuccessful && resp?.code == 10000) {
                    ToastUtils.showToast(this@TeamActivity, "团队创建成功")
                    loadData()
                } else {
                    ToastUtils.showToast(this@TeamActivity, resp?.msg ?: "创建失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<Map<String, Any>>>, t: Throwable) {
                if (isFinishing) return
                ToastUtils.showToast(this@TeamActivity, "网络错误")
            }
        })
    }

    // ========== 编辑团队名称 ==========

    private fun showEditTeamNameDialog(team: Team) {
        // Starts with the current name already filled in.
        val input = EditText(this).apply {
            setText(team.name)
            hint = "团队名称"
        }

        AlertDialog.Builder(this)
            .setTitle("修改团队名称")
            .setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("保存") { _, _ ->
                val newName = input.text.toString().trim()
                if (newName.isEmpty()) {
                    ToastUtils.showToast(this, "请输入团队名称")
                    return@setPositiveButton
                }
                // Uses the team_id captured when the dialog opened, not the latest reload.
                updateTeamName(team.team_id, newName)
            }
            .show()
    }

    /**
     * Sends {"name": name} for the given team and reloads on a code of 10000.
     */
    private fun updateTeamName(teamId: String, name: String) {
        val body: Map<String, String> = mapOf("name" to name)
        teamApi.updateTeamName(teamId, body).enqueue(object : Callback<BaseResponse<Map<String, Any>>> {
            override fun onResponse(call: Call<BaseResponse<Map<String, Any>>>, response: Response<BaseResponse<Map<String, Any>>>) {
                if (isFinishing) return
                val resp = response.body()
                if (response.isSuccessful && resp?.code == 10000) {
                    ToastUtils.showToast(this@TeamActivity, "修改成功")
                    loadData()
                } else {
                    ToastUtils.showToast(this@TeamActivity, resp?.msg ?: "修改失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<Map<String, Any>>>, t: Throwable) {
                if (isFinishing) return
                ToastUtils.showToast(this@TeamActivity, "网络错误")
            }
        })
    }

    // ========== 解散团队 ==========

    private fun showDissolveConfirmDialog(team: Team) {
        // Only the positive button calls dissolveTeam.
        AlertDialog.Builder(this)
            .setTitle("解散团队")
            .setMessage("解散后所有成员都将被移除，确定要解散「${team.name}」吗？此操作不可撤销。")
            .setNegativeButton("取消", null)
            .setPositiveButton("解散") { _, _ ->
                dissolveTeam(team.team_id)
            }
            .show()
    }

    /**
     * On success it reloads. If the dissolved team was the one showing members and no other
     * created team has members, the merge hides the member section and clears creatorTeamId.
     */
    private fun dissolveTeam(teamId: String) {
        teamApi.dissolveTeam(teamId).enqueue(object : Callback<BaseResponse<Map<String, Any>>> {
            override fun onResponse(call: Call<BaseResponse<Map<String, Any>>>, response: Response<BaseResponse<Map<String, Any>>>) {
                if (isFinishing) return
                val resp = response.body()
                if (response.isSuccessful && resp?.code == 10000) {
                    ToastUtils.showToast(this@TeamActivity, "团队已解散")
                    loadData()
                } else {
                    ToastUtils.showToast(this@TeamActivity, resp?.msg ?: "解散失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<Map<String, Any>>>, t: Throwable) {
                if (isFinishing) return
                ToastUtils.showToast(this@TeamActivity, "网络错误")
            }
        })
    }

    // ========== 退出团队（成员） ==========

    private fun showLeaveConfirmDialog(team: Team) {
        // Only the positive button calls leaveTeam.
        AlertDialog.Builder(this)
            .setTitle("退出团队")
            .setMessage("确定要退出「${team.name}」吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("退出") { _, _ ->
                leaveTeam(team.team_id)
            }
            .show()
    }

    /**
     * On success it reloads, so the left team drops out of the merged list.
     */
    private fun leaveTeam(teamId: String) {
        teamApi.leaveTeam(teamId).enqueue(object : Callback<BaseResponse<Map<String, Any>>> {
            override fun onResponse(call: Call<BaseResponse<Map<String, Any>>>, response: Response<BaseResponse<Map<String, Any>>>) {
                if (isFinishing) return
                val resp = response.body()
                if (response.isSuccessful && resp?.code == 10000) {
                    ToastUtils.showToast(this@TeamActivity, "已退出团队")
                    loadData()
                } else {
                    ToastUtils.showToast(this@TeamActivity, resp?.msg ?: "退出失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<Map<String, Any>>>, t: Throwable) {
                if (isFinishing) return
                ToastUtils.showToast(this@TeamActivity, "网络错误")
            }
        })
    }

    /**
     * Turns the rate into a whole percent: BigDecimal.valueOf works from the decimal text of the
     * number, movePointRight(2) scales it, and toInt drops any fraction. For example, 0.1 gives 10
     * and 0.125 gives 12.
     */
    private fun showIncentiveHelpDialog(team: Team) {
        val ratePercent = BigDecimal.valueOf(team.incentive_rate).movePointRight(2).toInt()
        // A rate of zero or below shows the text asking the user to contact business to enable the
        // incentive.
        val message = if (team.incentive_rate <= 0) {
            "团队激励说明：\n\n当团队成员获得小樱桃时，团长可按激励比例获得额外奖励。\n\n例如：成员A获得1000小樱桃，比例10%时，团长额外获得100小樱桃。\n\n当前比例为0%，如需开通团队激励，请联系DK商务协助开通。"
        } else {
            // This is a Double, so a rate of 0.1 appears as "100.0" in the example sentence.
            val extraFormatted = 1000.0 * team.incentive_rate
            "团队激励说明：\n\n当团队成员获得小樱桃时，团长可按${ratePercent}%的激励比例获得额外奖励。\n\n例如：成员A获得1000小樱桃，比例${ratePercent}%时，团长额外获得${extraFormatted}小樱桃。\n\n支持的激励来源：礼物签收、视频连线等。"
        }
        AlertDialog.Builder(this)
            .setTitle("团队激励说明")
            .setMessage(message)
            .setPositiveButton("知道了", null)
            .show()
    }

    /**
     * Uses the locally cached friend lookup to choose between opening the chat directly and
     * sending the add-friend request.
     */
    private fun onContactBusinessClicked() {
        if (isOfficialBusinessFriend()) {
            openOfficialBusinessChat()
        } else {
            addPartnerBusinessFriend()
        }
    }

    private fun isOfficialBusinessFriend(): Boolean {
        return FriendUtils.findFriendByUserID(OFFICIAL_BUSINESS_ACCOUNT) != null
    }

    /**
     * A null or blank account falls back to OFFICIAL_BUSINESS_ACCOUNT. The display name is chosen
     * from the passed nickname first, then the remark name (only when a friend record exists),
     * then the friend's nickname, and finally "官方商务".
     */
    private fun openOfficialBusinessChat(
        businessAccount: String? = null,
        businessNickname: String? = null
    ) {
        val normalizedAccount = businessAccount
            ?.trim()
            .orEmpty()
            .ifBlank { OFFICIAL_BUSINESS_ACCOUNT }
        val existingFriend = FriendUtils.findFriendByUserID(normalizedAccount)
        val displayName = businessNickname
            ?.trim()
            .orEmpty()
            .ifBlank {
                val remarkName = if (existingFriend != null) {
                    FriendUtils.getRemarkName(normalizedAccount)
                } else {
                    null
                }?.takeIf { it.isNotBlank() }
                remarkName ?: existingFriend?.friendUser?.nickname?.takeIf { it.isNotBlank() } ?: "官方商务"
            }

        CompanionChatHelper.openC2CChat(this, normalizedAccount, displayName)
    }

    /**
     * Sends an empty body. On code 10000 it refreshes the friend cache, then opens the chat only
     * if the server reports the users are already friends; otherwise it shows a toast.
     */
    private fun addPartnerBusinessFriend() {
        val retrofit = RetrofitClient.getInstance()
        retrofit.create(FriendApi::class.java)
            .addPartnerBusinessFriend(emptyMap())
            .enqueue(object : Callback<NetworkBaseResponse<PartnerBusinessFriendResponse>> {
                override fun onResponse(
                    call: Call<NetworkBaseResponse<PartnerBusinessFriendResponse>>,
                    response: Response<NetworkBaseResponse<PartnerBusinessFriendResponse>>
                ) {
                    val body = response.body()
                    val code = body?.code
                    if (response.isSuccessful && code == 10000) {
                        val data = body?.data
                        val alreadyFriends = data?.alreadyFriends == true
                        refreshFriendListCache()
                        // When alreadyFriends is false, no chat is opened; the next tap repeats
                        // the cached friend check.
                        if (alreadyFriends) {
                            openOfficialBusinessChat(
                                businessAccount = data?.businessAccount,
                                businessNickname = data?.businessNickname
                            )
                        } else {
                            ToastUtils.showToast(
                                this@TeamActivity,
                                getString(R.string.partner_program_add_business_toast_ok)
                            )
                        }
                    } else {
                        ToastUtils.showToast(
                            this@TeamActivity,
                            body?.msg ?: getString(R.string.partner_program_add_business_fail)
                        )
                    }
                }

                override fun onFailure(
                    call: Call<NetworkBaseResponse<PartnerBusinessFriendResponse>>,
                    t: Throwable
                ) {
                    // Shows the exception message when there is one, and the string resource
                    // otherwise.
                    ToastUtils.showToast(
                        this@TeamActivity,
                        t.message ?: getString(R.string.partner_program_add_business_fail)
                    )
                }
            })
    }

    /**
     * Clears the cached friend list, then requests page 1 with a page size of 9999. Both callbacks
     * are empty, so this method does nothing with the response.
     */
    private fun refreshFriendListCache() {
        ApiRequestManager.clearFriendListCache()
        RetrofitClient.getInstance().create(FriendApi::class.java)
            .getFriendList(1, 9999)
            .enqueue(object : Callback<FriendListResponse> {
                override fun onResponse(
                    call: Call<FriendListResponse>,
                    response: Response<FriendListResponse>
                ) {
                }

                override fun onFailure(call: Call<FriendListResponse>, t: Throwable) {
                }
            })
    }

    /**
     * Holds the fixed account ID that isOfficialBusinessFriend checks and that
     * openOfficialBusinessChat falls back to.
     */
    companion object {
        // 官方商务号
        private const val OFFICIAL_BUSINESS_ACCOUNT = "255635"
    }
}
