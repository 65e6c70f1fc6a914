/*
 * Shows the signed-in user's QR card (avatar, display name and account), with a QR image drawn on
 * the device from a content string fetched once from the server and colored by the style picked in
 * a palette row. onCreate calls initViews, buildPalette, loadUserInfo and setupClickListeners in
 * that order, because each later step reads views or state that the earlier ones set up. The
 * account-search switch sets enableAccountSearch, which decides whether the code is shown and
 * fetched, and both search switches send their states to the server. pendingQrContent and
 * qrTokenContent cache the content, so palette changes and switch toggles redraw without a new
 * request. The remaining actions save the card to the gallery, copy the account, open settings or
 * the profile editor, and scan codes with the camera.
 */
package com.quasatro.youbo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.im.ScanPayloadRouter
import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.PermissionPurposeDialog
import com.quasatro.youbo.utils.QrCodeStyleStore
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import com.quasatro.youbo.utils.VisitStatsManager
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import java.io.File
import java.io.OutputStream
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 我的二维码页面
 *
 * 功能：
 * 1. 显示当前用户头像、昵称、ID
 * 2. 显示用户二维码（基于服务端返回的二维码内容生成）
 * 3. 提供复制ID、保存到相册功能
 * 4. 集成相机扫描二维码功能
 * 5. 用户信息从UserManager获取
 */
class MyQrCodeActivity : AppCompatActivity() {

    private lateinit var ivUserAvatar: ImageView
    private lateinit var tvUsername: TextView
    private lateinit var tvUserId: TextView
    private lateinit var ivCopyId: ImageView
    private lateinit var layoutIdContainer: LinearLayout // ID容器，用于保存时隐藏
    private lateinit var btnSaveToPhone: Button
    private lateinit var btnScan: ImageButton
    private lateinit var btnScanBelow: Button
    private lateinit var btnEnableQrCode: Button
    private lateinit var qrCodeContainer: FrameLayout
    private lateinit var btnBack: ImageButton
    private lateinit var ivQrCode: ImageView
    private lateinit var tvQrTip: TextView
    private lateinit var disabledQrLayout: LinearLayout
    
    // 搜索设置开关视图
    private lateinit var switchPhoneSearch: com.quasatro.youbo.ui.widget.IosSwitchView
    private lateinit var switchAccountSearch: com.quasatro.youbo.ui.widget.IosSwitchView
    private lateinit var paletteRow: LinearLayout
    private lateinit var tvPaletteValue: TextView
    /**
     * Holds one dot view per style in QrCodeStyleStore.all, in the same order, so a dot's list
     * index is also its style index; buildPalette fills it and onPaletteSelected repaints the dots
     * by index.
     */
    private val paletteDots: MutableList<View> = mutableListOf()
    /**
     * Mirrors the account-search switch: it is true until loadUserInfo reads the user's saved
     * value or the switch listener changes it, and updateQrCodeVisibility reads it.
     */
    private var enableAccountSearch: Boolean = true
    private val userApi: UserApi by lazy { RetrofitClient.instance.create(UserApi::class.java) }
    /**
     * Holds the last bitmap drawn by generateQrCode; it is null until the first successful draw,
     * and showFullScreenQrCode does nothing while it is null.
     */
    private var qrCodeBitmap: Bitmap? = null
    /**
     * Holds the content of the code last passed to generateQrCode, and is set even if encoding
     * then fails; while it is non-null ensureUserQrCode returns at once, and onPaletteSelected
     * redraws from it.
     */
    private var pendingQrContent: String? = null
    /**
     * Holds the content returned by the server, stored only after a successful response, so a
     * failed fetch leaves it null and the next ensureUserQrCode call requests again.
     */
    private var qrTokenContent: String? = null
    
    // 日志标签与存储权限请求码
    companion object {
        private const val TAG = "MyQrCodeActivity"

        /**
         * onRequestPermissionsResult matches this request code to send a storage grant on to
         * saveQrCodeToGallery; both the dialog's retry button and checkStoragePermission request
         * with it.
         */
        private const val PERMISSION_REQUEST_WRITE_STORAGE = 101
    }
    
