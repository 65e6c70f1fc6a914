/*
 * Shows a list of MediaItem taken from the intent, one per page of a ViewPager2 filled by
 * MediaPagerAdapter. The pages call back into this activity through MediaPagerHost for taps, long
 * presses and neighbour preloading. items is the one list that the adapter, the indicator, saving
 * and deleting all read, so a delete removes the item from it first and then hands the adapter a
 * copy. Callers start the screen with start(), which packs the items, start index, delete
 * permission and session key as extras.
 */
package com.quasatro.youbo.ui.media

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.quasatro.youbo.R
import com.quasatro.youbo.ui.activity.MediaSaveHelper
import com.quasatro.youbo.utils.ToastUtils
import java.io.File

/**
 * Full-screen pictures and videos, swiped one page each (MediaPagerAdapter / MediaFragment). A tap
 * shows or hides the bars; with allowDelete a long press on a local capture deletes it.
 */
class MediaViewerActivity : AppCompatActivity(), MediaPagerHost {

    companion object {
        const val EXTRA_ITEMS = "extra_media_items"
        const val EXTRA_START_INDEX = "extra_start_index"
        const val EXTRA_ALLOW_DELETE = "extra_allow_delete"
        const val EXTRA_SESSION_KEY = "extra_session_key"

        fun start(
            context: Context,
            items: List<MediaItem>,
            startIndex: Int = 0,
            allowDelete: Boolean = false,
            sessionKey: String? = null,
        ) {
            val intent = Intent(context, MediaViewerActivity::class.java)
                .putParcelableArrayListExtra(EXTRA_ITEMS, ArrayList(items))
                .putExtra(EXTRA_START_INDEX, startIndex)
                .putExtra(EXTRA_ALLOW_DELETE, allowDelete)
                .putExtra(EXTRA_SESSION_KEY, sessionKey)
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, or Android throws.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var items: MutableList<MediaItem> = mutableListOf()
    private lateinit var pager: CustomViewPager2
    private lateinit var adapter: MediaPagerAdapter
    private lateinit var tvPageIndicator: TextView
    private var barsVisible = true

    /**
     * Returns the live list, so later deletes show up in what a caller holds.
     */
    fun getMediaItems(): List<MediaItem>? = items

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_viewer)
        @Suppress("DEPRECATION")
        items = intent.getParcelableArrayListExtra<MediaItem>(EXTRA_ITEMS)?.toMutableList() ?: mutableListOf()
        // Finishing and returning here, before the lateinit views are set, means none of the setup
        // below runs with an empty list.
        if (items.isEmpty()) {
            finish()
            return
        }
        // These editing controls may be absent from the layout, so each lookup is nullable and
        // only the views that are found get hidden.
        listOf(R.id.brushControls, R.id.btnBrush, R.id.btnCrop, R.id.btnMask, R.id.btnUndo, R.id.btnSend,
            R.id.noteBottomPanel, R.id.btnMute, R.id.drawingOverlay).forEach { findViewById<View?>(it)?.visibility = View.GONE }
        tvPageIndicator = findViewById(R.id.tvPageIndicator)
        pager = findViewById(R.id.viewPager)
        adapter = MediaPagerAdapter(this, items)
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = showIndicator(position)
        })
        // Clamps the start index to the list; for example, 5 with three items becomes 2, and -1
        // becomes 0.
        val start = intent.getIntExtra(EXTRA_START_INDEX, 0).coerceIn(0, items.size - 1)
        pager.setCurrentItem(start, false)
        showIndicator(start)
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnSaveLocal).setOnClickListener { saveCurrent() }
    }

    private fun showIndicator(position: Int) {
        // Shows the one-based position over the count, such as 2/5; the indicator is hidden when
        // there is a single item.
        tvPageIndicator.text = "${position + 1}/${items.size}"
        tvPageIndicator.visibility = if (items.size > 1) View.VISIBLE else View.GONE
    }

    private fun localFile(item: MediaItem): File? {
        val uri = Uri.parse(item.url)
        // A file: URI gives its path, a string with no scheme is taken as a path, and any other
        // scheme gives null; the path must also name an existing regular file.
        val path = if (uri.scheme == "file") uri.path else if (uri.scheme.isNullOrEmpty()) item.url else null
        return path?.let { File(it) }?.takeIf { it.isFile }
    }

    private fun saveCurrent() {
        val item = items.getOrNull(pager.currentItem) ?: return
        val file = localFile(item)
        // Videos and items without a local file are not saved; the user gets a toast instead.
        if (item.type == MediaType.VIDEO || file == null) {
            ToastUtils.showToast(this, "请等待加载完成后再保存")
            return
        }
        MediaSaveHelper.saveImage(this, file, object : MediaSaveHelper.SaveCallback {
            override fun onSaveSuccess(resultUri: String?, fileName: String?) = ToastUtils.showToast(this@MediaViewerActivity, "已保存到相册")
            override fun onSaveError(error: Exception) = ToastUtils.showToast(this@MediaViewerActivity, "保存失败")
        })
    }

    private fun toggleBars() {
        barsVisible = !barsVisible
        val v = if (barsVisible) View.VISIBLE else View.GONE
        findViewById<View?>(R.id.topToolbar)?.visibility = v
        findViewById<View?>(R.id.bottomToolbar)?.visibility = v
    }

    private fun confirmDelete() {
        // Deleting needs EXTRA_ALLOW_DELETE and a local file, so items with a remote scheme are
        // never deleted here.
        if (!intent.getBooleanExtra(EXTRA_ALLOW_DELETE, false)) return
        val index = pager.currentItem
        val file = items.getOrNull(index)?.let { localFile(it) } ?: return
        AlertDialog.Builder(this)
            .setMessage("删除这张照片？")
            .setPositiveButton("删除") { _, _ ->
                file.delete()
                // The index was taken before the dialog opened, so it names the page that was
                // long-pressed.
                items.removeAt(index)
                if (items.isEmpty()) finish() else {
                    // The adapter gets a copy of the list, and the indicator is redrawn for the
                    // page the pager now shows.
                    adapter.setItems(items.toList())
                    showIndicator(pager.currentItem)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    override fun onMediaPhotoSingleTap(mediaItem: MediaItem) = toggleBars()
    override fun onMediaPhotoLongPress() = confirmDelete()
    override fun onMediaVideoSingleTap() = toggleBars()
    override fun onMediaVideoLongPress() {}
    /**
     * Gives the current page index and the live list so pages can preload their neighbours.
     */
    override fun mediaAdjacentPreloadContext(): Pair<Int, List<MediaItem>>? = pager.currentItem to items
}
