/*
 * Handles hang-up for group calls, whose room ids start with "g_". refreshStarterFlag asks the
 * server who started the group's current call and records the room in starterRooms when that
 * starter is the current account. confirmHangup reads that set to either leave at once or let the
 * starter choose between leaving alone and ending the call for everyone through cancel. The set
 * lives in this singleton and is shared by these calls, so a room's refresh must have completed
 * before confirmHangup can offer to end the call.
 */
package com.quasatro.youbo.rtc

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.RtcGroupCallData
import com.quasatro.youbo.api.RtcMatchApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.UserManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object RtcGroupCallActions {
    private const val ROOM_PREFIX = "g_"
    /**
     * Holds trimmed room ids where the current account is the starter; an entry is removed when
     * the server reports another starter or when cancel gets a response.
     */
    private val starterRooms = mutableSetOf<String>()

    fun isGroupRoom(roomId: String?): Boolean = roomId?.trim()?.startsWith(ROOM_PREFIX) == true

    /**
     * The group id is the text between the prefix and the next underscore: "g_42_abc" gives "42",
     * while "g_42" and "g__x" give null because no underscore follows a non-empty id.
     */
    fun groupIdOfRoom(roomId: String?): String? {
        val value = roomId?.trim().orEmpty()
        if (!value.startsWith(ROOM_PREFIX)) return null
        val raw = value.removePrefix(ROOM_PREFIX)
        val idx = raw.indexOf('_')
        return if (idx > 0) raw.substring(0, idx) else null
    }

    fun isStarter(roomId: String?): Boolean = starterRooms.contains(roomId?.trim().orEmpty())

    fun refreshStarterFlag(context: Context, roomId: String?) {
        val room = roomId?.trim().orEmpty()
        val gid = groupIdOfRoom(room) ?: return
        val token = UserManager.getCurrentUser(context)?.token.orEmpty()
        // Without a login token nothing is requested, and the starter flag keeps its previous
        // state.
        if (token.isEmpty()) return
        RetrofitClient.instance.create(RtcMatchApi::class.java)
            .currentGroupCall(gid)
            .enqueue(object : Callback<BaseResponse<RtcGroupCallData>> {
                override fun onResponse(
                    call: Call<BaseResponse<RtcGroupCallData>>,
                    response: Response<BaseResponse<RtcGroupCallData>>
                ) {
                    val data = response.body()?.data ?: return
                    val starter = data.starter.orEmpty()
                    val me = UserManager.getCurrentUser(context)?.account.orEmpty()
                    // An empty starter never matches, so an unset starter clears the flag even
                    // when the account is also empty.
                    if (starter.isNotEmpty() && starter == me) starterRooms.add(room)
                    else starterRooms.remove(room)
                }

                // A network failure leaves the existing flag unchanged.
                override fun onFailure(call: Call<BaseResponse<RtcGroupCallData>>, t: Throwable) = Unit
            })
    }

    fun confirmHangup(activity: Activity, roomId: String?, onLeave: () -> Unit) {
        val room = roomId?.trim().orEmpty()
        // Non-group rooms and rooms not flagged as started by this account skip the dialog and
        // leave directly.
        if (!isGroupRoom(room) || !isStarter(room)) {
            onLeave()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("结束通话？")
            .setMessage("群里所有人都会退出这通电话，聊天里会留一条「已取消」记录。只想自己离开就选「仅退出」。")
            .setNegativeButton("仅退出") { _, _ -> onLeave() }
            .setNeutralButton("取消", null)
            .setPositiveButton("结束通话") { _, _ -> cancel(activity, room, onLeave) }
            .show()
    }

    private fun cancel(activity: Activity, roomId: String, onDone: () -> Unit) {
        val token = UserManager.getCurrentUser(activity)?.token.orEmpty()
        if (token.isEmpty()) {
            onDone()
            return
        }
        RetrofitClient.setUserToken(token)
        RetrofitClient.instance.create(RtcMatchApi::class.java)
            .cancelGroupCall(roomId)
            .enqueue(object : Callback<BaseResponse<Map<String, Any?>>> {
                override fun onResponse(call: Call<BaseResponse<Map<String, Any?>>>, response: Response<BaseResponse<Map<String, Any?>>>) {
                    // Any code other than 10000 shows the server message or a fallback, yet the
                    // flag is still cleared and onDone still runs, so the user leaves either way.
                    if (response.body()?.code != 10000) {
                        Toast.makeText(activity, response.body()?.msg ?: "结束通话失败", Toast.LENGTH_SHORT).show()
                    }
                    starterRooms.remove(roomId)
                    onDone()
                }

                override fun onFailure(call: Call<BaseResponse<Map<String, Any?>>>, t: Throwable) {
                    Toast.makeText(activity, "网络异常，已退出通话", Toast.LENGTH_SHORT).show()
                    onDone()
                }
            })
    }
}
