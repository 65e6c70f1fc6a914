/*
 * Runs the anchor's side of a live room in one of two ways: it previews a room still to be created
 * from go-live parameters, or it resumes a room that is already open. In both cases goLive
 * performs the opening step, records roomGroupId, starts the push and joins the IM group, then
 * polls viewer and like counts every ten seconds. streamId is the key later actions depend on, so
 * chat, red bags, shop, PK, PPT and the more menu do nothing while it is empty. IM callbacks feed
 * the chat list and the PK flow through imListener, and PK state is held in pkRoomIdCache and the
 * lazily built pkVideo. onDestroy leaves the IM group and stops the PK video, the camera preview
 * and the pusher.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.databinding.ActivityAnchorLiveRoomBinding
import com.quasatro.youbo.legacy.AnchorLivePanels
import com.quasatro.youbo.legacy.LegacyPrice
import com.quasatro.youbo.legacy.LiveMsgAdapter
import com.quasatro.youbo.legacy.LivePkVideo
import com.quasatro.youbo.player.PlazaPlayEngine
import com.tencent.rtmp.TXLivePusher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.legacy.LegacyLiveIM
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 主播直播间：开播设置页交来的房间参数先预览，点「开始直播」倒计时里在老站建房（createroom2）并开房
 * （open-room），再推流（有 LiteAV License 时用腾讯推流，否则只提示）；已有在播间时直接续播。
 * 直播中：弹幕（IM + chatSend）、观看人数与点赞、发红包、PK、商品管理与橱窗、PPT 演示、助力榜、关播。
 */
class PlazaAnchorLiveRoomActivity : AppCompatActivity() {

    /**
     * Empty until a room exists. On resume it comes from the extra's streamId, or from room_id
     * when streamId is empty. Otherwise the create step sets it during the countdown.
     */
    var streamId = ""
        private set
    /**
     * Read from the opened room's JSON. When it is empty, no IM join happens, chat goes over HTTP
     * only, and onDestroy skips leaving the group.
     */
    var roomGroupId = ""
        private set
    /**
     * The PPT page currently shown; showPptPanel and turnPptPage keep it at 1 or more.
     */
    var pptPage = 1
    /**
     * The peer room of the running PK, or empty when no PK runs. This decides whether the more
     * menu offers 连麦PK or 结束PK.
     */
    var pkRoomIdCache = ""

    private lateinit var binding: ActivityAnchorLiveRoomBinding
    private lateinit var msgAdapter: LiveMsgAdapter
    /**
     * Stays null when there is no push URL or no LiteAV licence, so onDestroy's stop calls do
     * nothing.
     */
    private var pusher: TXLivePusher? = null
    /**
     * Built on the first PK and reused for later ones.
     */
    private var pkVideo: LivePkVideo? = null

    fun pkRoomIdNow(): String = pkRoomIdCache

