/*
 * Shows one fortune bag, identified by a bag number from the launching intent. It draws the header
 * first from a chat message payload when one was passed, then from the server detail endpoint,
 * which is polled every few seconds while the screen is resumed. Each detail result is stored in
 * `detail` and passed through bindDetail, which fills the header, summary and claimer list, sets
 * the claim and thanks buttons, and publishes the status to FortuneBagStatusStore and as the
 * activity result. Claiming and thanking share the actionInFlight flag, so only one of them runs
 * at a time, and each success rebinds from the bag the server returns. Display names fall back
 * through several local sources, then a per-screen cache filled by user-info lookups, and each
 * lookup that finds a name triggers a rebind.
 */
package com.quasatro.youbo.ui.fortunebag

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

import com.quasatro.youbo.R
import com.quasatro.youbo.api.FortuneBagApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.fortunebag.FortuneBagMessagePayload
import com.quasatro.youbo.fortunebag.FortuneBagStatusStore
import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.network.FortuneBagClaimData
import com.quasatro.youbo.network.FortuneBagClaimReq
import com.quasatro.youbo.network.FortuneBagClaimedItem
import com.quasatro.youbo.network.FortuneBagDetailData
import com.quasatro.youbo.network.FortuneBagThanksData
import com.quasatro.youbo.network.FortuneBagThanksReq
import com.quasatro.youbo.network.FortuneBagTimeParser
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.ui.view.ConfettiView
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FortuneBagDetailActivity : AppCompatActivity() {
    /**
     * One row of the claimer list. Real claims and the refund row are both reduced to this shape,
     * so a single inflation loop handles them alike. luckTag is null when no tag should be shown.
     */
    private data class ClaimerRow(
        val name: String,
        val thanks: String,
        val time: String,
        val amount: String,
        val amountColor: Int,
        val faceUrl: String,
        val luckTag: String?
    )

    /**
     * Trimmed bag number from the intent. onCreate closes the screen when it is blank, and the
     * claim and thanks paths also refuse to run on a blank value.
     */
    private var bagNo = ""
    /**
     * Last bag data bound from the server. Name lookups rebind from it, and a claim response
     * without a bag falls back to it.
     */
    private var detail: FortuneBagDetailData? = null
    /**
     * Set while a claim or thanks request is outstanding. It blocks starting another action and
     * keeps both buttons disabled when a poll rebinds them in the meantime.
     */
    private var actionInFlight = false
    /**
     * Used only from bind code, and Retrofit callbacks on Android run on the main thread, so this
     * single formatter is never used concurrently.
     */
    private val timeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    /**
     * Names found by user-info lookups, keyed by trimmed account. resolveDisplayName checks this
     * cache last, before the generic placeholder.
     */
    private val remoteNameCache = ConcurrentHashMap<String, String>()
    /**
     * Accounts with a lookup in progress. A false result from add stops a second request for the
     * same account, and both callbacks remove the entry so a later bind can retry.
     */
    private val remoteNameFetching = ConcurrentHashMap.newKeySet<String>()
    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Polls the detail silently and then reposts itself, so one posted instance keeps a 3-second
     * loop running until it is removed. The finishing check ends the loop if it fires during
     * teardown.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            if (isFinishing || isDestroyed) return
            loadDetail(silent = true)
            refreshHandler.postDelayed(this, REFRESH_INTERVAL_MS)
        }
    }

    /**
     * Built on first use from the shared Retrofit instance, like userApi below.
     */
    private val fortuneBagApi by lazy { RetrofitClient.instance.create(FortuneBagApi::class.java) }
    private val userApi by lazy { RetrofitClient.instance.create(UserApi::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fortune_bag_detail)

        val toolbar = findViewById<Toolbar>(R.id.toolbarFortuneBagDetail)
        toolbar.title = ""
        toolbar.setTitleTextColor(Color.WHITE)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.navigationIcon?.setTint(Color.WHITE)
        toolbar.setNavigationOnClickListener { finish() }

        // With no bag number there is nothing to load, so the screen closes at once.
        bagNo = intent.getStringExtra(EXTRA_BAG_NO).orEmpty().trim()
        if (bagNo.isBlank()) {
            finish()
            return
        }

        findViewById<TextView>(R.id.btnFortuneBagClaim).setOnClickListener { claimFortuneBag() }
        findViewById<TextView>(R.id.btnFortuneBagThanks).setOnClickListener { showThanksDialog() }

        // When the opener passed the chat message data, the header is filled from it right away,
        // so the screen is not blank while the detail request runs. The server bind later
        // overwrites the same views.
        val messagePayload = FortuneBagMessagePayload.fromMessage(
            intent.getStringExtra(EXTRA_MESSAGE_DATA),
            intent.getStringExtra(EXTRA_MESSAGE_EXTENSION)
        )
        if (messagePayload != null) {
            bindFromPayload(messagePayload)
        }

        // Not silent, so a failed first load shows a toast. The polling loop passes silent = true
        // instead.
        loadDetail()
    }

    /**
     * Fills only the header: blessing, sender line, type tag and avatar. No face URL is passed
     * here, so the avatar can only come from the current user or the local friend list.
     */
    private fun bindFromPayload(payload: FortuneBagMessagePayload) {
        // A blank blessing falls back to a fixed default greeting.
        findViewById<TextView>(R.id.tvFortuneBagBlessing).text =
            payload.blessing.ifBlank { "恭喜发财，大吉大利" }
        val displayName = resolveDisplayName(payload.senderAccount, payload.senderName)
        findViewById<TextView>(R.id.tvFortuneBagSenderName).text = "${displayName}发出的红包"
        val tagView = findViewById<TextView>(R.id.tvFortuneBagLuckyTag)
        // The bag type picks the tag. lucky and exclusive each show a one-character tag, and any
        // other value hides it.
        when (payload.bagType) {
            "lucky" -> {
                tagView.visibility = View.VISIBLE
                tagView.text = "拼"
            }
            "exclusive" -> {
                tagView.visibility = View.VISIBLE
                tagView.text = "专"
            }
            else -> tagView.visibility = View.GONE
        }
        bindPersonAvatar(
            findViewById(R.id.ivFortuneBagSenderAvatar),
            resolveFaceUrl(payload.senderAccount, "")
        )
    }

    /**
     * Fetches the bag by bagNo. A response counts as success only with HTTP success, a body, and
     * body code 10000; the data is then stored and bound. With silent set, failures are dropped
     * without a toast, which keeps the polling loop quiet.
     */
    private fun loadDetail(silent: Boolean = false) {
        fortuneBagApi.getFortuneBagDetail(bagNo).enqueue(object : Callback<BaseResponse<FortuneBagDetailData>> {
            override fun onResponse(
                call: Call<BaseResponse<FortuneBagDetailData>>,
                response: Response<BaseResponse<FortuneBagDetailData>>
            ) {
                // The reply may arrive after the activity began closing. Views and toasts are then
                // left alone.
                if (isFinishing || isDestroyed) return
                val body = response.body()
                // The server's message is preferred in the toast. Otherwise a generic load-failure
                // text is shown.
                if (!response.isSuccessful || body == null || body.code != 10000) {
                    if (!silent) {
                        ToastUtils.showToast(
                            this@FortuneBagDetailActivity,
                            body?.msg ?: "加载红包详情失败",
                            Toast.LENGTH_SHORT
                        )
                    }
                    return
                }
                detail = body.data
                bindDetail(body.data)
            }

            override fun onFailure(call: Call<BaseResponse<FortuneBagDetailData>>, t: Throwable) {
                if (isFinishing || isDestroyed) return
                if (!silent) {
                    ToastUtils.showToast(
                        this@FortuneBagDetailActivity,
                        t.message ?: "加载红包详情失败",
                        Toast.LENGTH_SHORT
                    )
                }
            }
        })
    }

    /**
     * Removing first keeps at most one pending runnable, even if onResume runs twice. The first
     * poll waits one full interval, because onCreate has already loaded.
     */
    override fun onResume() {
        super.onResume()
        refreshHandler.removeCallbacks(refreshRunnable)
        refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS)
    }

    /**
     * Polling stops whenever the screen leaves the foreground.
     */
    override fun onPause() {
        refreshHandler.removeCallbacks(refreshRunnable)
        super.onPause()
    }

    override fun onDestroy() {
        // Repeated here so that no runnable stays queued on the main looper after the activity is
        // gone.
        refreshHandler.removeCallbacks(refreshRunnable)
        super.onDestroy()
    }

    /**
     * Redraws the whole screen from one detail object. It runs on every poll, claim, thanks and
     * name lookup, so it must give the same result when repeated. A null argument leaves the
     * screen unchanged.
     */
    private fun bindDetail(data: FortuneBagDetailData?) {
        if (data == null) return

        findViewById<TextView>(R.id.tvFortuneBagBlessing).text =
            data.blessing.ifBlank { "恭喜发财，大吉大利" }

        val senderDisplayName = resolveDisplayName(data.senderAccount, data.senderName)
        findViewById<TextView>(R.id.tvFortuneBagSenderName).text = "${senderDisplayName}发出的红包"

        val tagView = findViewById<TextView>(R.id.tvFortuneBagLuckyTag)
        when (data.bagType) {
            "lucky" -> {
                tagView.visibility = View.VISIBLE
                tagView.text = "拼"
            }
            "exclusive" -> {
                tagView.visibility = View.VISIBLE
                tagView.text = "专"
            }
            else -> tagView.visibility = View.GONE
        }
        // Unlike bindFromPayload, the server's sender face URL is tried first.
        bindPersonAvatar(
            findViewById(R.id.ivFortuneBagSenderAvatar),
            resolveFaceUrl(data.senderAccount, data.senderFaceUrl)
        )

        val myAmountView = findViewById<TextView>(R.id.tvFortuneBagMyAmount)
        val amountHintView = findViewById<TextView>(R.id.tvFortuneBagAmountHint)
        // The user's own amount shows only when the bag reports a claim and the amount text is
        // non-blank. Otherwise the amount and its hint are hidden and the text is cleared, so an
        // older value does not linger after a rebind.
        if (data.hasClaimed && data.myAmount.isNotBlank()) {
            myAmountView.visibility = View.VISIBLE
            amountHintView.visibility = View.VISIBLE
            myAmountView.text = makeAmountSpannable(data.myAmount)
            myAmountView.setTextColor(0xFFCFAE70.toInt())
        } else {
            myAmountView.visibility = View.GONE
            amountHintView.visibility = View.GONE
            myAmountView.text = ""
        }

        // A claimedCount of zero or less falls back to the length of the claimed list.
        val claimedCount = if (data.claimedCount > 0) data.claimedCount else data.claimedList.size
        // Without a server value, the claimed amount is total minus remain, each read up to its
        // first space. For example, "10.00 x" and "3.50" give 6.50. An unparsable part counts as
        // 0, and a negative difference is clamped to 0.00.
        val claimedAmount = data.claimedAmount.ifBlank {
            if (data.totalAmount.isBlank() || data.remainAmount.isBlank()) {
                "0.00"
            } else {
                val total = data.totalAmount.substringBefore(" ").ifBlank { data.totalAmount }.toDoubleOrNull() ?: 0.0
                val remain = data.remainAmount.substringBefore(" ").ifBlank { data.remainAmount }.toDoubleOrNull() ?: 0.0
                (total - remain).coerceAtLeast(0.0).let { String.format(Locale.getDefault(), "%.2f", it) }
            }
        }
        // The first line shows claimed over total amount, the second claimed over packet count. A
        // refund line is added only when some packets were refunded.
        val summaryLines = mutableListOf(
            "共$claimedAmount/${data.totalAmount.ifBlank { "0.00" }} 有币",
            "已领取$claimedCount/${data.packetCount}个"
        )
        if (data.refundedCount > 0) {
            summaryLines.add("已退回${data.refundedCount}个")
        }
        findViewById<TextView>(R.id.tvFortuneBagSummary).text = summaryLines.joinToString("\n")

        bindClaimers(data, data.claimedList)
        updateClaimButton(data)

        // Runs after all views are bound. Any name that a lookup later finds causes another
        // bindDetail with the stored detail.
        ensureRemoteNames(data.senderAccount)
        data.claimedList.forEach { claim -> ensureRemoteNames(claim.claimerAccount) }
    }

    /**
     * Rebuilds the claimer list from scratch on each bind. Claims come first, sorted by claim
     * time, then a refund row for the sender when packets were refunded, with a divider between
     * rows. The empty text shows only when there are neither claims nor refunds.
     */
    private fun bindClaimers(data: FortuneBagDetailData, list: List<FortuneBagClaimedItem>) {
        val container = findViewById<LinearLayout>(R.id.layoutFortuneBagClaimers)
        val emptyView = findViewById<TextView>(R.id.tvFortuneBagEmptyClaimers)
        container.removeAllViews()
        if (list.isEmpty() && data.refundedCount <= 0) {
            emptyView.visibility = View.VISIBLE
            return
        }
        emptyView.visibility = View.GONE

        // sortedBy is stable, so claims with equal parsed times keep the server's order.
        val sortedDisplay = list.sortedBy { FortuneBagTimeParser.parseMillis(it.claimedAt) }
        val inflater = LayoutInflater.from(this)
        val maxCents = sortedDisplay.maxOfOrNull { it.amountCents } ?: 0L
        val minCents = sortedDisplay.minOfOrNull { it.amountCents } ?: 0L
        // Luck tags need at least two claims with different amounts. For example, cents of 120, 50
        // and 50 tag the 120 as best and both 50s as lowest, while 100 and 100 tag nobody.
        val showLuckTags = sortedDisplay.size >= 2 && maxCents > minCents
        val rows = mutableListOf<ClaimerRow>()

        sortedDisplay.forEach { claim ->
            rows.add(
                ClaimerRow(
                    name = resolveDisplayName(claim.claimerAccount, claim.claimerName),
                    thanks = claim.thanksMessage.trim(),
                    time = formatMillis(FortuneBagTimeParser.parseMillis(claim.claimedAt)),
                    amount = "${claim.amount} 有币",
                    amountColor = Color.parseColor("#333333"),
                    faceUrl = resolveFaceUrl(claim.claimerAccount, claim.claimerFaceUrl),
                    luckTag = when {
                        !showLuckTags -> null
                        // Checked before the minimum, so a claim equal to both can only get the
                        // best tag. That case is ruled out anyway, because showLuckTags needs
                        // maxCents > minCents.
                        claim.amountCents == maxCents -> "👑手气最佳"
                        claim.amountCents == minCents -> "😭沾沾财气"
                        else -> null
                    }
                )
            )
        }

        // The refund row uses the sender's name and avatar, a grey amount, and never gets a luck
        // tag.
        if (data.refundedCount > 0) {
            rows.add(
                ClaimerRow(
                    name = "退回给 ${resolveDisplayName(data.senderAccount, data.senderName)}",
                    thanks = "",
                    time = formatMillis(FortuneBagTimeParser.parseMillis(data.refundedAt)),
                    amount = "退回 ${data.refundedAmount} 有币",
                    amountColor = Color.parseColor("#999999"),
                    faceUrl = resolveFaceUrl(data.senderAccount, data.senderFaceUrl),
                    luckTag = null
                )
            )
        }

        rows.forEachIndexed { index, claim ->
            val itemView = inflater.inflate(R.layout.item_fortune_bag_claimer, container, false)
            itemView.findViewById<TextView>(R.id.tvFortuneBagClaimerName).text = claim.name

            val luckTagView = itemView.findViewById<TextView>(R.id.tvFortuneBagClaimerLuckTag)
            if (claim.luckTag != null) {
                luckTagView.visibility = View.VISIBLE
                luckTagView.text = claim.luckTag
            } else {
                luckTagView.visibility = View.GONE
            }

            val thanksView = itemView.findViewById<TextView>(R.id.tvFortuneBagClaimerThanks)
            if (claim.thanks.isNotEmpty()) {
                thanksView.visibility = View.VISIBLE
                thanksView.text = claim.thanks
            } else {
                thanksView.visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.tvFortuneBagClaimerTime).text = claim.time
            val amountView = itemView.findViewById<TextView>(R.id.tvFortuneBagClaimerAmount)
            amountView.text = claim.amount
            amountView.setTextColor(claim.amountColor)
            bindPersonAvatar(itemView.findViewById(R.id.ivFortuneBagClaimerAvatar), claim.faceUrl)
            container.addView(itemView)
            // Dividers go only between rows, never after the last one.
            if (index < rows.lastIndex) {
                val divider = View(this)
                // The 0.5dp height is converted to pixels and kept at least 1px. At density 1.0 it
                // would otherwise round down to 0 and vanish.
                val dividerW = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (0.5f * resources.displayMetrics.density).toInt().coerceAtLeast(1)
                )
                // The start inset of 66dp and the end inset of 16dp are converted to pixels with
                // the screen density.
                dividerW.marginStart = (66f * resources.displayMetrics.density).toInt()
                dividerW.marginEnd = (16f * resources.displayMetrics.density).toInt()
                divider.layoutParams = dividerW
                divider.setBackgroundColor(Color.parseColor("#F0F0F0"))
                container.addView(divider)
            }
        }
    }

    /**
     * Visibility follows canClaim. Enabled state also requires no action in flight, so a poll
     * during a claim does not turn the button back on. Because every bind ends here, the thanks
     * button and the published status are refreshed on each bind too.
     */
    private fun updateClaimButton(data: FortuneBagDetailData) {
        val claimBtn = findViewById<TextView>(R.id.btnFortuneBagClaim)
        claimBtn.visibility = if (data.canClaim) View.VISIBLE else View.GONE
        claimBtn.isEnabled = data.canClaim && !actionInFlight
        // Lucky bags get their own button label. Every other type gets the default label.
        claimBtn.text = when (data.bagType) {
            "lucky" -> "开红包"
            else -> "领取红包"
        }

        updateThanksButton(data)
        publishStatusResult(data)
    }

    private fun updateThanksButton(data: FortuneBagDetailData) {
        val thanksBtn = findViewById<TextView>(R.id.btnFortuneBagThanks)
        // Thanks is offered when the server allows it. It is also offered when the user has
        // claimed but has no thanks message yet, even if canThanks is false.
        val visible = data.canThanks || (data.hasClaimed && data.myThanksMessage.isBlank())
        thanksBtn.visibility = if (visible) View.VISIBLE else View.GONE
        thanksBtn.isEnabled = visible && !actionInFlight
    }

    /**
     * Opens a custom dialog prefilled with the first preset. Cancel only closes it; confirm closes
     * it and submits.
     */
    private fun showThanksDialog() {
        if (actionInFlight || bagNo.isBlank()) return
        val presets = listOf(
            "谢谢老板! 恭喜发财!",
            "感谢厚礼，福气满满!",
            "多谢老板，大吉大利!",
            "谢谢红包，开心一整年!",
            "承蒙厚赠，财源广进!"
        )
        val defaultPreset = presets.first()

        val dialogView = layoutInflater.inflate(R.layout.dialog_fortune_bag_thanks, null)
        val editText = dialogView.findViewById<EditText>(R.id.etFortuneThanks)
        val diceBtn = dialogView.findViewById<ImageView>(R.id.btnFortuneThanksDice)
        val cancelBtn = dialogView.findViewById<TextView>(R.id.btnFortuneThanksCancel)
        val confirmBtn = dialogView.findViewById<TextView>(R.id.btnFortuneThanksConfirm)

        // Caps the input at 100 characters.
        editText.filters = arrayOf(InputFilter.LengthFilter(100))
        editText.setText(defaultPreset)
        // Puts the caret after the prefilled text.
        editText.setSelection(editText.text?.length ?: 0)

        // Picks a random preset that differs from the current text. The retry loop stops after 8
        // tries, so it always ends; after 8 misses it may keep the same text.
        diceBtn.setOnClickListener {
            val current = editText.text?.toString().orEmpty().trim()
            var nextText = presets.random()
            if (presets.size > 1) {
                var tries = 0
                while (nextText == current && tries < 8) {
                    nextText = presets.random()
                    tries += 1
                }
            }
            editText.setText(nextText)
            editText.setSelection(nextText.length)
        }

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()
        // Clears the window background, so only the inflated layout's own background shows.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        cancelBtn.setOnClickListener { dialog.dismiss() }
        confirmBtn.setOnClickListener {
            val input = editText.text?.toString().orEmpty().trim()
            // Blank input falls back to the first preset, so a confirm always sends non-empty
            // text.
            val content = if (input.isNotBlank()) input else defaultPreset
            dialog.dismiss()
            submitThanks(content)
        }

        dialog.show()
        // Sized after show(), at 88% of screen width with wrapped height.
        dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.88f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Sends thanks for bagNo. On success, it binds the bag from the response, or reloads when
     * there is none. The thanks button is re-enabled only on failure; on success, bindDetail
     * decides its state.
     */
    private fun submitThanks(content: String) {
        if (actionInFlight || bagNo.isBlank()) return
        actionInFlight = true
        findViewById<TextView>(R.id.btnFortuneBagThanks).isEnabled = false

        fortuneBagApi.thanksFortuneBag(FortuneBagThanksReq(bagNo, content)).enqueue(object : Callback<BaseResponse<FortuneBagThanksData>> {
            override fun onResponse(call: Call<BaseResponse<FortuneBagThanksData>>, response: Response<BaseResponse<FortuneBagThanksData>>) {
                // Cleared before the finishing check, so the flag never stays set, even if the
                // reply arrives during teardown.
                actionInFlight = false
                if (isFinishing || isDestroyed) return
                val body = response.body()
                if (!response.isSuccessful || body == null || body.code != 10000) {
                    findViewById<TextView>(R.id.btnFortuneBagThanks).isEnabled = true
                    ToastUtils.showToast(this@FortuneBagDetailActivity, body?.msg ?: "发表失败", Toast.LENGTH_SHORT)
                    return
                }
                val updated = body.data?.bag
                if (updated != null) {
                    detail = updated
                    bindDetail(updated)
                } else {
                    loadDetail()
                }
                ToastUtils.showToast(this@FortuneBagDetailActivity, "感谢已发表", Toast.LENGTH_SHORT)
            }

            override fun onFailure(call: Call<BaseResponse<FortuneBagThanksData>>, t: Throwable) {
                actionInFlight = false
                if (isFinishing || isDestroyed) return
                findViewById<TextView>(R.id.btnFortuneBagThanks).isEnabled = true
                ToastUtils.showToast(this@FortuneBagDetailActivity, t.message ?: "网络错误", Toast.LENGTH_SHORT)
            }
        })
    }

    /**
     * Records the latest status for the originating chat message, keyed by its client message id
     * when the opener supplied one. It then sets RESULT_OK with the same fields, so the caller
     * gets the state from the most recent bind even if the user just backs out.
     */
    private fun publishStatusResult(data: FortuneBagDetailData) {
        val clientMsgId = intent.getStringExtra(EXTRA_CLIENT_MSG_ID).orEmpty().trim()
        if (clientMsgId.isNotBlank()) {
            FortuneBagStatusStore.put(
                this,
                clientMsgId,
                data.status,
                data.remainCount,
                data.hasClaimed
            )
        }

        val result = Intent().apply {
            putExtra(EXTRA_BAG_NO, data.bagNo)
            putExtra(EXTRA_STATUS, data.status)
            putExtra(EXTRA_STATUS_TEXT, data.statusText)
            putExtra(EXTRA_REMAIN_COUNT, data.remainCount)
            putExtra(EXTRA_HAS_CLAIMED, data.hasClaimed)
            if (clientMsgId.isNotBlank()) {
                putExtra(EXTRA_CLIENT_MSG_ID, clientMsgId)
            }
        }
        setResult(Activity.RESULT_OK, result)
    }

    /**
     * Claims the bag once per tap, using the same guard and flag handling as submitThanks.
     */
    private fun claimFortuneBag() {
        if (actionInFlight || bagNo.isBlank()) return
        actionInFlight = true
        val claimBtn = findViewById<TextView>(R.id.btnFortuneBagClaim)
        claimBtn.isEnabled = false

        fortuneBagApi.claimFortuneBag(FortuneBagClaimReq(bagNo)).enqueue(object : Callback<BaseResponse<FortuneBagClaimData>> {
            override fun onResponse(
                call: Call<BaseResponse<FortuneBagClaimData>>,
                response: Response<BaseResponse<FortuneBagClaimData>>
            ) {
                actionInFlight = false
                if (isFinishing || isDestroyed) return
                val body = response.body()
                if (!response.isSuccessful || body == null || body.code != 10000) {
                    findViewById<TextView>(R.id.btnFortuneBagClaim).isEnabled = true
                    ToastUtils.showToast(
                        this@FortuneBagDetailActivity,
                        body?.msg ?: "领取失败",
                        Toast.LENGTH_SHORT
                    )
                    return
                }
                val claimAmount = body.data?.amount.orEmpty()
                // Confetti plays unless the response explicitly marks the bag as already claimed.
                // A null data or null flag still plays it.
                if (body.data?.alreadyClaimed != true) {
                    findViewById<ConfettiView>(R.id.confettiFortuneBag)
                        .startExplosion()
                }
                // The toast includes the amount when the response gives one.
                if (claimAmount.isNotBlank()) {
                    ToastUtils.showToast(
                        this@FortuneBagDetailActivity,
                        "领取成功，获得 $claimAmount 有币",
                        Toast.LENGTH_LONG
                    )
                } else {
                    ToastUtils.showToast(
                        this@FortuneBagDetailActivity,
                        "领取成功",
                        Toast.LENGTH_SHORT
                    )
                }

                // When the response has no bag, the stored detail is rebound. That reapplies the
                // button states now that actionInFlight is cleared, and the next poll brings fresh
                // data.
                detail = body.data?.bag ?: detail
                bindDetail(body.data?.bag ?: detail)
            }

            override fun onFailure(call: Call<BaseResponse<FortuneBagClaimData>>, t: Throwable) {
                actionInFlight = false
                if (isFinishing || isDestroyed) return
                findViewById<TextView>(R.id.btnFortuneBagClaim).isEnabled = true
                ToastUtils.showToast(this@FortuneBagDetailActivity, t.message ?: "领取失败", Toast.LENGTH_SHORT)
            }
        })
    }

    /**
     * Tries, in order: the friend remark, the API name, the local friend nickname, the current
     * user's own name, and the remotely fetched name, then falls back to the placeholder.
     * ensureRemoteNames compares against this exact placeholder to decide whether to fetch.
     */
    private fun resolveDisplayName(account: String, apiName: String): String {
        val normalizedAccount = account.trim()
        if (normalizedAccount.isNotBlank()) {
            // 备注优先
            val remark = FriendUtils.getRemarkName(normalizedAccount)?.trim().orEmpty()
            if (remark.isNotBlank()) return remark
        }
        val name = apiName.trim()
        if (name.isNotBlank()) return name

        if (normalizedAccount.isNotBlank()) {
            // 本地好友 / 自己
            FriendUtils.findFriendByUserID(normalizedAccount)?.friendUser?.nickname?.trim()?.let { nn ->
                if (nn.isNotBlank()) return nn
            }
            UserManager.getCurrentUser(this)?.let { me ->
                if (me.account?.trim() == normalizedAccount) {
                    val meName = me.username.trim()
                    if (meName.isNotBlank()) return meName
                }
            }
            val cached = remoteNameCache[normalizedAccount]?.trim().orEmpty()
            if (cached.isNotBlank()) return cached
        }
        return "用户"
    }

    /**
     * Trims the accounts, drops blank ones and removes duplicates. Then it starts one user-info
     * request per account that still resolves only to the placeholder and has no request pending.
     */
    private fun ensureRemoteNames(vararg accounts: String) {
        val list = accounts
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
        for (acc in list) {
            if (resolveDisplayName(acc, "") != "用户") continue
            if (!remoteNameFetching.add(acc)) continue
            // This call uses the network package's BaseResponse type, not the model one used by
            // the bag calls.
            userApi.getUserInfo(acc).enqueue(object : Callback<com.quasatro.youbo.network.BaseResponse<GetUserInfoData>> {
                override fun onResponse(
                    call: Call<com.quasatro.youbo.network.BaseResponse<GetUserInfoData>>,
                    response: Response<com.quasatro.youbo.network.BaseResponse<GetUserInfoData>>
                ) {
                    remoteNameFetching.remove(acc)
                    if (isFinishing || isDestroyed) return
                    val data = response.body()?.data ?: return
                    // The first non-empty value among remark name, username and nickname wins. An
                    // account with none of them stays on the placeholder and is looked up again on
                    // a later bind.
                    val name = listOf(data.remarkName, data.username, data.nickname)
                        .map { it.orEmpty().trim() }
                        .firstOrNull { it.isNotEmpty() }
                        .orEmpty()
                    if (name.isBlank()) return
                    remoteNameCache[acc] = name
                    // 已绑定时刷新当前页展示
                    bindDetail(detail)
                }

                override fun onFailure(
                    call: Call<com.quasatro.youbo.network.BaseResponse<GetUserInfoData>>,
                    t: Throwable
                ) {
                    remoteNameFetching.remove(acc)
                }
            })
        }
    }

    /**
     * A non-blank API URL wins. Otherwise the current user's own face is used for their own
     * account, then the local friend's face. An empty result makes bindPersonAvatar show the
     * placeholder.
     */
    private fun resolveFaceUrl(account: String, apiFaceUrl: String): String {
        val api = apiFaceUrl.trim()
        if (api.isNotBlank()) return api
        val acc = account.trim()
        if (acc.isBlank()) return ""
        val me = UserManager.getCurrentUser(this)
        val meAcc = me?.account?.trim()
        if (meAcc == acc) return me?.faceURL?.trim().orEmpty()
        return FriendUtils.findFriendByUserID(acc)?.friendUser?.faceURL?.trim().orEmpty()
    }

    /**
     * Only http and https URLs are loaded through Coil, with 8dp rounded corners and the
     * placeholder shown while loading and on error. Any other value, including an empty one, sets
     * the placeholder directly.
     */
    private fun bindPersonAvatar(view: ImageView, faceUrl: String) {
        val url = faceUrl.trim()

        val radiusPx = 8f * resources.displayMetrics.density
        if (url.isNotBlank() && (url.startsWith("http://") || url.startsWith("https://"))) {
            val imageLoader = Coil.imageLoader(view.context)
            val request = ImageRequest.Builder(view.context)
                .data(url)
                .target(view)
                .transformations(RoundedCornersTransformation(radiusPx))
                .placeholder(R.drawable.bg_avatar_placeholder)
                .error(R.drawable.bg_avatar_placeholder)
                .build()
            imageLoader.enqueue(request)
            return
        }
        view.setImageResource(R.drawable.bg_avatar_placeholder)
    }

    /**
     * Renders the number bold at 40dp and the unit suffix at 16dp. For "12.50" the spans cover 0–5
     * and 5 to the end, so the space falls inside the suffix span.
     */
    private fun makeAmountSpannable(amount: String): CharSequence {
        val number = amount.trim()
        val full = "$number 有币"
        val sb = SpannableStringBuilder(full)
        sb.setSpan(AbsoluteSizeSpan(40, true), 0, number.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(StyleSpan(Typeface.BOLD), 0, number.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(AbsoluteSizeSpan(16, true), number.length, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sb
    }

    private fun formatMillis(ms: Long): String {
        // A zero or negative time shows a dash, and a formatting error falls back to the same
        // dash.
        if (ms <= 0L) return "-"
        return try {
            timeFormatter.format(Date(ms))
        } catch (_: Exception) {
            "-"
        }
    }

    companion object {
        /**
         * Polling period in milliseconds, used both for the first delay after resume and between
         * polls.
         */
        private const val REFRESH_INTERVAL_MS = 3000L
        private const val EXTRA_MESSAGE_DATA = "extra_message_data"
        private const val EXTRA_MESSAGE_EXTENSION = "extra_message_extension"
        /**
         * The public keys are read back by the caller, because publishStatusResult reuses them in
         * the result intent.
         */
        const val EXTRA_CLIENT_MSG_ID = "extra_client_msg_id"

        const val EXTRA_BAG_NO = "extra_bag_no"
        const val EXTRA_STATUS = "extra_status"
        const val EXTRA_STATUS_TEXT = "extra_status_text"
        const val EXTRA_REMAIN_COUNT = "extra_remain_count"
        const val EXTRA_HAS_CLAIMED = "extra_has_claimed"

        /**
         * Builds the launch intent. Message data, extension and client id may be null; onCreate
         * and publishStatusResult treat a missing client id as blank.
         */
        fun intent(
            context: Context,
            bagNo: String,
            data: String? = null,
            extension: String? = null,
            clientMsgId: String? = null
        ): Intent {
            return Intent(context, FortuneBagDetailActivity::class.java)
                .putExtra(EXTRA_BAG_NO, bagNo)
                .putExtra(EXTRA_MESSAGE_DATA, data)
                .putExtra(EXTRA_MESSAGE_EXTENSION, extension)
                .putExtra(EXTRA_CLIENT_MSG_ID, clientMsgId)
        }
    }
}
