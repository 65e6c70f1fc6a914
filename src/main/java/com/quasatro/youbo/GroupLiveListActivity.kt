/*
 * Shows one chat group's live and upcoming-preview rooms in a list with pull-to-refresh, a loading
 * view and an empty/error view with retry. onCreate reads the group id, wires the views and starts
 * loadRooms, which fetches the group's rooms and the current user's own posted rooms in parallel
 * on the IO dispatcher. The two lists are merged and filtered by normalizeRooms, then handed to
 * the adapter. Tapping a row goes through openRoom, and coming back from the notice or go-live
 * screen, or resuming after a live room, reloads the list quietly. The loadingRooms flag keeps
 * loads from overlapping.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.legacy.LegacyImage
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.network.AnchorPlazaItem
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The groupId, rooms and loadingRooms fields are shared by every load path, so changes to any of
 * them affect refresh, retry and resume alike.
 */
class GroupLiveListActivity : AppCompatActivity() {
    private lateinit var adapter: GroupLiveRoomAdapter
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var loading: View
    private lateinit var empty: View
    private lateinit var emptyTitle: TextView
    private lateinit var emptyMessage: TextView
    private lateinit var retry: View
    private var groupId = ""
    /**
     * Holds the last successful merged list; whether it is empty decides between the full error
     * view and a toast on a failed reload.
     */
    private var rooms: List<AnchorPlazaItem> = emptyList()
    private var loadingRooms = false
    /**
     * Set only when a live room is opened, so that returning from it triggers one silent reload in
     * onResume.
     */
    private var refreshOnResume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_live_list)

        // A missing or whitespace-only extra becomes "", which the blank check further down turns
        // into an error view with no load.
        groupId = intent.getStringExtra(EXTRA_GROUP_ID)?.trim().orEmpty()
        val groupName = intent.getStringExtra(EXTRA_GROUP_NAME)?.trim().orEmpty()
        findViewById<TextView>(R.id.tvGroupLiveSource).text =
            if (groupName.isBlank()) "本群成员的直播与预约" else "$groupName · 本群成员的直播与预约"

        findViewById<View>(R.id.btnGroupLiveBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnGroupLiveGoLive).setOnClickListener {
            startActivityForResult(Intent(this, PlazaGoLiveActivity::class.java).putExtra(EXTRA_GROUP_ID, groupId), REQ_GO_LIVE)
        }
        retry = findViewById(R.id.btnGroupLiveRetry)
        retry.setOnClickListener { loadRooms(showLoading = true) }

        loading = findViewById(R.id.layoutGroupLiveLoading)
        empty = findViewById(R.id.layoutGroupLiveEmpty)
        emptyTitle = findViewById(R.id.tvGroupLiveEmptyTitle)
        emptyMessage = findViewById(R.id.tvGroupLiveEmptyMessage)

        swipe = findViewById(R.id.swipeGroupLive)
        swipe.setColorSchemeColors(Color.parseColor("#F04444"))
        swipe.setOnRefreshListener { loadRooms(showLoading = false) }

        // The adapter's click callback is openRoom, so all row navigation goes through that one
        // method.
        adapter = GroupLiveRoomAdapter(::openRoom)
        findViewById<RecyclerView>(R.id.rvGroupLive).apply {
            layoutManager = LinearLayoutManager(this@GroupLiveListActivity)
            adapter = this@GroupLiveListActivity.adapter
            // The item animator is turned off, so each submit redraws rows without change
            // animations.
            itemAnimator = null
        }

        // Returning here skips the first load; retry and swipe still call loadRooms, which returns
        // at once for a blank id.
        if (groupId.isBlank()) {
            showError("无法获取群聊信息")
            return
        }

        loadRooms(showLoading = true)
    }

    override fun onResume() {
        super.onResume()
        if (refreshOnResume) {
            refreshOnResume = false
            loadRooms(showLoading = false)
        }
    }

    private fun loadRooms(showLoading: Boolean) {
        // This guard also ends any swipe spinner, because a refresh gesture that is ignored would
        // otherwise keep spinning.
        if (loadingRooms || groupId.isBlank() || groupId == "debug_group") {
            swipe.isRefreshing = false
            return
        }
        loadingRooms = true
        retry.visibility = View.GONE
        // The full-screen loader appears only for an explicit request or when nothing is shown
        // yet, so a pull-to-refresh over existing rows keeps the rows visible.
        if (showLoading || rooms.isEmpty()) {
            loading.visibility = View.VISIBLE
            empty.visibility = View.GONE
        }
        lifecycleScope.launch {
            try {
                val merged = withContext(Dispatchers.IO) {
                    // Inside coroutineScope, a failure of the group request cancels the sibling
                    // task and reaches the outer catch. A failure of the own-rooms call is turned
                    // into an empty list, so only the group request can fail the load.
                    coroutineScope {
                        val groupDeferred = async {
                            val response = RetrofitClient.api.legacyGroupLiveRooms(
                                hashMapOf("groupId" to groupId)
                            )
                            val body = response.body()
                            // A response counts as success only with HTTP success, a body and code
                            // 10000. The server's msg, when present, becomes the text shown to the
                            // user.
                            if (!response.isSuccessful || body == null || body.code != 10000) {
                                throw IllegalStateException(body?.msg ?: "群直播列表加载失败")
                            }
                            body.data?.list.orEmpty()
                        }
                        val ownDeferred = async {
                            runCatching { LegacyLiveClient.myPosted(0) }.getOrDefault(emptyList())
                        }
                        val groupRooms = groupDeferred.await()
                        val ownRooms = ownDeferred.await().mapNotNull(::ownRoomItem)
                        // Own rooms go first, so when both sources hold the same stream id, the
                        // own version (marked isMine) is the one normalizeRooms keeps.
                        normalizeRooms(ownRooms + groupRooms)
                    }
                }
                if (groupId.isBlank()) return@launch
                rooms = merged
                adapter.submit(rooms)
                loading.visibility = View.GONE
                empty.visibility = if (rooms.isEmpty()) View.VISIBLE else View.GONE
                emptyTitle.text = "本群暂无直播或预约"
                emptyMessage.text = "成员开播或发布预约后，会显示在这里"
                retry.visibility = View.GONE
            } catch (error: Throwable) {
                if (rooms.isEmpty()) {
                    showError(error.message ?: "加载失败，请稍后重试")
                } else {
                    ToastUtils.showToast(this@GroupLiveListActivity, error.message ?: "刷新失败")
                }
            } finally {
                // Runs on success, failure and cancellation alike, so a later swipe or retry can
                // always start a new load.
                loadingRooms = false
                swipe.isRefreshing = false
            }
        }
    }

    private fun showError(message: String) {
        loading.visibility = View.GONE
        empty.visibility = View.VISIBLE
        emptyTitle.text = "直播列表加载失败"
        emptyMessage.text = message
        retry.visibility = View.VISIBLE
        swipe.isRefreshing = false
    }

    /**
     * Keeps only rooms with the live or preview status, a mediaType other than 2 and a non-blank
     * id, and drops later duplicates of an id. Every live room is kept, but only one preview per
     * anchor. For example, with now = 100000 a preview starting at 50000 is below 100000 - 43200 =
     * 56800 and is dropped, while a start time of 0 is kept.
     */
    private fun normalizeRooms(input: List<AnchorPlazaItem>): List<AnchorPlazaItem> {
        val now = System.currentTimeMillis() / 1000L
        val seenStreams = mutableSetOf<String>()
        val liveRooms = mutableListOf<AnchorPlazaItem>()
        val latestPreviewByAnchor = linkedMapOf<String, AnchorPlazaItem>()
        input.forEach { room ->
            if ((room.liveStatus == "直播中" || room.liveStatus == "预告") &&
                room.mediaType != 2 && room.id.isNotBlank() && seenStreams.add(room.id)
            ) {
                if (room.liveStatus != "预告") {
                    liveRooms += room
                } else if (room.startTime <= 0 || room.startTime >= now - 43_200) {
                    // One preview per anchor; previews older than 12 hours are dropped
                    val anchorKey = room.userId.ifBlank { room.nickname }.ifBlank { room.id }
                    val current = latestPreviewByAnchor[anchorKey]
                    if (current == null || preferPreview(room, current, now)) {
                        latestPreviewByAnchor[anchorKey] = room
                    }
                }
            }
        }
        // Live rooms sort before previews, then by ascending start time. A start time of 0 or less
        // maps to Long.MAX_VALUE, so such rooms sit last in their group.
        return (liveRooms + latestPreviewByAnchor.values).sortedWith(
            compareBy<AnchorPlazaItem> { if (it.liveStatus == "直播中") 0 else 1 }
                .thenBy { if (it.startTime > 0) it.startTime else Long.MAX_VALUE }
        )
    }

    /**
     * Returns true when candidate should replace current. A preview with a known start time beats
     * one without, and an upcoming one beats a past one. Among upcoming previews the earliest
     * wins, and among past ones the latest. With now = 1000, 1200 beats 900, and 1100 beats 1200.
     */
    private fun preferPreview(candidate: AnchorPlazaItem, current: AnchorPlazaItem, now: Long): Boolean {
        if (candidate.startTime <= 0) return false
        if (current.startTime <= 0) return true
        val candidateFuture = candidate.startTime >= now
        val currentFuture = current.startTime >= now
        if (candidateFuture != currentFuture) return candidateFuture
        return if (candidateFuture) candidate.startTime < current.startTime else candidate.startTime > current.startTime
    }

    /**
     * Turns one row from LegacyLiveClient.myPosted into a list item. It returns null when there is
     * no stream id, when the row belongs to another group, or when the row maps to the replay
     * status.
     */
    private fun ownRoomItem(row: JSONObject): AnchorPlazaItem? {
        val streamId = row.optString("streamId").ifBlank { row.optString("id") }
        if (streamId.isBlank()) return null
        // Only the user's rooms of this group belong on its list.
        if (row.optString("group_id") != groupId) return null
        val rawState = row.optInt("state", -1)
        // The numeric state field decides first: 0 live, 2 preview, 1 replay. Without it,
        // lv_room_status 3/2/1 or is_stopped is checked, then a future start_time means preview.
        // Anything else counts as live.
        val liveStatus = when {
            rawState == 0 -> "直播中"
            rawState == 2 -> "预告"
            rawState == 1 -> "回放"
            row.optInt("lv_room_status") == 3 -> "直播中"
            row.optInt("lv_room_status") == 2 -> "预告"
            row.optInt("lv_room_status") == 1 || row.optInt("is_stopped") == 1 -> "回放"
            row.optLong("start_time") > System.currentTimeMillis() / 1000 -> "预告"
            else -> "直播中"
        }
        if (liveStatus == "回放") return null
        // The stored user's name is only a fallback for when the row carries neither userName nor
        // nickname.
        val currentUser = UserManager.getCurrentUser(this)
        return AnchorPlazaItem(
            id = streamId,
            userId = row.optString("user_id").ifBlank { row.optString("userId") },
            nickname = row.optString("userName").ifBlank { row.optString("nickname") }
                .ifBlank { currentUser?.username.orEmpty() },
            headImg = groupLiveImage(row.optString("userPortrait").ifBlank { row.optString("head_img") }),
            title = row.optString("title"),
            coverUrl = groupLiveImage(row.optString("cover").ifBlank { row.optString("cover_url") }),
            liveStatus = liveStatus,
            startTime = row.optLong("start_time").takeIf { it > 0 } ?: row.optLong("startTime"),
            mediaType = 1,
            isMine = true
        )
    }

    /**
     * URLs whose host matches one of the listed domains are rewritten through LegacyImage.proxied,
     * and every other URL is returned trimmed but unchanged. A string that cannot be parsed as a
     * URI gets an empty host and so is not proxied.
     */
    private fun groupLiveImage(raw: String): String {
        val value = raw.trim()
        if (value.isEmpty()) return ""
        val host = runCatching { URI(value).host?.lowercase().orEmpty() }.getOrDefault("")
        return if (host == "img.media-a.example" || host == "media-a.example" || host.endsWith(".media-a.example") ||
            host.endsWith(".myqcloud.com") || host.endsWith(".qlogo.cn") ||
            host == "media-b.example" || host.endsWith(".media-b.example") ||
            host == "media-c.example" || host.endsWith(".media-c.example")
        ) LegacyImage.proxied(value) else value
    }

    /**
     * Previews open the notice screen for a result, so onActivityResult reloads the list
     * afterwards. Live rooms open the room screen and rely on refreshOnResume instead.
     */
    private fun openRoom(item: AnchorPlazaItem) {
        if (item.liveStatus == "预告") {
            startActivityForResult(
                LiveNoticeActivity.intent(
                    this,
                    streamId = item.id,
                    title = item.title,
                    cover = item.coverUrl,
                    startTime = item.startTime,
                    reserved = item.reserved,
                    anchorUserId = item.userId,
                    anchorNickname = item.nickname,
                    anchorHead = item.headImg
                ),
                REQ_NOTICE
            )
            return
        }
        refreshOnResume = true
        LiveRoomActivity.start(this, item.id, item.title)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads whatever the result code is, so a reservation change or a new broadcast shows up
        // without a manual refresh.
        if ((requestCode == REQ_NOTICE || requestCode == REQ_GO_LIVE) && groupId != "debug_group") {
            loadRooms(showLoading = false)
        }
    }

    private fun showDemoRooms() {
        rooms = listOf(
            AnchorPlazaItem(
                id = "2422777",
                userId = "15151922",
                nickname = "一颗苹果",
                headImg = "",
                title = "群成员直播中的普通列表样式",
                coverUrl = "",
                viewNum = 128L,
                liveStatus = "直播中",
                mediaType = 1
            ),
            AnchorPlazaItem(
                id = "2423014",
                userId = "15146989",
                nickname = "空中课堂",
                headImg = "",
                title = "数实融合全新商业模式",
                coverUrl = "",
                liveStatus = "预告",
                startTime = System.currentTimeMillis() / 1000L + 7200,
                mediaType = 1
            )
        )
        adapter.submit(rooms)
        loading.visibility = View.GONE
        empty.visibility = View.GONE
    }

    companion object {
        private const val EXTRA_GROUP_ID = "group_id"
        private const val EXTRA_GROUP_NAME = "group_name"
        private const val REQ_NOTICE = 4601
        private const val REQ_GO_LIVE = 4602

        /**
         * The group id and name travel as intent extras, and onCreate trims both before use.
         */
        fun start(context: Context, groupId: String, groupName: String = "") {
            context.startActivity(
                Intent(context, GroupLiveListActivity::class.java)
                    .putExtra(EXTRA_GROUP_ID, groupId)
                    .putExtra(EXTRA_GROUP_NAME, groupName)
            )
        }
    }
}