    /**
     * 显示自定义权限说明对话框
     * 当用户拒绝权限申请后，提供友好的引导流程
     */
    private fun showCustomPermissionDialog() {
        FileLogger.d(TAG, "显示自定义权限对话框")
        
        // 创建自定义对话框
        val builder =
            androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setTitle("需要存储权限")
        builder.setMessage("保存二维码到相册需要存储权限，请在下一步中授予权限。")
        
        // 设置按钮
        builder.setPositiveButton("授予权限") { _, _ ->
            FileLogger.d(TAG, "用户点击了授予权限按钮")
            // 再次请求权限
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PERMISSION_REQUEST_WRITE_STORAGE
            )
        }
        
        builder.setNegativeButton("取消") { dialog, _ ->
            FileLogger.d(TAG, "用户取消了权限请求")
            dialog.dismiss()
        }
        
        builder.setNeutralButton("去设置") { _, _ ->
            FileLogger.d(TAG, "用户选择去设置页面")
            openAppSettings()
        }
        
        // 显示对话框
        builder.setCancelable(false) // 不可取消
        // Because back presses and outside taps can't dismiss the dialog, the user must pick one
        // of the three buttons; the positive one requests the permission again, and a new denial
        // returns through onRequestPermissionsResult and opens this dialog once more.
        builder.show()
    }
    
    /**
     * 打开应用设置页面
     */
    private fun openAppSettings() {
        FileLogger.d(TAG, "打开应用设置页面")
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI carrying this app's package name makes the details screen open for this
        // app.
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 设置状态栏和导航栏颜色
        window.apply {
            // This flag is needed for the status bar and navigation bar colors set below to take
            // effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.WHITE // 白色背景
            navigationBarColor = Color.parseColor("#F5F5F5") // 浅灰色导航栏背景
            
            // 使用WindowInsetsController设置状态栏和导航栏图标颜色为深色
            val insetsController =
                WindowInsetsControllerCompat(window, window.decorView)
            insetsController.isAppearanceLightStatusBars = true // 深色状态栏图标
            insetsController.isAppearanceLightNavigationBars = true // 深色导航栏图标
        }
        
        // The layout must be set before initViews looks up views by ID, and buildPalette and
        // loadUserInfo need those views; listeners are attached last, after loadUserInfo has
        // already set the switches.
        setContentView(R.layout.activity_my_qrcode)
        // A visit under the key "qrcode" is recorded on each onCreate, which includes recreation
        // after a configuration change.
        reportPageVisit("qrcode")
        
        initViews()
        buildPalette()
        loadUserInfo()
        setupClickListeners()
    }

    private fun reportPageVisit(pageKey: String) {
        VisitStatsManager.getInstance(this).recordPageVisit(pageKey)
    }
    
    /**
     * 初始化视图组件
     */
    private fun initViews() {
        // Every lateinit view field is bound here, and reading any of them before initViews runs
        // throws UninitializedPropertyAccessException.
        ivUserAvatar = findViewById(R.id.ivUserAvatar)
        tvUsername = findViewById(R.id.tvUsername)
        tvUserId = findViewById(R.id.tvUserId)
        ivCopyId = findViewById(R.id.ivCopyId)
        layoutIdContainer = findViewById(R.id.layoutIdContainer)
        btnSaveToPhone = findViewById(R.id.btnSaveToPhone)
        btnScan = findViewById(R.id.btnScan)
        btnScanBelow = findViewById(R.id.btnScanBelow)
        btnEnableQrCode = findViewById(R.id.btnEnableQrCode)
        qrCodeContainer = findViewById(R.id.qrCodeContainer)
        btnBack = findViewById(R.id.btnBack)
        ivQrCode = findViewById(R.id.ivQrCode)
        tvQrTip = findViewById(R.id.tvQrTip)
        disabledQrLayout = findViewById(R.id.disabledQrLayout)
        
        // 初始化搜索设置开关
        switchPhoneSearch = findViewById(R.id.switchPhoneSearch)
        switchAccountSearch = findViewById(R.id.switchAccountSearch)
        paletteRow = findViewById(R.id.paletteRow)
        tvPaletteValue = findViewById(R.id.tvPaletteValue)
    }
    
    /**
     * 加载用户信息（从UserManager中获取）
     */
    private fun loadUserInfo() {
        // With no logged-in user nothing is filled in: the labels, switches and QR area keep their
        // layout defaults and no code is fetched.
        val user = UserManager.getCurrentUser(this)
        if (user != null) {
            // A blank username falls back to the account, e.g. username "  " with account "u123"
            // shows "u123"; saveSearchSettings applies the same rule to the name it sends.
            val displayName = if (user.username.isNotBlank()) user.username else user.account

            
            
            tvUsername.text = displayName
            
            tvUserId.text = user.account
            // The lowercased copy is used only for the checks below; the request itself uses the
            // trimmed URL with its original case.
            val lowerAvatar = user.faceURL.trim().lowercase()
            // An empty URL, or any URL ending in .gif, shows the placeholder without loading
            // anything, e.g. " A.GIF " trims and lowercases to "a.gif" and is skipped.
            val disallowGif =
                (lowerAvatar.isEmpty()) || (lowerAvatar.endsWith(".gif"))
            if (disallowGif) {
                ivUserAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
            } else {
                // Coil loads the image asynchronously into the view, rounds its corners by 12.5 dp
                // converted to pixels, and shows the placeholder both while loading and on error.
                val request = ImageRequest.Builder(ivUserAvatar.context)
                    .data(user.faceURL.trim())
                    .target(ivUserAvatar)
                    .transformations(RoundedCornersTransformation(dp(12.5f)))
                    .placeholder(R.drawable.bg_avatar_placeholder)
                    .error(R.drawable.bg_avatar_placeholder)
                    .build()
                Coil.imageLoader(ivUserAvatar.context).enqueue(request)
            }
            // The field is set before updateQrCodeVisibility, which reads it to choose the state
            // shown.
            enableAccountSearch = user.enableAccountSearch
            switchPhoneSearch.setChecked(user.enablePhoneSearch)
            switchAccountSearch.setChecked(user.enableAccountSearch)
            updateQrCodeVisibility()
            // The code is fetched or drawn only when account search is on; with it off, no request
            // is made until the switch is turned on.
            if (enableAccountSearch) {
                ensureUserQrCode()
            }
        }
    }
    
    /**
     * Switches between two states: the QR image with the save button, or the disabled panel with
     * the enable button, with the tip text changing to match. Only visibility changes, so a drawn
     * bitmap stays in the hidden image view.
     */
    private fun updateQrCodeVisibility() {
        if (enableAccountSearch) {
            ivQrCode.visibility = View.VISIBLE
            disabledQrLayout.visibility = View.GONE
            btnSaveToPhone.visibility = View.VISIBLE
            btnEnableQrCode.visibility = View.GONE
            tvQrTip.text = "扫一扫上面的二维码图案，加我为朋友"
        } else {
            ivQrCode.visibility = View.GONE
            disabledQrLayout.visibility = View.VISIBLE
            btnSaveToPhone.visibility = View.GONE
            btnEnableQrCode.visibility = View.VISIBLE
            tvQrTip.text = "账号搜索已关闭，无法通过二维码添加好友"
        }
    }
    
    /**
     * 设置点击事件监听器
     */
    private fun setupClickListeners() {
        // 关闭按钮
        btnBack.setOnClickListener {
            finish()
        }
        
        // 复制ID
        ivCopyId.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies whatever the ID label currently shows: the account set by loadUserInfo, or
            // the layout's own text if no user is logged in.
            val clip = ClipData.newPlainText("用户ID", tvUserId.text)
            clipboard.setPrimaryClip(clip)
            ToastUtils.showToast(this, "ID已复制到剪贴板")
        }
        
        // 保存到手机按钮
        btnSaveToPhone.setOnClickListener {
            FileLogger.d(TAG, "保存按钮被点击")
            // The purpose dialog may appear first, and the block runs once it lets the action
            // continue; on Android 10 and later the save goes straight through MediaStore without
            // a storage permission request.
            PermissionPurposeDialog.showIfNeeded(this, PermissionPurposeDialog.PermissionType.STORAGE, "save_qr") {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    // Android 10及以上使用MediaStore，不需要动态权限
                    saveQrCodeToGallery()
                } else {
                    // Android 9及以下需要申请WRITE_EXTERNAL_STORAGE权限
                    if (checkStoragePermission()) {
                        saveQrCodeToGallery()
                    }
                }
            }
        }
        
        // 跳转到设置页面
        btnScan.setOnClickListener {
            // The button named btnScan opens MeSettingsActivity, not the scanner; scanning starts
            // from btnScanBelow.
            val intent = Intent(this, MeSettingsActivity::class.java)
            startActivity(intent)
        }
        
        // 扫一扫按钮
        btnScanBelow.setOnClickListener {
            PermissionPurposeDialog.showIfNeeded(this, PermissionPurposeDialog.PermissionType.CAMERA, "scan_qr") {
                // If camera permission is already granted the scanner starts at once; otherwise
                // the launcher asks, and its callback starts the scanner when permission is
                // granted.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    launchScanInternal()
                } else {
                    cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
                }
            }
        }
        
        // This only flips the switch, as a tap on it does. Showing the code, fetching it and saving
        // the setting are left to the account-search listener, which setChecked doesn't call.
        btnEnableQrCode.setOnClickListener {
            if (!switchAccountSearch.isChecked()) switchAccountSearch.performClick()
        }
        
        // 手机号搜索开关监听
        switchPhoneSearch.setOnCheckedChangeListener { _, _ ->
            saveSearchSettings()
        }
        
        // 账户搜索开关监听
        switchAccountSearch.setOnCheckedChangeListener { _, isChecked ->
            enableAccountSearch = isChecked
            updateQrCodeVisibility()
            // The user is read again so nothing is fetched when logged out; ensureUserQrCode
            // returns at once if a code was already drawn, so turning the switch off and on shows
            // the old bitmap again.
            if (UserManager.getCurrentUser(this) != null && enableAccountSearch) {
                ensureUserQrCode()
            }
            // Settings are saved on every change, on or off, and both switch states are sent
            // together.
            saveSearchSettings()
        }
        ivUserAvatar.setOnClickListener {
            try {
                // Any exception thrown while starting the editor is caught and ignored, so the tap
                // then has no visible effect.
                val intent = Intent(this, EditProfileActivity::class.java)
                startActivity(intent)
            } catch (_: Exception) {
            }
        }
        ivQrCode.setOnClickListener {
            // Opens the enlarged view; it returns at once while no bitmap has been drawn.
            showFullScreenQrCode()
        }
    }
    
    private fun showFullScreenQrCode() {
        // There is nothing to enlarge before a bitmap exists, e.g. while the fetch is still
        // running or when account search has never been on.
        if (qrCodeBitmap == null) return
        
        // A plain Dialog with a full-screen black theme holds views built in code rather than
        // inflated from a layout.
        val dialog = android.app.Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val container = android.widget.LinearLayout(this)
        container.orientation = android.widget.LinearLayout.VERTICAL
        container.setBackgroundColor(android.graphics.Color.BLACK)
        // The padding is given in raw pixels, not dp, so its visible size changes with screen
        // density.
        container.setPadding(0, 40, 0, 40)
        
        // Add Close Button at top right
        val closeBtn = android.widget.Button(this)
        closeBtn.text = "关闭"
        closeBtn.setTextColor(android.graphics.Color.WHITE)
        closeBtn.background = null
        closeBtn.textSize = 16f
        
        closeBtn.visibility = View.VISIBLE
        
        val btnParams = android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
        )
        btnParams.gravity = android.view.Gravity.END
        container.addView(closeBtn, btnParams)
        
        val image = android.widget.ImageView(this)
        image.setImageBitmap(qrCodeBitmap)
        image.scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
        
        // A height of 0 with weight 1 gives the image all the height left between the close button
        // and the tip, and FIT_CENTER keeps the square code from stretching.
        val imgParams = android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            0,
            1.0f
        )
        container.addView(image, imgParams)
        
        val tip = android.widget.TextView(this)
        tip.text = "点击任意处关闭"
        tip.setTextColor(android.graphics.Color.WHITE)
        tip.gravity = android.view.Gravity.CENTER
        tip.textSize = 14f
        container.addView(tip, android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
        ))
        
        // Click anywhere to close
        container.setOnClickListener { dialog.dismiss() }
        // Also explicit close button
        closeBtn.setOnClickListener { dialog.dismiss() }
        
        dialog.setContentView(container)
        // This is set after setContentView so the dialog window fills the screen whatever size its
        // content measures.
        dialog.window?.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT)
        dialog.show()
    }
    
    // 注册相机权限请求
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // The launchers are property initializers, so they are registered while the activity
            // is constructed, before it starts, as registerForActivityResult requires; a grant
            // opens the scanner directly.
            launchScanInternal()
        } else {
            // 检查用户是否选择了"不再询问"
            val shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                this, android.Manifest.permission.CAMERA
            )
            // After a denial, a false rationale flag is treated as a permanent denial and the user
            // is sent to app settings; a true flag means the system can ask again, so only a toast
            // is shown.
            if (!shouldShowRequestPermissionRationale) {
                // 用户选择了"不再询问"，引导用户去设置页面开启权限
                ToastUtils.showToast(this, "您已永久拒绝相机权限，将为您跳转到设置页面开启权限")
                openAppSettings()
            } else {
                ToastUtils.showToast(this, "需要相机权限才能扫描二维码")
            }
        }
    }

    // 注册扫码功能
    private val qrScanLauncher = registerForActivityResult(ScanContract()) { result ->
        if (result.contents != null) {
             // A null result covers both a cancelled scan and a scan that decoded nothing, so both
             // show the same toast.
             handleScanResult(result.contents)
        } else {
             ToastUtils.showToast(this, "未识别到二维码")
        }
    }

    private fun launchScanInternal() {
        val options = ScanOptions().apply {
            // Scanning is limited to QR codes and locked to portrait through the app's capture
            // activity; no barcode image is kept, so the result carries only the decoded text.
            setDesiredBarcodeFormats("QR_CODE")
            setPrompt("请对准二维码")
            setBeepEnabled(true)
            setCaptureActivity(com.quasatro.youbo.PortraitCaptureActivity::class.java)
            setOrientationLocked(true)
            setBarcodeImageEnabled(false)
        }
        qrScanLauncher.launch(options)
    }
    private fun handleScanResult(raw: String) {
        try {
            // ScanPayloadRouter decides what the raw text leads to; any exception it throws
            // becomes one toast and the activity stays open.
            ScanPayloadRouter.handle(this, raw)
        } catch (e: Exception) {
            ToastUtils.showToast(this, "无法打开添加好友页面")
        }
    }

    private fun buildPalette() {
        // The views and the dot list are cleared first, so calling this again doesn't add
        // duplicate dots or leave old indexes.
        paletteRow.removeAllViews()
        paletteDots.clear()
        val styles = QrCodeStyleStore.all
        val density = resources.displayMetrics.density
        val gapPx = (8f * density)
        // 可用宽度：屏幕宽度减去左右边距
        val availablePx = resources.displayMetrics.widthPixels - 64f * density
        // The dot size divides the available width evenly, then clamps it to 20–36 dp. Example at
        // density 2, 1080 px wide, 6 styles: available is 1080 − 128 = 952, gap 16, (952 − 80) / 6
        // ≈ 145 px, clamped to 72 px.
        val sizePx = ((availablePx - (styles.size - 1) * gapPx) / styles.size)
            .coerceIn(20f * density, 36f * density).toInt()
        // Spacing takes the width left over after the dots, but never less than the 8 dp gap; in
        // the same example, (952 − 6 × 72) / 5 = 104 px between dots.
        val spacingPx = ((availablePx - styles.size * sizePx) / (styles.size - 1))
            .coerceAtLeast(gapPx).toInt()
        for (index in styles.indices) {
            val dot = View(this)
            val params = LinearLayout.LayoutParams(sizePx, sizePx)
            if (index > 0) params.marginStart = spacingPx
            dot.layoutParams = params
            // Only the dot whose index matches the stored current index gets the selected ring.
            dot.background = paletteDotDrawable(styles[index], index == QrCodeStyleStore.currentIndex(this))
            dot.contentDescription = styles[index].name
            // Each listener captures its own index, and onPaletteSelected checks that index
            // against the style list.
            dot.setOnClickListener { onPaletteSelected(index) }
            paletteRow.addView(dot)
            paletteDots.add(dot)
        }
        tvPaletteValue.text = QrCodeStyleStore.current(this).name
    }

    private fun paletteDotDrawable(style: QrCodeStyleStore.Style, selected: Boolean): GradientDrawable {
        // Two or more colors make a gradient from bottom-left to top-right, the same direction
        // generateQrCode uses for the code; a single color gives a solid fill.
        val drawable = if (style.colors.size > 1) {
            GradientDrawable(GradientDrawable.Orientation.BL_TR, style.colors)
        } else {
            GradientDrawable().apply { setColor(style.colors[0]) }
        }
        drawable.shape = GradientDrawable.OVAL
        // A selected dot gets a 3 dp ring in the brand color and the others a 1 dp ring in a fixed
        // color; at density 2 that is 6 px against 2 px.
        val strokeWidth = (if (selected) 3 else 1) * resources.displayMetrics.density
        drawable.setStroke(strokeWidth.toInt(), if (selected) ContextCompat.getColor(this, R.color.brand) else 0xFFE5E5E5.toInt())
        return drawable
    }

    private fun onPaletteSelected(index: Int) {
        // Indexes outside the style list are ignored.
        if (index < 0 || index >= QrCodeStyleStore.all.size) return
        // The choice is stored first, then every dot is repainted, so only the chosen one shows
        // the selected ring.
        QrCodeStyleStore.setCurrentIndex(this, index)
        for (i in paletteDots.indices) {
            val style = QrCodeStyleStore.all[i]
            paletteDots[i].background = paletteDotDrawable(style, i == index)
        }
        tvPaletteValue.text = QrCodeStyleStore.all[index].name
        // The code is redrawn in the new colors only if one has been drawn before; no request is
        // made because the content stays the same.
        pendingQrContent?.let { generateQrCode(it) }
    }

    private fun ensureUserQrCode() {
        // A code has already been drawn, so there is nothing to do.
        if (pendingQrContent != null) return
        // Content cached from an earlier fetch is drawn locally without a new request.
        if (!qrTokenContent.isNullOrEmpty()) {
            generateQrCode(qrTokenContent!!)
            return
        }
        // The request runs in lifecycleScope, which is bound to the activity's lifetime and runs
        // on the main thread, so generateQrCode can set the image view directly.
        lifecycleScope.launch {
            try {
                // The request body is an empty map.
                val resp = RetrofitClient.api.generateUserQr(HashMap<String, String?>())
                // The content is read from a data object shaped as a map with a string qrContent
                // entry; any other shape gives null and leads to the failure toast.
                val qc = (resp.body()?.data as? Map<*, *>)?.get("qrContent") as? String
                // Success needs all three: a successful HTTP status, body code 10000, and
                // non-empty content.
                if (resp.isSuccessful && resp.body()?.code == 10000 && !qc.isNullOrEmpty()) {
                    qrTokenContent = qc
                    generateQrCode(qc)
                } else {
                    // The server's message is shown when there is one; nothing is cached, so the
                    // next call requests again.
                    ToastUtils.showToast(this@MyQrCodeActivity, resp.body()?.msg ?: "二维码加载失败，请稍后重进")
                }
            } catch (e: Exception) {
                ToastUtils.showToast(this@MyQrCodeActivity, "二维码加载失败，请检查网络后重进")
            }
        }
    }

    private fun generateQrCode(content: String) {
        // The content is recorded before encoding, so even a failed draw marks it as current for
        // ensureUserQrCode and for palette redraws.
        pendingQrContent = content
        try {
            val writer = MultiFormatWriter()
            val bitMatrix: BitMatrix =
                writer.encode(content, BarcodeFormat.QR_CODE, 512, 512)
            val width = bitMatrix.width
            val height = bitMatrix.height
            val pixels = IntArray(width * height)
            val styleColors = QrCodeStyleStore.current(this).colors
            // Each style color is split into red, green and blue from 0 to 255; alpha is dropped
            // because Color.rgb builds opaque pixels.
            val colorStops = Array(styleColors.size) { i ->
                val c = styleColors[i]
                intArrayOf((c shr 16) and 0xFF, (c shr 8) and 0xFF, c and 0xFF)
            }
            // Dividing by width − 1 maps x onto 0..1 across the image; the floor of 1 avoids
            // dividing by zero for a one-pixel matrix.
            val denomX = (width - 1).coerceAtLeast(1).toFloat()
            val denomY = (height - 1).coerceAtLeast(1).toFloat()
            for (y in 0 until height) {
                val row = y * width
                for (x in 0 until width) {
                    val idx = row + x
                    pixels[idx] = if (bitMatrix.get(x, y)) {
                        if (colorStops.size == 1) {
                            val c = colorStops[0]
                            Color.rgb(c[0], c[1], c[2])
                        } else {
                            // 沿左下到右上方向做多色渐变插值
                            val t = (((x / denomX - y / denomY) + 1f) * 0.5f).coerceIn(0f, 1f)
                            // With three colors and t = 0.75, scaled is 1.5, segment is 1 and
                            // local is 0.5, so the pixel lies halfway between the second and third
                            // colors; at t = 1 the clamp keeps segment at 1 with local 1, which
                            // gives exactly the last color.
                            val scaled = t * (colorStops.size - 1)
                            val segment = scaled.toInt().coerceAtMost(colorStops.size - 2)
                            val local = scaled - segment
                            val left = colorStops[segment]
                            val right = colorStops[segment + 1]
                            val rr = (left[0] + (right[0] - left[0]) * local).toInt().coerceIn(0, 255)
                            val gg = (left[1] + (right[1] - left[1]) * local).toInt().coerceIn(0, 255)
                            val bb = (left[2] + (right[2] - left[2]) * local).toInt().coerceIn(0, 255)
                            Color.rgb(rr, gg, bb)
                        }
                    } else {
                        // Light modules and the margin are plain white, so only dark modules carry
                        // the style colors.
                        Color.WHITE
                    }
                }
            }
            // All pixels are written in one bulk call, and the new bitmap replaces the stored
            // reference that showFullScreenQrCode reads.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            qrCodeBitmap = bitmap
            ivQrCode.setImageBitmap(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the previous bitmap, if there is one, stays on screen and in
            // qrCodeBitmap.
            ToastUtils.showToast(this, "生成二维码失败")
        }
    }

    private fun saveSearchSettings() {
        // Nothing is sent when no user is logged in.
        val user = UserManager.getCurrentUser(this) ?: return
        val username = if (user.username.isNotBlank()) user.username else user.account
        // Both switch states are read here, before the coroutine starts, so each request carries
        // the states as they were at the moment of the change.
        val enablePhone = switchPhoneSearch.isChecked()
        val enableAccount = switchAccountSearch.isChecked()
        lifecycleScope.launch {
            try {
                // The values are sent as text/plain parts, the flags as "1" or "0", and the last
                // argument is passed as null.
                val usernameBody = username.toRequestBody("text/plain".toMediaTypeOrNull())
                val phoneBody = (if (enablePhone) "1" else "0").toRequestBody("text/plain".toMediaTypeOrNull())
                val acctBody = (if (enableAccount) "1" else "0").toRequestBody("text/plain".toMediaTypeOrNull())
                val resp = RetrofitClient.api.updateUser(usernameBody, phoneBody, acctBody, null)
                if (resp.isSuccessful && resp.body()?.code == 10000) {
                    // On success verifyUserToken is called with an empty callback; on failure only
                    // a toast is shown and the switches keep their new positions.
                    UserManager.verifyUserToken(this@MyQrCodeActivity) { }
                } else {
                    ToastUtils.showToast(this@MyQrCodeActivity, resp.body()?.msg ?: "更新失败")
                }
            } catch (e: Exception) {
                ToastUtils.showToast(this@MyQrCodeActivity, "更新失败: ${e.message}")
            }
        }
    }
    
    /**
     * 保存二维码到相册
     */
    private fun saveQrCodeToGallery() {
        // 暂时隐藏ID部分以实现保存时不包含ID
        val originalVisibility = layoutIdContainer.visibility
        // The row is hidden before measuring so the captured card leaves out the ID; the finally
        // block restores the saved visibility on every path, the early return included.
        layoutIdContainer.visibility = View.GONE
        
        try {
            // 获取要保存的视图
            val cardView: View = findViewById(R.id.cardQrCode)
            
            // 创建位图来捕获视图内容
            cardView.measure(
                View.MeasureSpec.makeMeasureSpec(cardView.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cardView.height, View.MeasureSpec.UNSPECIFIED)
            )
            // The card is measured again at its current width with unbounded height and laid out
            // in place, so hiding the ID row takes effect at once, and the bitmap below uses the
            // size from this new layout.
            cardView.layout(cardView.left, cardView.top, cardView.right, cardView.top + cardView.measuredHeight)
            
            val bitmap = Bitmap.createBitmap(
                cardView.width,
                cardView.height,
                Bitmap.Config.ARGB_8888
            )
            
            val canvas = Canvas(bitmap)
            // JPEG has no alpha channel, so the white fill keeps transparent parts of the card
            // from turning black.
            canvas.drawColor(Color.WHITE) // 设置白色背景
            cardView.draw(canvas)
            
            // 生成带时间戳的文件名
            val timeStamp = System.currentTimeMillis()
            // The millisecond timestamp keeps file names distinct from one save to the next.
            val fileName = "有播_Card_$timeStamp.jpg"
            
            // 准备MediaStore内容值
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/有播")
                    // IS_PENDING 1 hides the entry from other apps until the bytes are written and
                    // the flag is cleared below.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                } else {
                    // Before Android 10 the file path is given through DATA, so the folder has to
                    // exist first.
                    val publicDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "有播")
                    if (!publicDir.exists()) {
                        publicDir.mkdirs()
                    }
                    put(MediaStore.Images.Media.DATA, File(publicDir, fileName).absolutePath)
                }
            }
            
            val resolver = contentResolver
            var uri: Uri? = null
            
            // A null URI means the provider refused the entry; the method returns after a toast,
            // and the finally block still restores the ID row.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri == null) {
                FileLogger.e(TAG, "无法创建MediaStore条目")
                ToastUtils.showToast(this, "保存失败: 无法创建MediaStore条目")
                return
            }
            // use closes the stream even if compress throws; 100 is the highest JPEG quality.
            resolver.openOutputStream(uri)?.use { out: OutputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                contentValues.clear()
                // Setting IS_PENDING back to 0 makes the finished image visible in the gallery.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                uri?.let { resolver.update(it, contentValues, null, null) }
            }
            
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                // Android 9及以下设备，通知系统扫描新文件
                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                mediaScanIntent.data = uri
                sendBroadcast(mediaScanIntent)
            }
            
            FileLogger.d(TAG, "我的二维码已成功保存到相册")
            ToastUtils.showToast(this, "我的二维码已保存到相册")
        } catch (e: Exception) {
            e.printStackTrace()
            FileLogger.e(TAG, "保存失败: ${e.message}")
            // Any failure in capturing, inserting or writing ends here, and the exception message
            // is shown to the user as it is.
            ToastUtils.showToast(this, "保存失败: ${e.message}")
        } finally {
            // 恢复ID部分的可见性
            layoutIdContainer.visibility = originalVisibility
            // 重新布局视图
            findViewById<View>(R.id.cardQrCode).requestLayout()
        }
    }
    
    /**
     * 检查存储权限
     * Android 9及以下需要申请WRITE_EXTERNAL_STORAGE权限；
     * 已授权时直接保存，始终返回false
     */
    private fun checkStoragePermission(): Boolean {
        PermissionPurposeDialog.showIfNeeded(this, PermissionPurposeDialog.PermissionType.STORAGE, "save_qr") {
            // Android 9及以下需要申请WRITE_EXTERNAL_STORAGE权限
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The result comes back through onRequestPermissionsResult, which saves the card
                // when permission is granted.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSION_REQUEST_WRITE_STORAGE
                )
            } else {
                saveQrCodeToGallery()
            }
        }
        return false
    }
    
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_REQUEST_WRITE_STORAGE -> {
                // Logs one of three outcomes: granted, denied, or an empty result array, which the
                // system delivers when the request is interrupted.
                FileLogger.d(TAG, "收到存储权限请求结果: ${if (grantResults.isNotEmpty()) if (grantResults[0] == PackageManager.PERMISSION_GRANTED) "已授权" else "已拒绝" else "无结果"}")
                // Only the first result is read, since only one permission is requested with this
                // code.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 存储权限已授予，保存二维码
                    FileLogger.d(TAG, "存储权限已授予，准备保存二维码到相册")
                    saveQrCodeToGallery()
                } else {
                    // 存储权限被拒绝 - 实现自定义拒绝回调
                    val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                        this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    FileLogger.d(TAG, "存储权限被拒绝，shouldShowRequestPermissionRationale: $shouldShow")
                    
                    // 显示自定义权限说明对话框
                    FileLogger.d(TAG, "显示自定义权限对话框")
                    // The custom dialog is shown on every denial, whatever shouldShow is; the flag
                    // is only logged.
                    showCustomPermissionDialog()
                }
            }
        }
    }

    /**
     * Converts dp to pixels as a float, e.g. 12.5 dp at density 3 gives 37.5 px; it supplies the
     * avatar's corner radius.
     */
    private fun dp(value: Float): Float = value * resources.displayMetrics.density
}
