/*
 * Shows a bottom sheet for reporting the other party in a video call and sends the chosen reason
 * to the report API. show rejects a blank room id, inflates the sheet, checks the first reason and
 * wires the cancel and submit buttons. submit disables the button, builds a request whose params
 * hold the scene, room id and reason as JSON, and enqueues it. The button is re-enabled after any
 * response or failure. The sheet closes and onSubmitted runs only when the HTTP call succeeds and
 * the body code is 10000.
 */
package com.quasatro.youbo.rtc

import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.R
import com.quasatro.youbo.api.ReportApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.ReportSubmitReq
import com.quasatro.youbo.utils.ToastUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** 通话内举报（scene: video_call）。 */
object RtcVideoCallReportBottomSheet {

    /**
     * The order must match the seven radio button ids in show, because a button's index picks the
     * reason here.
     */
    val REASONS = listOf(
        "色情低俗",
        "血腥暴力",
        "涉嫌诈骗",
        "涉未成年人不良信息",
        "引人不适",
        "性别不符",
        "其他",
    )

    fun show(
        activity: FragmentActivity,
        roomId: String,
        targetUserAccount: String?,
        onSubmitted: (() -> Unit)? = null,
    ) {
        // The trimmed id is both checked and sent.
        val rid = roomId.trim()
        if (rid.isEmpty()) {
            ToastUtils.showToast(activity, "缺少通话 ID，无法举报")
            return
        }
        val dialog = BottomSheetDialog(activity, R.style.RtcVideoReportBottomSheetTheme)
        val view = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_rtc_video_report, null, false)
        dialog.setContentView(view)
        val group = view.findViewById<RadioGroup>(R.id.reportReasonGroup)
        val ids = listOf(
            R.id.reason1, R.id.reason2, R.id.reason3, R.id.reason4,
            R.id.reason5, R.id.reason6, R.id.reason7,
        )
        val buttons = ids.map { view.findViewById<RadioButton>(it) }
        // Pre-checking the first button means submit has a selection from the start.
        buttons.firstOrNull()?.isChecked = true
        val btnCancel = view.findViewById<MaterialButton>(R.id.btnReportCancel)
        val btnSubmit = view.findViewById<MaterialButton>(R.id.btnReportSubmit)
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnSubmit.setOnClickListener {
            val checkedId = group.checkedRadioButtonId
            // With no checked button, indexOfFirst gives -1, which is coerced to 0, so the first
            // reason is sent; getOrElse covers an index past the list.
            val idx = buttons.indexOfFirst { it.id == checkedId }.coerceAtLeast(0)
            val reason = REASONS.getOrElse(idx) { REASONS.first() }
            submit(activity, rid, targetUserAccount, reason, btnSubmit, dialog, onSubmitted)
        }
        dialog.show()
    }

    private fun submit(
        activity: FragmentActivity,
        roomId: String,
        targetUserAccount: String?,
        reason: String,
        btnSubmit: MaterialButton,
        dialog: BottomSheetDialog,
        onSubmitted: (() -> Unit)?,
    ) {
        // Kept disabled while the request is in flight, so repeated taps cannot send duplicates.
        btnSubmit.isEnabled = false
        val params = JSONObject().apply {
            put("scene", "video_call")
            put("room_id", roomId)
            put("reason", reason)
        }.toString()
        // An account that trims to empty is sent as null.
        val req = ReportSubmitReq(
            targetType = 5,
            category = reason,
            targetUserAccount = targetUserAccount?.trim()?.takeIf { it.isNotEmpty() },
            params = params,
        )
        RetrofitClient.instance.create(ReportApi::class.java).submitReport(req).enqueue(object : Callback<BaseResponse<Map<String, Any>>> {
            override fun onResponse(call: Call<BaseResponse<Map<String, Any>>>, response: Response<BaseResponse<Map<String, Any>>>) {
                btnSubmit.isEnabled = true
                // A missing body yields -1, so it counts as failure even on an HTTP success.
                val code = response.body()?.code ?: -1
                val msg = response.body()?.msg.orEmpty()
                if (response.isSuccessful && code == 10000) {
                    ToastUtils.showToast(activity, "举报已提交，我们会尽快处理")
                    dialog.dismiss()
                    onSubmitted?.invoke()
                } else {
                    // Shows the server's message when present, otherwise a generic failure text.
                    ToastUtils.showToast(activity, msg.ifEmpty { "提交举报失败" })
                }
            }

            override fun onFailure(call: Call<BaseResponse<Map<String, Any>>>, t: Throwable) {
                btnSubmit.isEnabled = true
                ToastUtils.showToast(activity, "网络异常，请重试")
            }
        })
    }
}
