/*
 * Shows a paged list of this user's profile visitors and lets each row open the visitor's profile,
 * start a one-to-one chat, or send a friend request. Pages come from the user API in batches of
 * pageSize; each response is appended to the shared items list, which the nested adapter reads
 * directly, so every change to items is followed by a notifyDataSetChanged call. isLoading,
 * hasMore and currentPage together make sure only one page request runs at a time and that paging
 * stops after a failure or once the server total is reached. The activity also keeps the set of
 * accounts it has already sent friend requests to during this visit, and the adapter reads that
 * set to choose each row's button label.
 */
package com.quasatro.youbo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.im.ConversationEvents
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.ProfileVisitorItem
import com.quasatro.youbo.network.ProfileVisitorListData
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 访客记录列表页（头像 + 昵称 + 日期 + 右侧“聊天/加好友”按钮）
 */
class ProfileVisitorsActivity : AppCompatActivity() {

    private lateinit var rvVisitors: RecyclerView
    private lateinit var layoutEmpty: View

    /**
     * Backing list passed by reference to VisitorAdapter; the adapter holds no copy, so callers
     * must notify it after every mutation.
     */
    private val items = mutableListOf<ProfileVisitorItem>()
    private var adapter: VisitorAdapter? = null

    /**
     * Last page that loaded successfully; it only advances in the success branch of loadPage, so
     * the next scroll request is always currentPage + 1.
     */
    private var currentPage = 1
    private val pageSize = 30
    /**
     * Guards against overlapping requests: set before the network call and cleared in every
     * callback branch, including the no-token early exit.
     */
    private var isLoading = false
    /**
     * Starts true and becomes false once the server total is reached, on a non-success code, or on
     * a network failure; after that the scroll listener stops requesting pages.
     */
    private var hasMore = true

    // 记录本次进入页面后已发起过“加好友”的对象（避免重复申请）
    private val requestedFriendAccounts = mutableSetOf<String>()

