/*
 * Shows a bottom-sheet picker with a conversations tab and a friends tab, then sends one payload
 * to every picked target. In onCreate, intent extras choose the payload: a message or message list
 * fetched from the holders by ID, a contact card, a live card, an image path or a file path. The
 * pager adapter owns the selection, and each change refreshes the count label and the avatar
 * stack. On confirm, conversation targets are deduplicated by userID ahead of friend targets. Each
 * send gets a callback holding shared Ref counters and result lists, and the result dialog appears
 * once the pending count reaches zero.
 */
package com.quasatro.youbo.forward

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.im.ConversationEvents
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ListAvatarBinder
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 转发消息页
 * 双页签设计：会话 + 好友
 */
class ForwardMessageActivity : AppCompatActivity() {
    
    /**
     * View references bound in onCreate; lateinit, so no method that touches them may run before
     * setContentView and the findViewById calls.
     */
    private lateinit var toolbar: MaterialToolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var tvSelectedCount: TextView
    private lateinit var btnConfirm: TextView
    private lateinit var loadingOverlay: View
    private lateinit var progressBar: ProgressBar
    private lateinit var selectedAvatarStack: android.widget.FrameLayout
    
    private lateinit var pagerAdapter: ForwardPagerAdapter
    /**
     * Exactly one of these two is filled from the holders in onCreate: the list when a
     * multi-holder ID is present, otherwise the single message.
     */
    private var originalMessage: Message? = null
    private var originalMessages: List<Message>? = null
    /**
     * A non-empty value switches the page into image-sending mode.
     */
    private var imagePath: String? = null
    private var shareFilePath: String? = null
    private var shareFileName: String? = null
    /**
     * Internal so other code in the module can read it; comes from the intent or falls back to
     * ConversationEvents.lastSelectedConversationID.
     */
    internal var currentConversationId: String? = null
    private var cardUserID: String? = null
    private var cardNickname: String? = null
    private var cardFaceURL: String? = null
    private var cardEx: String? = null
    /**
     * Payload mode flags set in onCreate; handleConfirmForward checks them in the order card, live
     * card, file, image, and treats the first true one as the mode.
     */
    private var sendCardMode: Boolean = false
    private var sendImageMode: Boolean = false
    private var sendFileMode: Boolean = false
    private var sendLiveCardMode: Boolean = false
    private var liveCardJson: String? = null
    private var autoForwardToCurrent: Boolean = false
    /**
     * Passed to the adapter in onCreate; nothing else in this class assigns it.
     */
    private var multiSelectEnabled: Boolean = true
    /**
     * Hash of the last rendered avatar list, used to skip redundant rebuilds; it starts at 0, and
     * an empty list hashes to 1, so the first empty refresh still runs.
     */
    private var lastAvatarHash: Int = 0
    /**
     * Result lists for the auto-forward path, cleared at its start and shown by
     * finishWithForwardResult; internal so other code in the module can read or fill them.
     */
    internal val lastForwardErrors: MutableList<String> = mutableListOf()
    internal val lastForwardSuccess: MutableList<String> = mutableListOf()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the findViewById calls below, which would otherwise return null and
        // fail the lateinit assignments.
        setContentView(R.layout.activity_forward_message)
        
        // 初始化视图
        toolbar = findViewById(R.id.toolbar)
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        tvSelectedCount = findViewById(R.id.tvSelectedCount)
        btnConfirm = findViewById(R.id.btnConfirm)
        loadingOverlay = findViewById(R.id.loadingOverlay)
        progressBar = findViewById(R.id.progressBar)
        selectedAvatarStack = findViewById(R.id.selectedAvatarStack)
        
        // 设置工具栏
        toolbar.setNavigationOnClickListener { finish() }
        // Looked up as nullable so a layout without this button is tolerated.
        findViewById<View?>(R.id.btnPickerCancel)?.setOnClickListener { finish() }

