/*
 * Renders a list of gift orders in a RecyclerView, one row per order with gift name, price, status
 * text and colour, the other party, a time and two images. isSentProvider is read on every bind,
 * so the same order shows its receiver or its sender depending on the current direction. submit
 * replaces the whole list, while append adds a page at the end. The peer's name and avatar are
 * taken from the order data or from local friend records through FriendUtils, and a tap passes the
 * row's order to onClick.
 */
package com.quasatro.youbo.ui.gift

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

import com.quasatro.youbo.R
import com.quasatro.youbo.gift.GiftMessagePayload
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.network.GiftOrderData
import com.quasatro.youbo.utils.FriendUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GiftOrderAdapter(
    private val isSentProvider: () -> Boolean,
    private val onClick: (GiftOrderData) -> Unit
) : RecyclerView.Adapter<GiftOrderAdapter.VH>() {

    private val items = mutableListOf<GiftOrderData>()
    /**
     * One formatter is shared by every bind and uses the device's default locale.
     */
    private val timeFmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    /**
     * Replaces the whole list, so every visible row is redrawn.
     */
    fun submit(list: List<GiftOrderData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * An empty page returns before any notification; start is taken before addAll, so 20 existing
     * rows plus 10 new ones notify the range 20 to 29.
     */
    fun append(list: List<GiftOrderData>) {
        if (list.isEmpty()) return
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_gift_order, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val data = items[position]
        holder.name.text = if (data.giftName.isBlank()) "礼物" else data.giftName
        holder.price.text = DkBeanAmount.formatWithUnit(data.price)
        holder.status.text = if (data.statusText.isBlank()) GiftMessagePayload.statusTextOf(data.status) else data.statusText
        holder.status.setTextColor(GiftMessagePayload.statusColorInt(data.status))

        // Because the provider is called at bind time, a change of direction only shows in rows
        // that are bound again afterwards.
        val isSent = isSentProvider()
        val peerAccount = if (isSent) data.recvAccount else data.senderAccount
        val peerApiName = if (isSent) data.recvName else data.senderName
        val peerApiFace = if (isSent) data.recvFaceUrl else data.senderFaceUrl
        val peerName = resolvePeerDisplayName(peerAccount, peerApiName)
        val prefix = if (isSent) "送给谁：" else "谁送的："
        holder.peer.text = "$prefix$peerName"

        // 兼容毫秒与秒级时间戳
        val ts = when {
            // Values above 1e12 are taken as milliseconds; a seconds value such as 1_700_000_000
            // is below that and multiplied by 1000, and zero or negative values show "-".
            data.createdAt > 1_000_000_000_000L -> data.createdAt
            data.createdAt > 0L -> data.createdAt * 1000
            else -> 0L
        }
        holder.time.text = if (ts > 0L) "收送时间：${timeFmt.format(Date(ts))}" else "收送时间：-"

        // coverUrl wins; materialUrl is used only when the trimmed coverUrl is blank, and if both
        // are blank the default gift box icon is shown.
        val cover = data.coverUrl.trim().ifBlank { data.materialUrl.trim() }
        if (cover.isNotBlank()) {
            GiftCoverCache.loadInto(holder.cover, cover)
        } else {
            holder.cover.setImageResource(R.drawable.ic_gift_box)
        }

        bindPeerAvatar(holder.avatar, resolvePeerFaceUrl(peerAccount, peerApiFace))

        // The listener is set again on each bind, so a recycled row always reports its current
        // order.
        holder.itemView.setOnClickListener { onClick(data) }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Only http or https URLs are loaded; for anything else, the request kept in the tag is
     * disposed so a recycled view does not later receive an old avatar.
     */
    private fun bindPeerAvatar(imageView: ImageView, faceUrl: String) {
        val url = faceUrl.trim()
        if (url.isBlank() || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            (imageView.tag as? Disposable)?.dispose()
            imageView.tag = null
            imageView.setImageResource(R.drawable.bg_avatar_placeholder)
            return
        }
        val request = ImageRequest.Builder(imageView.context)
            .data(url)
            .target(imageView)
            .transformations(CircleCropTransformation())
            .placeholder(R.drawable.bg_avatar_placeholder)
            .error(R.drawable.bg_avatar_placeholder)
            .build()
        // The tag keeps the request handle so the non-URL branch can cancel it on a later bind.
        imageView.tag = Coil.imageLoader(imageView.context).enqueue(request)
    }

    /**
     * 优先使用订单接口 faceUrl，为空时取联系人资料 faceURL。
     */
    private fun resolvePeerFaceUrl(account: String, apiFaceUrl: String): String {
        val api = apiFaceUrl.trim()
        if (api.isNotEmpty()) return api
        val uid = account.trim()
        if (uid.isEmpty()) return ""
        // Gives an empty string when there is no such friend or the friend has no face URL.
        return FriendUtils.findFriendByUserID(uid)?.friendUser?.faceURL?.trim().orEmpty()
    }

    /**
     * Order of choice: remark, friend nickname, API name, then the account itself; a blank account
     * gives the API name or "-", and account " u1 " with nothing else gives "u1".
     */
    private fun resolvePeerDisplayName(account: String, apiName: String): String {
        val uid = account.trim()
        if (uid.isEmpty()) return apiName.trim().ifBlank { "-" }
        FriendUtils.getRemarkName(uid)?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        FriendUtils.findFriendByUserID(uid)?.friendUser?.nickname?.trim()?.takeIf { it.isNotEmpty() }
            ?.let { return it }
        return apiName.trim().ifBlank { uid }
    }

    /**
     * Looks up each row view once per inflated layout, so binds reuse them.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.ivGiftOrderPeerAvatar)
        val cover: ImageView = view.findViewById(R.id.ivGiftOrderCover)
        val name: TextView = view.findViewById(R.id.tvGiftOrderName)
        val peer: TextView = view.findViewById(R.id.tvGiftOrderPeer)
        val time: TextView = view.findViewById(R.id.tvGiftOrderTime)
        val price: TextView = view.findViewById(R.id.tvGiftOrderPrice)
        val status: TextView = view.findViewById(R.id.tvGiftOrderStatus)
    }
}
