/*
 * Shows the companion list fetched from the API and lets the user open a chat with a companion or
 * edit it, plus a small popup menu that opens the create and profile screens. onCreate wires the
 * views and installs companionAdapter, and onResume calls fetchCompanions each time the screen
 * comes back, so the list is reloaded after returning from another screen. fetchCompanions
 * replaces the adapter's whole list. Each row's holder forwards taps to navigateToChat or
 * openEditor, which build intents for ChatActivity or AiCompanionCreateActivity. settingsPopup
 * holds at most one open menu; it is dismissed before a new one is shown and again in onDestroy.
 */
package com.quasatro.youbo

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import com.google.gson.Gson
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.im.ConversationEvents
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.network.AiCompanionAnniversaryData
import com.quasatro.youbo.network.AiCompanionData
import com.quasatro.youbo.utils.AvatarUi
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.launch

class OpenClawActivity : AppCompatActivity() {

    private lateinit var rvCompanions: RecyclerView
    private lateinit var layoutEmpty: View
    private lateinit var loadingOverlay: View
    private val api by lazy { RetrofitClient.api }
    /**
     * Kept so showSettingsMenu can close an earlier menu before opening another, and so onDestroy
     * can close it while the window still exists.
     */
    private var settingsPopup: PopupWindow? = null

