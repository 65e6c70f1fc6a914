package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.DkBeanWalletData
import com.quasatro.youbo.network.GiftItem
import com.quasatro.youbo.ui.wallet.DkBeanRechargeBottomSheet
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private class GiftPayCallback(
    private val gift: GiftItem,
    private val chatActivity: ChatActivity
) : Callback<BaseResponse<DkBeanWalletData>> {
    override fun onResponse(
        call: Call<BaseResponse<DkBeanWalletData>>,
        response: retrofit2.Response<BaseResponse<DkBeanWalletData>>
    ) {
        // A missing body or data counts as a zero balance, so any priced gift opens the recharge
        // sheet.
        val balance = response.body()?.data?.balance ?: 0L
        if (balance < gift.price) {
            // Clamped so the sheet never receives a negative balance.
            DkBeanRechargeBottomSheet.show(chatActivity, balance.coerceAtLeast(0)) {}
            return
        }
        // In conversationType 3 the user picks a recipient before confirming, instead of using the
        // peer id.
        if (chatActivity.conversationType == 3) {
            chatActivity.pickGiftRecipientThenConfirm(gift)
            return
        }
        val peerUserId = chatActivity.peerUserId ?: ""
        // Falls back to the conversation's userID when peerUserId is null or blank.
        val recvId = peerUserId.ifBlank { chatActivity.conversationInfo?.userID ?: "" }
        if (recvId.isBlank()) {
            ToastUtils.showToast(chatActivity, "无法获取对方信息", 0)
            return
        }
        chatActivity.confirmAndSendGift(gift, recvId)
    }

    /**
     * A failed wallet request is treated like a zero balance.
     */
    override fun onFailure(call: Call<BaseResponse<DkBeanWalletData>>, t: Throwable) {
        DkBeanRechargeBottomSheet.show(chatActivity, 0L) {}
    }
}
