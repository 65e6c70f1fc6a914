package com.quasatro.youbo.emoji

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Animated emoji WEBP cache with several layers of protection:
 *
 *   1. ByteArray LRU memory cache (8MB hard cap).
 *   2. Disk `filesDir/emoji-anim/<code>.webp`, pre-warmed asynchronously on
 *      init so the first lookup hits memory.
 *   3. 3-thread executor for downloads (using HttpURLConnection).
 *   4. In-flight dedupe — only one network fetch per code.
 *   5. Known-missing set — once a code returns 404/403, never queued again.
 *
 * Static WEBP ends up as a single-frame BitmapDrawable; animated WEBP
 * gets full frame-by-frame playback on API 28+ via ImageDecoder.
 */
object NotoEmojiAssets {
    /** Remote prefix the WEBP files are downloaded from. */
    const val BASE_URL =
        "https://emoji-assets.example/emoji-anim/"

    private val main = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newFixedThreadPool(3)
    private val inflight: MutableSet<String> = Collections.synchronizedSet(HashSet())
    private val missing: MutableSet<String> = Collections.synchronizedSet(HashSet())
    /** onReady of calls that found their code in flight, posted when that fetch ends. */
    private val waiting = HashMap<String, MutableList<() -> Unit>>()

    private const val DIR_NAME = "emoji-anim"
    private const val MEMORY_CACHE_BYTES = 8 * 1024 * 1024 // 8MB
    private const val MAX_FILE_BYTES = 512 * 1024 // single emoji WEBP cap

    private var appContext: Context? = null

    /**
     * sizeOf counts payload bytes, so the 8MB cap limits total bytes rather than the number of
     * entries.
     */
    private val byteCache = object : LruCache<String, ByteArray>(MEMORY_CACHE_BYTES) {
        override fun sizeOf(key: String, value: ByteArray): Int = value.size
    }

    /** drawableOf caches a ConstantState so a single bind doesn't decode twice. */
    private val stateCache = object : LruCache<String, Drawable.ConstantState>(256) {}

    /** Fallback path: cache decoded emoji bitmap so static WEBP doesn't re-decode. */
    private val firstFrameCache = object : LruCache<String, Bitmap>(64) {}

    fun init(context: Context) {
        appContext = context.applicationContext
        // Pre-warm disk → memory.
        executor.execute {
            runCatching {
                val d = dir() ?: return@execute
                d.listFiles()?.forEach { f ->
                    val code = f.name.substringBeforeLast('.')
                    // Files that are empty or larger than MAX_FILE_BYTES are left out of memory.
                    // The code is the file name without its extension.
                    if (f.length() in 1..MAX_FILE_BYTES) {
                        byteCache.put(code, f.readBytes())
                    }
                }
            }
        }
    }

    private fun dir(): File? {
        val ctx = appContext ?: return null
        val d = File(ctx.filesDir, DIR_NAME)
        // Returns null if the directory cannot be created, which disables disk caching and makes
        // prefetch return early.
        if (!d.exists() && !d.mkdirs()) return null
        return d
    }

    /**
     * (start, end, code) triple. Walks the string; VS15 / VS16 are absorbed into
     * the preceding emoji, while an emoji followed by ZWJ / skin tone /
     * regional indicator / keycap is treated as compound and not emitted.
     */
    fun findEmojiRuns(text: CharSequence): List<Triple<Int, Int, String>> {
        if (text.isEmpty()) return emptyList()
        val out = mutableListOf<Triple<Int, Int, String>>()
        var i = 0
        val n = text.length
        while (i < n) {
            val cp = Character.codePointAt(text, i)
            // Supplementary code points take two chars, so run offsets are UTF-16 indices.
            val width = Character.charCount(cp)
            if (!isEmojiBase(cp)) {
                i += width
                continue
            }
            // Walk trailing variation selectors.
            var end = i + width
            var compound = false
            loop@ while (end < n) {
                val nCp = Character.codePointAt(text, end)
                when {
                    nCp == 0xFE0E || nCp == 0xFE0F -> { end += Character.charCount(nCp); continue@loop }
                    // The whole sequence is skipped, each joiner with the emoji after it; a flag of
                    // two regional indicators yields no run.
                    nCp == 0x200D || isSkinTone(nCp) || isRegionalIndicator(nCp) || nCp == 0x20E3 -> {
                        compound = true; end += Character.charCount(nCp)
                        if (nCp == 0x200D && end < n) end += Character.charCount(Character.codePointAt(text, end))
                    }
                    else -> break@loop
                }
            }
            // Regional indicators are never emitted on their own.
            if (!compound && !isRegionalIndicator(cp)) {
                // Lowercase hex without padding, e.g. U+1F600 gives "1f600" and U+00A9 gives "a9".
                // This string is the disk file name and the URL path.
                val code = Integer.toHexString(cp)
                out.add(Triple(i, end, code))
            }
            i = end
        }
        return out
    }

    fun isKnownMissing(code: String): Boolean = missing.contains(code)

    fun singleEmojiCode(text: CharSequence?): String? {
        if (text == null) return null
        val s = text.toString().trim()
        // The limit of 8 UTF-16 units is checked after trimming. Start and end are then compared
        // against the trimmed string.
        if (s.isEmpty() || s.length > 8) return null
        val runs = findEmojiRuns(s)
        if (runs.size != 1) return null
        val (start, end, code) = runs[0]
        if (start != 0 || end != s.length) return null
        if (isKnownMissing(code)) return null
        return code
    }

    fun cachedBytes(code: String): ByteArray? {
        if (missing.contains(code)) return null
        byteCache.get(code)?.let { return it }
        val d = dir() ?: return null
        val f = File(d, "$code.webp")
        // Zero-length files are treated as absent.
        if (!f.exists() || f.length() <= 0) return null
        val data = runCatching { f.readBytes() }.getOrNull() ?: return null
        byteCache.put(code, data)
        return data
    }