    fun startPkVideo(peerRoomId: String) {
        // The instance is bound to the preview view and to whatever streamId holds when it is
        // first created.
        val pk = pkVideo ?: LivePkVideo(this, binding.vvPreview, streamId).also { pkVideo = it }
        pk.startWith(peerRoomId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAnchorLiveRoomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        msgAdapter = LiveMsgAdapter(this)
        binding.rvAnchorChat.layoutManager = LinearLayoutManager(this)
        binding.rvAnchorChat.adapter = msgAdapter
        // The chat list always starts with the notice item, before any chat arrives.
        msgAdapter.add(LiveMsgAdapter.Item(type = LiveMsgAdapter.TYPE_NOTICE, content = LiveMsgAdapter.NOTICE_TEXT))
        binding.btnRoomClose.setOnClickListener { confirmClose() }
        binding.btnPreviewClose.setOnClickListener { finish() }
        binding.btnAnchorSend.setOnClickListener { sendChat() }
        binding.tvSendRedBag.setOnClickListener { showRedBagDialog() }
        // The goods manager's callback refreshes the shop badge count after the anchor edits the
        // goods.
        binding.btnShop.setOnClickListener { if (streamId.isNotEmpty()) AnchorLivePanels.showGoodsManager(this, streamId) { refreshShopBadge() } }
        binding.llHelpList.setOnClickListener { if (streamId.isNotEmpty()) AnchorLivePanels.showHelpRank(this, streamId) }
        binding.btnMore.setOnClickListener { showMoreMenu() }
        binding.tvChange.setOnClickListener { pickWindowGoods() }
        binding.tvCloseShopWindow.setOnClickListener { toggleWindow() }
        // An open_room extra means resuming a room. goLive then opens it with no countdown and no
        // create step, and the start area is never made visible.
        val existing = intent.getStringExtra(EXTRA_ROOM)?.let(::JSONObject)
        if (existing != null) {
            streamId = existing.optString("streamId").ifEmpty { existing.optString("room_id") }
            goLive { openRoomInCountdown() }
            return
        }
        // A missing extra parses as an empty object, which leaves the title and category texts
        // empty.
        val params = JSONObject(intent.getStringExtra(EXTRA_PARAMS) ?: "{}")
        binding.tvPreviewRoomName.text = params.optString("title")
        binding.tvPreviewCate.text = params.optString("category_name")
        binding.llStartArea.visibility = View.VISIBLE
        binding.btnStartLive.setOnClickListener {
            // Disabled so a second tap cannot start a second create. goLive enables it again only
            // when opening fails.
            binding.btnStartLive.isEnabled = false
            val fields = HashMap<String, String>()
            // Every parameter except category_name is sent as a string field; category_name is
            // only shown in the preview. For example, {"title":"A","category_name":"B","x":3}
            // gives the fields title=A and x=3.
            params.keys().forEach { if (it != "category_name") fields[it] = params.optString(it) }
            goLive {
                // Shows 3, 2, 1 for 300 ms each, about 0.9 s, before the create request goes out.
                for (n in 3 downTo 1) { binding.tvCountdown.text = n.toString(); delay(300) }
                // streamId is assigned before the open step runs and before goLive writes it into
                // the room-number text.
                streamId = createRoomInCountdown(fields)
                openRoomInCountdown()
            }
        }
    }

    /** Runs [open] (create and open the room), then pushes and shows the live room. */
    private fun goLive(open: suspend () -> JSONObject) {
        lifecycleScope.launch {
            // Any exception from the create or open step re-enables the start button, clears the
            // countdown and shows the error. Nothing after this point runs, so there is no push,
            // no IM join and no polling.
            val opened = runCatching { open() }.getOrElse {
                binding.btnStartLive.isEnabled = true
                binding.tvCountdown.text = ""
                return@launch ToastUtils.showToast(this@PlazaAnchorLiveRoomActivity, it.message ?: "开播失败，请稍后再试")
            }
            // An opened room without roomGroupId leaves this empty, which turns off the IM join
            // and IM chat.
            roomGroupId = opened.optString("roomGroupId")
            binding.llStartArea.visibility = View.GONE
            binding.llPreviewInfoCard.visibility = View.GONE
            binding.tvCountdown.text = ""
            binding.tvRoomId.text = "房间号：$streamId"
            binding.tvAnchorName.text = UserManager.getCurrentUser(this@PlazaAnchorLiveRoomActivity)?.username.orEmpty()
            // An empty pushUrl makes startPush return at once, so the room shows as live with
            // nothing being pushed.
            startPush(opened.optString("pushUrl"))
            if (roomGroupId.isNotEmpty()) LegacyLiveIM.joinRoom(roomGroupId, imListener)
            refreshShopBadge()
            // A mutable int box, so fetchViewerCount can hand back the like total alongside the
            // viewer count it returns.
            val praise = kotlin.jvm.internal.Ref.IntRef()
            // The first poll runs at once, then one runs every 10 s until lifecycleScope is
            // cancelled when the activity is destroyed.
            while (isActive) {
                binding.tvViewers.text = "${fetchViewerCount(praise)}人观看"
                binding.tvLikeTotal.text = praise.element.toString()
                delay(10_000)
            }
        }
    }

    /** Pushes with the Tencent pusher where its licence is present; without it no picture goes out. */
    private fun startPush(url: String) {
        if (url.isEmpty()) return
        // Without the licence only a hint is shown, and pusher stays null.
        if (!PlazaPlayEngine.hasLiteAvLicense(this)) {
            binding.tvStartHint.text = "未配置直播推流授权，画面暂无法推送"
            binding.tvStartHint.visibility = View.VISIBLE
            return
        }
        // The camera preview is drawn into vvPreview, the same view that LivePkVideo is given.
        pusher = TXLivePusher(this).apply {
            startCameraPreview(binding.vvPreview)
            startPusher(url)
        }
    }

    private val imListener = object : LegacyLiveIM.Listener {
        override fun onChat(isAnchor: Boolean, nickname: String, message: String, gradetype: Int, userId: String) {
            // IM callbacks are moved to the main thread before they touch the adapter or the list.
            runOnUiThread { addChat(LiveMsgAdapter.Item(content = message, nickName = nickname, userId = userId, gradetype = gradetype, isAnchor = isAnchor)) }
        }

        /** PK events of the old site: another anchor asks this room, or answers this room's request. */
        override fun onEvent(url: String, roomId: String, message: JSONObject) {
            // The sender is the message's room_id, or the event's roomId when that is missing. An
            // empty sender, or this room's own id, is ignored, so the anchor never answers its own
            // PK events.
            val from = message.optString("room_id").ifEmpty { roomId }
            if (from.isEmpty() || from == streamId) return
            runOnUiThread {
                when {
                    url.endsWith("live-channel/send-request") -> askPkAnswer(from, message.optString("nick_name"))
                    // Only an answer with is_agree equal to 1 starts the split screen. A refusal,
                    // or a missing is_agree, does nothing.
                    url.endsWith("live-channel/answer-request") && message.optInt("is_agree") == 1 -> {
                        pkRoomIdCache = from
                        startPkVideo(from)
                    }
                }
            }
        }
    }

    private fun addChat(item: LiveMsgAdapter.Item) {
        msgAdapter.add(item)
        // Scrolls to the last item so the newest message is always visible.
        binding.rvAnchorChat.scrollToPosition(msgAdapter.itemCount - 1)
    }

    private fun sendChat() {
        val text = binding.etAnchorChat.text.toString().trim()
        // Empty text, or no room yet, does nothing and leaves the input as it was.
        if (text.isEmpty() || streamId.isEmpty()) return
        lifecycleScope.launch {
            // On failure the typed text stays in the box. On success the box is cleared and the
            // message is added locally as the anchor's own line.
            if (!sendChatMessage(text)) return@launch ToastUtils.showToast(this@PlazaAnchorLiveRoomActivity, "发送失败，请稍后再试")
            binding.etAnchorChat.setText("")
            val me = UserManager.getCurrentUser(this@PlazaAnchorLiveRoomActivity)
            addChat(LiveMsgAdapter.Item(content = text, nickName = me?.username ?: "我", isAnchor = true))
        }
    }

    /** Shows each bag's amount times the count as the total to pay. */
    fun refreshTotal(etMoney: EditText, etCount: EditText, tvTotal: TextView) {
        // Empty or unreadable fields count as 0. For example, 1.5 and 4 give 6.0, shown as 合计
        // ¥6.00, while 1.5 and an empty count give ¥0.00.
        val total = (etMoney.text.toString().toDoubleOrNull() ?: 0.0) * (etCount.text.toString().toIntOrNull() ?: 0)
        tvTotal.text = "合计 ¥%.2f".format(total)
    }

    private fun showRedBagDialog() {
        if (streamId.isEmpty()) return
        // The amount accepts decimals, while the count accepts whole numbers only.
        val etMoney = EditText(this).apply { hint = "单个金额（元）"; inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL }
        val etCount = EditText(this).apply { hint = "红包个数"; inputType = InputType.TYPE_CLASS_NUMBER }
        val etNote = EditText(this).apply { hint = "恭喜发财，大吉大利" }
        val tvTotal = TextView(this)
        val watcher = RedBagTotalWatcher(etMoney, etCount, tvTotal)
        etMoney.addTextChangedListener(watcher)
        etCount.addTextChangedListener(watcher)
        // Fills in the total once before any typing, so the dialog opens showing ¥0.00.
        refreshTotal(etMoney, etCount, tvTotal)
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            listOf(etMoney, etCount, etNote, tvTotal).forEach { addView(it) }
        }
        // The positive button is created with a null listener and gets its real listener in
        // onShowListener, so a failed check does not dismiss the dialog.
        val dialog = AlertDialog.Builder(this).setTitle("发红包").setView(form)
            .setPositiveButton("塞钱进红包", null).setNegativeButton("取消", null).create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val money = etMoney.text.toString().toDoubleOrNull() ?: 0.0
                val count = etCount.text.toString().toIntOrNull() ?: 0
                // A zero, negative or empty amount or count stops here with a toast, and the
                // dialog stays open.
                if (money <= 0.0 || count <= 0) return@setOnClickListener ToastUtils.showToast(this, "请填写红包金额和个数")
                // A blank note falls back to the hint text as the blessing. The dialog is passed
                // along with the other values.
                lifecycleScope.launch { sendRedBagAndReport(money, count, etNote.text.toString().ifBlank { etNote.hint.toString() }, dialog) }
            }
        }
        dialog.show()
    }

    private fun refreshShopBadge() {
        // The badge shows how many entries the window goods list holds.
        lifecycleScope.launch { binding.tvShopBadge.text = loadWindowGoodsList(this@PlazaAnchorLiveRoomActivity).length().toString() }
    }

    /**
     * Starts true, so the first toggle closes the window.
     */
    private var windowShown = true

    /** The shop window shows up to three of the room's goods on sale, as the anchor picks them. */
    private fun pickWindowGoods() {
        if (streamId.isEmpty()) return
        lifecycleScope.launch {
            // Entries that are not JSON objects are dropped before the dialog is built.
            val goods = loadWindowGoodsList(this@PlazaAnchorLiveRoomActivity).let { arr -> (0 until arr.length()).mapNotNull { arr.optJSONObject(it) } }
            if (goods.isEmpty()) return@launch ToastUtils.showToast(this@PlazaAnchorLiveRoomActivity, "直播间还没有在售商品")
            // Holds each row's checked state, because the multi-choice callback only reports
            // single toggles.
            val checked = BooleanArray(goods.size)
            AlertDialog.Builder(this@PlazaAnchorLiveRoomActivity).setTitle("选择橱窗商品（最多3件）")
                .setMultiChoiceItems(goods.map { it.optString("goods_name") }.toTypedArray(), checked) { _, i, on -> checked[i] = on }
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    val picked = goods.filterIndexed { i, _ -> checked[i] }
                    // The limit of three is checked only on confirm. Picking four shows the toast,
                    // and the dialog closes without saving anything.
                    if (picked.size > 3) return@setPositiveButton ToastUtils.showToast(this@PlazaAnchorLiveRoomActivity, "橱窗最多放3件商品")
                    lifecycleScope.launch {
                        // The picked ids are joined with commas; for example, goods 12 and 15 give
                        // "12,15". The on-screen window changes only after the save succeeds.
                        runCatching { withContext(Dispatchers.IO) { saveWindowGoods(picked.joinToString(",") { it.optString("goods_id") }) } }
                            .onSuccess { showWindowGoods(picked) }
                            .onFailure { ToastUtils.showToast(this@PlazaAnchorLiveRoomActivity, it.message ?: "保存失败，请稍后再试") }
                    }
                }.show()
        }
    }

    private fun showWindowGoods(goods: List<JSONObject>) {
        val cards = listOf(binding.rlWindow1, binding.rlWindow2, binding.rlWindow3)
        val names = listOf(binding.tvLiveT1, binding.tvLiveT2, binding.tvLiveT3)
        val prices = listOf(binding.tvLiveGoodsPrice1, binding.tvLiveGoodsPrice2, binding.tvLiveGoodsPrice3)
        // Card i shows goods i, and cards past the end of the list are hidden. With one pick, for
        // example, cards 2 and 3 are gone.
        cards.forEachIndexed { i, card ->
            val g = goods.getOrNull(i)
            card.visibility = if (g == null) View.GONE else View.VISIBLE
            names[i].text = g?.optString("goods_name").orEmpty()
            // The price text is built from promote_price and shop_price by LegacyPrice.sales.
            prices[i].text = g?.let { "¥" + LegacyPrice.sales(it.optString("promote_price"), it.optString("shop_price")) }.orEmpty()
        }
    }

    /** Closes the window for viewers, or opens it again. */
    private fun toggleWindow() {
        if (streamId.isEmpty()) return
        lifecycleScope.launch {
            // The current state is sent first. The flag, the visibility and the button text flip
            // only after the request returns.
            withContext(Dispatchers.IO) { toggleShopWindowState(windowShown) }
            windowShown = !windowShown
            binding.llShopWindow.visibility = if (windowShown) View.VISIBLE else View.GONE
            binding.tvCloseShopWindow.text = if (windowShown) "关闭橱窗" else "打开橱窗"
        }
    }

    private fun showMoreMenu() {
        if (streamId.isEmpty()) return
        // Item 0 is always the PPT demo. Item 1 starts or ends a PK depending on pkRoomIdCache.
        AlertDialog.Builder(this).setItems(arrayOf("PPT演示", if (pkRoomIdCache.isEmpty()) "连麦PK" else "结束PK")) { _, which ->
            if (which == 0) lifecycleScope.launch {
                // A demo already running on the server opens its panel; otherwise one is started.
                if (withContext(Dispatchers.IO) { liveRoomExtrasRequest() }.optInt("demo_status") == 1) showPptPanel() else startDemoAndNotify()
            } else if (pkRoomIdCache.isEmpty()) askPkPhone() else endPk()
        }.show()
    }

    private fun askPkAnswer(from: String, name: String) {
        // A blank name is shown as 对方主播.
        AlertDialog.Builder(this).setMessage("${name.ifBlank { "对方主播" }}邀请你连麦PK")
            .setNegativeButton("拒绝") { _, _ -> lifecycleScope.launch { replyPkOnIo(from) } }
            .setPositiveButton("接受") { _, _ -> lifecycleScope.launch { startPkFromEvent(from) } }
            .show()
    }

    /** Ends the running PK: the peer's room gets a refusal and the split screen closes. */
    private fun endPk() {
        lifecycleScope.launch {
            // pkRoomIdCache is cleared only on success, so after a failure the menu still offers
            // 结束PK.
            replyPkMenu(this@PlazaAnchorLiveRoomActivity)
                .onSuccess { pkVideo?.stop(); pkRoomIdCache = "" }
                .onFailure { ToastUtils.showToast(this@PlazaAnchorLiveRoomActivity, it.message ?: "操作失败") }
        }
    }

    private fun askPkPhone() {
        val et = EditText(this).apply { hint = "对方主播手机号"; inputType = InputType.TYPE_CLASS_PHONE }
        AlertDialog.Builder(this).setTitle("连麦PK").setView(et).setNegativeButton("取消", null)
            .setPositiveButton("发起") { _, _ ->
                val phone = et.text.toString().trim()
                // A blank phone number is ignored without any message.
                if (phone.isNotEmpty()) lifecycleScope.launch { requestPkByPhone(this@PlazaAnchorLiveRoomActivity, phone) }
            }.show()
    }

    /** The PPT demo panel: the page the server holds, page turns and leaving the demo. */
    fun showPptPanel() {
        lifecycleScope.launch {
            // Uses the server's demo_page, falls back to the local page when it is absent, and
            // floors the result at 1. After a page turn, the panel therefore shows the server's
            // page.
            pptPage = withContext(Dispatchers.IO) { liveRoomExtrasRequest() }.optInt("demo_page", pptPage).coerceAtLeast(1)
            AlertDialog.Builder(this@PlazaAnchorLiveRoomActivity).setTitle("PPT演示").setMessage("当前第 $pptPage 页")
                .setNeutralButton("上一页") { _, _ -> turnPptPage(-1) }
                .setPositiveButton("下一页") { _, _ -> turnPptPage(1) }
                .setNegativeButton("退出演示") { _, _ -> lifecycleScope.launch { stopDemoAndNotify() } }
                .show()
        }
    }

    private fun turnPptPage(step: Int) {
        // Page 1 minus 1 stays at 1. The new page is set locally, then pageChangeDispatch runs
        // before the panel reloads.
        pptPage = (pptPage + step).coerceAtLeast(1)
        lifecycleScope.launch { pageChangeDispatch(); showPptPanel() }
    }

    /**
     * 在 IO 线程开始演示，提示用户后重新显示 PPT 面板。
     */
    internal suspend fun startDemoAndNotify() {
        // On failure the early return shows the error and skips reopening the panel.
        withContext(Dispatchers.IO) { startDemoRequest() }
            .onFailure { return ToastUtils.showToast(this, it.message ?: "开始演示失败") }
        ToastUtils.showToast(this, "已开始演示")
        showPptPanel()
    }

    /**
     * 开始演示（operateDemo 传 1），结果包装为 Result。
     */
    internal suspend fun startDemoRequest(): Result<JSONObject> {
        return runCatching { LegacyLiveClient.operateDemo(streamId, 1) }
    }

    /**
     * 在 IO 线程退出演示，然后提示用户。
     */
    internal suspend fun stopDemoAndNotify() {
        // A failed request shows its error instead of the toast below.
        withContext(Dispatchers.IO) { stopDemoRequest() }
            .onFailure { return ToastUtils.showToast(this, it.message ?: "退出演示失败") }
        ToastUtils.showToast(this, "已退出演示")
    }

    /**
     * 退出演示（operateDemo 传 0），结果包装为 Result。
     */
    internal suspend fun stopDemoRequest(): Result<JSONObject> {
        return runCatching { LegacyLiveClient.operateDemo(streamId, 0) }
    }

    private fun confirmClose() {
        // With no room there is nothing to close on the server, so the activity just finishes.
        if (streamId.isEmpty()) return finish()
        AlertDialog.Builder(this).setMessage("确定要结束直播吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("结束直播") { _, _ ->
                lifecycleScope.launch {
                    // The activity finishes only after closeRoom succeeds. On failure the room
                    // stays live and the error is shown.
                    runCatching { withContext(Dispatchers.IO) { LegacyLiveClient.closeRoom(streamId) } }
                        .onSuccess { finish() }
                        .onFailure { ToastUtils.showToast(this@PlazaAnchorLiveRoomActivity, it.message ?: "关播失败") }
                }
            }.show()
    }

    override fun onDestroy() {
        // Leaves with the same listener instance that was used to join.
        if (roomGroupId.isNotEmpty()) LegacyLiveIM.leaveRoom(roomGroupId, imListener)
        pkVideo?.stop()
        // The camera preview is stopped before the pusher.
        pusher?.stopCameraPreview(true)
        pusher?.stopPusher()
        super.onDestroy()
    }

    companion object {
        /**
         * Both the pending parameters and the open room travel as JSON strings in these extras.
         */
        private const val EXTRA_PARAMS = "room_params"
        private const val EXTRA_ROOM = "open_room"
        private const val EXTRA_ORIENTATION = "orientation"

        /** Opens the preview of a room still to be created from the go-live screen's [params]. */
        fun startPending(context: Context, params: JSONObject, orientation: Int) {
            // The orientation is put into the intent alongside the parameters.
            context.startActivity(Intent(context, PlazaAnchorLiveRoomActivity::class.java)
                .putExtra(EXTRA_PARAMS, params.toString()).putExtra(EXTRA_ORIENTATION, orientation))
        }

        /** Goes back into the anchor's room that is still open ([info] is the old site's open_room_info). */
        fun startFromExisting(context: Context, info: JSONObject) {
            context.startActivity(Intent(context, PlazaAnchorLiveRoomActivity::class.java).putExtra(EXTRA_ROOM, info.toString()))
        }
    }

    private suspend fun queryRoomsByPhone(phone: String): JSONArray =
        withContext(Dispatchers.IO) {
            try {
                // The phone number is the only request field. The call runs on the IO dispatcher.
                val response = RetrofitClient.api.anchorPkQueryRooms(mapOf("phone" to phone))
                if (response.isSuccessful && response.body()?.code == 10000) {
                    val bodyStr = response.body()?.data?.toString() ?: "[]"
                    // The body's data is an object whose own "data" field holds the room array. A
                    // code other than 10000 or bad JSON yields an empty array, which callers
                    // treat as not live; a network error is passed on to the caller.
                    val outer = JSONObject(bodyStr)
                    outer.optJSONArray("data") ?: JSONArray()
                } else JSONArray()
            } catch (e: IOException) { throw e } catch (_: Exception) { JSONArray() }
        }

    private suspend fun requestPkByPhone(ctx: PlazaAnchorLiveRoomActivity, phone: String) {
        // Only a network error reaches this catch; other failures arrive as an empty array.
        val arr = try { queryRoomsByPhone(phone) } catch (_: IOException) {
            ToastUtils.showToast(ctx, "网络异常，请稍后再试")
            return
        }
        // Only the first room is used. An empty array, or a first entry without room_id, counts as
        // not live.
        val room = arr.optJSONObject(0)
        val peerRoom = room?.optString("room_id") ?: ""
        if (room == null || peerRoom.isEmpty()) {
            ToastUtils.showToast(ctx, "对方不在直播中，无法连麦")
            return
        }
        val r = withContext(Dispatchers.IO) {
            // The request carries this room's id and the peer's id. The peer's answer comes back
            // later through imListener.
            runCatching { LegacyLiveClient.requestPk(streamId, peerRoom) }
        }
        r.onSuccess { ToastUtils.showToast(ctx, "已发起连麦，等待对方同意") }
        r.onFailure { ToastUtils.showToast(ctx, it.message ?: "发起失败，请稍后再试") }
    }

    private suspend fun saveWindowGoods(goodsIdList: String) {
        // Any failure is thrown to the caller.
        runCatching { LegacyLiveClient.saveWindowGoods(streamId, goodsIdList) }.getOrThrow()
    }

    private suspend fun sendChatMessage(
        message: String
    ): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            // The two flags record each channel's outcome separately.
            var imSent = false
            var httpSent = false

            val user = UserManager.getCurrentUser(this@PlazaAnchorLiveRoomActivity)

            // With no IM group, only the HTTP send below is tried.
            if (roomGroupId.isNotEmpty()) {
                // The latch turns the IM callback into a blocking wait on the IO thread. After 5 s
                // without a callback, imSent stays false and the HTTP send still goes ahead.
                val latch = CountDownLatch(1)
                LegacyLiveIM.sendChat(
                    roomGroupId,
                    message,
                    true,
                    0,
                    user?.account ?: "",
                    user?.username ?: "我",
                    user?.faceURL ?: ""
                ) { success ->
                    imSent = success
                    // Counted down on every callback, whether it reports success or failure.
                    latch.countDown()
                }
                // Wait up to five seconds for the IM send callback
                latch.await(5, TimeUnit.SECONDS)
            }

            // The HTTP send is always tried, even after an IM success. Its own failure is caught
            // here so it cannot undo an IM success.
            runCatching {
                val response = RetrofitClient.api.anchorLiveChatSend(
                    hashMapOf("streamId" to streamId, "message" to message)
                )
                if (response.isSuccessful && response.body()?.code == 10000) httpSent = true
            }

            // Either channel succeeding counts as sent; for example, an IM success with an HTTP
            // code other than 10000 still returns true. Any other exception returns false.
            imSent || httpSent
        }.getOrDefault(false)
    }
}
