/*
 * Lets the user report another user with a required text description and up to three evidence
 * images. Each picked image is compressed, added to an in-memory list, shown as a thumbnail and
 * uploaded at once in the background. When the upload finishes, it either stores the image's
 * remote URL or just clears the item's uploading flag. Submitting is blocked while any upload is
 * still running; it then sends the description, the target ID and the collected URLs in one
 * request, and closes the screen on success. The evidence list is the shared state: every add,
 * delete or upload result rebuilds the whole thumbnail row from it.
 */
package com.quasatro.youbo

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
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
import java.util.Locale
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

class ReportUserActivity : AppCompatActivity() {

    /**
     * One picked image. localPath is the compressed or original file used for the thumbnail, and
     * url is set only after a successful upload. uploading starts true and becomes false when the
     * upload ends either way, so a failed upload leaves url null with uploading false.
     */
    private data class EvidenceImage(
        var localPath: String,
        var url: String? = null,
        var uploading: Boolean = true
    )

    companion object {
        /**
         * Intent extra keys. A missing extra is read as an empty string in onCreate.
         */
        const val EXTRA_TARGET_USER_ID = "extra_target_user_id"
        const val EXTRA_TARGET_USER_NAME = "extra_target_user_name"

        /**
         * Matched in onRequestPermissionsResult to reopen the gallery after the legacy read
         * permission is granted.
         */
        private const val REQUEST_GALLERY_PERMISSION = 2005
    }

    private lateinit var btnBack: ImageButton
    private lateinit var tvTargetInfo: TextView
    private lateinit var etDescription: EditText
    private lateinit var btnSubmit: com.google.android.material.button.MaterialButton
    private lateinit var progressBar: ProgressBar

    private lateinit var btnAddImage: com.google.android.material.button.MaterialButton
    private lateinit var tvImageCount: TextView
    private lateinit var evidenceContainer: LinearLayout

    /**
     * Shared by picking, upload results, deletion and submission. The picking path checks a limit
     * of three entries in checkAndOpenSystemGallery, openSystemGalleryInternal and
     * addEvidenceImage.
     */
    private val evidenceImages = mutableListOf<EvidenceImage>()

