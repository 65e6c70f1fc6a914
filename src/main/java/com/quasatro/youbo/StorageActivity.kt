/*
 * Shows how much storage the app's media, OpenIM data and cache use next to the device's used and
 * free space, and lets the user clear media files. On creation the views are bound, sizes are
 * computed on an IO coroutine, and the result is rendered on the main thread. Clearing media
 * follows the same compute-then-render path after deleting folders. Every coroutine runs in one
 * MainScope that is cancelled in onDestroy, so a job still running when the screen closes has its
 * pending main-thread update skipped.
 */
package com.quasatro.youbo

import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.ui.view.StoragePieChartView
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.StorageUtils
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.VideoCacheManager
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StorageActivity : AppCompatActivity() {

    private val TAG = "StorageActivity"

    /**
     * MainScope pairs a SupervisorJob with the main dispatcher, so one failed launch does not
     * cancel the others; work that must stay off the UI thread switches to Dispatchers.IO
     * explicitly.
     */
    private val activityScope: CoroutineScope = MainScope()

    private lateinit var storageChart: StoragePieChartView
    private lateinit var tvAppUsedSize: TextView
    private lateinit var tvAppUsedPercent: TextView

    private lateinit var tvLegendAppUsed: TextView
    private lateinit var tvLegendPhoneUsed: TextView
    private lateinit var tvLegendAvailable: TextView

    private lateinit var tvMediaSize: TextView
    private lateinit var tvOpenIMSize: TextView

    private lateinit var btnClearMedia: TextView
    private lateinit var ivBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_storage)

        initView()
        loadData()
    }

    override fun onDestroy() {
        activityScope.cancel()
        super.onDestroy()
    }

    private fun initView() {
        storageChart = findViewById(R.id.storageChart)
        tvAppUsedSize = findViewById(R.id.tvAppUsedSize)
        tvAppUsedPercent = findViewById(R.id.tvAppUsedPercent)

        tvLegendAppUsed = findViewById(R.id.tvLegendAppUsed)
        tvLegendPhoneUsed = findViewById(R.id.tvLegendPhoneUsed)
        tvLegendAvailable = findViewById(R.id.tvLegendAvailable)

        tvMediaSize = findViewById(R.id.tvMediaSize)
        tvOpenIMSize = findViewById(R.id.tvOpenIMSize)

        btnClearMedia = findViewById(R.id.btnClearMedia)
        ivBack = findViewById(R.id.ivBack)

        ivBack.setOnClickListener { finish() }
        btnClearMedia.setOnClickListener { showClearMediaDialog() }
    }

    private fun loadData() {
        // Measuring folders and querying StatFs can be slow, so the sizes are computed on IO and
        // only the finished result is handed to the main thread for drawing.
        activityScope.launch(Dispatchers.IO) {
            val sizes = calculateSizes()
            withContext(Dispatchers.Main) {
                updateUI(sizes)
            }
        }
    }

    /**
     * Carries byte counts from the background computation to updateUI in one immutable value.
     */
    data class StorageSizes(
        val mediaSize: Long,
        val openIMSize: Long,
        val cacheSize: Long,
        val totalAppUsed: Long,
        val totalPhoneStorage: Long,
        val totalPhoneUsed: Long,
        val phoneAvailable: Long
    )

    /**
     * The app total is the sum of the three StorageUtils sizes. Device figures come from block
     * counts: with a blockSize of 4096, 1,000,000 total blocks and 250,000 available blocks, the
     * total is 4,096,000,000 bytes, 1,024,000,000 are available, and 3,072,000,000 count as used.
     */
    private fun calculateSizes(): StorageSizes {
        val mediaSize = StorageUtils.calculateMediaSize(this)
        val openIMSize = StorageUtils.calculateOpenIMSize(this)
        val cacheSize = StorageUtils.calculateCacheSize(this)

        val path = Environment.getExternalStorageDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        val availableBlocks = stat.availableBlocksLong
        val totalPhoneStorage = totalBlocks * blockSize
        val phoneAvailable = availableBlocks * blockSize
        val totalPhoneUsed = totalPhoneStorage - phoneAvailable

        return StorageSizes(
            mediaSize = mediaSize,
            openIMSize = openIMSize,
            cacheSize = cacheSize,
            totalAppUsed = mediaSize + openIMSize + cacheSize,
            totalPhoneStorage = totalPhoneStorage,
            totalPhoneUsed = totalPhoneUsed,
            phoneAvailable = phoneAvailable
        )
    }

    /**
     * Writes to views, so callers must be on the main thread; both callers switch to
     * Dispatchers.Main first.
     */
    fun updateUI(sizes: StorageSizes) {
        tvMediaSize.text = Formatter.formatFileSize(this, sizes.mediaSize)
        tvOpenIMSize.text = Formatter.formatFileSize(this, sizes.openIMSize)

        tvAppUsedSize.text = Formatter.formatFileSize(this, sizes.totalAppUsed)
        tvLegendAppUsed.text = "有播APP 已用空间\n" + Formatter.formatFileSize(this, sizes.totalAppUsed)
        tvLegendPhoneUsed.text = "手机已用空间\n" + Formatter.formatFileSize(this, sizes.totalPhoneUsed)
        tvLegendAvailable.text = "手机可用空间\n" + Formatter.formatFileSize(this, sizes.phoneAvailable)

        // The check avoids dividing by zero when StatFs reports no capacity. For example, 512 MB
        // used out of 65,536 MB gives 0.78125, which the %.1f format shows as 0.8, and %% prints a
        // literal percent sign.
        val appPercent = if (sizes.totalPhoneStorage > 0) {
            (sizes.totalAppUsed.toDouble() / sizes.totalPhoneStorage * 100)
        } else {
            0.0
        }
        tvAppUsedPercent.text = String.format(Locale.getDefault(), "有播APP 占手机存储 %.1f%%", appPercent)

        storageChart.setData(
            sizes.totalPhoneStorage,
            sizes.totalAppUsed,
            sizes.totalPhoneUsed
        )
    }

    private fun showClearMediaDialog() {
        AlertDialog.Builder(this)
            .setTitle("清理媒体与文件")
            .setMessage("确定要清理媒体与文件吗？\n这将删除聊天中的图片、视频、语音及下载的文件。")
            .setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
                // The dialog is closed before clearing starts, and the deletion itself runs in a
                // background coroutine.
                performClearMedia()
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun performClearMedia() {
        activityScope.launch(Dispatchers.IO) {
            // The image disk cache under filesDir is emptied only if the folder already exists.
            filesDir?.let { f ->
                val coil = File(f, "coil_disk_cache")
                if (coil.exists()) StorageUtils.deleteFolderContents(coil)
            }
            // All three public folders share one try block, so an exception in an earlier deletion
            // skips the later ones. The error is logged, and the video cache is still cleared and
            // the sizes are still refreshed.
            try {
                val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val imDir = File(picturesDir, "有播")
                StorageUtils.deleteFolderContents(imDir)

                val moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                val videoDir = File(moviesDir, "有播")
                StorageUtils.deleteFolderContents(videoDir)

                val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val downloadDir = File(downloadsDir, "有播")
                StorageUtils.deleteFolderContents(downloadDir)
            } catch (e: Exception) {
                FileLogger.e(TAG, "Clear public media failed: $e")
            }

            VideoCacheManager.getInstance(this@StorageActivity).clearAllCache()

            try {
                // This makes sure the image cache folder exists after clearing. mkdirs returns
                // false without throwing when the folder is already there.
                val coilDir = File(filesDir, "coil_disk_cache")
                coilDir.mkdirs()
            } catch (e: Exception) {
                FileLogger.e(TAG, "Recreate media dirs failed: $e")
            }

            // Sizes are recomputed after deletion so the chart and labels show the freed space
            // along with the toast.
            val sizes = calculateSizes()

            withContext(Dispatchers.Main) {
                ToastUtils.showToast(this@StorageActivity, "媒体与文件已清理")
                updateUI(sizes)
            }
        }
    }
}