        // 沉浸式：透明窗口背景与状态栏
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView)?.isAppearanceLightStatusBars = false

        // 点击遮罩关闭
        findViewById<View>(R.id.forwardScrim).setOnClickListener { finish() }

        // 半屏高度：屏幕高度的 68%
        findViewById<View?>(R.id.forwardSheet)?.let { sheet ->
            val h = (resources.displayMetrics.heightPixels * 0.68f).toInt()
            sheet.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                h,
                Gravity.BOTTOM
            )
        }
        
        // 设置ViewPager
        pagerAdapter = ForwardPagerAdapter(this)
        viewPager.adapter = pagerAdapter
        // With only two pages, a limit of 1 keeps both tabs bound, so selections on the hidden tab
        // stay live.
        viewPager.offscreenPageLimit = 1
        
        // 连接TabLayout和ViewPager
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = if (position == 0) "会话" else "好友"
        }.attach()
        viewPager.setCurrentItem(0, false)
        
        pagerAdapter.setMultiSelectEnabled(multiSelectEnabled)
        
        // 更新初始的已选数量
        updateSelectedCount()
        
        // 获取要转发的消息（支持单条或多条）
        val multiHolderId = intent.getStringExtra(EXTRA_MULTI_HOLDER_ID)
        // The multi-select holder takes priority; the single-message holder is read only when no
        // multi ID was passed.
        if (!multiHolderId.isNullOrEmpty()) {
            // 多选转发模式
            originalMessages = com.quasatro.youbo.forward.ForwardMessageListHolder.take(multiHolderId)
        } else {
            // 单条转发模式
            val messageHolderId = intent.getStringExtra(EXTRA_HOLDER_ID)
            originalMessage = com.quasatro.youbo.forward.ForwardMessageHolder.take(messageHolderId)
        }
        imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH)
        sendImageMode = !imagePath.isNullOrEmpty()
        currentConversationId = intent.getStringExtra(EXTRA_CURRENT_CONVERSATION_ID)
        // A failure in the fallback is swallowed, and the ID then stays null or empty, which also
        // turns off auto-forward below.
        if (currentConversationId.isNullOrEmpty()) {
            try {
                currentConversationId = ConversationEvents.lastSelectedConversationID
            } catch (_: Exception) {
            }
        }
        // 将当前会话ID传递给适配器
        pagerAdapter.setCurrentConversationId(currentConversationId)
        autoForwardToCurrent = intent.getBooleanExtra(EXTRA_AUTO_FORWARD_TO_CURRENT, false)
        
        // 获取直播卡片数据
        liveCardJson = intent.getStringExtra(EXTRA_LIVE_CARD_JSON)
        if (!liveCardJson.isNullOrEmpty()) {
            sendLiveCardMode = true
        }

        // 获取文件分享数据：选好友/会话后直接发文件消息
        shareFilePath = intent.getStringExtra(EXTRA_SHARE_FILE_PATH)
        shareFileName = intent.getStringExtra(EXTRA_SHARE_FILE_NAME)
        // File mode also relabels the title, using the given file name or a generic word when the
        // name is blank.
        sendFileMode = !shareFilePath.isNullOrEmpty()
        if (sendFileMode) {
            findViewById<TextView?>(R.id.tvPickerTitle)?.text = "发送文件"
            findViewById<TextView?>(R.id.tvPickerSubtitle)?.text = "发送「${shareFileName?.takeIf { it.isNotBlank() } ?: "文件"}」到聊天"
        }
        
        cardUserID = intent.getStringExtra(EXTRA_CARD_USER_ID)
        // Card mode needs only a non-empty user ID; a missing nickname or face URL is filled in at
        // send time, and cardEx defaults to empty.
        if (!cardUserID.isNullOrEmpty()) {
            sendCardMode = true
            cardNickname = intent.getStringExtra(EXTRA_CARD_NICKNAME)
            cardFaceURL = intent.getStringExtra(EXTRA_CARD_FACEURL)
            cardEx = intent.getStringExtra(EXTRA_CARD_EX) ?: ""
        }
        
        // 初始化OpenIM
        try {
            // A failed init is only logged; the page keeps going, and later sends rely on
            // OpenIMInitializer as it stands.
            OpenIMInitializer.init(application)
        } catch (e: Exception) {
            com.quasatro.youbo.utils.FileLogger.e("Forward", "初始化OpenIM失败: ${e.message}")
        }
        
        // 设置用户Token并加载数据
        val user = UserManager.getCurrentUser(this)
        // With no user, the adapter is not reloaded, so both tabs stay empty, but the page still
        // opens unless the guard below closes it.
        if (user == null) {
            com.quasatro.youbo.utils.FileLogger.w("Forward", "当前无登录用户，转发页将无法拉取数据")
            ToastUtils.showToast(this, "请先登录后再使用转发")
        } else {
            if (!user.token.isNullOrEmpty()) {
                // The token is set before reload so the adapter's requests carry it.
                RetrofitClient.setUserToken(user.token)
            }
            pagerAdapter.reload()
        }
        
        // The page closes when there is nothing to send, that is, no message, no non-empty list
        // and no card, image, live-card or file mode; this runs after reload has already started.
        if (originalMessage == null && (originalMessages == null || originalMessages!!.isEmpty()) && !sendCardMode && !sendImageMode && !sendLiveCardMode && !sendFileMode) {
            ToastUtils.showToast(this, "无法获取原消息")
            finish()
            return
        }
        
        // 设置选择改变监听器
        pagerAdapter.onSelectionChanged = {
            runOnUiThread {
                updateSelectedCount()
                updateSelectedAvatars()
            }
        }
        
        // 设置转发按钮
        btnConfirm.setOnClickListener { handleConfirmForward() }
        
        // Auto-forward needs both the flag and a known conversation; any exception it throws is
        // swallowed.
        if (autoForwardToCurrent && !currentConversationId.isNullOrEmpty()) {
            try {
                showLoading(true, "正在转发到当前会话...")
                autoForwardToCurrentConversation()
            } catch (_: Exception) {
            }
        }
    }
    
    /**
     * The confirm button is enabled only while the deduplicated total is above zero.
     */
    private fun updateSelectedCount() {
        val count = getTotalSelectedCount()
        tvSelectedCount?.text = "已选择 $count 个"
        btnConfirm?.isEnabled = count > 0
    }
    
    /**
     * 获取总选中数量（去重）
     * 考虑会话和好友的关联关系，避免重复计算
     */
    public fun getTotalSelectedCount(): Int {
        // Counts recipients rather than rows. Example: a selected single chat with A, a group G
        // and friends A and B gives the user set {A, B} of size 2 plus one group, so 3. A single
        // chat without a userID is counted nowhere, and every conversation type other than 1
        // counts as a group.
        val selectedConversations = pagerAdapter.selectedConversations
        val selectedFriends = pagerAdapter.selectedFriends
        
        // 收集所有单聊的 userID（去重）
        val singleChatUserIDs = mutableSetOf<String>()
        selectedConversations
            .filter { it.conversationType == 1 }
            .mapNotNull { it.userID }
            .forEach { singleChatUserIDs.add(it) }
        
        // 添加选中的好友（如果已经在会话中选中过，则不重复计算）
        selectedFriends
            .map { it.friendUser.userID }
            .forEach { userID -> singleChatUserIDs.add(userID) }
        
        // 计算群聊数量
        val groupCount = selectedConversations.count { it.conversationType != 1 }
        
        return singleChatUserIDs.size + groupCount
    }
    
    /**
     * 获取选中的好友列表
     */
    public fun getSelectedFriends(): List<Friend> {
        return pagerAdapter.selectedFriends
    }

    /**
     * 单聊会话选中（用于同步更新好友列表选中复选框）
     */
    public fun onSingleChatSelected(userID: String) {
        // Keeps the friends tab's checkbox in step with a single chat picked on the conversations
        // tab.
        pagerAdapter.autoSelectFriend(userID)
    }

    /**
     * 单聊会话取消选中（联动取消好友页勾选）
     */
    public fun onSingleChatDeselected(userID: String) {
        // Reverse of onSingleChatSelected: unticks the matching friend.
        pagerAdapter.autoDeselectFriend(userID)
    }
    
    /**
     * 好友选中时，自动查找并选中对应的单聊会话
     */
    public fun onFriendSelected(userID: String) {
        com.quasatro.youbo.utils.FileLogger.d("ForwardActivity", "onFriendSelected 被调用: $userID")
        // Mirrors a friend pick onto that friend's single chat in the conversations tab, if the
        // adapter finds one.
        pagerAdapter.autoSelectSingleChat(userID)
    }
    
    /**
     * 好友取消选中时，自动取消对应的单聊会话
     */
    public fun onFriendDeselected(userID: String) {
        com.quasatro.youbo.utils.FileLogger.d("ForwardActivity", "onFriendDeselected 被调用: $userID")
        // Unticks the matching single chat when a friend is unticked.
        pagerAdapter.autoDeselectSingleChat(userID)
    }
    
    /**
     * 更新已选头像显示（堆叠流，带缓存检查）
     */
    private fun updateSelectedAvatars() {
        // Conversations are listed before friends, so when distinctBy keeps the first entry per
        // ID, a conversation's face and name win over a friend's.
        val selectedConversations = pagerAdapter.selectedConversations
        val selectedFriends = pagerAdapter.selectedFriends
        
        // 去重：使用 userID 或 conversationID 作为唯一标识
        val avatarData = mutableListOf<AvatarInfo>()
        
        selectedConversations.forEach { conv ->
            // 单聊使用 userID（缺失时用 conversationID），其他会话使用 conversationID
            val id = if (conv.conversationType == 1) {
                // A single chat keyed by userID collapses with the same friend; the conversation
                // ID is used only when userID is null.
                conv.userID ?: conv.conversationID
            } else {
                conv.conversationID
            }
            avatarData.add(AvatarInfo(conv.faceURL, conv.showName, id))
        }
        
        selectedFriends.forEach { friend ->
            // 对于好友，使用 userID 作为唯一标识
            avatarData.add(AvatarInfo(friend.friendUser.faceURL, friend.friendUser.nickname, friend.friendUser.userID))
        }
        
        // 去重：确保每个用户只显示一次
        val uniqueAvatars = avatarData.distinctBy { it.userID }
        
        // 缓存检查：如果数据没变，不刷新
        val currentHash = uniqueAvatars.hashCode()
        if (currentHash == lastAvatarHash) return
        lastAvatarHash = currentHash
        
        // Clearing first means the stack is rebuilt from scratch on every real change, and
        // clearing also happens when the new list is empty.
        selectedAvatarStack.removeAllViews()
        
        if (uniqueAvatars.isEmpty()) {
            selectedAvatarStack.visibility = View.GONE
            return
        }
        
        selectedAvatarStack.visibility = View.VISIBLE
        
        // Avatars are 28 dp and overlap by 6 dp, so each one starts 22 dp after the previous. At
        // density 3 that is 84 px wide with a 66 px step.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, resources.displayMetrics).toInt()
        val offsetPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt()
        
        var currentX = 0
        // At most ten avatars are drawn; the rest are summarised by the extra badge below.
        uniqueAvatars.take(10).forEachIndexed { index, info ->
            val container = FrameLayout(this).apply {
                layoutParams = FrameLayout.LayoutParams(size, size)
                translationX = currentX.toFloat()
            }
            val imageView = ImageView(this).apply {
                layoutParams = FrameLayout.LayoutParams(size, size)
            }
            val textView = TextView(this).apply {
                layoutParams = FrameLayout.LayoutParams(size, size)
                gravity = Gravity.CENTER
                textSize = 10f
                setTextColor(ContextCompat.getColor(this@ForwardMessageActivity, android.R.color.white))
            }
            
            val faceURL = info.faceURL?.trim()
            ListAvatarBinder.bindPreviewAvatar(
                imageView,
                textView,
                faceURL,
                info.showName,
                this@ForwardMessageActivity,
                size
            )
            
            // The border is applied after binding, so it replaces any background the binder gave
            // the image view.
            imageView.background = ContextCompat.getDrawable(this@ForwardMessageActivity, R.drawable.bg_avatar_border)
            
            container.addView(imageView)
            container.addView(textView)
            selectedAvatarStack.addView(container)
            
            // Advances the x offset by one step; the value left after the loop positions the
            // badge.
            currentX += size - offsetPx
        }
        
        // Example: 13 unique recipients draw ten avatars and a "+3" badge at the eleventh slot.
        if (uniqueAvatars.size > 10) {
            val moreView = TextView(this).apply {
                layoutParams = FrameLayout.LayoutParams(size, size)
                translationX = currentX.toFloat()
                text = "+${uniqueAvatars.size - 10}"
                textSize = 10f
                setTextColor(ContextCompat.getColor(this@ForwardMessageActivity, android.R.color.white))
                background = ContextCompat.getDrawable(this@ForwardMessageActivity, R.drawable.bg_avatar_more)
                gravity = Gravity.CENTER
            }
            selectedAvatarStack.addView(moreView)
        }
    }
    
    /**
     * 头像信息数据类
     */
    private data class AvatarInfo(
        val faceURL: String?,
        val showName: String,
        val userID: String
    )

    /**
     * Builds a merge message's preview lines from the first five messages, each as "sender: text"
     * with the text cut to 40 characters. Text, @ and quote messages show their own text when
     * present, and each other known content type shows a fixed bracketed label.
     */
    private fun rebuildMergerSummaryList(messages: List<Message>): List<String> {
        return messages.take(5).map { msg ->
            val sender = msg.senderNickname ?: "未知"
            val content = when (msg.contentType) {
                101 -> msg.textElem?.content ?: "[文本]"
                102 -> "[图片]"
                103 -> "[语音消息]"
                104 -> "[视频]"
                105 -> "[文件]"
                106 -> msg.atTextElem?.text ?: "[@消息]"
                107 -> "[聊天记录]"
                108 -> "[名片消息]"
                109 -> "[位置]"
                115 -> "[表情]"
                114 -> msg.quoteElem?.text ?: "[引用消息]"
                else -> "[消息]"
            }
            "$sender: ${content.take(40)}"
        }
    }

    /**
     * 收到撤回通知时：
     * - 从待转发数据中移除该条消息（单条、合并消息或多选列表）
     * - 提示用户“包含在转发列表中的一条消息已被撤回”
     */
    fun handleRevokedMessage(revokedMsgId: String) {
        // Runs on the UI thread so the payload fields are changed on the same thread that reads
        // them in the confirm handler.
        runOnUiThread {
            var changed = false

            // 更新单条消息
            if (originalMessage?.clientMsgID == revokedMsgId) {
                originalMessage = null
                changed = true
            } else if (originalMessage?.contentType == 107) {
                // 更新合并消息里的子消息列表
                try {
                    val merge = originalMessage?.mergeElem
                    val list = merge?.multiMessage
                    if (!list.isNullOrEmpty()) {
                        val mutable = list.toMutableList()
                        // Only when something was removed are the child list and preview summaries
                        // rewritten, so both describe the same messages.
                        val removed = mutable.removeAll { it.clientMsgID == revokedMsgId }
                        if (removed) {
                            merge?.multiMessage = mutable
                            // 同步更新摘要列表，保持视觉一致
                            merge?.abstractList = rebuildMergerSummaryList(mutable)
                            changed = true
                            // A merge message with no children left is dropped entirely.
                            if (mutable.isEmpty()) {
                                originalMessage = null
                            }
                        }
                    }
                } catch (e: Exception) {
                    FileLogger.e("Forward", "处理合并消息撤回异常: ${e.message}")
                }
            }

            // 更新多选原消息列表
            if (!originalMessages.isNullOrEmpty()) {
                val list = originalMessages!!.toMutableList()
                val removed = list.removeAll { it.clientMsgID == revokedMsgId }
                if (removed) {
                    changed = true
                    originalMessages = list
                }
            }

            // A revoke that touched nothing in the payload is ignored silently.
            if (!changed) return@runOnUiThread

            // 提示用户
            if (originalMessage == null && (originalMessages == null || originalMessages!!.isEmpty())) {
                ToastUtils.showToast(this, "转发的消息已被撤回")
                // 如果全部被撤回，关闭页面
                finish()
            } else {
                ToastUtils.showToast(this, "包含在转发列表中的一条消息已被撤回")
            }
        }
    }
    
    /**
     * 处理确认转发按钮
     */
    private fun handleConfirmForward() {
        // Targets are built from the adapter's selection at click time; later selection changes do
        // not affect a send already started.
        val selectedConversations = pagerAdapter.selectedConversations
        val selectedFriends = pagerAdapter.selectedFriends
        
        // The prompt wording depends on whether a card is being sent or a message forwarded.
        if (selectedConversations.isEmpty() && selectedFriends.isEmpty()) {
            ToastUtils.showToast(
                this,
                if (sendCardMode || sendLiveCardMode) "请先选择接收对象" else "请先选择转发对象"
            )
            return
        }
        
        val actionText = when {
            sendCardMode -> "正在发送名片..."
            sendLiveCardMode -> "正在发送直播卡片..."
            sendImageMode -> "正在发送图片..."
            sendFileMode -> "正在发送文件..."
            else -> "正在转发..."
        }
        // Showing the overlay also disables the confirm button, which stops a second tap from
        // starting a duplicate send.
        showLoading(true, actionText)
        
        // 构建转发目标列表（使用临时数据结构）
        val targets = mutableListOf<com.quasatro.youbo.forward.ForwardTarget>()
        
        // 添加会话
        selectedConversations.forEach { conv ->
            targets.add(
                com.quasatro.youbo.forward.ForwardTarget(
                    userID = if (conv.conversationType == 1) conv.userID else null,
                    groupID = if (conv.conversationType == 3) conv.groupID else null,
                    conversationID = conv.conversationID,
                    isFromConversation = true,
                    displayName = conv.showName
                )
            )
        }
        
        // 添加好友（与会话重复的会在下面去重时过滤掉）
        selectedFriends.forEach { friend ->
            targets.add(
                com.quasatro.youbo.forward.ForwardTarget(
                    userID = friend.friendUser.userID,
                    groupID = null,
                    conversationID = "",
                    isFromConversation = false,
                    displayName = friend.friendUser.nickname
                )
            )
        }
        
        // 先按userID去重（优先保留来自会话的）
        val uniqueTargets = mutableListOf<com.quasatro.youbo.forward.ForwardTarget>()
        // Example: a chat with A, plus friends A and B, leaves targets A (from the conversation)
        // and B (from the friend list).
        val processedUserIDs = mutableSetOf<String>()
        
        // 优先添加来自会话的目标
        targets.filter { it.isFromConversation }.forEach { target ->
            if (target.userID != null) {
                // 单聊会话：按userID去重
                if (!processedUserIDs.contains(target.userID)) {
                    uniqueTargets.add(target)
                    processedUserIDs.add(target.userID)
                    com.quasatro.youbo.utils.FileLogger.d("Forward", "添加单聊会话目标: ${target.displayName} (${target.userID})")
                }
            } else {
                // 群聊会话：直接添加
                uniqueTargets.add(target)
                com.quasatro.youbo.utils.FileLogger.d("Forward", "添加群聊会话目标: ${target.displayName} (${target.groupID})")
            }
        }
        
        // 再添加来自好友的目标（按userID去重）
        targets.filter { !it.isFromConversation }.forEach { target ->
            if (target.userID != null && !processedUserIDs.contains(target.userID)) {
                uniqueTargets.add(target)
                processedUserIDs.add(target.userID)
                com.quasatro.youbo.utils.FileLogger.d("Forward", "添加好友目标: ${target.displayName} (${target.userID})")
            }
        }
        
        val totalCount = uniqueTargets.size
        // Ref boxes give the local lambdas here and the callback objects shared, mutable counters
        // and a flag.
        val remainingRef = Ref.IntRef()
        val successCountRef = Ref.IntRef()
        val failCountRef = Ref.IntRef()
        val totalCountRef = Ref.IntRef()
        val finishedRef = Ref.BooleanRef()
        val failedMessages = mutableListOf<String>()
        val successMessages = mutableListOf<String>()
        
        com.quasatro.youbo.utils.FileLogger.d("Forward", "去重后的转发/发送目标数量: $totalCount")
        
        // Only the card and live-card modes are excluded here, but the branch chain below tests
        // image and file modes before this flag.
        val isMergeMessage = !sendCardMode && !sendLiveCardMode && (originalMessage?.contentType == 107)
        val imagePathToSend = imagePath ?: ""
        
        // 更新进度显示的辅助函数
        fun updateProgress() {
            // Shows done/total. Example: a total of 4 with 3 remaining reads "(1/4)". A single
            // task shows no counter.
            val current = totalCountRef.element - remainingRef.element
            val actionName = when {
                sendCardMode -> "正在发送名片"
                sendLiveCardMode -> "正在发送直播卡片"
                sendImageMode -> "正在发送图片"
                sendFileMode -> "正在发送文件"
                else -> "正在转发"
            }
            val progressText = if (totalCountRef.element > 1) {
                "$actionName ($current/${totalCountRef.element})..."
            } else {
                "$actionName..."
            }
            runOnUiThread { showLoading(true, progressText) }
        }
        
        // 每条发送完成时调用：递减剩余数、刷新进度，全部完成后弹出结果
        fun checkAndFinish() {
            // Used here only for failures that happen before a send starts; the completed sends
            // report through their callbacks.
            remainingRef.element -= 1
            updateProgress()
            
            // When the count reaches zero, the overlay is hidden and the dialog gets the shared
            // counters, lists and flag.
            if (remainingRef.element <= 0) {
                showLoading(false)
                showResultDialog(
                    successCountRef.element,
                    failCountRef.element,
                    successMessages,
                    failedMessages,
                    finishedRef.element
                )
            }
        }

        if (sendCardMode) {
            // Counters are set before any send, so an early callback cannot see a zero total.
            remainingRef.element = uniqueTargets.size
            totalCountRef.element = uniqueTargets.size
            updateProgress()
            // A missing card user aborts before anything is sent, so the counters set above are
            // simply abandoned.
            val cardUserIDLocal = cardUserID ?: run {
                showLoading(false)
                ToastUtils.showToast(this, "名片数据缺失")
                return
            }
            val nicknameLocal = cardNickname ?: cardUserIDLocal
            val faceURLLocal = cardFaceURL ?: ""
            val exLocal = cardEx ?: ""

            // Each target gets its own newly created card message, not one shared instance.
            uniqueTargets.forEach { target ->
                val cardMessage = OpenIMInitializer.createCardMessage(
                    cardUserIDLocal,
                    nicknameLocal,
                    faceURLLocal,
                    exLocal
                )
                if (cardMessage != null) {
                    OpenIMInitializer.sendMessage(
                        cardMessage,
                        target.userID,
                        target.groupID,
                        CardForwardSendCallback(successCountRef, target, this, finishedRef, successMessages, remainingRef, failCountRef, failedMessages, totalCountRef)
                    )
                } else {
                    // A failed creation is recorded and counted through checkAndFinish, just like
                    // a failed send, so the total still reaches zero.
                    failCountRef.element += 1
                    failedMessages.add("创建名片消息失败: ${target.displayName}")
                    com.quasatro.youbo.utils.FileLogger.e("Forward", "创建名片消息失败: ${target.displayName}")
                    checkAndFinish()
                }
            }
        } else if (sendLiveCardMode) {
            val cardDataJson = liveCardJson
            // Checked before the counters are set; with no data, nothing is sent and the overlay
            // is hidden.
            if (cardDataJson.isNullOrBlank()) {
                showLoading(false)
                ToastUtils.showToast(this, "直播卡片数据缺失")
                return
            }

            remainingRef.element = uniqueTargets.size
            totalCountRef.element = uniqueTargets.size
            updateProgress()

            uniqueTargets.forEach { target ->
                val msg = OpenIMInitializer.createCustomMessage(cardDataJson, null, "live_card")
                if (msg == null) {
                    failCountRef.element += 1
                    failedMessages.add("创建直播卡片失败：${target.displayName}")
                    checkAndFinish()
                    return@forEach
                }
                OpenIMInitializer.sendMessage(
                    msg,
                    target.userID,
                    target.groupID,
                    ForwardSendCallback(successCountRef, target, this, finishedRef, successMessages, remainingRef, failCountRef, failedMessages, totalCountRef)
                )
            }
        } else if (sendFileMode) {
            remainingRef.element = uniqueTargets.size
            totalCountRef.element = uniqueTargets.size
            updateProgress()
            val path = shareFilePath ?: ""
            // Without a usable name, the file's own name is used; example: "/x/report.pdf" gives
            // "report.pdf".
            val name = shareFileName?.takeIf { it.isNotBlank() } ?: File(path).name
            uniqueTargets.forEach { target ->
                val fileMsg = OpenIMInitializer.createFileMessageFromFullPath(path, name)
                if (fileMsg != null) {
                    OpenIMInitializer.sendMessage(
                        fileMsg,
                        target.userID,
                        target.groupID,
                        FileForwardSendCallback(successCountRef, target, this, finishedRef, successMessages, remainingRef, failCountRef, failedMessages, totalCountRef)
                    )
                } else {
                    failCountRef.element += 1
                    com.quasatro.youbo.utils.FileLogger.e("Forward", "创建文件消息失败: ${target.displayName}")
                    failedMessages.add("发送到 ${target.displayName} 失败：创建文件消息失败")
                    checkAndFinish()
                }
            }
        } else if (sendImageMode) {
            remainingRef.element = uniqueTargets.size
            totalCountRef.element = uniqueTargets.size
            updateProgress()
            // Checked once for all targets; an exception counts as not a GIF, and a GIF path makes
            // every target fail without a send.
            val shouldIgnoreGif = try {
                OpenIMInitializer.isGifFile(imagePathToSend)
            } catch (_: Exception) {
                false
            }
            uniqueTargets.forEach { target ->
                if (shouldIgnoreGif) {
                    // gif 动图不发送
                    failCountRef.element += 1
                    failedMessages.add("发送到 ${target.displayName} 失败：不支持发送gif动图")
                    com.quasatro.youbo.utils.FileLogger.e("Forward", "不支持发送gif动图: ${target.displayName}")
                    checkAndFinish()
                    return@forEach
                }
                val imageMsg = OpenIMInitializer.createImageMessageFromFullPath(imagePath ?: "")
                if (imageMsg != null) {
                    OpenIMInitializer.sendMessage(
                        imageMsg,
                        target.userID,
                        target.groupID,
                        ImageForwardSendCallback(successCountRef, target, this, finishedRef, successMessages, remainingRef, failCountRef, failedMessages, totalCountRef)
                    )
                } else {
                    failCountRef.element += 1
                    failedMessages.add("创建图片消息失败: ${target.displayName}")
                    com.quasatro.youbo.utils.FileLogger.e("Forward", "创建图片消息失败: ${target.displayName}")
                    checkAndFinish()
                }
            }
        } else if (isMergeMessage) {
            // Merge mode sends one message per target, so the total equals the number of targets.
            remainingRef.element = uniqueTargets.size
            totalCountRef.element = uniqueTargets.size
            updateProgress()
            val merge = originalMessage?.mergeElem
            val mergeList = merge?.multiMessage
            val previewTitle = merge?.title
            val summaryList = merge?.abstractList
            // A new merger message is built from the source's children, title and summaries only
            // when all three are non-empty; otherwise the original message object itself is sent.
            val reuseSource = !mergeList.isNullOrEmpty() && !previewTitle.isNullOrEmpty() && !summaryList.isNullOrEmpty()

            uniqueTargets.forEach { target ->
                val mergeMessage = if (reuseSource && mergeList != null && previewTitle != null && summaryList != null) {
                    OpenIMInitializer.createMergerMessage(mergeList, previewTitle, summaryList)
                } else {
                    originalMessage
                }
                if (mergeMessage != null) {
                    OpenIMInitializer.sendMessage(
                        mergeMessage,
                        target.userID,
                        target.groupID,
                        MergeForwardSendCallback(successCountRef, target, this, finishedRef, successMessages, remainingRef, failCountRef, failedMessages, totalCountRef)
                    )
                } else {
                    failCountRef.element += 1
                    failedMessages.add("发送到 ${target.displayName} 失败：创建消息失败")
                    com.quasatro.youbo.utils.FileLogger.e("Forward", "创建合并消息失败或原消息为空: ${target.displayName}")
                    checkAndFinish()
                }
            }
        } else {
            // The list takes priority over the single message, matching the order the holders were
            // read in onCreate.
            val messagesToSend = when {
                !originalMessages.isNullOrEmpty() -> originalMessages!!
                originalMessage != null -> listOf(originalMessage!!)
                else -> {
                    showLoading(false)
                    ToastUtils.showToast(this, "无法获取原消息")
                    return
                }
            }
            // One task for every target and message pair. Example: 3 targets × 4 messages = 12
            // tasks.
            remainingRef.element = uniqueTargets.size * messagesToSend.size
            totalCountRef.element = remainingRef.element
            updateProgress()

            uniqueTargets.forEach { target ->
                messagesToSend.forEach { msg ->
                    OpenIMInitializer.forwardMessage(
                        msg,
                        target.userID,
                        target.groupID,
                        MessageForwardSendCallback(successCountRef, target, this, finishedRef, successMessages, remainingRef, failCountRef, failedMessages, totalCountRef)
                    )
                }
            }
        }
    }
    
    /**
     * Sends the payload straight to the launching conversation with no picking. Card and image
     * modes send one new message, a merge message (type 107) is sent as is, and any other case
     * forwards the original message or list.
     */
    private fun autoForwardToCurrentConversation() {
        val convId = currentConversationId ?: return
        val myId = OpenIMInitializer.getLoginUserID()
        // Single-chat IDs have the form si_<id1>_<id2>. With "si_u1_u2" and login user u1, the
        // target is u2; for any other login user it is u1. Fewer than two parts leaves the userID
        // null.
        val target = if (convId.startsWith("si_")) {
            // 单聊会话ID形如 si_<id1>_<id2>，取不是自己的那一个
            val ids = convId.removePrefix("si_").split("_")
            val targetId = when {
                ids.size >= 2 -> ids[0].takeIf { it == myId }?.let { ids[1] } ?: ids[0]
                else -> null
            }
            FT(userID = targetId, groupID = null)
        } else {
            // Any other ID keeps the text after its first underscore as the group ID; example:
            // "sg_123" gives "123", and an ID with no underscore is kept whole.
            val groupId = convId.substringAfter("_")
            FT(userID = null, groupID = groupId)
        }
        val successCount = Ref.IntRef()
        val finished = Ref.BooleanRef()
        val failedCount = Ref.IntRef()
        // Both result lists are cleared so the dialog shows only this run.
        lastForwardErrors.clear()
        lastForwardSuccess.clear()
        
        if (sendCardMode) {
            val cardUserIDLocal = cardUserID ?: return
            val nicknameLocal = cardNickname ?: cardUserIDLocal
            val faceURLLocal = cardFaceURL ?: ""
            val exLocal = cardEx ?: ""
            val cardMessage = OpenIMInitializer.createCardMessage(cardUserIDLocal, nicknameLocal, faceURLLocal, exLocal) ?: run {
                lastForwardErrors.add("创建名片消息失败")
                // A creation failure is reported as zero successes and one failure, without
                // sending.
                finishWithForwardResult(0, 1, finished.element)
                return
            }
            OpenIMInitializer.sendMessage(
                cardMessage,
                target.userID,
                target.groupID,
                AutoForwardToCurrentCallback(successCount, finished, this, failedCount)
            )
            return
        }
        
        val messageType = originalMessage?.contentType
        if (sendImageMode) {
            val imagePathLocal = imagePath ?: return
            val imageMsg = OpenIMInitializer.createImageMessageFromFullPath(imagePathLocal) ?: run {
                lastForwardErrors.add("创建图片消息失败")
                finishWithForwardResult(0, 1, finished.element)
                return
            }
            OpenIMInitializer.sendMessage(
                imageMsg,
                target.userID,
                target.groupID,
                AutoForwardToCurrentCallback(successCount, finished, this, failedCount)
            )
            return
        } else if (messageType == 107) {
            val message = originalMessage ?: return
            OpenIMInitializer.sendMessage(
                message,
                target.userID,
                target.groupID,
                AutoForwardToCurrentCallback(successCount, finished, this, failedCount)
            )
            return
        } else {
            // Live-card and file modes have no branch above; without an original message they
            // reach this point and return without sending.
            val msgs = when {
                !originalMessages.isNullOrEmpty() -> originalMessages!!
                originalMessage != null -> listOf(originalMessage!!)
                else -> return
            }
            // The countdown drops once per answered forward, success or error, and the result is
            // shown when every message has answered.
            val pendingRef = Ref.IntRef()
            pendingRef.element = msgs.size
            msgs.forEach { message ->
                OpenIMInitializer.forwardMessage(
                    message,
                    target.userID,
                    target.groupID,
                    AutoForwardToCurrentBatchCallback(successCount, finished, this, pendingRef, failedCount)
                )
            }
            return
        }
    }
    
    /**
     * Shows the auto-forward lists filled for this run, not the per-confirm lists.
     */
    internal fun finishWithForwardResult(success: Int, failed: Int, forwardedToCurrent: Boolean) {
        showLoading(false)
        showResultDialog(success, failed, lastForwardSuccess, lastForwardErrors, forwardedToCurrent)
    }
    
    /**
     * Hiding the overlay re-enables the button only if a selection still exists, because
     * updateSelectedCount sets isEnabled; alpha and clickability are restored either way.
     */
    private fun showLoading(show: Boolean, text: String = "") {
        loadingOverlay.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            findViewById<TextView>(R.id.tvLoading).text = text
            // 禁用转发按钮
            btnConfirm.isEnabled = false
            btnConfirm.alpha = 0.6f
            btnConfirm.isClickable = false
        } else {
            // 恢复按钮状态
            updateSelectedCount()
            btnConfirm.alpha = 1f
            btnConfirm.isClickable = true
        }
    }
    
    /**
     * The dialog's OK button is the only shown path that sets the activity result and finishes.
     */
    private fun showResultDialog(
        success: Int,
        fail: Int,
        successMessages: List<String>,
        failedMessages: List<String>,
        forwardedToCurrent: Boolean
    ) {
        // Skips the dialog if the page is already closing, which can happen when the last callback
        // arrives after the user left.
        if (isFinishing || isDestroyed) return
        
        val scrollView = ScrollView(this)
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                (16 * resources.displayMetrics.density).toInt(),
                (12 * resources.displayMetrics.density).toInt(),
                (16 * resources.displayMetrics.density).toInt(),
                (12 * resources.displayMetrics.density).toInt()
            )
        }
        
        val summary = TextView(this).apply {
            text = "转发结果：成功 $success，失败 $fail"
            setTextColor(Color.parseColor("#333333"))
            textSize = 16f
        }
        container.addView(summary)
        
        if (failedMessages.isNotEmpty()) {
            val failedTitle = TextView(this).apply {
                text = "失败列表"
                setTextColor(Color.parseColor("#666666"))
                textSize = 14f
                setPadding(0, (8 * resources.displayMetrics.density).toInt(), 0, 0)
            }
            container.addView(failedTitle)
            
            // The regex drops "code=<digits>," and any spaces after it; example: "code=1303, not
            // friend" becomes "not friend".
            failedMessages.forEach { msg ->
                // 把错误里的 code=xxx, 移除，显示更友好的文本
                val cleaned = msg.replace(Regex("\\bcode=\\d+,\\s*"), "").trim()
                val item = TextView(this).apply {
                    text = "• $cleaned"
                    setTextColor(Color.parseColor("#F44336"))
                    textSize = 13f
                }
                container.addView(item)
            }
        }
        
        if (successMessages.isNotEmpty()) {
            val successTitle = TextView(this).apply {
                text = "成功列表"
                setTextColor(Color.parseColor("#666666"))
                textSize = 14f
                setPadding(0, (8 * resources.displayMetrics.density).toInt(), 0, 0)
            }
            container.addView(successTitle)
            
            successMessages.forEach { msg ->
                val item = TextView(this).apply {
                    text = "• $msg"
                    setTextColor(Color.parseColor("#4CAF50"))
                    textSize = 13f
                }
                container.addView(item)
            }
        }
        
        scrollView.addView(container)
        
        val dialog = AlertDialog.Builder(this)
            .setTitle(if (fail > 0) "批量转发详情" else "批量转发结果")
            .setView(scrollView)
            .setPositiveButton("确定") { _, _ ->
                val result = intent
                result.putExtra(RESULT_SUCCESS_COUNT, success)
                result.putExtra(RESULT_FAIL_COUNT, fail)
                result.putStringArrayListExtra(RESULT_SUCCESS_DETAILS, ArrayList(successMessages))
                result.putStringArrayListExtra(RESULT_FAIL_DETAILS, ArrayList(failedMessages))
                result.putExtra(RESULT_FORWARDED_TO_CURRENT, forwardedToCurrent)
                setResult(RESULT_OK, result)
                // Only a forward to the current conversation notifies ConversationEvents, and any
                // failure there is ignored so the page still closes.
                if (forwardedToCurrent) {
                    try {
                        ConversationEvents.setPreviewResult("forward_refresh", null)
                        ConversationEvents.setPreviewSendCompleted(true)
                    } catch (_: Exception) {
                    }
                }
                finish()
            }
        
        // The dialog is cancelable by default, so dismissing it with back or an outside tap leaves
        // the page open and sets no result.
        dialog.show()
    }
    
    /**
     * The first matching rule wins, so order matters. Example: an error containing both
     * "blacklist" and "muted" maps to the blacklist message. Only the text is lowercased, which
     * leaves Chinese keywords unaffected. With no match, the raw error is returned, or a generic
     * message when it is null.
     */
    internal fun humanizeError(code: Int, error: String?): String {
        val raw = (error ?: "").lowercase()
        // 常见错误码/文案映射
        return when {
            code == 10204 -> "合并消息不支持转发到当前会话"
            code == 1303 || raw.contains("not friend") || raw.contains("不是您的好友") -> "对方不是您的好友"
            raw.contains("black") || raw.contains("blacklist") || raw.contains("拉黑") || raw.contains("黑名单") -> "你已被对方拉黑"
            raw.contains("dismiss") || raw.contains("dismissed") || raw.contains("解散") -> "群已解散"
            raw.contains("mute") || raw.contains("muted") || raw.contains("禁言") -> "群已禁言，无法发送"
            raw.contains("not exist") || raw.contains("不存在") || raw.contains("deleted") -> "目标不存在或已删除"
            raw.contains("permission") || raw.contains("denied") || raw.contains("权限") -> "没有权限发送到该目标"
            else -> error ?: "未知错误"
        }
    }
    
    /**
     * 临时数据类：用于转发目标列表
     */
    private data class ForwardTarget(
        val userID: String?,
        val groupID: String?,
        val conversationID: String,
        val isFromConversation: Boolean,
        val displayName: String
    )

    /**
     * 简单会话目标标识
     */
    private data class FT(
        val userID: String?,
        val groupID: String?
    )
    
    /**
     * Helpers here can read the activity's private flags and methods because a companion object
     * belongs to the same class.
     */
    companion object {
        /** 一条发送结束：pending 减一并刷新进度，全部结束后弹出结果 */
        fun checkDone(
            pending: Ref.IntRef, activity: ForwardMessageActivity, successCount: Ref.IntRef, failCount: Ref.IntRef,
            successMessages: MutableList<String>, errorMessages: MutableList<String>,
            forwardedToCurrentConversation: Ref.BooleanRef, totalTasks: Ref.IntRef
        ) {
            // Example: with a total of 5, a count that drops to 2 shows "(3/5)". Only when it
            // reaches zero or below are the overlay hidden and the result dialog shown.
            pending.element -= 1
            if (pending.element > 0) {
                val action = when {
                    activity.sendCardMode -> "正在发送名片"
                    activity.sendLiveCardMode -> "正在发送直播卡片"
                    activity.sendImageMode -> "正在发送图片"
                    activity.sendFileMode -> "正在发送文件"
                    else -> "正在转发"
                }
                activity.runOnUiThread { activity.showLoading(true, "$action (${totalTasks.element - pending.element}/${totalTasks.element})...") }
                return
            }
            activity.showLoading(false)
            activity.showResultDialog(successCount.element, failCount.element, successMessages, errorMessages, forwardedToCurrentConversation.element)
        }

        /**
         * Plain alias that passes its arguments straight to checkDone.
         */
        fun handleConfirmForwardCheckDone(
            pending: Ref.IntRef, activity: ForwardMessageActivity, successCount: Ref.IntRef, failCount: Ref.IntRef,
            successMessages: MutableList<String>, errorMessages: MutableList<String>,
            forwardedToCurrentConversation: Ref.BooleanRef, totalTasks: Ref.IntRef
        ) = checkDone(pending, activity, successCount, failCount, successMessages, errorMessages, forwardedToCurrentConversation, totalTasks)

        /**
         * Input extras: a holder ID or image, file, card or live-card data selects the payload
         * mode read in onCreate.
         */
        const val EXTRA_HOLDER_ID = "forward_holder_id"
        const val EXTRA_MULTI_HOLDER_ID = "forward_multi_holder_id"
        const val EXTRA_IMAGE_PATH = "forward_image_path"
        const val EXTRA_SHARE_FILE_PATH = "share_file_path"
        const val EXTRA_SHARE_FILE_NAME = "share_file_name"
        const val EXTRA_CURRENT_CONVERSATION_ID = "current_conversation_id"
        const val EXTRA_AUTO_FORWARD_TO_CURRENT = "auto_forward_to_current"
        const val EXTRA_CARD_USER_ID = "card_user_id"
        const val EXTRA_CARD_NICKNAME = "card_nickname"
        const val EXTRA_CARD_FACEURL = "card_face_url"
        const val EXTRA_CARD_EX = "card_ex"
        const val EXTRA_LIVE_CARD_JSON = "live_card_json"
        /**
         * Result keys written only by the OK button of showResultDialog.
         */
        const val RESULT_SUCCESS_COUNT = "result_success_count"
        const val RESULT_FAIL_COUNT = "result_fail_count"
        const val RESULT_SUCCESS_DETAILS = "result_success_details"
        const val RESULT_FAIL_DETAILS = "result_fail_details"
        const val RESULT_FORWARDED_TO_CURRENT = "result_forwarded_to_current"
        // 转发来源消息及其所属合并消息的 ID
        const val EXTRA_SOURCE_MESSAGE_ID = "forward_source_message_id"
        const val EXTRA_SOURCE_PARENT_MERGE_ID = "forward_source_parent_merge_id"
    }
}
