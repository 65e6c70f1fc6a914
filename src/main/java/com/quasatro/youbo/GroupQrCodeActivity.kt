/*
 * Shows a group's invite QR code. onCreate reads the group id and name from intent extras, wires
 * the back, save and share buttons, then launches two lifecycleScope coroutines: one loads the
 * avatar through GroupAvatarCache, the other asks the server for QR content. On a successful reply
 * the content is kept in qrContent, the caption shows the expiry, the save button appears, and
 * renderQrCode draws the code with the launcher icon centred on a white tile. Saving needs
 * qrContent to be set. Below Android Q it first requests storage permission and resumes in
 * onRequestPermissionsResult, and writeQrCodeToGallery then snapshots the image view into
 * MediaStore as a JPEG.
 */
package com.quasatro.youbo

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.share.WeChatShareHelper
import com.quasatro.youbo.utils.GroupAvatarCache
import com.quasatro.youbo.utils.InviteCodeStore
import com.quasatro.youbo.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

class GroupQrCodeActivity : AppCompatActivity() {
    /**
     * An empty groupId means the group is unusable: avatar loading, QR loading and mini-program
     * sharing all stop early on it.
     */
    private var groupId: String = ""
    private var groupName: String = ""

    /**
     * Stays null until the server returns QR content, and doubles as the ready flag that
     * saveQrCodeToGallery checks.
     */
    private var qrContent: String? = null

