/*
 * Shows one gift message in detail, with its cover, name, price, status, sender and receiver card,
 * thanks card and gift effect, and lets the receiver claim or return a pending gift. onCreate
 * parses the intent extras into a GiftMessagePayload and binds it at once. It then requests the
 * gift detail and the order detail independently, and each response is merged into giftPayload and
 * rebinds the views. Order data goes through applyOrder, which stores orderMeta and pushes the
 * status to the local status store, the IM message's local extension and the status sync notifier.
 * Claim and return run through a thanks dialog and then the API, guarded by actionInFlight, and a
 * successful result re-enters applyOrder.
 */
package com.quasatro.youbo.ui.gift

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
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
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.R
import com.quasatro.youbo.api.GiftApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.gift.GiftMessagePayload
import com.quasatro.youbo.gift.GiftMessageStatusSync
import com.quasatro.youbo.gift.GiftStatusStore
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.network.GiftItem
import com.quasatro.youbo.network.GiftOrderActionReq
import com.quasatro.youbo.network.GiftOrderData
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.listener.OnBase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 礼物详情：经 [com.quasatro.youbo.gift.GiftMessagePayload] 解析消息数据，并可补拉礼物与订单详情。
 */
class GiftDetailActivity : AppCompatActivity() {

    /**
     * Extra keys written by intent() and read back in onCreate; both sides must use the same
     * constants.
     */
    companion object {
        private const val EXTRA_GIFT_DATA = "extra_gift_data"
        private const val EXTRA_GIFT_EXTENSION = "extra_gift_extension"
        private const val EXTRA_CLIENT_MSG_ID = "extra_client_msg_id"
        private const val EXTRA_CONVERSATION_ID = "extra_conversation_id"

        /**
         * Claim phrases: the first one is prefilled in the dialog and used when the input is left
         * blank; the dice button picks among the rest.
         */
        val THANKS_CLAIM_PHRASES = listOf(
            "承蒙厚赠，感念于心",
            "雅物相赠，倍感温暖",
            "幸得佳礼，珍藏不忘",
            "费心相馈，感激万分",
            "盛情相赠，欣然领受",
            "一物寄情，悉数收下",
            "蒙君馈礼，不胜荣幸",
            "良礼见心意，恭敬收下",
            "感念相惜，厚礼谨收",
            "馈赠与情，一并珍藏"
        )

        /**
         * Return phrases, used the same way as the claim list when the dialog is opened in return
         * mode.
         */
        val THANKS_RETURN_PHRASES = listOf(
            "深情心领，礼品难收",
            "相交贵知心，不必劳赠",
            "美意收下，厚礼奉还",
            "感念好意，此物不便接纳",
            "情谊自在，勿破费赠礼",
            "一片诚心已悉，礼物还请带回",
            "承蒙垂爱，实不敢收受厚礼",
            "有心足矣，不必备物相赠",
            "盛情铭记，礼品万难收下",
            "知己相交，何须外物相馈"
        )

        /**
         * Null ids are stored as null extras; onCreate turns them into empty strings with orEmpty,
         * so later code only has to check isBlank.
         */
        fun intent(
            context: Context,
            data: String?,
            extension: String?,
            clientMsgID: String? = null,
            conversationID: String? = null
        ): Intent {
            return Intent(context, GiftDetailActivity::class.java).apply {
                putExtra(EXTRA_GIFT_DATA, data)
                putExtra(EXTRA_GIFT_EXTENSION, extension)
                putExtra(EXTRA_CLIENT_MSG_ID, clientMsgID)
                putExtra(EXTRA_CONVERSATION_ID, conversationID)
            }
        }

        /**
         * Rebuilds the data and extension JSON from an order so an order can open the same screen
         * as a chat message. A blank order status is written as "pending", and blank message or
         * conversation ids are passed as null.
         */
        fun intentFromOrder(context: Context, order: GiftOrderData): Intent {
            val giftJson = JSONObject().apply {
                put("giftId", order.giftId)
                put("name", order.giftName)
                put("price", order.price)
                put("coverUrl", order.coverUrl)
                put("materialUrl", order.materialUrl)
            }.toString()
            val extJson = JSONObject().apply {
                put("orderNo", order.orderNo)
                put("status", order.status.ifBlank { "pending" })
                put("expireAt", order.expireAt)
                put("senderAccount", order.senderAccount)
                put("recvAccount", order.recvAccount)
            }.toString()
            return intent(
                context,
                giftJson,
                extJson,
                order.clientMsgId.takeIf { it.isNotBlank() },
                order.conversationId.takeIf { it.isNotBlank() }
            )
        }
    }

