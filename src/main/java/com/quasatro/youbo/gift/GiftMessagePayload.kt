/*
 * Carries a gift between the two JSON fields of a chat message and rebuilds it from a received
 * message. toDataJson and toExtensionJson write the keys that fromMessage reads back. fromMessage
 * takes the status from the message's local extra first, then from a cached status, then from the
 * extension. The companion maps status strings to display text and colors. orderAndSendGift posts
 * the order through Retrofit and builds and sends the custom message only when the server accepts
 * it.
 */
package com.quasatro.youbo.gift

import android.content.Context
import android.graphics.Color
import com.quasatro.youbo.api.GiftApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.network.GiftItem
import com.quasatro.youbo.network.GiftSendData
import com.quasatro.youbo.network.GiftSendReq
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 礼物消息负载
 *
 * 消息 data 字段：礼物基本信息（id/名称/价格/封面/素材）
 * 消息 extension 字段：entryNo/orderNo/状态等附加信息
 */
data class GiftMessagePayload(
    val giftId: Long,
    val name: String,
    val price: Long,
    val coverUrl: String,
    val materialUrl: String,
    val entryNo: String = "",
    val remark: String = "",
    val orderNo: String = "",
    val status: String = "pending",     // pending / claimed / returned / revoked / expired
    val expireAt: Long = 0L,            // 过期时间戳
    val senderAccount: String = "",     // 打赏人
    val recvAccount: String = ""        // 收礼人
) {
    /**
     * Holds only the gift's own details; order-specific values go into toExtensionJson, and
     * fromMessage reads both back by these same keys.
     */
    fun toDataJson(): String {
        return JSONObject().apply {
            put("giftId", giftId)
            put("name", name)
            put("price", price)
            put("coverUrl", coverUrl)
            put("materialUrl", materialUrl)
        }.toString()
    }

    /**
     * The status written here is the value at send time; fromMessage lets the local extra or a
     * cached status override it.
     */
    fun toExtensionJson(): String {
        return JSONObject().apply {
            put("entryNo", entryNo)
            put("remark", remark)
            put("orderNo", orderNo)
            put("status", status)
            put("expireAt", expireAt)
            put("senderAccount", senderAccount)
            put("recvAccount", recvAccount)
        }.toString()
    }

    fun statusText(): String = statusTextOf(status)

    companion object {
        const val CUSTOM_DESC = "gift_msg"
        const val LOCAL_EX_STATUS_KEY = "giftStatus"

        const val STATUS_PENDING = "pending"
        const val STATUS_CLAIMED = "claimed"
        const val STATUS_RETURNED = "returned"
        const val STATUS_REVOKED = "revoked"
        const val STATUS_EXPIRED = "expired"

        // Unknown non-blank statuses are shown as they are, and blank ones fall back to the
        // pending text: "refunded" displays as "refunded", while "" displays as 待签收.
        fun statusTextOf(status: String): String {
            return when (status) {
                STATUS_CLAIMED -> "已领取"
                STATUS_RETURNED -> "已退回"
                STATUS_REVOKED -> "已撤回"
                STATUS_EXPIRED -> "已过期"
                STATUS_PENDING -> "待签收"
                else -> status.takeIf { it.isNotBlank() } ?: "待签收"
            }
        }

        // Trims its input, unlike statusTextOf, so " claimed " gets the claimed color but is shown
        // as its raw text.
        fun statusColorHex(status: String): String {
            return when (status.trim()) {
                STATUS_CLAIMED -> "#34C759"
                STATUS_RETURNED -> "#FF9500"
                STATUS_REVOKED -> "#FF3B30"
                STATUS_EXPIRED -> "#FF3B30"
                STATUS_PENDING -> "#8C8C8C"
                else -> "#8C8C8C"
            }
        }

        fun statusColorInt(status: String): Int = Color.parseColor(statusColorHex(status))

        // Returns "" when the input is null, blank or not a JSON object, or when it lacks the key,
        // so callers can chain ifBlank fallbacks.
        fun statusFromLocalEx(localEx: String?): String {
            if (localEx.isNullOrBlank()) return ""
            return try {
                JSONObject(localEx).optString(LOCAL_EX_STATUS_KEY, "").trim()
            } catch (_: Exception) {
                ""
            }
        }

        // Other keys already in the local extra are kept. Input that does not parse is replaced by
        // an object that holds only the status.
        fun mergeGiftStatusIntoLocalEx(existingLocalEx: String?, status: String): String {
            val json = try {
                if (existingLocalEx.isNullOrBlank()) JSONObject()
                else JSONObject(existingLocalEx)
            } catch (_: Exception) {
                JSONObject()
            }
            // A blank status is stored as pending, so this key is never written blank.
            json.put(LOCAL_EX_STATUS_KEY, status.trim().ifBlank { STATUS_PENDING })
            return json.toString()
        }

        // A blank status becomes pending, so a payload built here never carries an empty status.
        fun fromGiftItem(gift: GiftItem, entryNo: String = "", remark: String = "", orderNo: String = "", status: String = STATUS_PENDING, expireAt: Long = 0L, senderAccount: String = "", recvAccount: String = ""): GiftMessagePayload {
            return GiftMessagePayload(
                giftId = gift.id,
                name = gift.name,
                price = gift.price,
                coverUrl = gift.coverUrl,
                materialUrl = gift.materialUrl,
                entryNo = entryNo,
                remark = remark,
                orderNo = orderNo,
                status = status.ifBlank { STATUS_PENDING },
                expireAt = expireAt,
                senderAccount = senderAccount,
                recvAccount = recvAccount
            )
        }

        // Returns null when data is blank or when either JSON fails to parse, so a malformed
        // extension drops the whole payload.
        fun fromMessage(data: String?, extension: String?, localEx: String? = null, cachedStatus: String? = null): GiftMessagePayload? {
            if (data.isNullOrBlank()) return null
            return try {
                val dataJson = JSONObject(data)
                val extJson = if (extension.isNullOrBlank()) JSONObject() else JSONObject(extension)
                // A missing or blank status in the extension counts as pending.
                val fallbackStatus = extJson.optString("status", STATUS_PENDING).ifBlank { STATUS_PENDING }
                // Example: with local extra {"giftStatus":"claimed"} and extension status
                // "pending", the result is "claimed". With no local extra and a cached status of "
                // expired ", the result is "expired".
                val status = statusFromLocalEx(localEx)
                    .ifBlank { cachedStatus?.trim().orEmpty() }
                    .ifBlank { fallbackStatus }
                // Missing data or extension fields default to 0 or "".
                GiftMessagePayload(
                    giftId = dataJson.optLong("giftId", 0L),
                    name = dataJson.optString("name", ""),
                    price = dataJson.optLong("price", 0L),
                    coverUrl = dataJson.optString("coverUrl", ""),
                    materialUrl = dataJson.optString("materialUrl", ""),
                    entryNo = extJson.optString("entryNo", ""),
                    remark = extJson.optString("remark", ""),
                    orderNo = extJson.optString("orderNo", ""),
                    status = status,
                    expireAt = extJson.optLong("expireAt", 0L),
                    senderAccount = extJson.optString("senderAccount", ""),
                    recvAccount = extJson.optString("recvAccount", "")
                )
            } catch (_: Exception) {
                null
            }
        }
    }
}

