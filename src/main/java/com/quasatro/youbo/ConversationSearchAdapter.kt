/*
 * Renders a list of OpenIM Message objects as search results in the item_favorite_message layout,
 * with sender name, letter or remote avatar, send time, and either highlighted preview text or an
 * image, video snapshot or gift thumbnail. onBindViewHolder builds each row from buildDisplayText,
 * applyHighlight and the avatar helpers, and shows either an actions button or a checkbox
 * depending on the multi-select flag. Selection is held as a set of string keys rather than
 * positions, so it survives recycling and is turned back into messages by getSelectedMessages. The
 * actions button opens a PopupWindow built in code whose buttons jump to the chat position or
 * start forwarding, while gift rows open a gift detail screen and cannot be forwarded.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.CircleCropTransformation

import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.forward.ForwardMessageActivity
import com.quasatro.youbo.forward.ForwardMessageHolder
import com.quasatro.youbo.gift.GiftMessagePayload
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.ui.gift.GiftCoverCache
import com.quasatro.youbo.ui.gift.GiftDetailActivity
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager

import io.openim.android.sdk.models.Message

import java.util.Locale

import kotlin.math.max

import org.json.JSONObject

/**
 * The adapter keeps the caller's list object itself; updateMessages and appendMessages mutate it
 * in place, so the caller sees those changes too.
 */
