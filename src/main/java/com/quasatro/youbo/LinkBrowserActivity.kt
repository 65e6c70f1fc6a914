/*
 * In-app browser for one URL. Navigation that stays on the first URL's host loads here; any other
 * host is passed to LinkGuard and not loaded here. A progress bar follows page loading, and the
 * title shows the URL until the page reports a non-blank title. The back button and system back
 * both step back through history before finishing, and the WebView is destroyed in onDestroy.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.utils.LinkGuard

/** In-app browser for links whose domain the server lists as trusted (opened through LinkGuard). */
class LinkBrowserActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_URL = "url"

        fun start(context: Context, url: String) {
            val intent = Intent(context, LinkBrowserActivity::class.java).putExtra(EXTRA_URL, url)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_browser)
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        val title = findViewById<TextView>(R.id.tvBrowserTitle)
        val progress = findViewById<ProgressBar>(R.id.browserProgress)
        title.text = url
        webView = findViewById(R.id.browserWebView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Another host goes through LinkGuard's trust check, as the first link did.
            override fun shouldOverrideUrlLoading(view: WebView, next: String): Boolean {
                // Hosts are compared without case. For example, with a first URL on a.com, a link
                // to A.com/y loads here, while b.com goes to LinkGuard and true cancels the load.
                if (Uri.parse(next).host.equals(Uri.parse(url).host, ignoreCase = true)) return false
                LinkGuard.open(this@LinkBrowserActivity, next)
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress.progress = newProgress
                // The bar hides once loading reaches 100 and shows again when a new load starts.
                progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView, pageTitle: String?) {
                if (!pageTitle.isNullOrBlank()) title.text = pageTitle
            }
        }
        findViewById<View>(R.id.btnBrowserBack).setOnClickListener { goBack() }
        findViewById<View>(R.id.btnBrowserClose).setOnClickListener { finish() }
        // The callback is always enabled, so system back goes through goBack rather than closing
        // the screen directly.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = goBack()
        })
        // An empty URL loads nothing and leaves a blank page.
        if (url.isNotEmpty()) webView.loadUrl(url)
    }

    private fun goBack() {
        if (webView.canGoBack()) webView.goBack() else finish()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