    /**
     * Current merged payload. It stays null only when parsing fails, and then nothing is bound and
     * no fetch starts.
     */
    private var giftPayload: GiftMessagePayload? = null
    /**
     * Last order received from the server. It is null until the order detail or a claim or return
     * response arrives, and several bind methods fall back to it for accounts and thanks.
     */
    private var orderMeta: GiftOrderData? = null
    /**
     * Chat message ids from the intent. When blank, applyOrder and persistStatusToChatMessage fill
     * them from the order.
     */
    private var clientMsgID: String = ""
    private var conversationID: String = ""
    /**
     * Set before a claim or return request and cleared in both callbacks, so extra taps while a
     * request runs are ignored.
     */
    private var actionInFlight = false
    /**
     * Keeps the effect to one automatic play per payload; the gift detail response clears it so
     * the refreshed material plays again.
     */
    private var hasAutoPlayedEffect = false
    /**
     * Formats epoch millis as year-month-day hour:minute in the device locale.
     */
    private val timeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    /**
     * Account to name from getUserInfo, checked by resolveDisplayName as its last source before
     * the placeholder name.
     */
    private val remoteNameCache = ConcurrentHashMap<String, String>()
    /**
     * Accounts with a lookup in progress. add returns false for an account already present, so
     * each account has at most one request at a time.
     */
    private val remoteNameFetching = ConcurrentHashMap.newKeySet<String>()

    /**
     * Created on first use from the shared Retrofit instance.
     */
    private val giftApi: GiftApi by lazy {
        RetrofitClient.getInstance().create(GiftApi::class.java)
    }

