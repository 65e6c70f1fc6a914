/*
 * Robolectric tests drive the Me settings screens and the helpers behind them. They cover settings
 * rows that start other pages, the font-size choice being stored and shown again, display scaling
 * of registered views, storage sizes and cache clearing, the download task list, and saving a
 * drawn-on photo. Each test builds its activity with Robolectric, clicks real views, then reads
 * started intents, dialogs, shared preferences or files. Results of background work are awaited
 * with settle, which idles the main looper between short sleeps. The texts and row helpers find a
 * list row by a title shown anywhere in its view tree.
 */
package com.quasatro.youbo

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.ui.activity.PhotoEditActivity
import com.quasatro.youbo.ui.download.DownloadTasksActivity
import com.quasatro.youbo.utils.DisplaySettings
import com.quasatro.youbo.utils.DownloadTaskStore
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MeSettingsTest {
    /**
     * The application context shares preferences, files and system services with the activities
     * built in each test, so values written here are the ones those screens read.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Collects the text of every TextView under a view, depth-first in child order; subclasses
     * such as Button count as text, and any other leaf adds nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Searches only rows currently attached as children of the list and matches a title equal to
     * one whole text; first throws when no row matches, which fails the test.
     */
    private fun row(list: RecyclerView, title: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }

    /** Lets background work finish and its results reach the main thread. */
    private fun settle(until: () -> Boolean) {
        // Fifty rounds of 50 ms bound the wait to about 2.5 seconds; settle returns quietly when
        // time runs out, so callers assert the condition again afterwards.
        repeat(50) {
            // Idling runs callbacks posted to the main thread, which is where background results
            // land, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun settingsRowsOpenSecurityAndGeneralPages() {
        val activity = Robolectric.buildActivity(MeSettingsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.meSettingsList)
        row(list, "通用").performClick()
        // nextStartedActivity removes each intent as it reads it, so every click's intent is
        // checked before the next click starts another.
        assertEquals(MeGeneralActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        row(list, "安全与隐私").performClick()
        assertEquals(SecurityPrivacyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        row(list, "投诉与建议").performClick()
        assertEquals(ComplaintsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun securityCardOpensItsDetailPage() {
        val list = Robolectric.buildActivity(SecurityPrivacyActivity::class.java).setup().get()
        list.findViewById<View>(R.id.cardPrivacy).performClick()
        // The intent the card started is fed into a second SecurityPrivacyActivity; with it the
        // screen is expected to show the detail title and hide the list.
        val detail = Robolectric.buildActivity(SecurityPrivacyActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("隐私保护", detail.findViewById<TextView>(R.id.tvSecurityTitle).text.toString())
        assertEquals(View.GONE, detail.findViewById<View>(R.id.llSecurityList).visibility)
    }

    @Test
    fun fontSizeChosenInGeneralIsStoredAndShown() {
        val activity = Robolectric.buildActivity(MeGeneralActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.meGeneralList)
        row(list, "字体大小").performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Picks position 2, the third choice; the test then expects index 2 in preferences and the
        // label 大 on the row.
        dialog.listView.performItemClick(null, 2, 2)
        // Lets the click's handlers finish before the preference is read.
        shadowOf(Looper.getMainLooper()).idle()
        // A default of -1 separates a value never written from any stored index.
        assertEquals(2, context.getSharedPreferences("dk_display_settings", Context.MODE_PRIVATE).getInt("dk.display.fontScaleIndex", -1))
        // Measuring and laying out the list again lets it rebind its rows, so the font-size row
        // can show the new choice.
        activity.findViewById<RecyclerView>(R.id.meGeneralList).apply { measure(0, 0); layout(0, 0, 1080, 2000) }
        assertTrue("大" in texts(row(list, "字体大小")))
    }

    @Test
    fun displayScalingClampsIndexAndResizesRegisteredViews() {
        // The view needs layout params because the assertions read the scaled size back from their
        // width and height.
        val view = View(context).apply { layoutParams = ViewGroup.LayoutParams(1, 1) }
        // Registers the view with a base size of 24; later setFontScaleIndex calls are expected to
        // resize it.
        DisplaySettings.applyScaledSize(view, 24f)
        // Index 7 is out of range; the test expects it clamped to 2 and a width of round(24 × 1.12
        // × density), e.g. round(26.88) = 27 at density 1.
        DisplaySettings.setFontScaleIndex(context, 7)
        assertEquals(2, DisplaySettings.index(context))
        val density = context.resources.displayMetrics.density
        assertEquals(Math.round(24f * 1.12f * density), view.layoutParams.width)
        // Going below range gives the 0.9 factor instead: at density 1, round(21.6) = 22.
        DisplaySettings.setFontScaleIndex(context, -3)
        assertEquals(Math.round(24f * 0.9f * density), view.layoutParams.height)
        // Puts the stored index back to the default when the test ends.
        DisplaySettings.setFontScaleIndex(context, DisplaySettings.DEFAULT_FONT_SCALE_INDEX)
    }

    @Test
    fun storageShowsImDataAndClearingEmptiesImageCache() {
        // Writes 3000 bytes of IM data and a 5000-byte cached image, so the screen's IM figure
        // must come from the openim folder alone.
        File(context.filesDir, "openim").mkdirs()
        File(context.filesDir, "openim/msg.db").writeBytes(ByteArray(3000))
        File(context.filesDir, "coil_disk_cache").mkdirs()
        val cached = File(context.filesDir, "coil_disk_cache/a.img").apply { writeBytes(ByteArray(5000)) }
        val activity = Robolectric.buildActivity(StorageActivity::class.java).setup().get()
        val openIm = activity.findViewById<TextView>(R.id.tvOpenIMSize)
        // The sizes appear only after background work, so the label is polled until it is filled.
        settle { openIm.text.isNotEmpty() }
        assertEquals(android.text.format.Formatter.formatFileSize(activity, 3000), openIm.text.toString())
        activity.findViewById<View>(R.id.btnClearMedia).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Clearing also runs off the main thread, so the file's removal is polled for.
        settle { !cached.exists() }
        assertFalse(cached.exists())
    }

    @Test
    fun downloadListShowsRecordedTaskWithItsStatus() {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The id the download manager returns ties the stored task to the manager's record of that
        // download.
        val id = manager.enqueue(DownloadManager.Request(Uri.parse("http://127.0.0.1/files/report.pdf")))
        DownloadTaskStore.recordEnqueued(context, id, "http://127.0.0.1/files/report.pdf", "report.pdf", "有播/report.pdf", "application/pdf")
        val activity = Robolectric.buildActivity(DownloadTasksActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for both an item in the adapter and a laid-out child, since the rows are read from
        // attached views.
        settle { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        val shown = texts(list.getChildAt(0))
        assertTrue(shown.toString(), "report.pdf" in shown)
        // Any of the three statuses passes, since the status depends on what the download manager
        // reports at that moment.
        assertTrue(shown.toString(), shown.any { it in setOf("等待中", "下载中", "已完成") })
    }

    @Test
    fun photoDrawnOnIsSavedAndHandedBackToTheCamera() {
        // The camera hands a capture kept outside its own files over as a content uri.
        val shot = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fshot.jpg")
        // Desktop ImageIO encodes a real 64×48 JPEG on the test JVM, so the editor receives bytes
        // it can decode.
        val jpeg = java.io.ByteArrayOutputStream()
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg)
        // The shadow content resolver serves these bytes when the editor opens the content uri.
        shadowOf(context.contentResolver).registerInputStream(shot, jpeg.toByteArray().inputStream())
        val edit = Robolectric.buildActivity(PhotoEditActivity::class.java,
            Intent(context, PhotoEditActivity::class.java).putExtra(PhotoEditActivity.EXTRA_INPUT_PATH, shot.toString())).setup().get()
        edit.findViewById<View>(R.id.btnBrush).performClick()
        val canvas = edit.findViewById<ViewGroup>(R.id.photoEditorView)
        val t = SystemClock.uptimeMillis()
        // Down at (5,5), a move to (20,20) and up at (30,30) all share time t and draw one stroke
        // in brush mode.
        listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 20f, MotionEvent.ACTION_UP to 30f).forEach { (action, x) ->
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, x, 0))
        }
        edit.findViewById<View>(R.id.btnSave).performClick()
        // Saving finishes the activity once the file is written, so the test waits for that before
        // reading the result.
        settle { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val saved = File(shadowOf(edit).resultIntent.getStringExtra("output")!!)
        // The output path must name a non-empty file whose parent folder is named edit.
        assertTrue(saved.path, saved.length() > 0 && saved.parentFile!!.name == "edit")
    }
}
