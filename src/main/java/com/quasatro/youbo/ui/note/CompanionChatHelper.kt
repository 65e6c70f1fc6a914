/*
 * Gets a one-to-one chat ready for a companion booking. It asks the server to make the booker or
 * the host a friend, reloads the friend cache when that works, and then opens the chat screen.
 * Both ensure methods work the same way: success needs an HTTP success, code 10000 and non-null
 * data, and every other case goes to onError with the server message or a fallback text.
 * openC2CChat builds the conversation id locally and asks the IM SDK for the stored conversation.
 * It then starts ChatActivity with the SDK's data or with the fallback extras set by
 * launchWithFallback.
 */
package com.quasatro.youbo.ui.note

import android.content.Context
import android.content.Intent

import com.google.gson.Gson

import com.quasatro.youbo.ChatActivity
import com.quasatro.youbo.api.ApiRequestManager
import com.quasatro.youbo.api.FriendApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.im.ConversationEvents
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.FriendListResponse
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.CompanionBookResultData
import com.quasatro.youbo.network.CompanionBookerResultData
import com.quasatro.youbo.network.CompanionEnsureBookerFriendBody
import com.quasatro.youbo.network.CompanionEnsureHostFriendBody
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object CompanionChatHelper {
    fun refreshFriendListCache() {
        val friendApi = RetrofitClient.instance.create(FriendApi::class.java)
        // The cache is cleared before the request is even sent, so it is reloaded only when a
        // reply brings friends data.
        ApiRequestManager.clearFriendListCache()
        // Only one page is requested, so at most 9999 friends are loaded.
        friendApi.getFriendList(pageNumber = 1, showNumber = 9999).enqueue(object : Callback<FriendListResponse> {
            override fun onResponse(call: Call<FriendListResponse>, response: Response<FriendListResponse>) {
                if (response.isSuccessful) {
                    // A success reply with no friends data leaves the previous cache in place.
                    val friendsData = response.body()?.data?.friends ?: return
                    FriendUtils.updateFriendsCache(friendsData)
                }
            }

            // Failures are ignored here, with no retry and no message to the user.
            override fun onFailure(call: Call<FriendListResponse>, t: Throwable) {}
        })
    }

    /**
     * Asks the server to make the booker a friend for bookingId, then calls exactly one of onReady
     * or onError.
     */
    fun ensureBookerFriendThen(
        bookingId: Long,
        onReady: (CompanionBookerResultData) -> Unit,
        onError: (String) -> Unit,
    ) {
        RetrofitClient.instance.create(UserApi::class.java)
            .ensureCompanionBookerFriend(CompanionEnsureBookerFriendBody(bookingId = bookingId))
            .enqueue(object : Callback<BaseResponse<CompanionBookerResultData>> {
                override fun onResponse(
                    call: Call<BaseResponse<CompanionBookerResultData>>,
                    response: Response<BaseResponse<CompanionBookerResultData>>,
                ) {
                    val body = response.body()
                    // A null body gives a null code, which is not 10000, so it also ends up here,
                    // and the message falls back to the fixed text.
                    if (!response.isSuccessful || body?.code != 10000 || body.data == null) {
                        onError(body?.msg ?: "操作失败")
                        return
                    }
                    // The refresh runs asynchronously, so onReady can run before the new friend
                    // list is in the cache.
                    refreshFriendListCache()
                    // data was checked for null above, so the assertion holds here.
                    onReady(body.data!!)
                }

                override fun onFailure(call: Call<BaseResponse<CompanionBookerResultData>>, t: Throwable) {
                    onError(t.message ?: "网络错误")
                }
            })
    }

    /**
     * Same flow as ensureBookerFriendThen, but with the host request body and
     * CompanionBookResultData as the result.
     */
    fun ensureHostFriendThen(
        bookingId: Long,
        onReady: (CompanionBookResultData) -> Unit,
        onError: (String) -> Unit,
    ) {
        RetrofitClient.instance.create(UserApi::class.java)
            .ensureCompanionHostFriend(CompanionEnsureHostFriendBody(bookingId = bookingId))
            .enqueue(object : Callback<BaseResponse<CompanionBookResultData>> {
                override fun onResponse(
                    call: Call<BaseResponse<CompanionBookResultData>>,
                    response: Response<BaseResponse<CompanionBookResultData>>,
                ) {
                    val body = response.body()
                    if (!response.isSuccessful || body?.code != 10000 || body.data == null) {
                        onError(body?.msg ?: "操作失败")
                        return
                    }
                    refreshFriendListCache()
                    onReady(body.data!!)
                }

                override fun onFailure(call: Call<BaseResponse<CompanionBookResultData>>, t: Throwable) {
                    onError(t.message ?: "网络错误")
                }
            })
    }

    fun openC2CChat(context: Context, peerAccount: String, displayName: String) {
        val peer = peerAccount.trim()
        if (peer.isEmpty()) {
            ToastUtils.showToast(context, "无法发起会话：用户信息缺失")
            return
        }
        // If the IM SDK reports no logged-in id, the account of the stored current user is used
        // instead.
        var selfId = OpenIMInitializer.getLoginUserID()
        if (selfId.isEmpty()) {
            selfId = UserManager.getCurrentUser(context)?.account ?: ""
        }
        // isBlank also rejects an id made only of spaces, which isEmpty above lets through.
        if (selfId.isBlank()) {
            ToastUtils.showToast(context, "无法发起会话：用户信息缺失")
            return
        }
        // Sorting makes both users build the same id, e.g. self "b7" and peer "a3" both give
        // "si_a3_b7".
        val pair = listOf(selfId, peer).sorted()
        val conversationId = "si_${pair[0]}_${pair[1]}"
        val title = displayName.trim().ifBlank { peer }
        // A failure to mark the conversation read is swallowed so that the chat still opens.
        try {
            ConversationEvents.lastSelectedConversationID = conversationId
            OpenIMInitializer.markConversationRead(conversationId)
        } catch (_: Exception) {
        }
        val intent = Intent(context, ChatActivity::class.java)
        // Type 1 and the peer id pick the single-chat conversation; fallback extras use the same
        // type 1.
        OpenIMInitializer.getConversation(
            object : OnBase<ConversationInfo?> {
                override fun onError(code: Int, error: String) {
                    launchWithFallback(intent, conversationId, title, peer)
                    context.startActivity(intent)
                }

                override fun onSuccess(data: ConversationInfo?) {
                    if (data != null) {
                        // Extras put before an exception stay on the intent; the fallback
                        // overwrites only the four keys it sets.
                        try {
                            val gson = Gson()
                            val conversationJson = gson.toJson(data)
                            intent.putExtra("conversation_json", conversationJson)
                            intent.putExtra("conversation_id", data.conversationID)
                            intent.putExtra("conversation_title", data.showName)
                            intent.putExtra("conversation_type", data.conversationType)
                            intent.putExtra("user_id", peer)
                        } catch (_: Exception) {
                            launchWithFallback(intent, conversationId, title, peer)
                        }
                    } else {
                        launchWithFallback(intent, conversationId, title, peer)
                    }
                    // The activity is started on every path, whether with SDK data or with
                    // fallback extras.
                    context.startActivity(intent)
                }
            },
            1,
            peer,
        )
    }

    /**
     * Only fills in extras from the locally built id and title; the caller starts the activity.
     */
    private fun launchWithFallback(intent: Intent, conversationId: String, title: String, peerAccount: String) {
        intent.putExtra("conversation_id", conversationId)
        intent.putExtra("conversation_title", title)
        intent.putExtra("conversation_type", 1)
        intent.putExtra("user_id", peerAccount)
    }
}