    /**
     * Build a fresh [Drawable] each call by reusing [Drawable.ConstantState]
     * so multiple bind sites don't re-decode the WEBP. On API < 28 falls
     * back to a single-frame BitmapDrawable (static WEBP only).
     */
    fun drawableOf(code: String): Drawable? {
        val data = cachedBytes(code) ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // newDrawable gives each bind its own Drawable that shares the decoded state.
            stateCache.get(code)?.let { return runCatching { it.newDrawable() }.getOrNull() }
            val d = runCatching {
                val src = ImageDecoder.createSource(ByteBuffer.wrap(data))
                ImageDecoder.decodeDrawable(src)
            }.getOrNull() ?: return firstFrameDrawable(code, data)
            if (d is AnimatedImageDrawable) {
                // Without this, playback follows the loop count stored in the file.
                d.repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
            }
            d.constantState?.let { stateCache.put(code, it) }
            return d
        }
        return firstFrameDrawable(code, data)
    }

    private fun firstFrameDrawable(code: String, data: ByteArray): Drawable? {
        val cached = firstFrameCache.get(code)
        if (cached != null) {
            // Resources are null if init was never called.
            return BitmapDrawable(appContext?.resources, cached)
        }
        val bmp = runCatching {
            BitmapFactory.decodeByteArray(data, 0, data.size)
        }.getOrNull() ?: return null
        firstFrameCache.put(code, bmp)
        return BitmapDrawable(appContext?.resources, bmp)
    }

    /** Downloads a WEBP from [BASE_URL], caches it to disk + memory, then calls
     * [onReady] on the main thread. Concurrent calls for one code are deduped. */
    fun prefetch(code: String, onReady: (() -> Unit)? = null) {
        if (code.isEmpty() || missing.contains(code)) { if (onReady != null) main.post { onReady() }; return }
        if (cachedBytes(code) != null) {
            if (onReady != null) main.post { onReady() }
            return
        }
        val d = dir() ?: run { if (onReady != null) main.post { onReady() }; return }
        // add returns false when a fetch for this code is already queued, so this call queues
        // nothing further and its onReady waits for that fetch.
        synchronized(inflight) {
            if (!inflight.add(code)) { if (onReady != null) waiting.getOrPut(code) { mutableListOf() }.add(onReady); return }
        }
        executor.execute {
            try {
                val conn = URL(BASE_URL + code + ".webp").openConnection() as HttpURLConnection
                conn.connectTimeout = 8000
                conn.readTimeout = 15000
                conn.requestMethod = "GET"
                // Statuses other than 200, 403 and 404 are neither cached nor marked missing, so
                // they stay retryable.
                when (conn.responseCode) {
                    200 -> {
                        val data = conn.inputStream.use { it.readBytes() }
                        // Empty or oversized bodies are dropped without being marked missing, so a
                        // later call fetches them again.
                        if (data.isNotEmpty() && data.size <= MAX_FILE_BYTES) {
                            // The disk write happens before the memory put. If the write throws,
                            // the catch skips caching entirely.
                            File(d, "$code.webp").writeBytes(data)
                            byteCache.put(code, data)
                        }
                    }
                    403, 404 -> missing.add(code)
                }
                conn.disconnect()
            } catch (_: Exception) {
                // Network/IO error — not marked missing, so a later call can retry.
            } finally {
                synchronized(inflight) { inflight.remove(code); waiting.remove(code) }?.forEach { r -> main.post { r() } }
            }
            // Runs after the finally block on success, 403/404, other statuses and exceptions
            // alike, so prefetchAll's counter still reaches zero when downloads fail.
            if (onReady != null) main.post { onReady() }
        }
    }

    /** Bulk prefetch — calls [onReady] once every code in [codes] is cached
     * or known to be missing. */
    fun prefetchAll(codes: Collection<String>, onReady: (() -> Unit)? = null) {
        val todo = codes
            .filter { it.isNotEmpty() && !missing.contains(it) }
            .distinct()
        if (todo.isEmpty()) {
            // Invoked synchronously on the caller's thread here, unlike prefetch, which posts to
            // the main thread.
            onReady?.invoke()
            return
        }
        val counter = java.util.concurrent.atomic.AtomicInteger(todo.size)
        val flag = AtomicBoolean(false)
        fun dec() {
            // The flag makes sure onReady runs at most once. It fires on whichever thread makes
            // the last decrement, which is the caller's thread when every code is already cached.
            if (counter.decrementAndGet() <= 0 && flag.compareAndSet(false, true)) {
                onReady?.invoke()
            }
        }
        for (code in todo) {
            if (cachedBytes(code) != null) dec() else prefetch(code) { dec() }
        }
    }

    // ── Unicode helpers ──
    private fun isEmojiBase(cp: Int): Boolean = when {
        cp < 0xA9 -> false
        cp in 0x1F000..0x1F9FF -> true
        cp == 0xA9 || cp == 0xAE -> true
        cp in 0x203C..0x2049 -> true
        cp == 0x2122 || cp == 0x2139 -> true
        cp in 0x2194..0x21AA -> true
        cp in 0x231A..0x23FF -> true
        cp in 0x24C2..0x25FE -> true
        cp in 0x2600..0x27BF -> true
        cp in 0x2934..0x2935 -> true
        cp in 0x2B05..0x2B55 -> true
        cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299 -> true
        else -> false
    }

    private fun isRegionalIndicator(cp: Int): Boolean = cp in 0x1F1E6..0x1F1FF
    private fun isSkinTone(cp: Int): Boolean = cp in 0x1F3FB..0x1F3FF
}
