/*
 * Lets the user write a complaint or suggestion, attach up to three evidence images and send both
 * to the report API. Picking an image goes through a permission helper to the system gallery. Each
 * chosen image is compressed, added to evidenceImages, shown as a thumbnail and uploaded at once,
 * and the upload result is written back into its entry. evidenceImages is the shared state:
 * refreshEvidenceUI rebuilds the whole strip from it after every change, and submitComplaint reads
 * the URLs from it. Submitting is refused while any entry is still uploading.
 */
package com.quasatro.youbo

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import coil.load

import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.api.ReportApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.ReportSubmitReq
import com.quasatro.youbo.utils.CameraUtils
import com.quasatro.youbo.utils.MediaPickPermissionHelper
import com.quasatro.youbo.utils.PictureSelectorGalleryHelper
import com.quasatro.youbo.utils.ToastUtils
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

import java.io.File

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComplaintsActivity : AppCompatActivity() {

    /**
     * One attached image. url is set only after a successful upload. A failed upload leaves url
     * null with uploading false, so the image stays on screen but is left out of the submission.
     */
    private data class EvidenceImage(
        var localPath: String,
        var url: String? = null,
        var uploading: Boolean = true
    )

    /**
     * The limit of three is checked in three places: before opening the picker, when trimming the
     * picker result, and in addEvidenceImage.
     */
    private val evidenceImages = mutableListOf<EvidenceImage>()

    private lateinit var btnBack: ImageButton
    private lateinit var etDescription: EditText
    private lateinit var btnSubmit: MaterialButton
    private lateinit var progressBar: ProgressBar
    private lateinit var btnAddImage: MaterialButton
    private lateinit var tvImageCount: TextView
    private lateinit var evidenceContainer: LinearLayout
    private lateinit var tvMyReports: android.widget.TextView

    /**
     * setContentView must run before initViews, and initViews before setupListeners, because the
     * lateinit views are only bound in initViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaints)

        // 动态设置投诉页面的状态栏背景色和文字颜色
        window.statusBarColor = ContextCompat.getColor(this, R.color.pinned_status_bar_gray)
        window.navigationBarColor = ContextCompat.getColor(
            this, R.color.pinned_status_bar_gray
        )
        // 动态设置浅色模式下的状态栏字体颜色
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        initViews()
        setupListeners()
    }

    private fun initViews() {
        btnBack = findViewById(R.id.btnBack)
        etDescription = findViewById(R.id.etDescription)
        btnSubmit = findViewById(R.id.btnSubmit)
        progressBar = findViewById(R.id.progressBar)
        btnAddImage = findViewById(R.id.btnAddImage)
        tvImageCount = findViewById(R.id.tvImageCount)
        evidenceContainer = findViewById(R.id.evidenceContainer)
        tvMyReports = findViewById(R.id.tvMyReports)
        // Shows the initial "0/3" before any image is added.
        updateImageCount()
    }

    private fun setupListeners() {
        btnBack.setOnClickListener { finish() }
        btnSubmit.setOnClickListener { submitComplaint() }
        btnAddImage.setOnClickListener { checkAndOpenSystemGallery() }
        tvMyReports.setOnClickListener {
            // Any exception thrown while starting the activity is caught and reported as a toast
            // instead of crashing.
            try {
                val intent = Intent(this, MyReportsActivity::class.java)
                startActivity(intent)
            } catch (e: Exception) {
                com.quasatro.youbo.utils.ToastUtils.showToast(this, "无法打开我的举报记录")
            }
        }
    }

    /**
     * Checks run in a fixed order: empty text first, then pending uploads, and only then is the
     * request built.
     */
    private fun submitComplaint() {
        val content = etDescription.text?.toString()?.trim() ?: ""
        if (content.isEmpty()) {
            ToastUtils.showToast(this, "请输入投诉或建议内容")
            return
        }

        // 检查是否有正在上传的图片
        val uploadingImages = evidenceImages.any { it.uploading }
        if (uploadingImages) {
            ToastUtils.showToast(this, "图片正在上传，请稍后再提交")
            return
        }

        // 收集已上传的图片URL
        val imageUrls = evidenceImages
            .mapNotNull { it.url }
            .take(3)
            .takeIf { it.isNotEmpty() }

        // Stays disabled until one of the callbacks re-enables it, which prevents a second submit
        // while the first is in flight.
        btnSubmit.isEnabled = false
        progressBar.visibility = View.VISIBLE

        val reportApi = RetrofitClient.createService(ReportApi::class.java)
        val request = ReportSubmitReq(
            reportType = 4, // 举报类型：4=投诉建议
            description = content,
            imageUrls = imageUrls
        )

        // Retrofit delivers enqueue callbacks on the Android main thread, so the views can be
        // touched directly inside them.
        reportApi.submitReport(request).enqueue(object : Callback<BaseResponse<Map<String, Any>>> {
            override fun onResponse(
                call: Call<BaseResponse<Map<String, Any>>>,
                response: Response<BaseResponse<Map<String, Any>>>
            ) {
                progressBar.visibility = View.GONE
                btnSubmit.isEnabled = true

                // A missing body makes the code -1, which sends the response to the failure branch
                // even when the HTTP status is 2xx.
                val code = response.body()?.code ?: -1
                val message = response.body()?.msg ?: ""
                if (response.isSuccessful && code == 10000) {
                    ToastUtils.showToast(this@ComplaintsActivity, "提交成功，感谢您的反馈")
                    finish()
                } else {
                    ToastUtils.showToast(
                        this@ComplaintsActivity,
                        if (message.isNotEmpty()) message else "提交失败，请稍后重试"
                    )
                }
            }

            override fun onFailure(call: Call<BaseResponse<Map<String, Any>>>, t: Throwable) {
                progressBar.visibility = View.GONE
                btnSubmit.isEnabled = true
                ToastUtils.showToast(this@ComplaintsActivity, "网络异常：${t.message}")
            }
        })
    }

    // 证据图片选择：使用系统图库
    private fun checkAndOpenSystemGallery() {
        if (evidenceImages.size >= 3) {
            ToastUtils.showToast(this, "最多选择3张图片")
            return
        }

        // The fallback lambda requests the legacy read permission. Its outcome arrives in
        // onRequestPermissionsResult, which opens the gallery if the permission is granted.
        MediaPickPermissionHelper.showMediaPickPurposeIfNeeded(this, "report") {
            MediaPickPermissionHelper.openPickerWithLegacyPermissionFallback(
                this,
                { openSystemGalleryInternal() },
                {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(MediaPickPermissionHelper.legacyReadPermission),
                        REQUEST_GALLERY_PERMISSION
                    )
                }
            )
        }
    }

    private fun openSystemGalleryInternal() {
        PictureSelectorGalleryHelper.openSystemGallery(this, SelectMimeType.ofImage())
            .forSystemResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    if (result.isEmpty()) return

                    // Only the remaining slots are used, taken in result order. For example, with
                    // one image already attached and four picked, maxCount is 2, so result[0] and
                    // result[1] are handled and the rest are ignored.
                    val maxCount = 3 - evidenceImages.size
                    if (maxCount > 0) {
                        val selectedCount = minOf(maxCount, result.size)
                        for (i in 0 until selectedCount) {
                            handleSelectedImage(result[i])
                        }
                    }
                }

                override fun onCancel() {
                    // 用户取消选择，不需要处理
                }
            })
    }

    private fun handleSelectedImage(media: LocalMedia) {
        try {
            // Tries path, then realPath, then availablePath, and uses the first that is not null.
            val path = media.path ?: media.realPath ?: media.availablePath
            if (!path.isNullOrEmpty()) {
                // A content URI cannot be opened as a File path, so it is compressed through the
                // URI overload instead.
                val compressedPath = if (path.startsWith("content://")) {
                    val sourceUri = Uri.parse(path)
                    CameraUtils.compressImageFromUri(this, sourceUri, 1080)
                } else {
                    CameraUtils.compressImage(this, path, 1080)
                }
                // If compression returns null, the uncompressed original path is used.
                addEvidenceImage(compressedPath ?: path)
            } else {
                ToastUtils.showToast(this, "未获取到图片路径")
            }
        } catch (e: Exception) {
            ToastUtils.showToast(this, "处理图片失败: ${e.message}")
        }
    }

    private fun addEvidenceImage(filePath: String) {
        if (evidenceImages.size >= 3) {
            ToastUtils.showToast(this, "最多选择3张图片")
            return
        }
        evidenceImages.add(EvidenceImage(localPath = filePath, uploading = true))
        refreshEvidenceUI()
        // lastIndex is the entry just added. The upload keeps a reference to that entry object, so
        // later changes to the list do not redirect its result.
        uploadEvidenceImage(evidenceImages.lastIndex)
    }

    /**
     * Removes every thumbnail and recreates one per entry, in list order. Each thumbnail is 80dp
     * square with 8dp side margins.
     */
    internal fun refreshEvidenceUI() {
        evidenceContainer.removeAllViews()
        val thumbSize = dpToPx(80)
        val padding = dpToPx(8)
        evidenceImages.forEachIndexed { index, data ->
            val frame = FrameLayout(this).apply {
                layoutParams = LinearLayout.LayoutParams(thumbSize, thumbSize).apply {
                    setMargins(padding, 0, padding, 0)
                }
            }

            // 图片
            val iv = ImageView(this).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            val imageFile = File(data.localPath)
            iv.load(imageFile)
            frame.addView(iv)

            // 上传遮罩
            if (data.uploading) {
                // A spinner is overlaid only while the entry is uploading. It disappears on the
                // next rebuild after uploading is set to false.
                val pb = ProgressBar(this).apply {
                    layoutParams = FrameLayout.LayoutParams(dpToPx(32), dpToPx(32)).apply {
                        gravity = android.view.Gravity.CENTER
                    }
                }
                frame.addView(pb)
            }

            // 删除按钮
            val delBtn = ImageButton(this).apply {
                layoutParams = FrameLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply {
                    gravity = android.view.Gravity.TOP or android.view.Gravity.END
                }
                setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
                background = null
                // The captured index is correct only until the list changes, and removing an entry
                // triggers a full rebuild that assigns fresh indices to the remaining buttons.
                setOnClickListener {
                    evidenceImages.removeAt(index)
                    refreshEvidenceUI()
                }
            }
            frame.addView(delBtn)

            evidenceContainer.addView(frame)
        }
        updateImageCount()
    }

    private fun updateImageCount() {
        tvImageCount.text = "已选择 ${evidenceImages.size}/3"
    }

    /**
     * Returns silently if the index no longer exists. If the file is missing, the entry is dropped
     * instead of being uploaded.
     */
    private fun uploadEvidenceImage(index: Int) {
        val data = evidenceImages.getOrNull(index) ?: return
        val imageFile = File(data.localPath)
        if (!imageFile.exists()) {
            ToastUtils.showToast(this, "文件不存在")
            evidenceImages.removeAt(index)
            refreshEvidenceUI()
            return
        }

        // The MIME type comes only from the file extension. Any extension other than png, gif or
        // webp is sent as image/jpeg.
        val ext = imageFile.name.lowercase()
        val mime = when {
            ext.endsWith(".png") -> "image/png"
            ext.endsWith(".gif") -> "image/gif"
            ext.endsWith(".webp") -> "image/webp"
            else -> "image/jpeg"
        }

        val requestFile = imageFile.asRequestBody(mime.toMediaTypeOrNull())
        // The file is sent as a multipart part named "image", using the file's own name.
        val body = MultipartBody.Part.createFormData("image", imageFile.name, requestFile)

        // The coroutine is tied to the activity's lifecycle. The network call runs on the IO
        // dispatcher, and the code resumes on the main thread to update the entry and the views.
        lifecycleScope.launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    RetrofitClient.api.uploadImage(body)
                }
                val code = resp.body()?.code ?: -1
                val url = resp.body()?.data?.url
                // Success needs all three conditions: an HTTP 2xx status, the body code 10000 and
                // a URL that is not empty.
                if (resp.isSuccessful && code == 10000 && !url.isNullOrEmpty()) {
                    data.url = url
                    data.uploading = false
                    refreshEvidenceUI()
                } else {
                    // Clearing uploading even on failure keeps submitComplaint from being blocked
                    // forever. Because url stays null, the image is excluded from the request.
                    data.uploading = false
                    refreshEvidenceUI()
                    ToastUtils.showToast(this@ComplaintsActivity, "图片上传失败")
                }
            } catch (e: Exception) {
                data.uploading = false
                refreshEvidenceUI()
                ToastUtils.showToast(this@ComplaintsActivity, "上传异常: ${e.message}")
            }
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 80dp at a density of 2.75 gives 220px.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The gallery is opened only when the first grant result is PERMISSION_GRANTED. A denial
        // or an empty result does nothing.
        if (requestCode == REQUEST_GALLERY_PERMISSION &&
            grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            openSystemGalleryInternal()
        }
    }

    companion object {
        /**
         * Used only to match the permission request from checkAndOpenSystemGallery with its result
         * in onRequestPermissionsResult.
         */
        private const val REQUEST_GALLERY_PERMISSION = 2010
    }
}
