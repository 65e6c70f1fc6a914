/*
 * Shows one group's pending join requests, taken from the groupId and groupName intent extras, and
 * lets the user approve or reject each one. onCreate sets up the list and calls loadRequests,
 * which fetches requests with the current user's token, turns the loosely typed map payload into
 * JoinRequestItem rows, and switches between the list and the empty text. Row buttons call
 * handleRequest. A rejection reloads the list directly. An approval reads the invitee id from the
 * response and hands it to inviteAfterApprove, which adds that user to the IM group and reloads
 * once the IM callback fires.
 */
package com.quasatro.youbo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.listener.OnBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Response

class GroupJoinApprovalActivity : AppCompatActivity() {

    private lateinit var recycler: RecyclerView
    private lateinit var textEmpty: TextView
    /**
     * An empty value marks a missing group: loadRequests then stops with a toast, and
     * inviteAfterApprove skips the IM call.
     */
    private var groupId: String = ""

    /**
     * It is an inner-class instance so that row clicks can reach this activity's handleRequest.
     */
    private val adapter = JoinRequestAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_join_approval)

        // A missing extra becomes an empty string rather than null, and loadRequests checks for
        // that.
        groupId = intent.getStringExtra("groupId") ?: ""
        val groupName = intent.getStringExtra("groupName") ?: ""

        findViewById<TextView>(R.id.tvTitle).text = if (groupName.isNotEmpty()) "待审批入群人员 - $groupName" else "待审批入群人员"

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        recycler = findViewById(R.id.recyclerJoinRequests)
        textEmpty = findViewById(R.id.textEmpty)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        loadRequests()
    }

    /**
     * The fetch runs on lifecycleScope, so it ends with the activity. The list and empty views
     * change only when the response succeeds.
     */
    private fun loadRequests() {
        if (groupId.isEmpty()) {
            ToastUtils.showToast(this, "群ID无效")
            return
        }
        lifecycleScope.launch {
            val user = UserManager.getCurrentUser(this@GroupJoinApprovalActivity)
            val token = user?.token ?: ""
            // A token is pushed to the shared client only when one is found; otherwise the client
            // is left as it is.
            if (token.isNotEmpty()) {
                RetrofitClient.setUserToken(token)
            }
            val api = RetrofitClient.api
            try {
                val resp = api.getPendingJoinRequests(groupId)
                // Success needs both a 2xx HTTP status and a body code of 10000. Any other result
                // shows the server's msg, or the fallback text, and leaves the current rows in
                // place.
                if (resp.isSuccessful && resp.body()?.code == 10000) {
                    val items = parseList(resp)
                    withContext(Dispatchers.Main) {
                        adapter.submit(items)
                        // Exactly one of the empty text and the list is visible at a time.
                        textEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                        recycler.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        ToastUtils.showToast(this@GroupJoinApprovalActivity, resp.body()?.msg ?: "获取列表失败")
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    ToastUtils.showToast(this@GroupJoinApprovalActivity, "网络异常")
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseList(resp: Response<BaseResponse<Map<String, Any?>>>): List<JoinRequestItem> {
        // The response must hold a data map whose "list" key is a list of maps. A missing data map
        // or a "list" value that is not a list gives an empty result, which shows the empty state.
        // For example, {"list":[{"id":7,"inviteeName":"A"}]} becomes JoinRequestItem(7, "A", "",
        // "", "").
        val data = resp.body()?.data ?: return emptyList()
        val list = data["list"] as? List<Any> ?: return emptyList()
        return list.map { item ->
            val itemMap = item as Map<String, Any>
            JoinRequestItem(
                id = ((itemMap["id"] as? Number)?.toLong() ?: 0L),
                inviteeName = itemMap["inviteeName"] as? String ?: "",
                inviteeFaceUrl = itemMap["inviteeFaceUrl"] as? String ?: "",
                inviterName = itemMap["inviterName"] as? String ?: "",
                inviteeUserId = itemMap["inviteeUserId"] as? String ?: ""
            )
        }
    }

    /**
     * Sends the approve or reject call for one request. After a rejection it reloads the list.
     * After an approval the reload is left to inviteAfterApprove.
     */
    private fun handleRequest(requestId: Long, approve: Boolean) {
        lifecycleScope.launch {
            val user = UserManager.getCurrentUser(this@GroupJoinApprovalActivity)
            val token = user?.token ?: ""
            if (token.isNotEmpty()) {
                RetrofitClient.setUserToken(token)
            }
            val api = RetrofitClient.api
            try {
                val resp = if (approve) {
                    // The request body is a one-entry map that sends the id as an Int under
                    // "requestId".
                    api.approveJoinRequest(hashMapOf("requestId" to requestId.toInt()))
                } else {
                    api.rejectJoinRequest(hashMapOf("requestId" to requestId.toInt()))
                }
                if (resp.isSuccessful && resp.body()?.code == 10000) {
                    if (approve) {
                        // The approve response's data map must contain inviteeUserId. Without it
                        // the id is empty, and inviteAfterApprove shows an error and reloads
                        // instead.
                        val inviteeUserId = resp.body()?.data?.get("inviteeUserId") as? String ?: ""
                        inviteAfterApprove(inviteeUserId)
                    } else {
                        withContext(Dispatchers.Main) {
                            ToastUtils.showToast(this@GroupJoinApprovalActivity, "已拒绝")
                            // The reload drops the rejected row, because the adapter is never
                            // edited locally.
                            loadRequests()
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        ToastUtils.showToast(this@GroupJoinApprovalActivity, resp.body()?.msg ?: "操作失败")
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    ToastUtils.showToast(this@GroupJoinApprovalActivity, "网络异常")
                }
            }
        }
    }

    // Adds the approved user to the IM group; suspends until the IM call reports back.
    private suspend fun inviteAfterApprove(inviteeUserId: String) {
        // Without both ids no invite can be sent, so the list is just refreshed.
        if (inviteeUserId.isEmpty() || groupId.isEmpty()) {
            withContext(Dispatchers.Main) {
                ToastUtils.showToast(this@GroupJoinApprovalActivity, "无法获取被邀请人信息")
                loadRequests()
            }
            return
        }
        // Suspends the calling coroutine until either IM callback resumes it, so handleRequest's
        // launch does not finish before the IM call reports back.
        suspendCancellableCoroutine<Unit> { cont ->
            OpenIMInitializer.inviteUserToGroup(object : OnBase<String> {
                override fun onSuccess(data: String) {
                    cont.resume(Unit)
                    // The toast and reload run in a fresh lifecycleScope coroutine, which uses the
                    // main dispatcher, because the callback is not inside a coroutine.
                    lifecycleScope.launch {
                        ToastUtils.showToast(this@GroupJoinApprovalActivity, "已同意入群")
                        loadRequests()
                    }
                }

                override fun onError(code: Int, error: String?) {
                    cont.resume(Unit)
                    lifecycleScope.launch {
                        ToastUtils.showToast(this@GroupJoinApprovalActivity, error ?: "邀请入群失败")
                        loadRequests()
                    }
                }
            }, groupId, listOf(inviteeUserId), "入群申请已通过")
        }
    }

    /**
     * Holds its own copy of the rows. Every change comes through submit.
     */
    inner class JoinRequestAdapter : RecyclerView.Adapter<JoinRequestAdapter.VH>() {
        private val items = mutableListOf<JoinRequestItem>()

        /**
         * Replaces all rows at once and redraws the whole list, because no diffing is done.
         */
        fun submit(list: List<JoinRequestItem>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
            val tvName: TextView = itemView.findViewById(R.id.tvName)
            val tvInviter: TextView = itemView.findViewById(R.id.tvInviter)
            val btnApprove: TextView = itemView.findViewById(R.id.btnApprove)
            val btnReject: TextView = itemView.findViewById(R.id.btnReject)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_group_join_request, parent, false)
            return VH(v)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            // Falls back to the raw user id when no display name came back.
            holder.tvName.text = if (item.inviteeName.isNotEmpty()) item.inviteeName else item.inviteeUserId
            holder.tvInviter.text = if (item.inviterName.isNotEmpty()) "邀请人：${item.inviterName}" else ""
            // An empty URL cancels any pending Coil request on the recycled view, so an image from
            // an earlier row cannot land late. The view then shows the placeholder.
            if (item.inviteeFaceUrl.isNotEmpty()) {
                holder.ivAvatar.load(item.inviteeFaceUrl) {
                    transformations(CircleCropTransformation())
                    placeholder(R.drawable.bg_avatar_placeholder)
                    error(R.drawable.bg_avatar_placeholder)
                }
            } else {
                holder.ivAvatar.dispose()
                holder.ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
            }
            // The listeners are set again on every bind and capture this row's id, so a reused
            // holder always acts on the row it currently shows.
            holder.btnApprove.setOnClickListener { handleRequest(item.id, true) }
            holder.btnReject.setOnClickListener { handleRequest(item.id, false) }
        }
    }

    /**
     * One parsed request row. Fields that are missing in the payload are already set to 0 or an
     * empty string by parseList.
     */
    data class JoinRequestItem(
        val id: Long,
        val inviteeName: String,
        val inviteeFaceUrl: String,
        val inviterName: String,
        val inviteeUserId: String
    )
}