    // 仅第一次打开（进入本页并resume）才执行清零
    private var hasClearedOnFirstOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_visitors)

        findViewById<ImageView>(R.id.btnBack)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle)?.text = "访客记录"

        rvVisitors = findViewById(R.id.rvVisitors)
        layoutEmpty = findViewById(R.id.layoutEmpty)

        rvVisitors.layoutManager = LinearLayoutManager(this)
        adapter = VisitorAdapter(items).apply {
            // Friend status is checked at click time rather than bind time, so a visitor who
            // became a friend after the row was drawn opens a chat instead of sending a new
            // request.
            onChatClick = { item ->
                val account = item.visitorAccount
                if (account.isFriendAccount()) {
                    startSingleChat(item)
                } else {
                    applyFriend(item)
                }
            }
            // A blank account has no profile to open, so it gets a toast instead of an intent.
            onItemClick = { item ->
                val account = item.visitorAccount
                if (account.isBlank()) {
                    ToastUtils.showToast(this@ProfileVisitorsActivity, "用户账号无效")
                } else {
                    val intent = Intent(this@ProfileVisitorsActivity, com.quasatro.youbo.UserInfoActivity::class.java)
                    intent.putExtra("extra_account", account)
                    startActivity(intent)
                }
            }
        }
        rvVisitors.adapter = adapter

        rvVisitors.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast fails only if another layout manager is set later; in that case
                // preloading is simply skipped.
                val layoutManager = rvVisitors.layoutManager as? LinearLayoutManager ?: return
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // 距离底部 5 项以内时预加载下一页
                val threshold = 5
                // Example with 30 loaded rows and a threshold of 5: once the last visible position
                // reaches 25, the next page is requested. The totalItemCount > 0 check stops an
                // empty list from triggering loads.
                if (!isLoading && hasMore && totalItemCount > 0 && lastVisibleItem >= totalItemCount - threshold) {
                    loadPage(currentPage + 1)
                }
            }
        })

        // Loading page 1 also clears items when the response arrives, so this call resets the
        // list.
        loadPage(1)
    }

    override fun onResume() {
        super.onResume()
        // 仅第一次进入并resume的时候清零一次
        if (!hasClearedOnFirstOpen) {
            hasClearedOnFirstOpen = true
            clearNewVisitorCount()
        }
    }

    /**
     * Fire-and-forget request to reset the new-visitor counter on the server. runCatching absorbs
     * any exception thrown while building or queuing the call, and both callbacks ignore the
     * outcome.
     */
    private fun clearNewVisitorCount() {
        runCatching {
            val token = UserManager.getCurrentUser(this)?.token
            // Because runCatching takes an inline lambda, this return exits clearNewVisitorCount
            // itself, so no request is sent without a token.
            if (token.isNullOrEmpty()) return
            RetrofitClient.getInstance().create(UserApi::class.java)
                .clearProfileVisitorNewCount()
                .enqueue(object : Callback<BaseResponse<Map<String, Any?>>> {
                    // 清零结果无需处理
                    override fun onResponse(call: Call<BaseResponse<Map<String, Any?>>>, response: Response<BaseResponse<Map<String, Any?>>>) {}

                    override fun onFailure(call: Call<BaseResponse<Map<String, Any?>>>, t: Throwable) {}
                })
        }
    }

    /**
     * Fetches one page asynchronously. A page-1 result replaces the list; any later page is
     * appended. Every exit path ends with updateEmpty so the empty view matches items.
     */
    private fun loadPage(page: Int) {
        if (isLoading) return
        isLoading = true

        val token = UserManager.getCurrentUser(this)?.token
        if (token.isNullOrEmpty()) {
            // 未登录：静默跳过
            isLoading = false
            updateEmpty()
            return
        }

        RetrofitClient.getInstance().create(UserApi::class.java)
            .getProfileVisitorList(page, pageSize)
            .enqueue(object : retrofit2.Callback<BaseResponse<ProfileVisitorListData>> {
                override fun onResponse(
                    call: retrofit2.Call<BaseResponse<ProfileVisitorListData>>,
                    response: retrofit2.Response<BaseResponse<ProfileVisitorListData>>
                ) {
                    isLoading = false
                    val resp = response.body()
                    // Only a body whose code is 10000 counts as success. A null body (HTTP error)
                    // or any other code falls through to the else branch.
                    if (resp?.code == 10000) {
                        val data = resp.data
                        // Clearing only when the response arrives keeps the old rows visible
                        // during a reload of page 1.
                        if (page == 1) {
                            items.clear()
                        }
                        if (data != null) {
                            items.addAll(data.visitors)
                            // hasMore compares the accumulated count with the server total.
                            // Example with total 75: after page 1, 30 < 75 so paging continues;
                            // after page 3, 75 < 75 is false and paging stops.
                            hasMore = items.size < data.total
                        } else {
                            hasMore = false
                        }
                        currentPage = page
                        adapter?.notifyDataSetChanged()
                    } else {
                        // 接口异常：不弹提示，停止继续分页
                        if (page == 1) {
                            items.clear()
                            adapter?.notifyDataSetChanged()
                        }
                        // On a failed later page, the rows already loaded stay, but no more pages
                        // are requested.
                        hasMore = false
                    }
                    updateEmpty()
                }

                override fun onFailure(call: retrofit2.Call<BaseResponse<ProfileVisitorListData>>, t: Throwable) {
                    isLoading = false
                    if (page == 1) {
                        items.clear()
                        adapter?.notifyDataSetChanged()
                    }
                    hasMore = false
                    updateEmpty()
                }
            })
    }

    /**
     * Exactly one of the empty layout and the list is visible at a time, based only on whether
     * items is empty.
     */
    private fun updateEmpty() {
        val showEmpty = items.isEmpty()
        layoutEmpty.visibility = if (showEmpty) View.VISIBLE else View.GONE
        rvVisitors.visibility = if (showEmpty) View.GONE else View.VISIBLE
    }

    /**
     * Trims before the lookup, so an account with surrounding spaces still matches a friend entry;
     * a blank account is never treated as a friend.
     */
    private fun String.isFriendAccount(): Boolean {
        val account = this.trim()
        if (account.isBlank()) return false
        return FriendUtils.findFriendByUserID(account) != null
    }

    /**
     * Decides between opening a chat and sending a request. It rechecks friend status first,
     * refreshes the rows so labels update, then blocks repeat requests to accounts already in
     * requestedFriendAccounts.
     */
    private fun applyFriend(item: ProfileVisitorItem) {
        val account = item.visitorAccount.trim()
        if (account.isBlank()) {
            ToastUtils.showToast(this, "账号无效，无法申请")
            return
        }
        if (account.isFriendAccount()) {
            adapter?.notifyDataSetChanged()
            startSingleChat(item)
            return
        }
        if (requestedFriendAccounts.contains(account)) {
            ToastUtils.showToast(this, "已发送好友申请")
            return
        }

        OpenIMInitializer.addFriend(account, "visitors", "请求加好友", object : OnBase<String> {
            override fun onSuccess(data: String) {
                // The account is recorded only after the SDK reports success, so a failed request
                // can be retried and the row keeps its add-friend label.
                requestedFriendAccounts.add(account)
                ToastUtils.showToast(this@ProfileVisitorsActivity, "已发送好友申请")
                adapter?.notifyDataSetChanged()
            }

            override fun onError(code: Int, error: String?) {
                ToastUtils.showToast(this@ProfileVisitorsActivity, error ?: "申请失败")
            }
        })
    }

    private fun startSingleChat(item: ProfileVisitorItem) {
        // Uses the IM login ID first and falls back to the stored account when the SDK returns an
        // empty string.
        val myId = OpenIMInitializer.getLoginUserID().ifEmpty { UserManager.getCurrentUser(this)?.account ?: "" }
        val otherId = item.visitorAccount
        if (myId.isBlank() || otherId.isBlank()) {
            ToastUtils.showToast(this, "无法发起会话：用户信息缺失")
            return
        }

        // Sorting makes the ID the same no matter which side opens the chat. Example: myId "u2"
        // and otherId "u1" both give "si_u1_u2".
        val ids = listOf(myId, otherId).sorted()
        val conversationID = "si_${ids[0]}_${ids[1]}"
        val displayName = if (item.visitorNickname.isNotBlank()) item.visitorNickname else otherId

        // Recording the selected conversation and marking it read are best-effort; any exception
        // is swallowed so the chat still opens.
        try {
            ConversationEvents.lastSelectedConversationID = conversationID
            OpenIMInitializer.markConversationRead(conversationID)
        } catch (e: Exception) {
        }

        val intent = Intent(this, ChatActivity::class.java)
        val conversationInfoJson = JsonObject().apply {
            addProperty("conversationID", conversationID)
            addProperty("conversationType", 1)
            addProperty("showName", displayName)
            addProperty("userID", otherId)
        }
        // Fallback conversation payload, used when the SDK cannot supply a ConversationInfo.
        val json = Gson().toJson(conversationInfoJson)

        try {
            // Each of the three paths (SDK success, SDK error, thrown exception) puts the same
            // four extras and starts ChatActivity. Only the success path may replace the JSON with
            // the serialized SDK object, and only when that object is not null.
            OpenIMInitializer.getConversation(
                object : OnBase<ConversationInfo> {
                    override fun onSuccess(data: ConversationInfo?) {
                        intent.putExtra("conversation_json", data?.let { Gson().toJson(it) } ?: json)
                        intent.putExtra("conversation_id", conversationID)
                        intent.putExtra("conversation_title", displayName)
                        intent.putExtra("conversation_type", 1)
                        startActivity(intent)
                    }

                    override fun onError(code: Int, error: String?) {
                        intent.putExtra("conversation_json", json)
                        intent.putExtra("conversation_id", conversationID)
                        intent.putExtra("conversation_title", displayName)
                        intent.putExtra("conversation_type", 1)
                        startActivity(intent)
                    }
                },
                1,
                otherId
            )
        } catch (e: Exception) {
            intent.putExtra("conversation_json", json)
            intent.putExtra("conversation_id", conversationID)
            intent.putExtra("conversation_title", displayName)
            intent.putExtra("conversation_type", 1)
            startActivity(intent)
        }
    }

    /**
     * Read-only view over the activity's items list. Click handling is forwarded through the two
     * nullable lambdas, which the activity sets before attaching the adapter.
     */
    class VisitorAdapter(private val items: List<ProfileVisitorItem>) :
        RecyclerView.Adapter<VisitorAdapter.VH>() {

        var onChatClick: ((ProfileVisitorItem) -> Unit)? = null
        var onItemClick: ((ProfileVisitorItem) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_profile_visitor, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            // The nickname falls back to the raw account when it is blank, and the same fallback
            // drives the letter avatar below.
            holder.tvNickname.text = item.visitorNickname.takeIf { it.isNotBlank() } ?: item.visitorAccount
            holder.tvDate.text = item.lastVisitedAtDate.takeIf { it.isNotBlank() } ?: ""
            val account = item.visitorAccount.trim()
            val isFriend = account.isNotBlank() && FriendUtils.findFriendByUserID(account) != null
            // Label priority is friend first, then already requested, then add friend. The
            // requested check only works when the row's context is this activity; otherwise the
            // cast gives null and the row falls through to add friend.
            holder.btnChat.text = when {
                isFriend -> "聊天"
                // 通过 itemView 的 context 取宿主页面记录的已申请账号
                (holder.itemView.context as? com.quasatro.youbo.ProfileVisitorsActivity)?.requestedFriendAccounts?.contains(account) == true -> "已申请"
                else -> "加好友"
            }
            holder.btnChat.textAlignment = View.TEXT_ALIGNMENT_CENTER
            val avatarUrl = item.visitorFaceURL

            // 默认：无背景
            holder.ivAvatar.background = null

            // Non-blank URLs that do not end in .gif (checked without regard to case) are loaded
            // through Coil with a circular crop. GIF URLs and blank URLs get the letter avatar.
            if (avatarUrl.isNotBlank() && !avatarUrl.lowercase().endsWith(".gif")) {
                holder.ivAvatar.load(avatarUrl) {
                    transformations(CircleCropTransformation())
                    placeholder(R.drawable.ic_default_avatar)
                    error(R.drawable.ic_default_avatar)
                }
                holder.ivAvatar.visibility = View.VISIBLE
                holder.tvAvatarText.visibility = View.GONE
            } else {
                // 兜底展示字母头像（避免空白）
                holder.ivAvatar.load(R.drawable.bg_avatar_placeholder)
                holder.ivAvatar.visibility = View.VISIBLE
                val displayName = item.visitorNickname.takeIf { it.isNotBlank() } ?: item.visitorAccount
                // The first character of the trimmed display name, upper-cased, becomes the avatar
                // letter; "V" is used when the name is empty.
                val ch = displayName.trim().firstOrNull()?.toString()?.uppercase() ?: "V"
                // 动态上色：根据字符生成不同背景色
                try {
                    val colors = intArrayOf(
                        Color.parseColor("#7B61FF"),
                        Color.parseColor("#FF6B81"),
                        Color.parseColor("#4AC0FF"),
                        Color.parseColor("#42D392"),
                        Color.parseColor("#FFA94D")
                    )
                    // The color is chosen by the character code modulo the five colors. Example:
                    // "A" has code 65, 65 % 5 = 0, so it gets the first color. Any error while
                    // setting the color is ignored.
                    val idx = (ch[0].code) % colors.size
                    holder.ivAvatar.setBackgroundColor(colors[idx])
                } catch (e: Throwable) {
                }
                holder.tvAvatarText.text = ch
                holder.tvAvatarText.visibility = View.VISIBLE
            }

            holder.btnChat.setOnClickListener {
                // Reads the holder's current position when clicked, because rows can move after
                // binding. It falls back to the bound position and then to the bound item when the
                // position is NO_POSITION or out of range.
                val pos = holder.bindingAdapterPosition
                val clicked = items.getOrNull(if (pos != RecyclerView.NO_POSITION) pos else position)
                onChatClick?.invoke(clicked ?: item)
            }

            // One listener is shared by the row and its child views, so tapping anywhere except
            // the button opens the profile.
            val openInfo = View.OnClickListener {
                val pos = holder.bindingAdapterPosition
                val clicked = items.getOrNull(if (pos != RecyclerView.NO_POSITION) pos else position)
                onItemClick?.invoke(clicked ?: item)
            }
            // 行内多点可点击：用户点非按钮区域也能进入主页
            holder.itemView.setOnClickListener(openInfo)
            holder.ivAvatar.setOnClickListener(openInfo)
            holder.tvAvatarText.setOnClickListener(openInfo)
            holder.tvNickname.setOnClickListener(openInfo)
            holder.tvDate.setOnClickListener(openInfo)
        }

        override fun getItemCount(): Int = items.size

        /**
         * Looks up each row's child views once, when the holder is created, so onBindViewHolder
         * does not repeat findViewById calls.
         */
        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
            val tvAvatarText: TextView = itemView.findViewById(R.id.tvAvatarText)
            val tvNickname: TextView = itemView.findViewById(R.id.tvNickname)
            val tvDate: TextView = itemView.findViewById(R.id.tvDate)
            val btnChat: TextView = itemView.findViewById(R.id.btnChat)
        }
    }
}
