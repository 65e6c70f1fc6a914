/*
 * Shows security and privacy info in two modes of one layout: a list of cards, or a single detail
 * page. Tapping a card starts this same activity again with a title and body as intent extras,
 * which puts the new instance in detail mode. Back finishes either mode.
 */
package com.quasatro.youbo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class SecurityPrivacyActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_DETAIL_TITLE = "detail_title"
        const val EXTRA_DETAIL_BODY = "detail_body"

        /**
         * Body texts for detail mode; each \n splits a text into two lines.
         */
        private const val DETAIL_SECURITY =
            "有播的聊天内容在传输过程中全程加密，服务器不保存明文聊天记录；\n" +
                "群聊不会被随意封禁或封号，敏感沟通更安心。"
        private const val DETAIL_PRIVACY =
            "会话仅你与对方可见；\n" +
                "支持屏蔽陌生人消息、隐藏已读状态与在线状态，减少信息暴露。"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security_privacy)

        val detailTitle = intent.getStringExtra(EXTRA_DETAIL_TITLE)
        val detailBody = intent.getStringExtra(EXTRA_DETAIL_BODY)

        findViewById<ImageButton>(R.id.btnSecurityBack).setOnClickListener { finish() }

        // Any non-blank title selects detail mode; a missing body then shows empty text.
        if (!detailTitle.isNullOrBlank()) {
            findViewById<LinearLayout>(R.id.llSecurityList).visibility = View.GONE
            findViewById<TextView>(R.id.tvSecurityTitle).text = detailTitle
            findViewById<TextView>(R.id.tvSecurityDetail).apply {
                text = detailBody.orEmpty()
                visibility = View.VISIBLE
            }
            // Returning early leaves the card listeners unset, since their list is hidden in this
            // mode.
            return
        }

        findViewById<LinearLayout>(R.id.cardSecurityChat).setOnClickListener {
            openDetail("安全聊天", DETAIL_SECURITY)
        }
        findViewById<LinearLayout>(R.id.cardPrivacy).setOnClickListener {
            openDetail("隐私保护", DETAIL_PRIVACY)
        }
    }

    private fun openDetail(title: String, body: String) {
        startActivity(
            Intent(this, SecurityPrivacyActivity::class.java)
                .putExtra(EXTRA_DETAIL_TITLE, title)
                .putExtra(EXTRA_DETAIL_BODY, body)
        )
    }
}