class ConversationSearchAdapter(
    private val messages: MutableList<Message>
) : RecyclerView.Adapter<ConversationSearchAdapter.ViewHolder>() {

    /**
     * Only read by the locate button in the popup; while it is null or empty, locating shows a
     * toast instead of opening the chat.
     */
    private var conversationIdForLocate: String? = null
    /**
     * Search keyword used by applyHighlight; a blank value turns highlighting off.
     */
    private var highlight: String = ""

    // 多选模式状态
    private var isMultiSelectMode = false
    /**
     * Keys are clientMsgID, or sendID:sendTime when that is null, built the same way in
     * onBindViewHolder and getSelectedMessages, so both places must change together.
     */
    private val selectedKeys = mutableSetOf<String>()
    /**
     * Receives the current selection count after each checkbox change, and 0 when the selection is
     * cleared or multi-select ends.
     */
    private var onSelectionChanged: ((Int) -> Unit)? = null

    /**
     * Every row uses one layout with no view types, so onBindViewHolder has to reset every part a
     * previous binding may have changed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_favorite_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = messages[position]

        // 发送者展示名：遵循统一优先级 好友备注 > 昵称 > 用户ID；若为自己，显示“我(昵称)”
        val rawSenderName = message.senderNickname ?: message.sendID ?: ""
        // Worked cases with nickname N and remark R: own message gives 我(N); another sender with
        // both gives R(N); a remark with a null or blank nickname gives R; no remark keeps the raw
        // value, which is sendID when the nickname is null.
        var textSenderName = rawSenderName
        val currentUserId = OpenIMInitializer.getLoginUserID()
        val messageSenderId = message.sendID ?: ""
        if (messageSenderId.isNotEmpty()) {
            val remark = FriendUtils.getRemarkName(messageSenderId)
            if (messageSenderId == currentUserId) {
                textSenderName = if (rawSenderName.isNotBlank()) "我(${rawSenderName})" else "我"
            } else if (!remark.isNullOrBlank() && rawSenderName.isNotBlank()) {
                textSenderName = "${remark}(${rawSenderName})"
            } else if (!remark.isNullOrBlank()) {
                // 无原始昵称时，优先使用备注
                textSenderName = remark
            }
        }

        // 多选时用于标识消息的键
        val stableKey = message.clientMsgID ?: ("${message.sendID}:${message.sendTime}")

        holder.tvSenderName.text = textSenderName

        // 重置显示
        holder.mediaContainer.visibility = View.GONE
        holder.ivVideoPlay.visibility = View.GONE
        holder.cardContainer.visibility = View.GONE
        holder.audioContainer.visibility = View.GONE
        holder.tvMessage.visibility = View.VISIBLE
        holder.tvMessage.text = applyHighlight(buildDisplayText(message))
        holder.tvFavoriteDate.visibility = View.VISIBLE
        // formatSendTime accepts both seconds and milliseconds, so the label works for either
        // timestamp unit.
        holder.tvFavoriteDate.text = "发送时间: " + formatSendTime(message.sendTime)

        // Gift status decides both whether the row can be selected and whether a tap opens the
        // gift detail screen.
        val isGift = isGiftMessage(message)

        // === 多选模式与操作按钮 UI 分支 ===
        val isVoiceFromOthers = (message.contentType == 103 && (message.sendID ?: "") != currentUserId)
        // Voice messages (type 103, shown as [语音]) from another user and gift messages cannot be
        // selected; their box stays visible but disabled at 40% alpha, and tapping the row only
        // shows a toast giving the reason.
        if (isMultiSelectMode) {
            holder.checkBoxSelect.visibility = View.VISIBLE
            holder.btnActions.visibility = View.GONE
            val disableSelectForOthers = (message.contentType == 103 && (message.sendID ?: "") != currentUserId) || isGift
            holder.checkBoxSelect.isEnabled = !disableSelectForOthers
            holder.checkBoxSelect.alpha = if (disableSelectForOthers) 0.4f else 1f
            // 避免回收导致的状态错乱：先清空旧监听，再设置选中状态，再挂监听
            holder.checkBoxSelect.setOnCheckedChangeListener(null)
            holder.checkBoxSelect.isChecked = selectedKeys.contains(stableKey)
            holder.checkBoxSelect.setOnCheckedChangeListener { _, isChecked ->
                if (disableSelectForOthers) {
                    holder.checkBoxSelect.isChecked = false
                    val msg = if (isGift) "礼物消息不支持转发" else "不能选择他人的语音消息"
                    ToastUtils.showToast(holder.itemView.context, msg)
                } else if (isChecked) {
                    val current = selectedKeys.size
                    // The cap of 20 counts keys already held, and re-checking a key already in the
                    // set is allowed even at 20. Reverting an over-limit check fires this listener
                    // again with isChecked false, which only removes a key that was never added.
                    if (current >= 20 && !selectedKeys.contains(stableKey)) {
                        holder.checkBoxSelect.isChecked = false
                        ToastUtils.showToast(holder.itemView.context, "最多选择20条消息")
                    } else {
                        selectedKeys.add(stableKey)
                    }
                } else {
                    selectedKeys.remove(stableKey)
                }
                // Reported after every change, including reverted ones, so the listener always
                // gets the current set size.
                onSelectionChanged?.invoke(selectedKeys.size)
            }
            // In select mode a tap anywhere on the row flips the box, which runs the checkbox
            // listener above.
            holder.itemView.setOnClickListener {
                if (!disableSelectForOthers) {
                    holder.checkBoxSelect.isChecked = !holder.checkBoxSelect.isChecked
                } else {
                    val msg = if (isGift) "礼物消息不支持转发" else "不能选择他人的语音消息"
                    ToastUtils.showToast(holder.itemView.context, msg)
                }
            }
        } else {
            holder.checkBoxSelect.visibility = View.GONE
            holder.btnActions.visibility = View.VISIBLE
            // 确保按钮可用
            holder.btnActions.isEnabled = true
            holder.btnActions.alpha = 1f
            holder.btnActions.setOnClickListener {
                showSearchActionsPopup(holder, message, isVoiceFromOthers, isGift)
            }
            // Outside select mode only gift rows react to a tap on the whole row; passing null
            // removes a listener left by an earlier binding of this recycled view.
            holder.itemView.setOnClickListener(if (isGift) View.OnClickListener { openGiftDetail(holder.itemView.context, message) } else null)
        }

        // 加载头像
        val desiredAvatarSize = holder.avatarImage.width.takeIf { it > 0 } ?: 80
        // The letter avatar serves as placeholder, as error image, and as the whole avatar when no
        // usable URL exists.
        val placeholderDrawable = createLetterAvatar(textSenderName, desiredAvatarSize)
        // Only http and https URLs pass sanitizeUrl; any other face URL falls straight to the
        // letter avatar.
        val safeFaceUrl = sanitizeUrl(message.senderFaceUrl ?: "")
        if (!safeFaceUrl.isNullOrBlank()) {
            holder.avatarImage.load(safeFaceUrl) {
                transformations(CircleCropTransformation())
                placeholder(placeholderDrawable)
                error(placeholderDrawable)
            }
        } else {
            holder.avatarImage.setImageDrawable(placeholderDrawable)
        }

        // 内容渲染：重置媒体区域状态
        holder.mediaContainer.visibility = View.GONE
        holder.ivVideoPlay.visibility = View.GONE
        holder.tvMessage.visibility = View.VISIBLE
        holder.tvMessage.text = applyHighlight(buildDisplayText(message))

        // Only types 102, 104 and gift messages of type 110 show the media area; all other types,
        // including non-gift 110, keep the highlighted text set above.
        when (message.contentType) {
            102 -> {
                holder.tvMessage.visibility = View.GONE
                holder.mediaContainer.visibility = View.VISIBLE
                holder.ivVideoPlay.visibility = View.GONE
                // 固定 160dp × 200dp 显示
                holder.ivContentImage.updateLayoutParams {
                    // Dimensions are converted from dp with the screen density: at density 3.0 the
                    // image becomes 480 × 600 px.
                    width = (160 * holder.itemView.resources.displayMetrics.density).toInt()
                    height = (200 * holder.itemView.resources.displayMetrics.density).toInt()
                }
                holder.ivContentImage.adjustViewBounds = false
                holder.ivContentImage.scaleType = ImageView.ScaleType.CENTER_CROP
                // Fallback order is big picture URL, then source picture URL, then sourcePath;
                // sourcePath is only shown if it starts with http or https.
                val url = message.pictureElem?.bigPicture?.url
                    ?: message.pictureElem?.sourcePicture?.url
                    ?: message.pictureElem?.sourcePath
                val safeUrl = sanitizeUrl(url)
                if (!safeUrl.isNullOrBlank()) {
                    holder.ivContentImage.load(safeUrl)
                } else {
                    // Loading null cancels any pending request and clears the recycled image.
                    holder.ivContentImage.load(null as String?)
                }
                // Clears listeners that a recycled gift row may have left on these views.
                holder.ivContentImage.setOnClickListener(null)
                holder.mediaContainer.setOnClickListener(null)
            }
            104 -> {
                holder.tvMessage.visibility = View.GONE
                holder.mediaContainer.visibility = View.VISIBLE
                holder.ivVideoPlay.visibility = View.VISIBLE
                holder.ivContentImage.updateLayoutParams {
                    width = (160 * holder.itemView.resources.displayMetrics.density).toInt()
                    height = (200 * holder.itemView.resources.displayMetrics.density).toInt()
                }
                holder.ivContentImage.adjustViewBounds = false
                holder.ivContentImage.scaleType = ImageView.ScaleType.CENTER_CROP
                // Same rule as for pictures: snapshotPath is only loaded when sanitizeUrl accepts
                // it as an http or https URL.
                val snapshot = message.videoElem?.snapshotUrl ?: message.videoElem?.snapshotPath
                val safeSnapshot = sanitizeUrl(snapshot)
                if (!safeSnapshot.isNullOrBlank()) {
                    holder.ivContentImage.load(safeSnapshot)
                } else {
                    holder.ivContentImage.load(null as String?)
                }
                holder.ivContentImage.setOnClickListener(null)
                holder.ivVideoPlay.setOnClickListener(null)
                holder.mediaContainer.setOnClickListener(null)
            }
            110 -> {
                if (isGift) {
                    // The payload may be null; then coverUrl below ends up as an empty string
                    // passed to GiftCoverCache.
                    val giftPayload = GiftMessagePayload.fromMessage(message.customElem?.data, message.customElem?.extension)
                    holder.tvMessage.visibility = View.VISIBLE
                    // 礼物类型文本兼容高亮
                    holder.tvMessage.text = applyHighlight(buildDisplayText(message))
                    holder.mediaContainer.visibility = View.VISIBLE
                    holder.ivVideoPlay.visibility = View.GONE
                    // 礼物消息缩略图 96dp × 96dp
                    val size = (96 * holder.itemView.resources.displayMetrics.density).toInt()
                    holder.ivContentImage.updateLayoutParams {
                        width = size
                        height = size
                    }
                    holder.ivContentImage.adjustViewBounds = false
                    holder.ivContentImage.scaleType = ImageView.ScaleType.CENTER_CROP
                    // A cover URL that is not blank after trimming wins, else the trimmed material
                    // URL; both missing gives an empty string.
                    val coverUrl = giftPayload?.coverUrl?.trim().orEmpty().ifBlank { giftPayload?.materialUrl?.trim().orEmpty() }
                    GiftCoverCache.loadInto(holder.ivContentImage, coverUrl)
                    val giftClick = View.OnClickListener { openGiftDetail(holder.itemView.context, message) }
                    // In select mode the thumbnail and container listeners are removed, so tapping
                    // the image does not open the gift detail screen.
                    if (!isMultiSelectMode) {
                        holder.ivContentImage.setOnClickListener(giftClick)
                        holder.mediaContainer.setOnClickListener(giftClick)
                    } else {
                        holder.ivContentImage.setOnClickListener(null)
                        holder.mediaContainer.setOnClickListener(null)
                    }
                }
            }
            else -> {
                // 默认文本渲染已在上方设置
            }
        }
    }

    override fun getItemCount(): Int = messages.size

    /**
     * Replaces the contents of the shared list and rebinds everything; selected keys are kept, so
     * a message that is still in the new list stays selected.
     */
    fun updateMessages(newList: List<Message>) {
        messages.clear()
        messages.addAll(newList)
        notifyDataSetChanged()
    }

    /**
     * Notifies only the inserted range so existing rows are not rebound; an empty list does
     * nothing.
     */
    fun appendMessages(more: List<Message>) {
        if (more.isEmpty()) return
        val startIndex = messages.size
        messages.addAll(more)
        notifyItemRangeInserted(startIndex, more.size)
    }

    fun setConversationId(conversationIdForLocate: String?) {
        this.conversationIdForLocate = conversationIdForLocate
    }

    /**
     * Rebinds every row, since any visible text may gain or lose highlight spans.
     */
    fun setHighlightKeyword(k: String) {
        highlight = k
        notifyDataSetChanged()
    }

    // 多选模式控制
    fun setMultiSelectMode(enabled: Boolean) {
        // Leaving select mode drops all keys and reports 0; entering it keeps whatever keys are
        // already held.
        isMultiSelectMode = enabled
        if (!enabled) {
            selectedKeys.clear()
            onSelectionChanged?.invoke(0)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns messages in list order, not in the order they were picked; keys for messages no
     * longer in the list are skipped.
     */
    fun getSelectedMessages(): List<Message> {
        val list = mutableListOf<Message>()
        messages.forEach {
            val key = it.clientMsgID ?: ("${it.sendID}:${it.sendTime}")
            if (selectedKeys.contains(key)) list.add(it)
        }
        return list
    }

    /**
     * Clears the selection without leaving select mode; the rebind unchecks every box.
     */
    fun clearSelection() {
        selectedKeys.clear()
        onSelectionChanged?.invoke(0)
        notifyDataSetChanged()
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnSelectionChangedListener(listener: (Int) -> Unit) {
        onSelectionChanged = listener
    }

    /**
     * Builds the popup in code as a rounded card holding a row of buttons plus a small triangle
     * glyph pointing at the actions button. It measures the content, chooses a spot above or below
     * the button, then moves the triangle to the matching side before showing. The locate button
     * is always added; the forward button is left out for gifts, and disableForward makes it only
     * show a toast.
     */
    private fun showSearchActionsPopup(holder: ViewHolder, message: Message, disableForward: Boolean, isGift: Boolean) {
        val ctx = holder.itemView.context
        val dm = ctx.resources.displayMetrics

        // 1) 内容容器（气泡与三角纵向排列）
        val content = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
        }

        // 2) 气泡卡片（弹窗本体背景色 #3D3D3D）
        val popupBgColor = Color.parseColor("#3D3D3D")
        val card = CardView(ctx).apply {
            radius = dp(holder.itemView, 6f).toFloat()
            cardElevation = dp(holder.itemView, 8f).toFloat()
            setCardBackgroundColor(popupBgColor)
            useCompatPadding = false
        }
        val cardPad = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                dp(holder.itemView, 12f),
                dp(holder.itemView, 6f),
                dp(holder.itemView, 12f),
                dp(holder.itemView, 6f)
            )
            setBackgroundColor(Color.TRANSPARENT)
        }
        val btnRow = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.START
        }
        // Declared before the popup exists so item handlers can dismiss it; it is assigned right
        // after the PopupWindow is created, before it is shown.
        var popupRef: PopupWindow? = null
        // Each item is an optional white-tinted 24dp icon above a label of at most two lines; a
        // tap dismisses the popup first and then runs the action.
        fun makeItem(text: String, iconRes: Int?, onClick: () -> Unit): LinearLayout {
            return LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(
                        dp(holder.itemView, 4f),
                        dp(holder.itemView, 6f),
                        dp(holder.itemView, 4f),
                        dp(holder.itemView, 6f)
                    )
                }
                setPadding(
                    dp(holder.itemView, 12f),
                    dp(holder.itemView, 8f),
                    dp(holder.itemView, 12f),
                    dp(holder.itemView, 8f)
                )
                if (iconRes != null) {
                    val icon = ImageView(ctx).apply {
                        setImageResource(iconRes)
                        setColorFilter(Color.WHITE)
                        layoutParams = LinearLayout.LayoutParams(
                            dp(holder.itemView, 24f),
                            dp(holder.itemView, 24f)
                        ).apply {
                            gravity = Gravity.CENTER
                            setMargins(0, 0, 0, dp(holder.itemView, 4f))
                        }
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }
                    addView(icon)
                }
                val label = TextView(ctx).apply {
                    this.text = text
                    setTextColor(Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    gravity = Gravity.CENTER
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                addView(label)
                setOnClickListener {
                    popupRef?.dismiss()
                    onClick()
                }
            }
        }

        // 定位：按 conversationID + clientMsgID 跳转
        btnRow.addView(makeItem("定位", R.drawable.ic_search) {
            val convId = conversationIdForLocate
            val msgId = message.clientMsgID
            // Both the conversation id and clientMsgID are required, so a message without a
            // clientMsgID cannot be located even though it can be selected.
            if (!convId.isNullOrEmpty() && !msgId.isNullOrEmpty()) {
                val intent = Intent(ctx, ChatActivity::class.java).apply {
                    putExtra("conversation_id", convId)
                    putExtra("locate_message_id", msgId)
                }
                ctx.startActivity(intent)
            } else {
                ToastUtils.showToast(ctx, "无法定位到聊天位置")
            }
        })

        // 转发（语音消息仅自己可转发）
        if (!isGift) {
            btnRow.addView(makeItem("转发", R.drawable.ic_forward) {
                // forwardMessage checks the same case again and returns without a toast.
                if (disableForward) {
                    ToastUtils.showToast(ctx, "不能转发他人的语音消息")
                    return@makeItem
                }
                forwardMessage(ctx, message)
            })
        }
        cardPad.addView(btnRow)
        card.addView(cardPad)

        // 3) 小三角（与气泡颜色一致）
        val triangleColor = Color.parseColor("#3D3D3D")
        val triangleUpView = TextView(ctx).apply {
            text = "▲"
            setTextColor(triangleColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setIncludeFontPadding(false)
            // A negative 4dp padding on the side facing the card pulls the glyph onto the bubble
            // edge; the down glyph below mirrors it on the top side.
            setPadding(0, 0, 0, dp(holder.itemView, -4f))
        }
        val triangleDownView = TextView(ctx).apply {
            text = "▼"
            setTextColor(triangleColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setIncludeFontPadding(false)
            setPadding(0, dp(holder.itemView, -4f), 0, 0)
        }
        // The up row starts empty and only receives its glyph when the popup is placed below the
        // button.
        val triangleUpRow = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        val triangleDownRow = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(triangleDownView)
        }

        // 初始仅装入内容，三角位置根据最终测量再调整
        content.addView(card)
        content.addView(triangleDownRow)

        // 4) 创建 PopupWindow（尺寸由内容决定）
        content.measure(
            View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST)
        )
        // The size is measured once, with the card and the down triangle, and reused after the
        // triangle is moved; max(1, …) keeps both dimensions at least 1 px.
        val popupWidth = max(1, content.measuredWidth)
        val popupHeight = max(1, content.measuredHeight)
        // Not focusable; the transparent background together with isOutsideTouchable lets a tap
        // outside dismiss the popup.
        val popup = PopupWindow(content, popupWidth, popupHeight, false).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = dp(holder.itemView, 8f).toFloat()
        }
        popupRef = popup

        // 5) 计算位置，上方空间足够时放在按钮上方，否则放在下方并翻转三角
        val anchorLoc = IntArray(2)
        holder.btnActions.getLocationOnScreen(anchorLoc)
        val margin = dp(holder.itemView, 12f)
        // Centered on the screen horizontally, not on the button.
        val x = (dm.widthPixels - popupWidth) / 2
        val aboveY = anchorLoc[1] - popupHeight - margin
        // Worked case with a 36 px margin and a 100 px tall popup: a button at screen y 500 gives
        // aboveY 364, which is at least 36, so the popup goes above; a button at y 100 gives
        // aboveY -36, so it goes below at 100 + button height + 36.
        val shouldPlaceAbove = aboveY >= margin
        val belowY = anchorLoc[1] + holder.btnActions.height + margin
        val targetY = if (shouldPlaceAbove) aboveY else belowY
        val maxY = dm.heightPixels - popupHeight - margin
        // If the popup does not fit between the two margins it is centered vertically, or pinned
        // to 0 when taller than the screen; otherwise the target is clamped to stay between the
        // margins.
        val y = if (maxY < margin) max(0, (dm.heightPixels - popupHeight) / 2) else targetY.coerceIn(margin, maxY)

        // 6) 水平居中展示，三角位于弹窗中间
        val triangleOffset = (popupWidth - dp(holder.itemView, 12f)) / 2
        if (shouldPlaceAbove) {
            // 弹窗在按钮上方，三角在弹窗底部指向下
            content.removeAllViews()
            (triangleDownView.layoutParams as LinearLayout.LayoutParams).apply {
                // The down glyph already sits in a LinearLayout row, so its params are
                // LinearLayout.LayoutParams and can be edited in place.
                leftMargin = triangleOffset
                topMargin = -dp(holder.itemView, 2f)
            }
            content.addView(card)
            content.addView(triangleDownRow)
        } else {
            // 弹窗在按钮下方，三角在弹窗顶部指向上
            content.removeAllViews()
            // Adding the up glyph here gives it LinearLayout params before they are cast below.
            triangleUpRow.addView(triangleUpView)
            (triangleUpView.layoutParams as LinearLayout.LayoutParams).apply {
                leftMargin = triangleOffset
                bottomMargin = -dp(holder.itemView, 2f)
            }
            content.addView(triangleUpRow)
            content.addView(card)
        }
        // x and y are screen pixels; holder.itemView only supplies the window to attach to.
        popup.showAtLocation(holder.itemView, Gravity.NO_GRAVITY, x, y)
    }

    /**
     * The result is truncated toward zero: 12dp at density 2.625 is 31.5 px, returned as 31.
     */
    private fun dp(view: View, value: Float): Int {
        val metrics = view.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics).toInt()
    }

    /**
     * Produces the one-line preview used both for display and for highlighting; types without a
     * branch fall back to text content or an empty string.
     */
    private fun buildDisplayText(message: Message): String {
        return when (message.contentType) {
            101 -> message.textElem?.content ?: ""
            102 -> "[图片]"
            // The duration is printed as stored followed by a double quote mark; a missing sound
            // element shows 0.
            103 -> "[语音] ${message.soundElem?.duration ?: 0L}\""
            104 -> "[视频]"
            105 -> {
                val name = message.fileElem?.fileName
                if (!name.isNullOrBlank()) "[文件] ${name}" else "[文件]"
            }
            106 -> {
                val t = message.atTextElem?.text
                // An at-message prefers its own text, then plain text content, then the
                // placeholder; an empty but non-null text is kept as is.
                t ?: (message.textElem?.content ?: "[@消息]")
            }
            114 -> {
                val t = message.quoteElem?.text
                t ?: (message.quoteElem?.quoteMessage?.textElem?.content ?: "[引用]")
            }
            109 -> {
                val desc = message.locationElem?.description
                if (!desc.isNullOrBlank()) desc else "[位置]"
            }
            110 -> {
                val ce = message.customElem
                val desc = ce?.description ?: ""
                // Missing or invalid JSON gives null, which every branch below treats as an empty
                // title.
                val json = runCatching { JSONObject(ce?.data ?: "") }.getOrNull()
                when (desc) {
                    "group_activity" -> {
                        val title = json?.optString("title") ?: ""
                        val prefix = "[活动]"
                        "$prefix ${title.ifBlank { "群活动" }}"
                    }
                    "group_solitaire" -> {
                        val title = json?.optString("title") ?: ""
                        val prefix = "[接龙]"
                        "$prefix ${title.ifBlank { "群接龙" }}"
                    }
                    "gift_msg" -> {
                        // Gift text comes from the parsed gift payload, not from the JSON parsed
                        // above.
                        val payload = GiftMessagePayload.fromMessage(message.customElem?.data, message.customElem?.extension)
                        val name = payload?.name?.trim().orEmpty()
                        if (name.isNotEmpty()) "[礼物] $name" else "[礼物]"
                    }
                    "call_msg" -> {
                        val title = json?.optString("content") ?: ""
                        val prefix = "["
                        val suffix = "]"
                        val content = title.ifBlank { "通话消息" }
                        "$prefix$content$suffix"
                    }
                    "live_card" -> {
                        val title = json?.optString("title") ?: ""
                        // Only a type of exactly preview switches the label to the announcement
                        // prefix.
                        val isPreview = (json?.optString("type") ?: "") == "preview"
                        val prefix = if (isPreview) "[直播预告]" else "[直播]"
                        "$prefix ${title.ifBlank { "直播" }}"
                    }
                    "fortune_bag_msg" -> {
                        val blessing = json?.optString("blessing") ?: ""
                        val trimmed = blessing.trim()
                        if (trimmed.isEmpty()) "[红包]" else "[红包] $trimmed"
                    }
                    "group_app_share" -> {
                        val type = json?.optString("kind")
                        // Any kind other than shop, including a missing one, gets the course
                        // prefix; a missing title leaves just the prefix and a trailing space.
                        val prefix = if (type == "shop") "[好物]" else "[课程]"
                        val title = json?.optString("title") ?: ""
                        "$prefix $title"
                    }
                    else -> message.textElem?.content ?: "[消息通知]"
                }
            }
            else -> message.textElem?.content ?: ""
        }
    }

    /**
     * Marks every case-insensitive occurrence of the keyword in black bold. Each search resumes at
     * the end of the previous match, so matches never overlap: text aaaa with key aa gets spans at
     * 0–2 and 2–4. Indexes found in the lower-cased copy are applied to the original text.
     */
    private fun applyHighlight(text: String): CharSequence {
        if (highlight.isBlank() || text.isBlank()) return text
        val lower = text.lowercase(Locale.ROOT)
        val key = highlight.lowercase(Locale.ROOT)
        val spannable = SpannableString(text)
        var idx = lower.indexOf(key)
        while (idx >= 0) {
            val end = idx + key.length
            // 黑色 + 加粗
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#000000")),
                idx,
                end,
                0
            )
            spannable.setSpan(StyleSpan(Typeface.BOLD), idx, end, 0)
            idx = lower.indexOf(key, end)
        }
        return spannable
    }


    /**
     * A null time is formatted as 0. Values below 10_000_000_000 are treated as seconds and
     * multiplied by 1000, so 1_000 becomes 1_000_000 ms; larger values are taken as milliseconds.
     * Output uses the device locale and default time zone.
     */
    private fun formatSendTime(ts: Long?): String {
        val millis = ts ?: 0L
        val realMillis = if (millis < 10_000_000_000L) millis * 1000L else millis
        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault())
        return sdf.format(java.util.Date(realMillis))
    }

    private fun sanitizeUrl(url: String?): String? {
        if (url.isNullOrBlank()) return null
        if (url.startsWith("http://") || url.startsWith("https://")) return url
        return null
    }

    /**
     * Draws the first non-space character, upper-cased, in white on a circle of the name's color;
     * a null or blank name gives #. Text size is half the side, and the baseline offsets half of
     * ascent plus descent so the glyph sits vertically centered.
     */
    private fun createLetterAvatar(name: String?, sizePx: Int): android.graphics.drawable.Drawable {
        val letter = (name?.trim()?.firstOrNull() ?: '#').uppercaseChar().toString()
        val bitmap = android.graphics.Bitmap.createBitmap(sizePx, sizePx, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        // 背景
        val bgPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            color = pickColorForName(name)
        }
        canvas.drawCircle(sizePx / 2f, sizePx / 2f, sizePx / 2f, bgPaint)
        // 文字
        val textPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE
            textSize = sizePx * 0.5f
            textAlign = android.graphics.Paint.Align.CENTER
        }
        val fm = textPaint.fontMetrics
        val baseline = (sizePx / 2f) - (fm.ascent + fm.descent) / 2
        canvas.drawText(letter, sizePx / 2f, baseline, textPaint)
        return android.graphics.drawable.BitmapDrawable(bitmap)
    }

    /**
     * Chooses one of eight colors from the name's hash, so a given name always gets the same
     * color. Masking with 0x7fffffff clears the sign bit so the index is never negative: a hash of
     * -1 becomes 2147483647, and 2147483647 % 8 = 7 picks the last color. A null name uses index
     * 0.
     */
    private fun pickColorForName(name: String?): Int {
        val colors = intArrayOf(
            0xFF6C8CFF.toInt(),
            0xFF57C7A4.toInt(),
            0xFFFF8A65.toInt(),
            0xFF9575CD.toInt(),
            0xFF4DB6AC.toInt(),
            0xFFFFB74D.toInt(),
            0xFF64B5F6.toInt(),
            0xFF81C784.toInt()
        )
        val hash = (name?.hashCode() ?: 0) and 0x7fffffff
        return colors[hash % colors.size]
    }

    /**
     * A gift is content type 110 whose custom element description is exactly gift_msg.
     */
    private fun isGiftMessage(message: Message): Boolean {
        if (message.contentType != 110) return false
        return message.customElem?.description == "gift_msg"
    }

    /**
     * Fills missing fields before opening details: status defaults to pending, sender is the
     * payload sender or else sendID, and recipient is the payload recipient, else the logged-in
     * account when it differs from the sender, else recvID. With no payload recipient, account A
     * logged in and sender B, the recipient is A; if B is logged in, recvID is used. Non-gift
     * messages and unparsable payloads do nothing.
     */
    private fun openGiftDetail(context: Context, message: Message) {
        if (!isGiftMessage(message)) return
        val payload = GiftMessagePayload.fromMessage(message.customElem?.data, message.customElem?.extension) ?: return
        val currentUser = UserManager.getCurrentUser(context)?.account?.trim().orEmpty()
        val sender = payload.senderAccount?.takeIf { it.isNotBlank() } ?: (message.sendID ?: "")
        val recipient = payload.recvAccount?.takeIf { it.isNotBlank() }
            ?: if (currentUser.isNotBlank() && currentUser != sender) currentUser else (message.recvID ?: "")
        val updatedPayload = payload.copy(
            status = payload.status?.takeIf { it.isNotBlank() } ?: "pending",
            senderAccount = sender,
            recvAccount = recipient
        )
        val intent = GiftDetailActivity.intent(
            context,
            updatedPayload.toDataJson(),
            updatedPayload.toExtensionJson()
        )
        context.startActivity(intent)
    }

    /**
     * Refuses gifts with a toast and other users' voice messages without one. The message is
     * stored through ForwardMessageHolder.put and only the returned id goes into the intent; any
     * exception from storing or starting the activity is caught and nothing is shown.
     */
    private fun forwardMessage(context: Context, message: Message) {
        val currentUserId = OpenIMInitializer.getLoginUserID()
        val messageSenderId = message.sendID ?: ""
        if (isGiftMessage(message)) {
            ToastUtils.showToast(context, "礼物消息不支持转发")
            return
        }
        // 若为他人语音，禁止转发
        if (message.contentType == 103 && messageSenderId != currentUserId) {
            return
        }
        try {
            val holderId = ForwardMessageHolder.put(message)
            val intent = Intent(context, ForwardMessageActivity::class.java).apply {
                putExtra("forward_holder_id", holderId)
            }
            context.startActivity(intent)
        } catch (_: Exception) {
            // 忽略
        }
    }

    /**
     * Looks up each child view once per inflated row; an id absent from the layout makes holder
     * creation throw.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarImage: ImageView = itemView.findViewById(R.id.avatarImage)
        val tvSenderName: TextView = itemView.findViewById(R.id.tvSenderName)
        val tvMessage: TextView = itemView.findViewById(R.id.tvMessage)
        val mediaContainer: FrameLayout = itemView.findViewById(R.id.mediaContainer)
        val ivContentImage: ImageView = itemView.findViewById(R.id.ivContentImage)
        val ivVideoPlay: ImageView = itemView.findViewById(R.id.ivVideoPlay)
        val cardContainer: LinearLayout = itemView.findViewById(R.id.cardContainer)
        val audioContainer: LinearLayout = itemView.findViewById(R.id.audioContainer)
        val tvFavoriteDate: TextView = itemView.findViewById(R.id.tvFavoriteDate)
        val btnActions: MaterialButton = itemView.findViewById(R.id.btnActions)
        val checkBoxSelect: CheckBox = itemView.findViewById(R.id.checkBoxSelect)
    }
}
