package com.quasatro.youbo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 主播店铺：老站的店铺与资料（loadAnchorStoreData），显示昵称、主播类型与是否到期，可复制邀请粉丝链接。
 */
class AnchorStoreActivity : AppCompatActivity() {

    /** The old-site session token, set by loadAnchorStoreData. */
    var token = ""
    private var anchorType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anchor_store)
        findViewById<View>(R.id.btnAnchorStoreBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnAnchorStoreInviteFans).setOnClickListener { copyInviteUrl { getAnchorInviteFansUrl() } }
        // An anchor invites others onto its own plan.
        findViewById<View>(R.id.btnAnchorStoreInviteAnchor).setOnClickListener { copyInviteUrl { getAnchorInviteUrl(anchorType) } }
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { loadAnchorStoreData(this@AnchorStoreActivity) }
            result.onSuccess { (store, profile, expired) ->
                findViewById<TextView>(R.id.tvAnchorStoreName).text = profile?.optString("nick_name").orEmpty()
                val type = store?.optString("anchor_type").orEmpty()
                anchorType = type
                findViewById<TextView>(R.id.tvAnchorStoreState).text = when {
                    expired -> "主播已到期，请续费"
                    type.isNotEmpty() -> "主播类型：$type"
                    else -> "尚未开通主播"
                }
            }.onFailure { ToastUtils.showToast(this@AnchorStoreActivity, it.message ?: "店铺信息加载失败") }
        }
    }

    private fun copyInviteUrl(load: suspend () -> String) {
        lifecycleScope.launch {
            val url = withContext(Dispatchers.IO) { load() }
            if (url.isEmpty()) {
                ToastUtils.showToast(this@AnchorStoreActivity, "获取邀请链接失败")
                return@launch
            }
            getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("invite", url))
            ToastUtils.showToast(this@AnchorStoreActivity, "邀请链接已复制")
        }
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, AnchorStoreActivity::class.java))
    }
}
