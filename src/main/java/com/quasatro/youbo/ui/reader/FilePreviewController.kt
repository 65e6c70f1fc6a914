/*
 * Drives the document preview bottom sheet for one FilePreviewSource. The constructor fills the
 * header and wires the buttons. start fetches the file on the IO dispatcher, then pages it through
 * a ViewPager2: a PdfRenderer-backed adapter for PDFs, or a text adapter built from the Office
 * Open XML parts. start and release both cancel the running job, detach the adapter and close the
 * renderer, so at most one load and one renderer exist at a time. file stays set after a fetch so
 * the open and share buttons can pass it on.
 */
package com.quasatro.youbo.ui.reader

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.format.Formatter
import android.util.Xml
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.R
import com.quasatro.youbo.databinding.SheetPdfPreviewBinding
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.net.URL
import java.util.zip.ZipFile

/**
 * 文档预览弹层的 UI：取得文件（本地优先，否则下载到缓存），PDF 逐页渲染，
 * Word / Excel / PPT（Office Open XML）显示其中的文字；读不了时显示错误与重试、用其他应用打开。
 */
internal class FilePreviewController(
    private val activity: AppCompatActivity,
    private val dialog: BottomSheetDialog,
    root: View,
    private val source: FilePreviewSource
) {
    private val b = SheetPdfPreviewBinding.bind(root)
    /**
     * Chosen once from the file name; it decides the header, the icon and how pages are read.
     */
    private val kind = previewKindOf(source.fileName)
    private var job: Job? = null
    /**
     * Kept so start and release can close it; the PDF adapter reads from it while attached.
     */
    private var renderer: PdfRenderer? = null
    /**
     * Last fetched file. It is null until a fetch succeeds, and openWith stops with a toast while
     * it is null.
     */
    private var file: File? = null

    init {
        b.tvPdfName.text = source.fileName
        // substringBefore('_') keeps the kind's first word, so WORD and WORD_LEGACY both show
        // "WORD", followed by the size formatted for the device.
        b.tvPdfMeta.text = "${kind.name.substringBefore('_')} · ${Formatter.formatFileSize(activity, source.sizeBytes)}"
        b.ivPdfIcon.setImageResource(iconOf(kind))
        b.btnPdfClose.setOnClickListener { dialog.dismiss() }
        b.btnPdfRetry.setOnClickListener { start() }
        b.btnPdfExternal.setOnClickListener { openWith(Intent.ACTION_VIEW) }
        b.btnPdfShare.setOnClickListener { openWith(Intent.ACTION_SEND) }
        // Prev and next rely on showPage disabling them at the first and last page.
        b.btnPdfPrev.setOnClickListener { b.vpPdf.currentItem = b.vpPdf.currentItem - 1 }
        b.btnPdfNext.setOnClickListener { b.vpPdf.currentItem = b.vpPdf.currentItem + 1 }
        b.vpPdf.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = showPage(position)
        })
    }

    /** 取得文件并读出各页；失败时显示错误 */
    fun start() {
        // The adapter is detached before the renderer is closed, so no page is opened on a closed
        // renderer.
        job?.cancel()
        b.vpPdf.adapter = null
        renderer?.close()
        renderer = null
        show(loading = true, error = null)
        job = activity.lifecycleScope.launch {
            try {
                val f = withContext(Dispatchers.IO) { fetch() }
                file = f
                val pages: PageAdapter = if (kind == FilePreviewKind.PDF) {
                    val pfd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY)
                    val r = try {
                        PdfRenderer(pfd)
                    } catch (e: Exception) {
                        // If PdfRenderer rejects the file, the descriptor is closed here because
                        // nothing else holds it.
                        pfd.close()
                        throw e
                    }
                    renderer = r
                    PdfPageAdapter(r)
                } else {
                    TextPageAdapter(withContext(Dispatchers.IO) { officeText(f) })
                }
                // A document with no pages becomes an error, so the pager never shows zero pages.
                if (pages.itemCount == 0) throw IllegalStateException("文件没有可显示的内容")
                b.vpPdf.adapter = pages
                show(loading = false, error = null)
                showPage(0)
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Cancellation is rethrown so a cancelled load ends quietly instead of showing the
                // error panel.
                throw e
            } catch (e: Exception) {
                // Every other failure, from download to parsing, shows the error panel with the
                // exception's message or its class name.
                show(loading = false, error = "无法预览该文件（${e.message ?: e.javaClass.simpleName}），可用其他应用打开")
            }
        }
    }

    /** 弹层关闭时：停止加载并关闭渲染器 */
    fun release() {
        job?.cancel()
        b.vpPdf.adapter = null
        renderer?.close()
        renderer = null
    }

    private fun fetch(): File {
        // A local path is used only if it names an existing regular file; otherwise the remote URL
        // is needed.
        source.localPath?.let { File(it) }?.takeIf { it.isFile }?.let { return it }
        val url = source.remoteUrl?.takeIf { it.isNotBlank() } ?: throw IllegalStateException("文件不存在")
        val dir = File(activity.cacheDir, "file_preview").apply { mkdirs() }
        // The cache file is named after the last path segment of fileName, so two sources with the
        // same name share one cached file.
        val target = File(dir, source.fileName.substringAfterLast('/'))
        // A cached file is reused only when its length equals sizeBytes; otherwise it is
        // downloaded again over the old one.
        if (target.isFile && target.length() == source.sizeBytes) return target
        // Any stream error propagates to the catch in start and ends in the error panel.
        URL(url).openStream().use { input -> target.outputStream().use { input.copyTo(it) } }
        return target
    }

    /** Office Open XML 的文字：Word 一页，Excel 的共享字符串一页，PPT 每张幻灯片一页 */
    private fun officeText(f: File): List<String> = ZipFile(f).use { zip ->
        val entries = when (kind) {
            FilePreviewKind.WORD -> listOf("word/document.xml")
            FilePreviewKind.EXCEL -> listOf("xl/sharedStrings.xml")
            FilePreviewKind.PPT -> zip.entries().asSequence().map { it.name }
                .filter { it.matches(Regex("ppt/slides/slide\\d+\\.xml")) }
                .sortedBy { it.filter(Char::isDigit).toInt() }.toList()
            else -> throw IllegalStateException("暂不支持旧版格式")
        }
        entries.mapNotNull { name ->
            val entry = zip.getEntry(name) ?: return@mapNotNull null
            val parser = Xml.newPullParser().apply { setInput(zip.getInputStream(entry), "UTF-8") }
            val text = StringBuilder()
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // The namespace prefix is dropped, so both "w:t" and "a:t" match "t". Text events
                // have no name and give null.
                val tag = parser.name?.substringAfter(':')
                // nextText reads up to the closing tag, leaving the parser on the END_TAG of "t",
                // which the next check ignores.
                if (parser.eventType == XmlPullParser.START_TAG && tag == "t") text.append(parser.nextText())
                // Each paragraph end (p) or shared-string end (si) adds a line break, so every
                // paragraph or cell string gets its own line.
                if (parser.eventType == XmlPullParser.END_TAG && (tag == "p" || tag == "si")) text.append('\n')
            }
            text.toString().trim()
        }
    }

    private fun show(loading: Boolean, error: String?) {
        b.llPdfLoading.visibility = if (loading) View.VISIBLE else View.GONE
        b.llPdfError.visibility = if (error != null) View.VISIBLE else View.GONE
        b.tvPdfError.text = error.orEmpty()
        // INVISIBLE rather than GONE keeps the pager's place in the layout while loading or
        // showing an error.
        b.vpPdf.visibility = if (loading || error != null) View.INVISIBLE else View.VISIBLE
        b.llPdfPageBar.visibility = if (loading || error != null) View.GONE else View.VISIBLE
    }

    private fun showPage(position: Int) {
        val count = b.vpPdf.adapter?.itemCount ?: 0
        // Positions start at zero: with 5 pages, position 0 shows "1 / 5", disables prev and
        // enables next.
        b.tvPdfPage.text = "${position + 1} / $count"
        b.btnPdfPrev.isEnabled = position > 0
        b.btnPdfNext.isEnabled = position < count - 1
    }

    /** 交给其他应用打开或分享（文件尚未取得时先提示） */
    private fun openWith(action: String) {
        val f = file ?: return ToastUtils.showToast(activity, "文件尚未加载完成")
        val uri = try {
            // The authority must match the FileProvider declared for the package; if getUriForFile
            // throws, a plain file URI is used instead.
            FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", f)
        } catch (_: Exception) {
            Uri.fromFile(f)
        }
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(f.extension.lowercase()) ?: "*/*"
        val intent = Intent(action).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // ACTION_SEND carries the file as EXTRA_STREAM; ACTION_VIEW puts it in the intent's data.
        if (action == Intent.ACTION_SEND) intent.setType(mime).putExtra(Intent.EXTRA_STREAM, uri) else intent.setDataAndType(uri, mime)
        try {
            activity.startActivity(Intent.createChooser(intent, if (action == Intent.ACTION_SEND) "分享文件" else "选择应用打开"))
        } catch (e: Exception) {
            ToastUtils.showToast(activity, "无法打开文件：${e.message}")
        }
    }

    /**
     * The when has no else branch, so each new FilePreviewKind needs an icon here before this
     * compiles.
     */
    private fun iconOf(kind: FilePreviewKind): Int = when (kind) {
        FilePreviewKind.PDF -> R.drawable.fileicon_pdf
        FilePreviewKind.WORD -> R.drawable.fileicon_docx
        FilePreviewKind.WORD_LEGACY -> R.drawable.fileicon_doc
        FilePreviewKind.EXCEL -> R.drawable.fileicon_xlsx
        FilePreviewKind.PPT -> R.drawable.fileicon_pptx
        FilePreviewKind.PPT_LEGACY -> R.drawable.fileicon_ppt
    }

    /**
     * A common type so start can handle PDF pages and text pages alike.
     */
    private abstract class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()

    private class PdfPageAdapter(private val renderer: PdfRenderer) : PageAdapter() {
        override fun getItemCount() = renderer.pageCount
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // PdfRenderer allows only one open page at a time, so each page is closed right after
            // rendering.
            val page = renderer.openPage(position)
            val width = holder.itemView.resources.displayMetrics.widthPixels
            // The bitmap is screen-wide and keeps the page's aspect ratio. A 612×792 page on a
            // 1080-pixel-wide screen gives 1080×1397 (855360 / 612, truncated). coerceAtLeast(1)
            // avoids division by zero.
            val bitmap = Bitmap.createBitmap(width, width * page.height / page.width.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            // Filled white first, so pages without a background of their own show white rather
            // than transparent.
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            page.close()
            (holder.itemView as ImageView).setImageBitmap(bitmap)
        }
    }

    private class TextPageAdapter(private val pages: List<String>) : PageAdapter() {
        override fun getItemCount() = pages.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            ScrollView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                addView(TextView(parent.context).apply { setPadding(40, 32, 40, 32); setTextColor(Color.parseColor("#222222")) })
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            ((holder.itemView as ScrollView).getChildAt(0) as TextView).text = pages[position]
        }
    }
}
