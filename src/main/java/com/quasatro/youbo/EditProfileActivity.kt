/*
 * Runs a profile editing screen that fills its views from the locally stored current user, then
 * refreshes gender, bio and a QR code from the server in lifecycle coroutines. Each edit to the
 * username, bio, search switches, gender or avatar schedules a debounced auto-save instead of
 * waiting for a save button. saveProfile compares the fields with the original* baseline values,
 * sends the basic profile first, then sends bio and gender only when they differ, and moves the
 * baseline forward after each success. The shared flags suppressAutoSave and isSaving stop
 * programmatic fills from saving and stop saves from overlapping. A new avatar goes through the
 * picker, then a square crop, then compression, before it is marked pending.
 */
package com.quasatro.youbo

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import coil.load
import coil.transform.CircleCropTransformation
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.share.WeChatShareHelper
import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.CameraUtils
import com.quasatro.youbo.utils.GenderChangeHelper
import com.quasatro.youbo.utils.MediaPickPermissionHelper
import com.quasatro.youbo.utils.PictureSelectorGalleryHelper
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditProfileActivity : AppCompatActivity() {
    internal lateinit var ivAvatar: ImageView
    private lateinit var ivGenderBadge: ImageView
    internal lateinit var etUsername: EditText
    private lateinit var tvPhone: TextView
    private lateinit var tvGender: TextView
    private lateinit var switchPhoneSearch: IosSwitchView
    private lateinit var switchAccountSearch: IosSwitchView
    private lateinit var layoutPhoneSearch: LinearLayout
    private lateinit var layoutGender: LinearLayout
    internal lateinit var etBio: EditText
    internal lateinit var tvProfileBio: TextView
    /**
     * Pending avatar that has not been saved yet; any non-null value counts as a change in
     * hasProfileChanges, and saveProfile clears it only if it still holds the same file it sent.
     */
    internal var selectedAvatarFile: File? = null
    /**
     * 0 means unset, 1 and 2 are the two genders; the dialog can only pick 1 or 2, and
     * renderGender shows any other value as unset.
     */
    internal var selectedGender: Int = 0
    /**
     * The original* fields are the last known server state; hasProfileChanges compares against
     * them and saveProfile moves them forward after each successful request.
     */
    private var originalGender: Int = 0
    internal var originalUsername: String = ""
    private var originalBioTrimmed: String = ""
    private var originalEnablePhoneSearch: Boolean = false
    private var originalEnableAccountSearch: Boolean = false
    /**
     * Set before a save coroutine starts and cleared in its finally block, so a debounced save
     * that fires while a request is in flight returns at once.
     */
    private var isSaving: Boolean = false
    private var saveDebounceJob: Job? = null
    /**
     * While true, triggerAutoSave returns immediately, so text set from code (see setBioText) does
     * not schedule a save.
     */
    internal var suppressAutoSave: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        ivAvatar = findViewById(R.id.ivAvatar)
        ivGenderBadge = findViewById(R.id.ivGenderBadge)
        etUsername = findViewById(R.id.etUsername)
        tvPhone = findViewById(R.id.tvPhone)
        tvGender = findViewById(R.id.tvGender)
        switchPhoneSearch = findViewById(R.id.switchPhoneSearch)
        switchAccountSearch = findViewById(R.id.switchAccountSearch)
        layoutPhoneSearch = findViewById(R.id.layoutPhoneSearch)
        layoutGender = findViewById(R.id.layoutGender)
        etBio = findViewById(R.id.etBio)
        tvProfileBio = findViewById(R.id.tvProfileBio)

        // Tapping anywhere on the bio row focuses the editor and puts the cursor after the last
        // character; an empty or null text gives position 0.
        findViewById<View>(R.id.layoutBio)?.setOnClickListener {
            etBio.requestFocus()
            etBio.setSelection(etBio.text?.length ?: 0)
        }

        val btnBack: ImageButton? = findViewById(R.id.btnBack)
        btnBack?.setOnClickListener { finish() }

        val currentUser = UserManager.getCurrentUser(this)
        currentUser?.let {
            // A blank username falls back to the account id, and that shown value becomes the
            // baseline, so leaving it untouched never counts as a rename.
            val displayName = it.username.ifBlank { it.account }
            etUsername.setText(displayName)
            originalUsername = displayName
            originalEnablePhoneSearch = it.enablePhoneSearch
            originalEnableAccountSearch = it.enableAccountSearch
            val faceUrl = it.faceURL.trim()
            // GIF avatars are not loaded and show the placeholder; the lowercase check also
            // catches ".GIF".
            if (faceUrl.isNotEmpty() && !faceUrl.lowercase(Locale.ROOT).endsWith(".gif")) {
                ivAvatar.load(faceUrl) {
                    transformations(CircleCropTransformation())
                    placeholder(R.drawable.bg_avatar_placeholder)
                    error(R.drawable.bg_avatar_placeholder)
                }
            } else {
                ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
            }

            val phone = it.phoneNumber
            // With no bound phone the row shows a fixed label, and the phone-search switch row is
            // hidden.
            tvPhone.text = if (phone.isNullOrBlank()) "未绑定手机号" else maskPhone(phone)
            layoutPhoneSearch.visibility = if (phone.isNullOrBlank()) View.GONE else View.VISIBLE
            // Both switches are set before their listeners are attached further down, so these
            // initial values do not schedule an auto-save.
            switchPhoneSearch.setChecked(it.enablePhoneSearch)
            switchAccountSearch.setChecked(it.enableAccountSearch)
        }

        val tvAccount: TextView = findViewById(R.id.tvAccount)
        // Reads the user again so the account row and copy button work even when the block above
        // was skipped; a missing user gives an empty account string.
        val account = UserManager.getCurrentUser(this)?.account ?: ""
        tvAccount.text = "有播号 $account"
        findViewById<View>(R.id.ivCopyAccount)?.setOnClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("有播号", account))
            ToastUtils.showToast(this, "已复制有播号")
        }

        loadRealQrCode()
        findViewById<View>(R.id.layoutQrCard)?.setOnClickListener {
            startActivity(Intent(this, MyQrCodeActivity::class.java))
        }

        findViewById<View>(R.id.btnPreviewProfile)?.setOnClickListener {
            ToastUtils.showToast(this, "预览功能即将上线")
        }

        // The avatar image and the text link under it share one listener, so both go through the
        // same permission and picker flow.
        val doChangeAvatar = View.OnClickListener { checkAndOpenSystemGallery() }
        ivAvatar.setOnClickListener(doChangeAvatar)
        findViewById<TextView>(R.id.tvChangeAvatar).setOnClickListener(doChangeAvatar)

        findViewById<View>(R.id.btnSyncWechat)?.setOnClickListener {
            syncWechatProfile()
        }

        layoutGender.setOnClickListener { showGenderDialog() }
        // Shows "unset" at first, because selectedGender is still 0 until fetchCurrentGender
        // returns.
        renderGender(selectedGender)

        fetchCurrentGender()
        fetchCurrentBioFromServer()

        // The username is filled above, before this watcher is added, so the initial setText does
        // not trigger a save.
        etUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each keystroke restarts a 600 ms wait; see triggerAutoSave.
                triggerAutoSave(delayMs = 600)
            }
        })

        switchPhoneSearch.setOnCheckedChangeListener { _, _ ->
            triggerAutoSave(delayMs = 300)
        }

        switchAccountSearch.setOnCheckedChangeListener { _, _ ->
            triggerAutoSave(delayMs = 300)
        }

        etBio.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val t = s?.toString() ?: ""
                // Counts code points, not UTF-16 chars, so an emoji counts as one of the 100
                // allowed.
                if (bioRuneCount(t) > 100) {
                    val trimmed = trimBioToRunes(t, 100)
                    // The watcher is removed while the text is replaced so that setText does not
                    // call back into this method; this path returns without scheduling a save.
                    etBio.removeTextChangedListener(this)
                    etBio.setText(trimmed)
                    etBio.setSelection(trimmed.length)
                    etBio.addTextChangedListener(this)
                    ToastUtils.showToast(this@EditProfileActivity, "个性签名最多100个字")
                    return
                }
                // The preview card shows the trimmed text, or the "not filled" label when the text
                // is blank.
                tvProfileBio.text = t.trim().ifBlank { "未填写" }
                triggerAutoSave(delayMs = 600)
            }
        })
    }

    /**
     * Counts Unicode code points; a lone surrogate counts as one.
     */
    private fun bioRuneCount(s: String): Int = Character.codePointCount(s, 0, s.length)

    /**
     * Removes one UTF-16 char at a time from the end until the code point count fits. Example: 100
     * ASCII letters plus one emoji is 102 chars and 101 points; end 101 leaves a lone surrogate
     * and still counts 101, and end 100 gives the 100 letters.
     */
    private fun trimBioToRunes(s: String, max: Int): String {
        if (bioRuneCount(s) <= max) return s
        var end = s.length
        while (end > 0 && bioRuneCount(s.substring(0, end)) > max) end--
        return s.substring(0, end)
    }

    /**
     * Does nothing without an account. The field's text is recorded before the request so a reply
     * that arrives later cannot overwrite what the user typed in the meantime.
     */
    private fun fetchCurrentBioFromServer() {
        val acc = UserManager.getCurrentUser(this)?.account?.trim().orEmpty()
        if (acc.isEmpty()) return
        val bioBefore = etBio.text?.toString().orEmpty()
        lifecycleScope.launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    fetchUserInfoResponse(acc)
                }
                val body = resp.body()
                // Success needs an HTTP success, body code 10000 and non-null data; any other
                // reply leaves both the field and the baseline unchanged.
                val ok = resp.isSuccessful && body?.code == 10000 && body.data != null
                if (!ok) return@launch
                val raw = body?.data?.bio?.trim().orEmpty()
                // The baseline is updated even if the field is left alone, so later comparisons
                // use the server value.
                originalBioTrimmed = raw
                withContext(Dispatchers.Main) {
                    // Filling the field from the server must not count as a user edit
                    if (etBio.text?.toString().orEmpty() == bioBefore) setBioText(raw)
                }
            } catch (_: Exception) {
            }
        }
    }

    /** 静默回填本地预览编辑框与底卡正文，期间抑制自动保存 */
    private fun setBioText(b: String) {
        // etBio's watcher runs synchronously inside setText and reaches triggerAutoSave while this
        // flag is still true, so no save is scheduled.
        suppressAutoSave = true
        etBio.setText(b)
        tvProfileBio.text = b.ifBlank { "未填写" }
        suppressAutoSave = false
    }

    /**
     * Fetches the QR payload and draws it into ivQrCode; any failure, missing "qrContent" or
     * non-string value leaves the image unchanged, and exceptions are swallowed.
     */
    private fun loadRealQrCode() {
        lifecycleScope.launch {
            try {
                val qrResp = withContext(Dispatchers.IO) {
                    fetchQrResponse()
                }
                // The data field is read as a key-value map; a value of another type than String
                // becomes null through the safe cast.
                val qrContent = qrResp.body()?.data?.get("qrContent") as? String
                if (qrResp.isSuccessful && qrResp.body()?.code == 10000 && !qrContent.isNullOrEmpty()) {
                    val bmp = qrBitmap(qrContent)
                    withContext(Dispatchers.Main) {
                        findViewById<ImageView>(R.id.ivQrCode)?.setImageBitmap(bmp)
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    @Throws(WriterException::class)
    private fun qrBitmap(content: String): Bitmap {
        // Encodes into a 600x600 module matrix and copies it pixel by pixel, with set modules
        // black and all others white.
        val bm = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 600, 600)
        val bitmap = Bitmap.createBitmap(bm.width, bm.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until bm.width) {
            for (y in 0 until bm.height) {
                bitmap.setPixel(x, y, if (bm.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }

    /**
     * Keeps the first 3 and last 4 characters, e.g. "12345678901" becomes "123****8901"; strings
     * shorter than 7 are returned unchanged, and a 7-char string keeps all its characters around
     * the inserted stars.
     */
    private fun maskPhone(phone: String): String {
        if (phone.length < 7) return phone
        return phone.take(3) + "****" + phone.takeLast(4)
    }

    /**
     * The label and the badge use the same mapping: 1 and 2 show a text and an icon, and any other
     * value hides the badge.
     */
    private fun renderGender(g: Int) {
        tvGender.text = when (g) {
            1 -> "男"
            2 -> "女"
            else -> "未设置"
        }
        when (g) {
            1 -> {
                ivGenderBadge.setImageResource(R.drawable.male_24px)
                ivGenderBadge.visibility = View.VISIBLE
            }
            2 -> {
                ivGenderBadge.setImageResource(R.drawable.female_24px)
                ivGenderBadge.visibility = View.VISIBLE
            }
            else -> ivGenderBadge.visibility = View.GONE
        }
    }

    /**
     * Delegates to GenderChangeHelper with the server gender and its last-change time in seconds.
     */
    private fun canChangeGenderNow(): Boolean {
        return GenderChangeHelper.canChangeGender(originalGender, originalGenderUpdatedAtSec)
    }

    /**
     * Always leaves the gender row enabled and fully opaque, whatever the server state.
     */
    private fun applyGenderLockUi() {
        layoutGender.isClickable = true
        layoutGender.isFocusable = true
        layoutGender.alpha = 1f
    }

    /**
     * Epoch seconds of the last gender change, from the server or from the local clock after a
     * save; 0 until known.
     */
    private var originalGenderUpdatedAtSec: Long = 0

    private fun fetchCurrentGender() {
        // If the user picks a gender before the reply arrives, selectedGender no longer equals
        // this snapshot and their choice is kept.
        val genderBefore = selectedGender
        lifecycleScope.launch {
            try {
                val resp = RetrofitClient.api.getUserDetailForNearby()
                val body = resp.body()
                if (resp.isSuccessful && body?.code == 10000) {
                    val g = body.data?.gender ?: 0
                    // Values outside 0..2 are clamped, e.g. 5 becomes 2 and -1 becomes 0.
                    originalGender = g.coerceIn(0, 2)
                    if (selectedGender == genderBefore) selectedGender = originalGender
                    originalGenderUpdatedAtSec = body.data?.genderUpdatedAt ?: 0L
                    renderGender(selectedGender)
                    applyGenderLockUi()
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun showGenderDialog() {
        val options = arrayOf<CharSequence>("男", "女")
        // Maps the stored gender to the dialog's item index; -1 means no item is preselected.
        val checked = when (selectedGender) {
            1 -> 0
            2 -> 1
            else -> -1
        }

        AlertDialog.Builder(this)
            .setTitle("选择性别")
            .setSingleChoiceItems(options, checked) { dialog, which ->
                val newG = if (which == 0) 1 else 2
                // A tap applies the choice at once and schedules a save after 200 ms; cancel only
                // closes the dialog.
                selectedGender = newG
                renderGender(newG)
                triggerAutoSave(delayMs = 200)
                dialog.dismiss()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun checkAndOpenSystemGallery() {
        // Shows the purpose notice if the helper needs it, then opens the picker. The second
        // lambda is the fallback that asks for the legacy read permission, and the answer arrives
        // in onRequestPermissionsResult.
        MediaPickPermissionHelper.showMediaPickPurposeIfNeeded(this, "avatar") {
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
        PictureSelectorGalleryHelper.openSystemGallery(
            this,
            SelectMimeType.ofImage(),
        ).forSystemResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                // Only the first selected item is used; an empty result or a cancel does nothing.
                val localMedia = result.firstOrNull() ?: return
                startAvatarCrop(localMedia)
            }

            override fun onCancel() {}
        })
    }

    private fun startAvatarCrop(localMedia: LocalMedia) {
        try {
            // Uses the first non-null of path, realPath and availablePath; if all are null the
            // empty string stops the flow with a toast.
            val pathOrUri = localMedia.path ?: localMedia.realPath ?: localMedia.availablePath ?: ""
            if (pathOrUri.isEmpty()) {
                ToastUtils.showToast(this, "未获取到图片路径")
                return
            }
            // content URIs are checked by their MIME type, and a lookup that throws counts as not
            // GIF; plain paths are checked by their extension.
            val isGif = if (pathOrUri.startsWith("content://")) {
                try {
                    val mime = contentResolver.getType(Uri.parse(pathOrUri))
                    mime?.lowercase(Locale.getDefault())?.contains("gif") == true
                } catch (e: Exception) {
                    false
                }
            } else {
                pathOrUri.lowercase(Locale.ROOT).endsWith(".gif")
            }
            if (isGif) {
                ToastUtils.showToast(this, "不支持GIF头像")
                return
            }

            val sourceUri = if (pathOrUri.startsWith("content://")) {
                Uri.parse(pathOrUri)
            } else {
                Uri.fromFile(File(pathOrUri))
            }
            // The timestamp in the name gives each crop a new file in cacheDir, so an earlier
            // output is not overwritten.
            val destFile = File(cacheDir, "avatar_crop_${System.currentTimeMillis()}.jpg")
            val destinationUri = Uri.fromFile(destFile)

            val options = UCrop.Options().apply {
                setCompressionQuality(90)
                setHideBottomControls(false)
                setFreeStyleCropEnabled(false)
                setToolbarTitle("裁剪头像")
                setShowCropFrame(true)
                setShowCropGrid(true)
            }

            // Locks the crop to a 1:1 ratio with JPEG quality 90; the result comes back in
            // onActivityResult under UCrop.REQUEST_CROP.
            val intent = Intent(this, UCropActivity::class.java).apply {
                putExtra(UCrop.EXTRA_INPUT_URI, sourceUri)
                putExtra(UCrop.EXTRA_OUTPUT_URI, destinationUri)
                putExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1f)
                putExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f)
                putExtras(options.optionBundle)
            }
            startActivityForResult(intent, UCrop.REQUEST_CROP)
        } catch (e: Exception) {
            ToastUtils.showToast(this, "打开裁剪失败: ${e.message}")
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the crop request is handled. A successful crop with an output URI is applied, an
        // error shows its message, and a cancel is ignored.
        when (requestCode) {
            UCrop.REQUEST_CROP -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val cropped = UCrop.getOutput(data)
                    if (cropped != null) {
                        applyCroppedOutput(cropped)
                    }
                } else if (resultCode == UCrop.RESULT_ERROR && data != null) {
                    val message = UCrop.getError(data)?.message ?: "未知错误"
                    ToastUtils.showToast(this, "裁剪失败: $message")
                }
            }
        }
    }

    private fun applyCroppedOutput(outputUri: Uri) {
        try {
            // For content URIs a null compression result falls back to the URI's path. For other
            // schemes a missing path returns at once, and a failed compression falls back to the
            // uncompressed path. Both branches aim for a 512 px square.
            val compressed = when (outputUri.scheme?.lowercase(Locale.ROOT)) {
                "content" -> CameraUtils.compressSquareImageFromUri(this, outputUri, 512)
                else -> {
                    val path = outputUri.path ?: return
                    CameraUtils.compressSquareImage(this, path, 512) ?: path
                }
            } ?: outputUri.path ?: return
            // Marks the avatar as pending so hasProfileChanges reports a change, then shows it
            // circle-cropped and schedules a save after 300 ms.
            selectedAvatarFile = File(compressed)
            ivAvatar.load(selectedAvatarFile) {
                transformations(CircleCropTransformation())
                placeholder(R.drawable.bg_avatar_placeholder)
                error(R.drawable.bg_avatar_placeholder)
            }
            triggerAutoSave(delayMs = 300)
        } catch (e: Exception) {
            ToastUtils.showToast(this, "处理图片失败: ${e.message}")
        }
    }

    /**
     * Runs the same path and GIF checks as startAvatarCrop but compresses the picked image
     * directly, with no crop step.
     */
    private fun handleSelectedImage(localMedia: LocalMedia) {
        try {
            val pathOrUri = localMedia.path ?: localMedia.realPath ?: localMedia.availablePath ?: ""
            if (pathOrUri.isEmpty()) {
                ToastUtils.showToast(this, "未获取到图片路径")
                return
            }
            val isGif = if (pathOrUri.startsWith("content://")) {
                try {
                    val mime = contentResolver.getType(Uri.parse(pathOrUri))
                    mime?.lowercase(Locale.getDefault())?.contains("gif") == true
                } catch (e: Exception) {
                    false
                }
            } else {
                pathOrUri.lowercase(Locale.ROOT).endsWith(".gif")
            }
            if (isGif) {
                ToastUtils.showToast(this, "不支持GIF头像")
                return
            }

            val compressed = if (pathOrUri.startsWith("content://")) {
                CameraUtils.compressSquareImageFromUri(this, Uri.parse(pathOrUri), 512)
            } else {
                CameraUtils.compressSquareImage(this, pathOrUri, 512)
            } ?: pathOrUri

            selectedAvatarFile = File(compressed)
            ivAvatar.load(selectedAvatarFile) {
                transformations(CircleCropTransformation())
                placeholder(R.drawable.bg_avatar_placeholder)
                error(R.drawable.bg_avatar_placeholder)
            }
            triggerAutoSave(delayMs = 300)
        } catch (e: Exception) {
            ToastUtils.showToast(this, "处理图片失败: ${e.message}")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_GALLERY_PERMISSION) {
            // An empty grantResults array, which happens when the request is interrupted, is
            // treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSystemGalleryInternal()
            } else {
                ToastUtils.showToast(this, "没有相册读取权限，无法选择头像")
            }
        }
    }

    /**
     * Each call cancels the pending save, so only the last delay counts. Typing three chars 200 ms
     * apart with 600 ms gives one save 600 ms after the last key. Cancelling the coroutine during
     * the delay means saveProfile never runs.
     */
    private fun triggerAutoSave(delayMs: Long = 500) {
        // The check comes before the cancel, so a programmatic fill cannot cancel a save the user
        // has already scheduled.
        if (suppressAutoSave) return
        saveDebounceJob?.cancel()
        saveDebounceJob = lifecycleScope.launch {
            delay(delayMs)
            saveProfile()
        }
    }

    /**
     * Text is compared after trimming, so "Bob " against an original of "Bob" is no change. Gender
     * 0 never counts, since only 1 or 2 differing from the original is a change.
     */
    private fun hasProfileChanges(): Boolean {
        val usernameNow = etUsername.text?.toString()?.trim().orEmpty()
        val bioNow = etBio.text?.toString()?.trim().orEmpty()
        val phoneNow = switchPhoneSearch.isChecked()
        val acctNow = switchAccountSearch.isChecked()
        val avatarChanged = selectedAvatarFile != null
        val usernameChanged = usernameNow != originalUsername
        val bioChanged = bioNow != originalBioTrimmed
        val switchesChanged =
            (phoneNow != originalEnablePhoneSearch) || (acctNow != originalEnableAccountSearch)
        val genderChanged = (selectedGender in 1..2) && (selectedGender != originalGender)
        return avatarChanged || usernameChanged || bioChanged || switchesChanged || genderChanged
    }

    internal fun saveProfile() {
        // A save that is already running or has nothing to send returns without a message; the
        // validation messages below appear only when there is a real change.
        if (isSaving) return
        if (!hasProfileChanges()) return
        val name = etUsername.text?.toString()?.trim().orEmpty()
        if (name.isEmpty()) {
            ToastUtils.showToast(this, "请输入账户")
            return
        }
        // The limit counts UTF-16 chars, unlike the bio, which counts code points.
        if (name.length > 12) {
            ToastUtils.showToast(this, "昵称不能超过12个字")
            return
        }
        val bioTrimmed = etBio.text?.toString()?.trim().orEmpty()
        if (bioRuneCount(bioTrimmed) > 100) {
            ToastUtils.showToast(this, "个性签名最多100个字")
            return
        }
        // The values are read here, before the coroutine starts, so edits made during the request
        // do not mix into this save.
        val enablePhoneSearch = switchPhoneSearch.isChecked()
        val enableAccountSearch = switchAccountSearch.isChecked()
        val avatarFile = selectedAvatarFile
        isSaving = true

        lifecycleScope.launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    updateUserResponse(name, enablePhoneSearch, enableAccountSearch, this@EditProfileActivity)
                }
                // A failed basic update stops the save: bio and gender are not sent and the
                // baselines stay the same, so the next edit retries everything.
                if (!resp.isSuccessful || resp.body()?.code != 10000) {
                    val msg = resp.body()?.msg ?: "更新失败，请稍后重试"
                    ToastUtils.showToast(this@EditProfileActivity, msg)
                    return@launch
                }

                originalUsername = name
                originalEnablePhoneSearch = enablePhoneSearch
                originalEnableAccountSearch = enableAccountSearch
                // If the user picked another avatar while the request was running, the field holds
                // a different file and stays pending.
                if (selectedAvatarFile == avatarFile) selectedAvatarFile = null

                // Only the last failure message reaches the toast; with no failure it shows the
                // success text.
                var tail = "更新成功!"
                // The bio is sent only when it differs from the baseline, and the baseline moves
                // forward only on code 10000.
                if (bioTrimmed != originalBioTrimmed) {
                    val bolt = withContext(Dispatchers.IO) {
                        updateBioResponse(bioTrimmed)
                    }
                    if (bolt.isSuccessful && bolt.body()?.code == 10000) {
                        originalBioTrimmed = bioTrimmed
                    } else {
                        tail = bolt.body()?.msg ?: "资料已更新，但个性签名保存失败"
                    }
                }

                if (selectedGender in 1..2 && selectedGender != originalGender) {
                    val gResp = withContext(Dispatchers.IO) {
                        updateGenderResponse(this@EditProfileActivity)
                    }
                    val gOk = gResp.isSuccessful && gResp.body()?.code == 10000
                    if (gOk) {
                        originalGender = selectedGender
                        // A missing, non-numeric or non-positive genderUpdatedAt is replaced with
                        // the current time in seconds (milliseconds divided by 1000).
                        val updatedAt = (gResp.body()?.data?.get("genderUpdatedAt") as? Number)?.toLong() ?: 0L
                        originalGenderUpdatedAtSec = if (updatedAt > 0) updatedAt else (System.currentTimeMillis() / 1000L)
                        applyGenderLockUi()
                    } else {
                        tail = gResp.body()?.msg ?: "基础信息已更新，但性别更新失败"
                    }
                }
                ToastUtils.showToast(this@EditProfileActivity, tail)
                // Calls verifyUserToken with an empty callback after every save that got past the
                // basic update, whether or not bio or gender failed.
                UserManager.verifyUserToken(this@EditProfileActivity) {}
            } catch (e: Exception) {
                ToastUtils.showToast(this@EditProfileActivity, "更新失败: ${e.message}")
            } finally {
                // Runs on success, on early return and after exceptions, so the next debounced
                // save can proceed.
                isSaving = false
            }
        }
    }

    /**
     * Blocks repeated taps while a WeChat sync is running.
     */
    internal var wechatSyncing: Boolean = false

    private fun syncWechatProfile() {
        // Returns while a sync is in progress, and stops with a toast when WeChat is not
        // installed.
        if (wechatSyncing) return
        if (!WeChatShareHelper.isWeChatInstalled(this)) {
            ToastUtils.showToast(this, "未安装微信，无法同步")
            return
        }
        wechatSyncing = true
        // The callback runs syncWechatProfileSent in lifecycleScope. If the request could not be
        // sent, the flag is reset here so the user can try again.
        val sent = WeChatShareHelper.requestProfileAuth(this) { code, errCode ->
            lifecycleScope.launch { syncWechatProfileSent(code, errCode) }
        }
        if (!sent) {
            wechatSyncing = false
            ToastUtils.showToast(this, "调起微信失败，请稍后重试")
        }
    }

    companion object {
        /**
         * Request code for the legacy gallery permission; onRequestPermissionsResult matches it
         * before opening the picker.
         */
        private const val REQUEST_GALLERY_PERMISSION = 2001
    }
}
