/*
 * Shows a red-envelope bubble in a live room and drives the claim dialogs from a server status
 * code. attach builds the bubble once and keeps its labels. refresh (a network fetch) and
 * applyEvent both replace the shared info object and then go through changeStatus, which redraws
 * the bubble; for the preview status it also starts a countdown that calls refresh when it ends.
 * Taps go through onTapped, which requires isFollow before any claim, then opens the preview, open
 * or detail dialog; the open dialog calls the receive endpoint, shows the result and refreshes.
 * stop cancels only the countdown.
 */
package com.quasatro.youbo.legacy

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.toColorInt
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.quasatro.youbo.R
import com.quasatro.youbo.RedBagRecordActivity
import com.quasatro.youbo.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/** 直播间红包气泡 + 拆包单。
 *
 * 状态（envelope_status）：1预告 2待领取 3已领取 4已抢光 0已结束 5无红包（隐藏气泡）。
 * 无红包时整个气泡直接不显示（也就不要求用户关注）；只有预告/待领取时才要用户关注主播才能参与。
 */
class LiveRedBag(
    private val act: AppCompatActivity,
    private val streamId: String,
    private val isFollow: () -> Boolean,
) {
    /**
     * Null until attach runs; changeStatus returns early while it is null, so statuses that arrive
     * earlier are stored but not drawn.
     */
    private var entry: LinearLayout? = null
    private var moneyLabel: TextView? = null
    private var timeLabel: TextView? = null
    private var closeLabel: TextView? = null  // ✕：隐藏气泡

    /**
     * Latest envelope JSON, replaced whole by refresh and applyEvent; every dialog reads id, note,
     * anchor_name and denomination from it at the moment it is built.
     */
    private var info: JSONObject = JSONObject()
    /**
     * Starts at 5 (no envelope), so taps do nothing until a status arrives.
     */
    private var status = 5
    /**
     * At most one countdown runs; it is cancelled on every changeStatus and on stop.
     */
    private var countJob: Job? = null
    /**
     * Rounds half up, e.g. density 2.75: dp(8) = 8*2.75+0.5 = 22.5 → 22, dp(14) = 39.0 → 39.
     */
    private fun dp(v: Int) = (v * act.resources.displayMetrics.density + 0.5f).toInt()

    fun attach(root: ViewGroup) {
        val view = LinearLayout(act).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // Hidden until changeStatus sets a visible status.
            visibility = View.GONE
            setPadding(dp(8), dp(4), dp(8), dp(4))
            background = GradientDrawable().apply {
                cornerRadius = dp(14).toFloat()
                setColor("#E64A3B".toColorInt())
            }
        }
        val icon = ImageView(act).apply { setImageResource(R.drawable.red_bag_default) }
        view.addView(icon, LinearLayout.LayoutParams(dp(16), dp(16)).apply { rightMargin = dp(4) })
        moneyLabel = TextView(act).apply { textSize = 12f; setTextColor(Color.WHITE); text = "红包" }
        view.addView(moneyLabel)
        timeLabel = TextView(act).apply { textSize = 11f; setTextColor("#FFE0A3".toColorInt()); setPadding(dp(6), 0, 0, 0) }
        view.addView(timeLabel)
        closeLabel = TextView(act).apply {
            text = "✕"; textSize = 11f; setTextColor("#FFC9C2".toColorInt()); setPadding(dp(8), 0, 0, 0)
            // Only changes local state to 5 with no server call, so the next refresh or event can
            // show the bubble again.
            setOnClickListener { changeStatus(5) }
        }
        view.addView(closeLabel)
        view.setOnClickListener { onTapped() }
        entry = view
        root.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.END or Gravity.TOP; topMargin = dp(120); rightMargin = dp(10)
        })
    }

    /** 重拉最新红包信息；popIfClaimable 时按状态弹出对应弹窗。 */
    fun refresh(popIfClaimable: Boolean = false) {
        act.lifecycleScope.launch {
            // Any fetch failure becomes an empty object, whose missing envelope_status falls back
            // to 5 and hides the bubble.
            val v = withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.redBagInfo(streamId) }.getOrElse { JSONObject() } }
            info = v
            changeStatus(v.optInt("envelope_status", 5))
            // Runs after changeStatus, so pop sees the freshly fetched status.
            if (popIfClaimable) pop()
        }
    }

    /** 收到红包事件：直接使用 envelope 对象。 */
    fun applyEvent(envelope: JSONObject?) {
        // An event with no envelope fields falls back to a full refetch.
        if (envelope == null || envelope.length() == 0) {
            // 没带 envelope，重拉一次
            refresh()
            return
        }
        // Replaces info wholesale, so fields the event omits are no longer available to the
        // dialogs.
        info = envelope
        changeStatus(envelope.optInt("envelope_status", 5))
    }

    fun stop() {
        countJob?.cancel()
    }

    private fun changeStatus(s: Int) {
        status = s
        // Stops the previous timer so it cannot overwrite the label or trigger a refresh after the
        // status has changed.
        countJob?.cancel()
        val e = entry ?: return
        // For example, denomination "8.88" shows as "8.88元".
        moneyLabel?.text = "${info.optString("denomination").ifBlank { "红包" }}元"
        // Resets label, close mark and alpha so nothing from the previous status carries over;
        // statuses outside 0–5 keep the bubble visible with an empty time label.
        timeLabel?.text = ""
        closeLabel?.visibility = View.GONE
        e.visibility = View.VISIBLE
        e.alpha = 1f
        when (s) {
            5 -> e.visibility = View.GONE  // 无红包
            0 -> {
                closeLabel?.visibility = View.VISIBLE
                timeLabel?.text = "已结束"; e.alpha = 0.7f
            }
            3 -> { closeLabel?.visibility = View.VISIBLE; timeLabel?.text = "已领取" }
            4 -> { closeLabel?.visibility = View.VISIBLE; timeLabel?.text = "已抢光"; e.alpha = 0.7f }
            2 -> {
                timeLabel?.text = "待领取"
                // is_invite == 1 replaces the 待领取 text.
                if (info.optInt("is_invite", 0) == 1) timeLabel?.text = "可领取"
            }
            1 -> {
                // preview_time is read as seconds remaining; when missing it is 0, so 00:00 shows
                // for about a second before refresh.
                countdown(info.optLong("preview_time")) { refresh() }
            }
        }
    }

    private fun countdown(seconds: Long, onEnd: () -> Unit) {
        countJob?.cancel()
        countJob = act.lifecycleScope.launch {
            var t = seconds
            // Inclusive of 0, so 65 gives 01:05 … 00:00, which is 66 ticks (about 66 s) before
            // onEnd; a negative value skips the loop and refreshes at once.
            while (t >= 0) {
                val m = t / 60; val s = t % 60
                timeLabel?.text = "%02d:%02d".format(m, s)
                delay(1000); t--
            }
            // If the server still reports 1, changeStatus starts a new countdown, so the preview
            // keeps polling.
            onEnd()
        }
    }

    private fun onTapped() {
        when (status) {
            // Ended, claimed and sold-out bubbles open the record without the follow check.
            0, 3, 4 -> {
                showDetail()
                return
            }
        }
        // Status 5 and unknown codes ignore the tap.
        if (status != 1 && status != 2) return
        if (!isFollow()) {
            // The positive button only clicks the activity's follow button; the user has to tap
            // the bubble again to claim.
            AlertDialog.Builder(act).setTitle("温馨提示").setMessage("红包活动仅限主播粉丝参与哦～")
                .setNegativeButton("暂不参与", null)
                .setPositiveButton("关注并抢红包") { _, _ ->
                    act.findViewById<View>(R.id.btnLiveFollow)?.performClick()
                }
                .show()
            return
        }
        // Reached only for a follower with status 1 or 2.
        when (status) {
            1 -> showInviteSheet()
            else -> showOpenSheet()
        }
    }

    private fun pop() {
        when (status) {
            // Status 1 always shows the preview notice; other statuses except 2 show nothing.
            1 ->
                if (info.optInt("is_invite", 0) == 1 || status == 1) showInviteSheet()
            // A non-follower goes through onTapped, which shows the follow prompt.
            2 ->
                if (isFollow()) showOpenSheet() else onTapped()
        }
    }

    private fun showInviteSheet() {
        // Informational only; nothing here lets the user claim.
        AlertDialog.Builder(act).setTitle("红包预告")
            .setMessage("${info.optString("note")}\n红包将在开抢后显示「待领取」")
            .setPositiveButton("知道啦", null).show()
    }

    /** 拆包单：圆头像 + 名字 + 文案 + 「開」圆按钮。 */
    private fun showOpenSheet() {
        val v = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER
            setPadding(dp(20), dp(24), dp(20), dp(24))
        }
        val head = ImageView(act).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        // Loads the anchor avatar through the LegacyImage proxy and clips it to a circle.
        Glide.with(head).load(LegacyImage.proxied(info.optString("anchor_head"))).circleCrop().into(head)
        v.addView(head, LinearLayout.LayoutParams(dp(48), dp(48)))
        v.addView(TextView(act).apply {
            text = "${info.optString("anchor_name").ifBlank { "主播" }}的红包"
            textSize = 15f; setTextColor("#111111".toColorInt()); gravity = Gravity.CENTER
            setPadding(0, dp(8), 0, 0)
        })
        v.addView(TextView(act).apply {
            text = info.optString("note"); textSize = 13f; setTextColor("#666666".toColorInt())
            gravity = Gravity.CENTER; setPadding(0, dp(6), 0, 0)
        })
        // 「開」按钮
        val openBtn = TextView(act).apply {
            text = "開"; textSize = 30f; setTextColor(Color.WHITE); gravity = Gravity.CENTER
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor("#E64A3B".toColorInt()) }
            isClickable = true
        }
        v.addView(openBtn, LinearLayout.LayoutParams(dp(76), dp(76)).apply { topMargin = dp(14) })
        // Created before the click handler so the coroutine can dismiss it.
        val dialog = AlertDialog.Builder(act).setView(v).setCancelable(true).create()
        openBtn.setOnClickListener {
            // Disabled on the first tap so one open dialog sends only one receive request.
            openBtn.isEnabled = false; openBtn.text = "…"
            act.lifecycleScope.launch {
                val res = withContext(Dispatchers.IO) {
                    // info is read when the request runs, so the id comes from whatever envelope
                    // is current at that moment.
                    runCatching { LegacyLiveClient.redBagReceive(info.optString("id")) }
                }
                // Dismissed whether the request succeeded or not.
                dialog.dismiss()
                // On failure the exception message is toasted, or a generic message if it has
                // none.
                res.onSuccess { showResult(it) }.onFailure { ToastUtils.showToast(act, it.message ?: "红包领取失败") }
                // Refetches so the bubble moves to its post-claim status.
                refresh()
            }
        }
        dialog.show()
    }

    private fun showResult(bean: JSONObject) {
        // Result status 0 shows the amount won, e.g. receive_money "1.23" → "1.23元"; 1 means sold
        // out; any other code means ended.
        val s = when (bean.optInt("status", 0)) {
            0 -> "${bean.optString("receive_money")}元"
            1 -> "红包已抢光"
            else -> "红包已结束"
        }
        // From the result dialog the user can open the claim record through showDetail.
        AlertDialog.Builder(act)
            .setTitle(info.optString("note"))
            .setMessage("${info.optString("anchor_name").ifBlank { "主播" }}的红包\n$s")
            .setNegativeButton("知道啦", null)
            .setPositiveButton("查看领取详情") { _, _ -> showDetail() }
            .show()
    }

    /** 拆包记录：envelope_info 状态 + 领取列表。 */
    private fun showDetail() {
        act.lifecycleScope.launch {
            // A failed fetch yields an empty object, so the dialog still shows, with zero counts
            // and the empty-list text.
            val data = withContext(Dispatchers.IO) {
                runCatching { LegacyLiveClient.redBagReceiveList(info.optString("id"), "") }
                    .getOrElse { JSONObject() }
            }
            val layout = LinearLayout(act).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(16), dp(12), dp(16), dp(8)) }
            val envInfo = data.optJSONObject("envelope_info") ?: JSONObject()
            // Uses the cached info status rather than the fetched data; any status other than 0 or
            // 4 shows the user's own amount from envelope_info.
            val stateText = when (info.optInt("envelope_status", 0)) {
                0 -> "红包已结束"
                4 -> "红包已抢光"
                else -> "${envInfo.optString("receive_money")}元"
            }
            layout.addView(TextView(act).apply {
                text = stateText; textSize = 22f; setTextColor("#E64A3B".toColorInt()); gravity = Gravity.CENTER
            })
            // Received count over the total, e.g. receive_amount 3 and amount 10 → "已领取3/10个".
            layout.addView(TextView(act).apply {
                text = "已领取${envInfo.optInt("receive_amount", 0)}/${info.optInt("amount", 0)}个 " +
                    "共${envInfo.optString("receive_denomination")}/${info.optString("denomination")}元"
                textSize = 12f; setTextColor("#999999".toColorInt()); gravity = Gravity.CENTER
                setPadding(0, dp(4), 0, dp(8))
            })
            val list = data.optJSONArray("receive_list") ?: JSONArray()
            // Placeholder shown only when nobody has claimed yet.
            if (list.length() == 0) {
                layout.addView(TextView(act).apply {
                    text = "还没有人领取"; textSize = 13f; setTextColor("#999999".toColorInt()); gravity = Gravity.CENTER
                    setPadding(0, dp(20), 0, dp(20))
                })
            }
            for (i in 0 until list.length()) {
                // Entries that are not objects are skipped.
                val o = list.optJSONObject(i) ?: continue
                val row = LinearLayout(act).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL; setPadding(0, dp(6), 0, dp(6)) }
                val head = ImageView(act)
                Glide.with(head).load(LegacyImage.proxied(o.optString("headimg"))).circleCrop().into(head)
                row.addView(head, LinearLayout.LayoutParams(dp(28), dp(28)))
                // Weight 1 with zero width lets the name fill the row, which pushes the amount to
                // the right edge.
                row.addView(TextView(act).apply {
                    text = o.optString("nickname").ifBlank { "用户" }; textSize = 13f; setTextColor("#333333".toColorInt())
                    setPadding(dp(8), 0, 0, 0)
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                row.addView(TextView(act).apply { text = "${o.optString("receive_money")}元"; textSize = 13f; setTextColor("#E64A3B".toColorInt()) })
                layout.addView(row)
            }
            // Built only after the fetch completes; the neutral button opens the user's own
            // envelope history.
            AlertDialog.Builder(act)
                .setTitle("${info.optString("anchor_name").ifBlank { "主播" }}的红包")
                .setView(ScrollView(act).apply { addView(layout) })
                .setNeutralButton("我的红包记录") { _, _ -> RedBagRecordActivity.start(act) }
                .setPositiveButton("知道啦", null)
                .show()
        }
    }
}