/** Orders [gift] as [req] says; once the server takes the order, the gift message goes to [recvUid] or [recvGid]. Failures are toasted. */
internal fun orderAndSendGift(context: Context, gift: GiftItem, req: GiftSendReq, recvUid: String?, recvGid: String?, sent: OnBase<Message>) {
    RetrofitClient.instance.create(GiftApi::class.java).sendGift(req).enqueue(object : Callback<BaseResponse<GiftSendData>> {
        override fun onResponse(call: Call<BaseResponse<GiftSendData>>, response: Response<BaseResponse<GiftSendData>>) {
            val body = response.body()
            val data = body?.data
            // Success needs both code 10000 and non-null data. When no body is parsed, the toast
            // shows "HTTP " followed by the response code.
            if (body?.code != 10000 || data == null) {
                ToastUtils.showToast(context, "送礼失败：${body?.msg ?: "HTTP ${response.code()}"}")
                return
            }
            // The gift returned by the server takes precedence over the locally chosen one. The
            // sender is the logged-in user, and expireAt is 0 when the reply has no order.
            val payload = GiftMessagePayload.fromGiftItem(data.gift ?: gift, data.entryNo, data.remark, data.orderNo, data.status,
                data.order?.expireAt ?: 0L, OpenIMInitializer.getLoginUserID(), req.recvAccount)
            val message = OpenIMClient.getInstance().messageManager
                .createCustomMessage(payload.toDataJson(), payload.toExtensionJson(), GiftMessagePayload.CUSTOM_DESC) ?: return
            OpenIMInitializer.sendMessage(message, recvUid, recvGid, sent)
        }

        override fun onFailure(call: Call<BaseResponse<GiftSendData>>, t: Throwable) {
            ToastUtils.showToast(context, "送礼失败：${t.message}")
        }
    })
}
