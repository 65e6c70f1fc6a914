/*
 * Lets the user report a group with a required text description and up to three evidence images,
 * then submits the report. Picked images pass through permission checks, optional compression and
 * an immediate per-image upload, and each image is tracked in one shared list whose entries move
 * from uploading to either holding a returned URL or having none. The strip of thumbnails is
 * rebuilt from that list after every change. Submission is refused while any entry is still
 * uploading, and only images that received a URL are sent with the report.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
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
import kotlin.math.min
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

class ReportGroupActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_TARGET_GROUP_ID = "extra_target_group_id"
        const val EXTRA_TARGET_GROUP_NAME = "extra_target_group_name"
        /**
         * Request code that onRequestPermissionsResult matches to know a legacy read-permission
         * prompt came from the gallery button.
         */
        private const val REQUEST_GALLERY_PERMISSION = 2006
    }

    // 控件
    private lateinit var btnBack: ImageButton
    private lateinit var tvTargetInfo: TextView
    private lateinit var etDescription: EditText
    private lateinit var btnSubmit: MaterialButton
    private lateinit var progressBar: ProgressBar
    private lateinit var btnAddImage: MaterialButton
    private lateinit var tvImageCount: TextView
    /**
     * Thumbnail strip; it is fully cleared and rebuilt by refreshEvidenceUI rather than updated
     * per item.
     */
    private lateinit var evidenceContainer: LinearLayout

    /**
     * Stays empty when the intent lacks the extra, and submitReport refuses to send in that case.
     */
    private var targetGroupId: String = ""
    private var targetGroupName: String = ""

    /**
     * An entry starts with uploading true and no URL; after the upload it holds a URL on success,
     * or keeps a null URL with uploading false on failure.
     */
    private data class EvidenceImage(
        var localPath: String,      // 本地文件路径
        var url: String? = null,    // 上传成功后返回的URL
        var uploading: Boolean = true
    )
    /**
     * Held to at most three entries because both checkAndOpenSystemGallery and addEvidenceImage
     * check the size before adding.
     */
    private val evidenceImages = ArrayList<EvidenceImage>()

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

        targetGroupId = intent.getStringExtra(EXTRA_TARGET_GROUP_ID) ?: ""
        targetGroupName = intent.getStringExtra(EXTRA_TARGET_GROUP_NAME) ?: ""
        /**
         * Shows the name if it has text, else the id, else a dash: no name and id "g1" displays
         * "g1".
         */
        val displayTarget = targetGroupName.ifBlank { targetGroupId }.ifBlank { "-" }
        tvTargetInfo.text = "举报对象：$displayTarget"

        btnSubmit.setOnClickListener { submitReport() }
        btnAddImage.setOnClickListener { checkAndOpenSystemGallery() }
        /**
         * Sets the counter to "0/3" before any image is added.
         */
        updateImageCount()
    }

    /**
     * Validates the description, the group id and upload state in that order, then sends the
     * report asynchronously with the button disabled until a response or failure arrives.
     */
    private fun submitReport() {
        val desc = etDescription.text?.toString()?.trim() ?: ""
        if (desc.isEmpty()) {
            ToastUtils.showToast(this, "请输入举报或建议")
            return
        }
        if (targetGroupId.isEmpty()) {
            ToastUtils.showToast(this, "群ID缺失，无法提交举报")
            return
        }
        // 检查是否有图片正在上传
        if (evidenceImages.any { it.uploading }) {
            ToastUtils.showToast(this, "图片正在上传，请稍后再提交")
            return
        }
        // Failed uploads have a null URL and are skipped here, so two images with one failure send
        // a single URL; an empty result is sent as null instead of an empty list.
        val imageUrls = evidenceImages.mapNotNull { it.url }.take(3)
        val images = if (imageUrls.isEmpty()) null else imageUrls

        btnSubmit.isEnabled = false
        progressBar.visibility = View.VISIBLE

        val api = RetrofitClient.getInstance().create(ReportApi::class.java)
        val req = ReportSubmitReq(
            reportType = 3,
            description = desc,
            imageUrls = images,
            targetGroupId = targetGroupId
        )
        api.submitReport(req).enqueue(object : Callback<BaseResponse<Map<String, Any>>> {
            override fun onResponse(call: Call<BaseResponse<Map<String, Any>>>, response: Response<BaseResponse<Map<String, Any>>>) {
                progressBar.visibility = View.GONE
                btnSubmit.isEnabled = true

                // A missing body yields -1, so it counts as a failure even when the HTTP status is
                // successful.
                val code = response.body()?.code ?: -1
                val msg = response.body()?.msg ?: ""
                // Success needs both a successful HTTP status and a body code of exactly 10000;
                // only then does the activity close.
                if (response.isSuccessful && code == 10000) {
                    ToastUtils.showToast(this@ReportGroupActivity, "举报提交成功，我们会尽快处理")
                    finish()
                } else {
                    ToastUtils.showToast(this@ReportGroupActivity, msg.ifEmpty { "提交举报失败" })
                }
            }

            override fun onFailure(call: Call<BaseResponse<Map<String, Any>>>, t: Throwable) {
                progressBar.visibility = View.GONE
                btnSubmit.isEnabled = true
                ToastUtils.showToast(this@ReportGroupActivity, "网络异常：${t.message}")
            }
        })
    }

    private fun checkAndOpenSystemGallery() {
        // Checked before the purpose prompt and picker so no permission flow starts once three
        // images are held.
        if (evidenceImages.size >= 3) {
            ToastUtils.showToast(this, "最多选择3张图片")
            return
        }
        // The picker opens only from inside this callback; on the legacy path it opens later from
        // onRequestPermissionsResult.
        MediaPickPermissionHelper.showMediaPickPurposeIfNeeded(this, "report") {
            MediaPickPermissionHelper.openPickerWithLegacyPermissionFallback(
                context = this,
                onOpenPicker = { openSystemGalleryInternal() },
                onRequestLegacyPermission = {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(MediaPickPermissionHelper.legacyReadPermission),
                        REQUEST_GALLERY_PERMISSION
                    )
                }
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked; a denial or another request code does nothing.
        if (requestCode == REQUEST_GALLERY_PERMISSION &&
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            openSystemGalleryInternal()
        }
    }

    private fun openSystemGalleryInternal() {
        PictureSelectorGalleryHelper.openSystemGallery(this, SelectMimeType.ofImage())
            .forSystemResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    if (result.isNotEmpty()) {
                        // Limits how many picked items are used: with one image held and five
                        // picked, remain is 2, so only the first two results are handled and the
                        // rest are ignored.
                        val remain = 3 - evidenceImages.size
                        if (remain <= 0) return
                        val take = min(remain, result.size)
                        for (i in 0 until take) {
                            val media = result[i]
                            handleSelectedImage(media)
                        }
                    }
                }
                override fun onCancel() {
                    // 用户取消
                }
            })
    }

    /**
     * 统一的图片处理：获取路径 -> 压缩 -> 加入列表 -> 上传
     */
    private fun handleSelectedImage(media: LocalMedia) {
        try {
            // Tries path, then realPath, then availablePath, using the first that is not null.
            val path = media.path ?: media.realPath ?: media.availablePath
            if (path.isNullOrEmpty()) {
                ToastUtils.showToast(this, "未获取到图片路径")
                return
            }

            // 压缩处理
            val compressedPath = if (path.startsWith("content://")) {
                CameraUtils.compressImageFromUri(this, Uri.parse(path), 1080)
            } else {
                CameraUtils.compressImage(this, path, 1080)
            }
            // 如果压缩失败，降级使用原图
            addEvidenceImage(compressedPath ?: path)
        } catch (e: Exception) {
            ToastUtils.showToast(this, "处理图片失败: ${e.message}")
        }
    }

    /**
     * The entry is appended and drawn with a spinner before the upload starts, and its index is
     * the last one because it was just appended.
     */
    private fun addEvidenceImage(filePath: String) {
        if (evidenceImages.size >= 3) {
            ToastUtils.showToast(this, "最多选择3张图片")
            return
        }
        evidenceImages.add(EvidenceImage(localPath = filePath, uploading = true))
        refreshEvidenceUI()
        uploadEvidenceImage(evidenceImages.lastIndex)
    }

    private fun refreshEvidenceUI() {
        evidenceContainer.removeAllViews()
        val size = dpToPx(80)
        val margin = dpToPx(8)
        evidenceImages.forEachIndexed { index, img ->
            val frame = FrameLayout(this).apply {
                layoutParams = LinearLayout.LayoutParams(size, size).apply {
                    setMargins(margin, 0, margin, 0)
                }
            }
            val iv = ImageView(this).apply {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
                load(File(img.localPath))
            }
            frame.addView(iv)
            if (img.uploading) {
                val pb = ProgressBar(this).apply {
                    layoutParams = FrameLayout.LayoutParams(dpToPx(32), dpToPx(32)).apply { gravity = Gravity.CENTER }
                }
                frame.addView(pb)
            }
            val btnDel = ImageButton(this).apply {
                layoutParams = FrameLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply { gravity = Gravity.END or Gravity.TOP }
                setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
                background = null
                setOnClickListener {
                    // The index is the one captured when this button was built; every removal
                    // rebuilds the strip, so the other buttons get current indices again.
                    evidenceImages.removeAt(index)
                    refreshEvidenceUI()
                }
            }
            frame.addView(btnDel)
            evidenceContainer.addView(frame)
        }
        updateImageCount()
    }

    private fun updateImageCount() {
        tvImageCount.text = "已选择 ${evidenceImages.size}/3"
    }

    /**
     * 上传举报图片
     */
    private fun uploadEvidenceImage(index: Int) {
        val item = evidenceImages.getOrNull(index) ?: return
        val file = File(item.localPath)
        // A missing file is removed from the list at once, so it never blocks submission as a
        // stuck upload.
        if (!file.exists()) {
            ToastUtils.showToast(this, "文件不存在")
            evidenceImages.removeAt(index)
            refreshEvidenceUI()
            return
        }

        // The type is picked from the lowercased extension, so "a.PNG" gives image/png, while .jpg
        // or any unknown extension falls back to image/jpeg.
        val mime = when {
            file.name.lowercase().endsWith(".png") -> "image/png"
            file.name.lowercase().endsWith(".gif") -> "image/gif"
            file.name.lowercase().endsWith(".webp") -> "image/webp"
            else -> "image/jpeg"
        }

        // 使用 Multipart 上传
        val body = file.asRequestBody(mime.toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("image", file.name, body)

        // lifecycleScope cancels this coroutine when the activity is destroyed, and the network
        // call itself runs on the IO dispatcher.
        lifecycleScope.launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    RetrofitClient.api.uploadImage(part)
                }

                val code = resp.body()?.code ?: -1
                val url = resp.body()?.data?.url

                // A success needs the HTTP status, code 10000 and a non-empty URL; missing any one
                // of them leaves the URL null.
                if (resp.isSuccessful && code == 10000 && !url.isNullOrEmpty()) {
                    item.url = url
                    item.uploading = false
                    refreshEvidenceUI()
                } else {
                    // Clearing uploading even on failure lets the report be submitted without this
                    // image instead of staying blocked.
                    item.uploading = false
                    refreshEvidenceUI()
                    ToastUtils.showToast(this@ReportGroupActivity, "图片上传失败")
                }
            } catch (e: Exception) {
                item.uploading = false
                refreshEvidenceUI()
                ToastUtils.showToast(this@ReportGroupActivity, "上传异常: ${e.message}")
            }
        }
    }

    /**
     * Converts using the screen density and rounds to the nearest pixel, so 80dp at a density of
     * 2.75 gives 220 px.
     */
    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp * density).roundToInt()
    }
}