    private var targetUserId: String = ""
    private var targetUserName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_user)

        btnBack = findViewById(R.id.btnBack)
        tvTargetInfo = findViewById(R.id.tvTargetInfo)
        etDescription = findViewById(R.id.etDescription)
        btnSubmit = findViewById(R.id.btnSubmit)
        progressBar = findViewById(R.id.progressBar)

        btnAddImage = findViewById(R.id.btnAddImage)
        tvImageCount = findViewById(R.id.tvImageCount)
        evidenceContainer = findViewById(R.id.evidenceContainer)

        btnBack.setOnClickListener { finish() }

        targetUserId = intent.getStringExtra(EXTRA_TARGET_USER_ID) ?: ""
        targetUserName = intent.getStringExtra(EXTRA_TARGET_USER_NAME) ?: ""

        // Falls back from name to ID to "-", so the label is never blank. For example, a blank
        // name with ID "42" shows 42.
        val displayName = targetUserName.ifBlank { targetUserId }
        tvTargetInfo.text = "举报对象：${displayName.ifBlank { "-" }}"

        btnSubmit.setOnClickListener { submitReport() }
        btnAddImage.setOnClickListener { checkAndOpenSystemGallery() }
        updateImageCount()
    }

    /**
     * The checks run in order: empty description, missing target ID, then a pending upload. Each
     * one shows a toast and returns without sending anything.
     */
    private fun submitReport() {
        val describe = etDescription.text?.toString()?.trim().orEmpty()
        if (describe.isEmpty()) {
            ToastUtils.showToast(this, "请输入举报或建议")
            return
        }
        if (targetUserId.isEmpty()) {
            ToastUtils.showToast(this, "用户ID缺失，无法提交举报")
            return
        }

        // An image still uploading has no URL yet, so submitting now would leave it out of the
        // report.
        if (evidenceImages.any { it.uploading }) {
            ToastUtils.showToast(this, "图片正在上传，请稍后再提交")
            return
        }

        // Images whose upload failed have a null url and are skipped. At most three URLs are kept,
        // and an empty list is sent as null instead.
        val urls = evidenceImages.mapNotNull { it.url }.take(3)
        val img = if (urls.isNotEmpty()) urls else null
        val body = ReportSubmitReq(
            reportType = 1,
            description = describe,
            imageUrls = img,
            targetUserId = targetUserId
        )

        // Stays disabled until one of the callbacks runs, so a second tap cannot send a duplicate
        // request.
        btnSubmit.isEnabled = false
        progressBar.visibility = View.VISIBLE

        val api = RetrofitClient.instance.create(ReportApi::class.java)
        // Retrofit's Android callbacks run on the main thread, which is why the views are updated
        // directly inside them.
        api.submitReport(body).enqueue(object : Callback<BaseResponse<Map<String, Any>>> {
            override fun onResponse(
                call: Call<BaseResponse<Map<String, Any>>>,
                response: Response<BaseResponse<Map<String, Any>>>
            ) {
                progressBar.visibility = View.GONE
                btnSubmit.isEnabled = true

                // A missing body maps to code -1, so only an HTTP success that also carries code
                // 10000 counts. Otherwise the server's msg is shown, or a generic failure text if
                // msg is empty.
                val code = response.body()?.code ?: -1
                val msg = response.body()?.msg ?: ""

                if (response.isSuccessful && code == 10000) {
                    ToastUtils.showToast(this@ReportUserActivity, "举报提交成功，我们会尽快处理")
                    finish()
                } else {
                    ToastUtils.showToast(
                        this@ReportUserActivity,
                        if (msg.isNotEmpty()) msg else "提交举报失败"
                    )
                }
            }

            // Covers network or conversion failures. The button is re-enabled so the user can try
            // again.
            override fun onFailure(call: Call<BaseResponse<Map<String, Any>>>, t: Throwable) {
                progressBar.visibility = View.GONE
                btnSubmit.isEnabled = true
                ToastUtils.showToast(this@ReportUserActivity, "网络异常：${t.message}")
            }
        })
    }

    private fun checkAndOpenSystemGallery() {
        // Checked before any permission flow, so no dialog opens when three images are already
        // chosen.
        if (evidenceImages.size >= 3) {
            ToastUtils.showToast(this, "最多选择3张图片")
            return
        }
        // First shows the purpose notice for "report" if needed. Then it either opens the picker
        // directly or requests the legacy read permission, whose answer arrives in
        // onRequestPermissionsResult.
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
        PictureSelectorGalleryHelper
            .openSystemGallery(this, SelectMimeType.ofImage())
            .forSystemResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    if (result.isNotEmpty()) {
                        // The picker may return more images than free slots, and the extra ones
                        // are dropped. For example, with one image held and five picked, remaining
                        // is 2 and only the first two are handled.
                        val remaining = 3 - evidenceImages.size
                        if (remaining > 0) {
                            val count = minOf(remaining, result.size)
                            for (i in 0 until count) {
                                handleSelectedImage(result[i])
                            }
                        }
                    }
                }

                override fun onCancel() {}
            })
    }

    private fun handleSelectedImage(media: LocalMedia) {
        try {
            val imagePath = media.path ?: media.realPath ?: media.availablePath
            if (imagePath.isNullOrEmpty()) {
                ToastUtils.showToast(this, "未获取到图片路径")
                return
            }

            val compressedPath = if (imagePath.startsWith("content://")) {
                CameraUtils.compressImageFromUri(this, Uri.parse(imagePath), 1080)
            } else {
                CameraUtils.compressImage(this, imagePath, 1080)
            }

            // If compression returns null, the uncompressed original path is used instead.
            addEvidenceImage(compressedPath ?: imagePath)
        } catch (e: Exception) {
            ToastUtils.showToast(this, "处理图片失败: ${e.message}")
        }
    }

    private fun addEvidenceImage(filePath: String) {
        if (evidenceImages.size >= 3) {
            ToastUtils.showToast(this, "最多选择3张图片")
            return
        }

        // The new item's position is the old list size, and it is passed to the upload so the
        // upload can look the item up.
        val idx = evidenceImages.size
        evidenceImages.add(
            EvidenceImage(
                localPath = filePath,
                url = null,
                uploading = true
            )
        )

        // The thumbnail is drawn first, so its spinner is visible before the upload starts.
        refreshEvidenceUI()
        uploadEvidenceImage(idx)
    }

    private fun refreshEvidenceUI() {
        // Rebuilds every thumbnail from scratch on each change, so the views always match the
        // list.
        evidenceContainer.removeAllViews()

        val sizeDp = 80
        val marginDp = 8
        // Thumbnails are 80dp with 8dp side margins; at density 2.0 that is 160px and 16px.
        val sizePx = dpToPx(sizeDp)
        val marginPx = dpToPx(marginDp)

        evidenceImages.forEachIndexed { index, item ->
            val container = FrameLayout(this).apply {
                val params = LinearLayout.LayoutParams(sizePx, sizePx).apply {
                    setMargins(marginPx, 0, marginPx, 0)
                }
                layoutParams = params
            }

            val imgView = android.widget.ImageView(this).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                val file = File(item.localPath)
                // Coil loads the local file asynchronously into this view.
                Coil.imageLoader(context).enqueue(
                    ImageRequest.Builder(context)
                        .data(file)
                        .target(this)
                        .build()
                )
            }
            container.addView(imgView)

            // The spinner overlay is shown only while the item is still uploading.
            if (item.uploading) {
                val progress = ProgressBar(this).apply {
                    val lp = FrameLayout.LayoutParams(dpToPx(32), dpToPx(32)).apply {
                        gravity = Gravity.CENTER
                    }
                    layoutParams = lp
                }
                container.addView(progress)
            }

            val deleteBtn = ImageButton(this).apply {
                val lp = FrameLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply {
                    gravity = Gravity.TOP or Gravity.END
                }
                layoutParams = lp
                setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
                background = null
                // The index is captured when the row is built. Because each removal rebuilds the
                // row, the remaining buttons get fresh indices every time.
                setOnClickListener {
                    evidenceImages.removeAt(index)
                    refreshEvidenceUI()
                }
            }
            container.addView(deleteBtn)

            evidenceContainer.addView(container)
        }

        // Updated after the rebuild, so the count reflects the current list.
        updateImageCount()
    }

    private fun updateImageCount() {
        tvImageCount.text = "已选择 ${evidenceImages.size}/3"
    }

    private fun uploadEvidenceImage(index: Int) {
        // The item object itself is kept, so the upload result is written to it directly rather
        // than looked up again by index.
        val item = evidenceImages.getOrNull(index) ?: return
        val file = File(item.localPath)
        // A missing file is removed from the list, and no upload is attempted.
        if (!file.exists()) {
            ToastUtils.showToast(this, "文件不存在")
            evidenceImages.removeAt(index)
            refreshEvidenceUI()
            return
        }

        val fileName = file.name
        // The MIME type comes from the lowercased file extension. Anything else, such as ".JPG" or
        // no extension, is sent as image/jpeg.
        val mime = when {
            fileName.lowercase(Locale.ROOT).endsWith(".png") -> "image/png"
            fileName.lowercase(Locale.ROOT).endsWith(".gif") -> "image/gif"
            fileName.lowercase(Locale.ROOT).endsWith(".webp") -> "image/webp"
            else -> "image/jpeg"
        }
        val requestBody = file.asRequestBody(mime.toMediaTypeOrNull())
        // The file is sent in the multipart form field named "image".
        val part = MultipartBody.Part.createFormData("image", fileName, requestBody)

        // lifecycleScope cancels the upload when the activity is destroyed. The call itself runs
        // on the IO dispatcher, while the result handling runs back on the main thread.
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient.api.uploadImage(part)
                }
                val code = response.body()?.code ?: -1
                val url = response.body()?.data?.url
                // Success needs an HTTP success, code 10000 and a non-empty URL. Any other result
                // just clears uploading, so submitting is no longer blocked and this image is left
                // out of the report.
                if (response.isSuccessful && code == 10000 && !url.isNullOrEmpty()) {
                    item.url = url
                    item.uploading = false
                    refreshEvidenceUI()
                } else {
                    item.uploading = false
                    refreshEvidenceUI()
                    ToastUtils.showToast(this@ReportUserActivity, "图片上传失败")
                }
            } catch (e: Exception) {
                item.uploading = false
                refreshEvidenceUI()
                ToastUtils.showToast(this@ReportUserActivity, "上传异常: ${e.message}")
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because a single permission is requested; a denial does
        // nothing.
        if (requestCode == REQUEST_GALLERY_PERMISSION &&
            grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            openSystemGalleryInternal()
        }
    }

    /**
     * Rounds to the nearest pixel; for example, 32dp at density 2.625 gives 84px.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()
}
