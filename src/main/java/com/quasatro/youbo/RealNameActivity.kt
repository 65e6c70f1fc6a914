/*
 * Runs the real-name form, where the user enters a name and ID number and supplies front and back
 * ID photos, and the form either adds a new record or, when started with flag 1, edits or deletes
 * an existing one. Each photo goes from the system picker to an 8:5 UCrop crop, then through
 * onActivityResult to uploadIdCard. uploadIdCard stores the returned URL in cardFrontUrl or
 * cardBackUrl. submit then sends both URLs with the form fields. Every network call needs
 * legacyToken, which loadToken fills asynchronously once the sensitive-info consent callback has
 * run initPage.
 */
package com.quasatro.youbo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.quasatro.youbo.legacy.LegacyAuthApi
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.ToastUtils
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * 实名认证：填写姓名、身份证号并上传身份证正反面照片；flag=1 时为修改模式，可删除。
 * 接口走 LegacyAuthApi，token 来自 LegacyLiveClient。
 */
class RealNameActivity : AppCompatActivity() {

    private lateinit var etName: EditText
    private lateinit var etIdCard: EditText
    private lateinit var swDefault: IosSwitchView
    private lateinit var ivOn: ImageView       // 正面照预览
    private lateinit var ivOnHint: ImageView
    private lateinit var ivOff: ImageView      // 反面照预览
    private lateinit var ivOffHint: ImageView
    private lateinit var btnSave: TextView

    /**
     * Stays empty until loadToken's coroutine finishes, or for good if loadAccess throws. While
     * blank, uploadIdCard, submit and doDelete each stop with the session-not-ready toast.
     */
    private var legacyToken: String = ""
    /** 已上传的身份证照片 URL（正面/反面）。 */
    private var cardFrontUrl: String = ""
    /**
     * Holds the uploaded photo URL or, in edit mode, the one passed in through EXTRA_CARD_FM.
     * submit refuses to run until both this and cardFrontUrl are non-blank.
     */
    private var cardBackUrl: String = ""
    /**
     * Each click handler sets this before launching the picker. startIdCardCrop reads it for the
     * file name and toolbar title, and uploadIdCard reads it to choose the preview and the URL
     * field.
     */
    private var pickingSide = 0 // 0 = 正面(on)，1 = 反面(off)

    /** 修改模式：传入的 card id（flag=1 时用，addRealName 不用）。 */
    private var editFlag = 0   // 1 = 修改
    /**
     * Filled only when flag is 1. doDelete refuses to run while it is blank, and updateRealName
     * sends it.
     */
    private var editCardId = ""