    /**
     * Multiplies by screen density and truncates; for example, 12dp at density 2.75 gives 33.0,
     * which becomes 33 px.
     */
    private fun dp(dp: Float): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Rebuilds the menu view in code on every call, measures it to learn its width, then shows it
     * just below the anchor, pulled left when needed so it fits on screen.
     */
    private fun showSettingsMenu(anchor: View) {
        settingsPopup?.dismiss()

        // 深灰圆角卡片，白色图标与文字
        val card = CardView(this).apply {
            radius = dp(10f).toFloat()
            cardElevation = dp(8f).toFloat()
            setCardBackgroundColor(Color.parseColor("#616161"))
            useCompatPadding = true
        }

        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(12f), dp(12f), dp(12f), dp(12f))
        }

        // Local factory for one menu row with a white-tinted icon and a label; a click dismisses
        // the popup before running the action.
        fun item(
            text: String,
            iconRes: Int,
            onClick: () -> Unit
        ) = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(dp(6f), dp(10f), dp(6f), dp(10f))
            }
            setPadding(dp(12f), dp(8f), dp(12f), dp(8f))

            val icon = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(dp(22f), dp(22f)).apply {
                    marginEnd = dp(8f)
                }
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                val d = ContextCompat.getDrawable(context, iconRes)
                if (d != null) {
                    // Wrapping and then mutating gives this view its own drawable state, so
                    // tinting it white does not recolor other views that load the same resource.
                    val wrapped = DrawableCompat.wrap(d).mutate()
                    DrawableCompat.setTint(wrapped, Color.WHITE)
                    setImageDrawable(wrapped)
                }
            }
            addView(icon)

            val tv = TextView(context).apply {
                this.text = text
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
            addView(tv)

            setOnClickListener {
                settingsPopup?.dismiss()
                // The popup is already gone before the action runs, so a throwing action leaves no
                // menu on screen.
                try { onClick() } catch (_: Exception) {}
            }
        }

        container.addView(item("添加亲友", R.drawable.person_add_24px) {
            startActivity(Intent(this, AiCompanionCreateActivity::class.java))
        })
        container.addView(item("我的档案", R.drawable.account_circle_24px) {
            startActivity(Intent(this, AiCompanionProfileActivity::class.java))
        })

        card.addView(container)

        val dm = resources.displayMetrics
        // Measuring with AT_MOST screen bounds yields the card's natural width before it is
        // attached, which the right-edge clamp below needs.
        card.measure(
            View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST)
        )
        val w = card.measuredWidth.coerceAtLeast(1)

        // Outside touches dismiss the popup because a background drawable is set; the transparent
        // color keeps the card's own rounded look.
        val popup = PopupWindow(card, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
            isFocusable = false
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = dp(8f).toFloat()
        }
        settingsPopup = popup

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Pulls the menu left so its right edge stays 12dp inside the screen. For example, a width
        // of 1080 px, w of 400 and density 3 give a limit of 1080 - 400 - 36 = 644, so an anchor
        // at x 980 is placed at 644. y is kept at least 60dp (180 px at density 3) from the top.
        val x = (location[0]).coerceAtMost(dm.widthPixels - w - dp(12f))
        val y = (location[1] + anchor.height).coerceAtLeast(dp(60f))
        popup.showAtLocation(anchor, Gravity.TOP or Gravity.START, x, y)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_companion)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.btnSettings).setOnClickListener { v -> showSettingsMenu(v) }

        rvCompanions = findViewById(R.id.rvCompanions)
        layoutEmpty = findViewById(R.id.layoutEmpty)
        loadingOverlay = findViewById(R.id.loadingOverlay)

        rvCompanions.layoutManager = LinearLayoutManager(this)
        // companionAdapter is a property initialized at construction, so it already exists when
        // onCreate reads it here.
        rvCompanions.adapter = companionAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        settingsPopup?.dismiss()
        settingsPopup = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, which includes the first start right after onCreate.
        fetchCompanions()
    }

    private fun fetchCompanions() {
        // lifecycleScope cancels this request when the activity is destroyed, so no callback
        // touches views after that.
        lifecycleScope.launch {
            loadingOverlay.visibility = View.VISIBLE
            try {
                val resp = api.getAiCompanionList()
                val body = resp.body()
                val code = body?.code ?: -1
                // Success needs an HTTP success status, a parsed body and the body code 10000. Any
                // other case shows the server's msg or a fallback text and leaves the current list
                // unchanged.
                if (resp.isSuccessful && body != null && code == 10000) {
                    // Missing data or companions is treated as an empty list, which shows the
                    // empty layout.
                    val list = body.data?.companions ?: emptyList()
                    companionAdapter.submit(list)
                    layoutEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    ToastUtils.showToast(this@OpenClawActivity, body?.msg ?: "加载失败")
                }
            } catch (e: Exception) {
                ToastUtils.showToast(this@OpenClawActivity, e.message ?: "网络异常")
            } finally {
                // Runs after both the success and the error paths, so the overlay never stays up.
                loadingOverlay.visibility = View.GONE
            }
        }
    }

    private val companionAdapter = CompanionAdapter(
        onChatClick = { item -> navigateToChat(item) },
        onEditClick = { item -> openEditor(item) }
    )

    private inner class CompanionAdapter(
        private val onChatClick: (AiCompanionData) -> Unit,
        private val onEditClick: (AiCompanionData) -> Unit
    ) : RecyclerView.Adapter<CompanionViewHolder>() {

        private val items = mutableListOf<AiCompanionData>()

        // Replaces the whole list and rebinds every row; there is no per-item diffing.
        fun submit(data: List<AiCompanionData>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanionViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_ai_companion, parent, false)
            return CompanionViewHolder(v, onChatClick, onEditClick)
        }

        override fun onBindViewHolder(holder: CompanionViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    private inner class CompanionViewHolder(
        itemView: View,
        private val onChatClick: (AiCompanionData) -> Unit,
        private val onEditClick: (AiCompanionData) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvRoleTag: TextView = itemView.findViewById(R.id.tvRoleTag)
        private val tvPersona: TextView = itemView.findViewById(R.id.tvPersona)
        private val btnManage: TextView = itemView.findViewById(R.id.btnManage)

        /**
         * Listeners are reassigned on each bind because a recycled holder must act on the item it
         * now shows.
         */
        fun bind(item: AiCompanionData) {
            tvName.text = item.name
            tvRoleTag.text = item.roleName ?: "亲友"
            tvPersona.text = "点击「去聊天」，AI会以${item.roleName ?: "TA"}的身份陪你聊"
            tvPersona.ellipsize = TextUtils.TruncateAt.END

            val url = item.faceURL.orEmpty()
            // Only URLs that begin with http, in any letter case, are loaded. Otherwise dispose
            // cancels any request still pending from this holder's previous item, so that request
            // cannot later overwrite the placeholder.
            if (url.startsWith("http", ignoreCase = true)) {
                ivAvatar.load(url) {
                    placeholder(R.drawable.bg_avatar_square)
                    error(R.drawable.bg_avatar_square)
                    transformations(AvatarUi.roundedAvatarTransform(itemView.context))
                }
            } else {
                ivAvatar.dispose()
                ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
            }

            itemView.setOnClickListener { onChatClick(item) }
            btnManage.setOnClickListener { onEditClick(item) }
        }
    }

    private fun navigateToChat(item: AiCompanionData) {
        val loginName = OpenIMInitializer.getLoginUserID()
        val friendName = item.account.orEmpty()
        // Both IDs are required to build the conversation ID, so the method stops with a toast if
        // either is blank.
        if (loginName.isBlank() || friendName.isBlank()) {
            ToastUtils.showToast(this, "无法发起会话：用户信息缺失")
            return
        }

        // 单聊会话 ID：双方 ID 排序后拼接
        val sorted = listOf(loginName, friendName).sorted()
        val conversationId = "si_${sorted[0]}_${sorted[1]}"
        // The title falls back to the friend's account ID when the name is null or blank.
        val title = item.name.orEmpty().ifBlank { friendName }

        try {
            // A failure here is ignored, and the chat still opens.
            ConversationEvents.lastSelectedConversationID = conversationId
        } catch (_: Exception) {
        }

        val intent = Intent(this, ChatActivity::class.java)
        // The same conversation is passed twice, once as a JSON object and once as separate
        // extras, with conversation type 1 in both.
        intent.putExtra(
            "conversation_json",
            Gson().toJson(
                mapOf(
                    "conversationID" to conversationId,
                    "conversationType" to 1,
                    "showName" to title,
                    "userID" to friendName
                )
            )
        )
        intent.putExtra("conversation_id", conversationId)
        intent.putExtra("conversation_type", 1)
        intent.putExtra("conversation_title", title)
        intent.putExtra("user_id", friendName)
        startActivity(intent)
    }

    /**
     * Prefills the editor from the item. A null id becomes 0L, null strings become empty, and
     * anniversaries are sent as a JSON array, which is "[]" when there are none.
     */
    private fun openEditor(item: AiCompanionData) {
        val i = Intent(this, AiCompanionCreateActivity::class.java)
        i.putExtra("editId", item.id ?: 0L)
        i.putExtra("editAccount", item.account.orEmpty())
        i.putExtra("editName", item.name.orEmpty())
        i.putExtra("editRole", item.role.orEmpty())
        i.putExtra("editRoleName", item.roleName.orEmpty())
        i.putExtra("editFaceUrl", item.faceURL.orEmpty())
        i.putExtra("editAnniversaries", Gson().toJson(item.anniversaries ?: emptyList<AiCompanionAnniversaryData>()))
        startActivity(i)
    }
}
