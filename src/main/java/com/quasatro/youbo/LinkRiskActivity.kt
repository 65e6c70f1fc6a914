/*
 * Warning screen for a blocked link. It shows a fixed title and the address as plain text, and its
 * only button finishes the screen; nothing here opens the address. start() adds
 * FLAG_ACTIVITY_NEW_TASK when called from a non-Activity context.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** Shown instead of a link whose domain the server does not list as trusted: the address, and no way on. */
class LinkRiskActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_URL = "url"

        fun start(context: Context, url: String) {
            val intent = Intent(context, LinkRiskActivity::class.java).putExtra(EXTRA_URL, url)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_risk)
        findViewById<TextView>(R.id.tvRiskTitle).text = "该网页未经有播安全认证，已停止访问"
        // The address appears only as text, with no click handler, so it cannot be followed from
        // here.
        findViewById<TextView>(R.id.tvRiskUrl).text = intent.getStringExtra(EXTRA_URL).orEmpty()
        findViewById<View>(R.id.btnRiskClose).setOnClickListener { finish() }
    }
}
