/*
 * Runs a viewer's live room. onCreate wires the buttons and helpers, then loadRoom fetches the
 * room by streamId through the REST api, maps the reply into LiveRoomInfo and hands it to
 * showRoom. showRoom joins the IM group, loads chat history, goods, intimacy, helpers and extras,
 * and starts playback unless the stream has stopped. room and roomGroupId are set only by
 * showRoom, so code that runs earlier sees null or empty values and returns early. following and
 * cardFollowed carry the follow state between the top button and the anchor card. Most data
 * helpers turn failures into empty JSON, an empty string or false, while sendChatResult and
 * sendGiftResult return a Result so callers can show a toast or offer recharge.
 */
package com.quasatro.youbo

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.quasatro.youbo.api.ApiService
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.databinding.ActivityLiveRoomBinding
import com.quasatro.youbo.databinding.DialogAnchorCardBinding
import com.quasatro.youbo.databinding.DialogLiveGiftBinding
import com.quasatro.youbo.databinding.DialogLiveViewerMoreBinding
import com.quasatro.youbo.legacy.LegacyImage
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.legacy.LegacyLiveIM
import com.quasatro.youbo.legacy.LegacyPrice
import com.quasatro.youbo.legacy.LiveAuctionCard
import com.quasatro.youbo.legacy.LiveGiftCombo
import com.quasatro.youbo.legacy.LiveGoodsSheet
import com.quasatro.youbo.legacy.LiveMiniWindow
import com.quasatro.youbo.legacy.LiveMsgAdapter
import com.quasatro.youbo.legacy.LiveRedBag
import com.quasatro.youbo.legacy.SendGiftBean
import com.quasatro.youbo.network.LiveRoomInfo
import com.quasatro.youbo.network.LiveRoomOwner
import com.quasatro.youbo.player.PlazaPlayEngine
import com.quasatro.youbo.ui.live.LiveRechargeDialog
import com.quasatro.youbo.ui.note.CompanionChatHelper
import com.quasatro.youbo.ui.widget.UboMsgDialog
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import com.tencent.rtmp.TXVodPlayer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 观众直播间：按 streamId 向 app/legacy/live/room 取房间信息（进入即记一次观看），显示主播、房间号、
 * 在线与点赞数和直播状态，加载失败时可重试。调用方给的标题在房间到达前占主播名的位置。
 * 拉流：有 LiteAV License 用腾讯播放器，否则走 media3；弹幕经 [LegacyLiveIM] 与 chatSend，
 * 送礼经老站 present（余额不足时先过实名再充值），关注主播。
 * 商品：全部商品弹窗与讲解橱窗；红包气泡可抢；拍卖卡可出价；与主播的亲密度；主播的 PPT 演示页；
 * 收起到悬浮小窗接着播；更多里可举报。
 */
class LiveRoomActivity : AppCompatActivity() {

    /** A gift of the old site's gift list. */
    class Gift(val id: String, val name: String, val img: String, val price: Long)

    /**
     * Custom getter, so each access reads whatever RetrofitClient.api holds at that moment.
     */
    val api: ApiService get() = RetrofitClient.api

    /**
     * Room id from the launch intent, or empty when the extra is missing; every request below
     * sends it as it is.
     */
    var streamId = ""
        private set

    /**
     * Set only by showRoom; null until the room loads, and refreshExtras, toMiniWindow,
     * showAnchorCard and onDestroy use that to skip their work.
     */
    var room: LiveRoomInfo? = null
        private set

    /**
     * IM group of the loaded room; while empty, sendChatResult skips the IM path and onDestroy
     * skips leaveRoom.
     */
    var roomGroupId = ""
        private set

    /**
     * Last confirmed follow state, seeded from isFollow and changed only after a successful follow
     * call; the red bag reads it through a lambda, so it always sees the current value.
     */
    var following = false
    /**
     * Follow state shown on the anchor card; copied from following when the card opens and again
     * after each tap on it.
     */
    var cardFollowed = false
    /**
     * Chat account of the anchor, stored by openAnchorChat once it has been fetched.
     */
    var cardAccount = ""
    /**
     * Gift sheet that is open now; success, recharge and real-name prompts dismiss it through this
     * field.
     */
    var giftDialog: Dialog? = null

    private lateinit var binding: ActivityLiveRoomBinding
    private lateinit var msgAdapter: LiveMsgAdapter
    private var exo: ExoPlayer? = null
    private var vod: TXVodPlayer? = null
    private lateinit var redBag: LiveRedBag
    private lateinit var auction: LiveAuctionCard
    private var pptLabel: TextView? = null
    /**
     * Taken when the activity object is built; onDestroy derives the watch seconds from it.
     */
    private val enteredAt = System.currentTimeMillis()

