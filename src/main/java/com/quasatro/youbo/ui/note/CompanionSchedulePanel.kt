/*
 * A custom vertical layout that shows a note's bookable time slots, fetched with Retrofit, and
 * lets a viewer book or cancel them. The host calls bindNote first; that decides visibility, sets
 * the owner or viewer mode and starts loadSchedule. Each response rebuilds one row per day with
 * one chip per slot through renderDays and makeSlotChip, where slotLabel and styleSlotChip pick
 * text and colours from the slot status. Viewer clicks pass through balance and confirmation
 * dialogs to submitBook or submitCancel, and a successful request calls loadSchedule again to
 * redraw the chips.
 */
package com.quasatro.youbo.ui.note

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.CompanionBookBody
import com.quasatro.youbo.network.CompanionBookResultData
import com.quasatro.youbo.network.CompanionCancelBody
import com.quasatro.youbo.network.CompanionScheduleData
import com.quasatro.youbo.network.CompanionScheduleDay
import com.quasatro.youbo.network.CompanionScheduleSlot
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.rtc.RtcDkBeanConnectGate
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompanionSchedulePanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * Receives one inflated day row per schedule day; it is emptied before each redraw.
     */
    private val scheduleContainer: LinearLayout
    private val scheduleHint: TextView
    /**
     * Zero or negative means no note is bound, and loadSchedule and submitBook then send nothing.
     */
    private var noteId: Long = 0L
    /**
     * Guards loadSchedule so only one schedule request runs at a time; both callbacks clear it.
     */
    private var loading = false
    /**
     * When true, chips only show state and get no click listeners.
     */
    private var ownerView = false
    /**
     * Last balance handed back by RtcDkBeanConnectGate; null means none is cached yet, or it was
     * dropped after an insufficient-balance failure.
     */
    private var dkBeanBalance: Long? = null

    /**
     * Cost shown in the booking dialog and passed to the balance check; each successful schedule
     * load replaces this default with the server value.
     */
    private var bookingDkBeans: Long = 8800L

    /**
     * Inflates the panel layout into this view and starts hidden until bindNote shows it for a
     * companion note.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.include_companion_schedule_panel, this, true)
        scheduleContainer = findViewById(R.id.companionScheduleContainer)
        scheduleHint = findViewById(R.id.tvScheduleHint)
        visibility = GONE
    }

    /** 绑定搭子贴（非搭子贴或无贴则隐藏）。[ownerView]=true 时仅展示状态。 */
    fun bindNote(noteId: Long, isCompanion: Boolean, ownerView: Boolean = false) {
        // Both fields are stored before the early return, so later calls see the current note even
        // when the panel is hidden.
        this.noteId = noteId
        this.ownerView = ownerView
        if (!isCompanion || noteId <= 0L) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        scheduleHint.text =
            if (ownerView) "以下为你的搭子预约状态" else "选择可约时段进行预约"
        loadSchedule()
    }

    private fun api(): UserApi =
        RetrofitClient.getInstance().create(UserApi::class.java)

    /**
     * Views can hold a ContextWrapper around the activity, so this follows baseContext links until
     * it reaches a FragmentActivity, or returns null when the chain ends without one.
     */
    private fun findHostActivity(): FragmentActivity? {
        var ctx: Context = context
        while (ctx is ContextWrapper) {
            if (ctx is FragmentActivity) return ctx
            ctx = ctx.baseContext
        }
        return null
    }

    private fun loadSchedule() {
        // A second call during a request is dropped, not queued.
        if (loading || noteId <= 0L) return
        loading = true
        api().getCompanionSchedule(noteId).enqueue(object : Callback<BaseResponse<CompanionScheduleData>> {
            override fun onResponse(
                call: Call<BaseResponse<CompanionScheduleData>>,
                response: Response<BaseResponse<CompanionScheduleData>>,
            ) {
                loading = false
                val body = response.body()
                val data = body?.data
                // A missing data object counts as a failure even when the HTTP status is success,
                // and the old chips stay on screen.
                if (!response.isSuccessful || data == null) {
                    ToastUtils.showToast(context, body?.msg ?: "预约日历加载失败")
                    return
                }
                // Keeps the price at 1 or more, so a server value of 0 or below is shown and
                // checked as 1.
                bookingDkBeans = data.bookingDkBeans.coerceAtLeast(1L)
                renderDays(data.days)
            }

            override fun onFailure(call: Call<BaseResponse<CompanionScheduleData>>, t: Throwable) {
                loading = false
                ToastUtils.showToast(context, t.message ?: "网络错误")
            }
        })
    }

    /**
     * Rebuilds the whole list on every load, so chips never pile up over repeated reloads; an
     * empty list leaves the container blank.
     */
    private fun renderDays(days: List<CompanionScheduleDay>) {
        scheduleContainer.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (day in days) {
            val row = inflater.inflate(R.layout.item_companion_schedule_day, scheduleContainer, false)
            val tvTitle = row.findViewById<TextView>(R.id.tvDayTitle)
            val slotRow = row.findViewById<LinearLayout>(R.id.slotRow)
            // Drops the first five characters, so a date of the form four-digit year, dash, month,
            // dash, day is titled by month and day only.
            val dateLabel = day.date.substring(5)
            tvTitle.text = "$dateLabel ${day.weekday}"
            slotRow.removeAllViews()
            for (slot in day.slots) {
                // The full date string is captured in the chip so a booking sends the server's own
                // value.
                val slotView = makeSlotChip(day.date, slot)
                slotRow.addView(slotView)
            }
            scheduleContainer.addView(row)
        }
    }

    private fun makeSlotChip(date: String, slot: CompanionScheduleSlot): TextView {
        val tv = TextView(context)
        // Zero width with weight 1 makes every chip in a day row take an equal share of the width.
        val lp = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        // Converts dp to pixels; at density 2.0 the 6 dp margin becomes 12 px.
        lp.marginEnd = (6 * resources.displayMetrics.density).toInt()
        tv.layoutParams = lp
        tv.gravity = android.view.Gravity.CENTER
        tv.setPadding(
            (8 * resources.displayMetrics.density).toInt(),
            (8 * resources.displayMetrics.density).toInt(),
            (8 * resources.displayMetrics.density).toInt(),
            (8 * resources.displayMetrics.density).toInt(),
        )
        tv.textSize = 12f
        tv.text = slotLabel(slot)

        styleSlotChip(tv, slot)

        // In owner mode the chip is returned before any listener is set, so it never reacts to
        // taps.
        if (ownerView) {
            tv.isClickable = false
            tv.isFocusable = false
            return tv
        }

        val status = slot.status
        when {
            status == "available" -> {
                tv.setOnClickListener {
                    val host = findHostActivity() ?: return@setOnClickListener
                    // The lambda stores the balance it receives, so the next check on this panel
                    // gets it as the known balance, then opens the booking confirmation.
                    RtcDkBeanConnectGate.ensureSufficientBalance(
                        host,
                        bookingDkBeans,
                        dkBeanBalance,
                    ) { balance ->
                        dkBeanBalance = balance
                        confirmBook(date, slot)
                    }
                }
            }

            // Slots with other statuses fall through the when with no listener and do nothing on
            // tap.
            status == "booked_by_me" -> {
                // Status 1 matches the slot that slotLabel and styleSlotChip mark as under cancel
                // review; the chip is disabled so no second cancel can start.
                if (slot.cancelReviewStatus == 1) {
                    tv.isEnabled = false
                } else {
                    tv.setOnClickListener { confirmCancel(slot) }
                }
            }
        }
        return tv
    }

    private fun slotLabel(slot: CompanionScheduleSlot): String {
        // Uses the server label when present; otherwise it maps known period codes and falls back
        // to the raw code.
        val period = slot.label.ifBlank {
            when (slot.period) {
                "morning" -> "上午"
                "afternoon" -> "下午"
                "evening" -> "晚上"
                "full_day" -> "全天"
                else -> slot.period
            }
        }
        val status = if (ownerView) {
            ownerStatusLabel(slot)
        } else {
            // Order matters: available, booked and unavailable win before the cancel review
            // checks, so review text only appears on other statuses such as booked_by_me.
            when {
                slot.status == "available" -> "可约"
                slot.status == "booked" -> "已约"
                slot.status == "unavailable" -> "未开放"
                slot.cancelReviewStatus == 1 -> "取消审核中"
                slot.cancelReviewStatus == 2 -> "取消已驳回"
                // Example: blank label, period morning, status booked_by_me and cancelReviewStatus
                // 0 gives the morning text, a line break, then this booked-by-me text.
                slot.status == "booked_by_me" -> "已预约·点取消"
                else -> "不可约"
            }
        }
        val rejectReason = slot.rejectReason.trim()
        // A rejection reason becomes a third line only for viewers, only when the cancel was
        // rejected (status 2), and only when the reason is not blank.
        return if (!ownerView && rejectReason.isNotEmpty() &&
            slot.cancelReviewStatus == 2
        ) {
            "$period\n$status\n$rejectReason"
        } else {
            "$period\n$status"
        }
    }

    /** 发帖者查看预约状态：仅区分可约 / 有预约 / 不可约 */
    private fun ownerStatusLabel(slot: CompanionScheduleSlot): String = when (slot.status) {
        "available" -> "可约"
        "booked",
        "booked_by_me" -> "有预约"
        else -> "不可约"
    }

    private fun styleSlotChip(tv: TextView, slot: CompanionScheduleSlot) {
        if (ownerView) {
            // Switches on the same strings ownerStatusLabel returns, so owner text and colour stay
            // in step; changing one of those strings needs the same change here.
            when (ownerStatusLabel(slot)) {
                "可约" -> {
                    tv.setBackgroundResource(R.drawable.bg_companion_schedule_slot_available)
                    tv.setTextColor(Color.parseColor("#F5F7FA"))
                }
                "有预约" -> {
                    tv.setBackgroundResource(R.drawable.bg_companion_schedule_slot_booked)
                    tv.setTextColor(Color.parseColor("#90CAF9"))
                }
                else -> {
                    tv.setBackgroundResource(R.drawable.bg_companion_schedule_slot_disabled)
                    tv.setTextColor(Color.parseColor("#6B7280"))
                }
            }
            return
        }
        when {
            slot.status == "available" -> {
                tv.setBackgroundResource(R.drawable.bg_companion_schedule_slot_available)
                tv.setTextColor(Color.parseColor("#F5F7FA"))
            }
            // Checked before booked_by_me, so a booking under cancel review gets the review style,
            // not the own-booking style.
            slot.cancelReviewStatus == 1 -> {
                tv.setBackgroundResource(R.drawable.bg_companion_schedule_slot_review)
                tv.setTextColor(Color.parseColor("#FFB74D"))
            }
            slot.status == "booked_by_me" -> {
                tv.setBackgroundResource(R.drawable.bg_companion_schedule_slot_booked_me)
                tv.setTextColor(Color.parseColor("#81C784"))
            }
            // Booked slots use the same disabled look as the else branch.
            slot.status == "booked" -> {
                tv.setBackgroundResource(R.drawable.bg_companion_schedule_slot_disabled)
                tv.setTextColor(Color.parseColor("#6B7280"))
            }
            else -> {
                tv.setBackgroundResource(R.drawable.bg_companion_schedule_slot_disabled)
                tv.setTextColor(Color.parseColor("#6B7280"))
            }
        }
    }

    private fun confirmBook(date: String, slot: CompanionScheduleSlot) {
        // Unlike slotLabel this falls back to the raw period code, not the mapped text.
        val periodLabel = slot.label.ifBlank { slot.period }
        MaterialAlertDialogBuilder(context)
            .setTitle("确认预约")
            .setMessage("预约 $date $periodLabel 将消耗 ${DkBeanAmount.format(bookingDkBeans)} 有币，确认预约？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确认") { _, _ ->
                submitBook(date, slot.period)
            }
            .show()
    }

    private fun submitBook(date: String, period: String) {
        // Repeats the noteId guard because the dialog can outlive a rebind to no note.
        if (noteId <= 0L) return
        api().bookCompanionSlot(CompanionBookBody(noteId, date, period))
            .enqueue(object : Callback<BaseResponse<CompanionBookResultData>> {
                override fun onResponse(
                    call: Call<BaseResponse<CompanionBookResultData>>,
                    response: Response<BaseResponse<CompanionBookResultData>>,
                ) {
                    val body = response.body()
                    // Success needs both a successful HTTP status and body code 10000; anything
                    // else goes to the error branch.
                    if (response.isSuccessful && body?.code == 10000) {
                        val result = body.data
                        // After a booking the friend list cache is refreshed and the schedule
                        // reloaded, so the chip turns into the viewer's booking.
                        CompanionChatHelper.refreshFriendListCache()
                        loadSchedule()
                        showBookSuccessContactDialog(result)
                    } else {
                        val msg = body?.msg ?: "预约失败"
                        val host = findHostActivity()
                        // Only a message that RtcDkBeanConnectGate recognises as insufficient
                        // balance, with an activity found, opens the recharge prompt; other errors
                        // become a toast.
                        if (host != null && RtcDkBeanConnectGate.isInsufficientMessage(msg)) {
                            // Shows the cached balance, or 0 when none is known, then drops the
                            // cache so the next check gets null rather than this old value.
                            RtcDkBeanConnectGate.showInsufficientRecharge(host, dkBeanBalance ?: 0L)
                            dkBeanBalance = null
                        } else {
                            ToastUtils.showToast(context, msg)
                        }
                    }
                }

                // Network failures only show a toast; the schedule is not reloaded.
                override fun onFailure(call: Call<BaseResponse<CompanionBookResultData>>, t: Throwable) {
                    ToastUtils.showToast(context, t.message ?: "网络错误")
                }
            })
    }

    /** 预约成功后询问是否与发帖者联系 */
    private fun showBookSuccessContactDialog(data: CompanionBookResultData?) {
        // Data may be null; without a host account there is no one to chat with, so only a success
        // toast is shown.
        val hostAccount = data?.hostAccount?.trim().orEmpty()
        if (hostAccount.isEmpty()) {
            ToastUtils.showToast(context, "预约成功")
            return
        }
        // Falls back to the account when the nickname is missing or blank.
        val hostDisplay = data?.hostNickname?.trim().orEmpty().ifBlank { hostAccount }
        MaterialAlertDialogBuilder(context)
            .setTitle("预约成功")
            .setMessage("是否立刻与发帖者「$hostDisplay」联系？")
            .setNegativeButton("稍后") { _, _ ->
                ToastUtils.showToast(context, "预约成功")
            }
            .setPositiveButton("立即联系") { _, _ ->
                CompanionChatHelper.openC2CChat(context, hostAccount, hostDisplay)
            }
            .show()
    }

    private fun confirmCancel(slot: CompanionScheduleSlot) {
        // A slot without a positive booking id opens no dialog.
        if (slot.bookingId <= 0L) return
        val input = EditText(context).apply {
            hint = "超过支付1小时需填写取消原因"
            minLines = 2
        }
        MaterialAlertDialogBuilder(context)
            .setTitle("取消预约")
            .setMessage("1小时内取消将自动退还 有币；超过1小时需审核。")
            .setView(input)
            .setNegativeButton("返回", null)
            .setPositiveButton("提交") { _, _ ->
                submitCancel(slot.bookingId, input.text?.toString()?.trim().orEmpty())
            }
            .show()
    }

    /**
     * Uses the same success rule as submitBook, code 10000 on a successful response, and reloads
     * the schedule only then.
     */
    private fun submitCancel(bookingId: Long, reason: String) {
        api().cancelCompanionBooking(CompanionCancelBody(bookingId, reason))
            .enqueue(object : Callback<BaseResponse<Map<String, Any?>>> {
                override fun onResponse(call: Call<BaseResponse<Map<String, Any?>>>, response: Response<BaseResponse<Map<String, Any?>>>) {
                    val body = response.body()
                    if (response.isSuccessful && body?.code == 10000) {
                        ToastUtils.showToast(context, "已提交取消")
                        loadSchedule()
                    } else {
                        ToastUtils.showToast(context, body?.msg ?: "取消失败")
                    }
                }

                override fun onFailure(call: Call<BaseResponse<Map<String, Any?>>>, t: Throwable) {
                    ToastUtils.showToast(context, t.message ?: "网络错误")
                }
            })
    }
}
