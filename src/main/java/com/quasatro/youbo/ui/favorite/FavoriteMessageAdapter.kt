/*
 * Renders a RecyclerView list of saved chat messages, where each FavoriteItem carries a JSON
 * payload that Gson parses into an OpenIM Message, either directly or from an originalMessage
 * field, and then draws as text, image, video, sticker, file, contact card or voice row. Binding
 * always starts by hard-resetting the reused holder, which includes removing the
 * AudioPlayerManager listeners registered under the holder's previous message id. A per-row
 * actions button opens a popup built in code that offers delete, locate-in-chat and, except for
 * voice, forward. A multi-select mode tracks favorite IDs in selectedItems and reports counts
 * through OnSelectionChangedListener. Taps go to MediaViewerActivity, ChatActivity,
 * ForwardMessageActivity, the profile screens, an app chooser for local files, or DownloadManager
 * for remote ones.
 */
package com.quasatro.youbo.ui.favorite

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.quasatro.youbo.ChatActivity
import com.quasatro.youbo.MyQrCodeActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.UserInfoActivity
import com.quasatro.youbo.forward.ForwardMessageActivity
import com.quasatro.youbo.forward.ForwardMessageHolder
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.network.FavoriteItem
import com.quasatro.youbo.ui.media.MediaItem
import com.quasatro.youbo.ui.media.MediaType
import com.quasatro.youbo.ui.media.MediaViewerActivity
import com.quasatro.youbo.utils.AudioPlayerManager
import com.quasatro.youbo.utils.DownloadTaskStore
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.Message

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps UI state across rebinds: the multi-select flag, the selected favorite IDs, the
 * conversation id passed on forwarding and an optional forward-intent handler. Selection changes
 * call notifyDataSetChanged so every visible row re-reads isMultiSelectMode and selectedItems.
 */