    /**
     * The same instance goes to joinRoom and leaveRoom, and both callbacks move their work to the
     * UI thread before touching views.
     */
    private val imListener = object : LegacyLiveIM.Listener {
        override fun onChat(isAnchor: Boolean, nickname: String, message: String, gradetype: Int, userId: String) {
            // Live messages go through addChat, so the list stays trimmed and scrolled to the
            // newest row.
            runOnUiThread { addChat(LiveMsgAdapter.Item(content = message, nickName = nickname, userId = userId, gradetype = gradetype, isAnchor = isAnchor)) }
        }

        // A room event (red bag, auction, demo page ...) reloads what it may have changed.
        override fun onEvent(url: String, roomId: String, message: JSONObject) {
            // The url, roomId and message are not read; refreshExtras reloads all three extras and
            // returns while no room has loaded.
            runOnUiThread { refreshExtras() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveRoomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra leaves streamId empty, and the room number line then shows no number.
        streamId = intent.getStringExtra(EXTRA_ROOM_ID).orEmpty()
        binding.tvLiveAnchorName.text = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        binding.tvLiveRoomNo.text = "房间号：$streamId"
        msgAdapter = LiveMsgAdapter(this)
        binding.rvLiveChat.layoutManager = LinearLayoutManager(this)
        binding.rvLiveChat.adapter = msgAdapter
        // The notice row is always first, ahead of history and live messages.
        msgAdapter.add(LiveMsgAdapter.Item(type = LiveMsgAdapter.TYPE_NOTICE, content = LiveMsgAdapter.NOTICE_TEXT))
        // Gift combo animations play inside rewardLayout, which pushGiftCombo later feeds.
        LiveGiftCombo.install(binding.rewardLayout, this)
        binding.btnLiveClose.setOnClickListener { finish() }
        binding.btnLiveRetry.setOnClickListener { loadRoom() }
        binding.btnLiveSend.setOnClickListener { sendChat() }
        binding.btnLiveGift.setOnClickListener { showGifts() }
        binding.btnLiveFollow.setOnClickListener {
            val uid = room?.owner?.userId.orEmpty()
            // Nothing happens until the room supplies an owner id; the tap asks for the opposite
            // of the confirmed state, and following changes only if the call succeeds.
            if (uid.isNotEmpty()) lifecycleScope.launch { applyAnchorFollow(!following, binding.btnLiveFollow, uid) }
        }
        binding.btnLivePraise.setOnClickListener {
            // Each tap sends one praise; the reply is ignored, and the like count on screen stays
            // as it is.
            lifecycleScope.launch { flushPraiseRequest(1) }
        }
        // The sheet's callback writes the number it reports into the goods count badge.
        binding.btnLiveGoods.setOnClickListener { LiveGoodsSheet.show(this, streamId) { binding.tvLiveBabyCount.text = "$it" } }
        binding.btnLiveMini.setOnClickListener { toMiniWindow() }
        binding.btnLiveMore.setOnClickListener { showMore() }
        binding.ivLiveAnchor.setOnClickListener { showAnchorCard() }
        binding.btnLiveShare.setOnClickListener { share() }
        val root = binding.root as ViewGroup
        // Both helpers attach to the root view before the room loads; refreshExtras calls their
        // refresh and onDestroy calls their stop.
        redBag = LiveRedBag(this, streamId) { following }.apply { attach(root) }
        auction = LiveAuctionCard(this, streamId).apply { attach(root) }
        // Entering a room closes any floating mini window that is still open.
        LiveMiniWindow.dismiss()
        // IM login starts here, before loadRoom; joinRoom is only called later, from showRoom.
        LegacyLiveIM.ensureLogin(this)
        loadRoom()
    }

    /**
     * Also the retry button's handler, so it can run more than once; it resets the spinner, state
     * text and retry button before each attempt.
     */
    private fun loadRoom() {
        binding.pbLiveLoading.visibility = View.VISIBLE
        binding.llLiveState.visibility = View.GONE
        binding.btnLiveRetry.visibility = View.GONE
        lifecycleScope.launch {
            // The api data map is turned into a JSON tree and read back as LiveRoomInfo, so a
            // mapping error also ends up as a failure.
            val result = enterRoomResult().mapCatching { data ->
                Gson().run { fromJson(toJsonTree(data), LiveRoomInfo::class.java) }
            }
            binding.pbLiveLoading.visibility = View.GONE
            result.onSuccess { showRoom(it) }.onFailure {
                // A failure whose message is missing or blank falls back to the generic load error
                // text.
                showState(it.message?.takeIf(String::isNotBlank) ?: "直播间加载失败")
                binding.btnLiveRetry.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs once per successful load and starts every per-room flow: the IM join, the history load,
     * four side loads in separate coroutines, the extras, and then playback.
     */
    private fun showRoom(info: LiveRoomInfo) {
        room = info
        roomGroupId = info.roomGroupId
        // Both follow flags start from the server's isFollow.
        following = info.isFollow
        cardFollowed = info.isFollow
        // Empty owner fields keep the intent title and the avatar already shown.
        if (info.owner.userName.isNotEmpty()) binding.tvLiveAnchorName.text = info.owner.userName
        if (info.owner.headImg.isNotEmpty()) binding.ivLiveAnchor.load(info.owner.headImg)
        binding.tvLiveOnline.text = "${info.memberNum}人在线"
        binding.tvLiveLikeCount.text = "${info.praiseCount}赞"
        msgAdapter.fansName = info.fansName
        updateFollowButton()
        // Joining with imListener routes live chat and room events here; without a group id, only
        // history and the REST send path work.
        if (roomGroupId.isNotEmpty()) LegacyLiveIM.joinRoom(roomGroupId, imListener)
        lifecycleScope.launch {
            loadChatResult().onSuccess { rows ->
                msgAdapter.addAll(rows.map {
                    // Each history row is a key-to-value map: a missing key turns into the text
                    // "null", grade counts only when it is an Int, and isAnchor only when it is
                    // exactly true.
                    LiveMsgAdapter.Item(content = it["message"].toString(), nickName = it["nickname"].toString(),
                        userId = it["userId"].toString(), gradetype = (it["grade"] as? Int) ?: 0, isAnchor = it["isAnchor"] == true)
                })
            }
        }
        // The fetch runs on IO and the badge is set back on the main thread; a failed fetch shows
        // 0 because fetchLiveGoods returns an empty array.
        lifecycleScope.launch { binding.tvLiveBabyCount.text = "${withContext(Dispatchers.IO) { fetchLiveGoods() }.length()}" }
        // Each side load has its own coroutine, so a slow call does not delay the others.
        lifecycleScope.launch { showWindowGoods(withContext(Dispatchers.IO) { loadWindowGoodsArray() }) }
        lifecycleScope.launch { showIntimacy(info.owner.userId) }
        lifecycleScope.launch { showHelpers() }
        refreshExtras()
        // isStopped 1 shows the ended state and creates no player; otherwise the FLV url is used,
        // with playUrl taking its place when it is empty.
        if (info.isStopped == 1) showState("直播已结束") else play(info.playUrlFlv.ifEmpty { info.playUrl })
    }

    /** The red bag bubble, the auction card and the PPT demo page, reloaded. */
    private fun refreshExtras() {
        // Before showRoom sets room, IM events and other calls do nothing here.
        if (room == null) return
        redBag.refresh()
        auction.refresh()
        // The PPT state loads on IO; a failed load gives an empty object, so demo_status reads 0
        // and the label is hidden.
        lifecycleScope.launch { showPpt(withContext(Dispatchers.IO) { loadPptStateData() }) }
    }

    /** The window (讲解) goods: up to two, each opening the goods page. */
    private fun showWindowGoods(goods: JSONArray) {
        // An empty array hides the whole strip; slots 1 and 2 take items 0 and 1, so one item
        // shows slot 1 and hides slot 2, and items after the second are not shown.
        binding.llLiveWindow.visibility = if (goods.length() == 0) View.GONE else View.VISIBLE
        listOf(binding.ivLiveWindow1 to binding.tvLiveWindowPrice1, binding.ivLiveWindow2 to binding.tvLiveWindowPrice2)
            .forEachIndexed { i, (img, price) ->
                val g = goods.optJSONObject(i)
                img.visibility = if (g == null) View.GONE else View.VISIBLE
                price.visibility = img.visibility
                if (g == null) return@forEachIndexed
                // The image url goes through LegacyImage.proxied, and the price comes from
                // LegacyPrice.sales given the promote and shop prices.
                img.load(LegacyImage.proxied(g.optString("goods_img")))
                price.text = "¥" + LegacyPrice.sales(g.optString("promote_price"), g.optString("shop_price"))
                img.setOnClickListener {
                    // The click report runs on IO with its result ignored, so the detail page
                    // opens without waiting for it.
                    lifecycleScope.launch(Dispatchers.IO) { reportGoodsClick() }
                    ShopGoodsDetailActivity.start(this, g.optString("goods_id"), streamId)
                }
            }
    }

    /** Watching earns intimacy with the anchor; the viewer's points show beside the anchor. */
    private suspend fun showIntimacy(anchorId: String) {
        // Skipped for an unknown anchor, or when the viewer's own account equals the owner id.
        if (anchorId.isEmpty() || anchorId == UserManager.getCurrentUser(this)?.account) return
        val data = withContext(Dispatchers.IO) {
            // A failure of the points call is ignored, so the intimacy read after it still runs.
            runCatching { LegacyLiveClient.addIntimacyPoints("watch", streamId, anchorId) }
            loadIntimacyData(anchorId)
        }
        // A reply without the intimacy key, including the empty object from a failed load, leaves
        // the row hidden.
        if (!data.has("intimacy")) return
        binding.llLiveIntimacy.visibility = View.VISIBLE
        binding.tvLiveIntimacy.text = "亲密度 ${data.optInt("intimacy")}"
    }

    /** The anchor's PPT demo: the page shown now, hidden when no demo runs. */
    private fun showPpt(state: JSONObject) {
        val on = state.optInt("demo_status") == 1
        // The label is created on the first active demo and added to the top bar, then reused;
        // while no demo has run, nothing is created.
        if (pptLabel == null && on) pptLabel = TextView(this).also { it.setTextColor(0xFFFFFFFF.toInt()); binding.llLiveTop.addView(it) }
        pptLabel?.visibility = if (on) View.VISIBLE else View.GONE
        // The text is set even while the label is hidden, and optInt gives page 0 when the key is
        // missing.
        pptLabel?.text = "PPT演示中 第${state.optInt("demo_page")}页"
    }

    /** Sharing the room helps the anchor (助力): the old site gives the link to send. */
    private fun share() {
        lifecycleScope.launch {
            // A failed share call becomes an empty object, so url is empty and the failure toast
            // is shown.
            val url = withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.shareLiveRoom(streamId) }.getOrElse { JSONObject() } }
                .optString("share_url")
            if (url.isEmpty()) return@launch ToastUtils.showToast(this@LiveRoomActivity, "分享失败，请稍后再试")
            // The helper count is reloaded each time a share link is obtained.
            showHelpers()
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                // The message starts with whatever name the header shows, which may still be the
                // title from the intent.
                type = "text/plain"; putExtra(Intent.EXTRA_TEXT, "${binding.tvLiveAnchorName.text}正在直播：$url")
            }, "分享直播间"))
        }
    }

