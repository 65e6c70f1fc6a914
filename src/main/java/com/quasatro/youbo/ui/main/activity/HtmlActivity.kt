package com.quasatro.youbo.ui.main.activity

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R

/**
 * A web page (STR_LINK) under a title bar with the page's name (STR_NAME) and a back button; links
 * open in the same page, and back goes back through the page's history first.
 */
class HtmlActivity : BaseActivity() {
    lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        findViewById<TextView>(R.id.html_titleTv).text = intent.getStringExtra(STR_NAME)
        findViewById<View>(R.id.html_backTv).setOnClickListener(this)
        webView = findViewById(R.id.html_webview)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(STR_LINK) ?: "")
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.html_backTv) onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_html
}
