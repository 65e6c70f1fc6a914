/*
 * Lets a user open the free anchor plan using an inviter code that is loaded from and checked
 * against the legacy backend. onCreate wires the views, draws the plan choice and banner pager,
 * then calls loadInvite, which gets a legacy session token and fills the inviter fields.
 * editInvite and submitOpen reuse that stored token. A successful open logs the user out on the
 * server and locally, then restarts the process. The submitting flag blocks repeated open requests
 * while one is pending.
 */
package com.quasatro.youbo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.legacy.LegacyAuthApi
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.system.exitProcess

/**
 * 主播开通页：免费主播可直接开通，plus主播需支付。
 */
class AnchorOpenActivity : AppCompatActivity() {

    private lateinit var tvInviteCode: TextView
    private lateinit var tvInviteName: TextView
    private lateinit var ivPlanFree: ImageView
    private lateinit var ivPlanPlus: ImageView

    /**
     * Assigned only after loadInvite gets a non-blank token; editInvite and submitOpen send
     * whatever it holds, including its initial value if loading failed.
     */
    private var legacyToken: String = ""
    /**
     * Written only by fillInvite from a server response, both on first load and after a manual
     * edit; submitOpen refuses to proceed while it is blank.
     */
    private var inviteCode: String = ""
    /**
     * True selects the free plan; the default matches the first renderPlans call in onCreate.
     */
    private var freeSelected: Boolean = true
    /**
     * Cleared only when the open request fails; on success it stays set because the app is about
     * to restart.
     */
    private var submitting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anchor_open)

        tvInviteCode = findViewById(R.id.tvAnchorInviteCode)
        tvInviteName = findViewById(R.id.tvAnchorInviteName)
        ivPlanFree = findViewById(R.id.ivPlanFree)
        ivPlanPlus = findViewById(R.id.ivPlanPlus)

        findViewById<View>(R.id.btnAnchorOpenBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvAnchorOpenVipTip).setOnClickListener {
            runCatching {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(VIP_AGREEMENT_URL)))
            }
        }
        findViewById<View>(R.id.tvAnchorInviteEdit).setOnClickListener { editInvite() }
        findViewById<View>(R.id.tvAnchorOpenNow).setOnClickListener { submitOpen() }

        ivPlanFree.setOnClickListener { freeSelected = true; renderPlans() }
        ivPlanPlus.setOnClickListener { freeSelected = false; renderPlans() }
        renderPlans()

        setupBanners()
        loadInvite()
    }

    /**
     * Each plan image swaps between two drawables so the chosen card looks distinct: selecting
     * plus shows anchor_renew14 and anchor_renew13.
     */
    private fun renderPlans() {
        ivPlanFree.setImageResource(
            if (freeSelected) R.drawable.anchor_renew11 else R.drawable.anchor_renew14
        )
        ivPlanPlus.setImageResource(
            if (freeSelected) R.drawable.anchor_renew12 else R.drawable.anchor_renew13
        )
    }

    private fun setupBanners() {
        val banners = intArrayOf(
            R.drawable.anchor_renew1, R.drawable.anchor_renew2, R.drawable.anchor_renew3,
            R.drawable.anchor_renew4, R.drawable.anchor_renew5, R.drawable.anchor_renew6,
            R.drawable.anchor_renew7, R.drawable.anchor_renew8, R.drawable.anchor_renew9
        )
        val vp = findViewById<ViewPager2>(R.id.vpAnchorBanners)
        // Keeps up to three pages on each side of the current one laid out.
        vp.offscreenPageLimit = 3
        vp.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val iv = ImageView(parent.context).apply {
                    layoutParams = android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setPadding(24, 0, 24, 0)
                }
                // A bare holder is enough because binding only casts itemView back to ImageView.
                return object : RecyclerView.ViewHolder(iv) {}
            }

            // position runs from 0 to 8 because getItemCount reports the nine banner drawables.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as ImageView).setImageResource(banners[position])
            }

            override fun getItemCount(): Int = banners.size
        }
    }

    private fun loadInvite() {
        lifecycleScope.launch {
            val token = withContext(Dispatchers.IO) {
                // Both a failed loadAccess and an exception collapse to a blank token, so either
                // case shows the toast and stops.
                runCatching { LegacyLiveClient.loadAccess().token }.getOrDefault("")
            }
            if (token.isBlank()) {
                ToastUtils.showToast(this@AnchorOpenActivity, "老系统会话未就绪，请稍后重试")
                return@launch
            }
            legacyToken = token
            val res = withContext(Dispatchers.IO) {
                // Runs first in the same IO block, so the invite request starts only after it
                // returns; its result is not checked.
                LegacyAuthApi.syncServerTime()
                LegacyAuthApi.getInviteShop(token)
            }
            // withContext resumes on lifecycleScope's main dispatcher, so the view updates and
            // toasts run on the UI thread.
            when (res) {
                is LegacyAuthApi.Result.Ok -> fillInvite(res.value)
                is LegacyAuthApi.Result.Err -> ToastUtils.showToast(this@AnchorOpenActivity, res.message)
            }
        }
    }

    private fun fillInvite(json: org.json.JSONObject) {
        // With no data object the method returns without touching the current code or labels.
        val data = json.optJSONObject("data") ?: return
        inviteCode = data.optString("invite_shop_code")
        tvInviteCode.text = inviteCode.ifBlank { "--" }
        val nick = data.optString("nick_name")
        // A nickname "Ann" is shown as "(Ann)"; a blank one clears the label.
        tvInviteName.text = if (nick.isBlank()) "" else "($nick)"
    }

    private fun editInvite() {
        val et = EditText(this).apply {
            hint = "请输入邀请人ID"
            inputType = InputType.TYPE_CLASS_NUMBER
            // Prefilled with the current code, so the user edits rather than retypes it.
            setText(inviteCode)
        }
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle("修改邀请人")
            .setView(et)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                val v = et.text?.toString()?.trim().orEmpty()
                // An empty entry just closes the dialog without any request.
                if (v.isBlank()) return@setPositiveButton
                lifecycleScope.launch {
                    val res = withContext(Dispatchers.IO) {
                        // On success fillInvite takes the code from the server response, so
                        // submitOpen later sends that value rather than the raw text typed here.
                        LegacyAuthApi.checkInviteShop(legacyToken, v)
                    }
                    when (res) {
                        is LegacyAuthApi.Result.Ok -> fillInvite(res.value)
                        is LegacyAuthApi.Result.Err ->
                            ToastUtils.showToast(this@AnchorOpenActivity, res.message)
                    }
                }
            }.show()
    }

    private fun submitOpen() {
        // The checks run in order: duplicate guard, plan, then inviter code.
        if (submitting) return
        if (!freeSelected) {
            androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("plus主播")
                .setMessage("plus主播（¥299）开通需要支付，请在旧版「示例直播」App 中完成；新客户端的支付能力接入中。")
                .setPositiveButton("知道了", null)
                .show()
            // The plus plan only shows this notice and sends no request.
            return
        }
        if (inviteCode.isBlank()) {
            ToastUtils.showToast(this, "请先确认邀请人ID")
            return
        }
        // Set before the coroutine starts so a second tap during the request is ignored.
        submitting = true
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) { LegacyAuthApi.openFreeAnchor(legacyToken, inviteCode) }
            when (res) {
                is LegacyAuthApi.Result.Ok -> {
                    ToastUtils.showToast(this@AnchorOpenActivity, "开通成功，请重新登录")
                    relogin()
                }
                is LegacyAuthApi.Result.Err -> {
                    ToastUtils.showToast(this@AnchorOpenActivity, res.message)
                    submitting = false
                }
            }
        }
    }

    private fun relogin() {
        lifecycleScope.launch {
            // Server logout errors are swallowed so the local logout and restart still happen.
            withContext(Dispatchers.IO) { runCatching { RetrofitClient.api.logout() } }
            // restartApp is false here because this activity performs its own restart next.
            UserManager.logout(this@AnchorOpenActivity, restartApp = false)
            restartApp()
        }
    }

    // Relaunches the app from its launcher entry in a fresh task and kills the current process.
    private fun restartApp() {
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        intent?.addFlags(
            android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or
                android.content.Intent.FLAG_ACTIVITY_NEW_TASK or
                android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        startActivity(intent)
        // exitProcess follows as a backstop in case the process is still running after
        // killProcess.
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    companion object {
        private const val VIP_AGREEMENT_URL = "https://mms.vendor.example/admin/view_article.php?act=view&article_id=400"

        /**
         * Launches this screen from any Activity with no extras.
         */
        fun start(act: Activity) = act.startActivity(Intent(act, AnchorOpenActivity::class.java))
    }
}