    /** How many help the anchor by sharing the room (the help rank's count). */
    private suspend fun showHelpers() {
        val help = withContext(Dispatchers.IO) { fetchAssistanceList() }
        // Shown only when the reply has share_num; the empty object from a failure hides the
        // strip.
        binding.llLiveHelp.visibility = if (help.has("share_num")) View.VISIBLE else View.GONE
        (binding.llLiveHelp.getChildAt(0) as? TextView ?: TextView(this).also { binding.llLiveHelp.addView(it) }).text =
            "${help.optInt("share_num")}人参与助力"
    }

    /** Collapses the room to the mini window, which keeps playing the stream. */
    private fun toMiniWindow() {
        val info = room ?: return
        // A finished stream has nothing to hand over, so the tap does nothing.
        if (info.isStopped == 1) return
        // Same url choice as showRoom, FLV first, passed with the room id and the header name;
        // this activity then finishes.
        LiveMiniWindow.show(this, info.playUrlFlv.ifEmpty { info.playUrl }, streamId, binding.tvLiveAnchorName.text.toString())
        finish()
    }

    /** The anchor's card: fans, follow, a private chat and the anchor's home. */
    private fun showAnchorCard() {
        // Nothing opens until an owner with an id exists.
        val owner = room?.owner?.takeIf { it.userId.isNotEmpty() } ?: return
        lifecycleScope.launch {
            // Counts load on IO before the sheet is built; a failure shows zeros from the empty
            // object.
            val info = withContext(Dispatchers.IO) { fetchAnchorCardInfo(owner.userId) }
            val dialog = BottomSheetDialog(this@LiveRoomActivity)
            val card = DialogAnchorCardBinding.inflate(layoutInflater)
            card.tvCardName.text = owner.userName
            if (owner.headImg.isNotEmpty()) card.ivCardHead.load(owner.headImg)
            card.tvCardInfo.text = "粉丝 ${info.optInt("fans_num")}  关注 ${info.optInt("follow_num")}"
            // Each card starts from the confirmed follow state, not from a value left by an
            // earlier card.
            cardFollowed = following
            card.tvCardFollow.text = if (cardFollowed) "取消关注" else "关        注"
            card.tvCardFollow.setOnClickListener {
                lifecycleScope.launch {
                    applyAnchorFollow(!cardFollowed, card.tvCardFollow, owner.userId)
                    // A failed call leaves following as it was, so the card shows the state before the tap.
                    cardFollowed = following
                    card.tvCardFollow.text = if (following) "取消关注" else "关        注"
                }
            }
            // The dialog is passed so openAnchorChat closes it only after an account is found.
            card.tvCardMsg.setOnClickListener { lifecycleScope.launch { openAnchorChat(dialog, owner.userId) } }
            card.tvCardShop.setOnClickListener {
                dialog.dismiss()
                AnchorHomeActivity.start(this@LiveRoomActivity, owner.userId, owner.userName, owner.headImg)
            }
            dialog.setContentView(card.root)
            dialog.show()
        }
    }

