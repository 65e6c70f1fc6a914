package com.quasatro.youbo

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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

    private class SentHolder(val b: ItemMessageSentBinding) : RecyclerView.ViewHolder(b.root)
    private class ReceivedHolder(val b: ItemMessageReceivedBinding) : RecyclerView.ViewHolder(b.root)

    override fun getItemCount(): Int = messages.size

    override fun getItemViewType(position: Int): Int = if (messages[position].sendID == myUserId()) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 1) SentHolder(ItemMessageSentBinding.inflate(inflater, parent, false))
        else ReceivedHolder(ItemMessageReceivedBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val m = messages[position]
        holder.itemView.setOnLongClickListener { onMessageLongClick?.invoke(m); true }
        holder.itemView.setOnClickListener { onMessageClick?.invoke(m) }
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(if (m.sendTime > 0) m.sendTime else m.createTime))
        when (holder) {
            is SentHolder -> {
                showText(holder.b.tvMessage, m)
                holder.b.tvTime.text = time
                val progress = uploadProgress[m.clientMsgID]
                holder.b.tvStatus.text = when {
                    m.status == 3 -> "发送失败"
                    m.status == 1 && progress != null -> "$progress%"
                    m.status == 1 -> "发送中"
                    else -> ""
                }
                bindSolitaire(m, holder.b.groupSolitaireContainer, holder.b.tvSolitaireTag, holder.b.tvSolitaireTitle,
                    holder.b.tvSolitaireEntries, holder.b.tvSolitaireExpand, holder.b.tvSolitaireAction)
            }
            is ReceivedHolder -> {
                showText(holder.b.tvMessage, m)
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
            110 -> customCardText(m)
            2101 -> "${m.senderNickname.orEmpty()} 撤回了一条消息"
            else -> m.notificationElem?.detail?.let { "[通知]" } ?: ""
        }
    }
}
