/*
 * Checks the wallet balance before a fortune bag is sent. If the balance covers amountCents, the
 * stored bag details are forwarded to the activity. Any other outcome opens the recharge sheet.
 * The constructor captures every value the callback needs, so it can act once the network call
 * returns.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.DkBeanWalletData
import com.quasatro.youbo.ui.wallet.DkBeanRechargeBottomSheet
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class FortuneBagSubmitCallback(
    private val amountCents: Long,
    private val activity: ChatActivity,
    private val amount: Double,
    private val packetCount: Int,
    private val blessing: String,
    private val isGroupChat: Boolean,
    private val bagType: String,
    private val assigneeAccount: String
) : Callback<BaseResponse<DkBeanWalletData>> {

        override fun onResponse(
            call: Call<BaseResponse<DkBeanWalletData>>,
            response: Response<BaseResponse<DkBeanWalletData>>
        ) {
                // A missing body or data counts as a zero balance. An error response therefore
                // opens the recharge sheet unless amountCents is zero or less.
                val balanceCents = response.body()?.data?.balance ?: 0L
                if (balanceCents < amountCents) {
                        // A negative balance is shown as zero, so -50 displays as 0.
                        DkBeanRechargeBottomSheet.show(activity, balance = balanceCents.coerceAtLeast(0)) {
                        }
                        return
                }

                activity.sendFortuneBagMessage(
                    amount = amount,
                    packetCount = packetCount,
                    blessing = blessing,
                    isGroupChat = isGroupChat,
                    bagType = bagType,
                    assigneeAccount = assigneeAccount
                )
        }

        override fun onFailure(call: Call<BaseResponse<DkBeanWalletData>>, t: Throwable) {
                // The real balance is unknown after a network failure, so the sheet shows zero.
                DkBeanRechargeBottomSheet.show(activity, balance = 0) {
                }
        }
}
