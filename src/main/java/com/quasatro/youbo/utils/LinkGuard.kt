/*
 * Routes an external link by its domain: hosts the backend approves open in LinkBrowserActivity,
 * and all other links go to LinkRiskActivity. open normalizes the URL, extracts a lowercase host,
 * and first checks a per-host cache of backend verdicts. On a cache miss it shows a blocking
 * dialog, asks LegacyLiveClient off the main thread, caches a definite answer, and then routes.
 * linkify wraps each detected web address in a span whose click goes through open.
 */
package com.quasatro.youbo.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View
import com.quasatro.youbo.LinkBrowserActivity
import com.quasatro.youbo.LinkRiskActivity
import com.quasatro.youbo.legacy.LegacyLiveClient
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 打开外部链接前先按域名匹配：
 * 命中 → LinkBrowserActivity；未命中 → LinkRiskActivity。
 */
object LinkGuard {

    // 5 分钟结果缓存（是否命中, 时间戳）：网络/后端异常不写缓存，只缓存后端给出明确结果的情况。
    private const val CACHE_TTL_MS = 5 * 60 * 1000L
    private val cache = ConcurrentHashMap<String, Pair<Boolean, Long>>()

    fun open(context: Context, rawUrl: String) {
        val trimmedUrl = rawUrl.trim().trim(*charArrayOf())
        if (trimmedUrl.isEmpty()) return
        val normalized = when {
            trimmedUrl.startsWith("http://", ignoreCase = true) ||
                trimmedUrl.startsWith("https://", ignoreCase = true) -> trimmedUrl
            else -> "https://$trimmedUrl"
        }
        // The lowercased host is the cache key, so differently cased spellings share one entry.
        val host = runCatching { Uri.parse(normalized).host }.getOrNull()
            ?.lowercase(Locale.ROOT)
            ?.takeIf { it.isNotBlank() }

        // 解析不到 host → 走风险页
        if (host == null) {
            openRisk(context, trimmedUrl)
            return
        }

        val now = System.currentTimeMillis()
        cache[host]?.let { hit ->
            val (hitAllowed, ts) = hit
            // An entry counts only while it is under five minutes old. An older entry is looked up
            // again and overwritten.
            if (now - ts < CACHE_TTL_MS) {
                route(context, normalized, hitAllowed)
                return
            }
        }

        val loading = showLoading(context)
        CoroutineScope(Dispatchers.Main).launch {
            // A failed lookup gives null. Null is not cached and is treated as not allowed below,
            // so the risk page opens.
            val allowed = withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.matchDomain(host) }.getOrNull() }
            if (allowed != null) cache[host] = allowed to System.currentTimeMillis()
            runCatching { loading?.dismiss() }
            route(context, normalized, allowed == true)
        }
    }

    /** [text] with each web address in it as a link that opens through [open]; [text] itself when it holds none. */
    fun linkify(text: CharSequence): CharSequence {
        val matches = Patterns.WEB_URL.toRegex().findAll(text).toList()
        if (matches.isEmpty()) return text
        return SpannableString(text).apply {
            matches.forEach { m ->
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = open(widget.context, m.value)
                }, m.range.first, m.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    private fun route(context: Context, url: String, allowed: Boolean) {
        // A failure to start either activity is swallowed here.
        runCatching {
            if (allowed) LinkBrowserActivity.start(context, url) else openRisk(context, url)
        }
    }

    private fun openRisk(context: Context, url: String) {
        LinkRiskActivity.start(context, url)
    }

    private fun showLoading(context: Context): ProgressDialog? {
        // The dialog is shown only for a live Activity. Any other context gets null, and the
        // lookup runs with no dialog.
        return if (context is Activity && !context.isFinishing) {
            runCatching {
                ProgressDialog(context).apply {
                    setMessage("")
                    setCancelable(false)
                    show()
                }
            }.getOrNull()
        } else null
    }
}
