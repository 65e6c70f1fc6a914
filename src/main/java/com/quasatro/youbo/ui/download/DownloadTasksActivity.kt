/*
 * Lists download tasks with a file-name search, and opens a task's folder when its row is tapped.
 * Task snapshots come from DownloadTaskStore.refreshAll on the IO dispatcher: once in onCreate,
 * then every 1.2 seconds between onResume and onPause. Each snapshot replaces allTasks on the main
 * thread, and applyFilterAndRender narrows it by the search text and hands the result to the
 * adapter. A tap turns the task's destination into a folder under the public Downloads directory,
 * then tries, in order, the document-tree picker, a folder VIEW chooser and the system downloads
 * list. Rows turn DownloadManager status and reason codes into labels, percentages and sizes.
 */
package com.quasatro.youbo.ui.download

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quasatro.youbo.R
import com.quasatro.youbo.utils.DownloadTaskStore
import com.quasatro.youbo.utils.ToastUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadTasksActivity : AppCompatActivity() {

    private lateinit var btnBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var etSearch: EditText
    private lateinit var emptyView: LinearLayout
    
    /**
     * Latest full snapshot from the store. Both lists are only touched on the main thread, so the
     * UI is never updated mid-change.
     */
    private val allTasks = mutableListOf<DownloadTaskStore.Task>()
    /**
     * Subset of allTasks matching the search box. The adapter copies it, so clearing it later does
     * not change rows already shown.
     */
    private val filteredTasks = mutableListOf<DownloadTaskStore.Task>()
    private lateinit var adapter: DownloadTaskAdapter
    /**
     * Non-null only while the polling loop started in onResume is running.
     */
    private var pollingJob: kotlinx.coroutines.Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 复用收藏消息页面布局，但替换为下载任务实现
        setContentView(R.layout.activity_favorite_message)

        // 绑定视图
        btnBack = findViewById(R.id.btnBack)
        tvTitle = findViewById(R.id.tvTitle)
        recyclerView = findViewById(R.id.recyclerView)
        etSearch = findViewById(R.id.etSearch)
        emptyView = findViewById(R.id.emptyView)

        // 设置标题
        tvTitle.text = "下载任务"
        btnBack.setOnClickListener { finish() }

        // 隐藏与下载模块无关的控件
        findViewById<View?>(R.id.btnMultiSelect)?.visibility = View.GONE
        // The nullable lookup and safe call let the shared layout omit any of these ids without
        // crashing.
        findViewById<View?>(R.id.filterTags)?.visibility = View.GONE
        findViewById<View?>(R.id.batchOperationContainer)?.visibility = View.GONE
        findViewById<View?>(R.id.loadMoreProgress)?.visibility = View.GONE

        // 搜索框提示
        etSearch.hint = "搜索文件名"

        // 修改空视图文案
        // emptyView 的第1个子视图为提示文字
        val tvEmpty = try {
            // If the first child is missing or is not a TextView, the cast throws and is caught,
            // so the empty text just keeps its layout value.
            emptyView.getChildAt(0) as TextView
        } catch (_: Exception) { null }
        tvEmpty?.text = "暂无下载任务"

        // 列表初始化
        recyclerView.layoutManager = LinearLayoutManager(this)
        // A row tap goes straight to folder opening, and no file check is made first.
        adapter = DownloadTaskAdapter { task ->
            handleItemClick(task)
        }
        recyclerView.adapter = adapter

        // 搜索监听
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit, so results refilter as the user types.
            override fun afterTextChanged(s: Editable?) { applyFilterAndRender() }
        })

        // 首次加载
        refreshOnce()
    }

    override fun onResume() {
        super.onResume()
        startPolling()
    }

    override fun onPause() {
        stopPolling()
        super.onPause()
    }

    private fun refreshOnce() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs off the main thread. Only the list swap and rendering are moved back to Main.
            val tasks = DownloadTaskStore.refreshAll(this@DownloadTasksActivity)
            withContext(Dispatchers.Main) {
                allTasks.clear()
                allTasks.addAll(tasks)
                applyFilterAndRender()
            }
        }
    }

    private fun startPolling() {
        // Cancelling any existing job first keeps repeated onResume calls from stacking two loops.
        stopPolling()
        pollingJob = lifecycleScope.launch(Dispatchers.IO) {
            while (isActive) {
                try {
                    // A failed refresh is swallowed so the loop keeps trying on the next tick. The
                    // list then keeps its last snapshot.
                    val tasks = DownloadTaskStore.refreshAll(this@DownloadTasksActivity)
                    withContext(Dispatchers.Main) {
                        allTasks.clear()
                        allTasks.addAll(tasks)
                        applyFilterAndRender()
                    }
                } catch (_: Exception) {}
                // Polling interval in milliseconds. isActive is checked once per pass, after this
                // pause.
                kotlinx.coroutines.delay(1200)
            }
        }
    }

    private fun stopPolling() {
        try {
            pollingJob?.cancel()
        } catch (_: Exception) {}
        pollingJob = null
    }

    private fun applyFilterAndRender() {
        // The query is trimmed and matched case-insensitively as a substring, so "  MP4 " matches
        // "clip.mp4". A blank query shows every task.
        val q = etSearch.text?.toString()?.trim().orEmpty()
        val filtered = if (q.isBlank()) {
            allTasks.toList()
        } else {
            allTasks.filter { it.fileName.contains(q, ignoreCase = true) }
        }
        filteredTasks.clear()
        filteredTasks.addAll(filtered)
        adapter.submitList(filteredTasks)
        // The empty view also appears when tasks exist but none match the query.
        emptyView.visibility = if (filteredTasks.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun handleItemClick(task: DownloadTaskStore.Task) {
        // 直接尝试定位目录，不做文件存在性校验
        openTaskFolder(task)
    }

    private fun openTaskFolder(task: DownloadTaskStore.Task) {
        val base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Drops the file name to get its folder. "有播/videos/a.mp4" gives "有播/videos". Without a
        // destinationSubPath, the default "有播/" + fileName gives "有播". A path with no slash falls
        // back to "有播".
        val relative = (task.destinationSubPath ?: ("有播/" + task.fileName)).substringBeforeLast('/', "有播")
        val folder = File(base, relative)
        val opened = openFolderInFileManager(folder)
        if (!opened) {
            ToastUtils.showToast(this, "无法打开文件目录")
        }
    }

    private fun openFolderInFileManager(folder: File): Boolean {
        val downloadsRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val isUnderDownloads = try {
            val canonicalFolder = folder.canonicalPath
            val canonicalBase = downloadsRoot.canonicalPath
            // Compares canonical paths so ".." or symlinks can't escape. The separator check stops
            // a sibling such as ".../Download2" from matching ".../Download".
            canonicalFolder == canonicalBase || canonicalFolder.startsWith(canonicalBase + File.separator)
        } catch (_: Exception) { false }

        // Android 8+ 通过 SAF 打开 Download 目录并定位到子目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isUnderDownloads) {
            try {
                val canonicalFolder = folder.canonicalPath
                val canonicalBase = downloadsRoot.canonicalPath
                // Folder ".../Download/有播/videos" gives relPath "有播/videos" and docId
                // "primary:Download/有播/videos". The Downloads root itself gives
                // "primary:Download".
                val relPath = canonicalFolder.removePrefix(canonicalBase).trimStart(File.separatorChar)
                val docId = if (relPath.isBlank()) "primary:Download" else "primary:Download/" + relPath
                // Uri.encode also escapes the colon and slashes, so the whole document id becomes
                // a single path segment of the tree URI.
                val treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/" + Uri.encode(docId))
                val it = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                // EXTRA_INITIAL_URI only asks the picker where to start. The picker opens and
                // returns true even if the user then picks nothing.
                it.putExtra(DocumentsContract.EXTRA_INITIAL_URI, treeUri)
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                it.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
                startActivity(it)
                return true
            } catch (_: Exception) { /* ignore and fallback */ }
        }

        // 兜底：尝试用文件管理器打开目录，失败则跳系统下载列表
        val uri = try {
            // getUriForFile throws when the folder is outside the provider's configured paths. In
            // that case a plain file URI is used instead.
            FileProvider.getUriForFile(this, packageName + ".fileprovider", folder)
        } catch (_: Exception) {
            Uri.fromFile(folder)
        }
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // Not a registered MIME type, so only file managers that declare it will resolve this
            // intent.
            setDataAndType(uri, "resource/folder")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return try {
            // Throwing here sends the "no handler" case into the same fallback as a failed
            // startActivity.
            if (intent.resolveActivity(packageManager) == null) throw ActivityNotFoundException()
            startActivity(Intent.createChooser(intent, "选择文件管理器"))
            true
        } catch (_: Exception) {
            // Last resort is the system downloads list. false is returned only when this also
            // fails, which makes the caller show a toast.
            try { startActivity(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)); true } catch (_: Exception) { false }
        }
    }

    private fun resolveMimeType(uri: Uri, task: DownloadTaskStore.Task): String {
        task.mimeType?.takeIf { it.isNotBlank() }?.let { return it }
        (try { contentResolver.getType(uri) } catch (_: Exception) { null })?.takeIf { it.isNotBlank() }?.let { return it }
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())?.lowercase(Locale.getDefault())
        if (!extension.isNullOrBlank()) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)?.let { return it }
        }
        return "*/*"
    }

    private class DownloadTaskAdapter(
        private val onItemClick: (DownloadTaskStore.Task) -> Unit
    ) : RecyclerView.Adapter<DownloadTaskAdapter.VH>() {
        private val items = mutableListOf<DownloadTaskStore.Task>()
        /**
         * Created once per adapter and reused for every row.
         */
        private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

        fun submitList(list: List<DownloadTaskStore.Task>) {
            // Copies the list and redraws every row, which happens on each poll even if nothing
            // changed.
            items.clear(); items.addAll(list); notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_download_task, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.bind(item, timeFormat)
            // The listener captures the task bound at this moment, and is replaced when the holder
            // is rebound to another position.
            holder.itemView.setOnClickListener { onItemClick.invoke(item) }
        }

        override fun getItemCount(): Int = items.size

        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
            private val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
            private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
            private val tvProgress: TextView = itemView.findViewById(R.id.tvProgress)
            private val tvTime: TextView = itemView.findViewById(R.id.tvTime)

            fun bind(task: DownloadTaskStore.Task, format: SimpleDateFormat) {
                tvFileName.text = task.fileName
                tvStatus.text = formatStatus(task)

                val total = task.totalBytes
                val downloaded = task.bytesSoFar
                val showProgress = task.status == DownloadManager.STATUS_RUNNING ||
                        task.status == DownloadManager.STATUS_PAUSED ||
                        task.status == DownloadManager.STATUS_PENDING
                // Only unfinished downloads with a known positive size get a percentage. For
                // example, 512 of 2048 bytes gives 25%, and coerceIn keeps it at 100 if bytesSoFar
                // exceeds total.
                if (showProgress && total > 0) {
                    val percent = ((downloaded * 100.0 / total).toInt()).coerceIn(0, 100)
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = percent
                    tvProgress.text = "$percent%  ${formatBytes(downloaded)}/${formatBytes(total)}"
                } else if (showProgress) {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = 0
                    tvProgress.text = if (downloaded > 0) formatBytes(downloaded) else ""
                } else {
                    progressBar.visibility = View.GONE
                    progressBar.progress = 0
                    tvProgress.text = when (task.status) {
                        DownloadManager.STATUS_SUCCESSFUL -> "已完成"
                        // Failed tasks show the mapped reason instead of a progress line. Other
                        // finished or unknown statuses show nothing.
                        DownloadManager.STATUS_FAILED -> formatReason(task)
                        else -> ""
                    }
                }

                tvTime.text = try {
                    // Any formatting error leaves the time blank rather than breaking the row.
                    format.format(Date(task.createdAt))
                } catch (_: Exception) { "" }
            }

            private fun formatStatus(task: DownloadTaskStore.Task): String = when (task.status) {
                DownloadManager.STATUS_PENDING -> "等待中"
                DownloadManager.STATUS_RUNNING -> "下载中"
                DownloadManager.STATUS_PAUSED -> "已暂停"
                DownloadManager.STATUS_SUCCESSFUL -> "已完成"
                DownloadManager.STATUS_FAILED -> "失败"
                else -> "未知"
            }

            private fun formatReason(task: DownloadTaskStore.Task): String {
                // A null reason gets a generic failure label. Codes not listed below are shown as
                // the raw number.
                val reason = task.reason ?: return "下载失败"
                return when (reason) {
                    DownloadManager.ERROR_CANNOT_RESUME -> "无法续传"
                    DownloadManager.ERROR_DEVICE_NOT_FOUND -> "存储不可用"
                    DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "文件已存在"
                    DownloadManager.ERROR_FILE_ERROR -> "文件错误"
                    DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "服务异常"
                    DownloadManager.ERROR_HTTP_DATA_ERROR -> "网络数据错误"
                    DownloadManager.ERROR_INSUFFICIENT_SPACE -> "存储空间不足"
                    DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "重定向过多"
                    DownloadManager.ERROR_UNKNOWN -> "未知错误"
                    DownloadManager.PAUSED_QUEUED_FOR_WIFI -> "等待 Wi-Fi"
                    DownloadManager.PAUSED_WAITING_FOR_NETWORK -> "等待网络"
                    DownloadManager.PAUSED_WAITING_TO_RETRY -> "等待重试"
                    DownloadManager.PAUSED_UNKNOWN -> "已暂停"
                    else -> "错误码: $reason"
                }
            }

            private fun formatBytes(bytes: Long): String {
                // Uses steps of 1024 with one decimal and the default locale's separator. 1536
                // gives "1.5KB" and 5,242,880 gives "5.0MB". Anything of 1024 MB or more is shown
                // in GB.
                if (bytes < 1024) return "${bytes}B"
                val k = bytes / 1024.0
                if (k < 1024) return String.format(Locale.getDefault(), "%.1fKB", k)
                val m = k / 1024.0
                if (m < 1024) return String.format(Locale.getDefault(), "%.1fMB", m)
                val g = m / 1024.0
                return String.format(Locale.getDefault(), "%.1fGB", g)
            }
        }
    }
}