    /** More: report the room (the old site's report page, signed with the legacy token). */
    private fun showMore() {
        val dialog = BottomSheetDialog(this)
        val sheet = DialogLiveViewerMoreBinding.inflate(layoutInflater)
        // One entry only, and a click on any item opens the report page.
        val items = listOf("举报")
        sheet.rvViewerMore.layoutManager = GridLayoutManager(this, 4)
        sheet.rvViewerMore.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_live_more, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.findViewById<TextView>(R.id.tvMoreText).text = items[position]
                holder.itemView.setOnClickListener { report(dialog) }
            }
        }
        dialog.setContentView(sheet.root)
        dialog.show()
    }

    private fun report(dialog: Dialog) {
        lifecycleScope.launch {
            // The token is loaded on IO and is empty on failure; the report url is built from
            // whatever came back.
            val token = withContext(Dispatchers.IO) { loadReportToken() }
            dialog.dismiss()
            LegacyWebActivity.start(this@LiveRoomActivity, "举报", LegacyLiveClient.reportUrl(streamId, token))
        }
    }

    /** Plays the stream: the Tencent player where its licence is present, media3 otherwise. */
    private fun play(url: String) {
        // An empty url creates no player and leaves the player area blank.
        if (url.isEmpty()) return
        // A call sets either vod or exo, and onDestroy releases whichever exists.
        if (PlazaPlayEngine.hasLiteAvLicense(this)) {
            vod = TXVodPlayer(this).apply {
                setPlayerView(binding.playerLive)
                setVodListener(LiveRoomPlayListener(this@LiveRoomActivity, this))
                startPlay(url)
            }
        } else {
            // The spinner stays up until the fallback reports otherwise; readiness hides the state
            // panel, and an error shows its message with the spinner kept on.
            binding.pbLiveBuffering.visibility = View.VISIBLE
            exo = PlazaPlayEngine.attachExoFallback(binding.root as ViewGroup, url, { hideState() },
                onBuffering = { binding.pbLiveBuffering.visibility = if (it) View.VISIBLE else View.GONE },
                onError = { showState(it, true) }, liveMode = true, isFlv = url.contains(".flv"))
        }
    }

    /**
     * With retrying true, the buffering spinner stays visible next to the message; with false, it
     * is hidden.
     */
    fun showState(text: String, retrying: Boolean = false) {
        binding.tvLiveState.text = text
        binding.llLiveState.visibility = View.VISIBLE
        binding.pbLiveBuffering.visibility = if (retrying) View.VISIBLE else View.GONE
    }

    fun hideState() {
        binding.llLiveState.visibility = View.GONE
        binding.pbLiveBuffering.visibility = View.GONE
    }

    /**
     * Reads only following, so callers set that field first.
     */
    fun updateFollowButton() {
        binding.btnLiveFollow.text = if (following) "已关注" else "关注"
    }

    /**
     * Live, sent and gift rows all come through here; history goes through addAll without a trim.
     */
    private fun addChat(item: LiveMsgAdapter.Item) {
        msgAdapter.add(item)
        // Keeps the list at most MAX_CHAT rows (200) before scrolling to the last row.
        msgAdapter.trim(MAX_CHAT)
        binding.rvLiveChat.scrollToPosition(msgAdapter.itemCount - 1)
    }

    private fun sendChat() {
        val text = binding.etLiveChat.text.toString().trim()
        // Input that is blank after trimming sends nothing.
        if (text.isEmpty()) return
        lifecycleScope.launch {
            sendChatResult(text).onSuccess {
                binding.etLiveChat.setText("")
                val me = UserManager.getCurrentUser(this@LiveRoomActivity)
                // The local row uses the stored user's name, or 我 when no user is stored.
                addChat(LiveMsgAdapter.Item(content = text, nickName = me?.username ?: "我", userId = me?.account.orEmpty()))
            }.onFailure { ToastUtils.showToast(this@LiveRoomActivity, it.message ?: "发送失败") }
        }
    }

    fun pushGiftCombo(uid: Int, portrait: String, nickname: String, giftId: String, giftName: String, giftUrl: String, delta: Int) {
        // A non-numeric gift id becomes 0 in the combo bean.
        LiveGiftCombo.push(binding.rewardLayout, SendGiftBean(uid, portrait, nickname, giftId.toIntOrNull() ?: 0, giftName, delta, giftUrl))
        addChat(LiveMsgAdapter.Item(type = LiveMsgAdapter.TYPE_GIFT, nickName = nickname, giftName = giftName, giftImg = giftUrl, giftNum = delta))
    }

    fun openRecharge() {
        lifecycleScope.launch {
            // The balance comes from the gift list reply; a failed load gives 0.
            val diamond = loadGiftListData().optInt("diamond")
            LiveRechargeDialog(this@LiveRoomActivity, diamond).showSheet(lifecycleScope)
        }
    }

    /** The gift panel: pick a gift and send it; recharge goes through the real-name gate. */
    private fun showGifts() {
        lifecycleScope.launch {
            // The panel opens even when the load fails: the empty object gives no gifts and a
            // balance of 0.
            val data = loadGiftListData()
            val list = data.optJSONArray("list")
            // list!! is reached only for a non-empty range, which needs list to be non-null;
            // entries that are not objects are dropped.
            val gifts = (0 until (list?.length() ?: 0)).mapNotNull { list!!.optJSONObject(it) }.map {
                Gift(it.optString("id"), it.optString("name"), it.optString("img"), it.optLong("price"))
            }
            val dialog = BottomSheetDialog(this@LiveRoomActivity)
            val sheet = DialogLiveGiftBinding.inflate(layoutInflater)
            // The first gift is picked by default; with no gifts, picked is null and Send does
            // nothing.
            var picked = gifts.firstOrNull()
            sheet.tvGiftDiamond.text = data.optLong("diamond").toString()
            // The balance leads to its record (GiftRecordActivity shows the same tvGiftDiamond).
            sheet.tvGiftDiamond.setOnClickListener { GiftRecordActivity.start(this@LiveRoomActivity) }
            sheet.rvGift.layoutManager = GridLayoutManager(this@LiveRoomActivity, 4)
            sheet.rvGift.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = gifts.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_live_gift, parent, false)) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val gift = gifts[position]
                    val v = holder.itemView
                    v.findViewById<TextView>(R.id.tvGiftName).text = gift.name
                    v.findViewById<TextView>(R.id.tvGiftPrice).text = "${gift.price}钻"
                    if (gift.img.isNotEmpty()) v.findViewById<ImageView>(R.id.ivGiftIcon).load(gift.img)
                    // Selection compares identity with picked, and a tap rebinds every row so only
                    // one stays marked.
                    v.isSelected = gift === picked
                    v.setOnClickListener { picked = gift; notifyDataSetChanged() }
                }
            }
            sheet.btnGiftSend.setOnClickListener { picked?.let { lifecycleScope.launch { sendGift(it) } } }
            // Recharge checks real-name status first and opens the recharge sheet only when
            // verified.
            sheet.tvGiftRecharge.setOnClickListener { lifecycleScope.launch { withRealNameGate(startRechargeAfterPass = true) { openRecharge() } } }
            dialog.setContentView(sheet.root)
            // Cleared only if giftDialog still points to this sheet, so dismissing an older sheet
            // cannot clear a newer one.
            dialog.setOnDismissListener { if (giftDialog === dialog) giftDialog = null }
            giftDialog = dialog
            dialog.show()
        }
    }

    override fun onDestroy() {
        // Whole seconds since creation, truncated: 125,900 ms gives 125.
        val secs = ((System.currentTimeMillis() - enteredAt) / 1000).toInt()
        // GlobalScope lets the report outlive this activity's lifecycleScope; it is sent only when
        // a room was loaded.
        if (room != null) GlobalScope.launch(Dispatchers.IO) { reportWatchTime(secs) }
        // Leaves with the same listener instance that joinRoom registered.
        if (roomGroupId.isNotEmpty()) LegacyLiveIM.leaveRoom(roomGroupId, imListener)
        exo?.release()
        vod?.stopPlay(true)
        redBag.stop()
        auction.stop()
        super.onDestroy()
    }

    /**
     * Success needs an HTTP success, a body and code 10000, and then the data map (empty when
     * null) is returned; anything else throws inside runCatching, giving a failure with the server
     * msg or "HTTP" plus the status code.
     */
    internal suspend fun enterRoomResult() = runCatching {
        val response = api.anchorLiveRoom(
            hashMapOf(
                "streamId" to streamId,
            ),
        )
        val body = response.body()
        if (response.isSuccessful && body != null && body.code == 10000) {
            body.data.orEmpty()
        } else {
            throw IllegalStateException(body?.msg ?: "HTTP ${response.code()}")
        }
    }

    internal suspend fun loadChatResult() = runCatching {
        // History from offset 0; each JSON object becomes a map of its keys to raw values, and
        // entries that are not objects are skipped.
        val array = LegacyLiveClient.liveChat(streamId, 0)
        buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                add(item.keys().asSequence().associateWith { key -> item.get(key) })
            }
        }
    }

    // Sends over IM and the REST endpoint; fails only when neither path succeeds.
    internal suspend fun sendChatResult(text: String): Result<Boolean> {
        return try {
            val u = UserManager.getCurrentUser(this)
            var imOk = false
            if (roomGroupId.isNotEmpty()) {
                // The latch turns the IM callback into a wait, and the await runs on IO so the
                // main thread is not held; after 5 seconds with no callback, imOk stays false.
                val latch = CountDownLatch(1)
                LegacyLiveIM.sendChat(
                    roomGroupId,
                    text,
                    isAnchor = false,
                    gradetype = 0,
                    userId = u?.account ?: "",
                    nickname = u?.username ?: "我",
                    headImg = u?.faceURL ?: ""
                ) { ok -> imOk = ok; latch.countDown() }
                withContext(Dispatchers.IO) { latch.await(5, TimeUnit.SECONDS) }
            }
            // The REST send runs whatever the IM result was, and any exception counts as false.
            val restOk = runCatching {
                val resp = api.anchorLiveChatSend(hashMapOf("streamId" to streamId, "message" to text))
                resp.isSuccessful && resp.body()?.code == 10000
            }.getOrDefault(false)
            // error throws an IllegalStateException, which the catch below returns as a failure
            // carrying this message.
            if (!imOk && !restOk) error("发送失败，请稍后再试")
            Result.success(true)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Sends count with the room's group id, which is empty before the room loads; errors are
     * swallowed and nothing is returned.
     */
    internal suspend fun flushPraiseRequest(count: Int) {
        runCatching {
            api.anchorLivePraise(
                hashMapOf(
                    "streamId" to streamId,
                    "roomGroupId" to (room?.roomGroupId.orEmpty()),
                    "count" to count,
                ),
            )
        }
    }

    /**
     * True only for an HTTP success with code 10000; exceptions also give false.
     */
    internal suspend fun anchorFollow(anchorUserId: String, follow: Boolean): Boolean {
        return runCatching {
            val resp = api.anchorPlazaFollow(
                hashMapOf(
                    "userId" to anchorUserId,
                    "action" to if (follow) "follow" else "unfollow"
                )
            )
            resp.isSuccessful && resp.body()?.code == 10000
        }.getOrDefault(false)
    }

    /** 直接对这个主播关注/取消：成功刷新关注按钮，失败回滚 + 土司。 */
    internal suspend fun applyAnchorFollow(next: Boolean, followBtn: TextView, uid: String) {
        // The network call runs on IO; the field and the button change afterwards on the calling
        // thread.
        val ok = withContext(Dispatchers.IO) { anchorFollow(uid, next) }
        if (ok) {
            following = next
            updateFollowButton()
        } else {
            // 失败：回滚按钮文案与卡片状态
            cardFollowed = !next
            // The top button redraws from following; any other button gets the label for !next, so
            // a failed follow shows the follow text again.
            if (followBtn === binding.btnLiveFollow) updateFollowButton() else followBtn.text = if (!next) "取消关注" else "关        注"
            ToastUtils.showToast(this@LiveRoomActivity, "操作失败，请稍后重试")
        }
    }

    /**
     * Sends the same request as anchorFollow, but reports a failure with the server msg or HTTP
     * code instead of returning false.
     */
    private suspend fun toggleFollowResult(
        owner: LiveRoomOwner,
        next: Boolean
    ): Result<Boolean> = runCatching {
        val body = api.anchorPlazaFollow(
            HashMap<String, Any?>().apply {
                put("userId", owner.userId)
                put("action", if (next) "follow" else "unfollow")
            }
        )
        // 10000 is the server's success code
        if (body.isSuccessful && body.body()?.code == 10000) true
        else error(body.body()?.msg ?: "HTTP ${body.code()}")
    }

    /**
     * The old site's gift reply, or an empty object on any failure; callers read list and diamond
     * from it.
     */
    internal suspend fun loadGiftListData(): JSONObject =
        runCatching { LegacyLiveClient.liveGifts() }.getOrDefault(JSONObject())

    internal suspend fun sendGiftResult(gift: Gift): Result<JSONObject> {
        // Sends one of the gift to the owner on IO; the owner id is empty before the room loads,
        // and errors return as a failure for sendGift to sort out.
        return withContext(Dispatchers.IO) {
            runCatching {
                val toUserId = room?.owner?.userId.orEmpty()
                LegacyLiveClient.presentGift(giftId = gift.id, num = 1, toUserId = toUserId, liveId = streamId)
            }
        }
    }

    internal suspend fun sendGift(gift: Gift) {
        sendGiftResult(gift)
            .onSuccess {
                ToastUtils.showToast(this, "打赏成功")
                val u = UserManager.getCurrentUser(this)
                pushGiftCombo(
                    uid = u?.account?.hashCode() ?: 0,
                    portrait = u?.faceURL ?: "",
                    nickname = u?.username ?: "我",
                    giftId = gift.id,
                    giftName = gift.name,
                    giftUrl = gift.img,
                    delta = 1
                )
                // The sheet closes only after a successful send.
                giftDialog?.dismiss()
            }
            .onFailure { th ->
                val apiErr = th as? LegacyLiveClient.ApiError
                // 20020: insufficient diamond balance, offer to recharge
                if (apiErr != null && apiErr.code == 20020) {
                    UboMsgDialog(this)
                        .title("提示")
                        .msg("钻石余额不足，是否去充值")
                        .left("不去了")
                        .right("去充值") {
                            giftDialog?.dismiss()
                            // Going to recharge still passes through the real-name gate.
                            lifecycleScope.launch { withRealNameGate(startRechargeAfterPass = true) { openRecharge() } }
                        }
                        .show()
                    return@onFailure
                }
                // Any other failure is logged and gets a generic toast.
                Log.w("LiveRoom", "送礼失败: ${th.message}")
                ToastUtils.showToast(this, "送礼失败，请稍后再试")
            }
    }

    /**
     * Only an is_realname of 1 passes; a failed call counts as not verified.
     */
    suspend fun realNameVerified(): Boolean = runCatching {
        LegacyLiveClient.storeMine().optInt("is_realname", 0) == 1
    }.getOrDefault(false)

    /**
     * Runs onPass at once when verified; otherwise it shows a prompt whose text depends on
     * startRechargeAfterPass, and onPass is not called afterwards.
     */
    internal suspend fun withRealNameGate(startRechargeAfterPass: Boolean, onPass: () -> Unit) {
        if (withContext(Dispatchers.IO) { realNameVerified() }) {
            onPass()
            return
        }
        UboMsgDialog(this)
            .title("提示")
            .msg(if (startRechargeAfterPass) "暂时无法充值，请实名认证后再充值" else "暂无打赏权限，请实名认证后再打赏")
            .left("取消")
            .right("去认证") {
                // Confirming closes the gift sheet before the real-name list opens.
                giftDialog?.dismiss()
                RealNameListActivity.start(this, 4301)
            }
            .show()
    }

    /** 直播间正在卖的商品列表。失败返回 []。 */
    internal suspend fun fetchLiveGoods(): JSONArray {
        return try { LegacyLiveClient.roomLiveGoods(streamId) } catch (_: Throwable) { JSONArray() }
    }

    /** 橱窗商品列表（introductionGoods），失败时返回空数组。 */
    suspend fun loadWindowGoodsArray(): JSONArray = runCatching {
        LegacyLiveClient.introductionGoods(streamId)
    }.getOrElse { JSONArray() }

    /** 商品点击上报 product-click-save（静默，失败不影响）。 */
    suspend fun reportGoodsClick() {
        runCatching {
            LegacyLiveClient.postLive("index.php?r=lv/goods/product-click-save", mapOf("stream_id" to streamId))
        }
    }

    /**
     * Intimacy reply for the given anchor, or an empty object on failure; showIntimacy reads only
     * the intimacy key.
     */
    internal suspend fun loadIntimacyData(uid: String): JSONObject =
        runCatching { LegacyLiveClient.intimacies(uid) }.getOrDefault(JSONObject())

    /** PPT 状态数据（liveRoomExtras），失败时返回空对象。 */
    suspend fun loadPptStateData(): JSONObject = runCatching {
        LegacyLiveClient.liveRoomExtras(streamId)
    }.getOrElse { JSONObject() }

    /** 打开举报页前获取 token，失败时返回空字符串。 */
    suspend fun loadReportToken(): String = runCatching { LegacyLiveClient.loadAccess().token }.getOrDefault("")

    /** 停留时长上报 watch-people。 */
    suspend fun reportWatchTime(secs: Int) {
        runCatching {
            // Sends the seconds as a string under watch_time, with streamId as room_id.
            LegacyLiveClient.postLive("index.php?r=lv/statistics/watch-people", mapOf("room_id" to streamId, "watch_time" to secs.toString()))
        }
    }

    /** 旧版主播卡片信息。失败返回 {}。 */
    internal suspend fun fetchAnchorCardInfo(uid: String): JSONObject {
        return try { LegacyLiveClient.anchorCardInfo(uid) } catch (_: Throwable) { JSONObject() }
    }

    /** 拉旧版主播主页接口，取会话账号（data.account）。失败返回空串。 */
    internal suspend fun fetchAnchorAccount(uid: String): String {
        return try {
            val res = api.legacyAnchorHome(hashMapOf("userId" to uid))
            // A data value that is not a map throws on the cast and is caught, giving an empty
            // account.
            val data = res.body()?.data as Map<*, *>?
            (data?.get("account") as? String).orEmpty()
        } catch (_: Throwable) { "" }
    }

    /** 进入会话：取主播会话账号 → 关掉弹窗 → 打开私信 C2C。 */
    internal suspend fun openAnchorChat(dlg: Dialog, uid: String) {
        val account = withContext(Dispatchers.IO) { fetchAnchorAccount(uid) }
        if (account.isEmpty()) {
            ToastUtils.showToast(this@LiveRoomActivity, "拿不到主播的会话账号")
            return
        }
        // Kept in cardAccount, and the chat title is the owner's name, empty if no room is set.
        cardAccount = account
        dlg.dismiss()
        CompanionChatHelper.openC2CChat(this@LiveRoomActivity, account, room?.owner?.userName.orEmpty())
    }

    /** 本场助攻榜（旧版接口）。失败返回 {}。 */
    internal suspend fun fetchAssistanceList(): JSONObject {
        return try { LegacyLiveClient.assistanceList(streamId) } catch (_: Throwable) { JSONObject() }
    }

    companion object {
        private const val EXTRA_ROOM_ID = "room_id"
        private const val EXTRA_TITLE = "title"
        /**
         * Upper bound on the chat rows that addChat keeps.
         */
        private const val MAX_CHAT = 200

        /**
         * Both extras are passed as given; an empty roomId makes every request in the room use an
         * empty streamId.
         */
        fun start(context: Context, roomId: String, title: String) {
            context.startActivity(
                Intent(context, LiveRoomActivity::class.java)
                    .putExtra(EXTRA_ROOM_ID, roomId)
                    .putExtra(EXTRA_TITLE, title)
            )
        }
    }
}
