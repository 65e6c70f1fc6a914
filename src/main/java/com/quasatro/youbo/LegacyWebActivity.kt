/*
 * Shows a title bar over a WebView that loads the URL from start()'s extras, with JavaScript and
 * DOM storage enabled. A bare WebViewClient keeps followed links inside this WebView. The back
 * button steps back through the page history and finishes the screen once there is none.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.databinding.ActivityLegacyWebBinding

/** 旧站 H5 页面：标题栏 + WebView，打开调用方给的地址。 */
class LegacyWebActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"

        fun start(context: Context, title: String, url: String) {
            context.startActivity(
                Intent(context, LegacyWebActivity::class.java).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url)
            )
        }
    }

    private lateinit var binding: ActivityLegacyWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLegacyWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvWebTitle.text = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        binding.btnWebBack.setOnClickListener { back() }
        binding.legacyWebView.settings.javaScriptEnabled = true
        binding.legacyWebView.settings.domStorageEnabled = true
        // Without a client, followed links would be handed to another app instead of loading here.
        binding.legacyWebView.webViewClient = WebViewClient()
        binding.legacyWebView.loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }

    private fun back() {
        if (binding.legacyWebView.canGoBack()) binding.legacyWebView.goBack() else finish()
    }
}