    private val userApi: UserApi by lazy {
        RetrofitClient.getInstance().create(UserApi::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_detail)

        val toolbar = findViewById<Toolbar>(R.id.toolbarGiftDetail)
        toolbar.title = "礼物详情"
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.inflateMenu(R.menu.menu_gift_detail)
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_return_gift) {
                promptThanksThenAct(isReturn = true)
                true
            } else {
                false
            }
        }

        // Hidden until updateActionButtons decides; if parsing fails, onCreate returns before that
        // call and the item stays hidden.
        toolbar.menu.findItem(R.id.action_return_gift)?.isVisible = false

        clientMsgID = intent.getStringExtra(EXTRA_CLIENT_MSG_ID).orEmpty()
        conversationID = intent.getStringExtra(EXTRA_CONVERSATION_ID).orEmpty()

        val payload = GiftMessagePayload.fromMessage(
            intent.getStringExtra(EXTRA_GIFT_DATA),
            intent.getStringExtra(EXTRA_GIFT_EXTENSION)
        )
        // An unparseable message leaves only the toolbar working; no fetch is made and the claim
        // button gets no listener.
        if (payload == null) {
            return
        }

        giftPayload = payload
        bindGiftPayload(payload)
        // With no order yet, both times show "-" and the names come from the payload accounts.
        bindMetaCard(order = null, payload = payload)

        findViewById<TextView>(R.id.btnClaimGift).setOnClickListener {
            promptThanksThenAct(isReturn = false)
        }

        // The two requests run independently and either may finish first; each merges onto the
        // latest giftPayload, so neither result overwrites the other.
        fetchLatestGiftDetailIfNeeded(payload)
        fetchOrderDetailIfNeeded(payload)
    }

    /**
     * Price is visible only to the sender, and a zero price leaves the view visible but empty. The
     * material line is always hidden here.
     */
    private fun bindGiftPayload(payload: GiftMessagePayload) {
        val ivCover = findViewById<ImageView>(R.id.ivGiftDetailThumb)
        val coverUrl = payload.coverUrl.trim()
        if (coverUrl.isNotBlank()) {
            ivCover.scaleType = ImageView.ScaleType.CENTER_CROP
            GiftCoverCache.loadInto(ivCover, coverUrl)
        } else {
            ivCover.scaleType = ImageView.ScaleType.CENTER_INSIDE
            ivCover.setImageResource(R.drawable.ic_gift_box)
        }

        findViewById<TextView>(R.id.tvGiftDetailName).text = payload.name

        val priceView = findViewById<TextView>(R.id.tvGiftDetailPrice)
        val isSender = isCurrentUserSender(payload)
        if (isSender) {
            priceView.visibility = View.VISIBLE
            priceView.text = if (payload.price > 0) {
                DkBeanAmount.formatWithUnit(payload.price)
            } else {
                ""
            }
        } else {
            priceView.visibility = View.GONE
            priceView.text = ""
        }

        val statusView = findViewById<TextView>(R.id.tvGiftDetailStatus)
        statusView.text = "状态：${payload.statusText()}"
        statusView.setTextColor(GiftMessagePayload.statusColorInt(payload.status))

        val materialView = findViewById<TextView>(R.id.tvGiftDetailMaterial)
        materialView.visibility = View.GONE

        // Reads the orderMeta field, so a rebind after an order arrives uses order accounts and
        // names.
        bindExclusiveSubtitle(order = orderMeta, payload = payload)
        updateActionButtons(payload)
    }

    /**
     * Each account comes from the order when it is non-blank, otherwise from the payload. For
     * example, a blank order sender with payload sender "a1" uses "a1". The subtitle is hidden
     * unless both accounts are known.
     */
    private fun bindExclusiveSubtitle(order: GiftOrderData?, payload: GiftMessagePayload) {
        val subtitle = findViewById<TextView>(R.id.tvGiftExclusiveSubtitle)
        val senderAccount = order?.senderAccount?.trim().orEmpty().ifBlank { payload.senderAccount.trim() }
        val recvAccount = order?.recvAccount?.trim().orEmpty().ifBlank { payload.recvAccount.trim() }
        val senderName = resolveDisplayName(senderAccount, order?.senderName.orEmpty())
        val recvName = resolveDisplayName(recvAccount, order?.recvName.orEmpty())
        if (senderAccount.isBlank() || recvAccount.isBlank()) {
            subtitle.visibility = View.GONE
            subtitle.text = ""
            return
        }
        subtitle.visibility = View.VISIBLE
        subtitle.text = "$senderName" + "给" + recvName + "的专属礼物"
        // Starts remote lookups for any name that fell through to the placeholder.
        ensureRemoteNames(senderAccount, recvAccount)
    }

    /**
     * Prefers the payload sender and falls back to the order. The result is false when either
     * account is blank, so an unknown current user never sees the price.
     */
    private fun isCurrentUserSender(payload: GiftMessagePayload): Boolean {
        val currentAccount = UserManager.getCurrentUser(this)?.account.orEmpty().trim()
        val senderAccount = payload.senderAccount.trim().ifBlank { orderMeta?.senderAccount?.trim().orEmpty() }
        return currentAccount.isNotBlank() && senderAccount.isNotBlank() && currentAccount == senderAccount
    }

    /**
     * Fills the sender and receiver card; the order comes first for accounts, names and avatars,
     * with payload accounts as fallback.
     */
    private fun bindMetaCard(order: GiftOrderData?, payload: GiftMessagePayload) {
        val senderAccount = order?.senderAccount?.trim().orEmpty().ifBlank { payload.senderAccount.trim() }
        val recvAccount = order?.recvAccount?.trim().orEmpty().ifBlank { payload.recvAccount.trim() }
        val senderName = resolveDisplayName(senderAccount, order?.senderName.orEmpty())
        val receiverName = resolveDisplayName(recvAccount, order?.recvName.orEmpty())
        val sendTime = formatMillis(order?.createdAt ?: 0L)
        // claimedAt wins over returnedAt; when both are zero or the order is null, the receive
        // time is "-".
        val receiveTime = when {
            (order?.claimedAt ?: 0L) > 0L -> formatMillis(order?.claimedAt ?: 0L)
            (order?.returnedAt ?: 0L) > 0L -> formatMillis(order?.returnedAt ?: 0L)
            else -> "-"
        }

        findViewById<TextView>(R.id.tvGiftMetaSendTime).text = sendTime
        findViewById<TextView>(R.id.tvGiftMetaSender).text = senderName
        findViewById<TextView>(R.id.tvGiftMetaReceiver).text = receiverName
        findViewById<TextView>(R.id.tvGiftMetaReceiveTime).text = receiveTime

        bindPersonAvatar(
            findViewById(R.id.ivGiftMetaSenderAvatar),
            resolveFaceUrl(senderAccount, order?.senderFaceUrl.orEmpty())
        )
        bindPersonAvatar(
            findViewById(R.id.ivGiftMetaReceiverAvatar),
            resolveFaceUrl(recvAccount, order?.recvFaceUrl.orEmpty())
        )

        // The subtitle binding also calls ensureRemoteNames with the same accounts;
        // remoteNameFetching drops the duplicate request.
        bindExclusiveSubtitle(order, payload)
        ensureRemoteNames(senderAccount, recvAccount)
    }

    /**
     * Priority: friend remark, the given API name, friend nickname, the current user's username
     * when the account is the user's own, the remote cache, then the placeholder.
     * ensureRemoteNames compares the result with this placeholder, so the two must stay the same
     * text.
     */
    private fun resolveDisplayName(account: String, apiName: String): String {
        val normalizedAccount = account.trim()
        if (normalizedAccount.isNotBlank()) {
            val remark = FriendUtils.getRemarkName(normalizedAccount)?.trim().orEmpty()
            if (remark.isNotBlank()) return remark
        }
        val normalizedApiName = apiName.trim()
        if (normalizedApiName.isNotBlank()) return normalizedApiName
        if (normalizedAccount.isNotBlank()) {
            val friendInfo = FriendUtils.findFriendByUserID(normalizedAccount)
            val nickname = friendInfo?.friendUser?.nickname?.trim().orEmpty()
            if (nickname.isNotBlank()) return nickname
            val current = UserManager.getCurrentUser(this)
            if (current?.account?.trim() == normalizedAccount) {
                val localName = current.username.trim()
                if (localName.isNotBlank()) return localName
            }
            val remoteCached = remoteNameCache[normalizedAccount]?.trim().orEmpty()
            if (remoteCached.isNotBlank()) return remoteCached
        }
        return "用户"
    }

    /**
     * Does nothing before a payload exists. Each trimmed, non-blank, distinct account is checked
     * once per call.
     */
    private fun ensureRemoteNames(vararg accounts: String) {
        val payload = giftPayload ?: return
        val meta = orderMeta
        accounts
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .forEach { account ->
                val fallback = when (account) {
                    meta?.senderAccount?.trim() -> meta?.senderName.orEmpty()
                    payload.senderAccount.trim() -> meta?.senderName.orEmpty()
                    meta?.recvAccount?.trim() -> meta?.recvName.orEmpty()
                    payload.recvAccount.trim() -> meta?.recvName.orEmpty()
                    else -> ""
                }
                // A request is sent only when every local source gives the placeholder.
                if (resolveDisplayName(account, fallback) != "用户") return@forEach
                if (!remoteNameFetching.add(account)) return@forEach
                userApi.getUserInfo(account).enqueue(object : Callback<com.quasatro.youbo.network.BaseResponse<GetUserInfoData>> {
                    override fun onResponse(
                        call: Call<com.quasatro.youbo.network.BaseResponse<GetUserInfoData>>,
                        response: Response<com.quasatro.youbo.network.BaseResponse<GetUserInfoData>>
                    ) {
                        remoteNameFetching.remove(account)
                        // The fetch mark is cleared first, so a lookup for a finished activity can
                        // be started again later.
                        if (isFinishing || isDestroyed) return
                        val body = response.body() ?: return
                        val info = body.data ?: return
                        // First non-blank of remarkName, username and nickname. If all are blank
                        // nothing is cached, and a later bind may request again.
                        val resolved = sequenceOf(
                            info.remarkName,
                            info.username,
                            info.nickname
                        ).map { it.orEmpty().trim() }.firstOrNull { it.isNotEmpty() }.orEmpty()
                        if (resolved.isBlank()) return
                        remoteNameCache[account] = resolved
                        val latestPayload = giftPayload ?: return
                        // Rebinding calls ensureRemoteNames again, but resolveDisplayName now hits
                        // the cache for this account, so no new request loops back.
                        bindMetaCard(orderMeta, latestPayload)
                    }

                    override fun onFailure(
                        call: Call<com.quasatro.youbo.network.BaseResponse<GetUserInfoData>>,
                        t: Throwable
                    ) {
                        remoteNameFetching.remove(account)
                    }
                })
            }
    }

    /**
     * The API URL is used when present. For the current user's own account, the user's faceURL is
     * returned even if blank, without checking friends. Other accounts fall back to the friend
     * record.
     */
    private fun resolveFaceUrl(account: String, apiFaceUrl: String): String {
        val primary = apiFaceUrl.trim()
        if (primary.isNotBlank()) return primary
        val normalizedAccount = account.trim()
        if (normalizedAccount.isBlank()) return ""
        val current = UserManager.getCurrentUser(this)
        if (current?.account?.trim() == normalizedAccount) {
            return current?.faceURL?.trim().orEmpty()
        }
        return FriendUtils.findFriendByUserID(normalizedAccount)?.friendUser?.faceURL?.trim().orEmpty()
    }

    /**
     * Anything that is not an http or https URL, such as a relative path, gets the placeholder
     * without a network load.
     */
    private fun bindPersonAvatar(imageView: ImageView, faceUrl: String) {
        val normalized = faceUrl.trim()
        if (normalized.isBlank() || (!normalized.startsWith("http://") && !normalized.startsWith("https://"))) {
            imageView.setImageResource(R.drawable.bg_avatar_placeholder)
            return
        }
        // Coil circle-crops the avatar and shows the placeholder both while loading and on error.
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(normalized)
            .target(imageView)
            .transformations(CircleCropTransformation())
            .placeholder(R.drawable.bg_avatar_placeholder)
            .error(R.drawable.bg_avatar_placeholder)
            .build()
        imageLoader.enqueue(request)
    }

    /**
     * A blank argument falls back to the order's thanksMessage; the card is hidden when both are
     * blank.
     */
    private fun bindThanksCard(thanks: String) {
        val thanksLayout = findViewById<LinearLayout>(R.id.layoutGiftHeroThanks)
        val thanksView = findViewById<TextView>(R.id.tvGiftHeroThanks)
        val thanksAvatar = findViewById<ImageView>(R.id.ivGiftThanksAvatar)
        val text = thanks.trim().ifBlank { orderMeta?.thanksMessage?.trim().orEmpty() }
        if (text.isBlank()) {
            thanksLayout.visibility = View.GONE
            thanksView.text = ""
            return
        }
        thanksLayout.visibility = View.VISIBLE
        thanksView.text = text
        val payload = giftPayload
        val order = orderMeta
        // The avatar belongs to the receiving account, taken from the order first and then from
        // the payload.
        val avatarAccount = order?.recvAccount?.trim().orEmpty().ifBlank { payload?.recvAccount?.trim().orEmpty() }
        bindPersonAvatar(thanksAvatar, resolveFaceUrl(avatarAccount, order?.recvFaceUrl.orEmpty()))
    }

    /**
     * Zero or negative values give "-", as does any formatting exception.
     */
    private fun formatMillis(value: Long): String {
        if (value <= 0L) return "-"
        return try {
            timeFormatter.format(Date(value))
        } catch (_: Exception) {
            "-"
        }
    }

    /**
     * Actions show only for the receiver of a gift whose status is blank or "pending". Any other
     * status hides both the claim button and the return menu item.
     */
    private fun updateActionButtons(payload: GiftMessagePayload) {
        val actionsLayout = findViewById<LinearLayout>(R.id.layoutGiftActions)
        val currentAccount = UserManager.getCurrentUser(this)?.account.orEmpty().trim()
        // The receiver check reads the payload first and the order second, the reverse of the meta
        // card order.
        val recvAccount = payload.recvAccount.trim().ifBlank { orderMeta?.recvAccount?.trim().orEmpty() }
        val isReceiver = currentAccount.isNotBlank() && recvAccount.isNotBlank() && currentAccount == recvAccount
        val isPending = payload.status.isBlank() || payload.status == "pending"

        val shouldShow = isReceiver && isPending
        actionsLayout.visibility = if (shouldShow) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.btnClaimGift).isEnabled = shouldShow

        val toolbar = findViewById<Toolbar>(R.id.toolbarGiftDetail)
        toolbar.menu.findItem(R.id.action_return_gift)?.isVisible = shouldShow
    }

    /**
     * Skipped for a giftId of zero or less. A response with no body or no data is ignored, keeping
     * the current payload.
     */
    private fun fetchLatestGiftDetailIfNeeded(payload: GiftMessagePayload) {
        val giftId = payload.giftId
        if (giftId <= 0L) return
        giftApi.getGiftDetail(giftId).enqueue(object : Callback<BaseResponse<GiftItem>> {
            override fun onResponse(call: Call<BaseResponse<GiftItem>>, response: Response<BaseResponse<GiftItem>>) {
                val body = response.body() ?: return
                val detail = body.data ?: return
                // Merges onto the latest giftPayload rather than the captured one, so order fields
                // already applied are kept.
                val current = giftPayload ?: payload
                // Server values replace local ones only when non-blank, or positive for price.
                val merged = current.copy(
                    name = detail.name.ifBlank { current.name },
                    price = if (detail.price > 0L) detail.price else current.price,
                    coverUrl = detail.coverUrl.ifBlank { current.coverUrl },
                    materialUrl = detail.materialUrl.ifBlank { current.materialUrl }
                )
                giftPayload = merged
                bindGiftPayload(merged)
                // Cleared before playing so the refreshed material or cover plays even if the
                // intent payload already played.
                hasAutoPlayedEffect = false
                playGiftEffectIfNeeded()
            }

            override fun onFailure(call: Call<BaseResponse<GiftItem>>, t: Throwable) {
                // 详情补拉失败时保留消息内 payload
            }
        })
    }

    /**
     * A blank order number means no order fetch; claim and return will refuse in that case too.
     */
    private fun fetchOrderDetailIfNeeded(payload: GiftMessagePayload) {
        val orderNo = payload.orderNo.trim()
        if (orderNo.isBlank()) return
        giftApi.getGiftOrderDetail(orderNo).enqueue(object : Callback<BaseResponse<GiftOrderData>> {
            override fun onResponse(call: Call<BaseResponse<GiftOrderData>>, response: Response<BaseResponse<GiftOrderData>>) {
                val body = response.body() ?: return
                val order = body.data ?: return
                applyOrder(order)
            }

            override fun onFailure(call: Call<BaseResponse<GiftOrderData>>, t: Throwable) {
                // 订单详情补拉失败时保留礼物详情
            }
        })
    }

    /**
     * Needs a payload; without one the order is dropped entirely and orderMeta stays unchanged.
     */
    private fun applyOrder(order: GiftOrderData) {
        val current = giftPayload ?: return
        // Order fields override the payload only when non-blank, or positive for price and
        // expireAt, so a sparse order keeps the message values.
        val merged = current.copy(
            name = order.giftName.ifBlank { current.name },
            price = if (order.price > 0L) order.price else current.price,
            coverUrl = order.coverUrl.ifBlank { current.coverUrl },
            materialUrl = order.materialUrl.ifBlank { current.materialUrl },
            orderNo = order.orderNo.ifBlank { current.orderNo },
            status = order.status.ifBlank { current.status },
            expireAt = if (order.expireAt > 0) order.expireAt else current.expireAt,
            senderAccount = order.senderAccount.ifBlank { current.senderAccount },
            recvAccount = order.recvAccount.ifBlank { current.recvAccount }
        )
        // orderMeta is set before the bind calls because bindGiftPayload and its helpers read it
        // for accounts and the subtitle.
        orderMeta = order
        giftPayload = merged
        // Ids from the intent take priority; order ids are used only to fill blanks.
        if (clientMsgID.isBlank()) {
            clientMsgID = order.clientMsgId.trim()
        }
        if (conversationID.isBlank()) {
            conversationID = order.conversationId.trim()
        }
        bindGiftPayload(merged)
        bindMetaCard(order, merged)
        bindThanksCard(order.thanksMessage)
        // Runs on every applied order, including the first detail fetch, so the chat copy follows
        // the server status.
        persistStatusToChatMessage(merged.status)
    }

    /**
     * Blank status or a missing message id stops here. The local store is keyed by message id, and
     * the IM local extension is written only when a conversation id exists.
     */
    private fun persistStatusToChatMessage(status: String) {
        val normalizedStatus = status.trim()
        if (normalizedStatus.isBlank()) return
        if (clientMsgID.isBlank()) {
            clientMsgID = orderMeta?.clientMsgId?.trim().orEmpty()
        }
        if (conversationID.isBlank()) {
            conversationID = orderMeta?.conversationId?.trim().orEmpty()
        }
        val msgID = clientMsgID.trim()
        if (msgID.isBlank()) return

        GiftStatusStore.put(this, msgID, normalizedStatus)

        val convID = conversationID.trim()
        if (convID.isNotBlank()) {
            OpenIMInitializer.setMessageLocalEx(
                object : OnBase<String> {
                    // The outcome of the IM write is ignored.
                    override fun onError(code: Int, error: String?) = Unit
                    override fun onSuccess(data: String) = Unit
                },
                convID,
                msgID,
                JSONObject().put("giftStatus", normalizedStatus).toString()
            )
        }

        // Notified even when the conversation id is empty.
        GiftMessageStatusSync.notify(msgID, convID, normalizedStatus)
    }

    /**
     * Checks the order number before building the dialog, so the user gets a toast instead of a
     * dialog that cannot complete.
     */
    private fun promptThanksThenAct(isReturn: Boolean) {
        val orderNo = giftPayload?.orderNo?.trim()
        val giftName = giftPayload?.name.orEmpty()
        if (orderNo.isNullOrBlank()) {
            ToastUtils.showToast(this, "礼物订单信息缺失，无法操作", Toast.LENGTH_SHORT)
            return
        }
        val presetPhrases = if (isReturn) THANKS_RETURN_PHRASES else THANKS_CLAIM_PHRASES
        val defaultThanks = presetPhrases.first()
        val dialogView = layoutInflater.inflate(R.layout.dialog_gift_thanks_action, null)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvGiftThanksTitle)
        val tvSubtitle = dialogView.findViewById<TextView>(R.id.tvGiftThanksSubtitle)
        val etThanks = dialogView.findViewById<EditText>(R.id.etGiftThanks)
        val btnDice = dialogView.findViewById<ImageView>(R.id.btnGiftThanksDice)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btnGiftThanksCancel)
        val btnConfirm = dialogView.findViewById<TextView>(R.id.btnGiftThanksConfirm)

        tvTitle.text = if (isReturn) "退回礼物" else "收下礼物"
        tvSubtitle.text = if (isReturn) {
            if (giftName.isNotBlank()) {
                "确认退回「$giftName」？可手写感谢语，或点右侧骰子换一句。"
            } else {
                "确认退回该礼物？可手写感谢语，或点右侧骰子换一句。"
            }
        } else {
            "可手写感谢语，或点右侧骰子换一句；留空则使用默认短句。"
        }
        // Caps typed thanks at 100 characters.
        etThanks.filters = arrayOf(InputFilter.LengthFilter(100))
        etThanks.setText(defaultThanks)
        etThanks.setSelection(etThanks.text?.length ?: 0)

        btnDice.setOnClickListener {
            val nextThanks = nextThanksPhrase(presetPhrases, etThanks.text?.toString().orEmpty())
            etThanks.setText(nextThanks)
            etThanks.setSelection(nextThanks.length)
        }

        btnConfirm.text = if (isReturn) "确认退回" else "确认收下"
        btnConfirm.setBackgroundResource(
            if (isReturn) R.drawable.bg_gift_thanks_btn_return else R.drawable.bg_gift_thanks_btn_confirm
        )

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()
        // A transparent window lets the dialog layout's own background show.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        btnCancel.setOnClickListener { dialog.dismiss() }
        btnConfirm.setOnClickListener {
            // Blank or whitespace input becomes the default phrase, so the request always carries
            // non-empty thanks. The dialog closes before the request, and errors come back as
            // toasts.
            val thanks = etThanks.text?.toString()?.trim().orEmpty().ifBlank { defaultThanks }
            dialog.dismiss()
            if (isReturn) {
                returnGift(thanks)
            } else {
                claimGift(thanks)
            }
        }
        dialog.show()
    }

    /**
     * An empty list keeps the current text, and a single phrase is returned as is. Otherwise it
     * draws at random until the phrase differs from the trimmed current text. With ten distinct
     * phrases and one of them current, each draw succeeds with a chance of 9 in 10.
     */
    private fun nextThanksPhrase(presetPhrases: List<String>, current: String): String {
        if (presetPhrases.isEmpty()) return current
        if (presetPhrases.size == 1) return presetPhrases[0]
        val normalizedCurrent = current.trim()
        while (true) {
            val next = presetPhrases.random()
            if (next != normalizedCurrent) return next
        }
    }

    /**
     * Claims with the typed thanks; while another claim or return is in flight, the call is
     * ignored.
     */
    private fun claimGift(thanksMessage: String) {
        val orderNo = giftPayload?.orderNo?.trim().orEmpty()
        if (orderNo.isBlank()) {
            ToastUtils.showToast(this, "礼物订单信息缺失，无法收下", Toast.LENGTH_SHORT)
            return
        }
        if (actionInFlight) return
        actionInFlight = true
        giftApi.claimGift(GiftOrderActionReq(orderNo, thanksMessage)).enqueue(object : Callback<BaseResponse<GiftOrderData>> {
            override fun onResponse(call: Call<BaseResponse<GiftOrderData>>, response: Response<BaseResponse<GiftOrderData>>) {
                actionInFlight = false
                val body = response.body()
                // A failed HTTP status, missing body, code other than 10000, or null data counts
                // as failure; the server message is shown when a body exists.
                if (!response.isSuccessful || body == null || body.code != 10000 || body.data == null) {
                    ToastUtils.showToast(this@GiftDetailActivity, body?.msg ?: "收下失败", Toast.LENGTH_SHORT)
                    return
                }
                val data = body.data!!
                // If the server echoes no thanks, the local text is put back so the thanks card
                // can show it.
                val merged = if (data.thanksMessage.isBlank()) {
                    data.copy(thanksMessage = thanksMessage)
                } else {
                    data
                }
                applyOrder(merged)
                ToastUtils.showToast(this@GiftDetailActivity, "已收下礼物", Toast.LENGTH_SHORT)
            }

            override fun onFailure(call: Call<BaseResponse<GiftOrderData>>, t: Throwable) {
                actionInFlight = false
                ToastUtils.showToast(this@GiftDetailActivity, t.message ?: "收下失败", Toast.LENGTH_SHORT)
            }
        })
    }

    /**
     * Same flow as claimGift for the return endpoint, except a missing order number returns
     * without a toast.
     */
    private fun returnGift(thanksMessage: String) {
        val orderNo = giftPayload?.orderNo?.trim().orEmpty()
        if (orderNo.isBlank()) {
            return
        }
        if (actionInFlight) return
        actionInFlight = true
        giftApi.returnGift(GiftOrderActionReq(orderNo, thanksMessage)).enqueue(object : Callback<BaseResponse<GiftOrderData>> {
            override fun onResponse(call: Call<BaseResponse<GiftOrderData>>, response: Response<BaseResponse<GiftOrderData>>) {
                actionInFlight = false
                val body = response.body()
                // Same failure test as the claim path, with the return-specific default message.
                if (!response.isSuccessful || body == null || body.code != 10000 || body.data == null) {
                    ToastUtils.showToast(this@GiftDetailActivity, body?.msg ?: "退回失败", Toast.LENGTH_SHORT)
                    return
                }
                val data = body.data!!
                // The local thanks is used again when the server echoes none.
                val merged = if (data.thanksMessage.isBlank()) {
                    data.copy(thanksMessage = thanksMessage)
                } else {
                    data
                }
                applyOrder(merged)
                ToastUtils.showToast(this@GiftDetailActivity, "已退回礼物", Toast.LENGTH_SHORT)
            }

            override fun onFailure(call: Call<BaseResponse<GiftOrderData>>, t: Throwable) {
                actionInFlight = false
                ToastUtils.showToast(this@GiftDetailActivity, t.message ?: "退回失败", Toast.LENGTH_SHORT)
            }
        })
    }

    /**
     * Plays the effect for the intent payload once the activity has resumed; later resumes do
     * nothing until a gift detail response clears the flag.
     */
    override fun onPostResume() {
        super.onPostResume()
        playGiftEffectIfNeeded()
    }

    /**
     * Needs a material or a cover URL; the flag is set before posting, so a second call in the
     * same frame does not queue a second play.
     */
    private fun playGiftEffectIfNeeded() {
        if (hasAutoPlayedEffect) return
        val payload = giftPayload ?: return
        val materialUrl = payload.materialUrl.trim()
        val coverUrl = payload.coverUrl.trim()
        if (materialUrl.isNotBlank() || coverUrl.isNotBlank()) {
            hasAutoPlayedEffect = true
            // 延后到 decorView 的下一帧再播放特效
            window.decorView.post {
                // The posted action may run after the activity starts finishing, so it checks
                // again.
                if (!isFinishing && !isDestroyed) {
                    GiftEffectPlayer.play(this, materialUrl, coverUrl)
                }
            }
        }
    }
}
