/*
 * Shows a web page in an in-app WebView, with a progress bar above it and a bottom button that
 * closes the page. Callers use open, which joins RetrofitClient.baseUrl with one of the agreement
 * paths and passes the result as the "url" extra.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.databinding.ActivityPrivacyWebviewBinding

/**
 * 应用内协议页：加载 extra "url"，页内链接留在本页打开，底部按钮关闭。
 */
class PrivacyWebViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPrivacyWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBottomDone.setOnClickListener { finish() }
        // A plain WebViewClient makes link taps load inside this WebView instead of being handed
        // to a browser.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.progressBar.progress = newProgress
                // The bar stays visible while loading and hides once progress reaches 100.
                binding.progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
        val url = intent.getStringExtra("url").orEmpty()
        // An empty url leaves a blank page that the button still closes.
        if (url.isNotEmpty()) binding.webView.loadUrl(url)
    }

    override fun onDestroy() {
        // Destroyed before super.onDestroy so the WebView's resources are freed with the page.
        binding.webView.destroy()
        super.onDestroy()
    }

    companion object {
        /** 协议页相对接口根地址的路径 */
        const val USER_AGREEMENT_PATH = "app/agreement/user"
        const val PRIVACY_POLICY_PATH = "app/agreement/privacy"

        /**
         * The path is appended with no separator, so the URL is only well formed when baseUrl ends
         * with a slash.
         */
        fun open(context: Context, path: String) {
            context.startActivity(
                Intent(context, PrivacyWebViewActivity::class.java).putExtra("url", RetrofitClient.baseUrl + path)
            )
        }
    }
}