class FavoriteMessageAdapter(
    internal var favoriteList: MutableList<FavoriteItem>
) : RecyclerView.Adapter<FavoriteMessageAdapter.ViewHolder>() {

    /**
     * One Gson instance parses every payload. It is used in onBindViewHolder, again in the
     * actions-button click, and again for every favorite each time collectMediaItems runs.
     */
    internal val gson = Gson()
    
    // 多选相关
    private var isMultiSelectMode = false
    /**
     * Keys are FavoriteItem.id values, not adapter positions, so a selection survives reordering
     * or removal of rows. Favorites with a null id can never be selected: toggleSelection ignores
     * them and their checkbox binds unchecked.
     */
    internal val selectedItems = mutableSetOf<Int>() // 存储选中的收藏ID
    
    // 当前标签页的会话ID，由外部设置
    private var currentConversationId: String? = null

    // 转发跳转回调（设置后由调用方处理转发 Intent）
    private var onForwardIntent: ((Intent) -> Unit)? = null

    /**
     * Cancels any running ViewPropertyAnimator or legacy animation and restores alpha,
     * translation, scale and rotation to identity, so a recycled view never starts mid-transform.
     * Any exception from the view is swallowed, so one failing child does not stop the rest of the
     * reset.
     */
    private fun resetAnim(view: View) {
        try {
            view.animate().cancel()
            view.clearAnimation()
            view.alpha = 1f
            view.translationX = 0f
            view.translationY = 0f
            view.scaleX = 1f
            view.scaleY = 1f
            view.rotation = 0f
        } catch (_: Exception) {
        }
    }

    /**
     * Called at the start of every bind and again from onViewRecycled, so a holder is cleaned both
     * when it leaves the screen and when it is reused for another favorite.
     */
    private fun resetHolderViews(holder: ViewHolder) {
        // 回收/复用时做一次“硬重置”，避免动画/变换残留导致消息区域看起来片段化或残影
        resetAnim(holder.itemView)
        resetAnim(holder.avatarImage)
        resetAnim(holder.tvSenderName)
        resetAnim(holder.tvMessage)
        resetAnim(holder.mediaContainer)
        resetAnim(holder.ivContentImage)
        resetAnim(holder.ivVideoPlay)
        resetAnim(holder.cardContainer)
        resetAnim(holder.audioContainer)
        resetAnim(holder.checkBoxSelect)
        resetAnim(holder.btnActions)

        // 清理点击/监听，避免复用带来的残留触发
        holder.tvMessage.setCompoundDrawables(null, null, null, null)
        holder.tvMessage.compoundDrawablePadding = 0
        holder.tvMessage.setOnClickListener(null)
        // Dropping the drawable keeps the previous row's picture from showing while a new Coil
        // request for this row is still loading.
        holder.ivContentImage.setImageDrawable(null)
        holder.ivContentImage.setOnClickListener(null)
        holder.ivVideoPlay.setOnClickListener(null)
        holder.mediaContainer.setOnClickListener(null)
        holder.cardContainer.setOnClickListener(null)
        holder.audioContainer.setOnClickListener(null)
        holder.ivAudioPlay.setOnClickListener(null)
        // The voice branch attaches a fresh listener that captures its own message id and
        // duration. Clearing it here means rows of other types never keep a seek handler that
        // points at an earlier voice message.
        holder.seekBarAudio.setOnSeekBarChangeListener(null)

        // 清理音频监听器（若曾绑定）
        holder.boundMessageId?.let { AudioPlayerManager.getInstance().removeListeners(it) }
        // Cleared right after unregistering, so a second reset, such as a recycle followed by a
        // bind, does not remove listeners for an id this holder no longer shows.
        holder.boundMessageId = null
    }
    
    // 多选监听器
    interface OnSelectionChangedListener {
        /**
         * Receives the new number of selected favorites after each toggle, and 0 when the
         * selection is cleared or multi-select is switched off.
         */
        fun onSelectionChanged(selectedCount: Int)
    }
    
    internal var onSelectionChangedListener: OnSelectionChangedListener? = null
    
    fun setOnSelectionChangedListener(listener: OnSelectionChangedListener) {
        this.onSelectionChangedListener = listener
    }
    
    // 多选模式控制方法
    fun setMultiSelectMode(enabled: Boolean) {
        // Turning the mode off clears the selection and reports 0. Turning it on keeps whatever
        // IDs are already in selectedItems. A full refresh is needed because every row's checkbox
        // and actions-button visibility depends on this flag.
        isMultiSelectMode = enabled
        if (!enabled) {
            selectedItems.clear()
            onSelectionChangedListener?.onSelectionChanged(0)
        }
        notifyDataSetChanged()
    }

    /**
     * When set, forwardFavoriteMessage hands the prepared ForwardMessageActivity intent to this
     * handler instead of starting it itself.
     */
    fun setOnForwardIntent(handler: (Intent) -> Unit) {
        onForwardIntent = handler
    }
    
    /**
     * Returns, in list order, the favorites whose id is in selectedItems. Selected IDs that no
     * longer appear in favoriteList are dropped from the result without notice.
     */
    fun getSelectedItems(): List<FavoriteItem> {
        return favoriteList.filter { selectedItems.contains(it.id) }
    }
    
    /**
     * Unlike setMultiSelectMode(false), this leaves the mode on, so the checkboxes stay visible
     * but all unchecked.
     */
    fun clearSelection() {
        selectedItems.clear()
        onSelectionChangedListener?.onSelectionChanged(0)
        notifyDataSetChanged()
    }

    /**
     * Every row uses the same layout with no view-type split, so a single holder must be able to
     * show any kind of message.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_favorite_message, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binds in a fixed order: reset the holder, parse the payload, draw the content, then apply
     * multi-select visibility and click handlers. Parsing reads the stored JSON as a map first so
     * that a wrapper holding originalMessage can be unwrapped; otherwise the whole string is read
     * as a Message.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        resetHolderViews(holder)
        val item = favoriteList[position]

        // 先清理复合文本视图
        holder.tvMessage.setCompoundDrawables(null, null, null, null)
        // Repeats part of resetHolderViews. Each content branch below also clears these itself
        // before deciding whether to add a file icon.
        holder.tvMessage.compoundDrawablePadding = 0
        
        try {
            // A null or non-object payload throws either here or on containsKey. Both cases land
            // in the catch, which shows the raw string instead.
            val map = gson.fromJson(item.message, Map::class.java)
            val message = if (map.containsKey("originalMessage")) {
                // Gson returns the nested value as a generic map, so it is serialized back to JSON
                // and read again to get a typed Message.
                gson.fromJson(gson.toJson(map["originalMessage"]), Message::class.java)
            } else {
                gson.fromJson(item.message, Message::class.java)
            }

            // Set only after the reset above has released the previous id. The voice branch
            // registers its AudioPlayerManager listeners under this same id.
            holder.boundMessageId = message.clientMsgID
            bindMessageContent(holder, message)
            // formatDate reprints a yyyy-MM-dd HH:mm:ss value without seconds and returns any
            // other string unchanged.
            holder.tvFavoriteDate.text = "收藏时间: ${formatDate(item.createdAt)}"

        } catch (e: Exception) {
            // Fallback for payloads that cannot be parsed: shows the stored text as-is with the
            // unformatted date and hides the sender avatar and name.
            holder.tvMessage.text = item.message
            holder.tvFavoriteDate.text = "收藏时间: ${item.createdAt}"
            holder.avatarImage.visibility = View.GONE
            holder.tvSenderName.visibility = View.GONE
        }
        
        // 多选模式设置
        holder.checkBoxSelect.visibility = if (isMultiSelectMode) View.VISIBLE else View.GONE
        // 收藏列表：在非多选下显示"操作"按钮，在多选下隐藏
        holder.btnActions.visibility = if (!isMultiSelectMode) View.VISIBLE else View.GONE
        // The checked state is recomputed from selectedItems on every bind because the same
        // CheckBox instance is reused across rows.
        holder.checkBoxSelect.isChecked = item.id?.let { selectedItems.contains(it) } ?: false
        
        if (isMultiSelectMode) {
            // In multi-select mode, a tap on the whole row toggles selection. The listener
            // captures item.id, not the position, so it still targets the right favorite if rows
            // shift before the next rebind.
            holder.itemView.setOnClickListener {
                toggleSelection(item.id)
            }

            // The checkbox needs its own listener because it consumes its own taps. It toggles the
            // id in selectedItems, and that set then drives isChecked on the rebind.
            holder.checkBoxSelect.setOnClickListener {
                toggleSelection(item.id)
            }
        } else {
            // Outside multi-select, the row as a whole is not clickable; only the actions button
            // and the content views respond to taps.
            holder.itemView.setOnClickListener(null)

            // 弹出气泡菜单
            holder.btnActions.setOnClickListener {
                try {
                    // The payload is parsed again at click time, with the same originalMessage
                    // unwrapping, instead of being captured from the bind. A parse failure shows a
                    // toast with the exception message.
                    val map = gson.fromJson(item.message, Map::class.java)
                    val message = if (map.containsKey("originalMessage")) {
                        gson.fromJson(gson.toJson(map["originalMessage"]), Message::class.java)
                    } else {
                        gson.fromJson(item.message, Message::class.java)
                    }
                    // position is the adapter position at bind time and is passed on to the delete
                    // flow.
                    showFavoriteActionsPopup(holder, message, item, position)
                } catch (e: Exception) {
                    (holder.itemView.context as? Activity)?.let { ToastUtils.showToast(it, "操作失败: ${e.message}") } ?: Toast.makeText(holder.itemView.context, "操作失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // Resetting on recycle also unregisters the audio listeners, so an off-screen holder stops
        // receiving play-state and progress callbacks for its last voice message.
        super.onViewRecycled(holder)
        resetHolderViews(holder)
    }

    // 气泡菜单：按钮为图标+文字，叠加背景和小三角形；支持向上/向下自适应且水平居中
    private fun showFavoriteActionsPopup(holder: ViewHolder, message: Message, favoriteItem: FavoriteItem, position: Int) {
        val context = holder.itemView.context
        // Assigned once the PopupWindow exists. The menu lambdas read it only when tapped, which
        // is why it is a nullable var rather than a val.
        var popupWindow: PopupWindow? = null

    // 创建弹出内容容器（带CardView样式）
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
        }
        
    // 创建卡片容器
        val cardView = CardView(context).apply {
            // dp() converts through TypedValue and truncates to Int, so at density 2.75 a 6dp
            // radius becomes 16px.
            radius = dp(holder.itemView, 6f).toFloat()
            cardElevation = dp(holder.itemView, 8f).toFloat()
            setCardBackgroundColor(Color.parseColor("#3D3D3D"))
            setUseCompatPadding(false)
        }
        
        val cardContent = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(holder.itemView, 12f), dp(holder.itemView, 6f), dp(holder.itemView, 12f), dp(holder.itemView, 6f))
            setBackgroundColor(Color.TRANSPARENT)
        }
        
    // 菜单按钮横向单行排列
        val menuContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.START
        }

        // Local factory for one menu entry: a vertical column with an optional white-tinted 24dp
        // icon above a white label of up to two lines. The whole column is the tap target.
        fun makeItem(label: String, iconRes: Int?, onClick: () -> Unit): LinearLayout {
            return LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(dp(holder.itemView, 4f), dp(holder.itemView, 6f), dp(holder.itemView, 4f), dp(holder.itemView, 6f))
                }
                setPadding(dp(holder.itemView, 12f), dp(holder.itemView, 8f), dp(holder.itemView, 12f), dp(holder.itemView, 8f))
                iconRes?.let {
                    addView(ImageView(context).apply {
                        setImageResource(it)
                        setColorFilter(Color.WHITE)
                        val size = dp(holder.itemView, 24f)
                        layoutParams = LinearLayout.LayoutParams(size, size).apply {
                            gravity = Gravity.CENTER
                            setMargins(0, 0, 0, dp(holder.itemView, 4f))
                        }
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    })
                }
                addView(TextView(context).apply {
                    text = label
                    setTextColor(Color.WHITE)
                    setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 12f)
                    gravity = Gravity.CENTER
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                })
                setOnClickListener { onClick() }
            }
        }

    // 顺序：删除 -> 定位 -> 转发
    menuContainer.addView(
            makeItem("删除", R.drawable.ic_delete) {
                // Opens a confirmation dialog; the favorite is deleted only if the user confirms.
                showDeleteConfirmationDialog(context, favoriteItem, position)
            }
        )

        menuContainer.addView(
            makeItem("定位", R.drawable.ic_search) {
                // Derives the conversation id from the message fields: the group id if present,
                // otherwise a single-chat id built from the two user ids. Both this id and
                // clientMsgID must be non-empty for the chat screen to open.
                val cid = computeConversationIdForMessage(message)
                val targetMsgId = message.clientMsgID
                if (!cid.isNullOrEmpty() && !targetMsgId.isNullOrEmpty()) {
                    val intent = Intent(context, ChatActivity::class.java)
                    intent.putExtra("conversation_id", cid)
                    intent.putExtra("locate_message_id", targetMsgId)

                    // 能解析出会话类型与 sourceID 时先查询会话再跳转
                    val pair = resolveSessionTypeAndSourceID(cid)
                    // Example: the id si_u1_u2, with u2 logged in, resolves to (1, u1); any id
                    // without the si_ prefix resolves to (3, id).
                    if (pair != null) {
                        // Both callbacks dismiss the popup and open the chat screen. The returned
                        // ConversationInfo is not read, so the lookup only decides when navigation
                        // happens, which is after OpenIM answers.
                        val listener = object : OnBase<ConversationInfo> {
                            override fun onSuccess(data: ConversationInfo?) {
                                try { popupWindow?.dismiss() } catch (_: Exception) {}
                                context.startActivity(intent)
                            }

                            override fun onError(code: Int, error: String?) {
                                // 查询失败仍尝试打开聊天页
                                try { popupWindow?.dismiss() } catch (_: Exception) {}
                                context.startActivity(intent)
                            }
                        }

                        OpenIMInitializer.getConversation(listener, pair.first, pair.second)
                    } else {
                        // 无法解析会话信息时直接打开聊天页
                        try { popupWindow?.dismiss() } catch (_: Exception) {}
                        context.startActivity(intent)
                    }
                } else {
                    (context as? Activity)?.let { ToastUtils.showToast(it, "无法定位到聊天位置") } ?: Toast.makeText(context, "无法定位到聊天位置", Toast.LENGTH_SHORT).show()
                }
            }
        )

        // Forward is offered for every content type except 103, the voice type handled in
        // bindMessageContent, so voice favorites get only delete and locate.
        if (message.contentType != 103) {
            menuContainer.addView(
                makeItem("转发", R.drawable.ic_forward) {
                    forwardFavoriteMessage(context, message)
                }
            )
        }

        // 将 menuContainer 添加到 cardContent，cardContent 添加到 cardView
        cardContent.addView(menuContainer)
        cardView.addView(cardContent)

        // 小三角，颜色与卡片背景一致
        val arrowColor = Color.parseColor("#3D3D3D")
        // The triangles are text glyphs tinted in the card colour. Their negative padding pulls
        // them a few pixels into the card so that no gap shows between the two.
        val upArrowRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        val upArrow = TextView(context).apply {
            text = "▲"
            setTextColor(arrowColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            includeFontPadding = false
            setPadding(0, 0, 0, dp(holder.itemView, -4f))
        }
        val downArrowRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        val downArrow = TextView(context).apply {
            text = "▼"
            setTextColor(arrowColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            includeFontPadding = false
            setPadding(0, dp(holder.itemView, -4f), 0, 0)
        }
        // This first assembly, card then down arrow, exists only for measuring. The children are
        // rearranged below once the direction is known.
        container.addView(cardView)
        downArrowRow.addView(downArrow)
        container.addView(downArrowRow)

        // 测量
        val displayMetrics = context.resources.displayMetrics
        // AT_MOST with the screen size lets the popup wrap its content without exceeding the
        // display. measuredWidth and measuredHeight then become the fixed window size.
        container.measure(
            View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
        )
    // max(1, …) keeps the PopupWindow size positive even if measurement returns zero.
    val popupWidth = max(1, container.measuredWidth)
    val popupHeight = max(1, container.measuredHeight)

        // 创建PopupWindow
        val window = PopupWindow(
            container,
            popupWidth,
            popupHeight,
            false
        ).apply {
            // The window is not focusable but still closes on outside taps. The transparent
            // background drawable is set together with isOutsideTouchable, because PopupWindow
            // needs a background for outside-touch dismissal on older platform versions.
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = dp(holder.itemView, 8f).toFloat()
        }
        popupWindow = window

        // Screen coordinates of the actions button. Only its Y position and height are used, since
        // the popup's X is centred on the screen rather than on the button.
        val anchorLocation = IntArray(2)
        holder.btnActions.getLocationOnScreen(anchorLocation)
        val anchorY = anchorLocation[1]
        val anchorHeight = holder.btnActions.height

        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        val edgeMargin = dp(holder.itemView, 12f)
        // 气泡在屏幕上水平居中
    val popupX = (screenWidth - popupWidth) / 2

        // 偏好向上显示；上方空间不够时改为向下
        val topCandidate = anchorY - popupHeight - edgeMargin
        // Example at density 3, where edgeMargin is 36px, with the button at y=200, a button
        // height of 96 and a popup 300px tall. topCandidate is 200-300-36 = -136, which is below
        // 36, so the popup goes below the button at 200+96+36 = 332.
        val showAbove = topCandidate >= edgeMargin
        val preferredY = if (showAbove) topCandidate else anchorY + anchorHeight + edgeMargin

        // 避免超出屏幕；屏幕放不下时垂直居中
        val maxY = screenHeight - popupHeight - edgeMargin
        // If the popup plus both margins cannot fit vertically, it is centred instead, with a
        // floor of 0. Otherwise the preferred Y is clamped into [edgeMargin, maxY]. With a 2000px
        // screen, maxY is 2000-300-36 = 1664, so 332 stays as it is.
        val popupY = if (maxY < edgeMargin) {
            max(0, (screenHeight - popupHeight) / 2)
        } else {
            preferredY.coerceIn(edgeMargin, maxY)
        }

        // 三角形水平居中于气泡
        val arrowMargin = (popupWidth - dp(holder.itemView, 12f)) / 2

    // 按显示方向重新排列气泡与小三角
        if (showAbove) {
            // 气泡在锚点上方，三角形指向下
            container.removeAllViews()
            (downArrow.layoutParams as LinearLayout.LayoutParams).apply {
                // arrowMargin roughly centres a 12dp-wide glyph: a 600px popup at density 3 gives
                // (600-36)/2 = 282px of left margin. The cast works because downArrow already
                // received LinearLayout params when it was added to downArrowRow.
                leftMargin = arrowMargin
                topMargin = -dp(holder.itemView, 2f)
            }
            container.addView(cardView)
            container.addView(downArrowRow)
        } else {
            // 气泡在锚点下方，三角形指向上
            container.removeAllViews()
            // upArrow must be added to its row before its layoutParams are cast. Until then they
            // are null and the cast would throw.
            upArrowRow.addView(upArrow)
            (upArrow.layoutParams as LinearLayout.LayoutParams).apply {
                leftMargin = arrowMargin
                bottomMargin = -dp(holder.itemView, 2f)
            }
            container.addView(upArrowRow)
            container.addView(cardView)
        }

        // With NO_GRAVITY, popupX and popupY are absolute screen pixels; itemView only supplies
        // the window token.
        window.showAtLocation(holder.itemView, Gravity.NO_GRAVITY, popupX, popupY)
    }
    
    /**
     * Converts float dp to px through TypedValue and truncates. dpToPx below does the same for Int
     * dp by multiplying by density, so both give 440 for 160dp at density 2.75.
     */
    private fun dp(view: View, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.resources.displayMetrics).toInt()
    }
    
    /**
     * Adds the id if it is absent and removes it if present, then reports the new count and
     * redraws every row. A null id does nothing, and no callback is made.
     */
    private fun toggleSelection(favoriteId: Int?) {
        favoriteId?.let { id ->
            if (selectedItems.contains(id)) {
                selectedItems.remove(id)
            } else {
                selectedItems.add(id)
            }
            onSelectionChangedListener?.onSelectionChanged(selectedItems.size)
            notifyDataSetChanged()
        }
    }

    /**
     * Fills the sender row, then switches on contentType. Each branch sets the visibility of all
     * four content areas itself, because a reused holder may still show the layout of a different
     * type.
     */
    private fun bindMessageContent(holder: ViewHolder, message: Message) {
        // 显示名称（备注名优先）
        val displayName = resolveDisplayName(message)
        holder.tvSenderName.text = displayName
        holder.tvSenderName.visibility = View.VISIBLE

        // 设置圆形头像：优先 URL，失败则字母圆，均使用 CircleCrop
        val avatarSize = if (holder.avatarImage.width > 0) holder.avatarImage.width else 80
        // Before the first layout the ImageView width is 0, so an 80px letter avatar is drawn
        // instead; createBitmap rejects a zero size.
        val letterDrawable = createLetterAvatar(displayName, avatarSize)
        // sanitizeUrl turns blank or non-http(s) values into null, so a local avatar path falls
        // back to the letter avatar.
        val avatarUrl = sanitizeUrl(message.senderFaceUrl ?: "")
        // GIF 头像使用静态字母头像
        if (!avatarUrl.isNullOrBlank() && !isGifUrl(avatarUrl)) {
            // Coil loads the URL with a circle crop and uses the same letter drawable as both the
            // placeholder and the error image.
            val imageLoader = coil.Coil.imageLoader(holder.avatarImage.context)
            val request = coil.request.ImageRequest.Builder(holder.avatarImage.context)
                .data(avatarUrl)
                .target(holder.avatarImage)
                .transformations(coil.transform.CircleCropTransformation())
                .placeholder(letterDrawable)
                .error(letterDrawable)
                .build()
            imageLoader.enqueue(request)
        } else {
            holder.avatarImage.setImageDrawable(letterDrawable)
        }

        // 内容与媒体显示
    val contentType = message.contentType
    // The video duration and size badges are hidden up front, and only the video branch shows them
    // again, so they cannot appear on rows of other types.
    holder.tvVideoDuration.visibility = View.GONE
    holder.tvVideoDuration.text = ""
    holder.tvVideoSize.visibility = View.GONE
    holder.tvVideoSize.text = ""
        
        // 1. 个人名片
        when (contentType) {
            // Contact card: hides the text and media areas and shows the card area. A missing card
            // element shows the fallback nickname and an empty user id.
            108 -> {
                holder.tvMessage.visibility = View.GONE
                holder.tvMessage.setCompoundDrawables(null, null, null, null)
                holder.tvMessage.compoundDrawablePadding = 0
                holder.mediaContainer.visibility = View.GONE
                holder.ivVideoPlay.visibility = View.GONE
                holder.cardContainer.visibility = View.VISIBLE
                holder.audioContainer.visibility = View.GONE

                val cardInfo = message.cardElem
                val cardNickname = cardInfo?.nickname ?: "未知用户"
                val cardAvatar = sanitizeUrl(cardInfo?.faceURL ?: "")
                val cardUserID = cardInfo?.userID ?: ""

                holder.tvCardNickname.text = cardNickname
                holder.tvCardHint.text = "[个人名片]"

                // 圆形头像：优先 URL（排除 GIF），否则字母圆
                val size = if (holder.ivCardAvatar.width > 0) holder.ivCardAvatar.width else 80
                val cardLetter = createLetterAvatar(cardNickname, size)
                // Same rule as for the sender avatar: a non-GIF http(s) URL goes through Coil with
                // a circle crop, and anything else shows the letter drawable.
                if (!cardAvatar.isNullOrBlank() && !isGifUrl(cardAvatar)) {
                    val imageLoader = coil.Coil.imageLoader(holder.ivCardAvatar.context)
                    val request = coil.request.ImageRequest.Builder(holder.ivCardAvatar.context)
                        .data(cardAvatar)
                        .target(holder.ivCardAvatar)
                        .transformations(coil.transform.CircleCropTransformation())
                        .placeholder(cardLetter)
                        .error(cardLetter)
                        .build()
                    imageLoader.enqueue(request)
                } else {
                    holder.ivCardAvatar.setImageDrawable(cardLetter)
                }

                // 点击进入“我的二维码”或“用户信息”
                holder.cardContainer.setOnClickListener { view ->
                    val context = view.context
                    // The card's user id is compared with the logged-in user's account. A match
                    // opens the user's own QR code page; anything else opens the profile screen
                    // for the card's user id, which may be empty.
                    val currentUser = UserManager.getCurrentUser(context)
                    if (currentUser?.account == cardUserID) {
                        val intent = Intent(context, MyQrCodeActivity::class.java)
                        context.startActivity(intent)
                    } else {
                        val intent = Intent(context, UserInfoActivity::class.java)
                        intent.putExtra("extra_account", cardUserID)
                        context.startActivity(intent)
                    }
                }
            }
            // 2. 语音消息
            103 -> {
                // Voice: the row is driven by AudioPlayerManager and keyed by clientMsgID, so the
                // UI reflects playback that started before this row was bound.
                holder.tvMessage.visibility = View.GONE
                holder.tvMessage.setCompoundDrawables(null, null, null, null)
                holder.tvMessage.compoundDrawablePadding = 0
                holder.mediaContainer.visibility = View.GONE
                holder.ivVideoPlay.visibility = View.GONE
                holder.cardContainer.visibility = View.GONE
                holder.audioContainer.visibility = View.VISIBLE

                val sound = message.soundElem
                if (sound != null) {
                    // Without a message id or any audio location, return leaves bindMessageContent
                    // entirely.
                    val messageId = message.clientMsgID ?: return
                    val audioUrl = sound.sourceUrl ?: sound.soundPath ?: return
                    // The element's duration is multiplied by 1000 here and treated as
                    // milliseconds everywhere below. For example, 65 becomes 65000 ms, which
                    // formatTime shows as 1:05.
                    val duration = sound.duration * 1000L // 转换为毫秒

                    // 设置语音时长显示
                    holder.tvAudioDuration.text = "语音消息 (${sound.duration})"
                    holder.tvTotalTime.text = formatTime(duration)
                    holder.tvCurrentTime.text = "0:00"

                    // 获取音频播放管理器
                    val audioManager = AudioPlayerManager.getInstance()

                    // 检查当前播放状态
                    val audioInfo = audioManager.getAudioInfo(messageId)
                    // The row counts as playing only if the manager's current message is this one
                    // and its stored state is PLAYING. A paused entry still restores its saved
                    // position.
                    val isCurrentlyPlaying = audioManager.getCurrentPlayingMessageId() == messageId && 
                                          audioInfo?.playState == AudioPlayerManager.PlayState.PLAYING
                    val currentPosition = audioInfo?.currentPosition ?: 0L
                    
                    // 初始UI更新
                    updateAudioUI(holder, isCurrentlyPlaying, currentPosition, duration)

                    // 设置播放按钮点击事件
                    holder.ivAudioPlay.setOnClickListener {
                        // The manager decides whether to start, pause or resume based on its own
                        // state for this id. The adapter only supplies the context, the URL and
                        // the duration in milliseconds.
                        audioManager.playOrPause(
                            holder.itemView.context,
                            messageId,
                            audioUrl,
                            duration
                        )
                    }

                    // 设置容器点击事件
                    holder.audioContainer.setOnClickListener {
                        // A tap anywhere in the voice bubble reuses the play button's handler.
                        holder.ivAudioPlay.performClick()
                    }

                    // 设置进度条拖动监听
                    holder.seekBarAudio.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                            if (fromUser) {
                                // SeekBar progress is a 0–100 percentage here, so with 60000 ms
                                // total, dragging to 40 shows 0:24. Only user drags update the
                                // label; progress set by updateProgress is ignored here.
                                val currentPosition = (progress * duration / 100)
                                holder.tvCurrentTime.text = formatTime(currentPosition)
                            }
                        }

                        override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {
                        }

                        override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                            // 停止拖动时跳转到指定位置
                            val currentProgress = seekBar?.progress ?: 0
                            // The seek happens only on release, so intermediate drag positions
                            // only move the label. The final boolean is passed to
                            // AudioPlayerManager unchanged.
                            val newPosition = (currentProgress * duration / 100).toLong()
                            audioManager.seekTo(messageId, newPosition, duration, true)
                        }
                    })

                    // 设置播放状态监听
                    audioManager.setOnPlayStateChangedListener(messageId) { listenerMessageId, playState, currentPosition, totalDuration ->
                        if (listenerMessageId == messageId) {
                            // Callbacks are posted to the view so the UI changes run on its
                            // thread, whichever thread the manager reports from. The id check
                            // drops callbacks meant for other messages.
                            holder.itemView.post {
                                updateAudioUI(holder, playState == AudioPlayerManager.PlayState.PLAYING, currentPosition, totalDuration)
                            }
                        }
                    }

                    // 设置进度更新监听
                    audioManager.setOnProgressUpdateListener(messageId) { listenerMessageId, currentPosition, totalDuration ->
                        if (listenerMessageId == messageId) {
                            // Progress ticks follow the same posted route but only move the
                            // SeekBar and the current-time label, leaving the play/pause icon as
                            // last set.
                            holder.itemView.post {
                                updateProgress(holder, currentPosition, totalDuration)
                            }
                        }
                    }
                }
            }
            // 3. 视频消息
            104 -> {
                // Video: the snapshot decides the layout. With a usable http(s) snapshot, the
                // thumbnail, play icon and optional badges are shown; otherwise only the text
                // placeholder appears.
                holder.tvMessage.visibility = View.GONE
                holder.tvMessage.setCompoundDrawables(null, null, null, null)
                holder.tvMessage.compoundDrawablePadding = 0
                holder.mediaContainer.visibility = View.VISIBLE
                holder.ivVideoPlay.visibility = View.VISIBLE
                holder.cardContainer.visibility = View.GONE
                holder.audioContainer.visibility = View.GONE
                holder.tvVideoDuration.visibility = View.GONE
                holder.tvVideoSize.visibility = View.GONE
                
                // 视频消息显示缩略图，使用固定尺寸
                val videoWidthPx = dpToPx(holder.ivContentImage, 160)
                val videoHeightPx = dpToPx(holder.ivContentImage, 200)
                val videoParams = holder.ivContentImage.layoutParams
                // Sets a fixed 160x200dp box with CENTER_CROP. Image, video and sticker rows each
                // set their own size, so the shared ImageView's layout params are overwritten on
                // every media bind.
                videoParams.width = videoWidthPx
                videoParams.height = videoHeightPx
                holder.ivContentImage.layoutParams = videoParams
                holder.ivContentImage.adjustViewBounds = false
                holder.ivContentImage.scaleType = ImageView.ScaleType.CENTER_CROP
                
                // 加载视频缩略图
                val videoElem = message.videoElem
                val snapshotUrlRaw = videoElem?.snapshotUrl ?: videoElem?.snapshotPath
                val snapshotUrl = sanitizeUrl(snapshotUrlRaw)

                if (!snapshotUrl.isNullOrBlank()) {
                    val imageLoader = coil.Coil.imageLoader(holder.ivContentImage.context)
                    val request = coil.request.ImageRequest.Builder(holder.ivContentImage.context)
                        .data(snapshotUrl)
                        .target(holder.ivContentImage)
                        .build()
                    imageLoader.enqueue(request)

                    // 显示视频时长
                    val duration = videoElem?.duration ?: 0L
                    if (duration > 0) {
                        // The value is passed to formatVideoDuration, which treats it as seconds,
                        // so 125 shows as 02:05.
                        holder.tvVideoDuration.text = formatVideoDuration(duration.toInt())
                        holder.tvVideoDuration.visibility = View.VISIBLE
                    }

                    // 显示文件大小
                    val size = videoElem?.videoSize ?: 0L
                    if (size > 0) {
                        // formatFileSize works in whole units with integer division, so 5,000,000
                        // bytes shows as 4MB.
                        holder.tvVideoSize.text = formatFileSize(size)
                        holder.tvVideoSize.visibility = View.VISIBLE
                    }

                    // 点击查看大图/预览
                    holder.ivContentImage.setOnClickListener {
                        // All three media views open the same viewer. It opens only if this
                        // message is among the items collectMediaItems can build, which requires
                        // an http(s) video URL and not just a snapshot.
                        launchMediaViewer(it.context, message)
                    }
                    holder.ivVideoPlay.setOnClickListener {
                        launchMediaViewer(it.context, message)
                    }
                    holder.mediaContainer.setOnClickListener {
                        launchMediaViewer(it.context, message)
                    }
                } else {
                    // 无可用地址时显示文字
                    holder.tvMessage.visibility = View.VISIBLE
                    // Falls back to a plain text label: the media area is hidden and its image
                    // cleared so the previous bind's picture does not remain.
                    holder.mediaContainer.visibility = View.GONE
                    holder.ivVideoPlay.visibility = View.GONE
                    holder.ivContentImage.setImageDrawable(null)
                    holder.tvMessage.text = "[视频]"
                    holder.tvMessage.setCompoundDrawables(null, null, null, null)
                    holder.tvMessage.compoundDrawablePadding = 0
                }
            }
            // 4. 图片消息
            102 -> {
                holder.tvMessage.visibility = View.GONE
                holder.tvMessage.setCompoundDrawables(null, null, null, null)
                holder.tvMessage.compoundDrawablePadding = 0
                holder.mediaContainer.visibility = View.VISIBLE
                holder.ivVideoPlay.visibility = View.GONE
                holder.cardContainer.visibility = View.GONE
                holder.audioContainer.visibility = View.GONE
                
                // 图片消息使用固定尺寸：宽160高200
                val imageWidthPx = dpToPx(holder.ivContentImage, 160)
                val imageHeightPx = dpToPx(holder.ivContentImage, 200)
                val params = holder.ivContentImage.layoutParams
                // 统一做法：使用固定尺寸 + CROP 填充
                params.width = imageWidthPx
                params.height = imageHeightPx
                holder.ivContentImage.layoutParams = params
                holder.ivContentImage.adjustViewBounds = false
                holder.ivContentImage.scaleType = ImageView.ScaleType.CENTER_CROP
                
                // 加载图片
                val pic = message.pictureElem
                // URL preference is the big picture, then the source picture, then the local
                // source path; sanitizeUrl keeps the last one only if it is an http(s) URL.
                val imageUrlRaw = pic?.bigPicture?.url
                    ?: pic?.sourcePicture?.url
                    ?: pic?.sourcePath
                val imageUrl = sanitizeUrl(imageUrlRaw)

                if (!imageUrl.isNullOrBlank()) {
                        // 使用 Coil 加载
                        val imageLoader = coil.Coil.imageLoader(holder.ivContentImage.context)
                        val request = coil.request.ImageRequest.Builder(holder.ivContentImage.context)
                            .data(imageUrl)
                            .target(holder.ivContentImage)
                            .build()
                        imageLoader.enqueue(request)

                    // 为 ImageView 加点击查看
                    holder.ivContentImage.setOnClickListener {
                        launchMediaViewer(it.context, message)
                    }

                    // 整个媒体区域也触发点击查看
                    holder.mediaContainer.setOnClickListener {
                        launchMediaViewer(it.context, message)
                    }
                } else {
                    // 无可用地址时显示文字
                    holder.tvMessage.visibility = View.VISIBLE
                    holder.mediaContainer.visibility = View.GONE
                    holder.ivContentImage.setImageDrawable(null)
                    holder.tvMessage.text = "[图片]"
                    holder.tvMessage.setCompoundDrawables(null, null, null, null)
                    holder.tvMessage.compoundDrawablePadding = 0
                }
            }
            // 5. 文件消息
            105 -> {
                // File: a text row with a file icon on the left. The label comes from
                // buildDisplayText, and a tap tries local copies before downloading.
                holder.tvMessage.visibility = View.VISIBLE
                holder.mediaContainer.visibility = View.GONE
                holder.ivVideoPlay.visibility = View.GONE
                holder.cardContainer.visibility = View.GONE
                holder.audioContainer.visibility = View.GONE
                holder.tvMessage.text = buildDisplayText(message)
                
                // 添加文件图标和点击事件
                val fileElem = message.fileElem
                val iconRes = getFileIconRes(fileElem?.fileName, null)
                val drawable = ContextCompat.getDrawable(holder.itemView.context, iconRes)
                if (drawable != null) {
                    // setCompoundDrawables needs explicit bounds on the drawable; here they are a
                    // 32dp square.
                    drawable.setBounds(0, 0, dpToPx(holder.tvMessage, 32), dpToPx(holder.tvMessage, 32))
                    holder.tvMessage.setCompoundDrawables(drawable, null, null, null)
                }
                holder.tvMessage.compoundDrawablePadding = dpToPx(holder.tvMessage, 8)
                
                // 设置点击事件 - 打开文件
                holder.tvMessage.setOnClickListener { view ->
                    try {
                        val context = view.context
                        val fileElem = message.fileElem
                        // The file element is read again at tap time. Lookup order is the
                        // message's own filePath, then the Downloads subfolder where
                        // startDownloadAndOpen saves, then the Downloads root. The first existing
                        // regular file is opened.
                        val localPath = fileElem?.filePath
                        // baseFileName keeps only the last path segment, so ../x/report.pdf
                        // becomes report.pdf; blank, . and .. become the default label.
                        val name = baseFileName(fileElem?.fileName ?: "文件")
                        val sourceUrl = sanitizeUrl(fileElem?.sourceUrl)

                        // 1. 先尝试用 localPath
                        if (!localPath.isNullOrBlank()) {
                            val file = File(localPath)
                            if (file.exists() && file.isFile) {
                                openFileWithChooser(context, file, name, null)
                                return@setOnClickListener
                            }
                        }

                        // 2. 再尝试用默认下载目录
                        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        val expectedFile = File(downloadsDir, "有播/$name")
                        if (expectedFile.exists() && expectedFile.isFile) {
                            openFileWithChooser(context, expectedFile, name, null)
                            return@setOnClickListener
                        }

                        // 2.1 检查 Downloads 根目录
                        val rootDownloadFile = File(downloadsDir, name)
                        if (rootDownloadFile.exists() && rootDownloadFile.isFile) {
                            openFileWithChooser(context, rootDownloadFile, name, null)
                            return@setOnClickListener
                        }

                        // 若未授予存储读写权限，先引导授权
                        val act = context as? Activity
                        // Below Android 10, a missing write permission triggers a request and ends
                        // this tap, so the user has to tap again after granting it. On Android 10
                        // and later, hasStoragePermission always returns true.
                        if (act != null && !hasStoragePermission(context)) {
                            requestStoragePermission(act)
                            return@setOnClickListener
                        }

                        // 3. 如果没有本地文件，尝试下载
                        if (!sourceUrl.isNullOrBlank()) {
                            // Enqueues a download into the same subfolder checked above, so the
                            // next tap finds and opens the file once the download has finished.
                            startDownloadAndOpen(context, sourceUrl, name)
                        } else {
                            (context as? Activity)?.let { ToastUtils.showToast(it, "暂无可用下载链接") } ?: Toast.makeText(context, "暂无可用下载链接", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        // 忽略点击异常
                    }
                }
            }
            // 6. 表情消息
            115 -> {
                // Sticker: a square 160dp box with FIT_CENTER so the whole image stays visible.
                // faceElem.data must be an http(s) URL; otherwise the text label is shown.
                holder.tvMessage.visibility = View.GONE
                holder.tvMessage.setCompoundDrawables(null, null, null, null)
                holder.tvMessage.compoundDrawablePadding = 0
                holder.mediaContainer.visibility = View.VISIBLE
                holder.ivVideoPlay.visibility = View.GONE
                holder.cardContainer.visibility = View.GONE
                holder.audioContainer.visibility = View.GONE
                
                // 表情使用固定正方形尺寸
                val imageWidthPx = dpToPx(holder.ivContentImage, 160)
                val imageHeightPx = dpToPx(holder.ivContentImage, 160)
                val faceParams = holder.ivContentImage.layoutParams
                faceParams.width = imageWidthPx
                faceParams.height = imageHeightPx
                holder.ivContentImage.layoutParams = faceParams
                holder.ivContentImage.adjustViewBounds = false
                holder.ivContentImage.scaleType = ImageView.ScaleType.FIT_CENTER
                
                // 加载表情/图片
                val faceElem = message.faceElem
                val faceUrl = sanitizeUrl(faceElem?.data)
                
                if (!faceUrl.isNullOrBlank()) {
                    // 表情直接用Coil加载
                    val imageLoader = coil.Coil.imageLoader(holder.ivContentImage.context)
                    val request = coil.request.ImageRequest.Builder(holder.ivContentImage.context)
                        .data(faceUrl)
                        .target(holder.ivContentImage)
                        .placeholder(R.drawable.bg_media_placeholder)
                        .error(R.drawable.bg_media_placeholder)
                        .build()
                    imageLoader.enqueue(request)
                    
                    // 点击查看
                    holder.ivContentImage.setOnClickListener {
                        launchMediaViewer(it.context, message)
                    }
                    
                    holder.mediaContainer.setOnClickListener {
                        launchMediaViewer(it.context, message)
                    }
                } else {
                    // 无可用地址时显示文字
                    holder.tvMessage.visibility = View.VISIBLE
                    holder.mediaContainer.visibility = View.GONE
                    holder.ivContentImage.setImageDrawable(null)
                    holder.tvMessage.text = "[表情]"
                    holder.tvMessage.setCompoundDrawables(null, null, null, null)
                    holder.tvMessage.compoundDrawablePadding = 0
                }
            }
            // 7. 文本消息和其他消息类型
            else -> {
                // Text and every other type, including quotes, locations and chat records, show
                // only the label from buildDisplayText.
                holder.tvMessage.visibility = View.VISIBLE
                holder.tvMessage.setCompoundDrawables(null, null, null, null)
                holder.tvMessage.compoundDrawablePadding = 0
                holder.mediaContainer.visibility = View.GONE
                holder.ivVideoPlay.visibility = View.GONE
                holder.cardContainer.visibility = View.GONE
                holder.audioContainer.visibility = View.GONE
                holder.tvMessage.text = buildDisplayText(message)
            }
        }
    }

    /**
     * Converts integer dp to pixels and truncates: 8dp at density 2.75 gives 22px.
     */
    private fun dpToPx(view: View, dp: Int): Int {
        return (dp * view.context.resources.displayMetrics.density).toInt()
    }

    override fun getItemCount(): Int = favoriteList.size

    // 构建显示文本
    private fun buildDisplayText(message: Message): String {
        // Maps contentType to a one-line label; types that have their own views above still get an
        // entry here. For a quote, the quote's own text comes first, then the quoted message's
        // text, then a placeholder.
        return when (message.contentType) {
            101 -> message.textElem?.content ?: ""
            103 -> "[语音] ${message.soundElem?.duration ?: 0L}\""
            105 -> if (message.fileElem?.fileName.isNullOrBlank()) "[文件]" else "[文件] ${message.fileElem?.fileName}"
            107 -> "[聊天记录]"
            108 -> "" // 个人名片已在单独的视图中显示
            109 -> "[位置]"
            114 -> {
                // 引用消息：优先显示 message.quoteElem.text
                val txt = message.quoteElem?.text
                if (!txt.isNullOrBlank()) txt else message.quoteElem?.quoteMessage?.textElem?.content ?: "[引用]"
            }
            115 -> "[表情]"
            else -> message.textElem?.content ?: ""
        }
    }

    private fun formatTimestamp(ts: Long?): String {
        val millis = ts ?: 0L
        // Values below 10,000,000,000 are taken as seconds and multiplied by 1000; larger values
        // are taken as milliseconds, so 5 becomes 5000 ms. A null timestamp becomes 0 and is
        // formatted as the epoch in the device time zone.
        val value = if (millis < 10_000_000_000L) millis * 1000 else millis
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return formatter.format(Date(value))
    }

    /**
     * Parses with the pattern yyyy-MM-dd HH:mm:ss and prints the result without seconds. A blank
     * input gives an empty string, and a parse failure returns the input unchanged.
     */
    private fun formatDate(dateStr: String?): String {
        if (dateStr.isNullOrBlank()) return ""
        return try {
            val input = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val date = input.parse(dateStr)
            val output = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            output.format(date)
        } catch (e: Exception) {
            dateStr
        }
    }

        /**
         * Draws a filled circle with the name's first non-space character, upper-cased, centred in
         * white at half the bitmap size. A null or empty name shows #. For "  bob" the letter is
         * B.
         */
        private fun createLetterAvatar(name: String?, sizePx: Int): Drawable {
            val safeName = (name ?: "").trim()
            val letter = safeName.firstOrNull()?.uppercaseChar()?.toString() ?: "#"
            val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // 基于名字选取背景色
                color = pickColorForName(name)
            }
            val r = sizePx / 2f
            canvas.drawCircle(r, r, r, bgPaint)
            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                textSize = sizePx * 0.5f
                textAlign = Paint.Align.CENTER
            }
            val x = r
            // ascent is negative, so subtracting half of descent+ascent moves the baseline down
            // until the glyph's visual centre sits at r.
            val y = r - (textPaint.descent() + textPaint.ascent()) / 2f
            canvas.drawText(letter, x, y, textPaint)
            return android.graphics.drawable.BitmapDrawable(bmp)
        }

        /**
         * Picks a stable colour from the eight-entry palette. Clearing the hash's sign bit with
         * and Int.MAX_VALUE keeps the remainder in 0–7. A null name hashes to 0 and always gets
         * the first entry. The untrimmed name is hashed, so " bob" and "bob" share a letter but
         * may get different colours.
         */
        private fun pickColorForName(name: String?): Int {
            val palette = intArrayOf(
                0xFF6C8CFF.toInt(),
                0xFF57C7A4.toInt(),
                0xFFFF8A65.toInt(),
                0xFF9575CD.toInt(),
                0xFF4DB6AC.toInt(),
                0xFFFFB74D.toInt(),
                0xFF64B5F6.toInt(),
                0xFF81C784.toInt()
            )
            val idx = ((name?.hashCode() ?: 0) and Int.MAX_VALUE) % palette.size
            return palette[idx]
        }

    /**
     * Draws centred text on a fixed 200x150 light-gray bitmap, using the same baseline centring as
     * createLetterAvatar. The bitmap has that pixel size whatever the screen density.
     */
    private fun createPlaceholderDrawable(text: String, context: Context): Drawable {
        // 创建一个简单的占位符Drawable
        val bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        
        // 绘制背景
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { 
            color = Color.LTGRAY 
        }
        canvas.drawRect(0f, 0f, 200f, 150f, bgPaint)
        
        // 绘制文本
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.DKGRAY
            textSize = 24f
            textAlign = Paint.Align.CENTER
        }
        val x = 100f
        val y = 75f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, x, y, textPaint)
        
        return android.graphics.drawable.BitmapDrawable(context.resources, bitmap)
    }

    // 格式化视频时长
    private fun formatVideoDuration(seconds: Int): String {
        // 125 seconds gives 02:05. Minutes are not rolled over into hours, so 3725 gives 62:05.
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return String.format("%02d:%02d", minutes, remainingSeconds)
    }

    // 格式化时间
    internal fun formatTime(timeMs: Long): String {
        // Truncates to whole seconds: 65,900 ms gives 1:05.
        val seconds = (timeMs / 1000).toInt()
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return String.format("%d:%02d", minutes, remainingSeconds)
    }

    // 更新语音播放UI状态
    private fun updateAudioUI(holder: ViewHolder, isPlaying: Boolean, currentPosition: Long, totalDuration: Long) {
        // 更新播放按钮图标
        holder.ivAudioPlay.setImageResource(
            if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play_arrow
        )
        // 确保白色图标
        holder.ivAudioPlay.setColorFilter(Color.WHITE)
        // 更新进度
        updateProgress(holder, currentPosition, totalDuration)
    }

    // 更新语音进度
    private fun updateProgress(holder: ViewHolder, currentPosition: Long, totalDuration: Long) {
        // Progress is a 0–100 percentage: 30,000 of 120,000 ms gives 25. A zero or negative total
        // gives 0 instead of dividing by zero.
        val progress = if (totalDuration > 0) {
            ((currentPosition * 100 / totalDuration).toInt())
        } else 0
        holder.seekBarAudio.progress = progress
        holder.tvCurrentTime.text = formatTime(currentPosition)
    }

    // 格式化文件大小
    private fun formatFileSize(bytes: Long): String {
        // Uses integer steps of 1024 with truncation: 1536 bytes gives 1KB, and 1,048,575 gives
        // 1023KB.
        if (bytes < 1024) return "${bytes}B"
        val kb = bytes / 1024
        if (kb < 1024) return "${kb}KB"
        return "${kb / 1024}MB"
    }

    // 工具：校验URL（仅允许 http/https）
    private fun sanitizeUrl(url: String?): String? {
        if (url.isNullOrBlank()) return null
        val u = url.trim()
        return if (u.startsWith("http://") || u.startsWith("https://")) u else null
    }

    /**
     * Matches a .gif suffix in any letter case, or .gif right before a query string; the query
     * check is case-sensitive.
     */
    private fun isGifUrl(url: String): Boolean = url.endsWith(".gif", ignoreCase = true) || url.contains(".gif?")

    // 仅保留文件名的最后一段，不含目录部分
    private fun baseFileName(name: String): String {
        // Strips both / and \ separators: a/b\c.txt gives c.txt.
        val base = name.substringAfterLast('/').substringAfterLast('\\').trim()
        return if (base.isEmpty() || base == "." || base == "..") "文件" else base
    }

    private fun launchMediaViewer(context: Context, message: Message) {
        // The viewer gets every previewable favorite, not just this one. The start index is the
        // first item whose id equals this message's clientMsgID, and nothing opens if no item
        // matches.
        val items = collectMediaItems()
        if (items.isEmpty()) return
        val startIndex = items.indexOfFirst { it.id == message.clientMsgID }
        if (startIndex >= 0) {
            MediaViewerActivity.start(context, items, startIndex)
        }
    }

    // 聚合可预览媒体列表（以消息 clientMsgID 为标识）
    private fun collectMediaItems(): List<MediaItem> {
        // Parses every favorite again on each call, with the same originalMessage unwrapping as
        // onBindViewHolder. Favorites that fail to parse or lack an http(s) media URL are skipped,
        // and the order follows favoriteList.
        val list = mutableListOf<MediaItem>()
        favoriteList.forEach { fav ->
            try {
                val map = gson.fromJson(fav.message, Map::class.java)
                val msg = if (map.containsKey("originalMessage")) {
                    gson.fromJson(gson.toJson(map["originalMessage"]), Message::class.java)
                } else {
                    gson.fromJson(fav.message, Message::class.java)
                }
                val sender = resolveDisplayName(msg)
                when (msg.contentType) {
                    102 -> { // 图片
                        val pic = msg.pictureElem
                        val url = sanitizeUrl(
                            pic?.bigPicture?.url
                                ?: pic?.sourcePicture?.url
                                ?: pic?.sourcePath
                        )
                        if (!url.isNullOrBlank()) {
                            // Dimensions come from the big picture, then the source picture, and
                            // are 0 when neither is known.
                            list.add(MediaItem(
                                id = msg.clientMsgID ?: "",
                                type = MediaType.IMAGE,
                                url = url,
                                senderName = sender,
                                timestamp = msg.sendTime,
                                senderId = msg.sendID,
                                width = pic?.bigPicture?.width ?: pic?.sourcePicture?.width ?: 0,
                                height = pic?.bigPicture?.height ?: pic?.sourcePicture?.height ?: 0
                            ))
                        }
                    }
                    104 -> { // 视频
                        val video = msg.videoElem
                        // A video is included only if its video URL is http(s); the snapshot is
                        // optional and may be null.
                        val videoUrl = sanitizeUrl(video?.videoUrl ?: video?.videoPath)
                        val videoSnap = sanitizeUrl(video?.snapshotUrl ?: video?.snapshotPath)
                        if (!videoUrl.isNullOrBlank()) {
                            list.add(MediaItem(
                                id = msg.clientMsgID ?: "",
                                type = MediaType.VIDEO,
                                url = videoUrl,
                                thumbnailUrl = videoSnap,
                                senderName = sender,
                                timestamp = msg.sendTime,
                                senderId = msg.sendID,
                                width = video?.snapshotWidth ?: 0,
                                height = video?.snapshotHeight ?: 0
                            ))
                        }
                    }
                    // Stickers go into the viewer as images whose size is given as 0.
                    115 -> { // 表情
                        val face = msg.faceElem
                        val url = sanitizeUrl(face?.data)
                        if (!url.isNullOrBlank()) {
                            list.add(MediaItem(
                                id = msg.clientMsgID ?: "",
                                type = MediaType.IMAGE,
                                url = url,
                                senderName = sender,
                                timestamp = msg.sendTime,
                                senderId = msg.sendID,
                                width = 0,
                                height = 0
                            ))
                        }
                    }
                }
            } catch (_: Exception) {
                // ignore parse error
            }
        }
        return list
    }

    // 文件图标：固定返回一个图标资源，不根据文件后缀选择
    private fun getFileIconRes(fileName: String?, fileType: String?): Int {
        return R.drawable.file_present_24px
    }

    // 检查是否已授予存储权限（Android 10 以下需要 WRITE 权限）
    private fun hasStoragePermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 视为无需存储权限
            true
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    // 申请存储权限（仅在 Android 10 以下）
    private fun requestStoragePermission(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1001)
        }
    }

    // 根据文件名或配置的 fileType 推断 MIME 类型
    private fun guessMimeType(fileName: String?, fileType: String?): String {
        val name = (fileName ?: "").lowercase(Locale.getDefault())
        val type = (fileType ?: "").lowercase(Locale.getDefault())

        // 优先按后缀名匹配
        when {
            type == "apk" || name.endsWith(".apk") -> return "application/vnd.android.package-archive"
            name.endsWith(".pdf") -> return "application/pdf"
            name.endsWith(".doc") || name.endsWith(".docx") -> return "application/msword"
            name.endsWith(".xls") || name.endsWith(".xlsx") -> return "application/vnd.ms-excel"
            name.endsWith(".ppt") || name.endsWith(".pptx") -> return "application/vnd.ms-powerpoint"
            name.endsWith(".txt") -> return "text/plain"
        }

        // 利用 MimeTypeMap 作为兜底
        val ext = name.substringAfterLast('.', missingDelimiterValue = "")
        val mapped = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        return mapped ?: "*/*"
    }

    // 打开文件选择器
    private fun openFileWithChooser(context: Context, file: File, fileName: String, fileType: String?): Boolean {
        val mime = guessMimeType(fileName, fileType)
        val uri: Uri = try {
            // 优先使用 FileProvider 生成 URI
            val authority = context.packageName + ".fileprovider"
            FileProvider.getUriForFile(context, authority, file)
        } catch (e: Exception) {
            // 回退：fromFile
            Uri.fromFile(file)
        }

        return try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mime)
                // The read grant lets the chosen app open a content Uri from this app's
                // FileProvider.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // Any exception from starting the chooser is reported in a long toast, and the method
            // returns false.
            context.startActivity(Intent.createChooser(intent, "选择应用打开"))
            true
        } catch (e: Exception) {
            (context as? Activity)?.let { ToastUtils.showToast(it, "无法打开文件：${e.message}") } ?: Toast.makeText(context, "无法打开文件：${e.message}", Toast.LENGTH_LONG).show()
            false
        }
    }

    // 使用 DownloadManager 下载到系统 Download/有播 目录
    private fun startDownloadAndOpen(context: Context, url: String, fileName: String) {
        // Enqueues a visible download into the Downloads subfolder under the given name and
        // records the task with DownloadTaskStore. The file is not opened here; a later tap on the
        // row finds it through the Downloads lookups in the file branch.
        try {
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val req = DownloadManager.Request(Uri.parse(url)).apply {
                setTitle(fileName)
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                // 默认下载到系统 Download/有播 目录
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "有播/$fileName")
                setVisibleInDownloadsUi(true)
            }
            val id = dm.enqueue(req)

            // 记录下载任务
            try {
                // A failure to record the task is swallowed, so it does not turn a successful
                // enqueue into a download-failed toast.
                DownloadTaskStore.recordEnqueued(
                    context = context,
                    downloadId = id,
                    url = url,
                    fileName = fileName,
                    relativePath = "有播/$fileName",
                    mimeType = guessMimeType(fileName, null)
                )
            } catch (_: Exception) {
            }

            // 提示用户已开始下载
            (context as? Activity)?.let { ToastUtils.showToast(it, "已添加到下载任务：$fileName") } ?: Toast.makeText(context, "已添加到下载任务：$fileName", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            (context as? Activity)?.let { ToastUtils.showToast(it, "下载失败：${e.message}") } ?: Toast.makeText(context, "下载失败：${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Prefers the friend remark, combined with the nickname when both exist: remark A and nickname
     * Bob give A(Bob). Without a remark it falls back to the nickname, then the sender id, then a
     * fixed English label.
     */
    private fun resolveDisplayName(message: Message): String {
        val myOrUserId = message.sendID ?: ""
        val remarkName = FriendUtils.getRemarkName(myOrUserId)
        val nickname = message.senderNickname ?: ""
        return when {
            !remarkName.isNullOrEmpty() && nickname.isNotEmpty() -> "$remarkName($nickname)"
            !remarkName.isNullOrEmpty() -> remarkName
            nickname.isNotEmpty() -> nickname
            myOrUserId.isNotEmpty() -> myOrUserId
            else -> "Unknown User"
        }
    }

    // 显示删除确认对话框
    private fun showDeleteConfirmationDialog(context: Context, favoriteItem: FavoriteItem, position: Int) {
        // AlertDialog needs a context that can host a window, such as an Activity. Confirming runs
        // the delete on a background coroutine.
        AlertDialog.Builder(context)
            .setTitle("确认删除")
            .setMessage("确定要删除这条收藏消息吗？")
            .setPositiveButton("确定") { dialog, _ ->
                deleteFavoriteMessage(context, favoriteItem, position)
                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Used only for forwarding: when non-null, it is sent to ForwardMessageActivity as
     * current_conversation_id.
     */
    fun setCurrentConversationId(currentConversationId: String?) {
        this.currentConversationId = currentConversationId
    }
    
    // 转发收藏消息（统一走转发页面）
    private fun forwardFavoriteMessage(context: Context, message: Message) {
        try {
            // The Message goes into ForwardMessageHolder, and only the returned key travels in the
            // Intent, so the receiving screen must read the message back from the holder.
            val holderId = ForwardMessageHolder.put(message)
            val intent = Intent(context, ForwardMessageActivity::class.java)
            intent.putExtra("forward_holder_id", holderId)
            if (currentConversationId != null) intent.putExtra("current_conversation_id", currentConversationId)
            // 设置了回调时交由回调处理，否则直接启动
            if (onForwardIntent != null) onForwardIntent!!.invoke(intent) else context.startActivity(intent)
        } catch (e: Exception) {
            (context as? Activity)?.let { ToastUtils.showToast(it, "转发失败: ${e.message}") } ?: Toast.makeText(context, "转发失败: ${e.message}", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }
    
    // 删除收藏消息
    private fun deleteFavoriteMessage(context: Context, favoriteItem: FavoriteItem, position: Int) {
        // Runs on the IO dispatcher and calls the deleteFavoriteMessage overload that takes the
        // adapter first. Kotlin picks that overload by its parameter types, so this call does not
        // recurse into this method.
        CoroutineScope(Dispatchers.IO).launch {
            deleteFavoriteMessage(this@FavoriteMessageAdapter, favoriteItem, position, context)
        }
    }
    
    // 批量删除选中的收藏消息
    fun deleteSelectedItems(context: Context) {
        // An empty selection shows a toast and no dialog.
        if (selectedItems.isEmpty()) {
            (context as? Activity)?.let { ToastUtils.showToast(it, "请选择要删除的消息") } ?: Toast.makeText(context, "请选择要删除的消息", Toast.LENGTH_SHORT).show()
            return
        }
        
        AlertDialog.Builder(context)
            .setTitle("确认删除")
            .setMessage("确定要删除选中的 ${selectedItems.size} 条消息吗？")
            .setPositiveButton("确定") { dialog, _ ->
                val selectedList = getSelectedItems()
                // The selected favorites are copied into selectedList when the user confirms,
                // before the coroutine starts, so later selection changes do not alter what gets
                // deleted.
                CoroutineScope(Dispatchers.IO).launch {
                    deleteFavoriteItems(selectedList, this@FavoriteMessageAdapter, context)
                }
                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    // 定位辅助：根据消息计算会话ID
    private fun computeConversationIdForMessage(message: Message): String? {
        // A message with a groupID uses that id directly. Otherwise the partner is the receiver
        // when the logged-in user sent the message and the sender otherwise, and the two ids are
        // sorted so both sides get the same si_ id: logged-in u2 and sender u1 give si_u1_u2. Any
        // exception or missing id gives null.
        return try {
            val me = OpenIMInitializer.getLoginUserID()
            val groupID = message.groupID
            if (!groupID.isNullOrEmpty()) {
                groupID
            } else {
                val sender = message.sendID ?: ""
                val receiver = message.recvID ?: ""
                val other = if (sender == me) receiver else sender
                if (!me.isNullOrEmpty() && other.isNotEmpty()) {
                    listOf(me, other).sorted().let { "si_${it[0]}_${it[1]}" }
                } else {
                    null
                }
            }
        } catch (_: Exception) { null }
    }

    // 将会话ID解析为 sessionType & sourceID
    private fun resolveSessionTypeAndSourceID(conversationID: String?): Pair<Int, String>? {
        // Reverses the id built above. A si_ id is split on underscores and picks whichever of the
        // first two parts is not the logged-in user; a blank id or any exception gives null.
        if (conversationID.isNullOrBlank()) return null
        return try {
            if (conversationID.startsWith("si_")) {
                val parts = conversationID.removePrefix("si_").split("_")
                if (parts.size >= 2) {
                    val me = OpenIMInitializer.getLoginUserID()
                    val other = if (parts[0] == me) parts[1] else parts[0]
                    1 to other
                } else null
            } else {
                3 to conversationID
            }
        } catch (_: Exception) { null }
    }

    /**
     * Looks up every child view once per inflated row. boundMessageId records the voice message
     * whose AudioPlayerManager listeners this holder registered, so that resetHolderViews can
     * remove them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var boundMessageId: String? = null
        val checkBoxSelect: CheckBox = itemView.findViewById(R.id.checkBoxSelect)
        val avatarImage: ImageView = itemView.findViewById(R.id.avatarImage)
        val tvSenderName: TextView = itemView.findViewById(R.id.tvSenderName)
        val tvMessage: TextView = itemView.findViewById(R.id.tvMessage)
        val mediaContainer: FrameLayout = itemView.findViewById(R.id.mediaContainer)
        val ivContentImage: ImageView = itemView.findViewById(R.id.ivContentImage)
        val ivVideoPlay: ImageView = itemView.findViewById(R.id.ivVideoPlay)
        val tvVideoDuration: TextView = itemView.findViewById(R.id.tvVideoDuration)
        val tvVideoSize: TextView = itemView.findViewById(R.id.tvVideoSize)
        val tvFavoriteDate: TextView = itemView.findViewById(R.id.tvFavoriteDate)
        val cardContainer: LinearLayout = itemView.findViewById(R.id.cardContainer)
        val ivCardAvatar: ImageView = itemView.findViewById(R.id.ivCardAvatar)
        val tvCardNickname: TextView = itemView.findViewById(R.id.tvCardNickname)
        val tvCardHint: TextView = itemView.findViewById(R.id.tvCardHint)
        val tvCardLabel: TextView = itemView.findViewById(R.id.tvCardLabel)
        val cardDivider: View = itemView.findViewById(R.id.cardDivider)
        val audioContainer: LinearLayout = itemView.findViewById(R.id.audioContainer)
        val ivAudioPlay: ImageView = itemView.findViewById(R.id.ivAudioPlay)
        val tvAudioDuration: TextView = itemView.findViewById(R.id.tvAudioDuration)
        val seekBarAudio: android.widget.SeekBar = itemView.findViewById(R.id.seekBarAudio)
        val tvCurrentTime: TextView = itemView.findViewById(R.id.tvCurrentTime)
        val tvTotalTime: TextView = itemView.findViewById(R.id.tvTotalTime)
        val btnActions: Button = itemView.findViewById(R.id.btnActions)
    }
}
