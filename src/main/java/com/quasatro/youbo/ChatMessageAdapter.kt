package com.quasatro.youbo

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.quasatro.youbo.ui.adapter.CallMessageInfo
import com.quasatro.youbo.utils.VideoThumbnailUtils
import org.json.JSONObject
import java.io.File
import com.quasatro.youbo.databinding.ItemMessageReceivedBinding
import com.quasatro.youbo.databinding.ItemMessageSentBinding
import io.openim.android.sdk.models.Message
import com.quasatro.youbo.fortunebag.FortuneBagMessagePayload
import com.quasatro.youbo.gift.GiftMessagePayload
import com.quasatro.youbo.gift.MessageLocalExHelper
import com.quasatro.youbo.im.GroupActivityMessage
import com.quasatro.youbo.im.GroupAppShareMessage
import com.quasatro.youbo.im.GroupSolitaireMessage
import com.quasatro.youbo.im.LiveCardMessage
import com.quasatro.youbo.im.RtcSwitchAudioMessage
import com.quasatro.youbo.utils.LinkGuard
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 聊天页消息列表：自己发送的在右（item_message_sent），收到的在左（item_message_received）。
 * 以 clientMsgID 定位消息，供发送回调回写状态、进度与本地文件路径。
 */
class ChatMessageAdapter(private val myUserId: () -> String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val messages = mutableListOf<Message>()
    private val uploadProgress = mutableMapOf<String, Int>()
    private val localMediaPaths = mutableMapOf<String, String>()
    var onMessageLongClick: ((Message) -> Unit)? = null
    var onMessageClick: ((Message) -> Unit)? = null
    var isVoicePlayed: (Message) -> Boolean = { false }
    /** 单聊中对方已读的消息 clientMsgID */
    val readMsgIds = mutableSetOf<String>()
    /** 多选模式：行前显示勾选框，点按切换选中 */
    var multiSelect = false
        set(value) {
            field = value
            if (!value) selectedIds.clear()
            notifyDataSetChanged()
        }
    val selectedIds = linkedSetOf<String>()
    var onSelectionChanged: (() -> Unit)? = null

    private class SentHolder(val b: ItemMessageSentBinding) : RecyclerView.ViewHolder(b.root) { val bubble = Bubble(b.root) }
    private class ReceivedHolder(val b: ItemMessageReceivedBinding) : RecyclerView.ViewHolder(b.root) { val bubble = Bubble(b.root) }

    /** 两种气泡布局中 id 相同的各类消息视图 */
    private class Bubble(root: View) {
        val tvMessage: TextView = root.findViewById(R.id.tvMessage)
        val cbMultiSelect: CheckBox = root.findViewById(R.id.cbMultiSelect)
        val mediaContainer: View = root.findViewById(R.id.mediaContainer)
        val ivMessageImage: ImageView = root.findViewById(R.id.ivMessageImage)
        val videoPlayContainer: View = root.findViewById(R.id.videoPlayContainer)
        val tvVideoDuration: TextView = root.findViewById(R.id.tvVideoDuration)
        val tvVideoSize: TextView = root.findViewById(R.id.tvVideoSize)
        val mediaStatusOverlay: View = root.findViewById(R.id.mediaStatusOverlay)
        val tvMediaStatus: TextView = root.findViewById(R.id.tvMediaStatus)
        val uploadProgressOverlay: View = root.findViewById(R.id.uploadProgressOverlay)
        val tvUploadProgress: TextView = root.findViewById(R.id.tvUploadProgress)
        val audioContainer: View = root.findViewById(R.id.audioContainer)
        val btnPlayPause: View = root.findViewById(R.id.btnPlayPause)
        val tvAudioDuration: TextView = root.findViewById(R.id.tvAudioDuration)
        val fileContainer: View = root.findViewById(R.id.fileContainer)
        val fileIcon: ImageView = root.findViewById(R.id.fileIcon)
        val tvFileName: TextView = root.findViewById(R.id.tvFileName)
        val tvFileSize: TextView = root.findViewById(R.id.tvFileSize)
        val locationContainer: View = root.findViewById(R.id.locationContainer)
        val tvLocationAddress: TextView = root.findViewById(R.id.tvLocationAddress)
        val ivLocationMap: ImageView = root.findViewById(R.id.ivLocationMap)
        val cardContainer: View = root.findViewById(R.id.cardContainer)
        val ivCardAvatar: ImageView = root.findViewById(R.id.ivCardAvatar)
        val tvCardNickname: TextView = root.findViewById(R.id.tvCardNickname)
        val tvCardHint: TextView = root.findViewById(R.id.tvCardHint)
        val tvCardLabel: TextView = root.findViewById(R.id.tvCardLabel)
        val liveCardContainer: View = root.findViewById(R.id.liveCardContainer)
        val tvLiveCardHeader: TextView = root.findViewById(R.id.tvLiveCardHeader)
        val ivLiveCardCover: ImageView = root.findViewById(R.id.ivLiveCardCover)
        val tvLiveCardStatus: TextView = root.findViewById(R.id.tvLiveCardStatus)
        val tvLiveCardViewers: TextView = root.findViewById(R.id.tvLiveCardViewers)
        val tvLiveCardTitle: TextView = root.findViewById(R.id.tvLiveCardTitle)
        val tvLiveCardAnchor: TextView = root.findViewById(R.id.tvLiveCardAnchor)
        val tvLiveCardTime: TextView = root.findViewById(R.id.tvLiveCardTime)
        val tvLiveCardAction: TextView = root.findViewById(R.id.tvLiveCardAction)
        val groupSolitaireContainer: View = root.findViewById(R.id.groupSolitaireContainer)
        val tvSolitaireTitle: TextView = root.findViewById(R.id.tvSolitaireTitle)
        val tvSolitaireEntries: TextView = root.findViewById(R.id.tvSolitaireEntries)
        val fortuneBagCard: View = root.findViewById(R.id.fortuneBagCard)
        val tvFortuneBagBlessing: TextView = root.findViewById(R.id.tvFortuneBagBlessing)
        val tvFortuneBagSenderName: TextView = root.findViewById(R.id.tvFortuneBagSenderName)
        val tvFortuneBagStatus: TextView = root.findViewById(R.id.tvFortuneBagStatus)
        val emojiContainer: View = root.findViewById(R.id.emojiContainer)
        val ivEmojiImage: ImageView = root.findViewById(R.id.ivEmojiImage)
        val giftStatusBadge: View = root.findViewById(R.id.giftStatusBadge)
        val tvGiftStatus: TextView = root.findViewById(R.id.tvGiftStatus)
        val kinds = listOf(mediaContainer, audioContainer, fileContainer, locationContainer, cardContainer, liveCardContainer,
            groupSolitaireContainer, fortuneBagCard, emojiContainer, giftStatusBadge)
    }

    override fun getItemCount(): Int = messages.size

    override fun getItemViewType(position: Int): Int = if (messages[position].sendID == myUserId()) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 1) SentHolder(ItemMessageSentBinding.inflate(inflater, parent, false))
        else ReceivedHolder(ItemMessageReceivedBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val m = messages[position]
        holder.itemView.setOnLongClickListener { if (!multiSelect) onMessageLongClick?.invoke(m); true }
        val id = m.clientMsgID.orEmpty()
        val tap = View.OnClickListener {
            if (!multiSelect) onMessageClick?.invoke(m)
            else {
                if (!selectedIds.remove(id)) selectedIds.add(id)
                notifyItemChanged(holder.bindingAdapterPosition)
                onSelectionChanged?.invoke()
            }
        }
        holder.itemView.setOnClickListener(tap)
        val bubble = if (holder is SentHolder) holder.bubble else (holder as ReceivedHolder).bubble
        bindContent(bubble, m, holder is SentHolder)
        listOf(bubble.tvMessage, bubble.btnPlayPause, bubble.ivMessageImage, bubble.fileContainer, bubble.locationContainer, bubble.cardContainer,
            bubble.liveCardContainer, bubble.groupSolitaireContainer, bubble.fortuneBagCard, bubble.emojiContainer).forEach {
            it.setOnClickListener(tap)
            it.setOnLongClickListener { holder.itemView.performLongClick() }
        }
        bubble.cbMultiSelect.visibility = if (multiSelect) View.VISIBLE else View.GONE
        bubble.cbMultiSelect.setOnCheckedChangeListener(null)
        bubble.cbMultiSelect.isChecked = id in selectedIds
        bubble.cbMultiSelect.setOnClickListener(tap)
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(if (m.sendTime > 0) m.sendTime else m.createTime))
        when (holder) {
            is SentHolder -> {
                holder.b.tvTime.text = time
                val progress = uploadProgress[m.clientMsgID]
                holder.b.tvStatus.text = when {
                    m.status == 3 -> "发送失败"
                    m.status == 1 && progress != null -> "$progress%"
                    m.status == 1 -> "发送中"
                    m.sessionType == 1 && m.contentType != 2101 -> if (m.isRead || id in readMsgIds) "已读" else "未读"
                    else -> ""
                }
                bindSolitaire(m, holder.b.groupSolitaireContainer, holder.b.tvSolitaireTag, holder.b.tvSolitaireTitle,
                    holder.b.tvSolitaireEntries, holder.b.tvSolitaireExpand, holder.b.tvSolitaireAction)
            }
            is ReceivedHolder -> {
                holder.b.tvTime.text = time
                holder.b.tvSenderName.text = m.senderNickname.orEmpty()
                holder.b.tvSenderName.visibility = if (m.sessionType == 1) View.GONE else View.VISIBLE
                holder.b.audioUnreadDot.visibility = if (m.contentType == 103 && !isVoicePlayed(m)) View.VISIBLE else View.GONE
                bindSolitaire(m, holder.b.groupSolitaireContainer, holder.b.tvSolitaireTag, holder.b.tvSolitaireTitle,
                    holder.b.tvSolitaireEntries, holder.b.tvSolitaireExpand, holder.b.tvSolitaireAction)
            }
        }
    }

    /** The bubble's text; web addresses in a text message are links that LinkGuard opens. */
    private fun showText(view: android.widget.TextView, m: Message) {
        val text = displayText(m).let { if (m.contentType == 101 || m.contentType == 106 || m.contentType == 114) LinkGuard.linkify(it) else it }
        view.text = text
        view.movementMethod = if (text is android.text.Spanned) LinkMovementMethod.getInstance() else null
        // With links the text takes the touches: a long press still opens the message menu.
        if (text is android.text.Spanned) view.setOnLongClickListener { onMessageLongClick?.invoke(m); true }
    }

    /** 按消息类型显示气泡：文字类在 tvMessage，其余各在自己的视图中 */
    private fun bindContent(v: Bubble, m: Message, mine: Boolean) {
        v.kinds.forEach { it.visibility = View.GONE }
        showText(v.tvMessage, m)
        v.tvMessage.visibility = View.VISIBLE
        fun show(kind: View) {
            kind.visibility = View.VISIBLE
            v.tvMessage.visibility = View.GONE
        }
        val local = localMediaPaths[m.clientMsgID]
        when (m.contentType) {
            102, 104 -> {
                show(v.mediaContainer)
                val video = m.contentType == 104
                v.videoPlayContainer.visibility = if (video) View.VISIBLE else View.GONE
                v.tvVideoDuration.visibility = if (video) View.VISIBLE else View.GONE
                v.tvVideoSize.visibility = if (video) View.VISIBLE else View.GONE
                val source = if (video) m.videoElem?.snapshotPath?.takeIf { File(it).exists() } ?: m.videoElem?.snapshotUrl
                    else local ?: m.pictureElem?.sourcePath?.takeIf { File(it).exists() } ?: m.pictureElem?.snapshotPicture?.url ?: m.pictureElem?.sourcePicture?.url
                loadInto(v.ivMessageImage, source)
                val seconds = m.videoElem?.duration ?: 0L
                v.tvVideoDuration.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
                v.tvVideoSize.text = VideoThumbnailUtils.formatFileSize(m.videoElem?.videoSize ?: 0L)
                val progress = uploadProgress[m.clientMsgID]
                v.uploadProgressOverlay.visibility = if (mine && m.status == 1) View.VISIBLE else View.GONE
                v.tvUploadProgress.text = progress?.let { "$it%" } ?: "发送中"
                v.mediaStatusOverlay.visibility = if (m.status == 3) View.VISIBLE else View.GONE
                v.tvMediaStatus.text = "发送失败"
            }
            103 -> {
                show(v.audioContainer)
                v.tvAudioDuration.text = "${m.soundElem?.duration ?: 0}\""
            }
            105 -> {
                show(v.fileContainer)
                val name = m.fileElem?.fileName.orEmpty()
                v.tvFileName.text = name
                v.tvFileSize.text = VideoThumbnailUtils.formatFileSize(m.fileElem?.fileSize ?: 0L)
                val res = v.fileIcon.resources
                val icon = res.getIdentifier("fileicon_" + name.substringAfterLast('.', "").lowercase(Locale.US), "drawable", v.fileIcon.context.packageName)
                v.fileIcon.setImageResource(if (icon != 0) icon else R.drawable.fileicon_unknown)
            }
            109 -> {
                show(v.locationContainer)
                val loc = locationOf(m)
                v.tvLocationAddress.text = loc.first
                loadInto(v.ivLocationMap, loc.second)
            }
            108 -> {
                show(v.cardContainer)
                v.tvCardNickname.text = m.cardElem?.nickname?.takeIf { it.isNotEmpty() } ?: m.cardElem?.userID.orEmpty()
                v.tvCardHint.text = m.cardElem?.userID.orEmpty()
                v.tvCardLabel.text = "个人名片"
                if (m.cardElem?.faceURL.isNullOrBlank()) v.ivCardAvatar.setImageResource(R.drawable.ic_avatar_default_single)
                else loadInto(v.ivCardAvatar, m.cardElem?.faceURL)
            }
            107 -> {
                show(v.cardContainer)
                v.tvCardNickname.text = m.mergeElem?.title.orEmpty()
                v.tvCardHint.text = m.mergeElem?.abstractList.orEmpty().take(4).joinToString("\n")
                v.tvCardLabel.text = "聊天记录"
                v.ivCardAvatar.setImageResource(R.drawable.ic_chat_more)
            }
            115 -> {
                show(v.emojiContainer)
                loadInto(v.ivEmojiImage, m.faceElem?.data)
            }
            110 -> bindCustom(v, m, ::show)
        }
    }

    private fun bindCustom(v: Bubble, m: Message, show: (View) -> Unit) {
        val elem = m.customElem
        LiveCardMessage.parse(m)?.let {
            show(v.liveCardContainer)
            v.tvLiveCardHeader.text = if (it.isPreview) "直播预告" else "直播"
            v.tvLiveCardStatus.text = if (it.isPreview) "预告" else "直播中"
            v.tvLiveCardViewers.text = if (it.memberNum > 0) "${it.memberNum} 人在看" else ""
            v.tvLiveCardTitle.text = it.title
            v.tvLiveCardAnchor.text = it.anchorName
            v.tvLiveCardTime.text = if (it.startTime > 0) SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(it.startTime)) else ""
            v.tvLiveCardAction.text = if (it.isPreview) "查看" else "进入直播间"
            loadInto(v.ivLiveCardCover, it.cover)
            return
        }
        GroupAppShareMessage.parse(m)?.let {
            show(v.cardContainer)
            v.tvCardNickname.text = it.title
            v.tvCardHint.text = listOf(it.subtitle, it.note).filter { s -> s.isNotBlank() }.joinToString("\n")
            v.tvCardLabel.text = if (it.isShop) "群好物" else "群课程"
            loadInto(v.ivCardAvatar, it.coverUrl)
            return
        }
        GroupActivityMessage.parse(m)?.let {
            show(v.cardContainer)
            v.tvCardNickname.text = it.title
            v.tvCardHint.text = listOf(if (it.startAtMs > 0) SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(it.startAtMs)) else "",
                it.location, "${it.participantCount} 人报名").filter { s -> s.isNotBlank() }.joinToString(" · ")
            v.tvCardLabel.text = "群活动"
            loadInto(v.ivCardAvatar, it.coverUrl)
            return
        }
        // 接龙卡片的文字由 bindSolitaire 填写
        if (GroupSolitaireMessage.parse(m) != null) return show(v.groupSolitaireContainer)
        when (elem?.description) {
            FortuneBagMessagePayload.CUSTOM_DESC -> FortuneBagMessagePayload.fromMessage(elem.data, elem.extension, MessageLocalExHelper.read(m))?.let {
                show(v.fortuneBagCard)
                v.tvFortuneBagBlessing.text = it.blessing
                v.tvFortuneBagSenderName.text = it.senderName.ifBlank { m.senderNickname.orEmpty() }
                v.tvFortuneBagStatus.text = it.statusText()
            }
            GiftMessagePayload.CUSTOM_DESC -> {
                v.giftStatusBadge.visibility = View.VISIBLE
                v.tvGiftStatus.text = GiftMessagePayload.fromMessage(elem.data, elem.extension, MessageLocalExHelper.read(m))?.statusText().orEmpty()
            }
        }
    }

    private fun loadInto(view: ImageView, source: String?) {
        if (source.isNullOrBlank()) view.setImageDrawable(null)
        else if (source.startsWith("/")) view.load(File(source)) else view.load(source)
    }

    /** The solitaire card of a group_solitaire message (hidden on others); its action and 查看 open it like a tap on the message. */
    private fun bindSolitaire(m: Message, card: View, tag: TextView, title: TextView, entries: TextView, expand: TextView, action: TextView) {
        val basic = GroupSolitaireMessage.parse(m)
        listOf(card, tag, title, entries, expand, action).forEach { it.visibility = if (basic == null) View.GONE else View.VISIBLE }
        if (basic == null) return
        tag.text = "接龙"
        title.text = basic.title
        entries.text = "${basic.participantCount}人已参与"
        expand.text = "查看接龙"
        action.text = "参与接龙"
        expand.setOnClickListener { onMessageClick?.invoke(m) }
        action.setOnClickListener { onMessageClick?.invoke(m) }
    }

    fun indexOfClientId(clientMsgID: String): Int = messages.indexOfFirst { it.clientMsgID == clientMsgID }

    fun getMessageByClientId(clientMsgID: String): Message? = messages.getOrNull(indexOfClientId(clientMsgID))

    fun setMessages(list: List<Message>) {
        messages.clear()
        messages.addAll(list)
        notifyDataSetChanged()
    }

    fun addMessage(message: Message) {
        messages.add(message)
        notifyItemInserted(messages.size - 1)
    }

    fun prependMessages(list: List<Message>) {
        messages.addAll(0, list)
        notifyItemRangeInserted(0, list.size)
    }

    fun removeByClientId(clientMsgID: String) {
        val i = indexOfClientId(clientMsgID)
        if (i >= 0) {
            messages.removeAt(i)
            notifyItemRemoved(i)
        }
    }

    fun replaceMessageByClientId(clientMsgID: String, message: Message) {
        val i = indexOfClientId(clientMsgID)
        if (i >= 0) {
            messages[i] = message
            notifyItemChanged(i)
        }
    }

    fun updateMessageClientId(oldClientMsgID: String, newClientMsgID: String) {
        val i = indexOfClientId(oldClientMsgID)
        if (i >= 0) messages[i].clientMsgID = newClientMsgID
    }

    fun updateMessageStatus(clientMsgID: String, status: Int) {
        val i = indexOfClientId(clientMsgID)
        if (i >= 0) {
            messages[i].status = status
            notifyItemChanged(i)
        }
    }

    fun markMessageFailed(clientMsgID: String) = updateMessageStatus(clientMsgID, 3)

    fun updateUploadProgress(clientMsgID: String, progress: Int) {
        uploadProgress[clientMsgID] = progress
        val i = indexOfClientId(clientMsgID)
        if (i >= 0) notifyItemChanged(i)
    }

    fun updateMessageAvatar(clientMsgID: String, faceURL: String) {
        val i = indexOfClientId(clientMsgID)
        if (i >= 0) {
            messages[i].senderFaceUrl = faceURL
            notifyItemChanged(i)
        }
    }

    fun setLocalMediaPath(clientMsgID: String, path: String) {
        localMediaPaths[clientMsgID] = path
    }

    fun getLocalMediaPath(clientMsgID: String): String? = localMediaPaths[clientMsgID]

    companion object {
        /** 位置消息：(描述文字, 地图截图地址)；描述可为 JSON（name/address/snapshot） */
        fun locationOf(m: Message): Pair<String, String?> {
            val raw = m.locationElem?.description.orEmpty()
            val json = try { JSONObject(raw) } catch (_: Exception) { null }
                ?: return raw.ifBlank { String.format(Locale.US, "%.6f, %.6f", m.locationElem?.latitude ?: 0.0, m.locationElem?.longitude ?: 0.0) } to null
            val name = json.optString("name")
            val address = json.optString("address")
            return listOf(name, address).filter { it.isNotBlank() }.joinToString("\n") to json.optString("snapshot").ifBlank { null }
        }

        /** 通话消息（call_msg）：媒体类型、事件与房间，描述为用户看到的文字 */
        fun callInfoOf(m: Message): CallMessageInfo? {
            if (m.contentType != 110 || m.customElem?.description != "call_msg") return null
            val ext = try { JSONObject(m.customElem?.extension ?: m.customElem?.data.orEmpty()) } catch (_: Exception) { return null }
            val media = if (ext.optString("media").trim().lowercase() == "audio") "语音通话" else "视频通话"
            val event = ext.optString("call_event")
            val outcome = when (event) {
                "onUserInviting", "onGroupInviting" -> "发起了通话"
                "onUserReject" -> "已拒绝"
                "onUserNoResponse" -> "无应答"
                "onCallCancel" -> "已取消"
                "onUserAccept" -> "已接听"
                else -> ext.optString("content").ifBlank { "通话" }
            }
            return CallMessageInfo("[$media] $outcome", media, event, ext.optString("room_id"))
        }

        /** 自定义消息（110）的卡片摘要：礼物、福袋、直播、群应用分享、群活动、接龙，其余显示描述 */
        fun customCardText(m: Message): String {
            val elem = m.customElem
            LiveCardMessage.parse(m)?.let { return (if (it.isPreview) "[直播预告] " else "[直播] ") + it.title }
            GroupAppShareMessage.parse(m)?.let { return "[群应用] ${it.title}" }
            GroupActivityMessage.parse(m)?.let { return "[群活动] ${it.title}" }
            GroupSolitaireMessage.parse(m)?.let { return "[接龙] ${it.title}" }
            return when (elem?.description) {
                GiftMessagePayload.CUSTOM_DESC -> GiftMessagePayload.fromMessage(elem.data, elem.extension, MessageLocalExHelper.read(m))
                    ?.let { "[礼物] ${it.name} · ${it.statusText()}" } ?: "[礼物]"
                FortuneBagMessagePayload.CUSTOM_DESC -> "[福袋] " + (FortuneBagMessagePayload.fromMessage(elem.data, elem.extension, MessageLocalExHelper.read(m))?.blessing.orEmpty())
                RtcSwitchAudioMessage.DESC -> "[通话] 切换为语音"
                "call_msg" -> callInfoOf(m)?.description ?: "[通话]"
                else -> elem?.description?.takeIf { it.isNotEmpty() } ?: "[自定义消息]"
            }
        }

        /** 气泡中显示的文字：文本/@/引用显示正文，其他类型显示类型标签 */
        fun displayText(m: Message): String = when (m.contentType) {
            101 -> m.textElem?.content.orEmpty()
            106 -> m.atTextElem?.text.orEmpty()
            114 -> m.quoteElem?.text.orEmpty()
            102 -> "[图片]"
            103 -> "[语音] ${m.soundElem?.duration ?: 0}\""
            104 -> "[视频]"
            105 -> "[文件] ${m.fileElem?.fileName.orEmpty()}"
            115 -> "[表情]"
            107 -> "[聊天记录] ${m.mergeElem?.title.orEmpty()}"
            108 -> "[名片] ${m.cardElem?.nickname?.takeIf { it.isNotEmpty() } ?: m.cardElem?.userID.orEmpty()}"
            109 -> "[位置] ${locationOf(m).first}"
            110 -> customCardText(m)
            2101 -> "${m.senderNickname.orEmpty()} 撤回了一条消息"
            else -> m.notificationElem?.detail?.let { memberTipText(m) ?: "[通知]" } ?: ""
        }

        /** 群通知的提示（进群、退群、移出、禁言、转让群主、解散等），点名操作者与相关成员；其他通知为 null */
        fun memberTipText(m: Message): String? {
            val d = try { JSONObject(m.notificationElem?.detail.orEmpty()) } catch (_: Exception) { return null }
            fun name(o: JSONObject?) = o?.optString("nickname").orEmpty().ifEmpty { o?.optString("userID").orEmpty() }
            fun names(key: String) = d.optJSONArray(key)?.let { list -> (0 until list.length()).joinToString("、") { name(list.optJSONObject(it)) } }
            val op = name(d.optJSONObject("opUser"))
            return when (m.contentType) {
                1509 -> names("invitedUserList")?.let { "$op 邀请 $it 加入了群聊" }
                1510 -> "${name(d.optJSONObject("entrantUser"))} 加入了群聊"
                1504 -> "${name(d.optJSONObject("quitUser"))} 退出了群聊"
                1501 -> "$op 创建了群聊"
                1502 -> "$op 修改了群资料"
                1507 -> "$op 将群主转让给 ${name(d.optJSONObject("newGroupOwner"))}"
                1508 -> names("kickedUserList")?.let { "$op 将 $it 移出了群聊" }
                1511 -> "$op 解散了群聊"
                1512 -> "$op 禁言了 ${name(d.optJSONObject("mutedUser"))}"
                1513 -> "$op 解除了 ${name(d.optJSONObject("mutedUser"))} 的禁言"
                1514 -> "$op 开启了群禁言"
                1515 -> "$op 关闭了群禁言"
                1519 -> "$op 更新了群公告"
                else -> null
            }
        }
    }
}