    private lateinit var ivGroupAvatar: ImageView
    private lateinit var tvGroupName: TextView
    private lateinit var ivQrCode: ImageView
    private lateinit var tvExpiry: TextView
    private lateinit var btnSave: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_qrcode)

        // Trimmed so that an id made only of whitespace counts as empty.
        groupId = intent.getStringExtra(EXTRA_GROUP_ID)?.trim().orEmpty()
        groupName = intent.getStringExtra(EXTRA_GROUP_NAME).orEmpty()

        ivGroupAvatar = findViewById(R.id.ivGroupAvatar)
        tvGroupName = findViewById(R.id.tvGroupName)
        ivQrCode = findViewById(R.id.ivQrCode)
        tvExpiry = findViewById(R.id.tvExpiry)
        btnSave = findViewById(R.id.btnSave)

        findViewById<View>(R.id.btnBack)?.setOnClickListener { finish() }
        btnSave.setOnClickListener { saveQrCodeToGallery() }
        findViewById<View>(R.id.btnShareMini)?.setOnClickListener {
            if (groupId.isEmpty()) {
                ToastUtils.showToast(this, "群信息还没准备好")
                return@setOnClickListener
            }
            // The group id is URI-encoded into the query string, and the path then goes through
            // InviteCodeStore.withPid before sharing.
            val miniPath = InviteCodeStore.withPid(
                "pages/subpages/im/group-invite/index?groupId=" + Uri.encode(groupId)
            )
            val ok = WeChatShareHelper.shareMiniProgram(
                context = this,
                scene = 0,
                username = "MINI_PROGRAM_ORIGINAL_ID",
                path = miniPath,
                title = (if (groupName.isNotEmpty()) "邀请你加入群聊：$groupName" else "邀请你加入群聊"),
                desc = "",
                thumbResId = R.mipmap.ic_launcher,
                webpageUrl = ""
            )
            // shareMiniProgram reports failure as false rather than throwing, so the toast is the
            // only feedback.
            if (!ok) ToastUtils.showToast(this, "未安装微信或分享失败")
        }

        tvGroupName.text = if (groupName.isNotEmpty()) "群聊: $groupName" else "群聊"
        tvExpiry.text = "正在生成群二维码…"
        // INVISIBLE rather than GONE keeps the button's layout space, so the screen does not shift
        // when a successful QR load reveals it.
        btnSave.visibility = View.INVISIBLE

        loadGroupAvatar()
        loadGroupQrCode()
    }

    private fun loadGroupAvatar() {
        if (groupId.isEmpty()) return
        lifecycleScope.launch {
            val ok = GroupAvatarCache.loadAndDisplay(
                ivGroupAvatar,
                groupId = groupId,
                cornerRadiusDp = 8f,
                placeholderResId = R.drawable.ic_avatar_default_group
            )
            // Falls back to the default group icon when loadAndDisplay reports false.
            if (!ok) ivGroupAvatar.setImageResource(R.drawable.ic_avatar_default_group)
        }
    }

    private fun loadGroupQrCode() {
        if (groupId.isEmpty()) {
            tvExpiry.text = "群ID无效，无法生成群二维码"
            return
        }
        lifecycleScope.launch {
            try {
                val response = RetrofitClient.api.generateGroupQr(hashMapOf("groupId" to groupId))
                val data = response.body()?.data
                // All three checks must pass. Otherwise the caption shows the server's msg, or a
                // generic message when the body is missing.
                if (response.isSuccessful && response.body()?.code == 10000 && data != null) {
                    // A value that is not a String becomes null. renderQrCode then draws nothing,
                    // and saving keeps reporting that the code is not ready.
                    qrContent = data["qrContent"] as? String
                    // The server's group name is used only when the intent supplied none.
                    if (groupName.isEmpty()) {
                        val name = data["groupName"] as? String
                        if (!name.isNullOrEmpty()) {
                            groupName = name
                            tvGroupName.text = "群聊: $name"
                        }
                    }
                    tvExpiry.text = expiryCaption(data["expiresAt"] as? String)
                    btnSave.visibility = View.VISIBLE
                    renderQrCode(qrContent)
                } else {
                    tvExpiry.text = response.body()?.msg ?: "生成群二维码失败，请稍后重试"
                }
            } catch (e: Exception) {
                // Any exception from the request, including a network failure, ends here and
                // leaves the save button hidden.
                tvExpiry.text = "生成群二维码失败，请检查网络后重试"
            }
        }
    }

    private fun renderQrCode(content: String?) {
        if (content.isNullOrEmpty()) return
        try {
            val writer = MultiFormatWriter()
            // Level H (30% recoverable) so the code still scans with the logo over its centre.
            val bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
                mapOf(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H))
            val width = bitMatrix.width
            // For QR_SIZE 720 the matrix comes back 720 wide, so the buffer holds 518,400 pixels.
            val pixels = IntArray(width * width)
            for (y in 0 until width) {
                val offset = y * width
                for (x in 0 until width) {
                    // The matrix is indexed column first, while the pixel array is row-major:
                    // offset plus x.
                    pixels[offset + x] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
                }
            }
            val qrBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
            qrBitmap.setPixels(pixels, 0, width, 0, 0, width, width)

            val mergedBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(mergedBitmap)
            canvas.drawBitmap(qrBitmap, 0f, 0f, null)

            // decodeResource returns null when the resource cannot be decoded as a bitmap, and the
            // code is then shown without a logo.
            val logoBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            if (logoBitmap != null) {
                // With width 720, the tile is 144 px square at 288..432 with a corner radius of
                // 31.68. The logo is 112.32 px, drawn from 303.84 to 416.16, leaving a white
                // border of about 16 px.
                val logoSize = width * 0.20f
                val logoScaledSize = logoSize * 0.78f
                val logoLeft = (width - logoSize) / 2f
                val logoTop = (width - logoSize) / 2f
                val logoBgRect = RectF(logoLeft, logoTop, logoLeft + logoSize, logoTop + logoSize)

                val logoBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.WHITE
                }
                canvas.drawRoundRect(logoBgRect, logoSize * 0.22f, logoSize * 0.22f, logoBgPaint)

                val logoDstRect = RectF(
                    (width - logoScaledSize) / 2f,
                    (width - logoScaledSize) / 2f,
                    (width + logoScaledSize) / 2f,
                    (width + logoScaledSize) / 2f
                )
                val logoPaint = Paint(Paint.FILTER_BITMAP_FLAG)
                canvas.drawBitmap(logoBitmap, null, logoDstRect, logoPaint)
            }

            ivQrCode.setImageBitmap(mergedBitmap)
        } catch (e: Exception) {
            // Overwrites the expiry caption, so the user sees the failure where the expiry text
            // was.
            tvExpiry.text = "生成二维码失败"
        }
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" and renders month and day without zero padding. Blank, null or
     * unparseable input falls back to the caption without a date. The seven-day wording is fixed
     * text, not computed from expiresAt.
     */
    private fun expiryCaption(expiresAt: String?): String {
        if (expiresAt.isNullOrEmpty()) return "该二维码 7 天内有效，重新进入将更新"
        return try {
            val input = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(expiresAt)
            if (input == null) {
                "该二维码 7 天内有效，重新进入将更新"
            } else {
                val out = SimpleDateFormat("M月d日", Locale.CHINA).format(input)
                "该二维码 7 天内（${out}前）有效，重新进入将更新"
            }
        } catch (_: Exception) {
            "该二维码 7 天内有效，重新进入将更新"
        }
    }

    private fun saveQrCodeToGallery() {
        if (qrContent.isNullOrEmpty()) {
            ToastUtils.showToast(this, "二维码还没生成好，请稍候")
            return
        }
        // From Android Q on, inserting into MediaStore needs no storage permission, so the request
        // is made only on older versions.
        val needPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        if (needPermission && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQ_WRITE_STORAGE
            )
            // Saving resumes from onRequestPermissionsResult once the user answers.
            return
        }
        writeQrCodeToGallery()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission was requested, so only the first result is checked. A denial, or an
        // empty result from a cancelled dialog, gives the failure toast.
        if (requestCode == REQ_WRITE_STORAGE && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            writeQrCodeToGallery()
        } else if (requestCode == REQ_WRITE_STORAGE) {
            ToastUtils.showToast(this, "保存失败，请检查相册权限")
        }
    }

    private fun writeQrCodeToGallery() {
        try {
            // Captures the view at its laid-out size instead of reusing the rendered bitmap. A
            // zero-sized view makes createBitmap throw, which ends in the failure toast.
            val qrView = findViewById<View>(R.id.ivQrCode)
            val drawable = (qrView as? ImageView)?.drawable
            // Snapshot the view on a white background
            val bitmap = Bitmap.createBitmap(qrView.width, qrView.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // JPEG has no alpha channel, so transparent areas are filled white before the view
            // draws.
            canvas.drawColor(Color.WHITE)
            qrView.draw(canvas)
            // With no drawable nothing has been rendered yet, and the method returns without a
            // toast.
            if (drawable == null) return

            // The millisecond timestamp gives each save its own display name.
            val fileName = "YouBo_GroupQR_${System.currentTimeMillis()}.jpg"
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/有播")
                    // IS_PENDING 1 hides the entry from other apps until it is reset to 0 after
                    // the bytes are written.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
            }
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (uri == null) {
                ToastUtils.showToast(this, "保存失败，请稍后重试")
                return
            }

            // use closes the stream even if compress throws. Quality 95 is a JPEG setting, not a
            // pixel size.
            contentResolver.openOutputStream(uri)?.use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                // Clearing the values first means the update changes only IS_PENDING.
                contentResolver.update(uri, values, null, null)
            }
            ToastUtils.showToast(this, "群二维码已保存到相册")
        } catch (_: Exception) {
            ToastUtils.showToast(this, "保存失败，请稍后重试")
        }
    }

    companion object {
        const val EXTRA_GROUP_ID = "extra_group_qr_group_id"
        const val EXTRA_GROUP_NAME = "extra_group_qr_group_name"
        const val EXTRA_MEMBER_COUNT = "extra_group_qr_member_count"

        /**
         * Matched in onRequestPermissionsResult to tell this activity's storage request apart from
         * others.
         */
        private const val REQ_WRITE_STORAGE = 20914
        /**
         * Side length in pixels requested from ZXing, which also fixes the bitmap size and the
         * logo geometry.
         */
        private const val QR_SIZE = 720
    }
}