    /**
     * Shared guard for submit and doDelete, so a second tap while a request is in flight returns
     * at once. It is cleared only on an Err result, because on Ok the activity finishes.
     */
    private var submitting = false
    /**
     * Registered as a field initializer so the launcher exists before the activity starts. A null
     * uri, as when the picker is dismissed, starts no crop.
     */
    private val pickIdCard = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        if (uri != null) startIdCardCrop(uri)
    }

    /**
     * UCrop 身份证裁剪：固定宽高比 8:5。
     */
    private fun startIdCardCrop(inputUri: Uri) {
        // Any exception while building the intent or starting UCrop is reported in a toast, and
        // nothing is uploaded.
        try {
            // The crop output goes to cacheDir under a name built from the side and the current
            // time, e.g. idcard_1_<millis>.jpg for the back.
            val out = File(cacheDir, "idcard_${pickingSide}_${System.currentTimeMillis()}.jpg")
            val options = UCrop.Options().apply {
                setCompressionQuality(85)
                setHideBottomControls(false)
                setFreeStyleCropEnabled(false) // 强制固定宽高比
                setToolbarTitle(if (pickingSide == 0) "裁剪身份证正面" else "裁剪身份证反面")
                setShowCropFrame(true)
                setShowCropGrid(false)
            }
            val intent = Intent(this, UCropActivity::class.java).apply {
                putExtra(UCrop.EXTRA_INPUT_URI, inputUri)
                putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(out))
                // These two extras fix the crop frame to 8:5, and setFreeStyleCropEnabled(false)
                // stops the user from dragging it to another ratio.
                putExtra("com.yalantis.ucrop.AspectRatioX", 8f)
                putExtra("com.yalantis.ucrop.AspectRatioY", 5f)
                putExtras(options.optionBundle)
            }
            // The result comes back in onActivityResult under UCrop.REQUEST_CROP, which that
            // method checks before it uploads.
            @Suppress("DEPRECATION")
            startActivityForResult(intent, UCrop.REQUEST_CROP)
        } catch (e: Exception) {
            ToastUtils.showToast(this, "打开裁剪失败：${e.message}")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // UCrop.REQUEST_CROP is the request code passed in startIdCardCrop. A cancelled crop, or a
        // result with no output uri, uploads nothing.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK && data != null) {
            val croppedUri = UCrop.getOutput(data) ?: return
            uploadIdCard(croppedUri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initPage, which binds every lateinit view, runs only from the callback passed to ensure,
        // so no view field may be used before that callback fires.
        setContentView(R.layout.activity_real_name)
        // 采集身份证前先征得敏感信息同意。
        SensitiveInfoConsent.ensure(this, SensitiveInfoConsent.Scene.REAL_NAME) { initPage() }
    }

    private fun initPage() {
        etName = findViewById(R.id.etRealName)
        etIdCard = findViewById(R.id.etIdCard)
        swDefault = findViewById(R.id.swRealNameDefault)
        ivOn = findViewById(R.id.ivOn)
        ivOnHint = findViewById(R.id.ivOnHint)
        ivOff = findViewById(R.id.ivOff)
        ivOffHint = findViewById(R.id.ivOffHint)
        btnSave = findViewById(R.id.btnRealNameSave)
        findViewById<View>(R.id.btnRealNameBack).setOnClickListener { finish() }
        findViewById<View>(R.id.rlayoutOn).setOnClickListener {
            pickingSide = 0
            pickIdCard.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        findViewById<View>(R.id.rlayoutOff).setOnClickListener {
            pickingSide = 1
            pickIdCard.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        btnSave.setOnClickListener { submit() }

        // 修改模式：flag==1 时由调用方带 card_id/姓名/证号/照片，标题改为 "修改实名认证"，右侧显示「删除」。
        editFlag = intent.getIntExtra(EXTRA_FLAG, 0)
        if (editFlag == 1) {
            editCardId = intent.getStringExtra(EXTRA_CARD_ID) ?: ""
            findViewById<TextView>(R.id.tvRealNameTitle).text = "修改实名认证"
            etName.setText(intent.getStringExtra(EXTRA_NAME) ?: "")
            // 显示原始证号（不脱敏）
            etIdCard.setText(intent.getStringExtra(EXTRA_ID_NUMBER) ?: "")
            cardFrontUrl = intent.getStringExtra(EXTRA_CARD_ZM) ?: ""
            cardBackUrl = intent.getStringExtra(EXTRA_CARD_FM) ?: ""
            if (cardFrontUrl.isNotBlank()) {
                // Coil loads the existing remote photo straight into the preview, and the hint
                // icon is hidden so the image shows.
                Coil.imageLoader(ivOn.context).enqueue(
                    ImageRequest.Builder(ivOn.context).data(cardFrontUrl).target(ivOn).build()
                )
                ivOnHint.visibility = View.GONE
            }
            if (cardBackUrl.isNotBlank()) {
                Coil.imageLoader(ivOff.context).enqueue(
                    ImageRequest.Builder(ivOff.context).data(cardBackUrl).target(ivOff).build()
                )
                ivOffHint.visibility = View.GONE
            }
            // The switch is on only for exactly "1". A missing extra or "2" leaves it off.
            swDefault.isChecked = intent.getStringExtra(EXTRA_IS_SET) == "1"
            // 右侧「删除」，点击弹二次确认
            findViewById<TextView>(R.id.tvRealNameRight).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    AlertDialog.Builder(this@RealNameActivity)
                        .setTitle("删除实名认证")
                        .setMessage("确认删除此实名认证？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定") { _, _ -> doDelete() }
                        .show()
                }
            }
        }
        // The token request starts only after all listeners are attached, so a fast tap on save or
        // a photo can run before the token arrives and gets the not-ready toast.
        loadToken()
    }

    private fun loadToken() {
        lifecycleScope.launch {
            legacyToken = withContext(Dispatchers.IO) {
                // runCatching turns any failure of loadAccess into an empty token rather than a
                // crash.
                runCatching { LegacyLiveClient.loadAccess().token }.getOrDefault("")
            }
            if (legacyToken.isBlank()) {
                ToastUtils.showToast(this@RealNameActivity, "老系统会话未就绪，请稍后重试")
            }
        }
    }

    /** 上传裁剪后的身份证照片。 */
    private fun uploadIdCard(uri: Uri) {
        if (legacyToken.isBlank()) {
            ToastUtils.showToast(this, "老系统会话未就绪，请稍后重试"); return
        }
        ToastUtils.showToast(this, "正在上传身份证照片…")
        // Copies the side now, so the result lands on the side that was picked even if the user
        // taps the other side while the upload is running.
        val side = pickingSide
        lifecycleScope.launch {
            val bytes = withContext(Dispatchers.IO) {
                runCatching {
                    // The result is null if the stream cannot be opened or reading throws, and
                    // that shows the read-failure toast.
                    contentResolver.openInputStream(uri)?.use { it.readBytes() }
                }.getOrNull()
            }
            if (bytes == null) {
                ToastUtils.showToast(this@RealNameActivity, "读取照片失败，请重试"); return@launch
            }
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    // downscaleIfNeeded also runs here on the IO dispatcher, so decoding and
                    // re-encoding stay off the main thread.
                    LegacyAuthApi.uploadMaterial(legacyToken, "idcard_${System.currentTimeMillis()}.jpg", downscaleIfNeeded(bytes))
                }.getOrNull()
            }
            // A null result means uploadMaterial threw, and it falls to the generic failure toast
            // in the else branch.
            when (result) {
                is LegacyAuthApi.Result.Ok -> {
                    val pv = if (side == 0) ivOn else ivOff
                    val pvh = if (side == 0) ivOnHint else ivOffHint
                    // The server's returned value is what submit later sends, while the preview
                    // shows the local cropped file through setImageURI.
                    if (side == 0) cardFrontUrl = result.value else cardBackUrl = result.value
                    pv.setImageURI(uri); pvh.visibility = View.GONE
                    ToastUtils.showToast(this@RealNameActivity, "上传成功")
                }
                is LegacyAuthApi.Result.Err -> ToastUtils.showToast(this@RealNameActivity, result.message)
                else -> ToastUtils.showToast(this@RealNameActivity, "上传失败，请重试")
            }
        }
    }

    /** 长边超过 1600 时按整数倍采样缩小并重新压缩为 JPEG；否则或出错时返回原数据。 */
    private fun downscaleIfNeeded(bs: ByteArray): ByteArray {
        try {
            // With inJustDecodeBounds set, only the size is read and no pixels are decoded. If
            // decoding fails, outWidth and outHeight are -1, so max stays at or below 1600 and the
            // original bytes come back.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bs, 0, bs.size, bounds)
            val max = maxOf(bounds.outWidth, bounds.outHeight)
            if (max > 1600) {
                // The sample size is integer division, e.g. 4000x3000 gives 4000/1600 = 2, so the
                // image decodes at 2000x1500. The decoder rounds non-powers of two down, so
                // 5000/1600 = 3 acts as 2.
                val opts = BitmapFactory.Options().apply { inSampleSize = max / 1600 }
                val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size, opts)
                if (bitmap != null) {
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream)
                    // The bitmap is recycled right after its JPEG bytes are captured, since only
                    // the byte array is returned.
                    bitmap.recycle()
                    return stream.toByteArray()
                }
            }
        } catch (e: Exception) {
        }
        return bs
    }

    private fun submit() {
        if (submitting) return
        val name = etName.text?.toString()?.trim().orEmpty()
        // The number is trimmed here and sent in upper case, e.g. a trailing x goes out as X.
        val card = etIdCard.text?.toString()?.trim().orEmpty()
        if (name.isEmpty()) { ToastUtils.showToast(this, "请填写真实姓名"); return }
        if (card.isEmpty()) { ToastUtils.showToast(this, "请填写身份证号"); return }
        // Both photos must have finished uploading, or in edit mode have come in as extras, before
        // any request is made.
        if (cardFrontUrl.isBlank() || cardBackUrl.isBlank()) {
            ToastUtils.showToast(this, "请先上传身份证正反面照片"); return
        }
        if (legacyToken.isBlank()) {
            ToastUtils.showToast(this, "老系统会话未就绪，请稍后重试"); return
        }
        // The button is disabled along with the flag, and it is re-enabled only in the Err branch.
        submitting = true; btnSave.isEnabled = false
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // 开关打开为 "1"（默认），关闭为 "2"
                val isSet = if (swDefault.isChecked) "1" else "2"
                // Edit mode calls updateRealName with editCardId, while add mode calls
                // addRealName, which has no card id.
                if (editFlag == 1) {
                    // 修改模式：updateRealName（需 card_id）
                    LegacyAuthApi.updateRealName(legacyToken, editCardId, card.uppercase(), name,
                        cardFrontUrl, cardBackUrl, isSet)
                } else {
                    LegacyAuthApi.addRealName(legacyToken, card.uppercase(), name,
                        cardFrontUrl, cardBackUrl, isSet)
                }
            }
            when (result) {
                is LegacyAuthApi.Result.Ok -> {
                    ToastUtils.showToast(this@RealNameActivity, "认证成功！")
                    // The caller gets RESULT_REALNAME_OK after either a successful add or update,
                    // and doDelete sends the same code after a successful delete.
                    setResult(RESULT_REALNAME_OK)
                    finish()
                }
                is LegacyAuthApi.Result.Err -> {
                    ToastUtils.showToast(this@RealNameActivity, result.message)
                    submitting = false; btnSave.isEnabled = true
                }
            }
        }
    }

    /** 删除当前实名认证，成功后关闭页面。 */
    private fun doDelete() {
        if (submitting) return
        // A missing card id, which happens outside edit mode, shows the same toast as a missing
        // token.
        if (legacyToken.isBlank() || editCardId.isBlank()) {
            ToastUtils.showToast(this, "老系统会话未就绪，请稍后重试"); return
        }
        // This sets the same flag submit checks, so a delete and a save cannot both be in flight.
        submitting = true
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                LegacyAuthApi.deleteRealName(legacyToken, editCardId)
            }
            when (result) {
                is LegacyAuthApi.Result.Ok -> {
                    ToastUtils.showToast(this@RealNameActivity, "已删除")
                    setResult(RESULT_REALNAME_OK)
                    finish()
                }
                is LegacyAuthApi.Result.Err -> {
                    ToastUtils.showToast(this@RealNameActivity, result.message)
                    submitting = false
                }
            }
        }
    }

    companion object {
        /**
         * The result code set after a successful add, update or delete, so callers can tell a
         * change happened.
         */
        const val RESULT_REALNAME_OK = 4201
        /**
         * Only the value 1 turns on edit mode. The remaining extras are read only in that mode to
         * prefill the form.
         */
        const val EXTRA_FLAG = "flag"
        const val EXTRA_CARD_ID = "card_id"
        const val EXTRA_NAME = "rn_name"
        const val EXTRA_ID_NUMBER = "rn_id_number"
        const val EXTRA_CARD_ZM = "rn_card_zm"
        const val EXTRA_CARD_FM = "rn_card_fm"
        /**
         * Read by initPage. "1" turns the default switch on, and submit sends "1" or "2" from the
         * switch state.
         */
        const val EXTRA_IS_SET = "rn_is_set"   // "1"/"2"

        /**
         * Starts the page in add mode with request code 4202 and no extras, so flag defaults to 0.
         */
        fun start(act: Activity) {
            act.startActivityForResult(Intent(act, RealNameActivity::class.java), 4202)
        }
    }
}
