/*
 * Looks up one user by a keyword typed in the search field or passed as a preset in the launch
 * intent, then offers two actions on the match: open that user's profile, or send a paid friend
 * request with a note. performSearch clears the current result, takes a new sequence number and
 * calls getUserInfo. The callback drops stale responses and passes the answer to showResult or
 * showSearchEmpty. matchedUser and applySent are shared by the result row, the note dialog and
 * sendApply, and hideResult clears matchedUser so nothing can act on an old match. A successful
 * request through FriendSearchApplyGate calls markApplied, which locks the apply button until the
 * next result.
 */
package com.quasatro.youbo

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.im.FriendApplySources
import com.quasatro.youbo.friend.FriendSearchApplyGate
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ListAvatarBinder
import com.quasatro.youbo.utils.ToastUtils
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 添加好友搜索页：有播号或手机号搜索。
 * 搜索结果在页面内展示，整行进入对方资料，“申请添加好友”按钮触发备注弹窗。
 */
class AddFriendSearchActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "AddFriendSearchActivity"
        private const val MAX_NOTE_LENGTH = 50
        private const val DEFAULT_NOTE = "请求加好友"
        const val EXTRA_PRESET_QUERY = "extra_preset_query"

        /**
         * Null or blank presets and sources are left out of the intent, so onCreate falls back to
         * its own defaults; the source key literal must match the one read in onCreate.
         */
        fun start(context: android.content.Context, presetQuery: String? = null, applySource: String? = null) {
            val intent = Intent(context, AddFriendSearchActivity::class.java)
            if (!presetQuery.isNullOrBlank()) {
                intent.putExtra(EXTRA_PRESET_QUERY, presetQuery)
            }
            if (!applySource.isNullOrBlank()) {
                intent.putExtra("extra_friend_apply_source", applySource)
            }
            context.startActivity(intent)
        }
    }

    /**
     * These views are lateinit and bound in onCreate right after setContentView, so nothing that
     * touches them may run earlier.
     */
    private lateinit var etSearchUser: EditText
    private lateinit var resultCard: View
    private lateinit var ivResultAvatar: ImageView
    private lateinit var tvResultAvatarText: TextView
    private lateinit var tvResultName: TextView
    private lateinit var tvResultSource: TextView
    private lateinit var tvSearchEmpty: TextView
    private lateinit var btnApplyFromResult: TextView

    /** 当前展示的匹配用户 */
    private var matchedUser: GetUserInfoData? = null
    /** 当前好友申请来源 */
    private var applySource: String = "profile_search"
    /** 当前匹配用户是否已发过申请 */
    private var applySent = false
    /** 最近一次搜索的序号，只处理最新一次搜索的结果 */
    private var searchSeq = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_friend_search)

        etSearchUser = findViewById(R.id.etSearchUser)
        resultCard = findViewById(R.id.resultCard)
        ivResultAvatar = findViewById(R.id.ivResultAvatar)
        tvResultAvatarText = findViewById(R.id.tvResultAvatarText)
        tvResultName = findViewById(R.id.tvResultName)
        tvResultSource = findViewById(R.id.tvResultSource)
        tvSearchEmpty = findViewById(R.id.tvSearchEmpty)
        btnApplyFromResult = findViewById(R.id.btnApplyFromResult)

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnSearchAction).setOnClickListener { performSearch() }
        etSearchUser.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                true
            } else {
                false
            }
        }

        // 点击结果整行 → 进入对方资料页
        findViewById<View>(R.id.resultRow).setOnClickListener { openMatchedProfile() }
        findViewById<View>(R.id.btnMoreResults).setOnClickListener { openMatchedProfile() }
        btnApplyFromResult.setOnClickListener { showApplyNoteDialog() }

        // A missing source, or one not listed in FriendApplySources.VALID, is ignored and the
        // field keeps its "profile_search" default.
        applySource = intent.getStringExtra("extra_friend_apply_source")
            ?.takeIf { FriendApplySources.VALID.contains(it) }
            ?: applySource

        // With no preset, the field takes focus and the keyboard is requested; with a preset, the
        // text is normalized into the field and searched at once without user action.
        val presetQuery = intent.getStringExtra(EXTRA_PRESET_QUERY)?.trim().orEmpty()
        if (presetQuery.isEmpty()) {
            etSearchUser.requestFocus()
            (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(etSearchUser, InputMethodManager.SHOW_IMPLICIT)
        } else {
            etSearchUser.setText(parseScanTextToQuery(presetQuery))
            performSearch()
        }
    }

    private fun parseScanTextToQuery(text: String): String {
        val raw = text.trim()
        val lower = raw.lowercase(Locale.ROOT)
        if (lower.startsWith("youbo://addfriend")) {
            val uri = Uri.parse(raw)
            uri.getQueryParameter("account")?.let { return it }
            uri.getQueryParameter("q")?.let { return it }
        }
        return raw
    }

    private fun performSearch() {
        val keyword = etSearchUser.text?.toString()?.trim().orEmpty()
        // A blank keyword returns before any state changes, so the previous result stays on
        // screen.
        if (keyword.isEmpty()) {
            ToastUtils.showToast(this, "请输入有播号或手机号")
            return
        }

        // The old result is cleared before the request, so it cannot be opened or applied to while
        // the new search is pending.
        hideResult()

        // Each search captures its own number. If search 1 and search 2 overlap and search 1
        // answers last, its seq (1) no longer equals searchSeq (2), and its response is dropped.
        val seq = ++searchSeq
        RetrofitClient.instance.create(UserApi::class.java).getUserInfo(keyword)
            .enqueue(object : Callback<BaseResponse<GetUserInfoData>> {
                override fun onResponse(
                    call: Call<BaseResponse<GetUserInfoData>>,
                    response: Response<BaseResponse<GetUserInfoData>>
                ) {
                    if (seq != searchSeq) return
                    val body = response.body()
                    // A non-2xx status, a missing body and any code other than 10000 all lead to
                    // the same retry message.
                    if (!response.isSuccessful || body == null || body.code != 10000) {
                        showSearchEmpty("搜索失败，请稍后重试")
                        return
                    }

                    val user = body.data
                    // matchType decides the outcome: "phone_disabled" means the user blocks phone
                    // search, only "phone" and "account" show a card, and null data or any other
                    // type shows not found.
                    when (user?.matchType) {
                        "phone_disabled" -> showSearchEmpty("对方不允许手机号搜索")
                        "phone", "account" -> {
                            if (user != null) {
                                showResult(user)
                            } else {
                                showSearchEmpty("未找到匹配的用户")
                            }
                        }
                        else -> showSearchEmpty("未找到匹配的用户")
                    }
                }

                // Network errors pass the same staleness check; they are logged to the file logger
                // and shown in the empty-state text.
                override fun onFailure(call: Call<BaseResponse<GetUserInfoData>>, t: Throwable) {
                    if (seq != searchSeq) return
                    FileLogger.e(TAG, "搜索用户失败: ${t.message}")
                    showSearchEmpty("网络异常，搜索失败")
                }
            })
    }

    /**
     * Going through hideResult also clears matchedUser, so the profile and apply actions become
     * no-ops or toasts.
     */
    private fun showSearchEmpty(message: String) {
        hideResult()
        tvSearchEmpty.text = message
        tvSearchEmpty.visibility = View.VISIBLE
    }

    /**
     * applySent is reset here, so each new match starts with an enabled apply button even after an
     * earlier request succeeded.
     */
    private fun showResult(user: GetUserInfoData) {
        matchedUser = user
        applySent = false
        tvSearchEmpty.visibility = View.GONE
        resultCard.visibility = View.VISIBLE

        // The name falls back from username to nickname to account, and then to an empty string.
        val display = user.username ?: user.nickname ?: user.account ?: ""
        tvResultName.text = display
        tvResultSource.text =
            if (user.matchType == "phone") "来源：手机号搜索" else "来源：账号搜索"
        ListAvatarBinder.bindFriendAvatar(
            ivResultAvatar,
            tvResultAvatarText,
            user.faceURL,
            user.username,
            this
        )
        btnApplyFromResult.text = "申请添加好友"
        btnApplyFromResult.isEnabled = true
        btnApplyFromResult.alpha = 1f
    }

    private fun hideResult() {
        matchedUser = null
        resultCard.visibility = View.GONE
        tvSearchEmpty.visibility = View.GONE
    }

    /** 整行点击：进入对方资料页（带上申请来源） */
    private fun openMatchedProfile() {
        // With no match, or a match without an account, the click does nothing.
        val user = matchedUser ?: return
        val account = user.account ?: return
        val source = applySource
        val intent = Intent(this, UserInfoActivity::class.java).apply {
            putExtra("extra_account", account)
            putExtra("extra_friend_apply_source", source)
        }
        startActivity(intent)
    }

    /** 申请按钮：弹出备注对话框 */
    private fun showApplyNoteDialog() {
        // A null match toasts instead of opening the dialog; this happens while a search is
        // pending or after a failed search.
        val user = matchedUser
        if (user == null) {
            ToastUtils.showToast(this, "请先搜索并选择用户")
            return
        }
        // After a successful request for this match, the dialog is not shown again until
        // showResult resets applySent.
        if (applySent) {
            ToastUtils.showToast(this, "申请已发送，等待对方同意")
            return
        }

        val dialogView = layoutInflater.inflate(R.layout.dialog_friend_apply_note, null)
        val etNote = dialogView.findViewById<EditText>(R.id.etApplyNote)
        val tvCounter = dialogView.findViewById<TextView>(R.id.tvNoteCounter)
        val tvApplyTargetName = dialogView.findViewById<TextView>(R.id.tvApplyTargetName)
        val tvApplyTargetHint = dialogView.findViewById<TextView>(R.id.tvApplyTargetHint)
        val ivApplyTargetAvatar = dialogView.findViewById<ImageView>(R.id.ivApplyTargetAvatar)
        val tvApplyTargetAvatarText = dialogView.findViewById<TextView>(R.id.tvApplyTargetAvatarText)
        // Unlike the result card, this name does not fall back to the account.
        val targetName = user.username ?: user.nickname ?: ""
        tvApplyTargetName.text = targetName
        tvApplyTargetHint.text = if (user.matchType == "phone") {
            "来源：手机号搜索"
        } else {
            "来源：账号搜索"
        }
        ListAvatarBinder.bindFriendAvatar(
            ivApplyTargetAvatar,
            tvApplyTargetAvatarText,
            user.faceURL,
            user.username,
            this
        )

        val dialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(dialogView)
            setCanceledOnTouchOutside(true)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The dialog is 86% of the screen width; on a 1080 px screen, 1080 × 0.86 = 928.8,
            // which truncates to 928 px.
            window?.setLayout(
                (resources.displayMetrics.widthPixels * 0.86f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // The watcher only updates the counter text; it does not shorten the note.
        tvCounter.text = "0/$MAX_NOTE_LENGTH"
        etNote.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                tvCounter.text = "${s?.length ?: 0}/$MAX_NOTE_LENGTH"
            }
        })

        dialogView.findViewById<TextView>(R.id.btnSendApply).setOnClickListener {
            // The note is trimmed here, and an empty note is replaced by DEFAULT_NOTE in
            // sendApply.
            sendApply(etNote.text?.toString()?.trim().orEmpty(), dialog)
        }

        // Focus and the keyboard are requested in the show listener, once the dialog window is on
        // screen.
        dialog.setOnShowListener {
            etNote.requestFocus()
            (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(etNote, InputMethodManager.SHOW_IMPLICIT)
        }
        dialog.show()
    }

    private fun sendApply(note: String, dialog: Dialog) {
        val user = matchedUser ?: return
        // A missing or blank account stops here with a toast, and the dialog stays open.
        val targetUserId = user.account ?: ""
        if (targetUserId.isBlank()) {
            ToastUtils.showToast(this, "无法获取对方账号")
            return
        }

        // A request from a search is paid: the gate asks the price, charges the 有币 and sends it.
        // The request message is never empty.
        FriendSearchApplyGate.begin(this, targetUserId, applySource, reqMsg = note.ifEmpty { DEFAULT_NOTE }) { success, _ ->
            // The dialog closes only on success; otherwise it stays open with the note kept so
            // the user can retry.
            if (success) {
                dialog.dismiss()
                // markApplied sets applySent, so a later tap on the button shows a toast instead
                // of a new dialog.
                markApplied()
            }
        }
    }

    /**
     * The dimmed, disabled state lasts until the next showResult restores the button text, enabled
     * state and alpha.
     */
    private fun markApplied() {
        applySent = true
        btnApplyFromResult.text = "已申请"
        btnApplyFromResult.isEnabled = false
        btnApplyFromResult.alpha = 0.6f
    }
}
