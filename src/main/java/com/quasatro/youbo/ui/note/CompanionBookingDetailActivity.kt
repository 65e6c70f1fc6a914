/*
 * Shows one companion booking and lets either side act on it. onCreate reads bookingId and
 * hostSide from the intent, wires each action button once and calls load. load fetches the detail
 * from the host or the booker endpoint and hands it to bind. bind fills the texts and sets which
 * buttons are visible from the item's can-flags, so the server's answer decides what each side may
 * do. Every action goes through submit, which calls load again on success; askReason collects a
 * reason first for cancelling or rejecting.
 */
package com.quasatro.youbo.ui.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import coil.load
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.databinding.ActivityCompanionBookingDetailBinding
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.CompanionBookingIdBody
import com.quasatro.youbo.network.CompanionCancelBody
import com.quasatro.youbo.network.CompanionHostReviewCancelBody
import com.quasatro.youbo.network.CompanionMyBookingItem
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 预约详情：预约人（我预约的）可取消预约；发布者（预约我的）确认或取消预约，并审核预约人的取消申请
 * （host-booking/detail、host-confirm、host-cancel、host-review-cancel）。
 */
class CompanionBookingDetailActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_BOOKING_ID = "booking_id"
        private const val EXTRA_HOST_SIDE = "host_side"

        /**
         * Puts the id and the side into the intent that onCreate reads back.
         */
        fun start(context: Context, bookingId: Long, hostSide: Boolean) {
            context.startActivity(Intent(context, CompanionBookingDetailActivity::class.java)
                .putExtra(EXTRA_BOOKING_ID, bookingId).putExtra(EXTRA_HOST_SIDE, hostSide))
        }
    }

    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }
    private lateinit var binding: ActivityCompanionBookingDetailBinding
    /**
     * Defaults to 0 when the extra is missing, and is then sent unchanged in every request.
     */
    private var bookingId = 0L
    /**
     * True when the viewer is the host being booked. It chooses the endpoints, the cancel hint,
     * the chat peer and which flag controls the cancel button.
     */
    private var hostSide = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCompanionBookingDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bookingId = intent.getLongExtra(EXTRA_BOOKING_ID, 0L)
        hostSide = intent.getBooleanExtra(EXTRA_HOST_SIDE, false)
        binding.btnBack.setOnClickListener { finish() }
        // Listeners are set only once, here; bind later controls whether each button can be used
        // by setting its visibility.
        binding.btnConfirmBooking.setOnClickListener {
            submit(api.confirmHostCompanionBooking(CompanionBookingIdBody(bookingId)), "已确认预约")
        }
        binding.btnCancelBooking.setOnClickListener {
            val hint = if (hostSide) "取消后有币将全额退还给预约人" else "1小时内取消将自动退还 有币；超过1小时需审核。"
            askReason("取消预约", hint) { reason ->
                val body = CompanionCancelBody(bookingId, reason)
                // The host and the booker cancel through different endpoints but send the same
                // body.
                submit(if (hostSide) api.cancelHostCompanionBooking(body) else api.cancelCompanionBooking(body), "已提交取消")
            }
        }
        binding.btnApproveCancel.setOnClickListener {
            // Approving needs no reason, so no dialog is shown.
            submit(api.hostReviewCompanionCancel(CompanionHostReviewCancelBody(bookingId, approve = true)), "已同意取消，有币已退还")
        }
        binding.btnRejectCancel.setOnClickListener {
            askReason("拒绝取消", "请填写拒绝原因") { reason ->
                submit(api.hostReviewCompanionCancel(CompanionHostReviewCancelBody(bookingId, false, reason)), "已拒绝取消")
            }
        }
        load()
    }

    private fun load() {
        val call = if (hostSide) api.getHostCompanionBookingDetail(bookingId) else api.getMyCompanionBookingDetail(bookingId)
        call.enqueue(object : Callback<BaseResponse<CompanionMyBookingItem>> {
            override fun onResponse(call: Call<BaseResponse<CompanionMyBookingItem>>, response: Response<BaseResponse<CompanionMyBookingItem>>) {
                // Only code 10000 counts as success. Anything else, including a missing body,
                // shows the server's msg or a fallback and leaves the previous contents on screen.
                val item = response.body()?.takeIf { it.code == 10000 }?.data
                    ?: return ToastUtils.showToast(this@CompanionBookingDetailActivity, response.body()?.msg ?: "加载失败")
                bind(item)
            }

            override fun onFailure(call: Call<BaseResponse<CompanionMyBookingItem>>, t: Throwable) {
                ToastUtils.showToast(this@CompanionBookingDetailActivity, "网络异常，请稍后重试")
            }
        })
    }

    private fun bind(item: CompanionMyBookingItem) {
        binding.ivSnapshotCover.load(item.snapshotCoverUrl.ifEmpty { null })
        binding.tvSnapshotTitle.text = item.snapshotTitle
        binding.tvSnapshotMeta.text = "${item.snapshotCompanionType} · ${item.snapshotHostNickname}"
        binding.tvSnapshotContent.text = item.snapshotContent
        // Builds one line per fact. listOfNotNull drops the booker line on the booker side and
        // drops the cancel-reason line when the reason is empty. With statusText "已预约" and an
        // empty hostConfirmStatusText, the status line is just "状态：已预约", with no separator.
        binding.tvBookingMeta.text = listOfNotNull(
            "时段：${item.slotDate} ${item.periodLabel}",
            "状态：" + listOf(item.statusText, item.hostConfirmStatusText).filter { it.isNotEmpty() }.joinToString(" · "),
            "支付：${DkBeanAmount.formatWithUnit(item.dkBeansPaid)}",
            if (hostSide) "预约人：${item.bookerNickname}" else null,
            item.cancelReason.takeIf { it.isNotEmpty() }?.let { "取消原因：$it" },
        ).joinToString("\n")
        binding.tvRejectReason.text = "拒绝原因：${item.rejectReason}"
        // The row is hidden when there is no reject reason, so the "拒绝原因：" label never shows on
        // its own.
        binding.tvRejectReason.visibility = if (item.rejectReason.isEmpty()) View.GONE else View.VISIBLE
        // Only the host side shows an avatar, the booker's. On the booker side the empty string
        // becomes null.
        binding.ivContactAvatar.load((if (hostSide) item.bookerFaceUrl else "").ifEmpty { null })
        binding.btnContact.setOnClickListener {
            // The host side chats with the booker; the booker side chats with the host named in
            // the snapshot.
            val (peer, name) = if (hostSide) item.bookerAccount to item.bookerNickname else item.snapshotHostAccount to item.snapshotHostNickname
            CompanionChatHelper.openC2CChat(this, peer, name)
        }
        binding.btnConfirmBooking.visibility = if (item.canHostConfirm) View.VISIBLE else View.GONE
        // On the host side canHostCancel controls the button; on the booker side canCancel does.
        binding.btnCancelBooking.visibility = if (if (hostSide) item.canHostCancel else item.canCancel) View.VISIBLE else View.GONE
        binding.hostReviewCancelRow.visibility = if (item.canHostReviewCancel) View.VISIBLE else View.GONE
    }

    private fun askReason(title: String, hint: String, onSubmit: (String) -> Unit) {
        // A new input is built for each dialog, so no earlier text carries over.
        val input = EditText(this).apply { this.hint = hint; minLines = 2 }
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setView(input)
            .setNegativeButton("返回", null)
            .setPositiveButton("提交") { _, _ -> onSubmit(input.text?.toString()?.trim().orEmpty()) }
            .show()
    }

    /** Runs a booking action; on success the detail reloads, so the buttons follow the new state. */
    private fun submit(call: Call<BaseResponse<Map<String, Any?>>>, done: String) {
        call.enqueue(object : Callback<BaseResponse<Map<String, Any?>>> {
            override fun onResponse(call: Call<BaseResponse<Map<String, Any?>>>, response: Response<BaseResponse<Map<String, Any?>>>) {
                val body = response.body()
                // Both the HTTP status and code 10000 must hold; a 2xx reply with any other code
                // shows the server's msg.
                if (response.isSuccessful && body?.code == 10000) {
                    ToastUtils.showToast(this@CompanionBookingDetailActivity, done)
                    load()
                } else {
                    ToastUtils.showToast(this@CompanionBookingDetailActivity, body?.msg ?: "操作失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<Map<String, Any?>>>, t: Throwable) {
                // Transport failures show the exception message, or a generic text when there is
                // none.
                ToastUtils.showToast(this@CompanionBookingDetailActivity, t.message ?: "网络错误")
            }
        })
    }
}
