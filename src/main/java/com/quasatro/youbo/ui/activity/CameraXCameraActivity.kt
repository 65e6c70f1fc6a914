/*
 * Runs a one-screen camera. A short press on the capture button takes a photo and holding it
 * records a video; the result is shown for review and then its path goes back to the caller as an
 * activity result. CameraX use cases are swapped on one ProcessCameraProvider. By default Preview
 * and ImageCapture are bound, a plain Preview and VideoCapture replace them while a recording
 * runs, and nothing is bound while a photo or video is under review. Touch handling posts a
 * delayed long-press runnable on the same main-thread Handler that drives the 100 ms recording
 * ticker, so clearing that Handler stops both. Capture callbacks lead to showPreview or
 * showVideoPreview, and from there either back to the camera through hidePreview or out through
 * confirmPhoto, which sets RESULT_OK and finishes.
 */
package com.quasatro.youbo.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StatFs
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.core.view.WindowCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import coil.Coil
import coil.request.ImageRequest
import com.quasatro.youbo.R
import com.quasatro.youbo.databinding.ActivityCameraxCameraBinding
import com.quasatro.youbo.im.ConversationEvents
import com.quasatro.youbo.rtc.RtcCallSession
import com.quasatro.youbo.ui.media.MediaType
import com.quasatro.youbo.ui.media.MediaViewerActivity
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs

/**
 * Holds all camera, recording, review and pending-save state as plain mutable fields. The CameraX
 * listeners, recording events and Handler runnables shown here are delivered through the main
 * executor or the main Looper, so these fields are read and written from the main thread without
 * locking.
 */
class CameraXCameraActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "CameraXCameraActivity"
        /**
         * These two tags are the values written to EXTRA_RESULT_TYPE and also the type strings
         * that saveToGalleryWithPermissionCheck and proceedWithSaving switch on; any other string
         * is ignored there.
         */
        const val RESULT_TYPE_PHOTO = "photo"
        const val RESULT_TYPE_VIDEO = "video"
        const val EXTRA_RESULT_TYPE = "result_type"
        const val EXTRA_RESULT_PATH = "result_path"
        // 图片编辑页请求码，供 openPhotoEditor() 和 onActivityResult() 使用
        const val REQUEST_CODE_PHOTO_EDIT = 7001

        // 基础权限（弹出UI用）：相机、录音
        private val BASIC_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )

        // 存储权限（按需）：Android 9 及以下需要写入外部存储；Android 10+ 使用 MediaStore 无需该权限
        private val STORAGE_PERMISSIONS = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // The array is fixed when the companion is initialized. On API 29 and above it is
            // empty, which saveToGalleryWithPermissionCheck treats as already granted, so no
            // storage dialog ever appears there.
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            arrayOf()
        }
    }

    /**
     * Assigned in onCreate only after the call-busy check passes; when that check closes the
     * activity early, binding is never set, and onDestroy does not touch it.
     */
    private lateinit var binding: ActivityCameraxCameraBinding
    /**
     * Created at the end of onCreate and shut down in onDestroy behind an isInitialized check,
     * because onCreate can return before reaching the line that creates it.
     */
    private lateinit var cameraExecutor: ExecutorService

    // CameraX variables
    private var imageCapture: ImageCapture? = null
    /**
     * Non-null only after bindVideoCapture succeeds. The failure paths of startCamera and
     * bindVideoCapture reset it to null, but a later startCamera that succeeds leaves the old
     * value in place even though it is no longer bound.
     */
    private var videoCapture: VideoCapture<Recorder>? = null
    /**
     * Handle of the active recording. stopRecording calls stop() and clears it, while
     * startRecording and hidePreview close any leftover handle before going on.
     */
    private var recording: Recording? = null
    /**
     * Read by every bind (startCamera, bindVideoCapture, rebindImageCapture), so a change applies
     * on the next bind; switchCamera triggers one at once.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    /**
     * toggleFlash only ever produces OFF or ON. The value is copied into each new ImageCapture
     * built by startCamera and rebindImageCapture, so the choice survives every rebind.
     */
    private var flashMode = ImageCapture.FLASH_MODE_OFF

    // State variables
    private var isPreviewMode = false
    /**
     * Set true only by the VideoRecordEvent.Start callback and false by Finalize or hidePreview.
     * Between start() returning and the Start event, a recording handle exists while this flag is
     * still false.
     */
    private var isRecording = false
    internal var capturedPhotoUri: String? = null
    private var capturedVideoUri: String? = null
    /**
     * At most one player exists. setupVideoPlayback releases the previous one before building a
     * new one, and hidePreview and onDestroy release it too.
     */
    private var exoPlayer: ExoPlayer? = null
    
    // Delayed permission/storage checks for save
    private var pendingSaveFile: File? = null
    /**
     * One-slot queue for a save that waits on the storage permission dialog. A second request
     * before the result overwrites the first. proceedWithSaving clears both fields after using
     * them; after a denial they stay until the next request overwrites them.
     */
    private var pendingSaveType: String? = null // "photo" | "video"

    // 震动控制变量
    private var vibrator: Vibrator? = null
    /**
     * One flag per countdown second. The 100 ms ticker sees each whole second about ten times, and
     * the flag keeps it to a single pulse per second. startRecordingTimer clears all five through
     * resetVibrationFlags at every recording start.
     */
    private var hasVibrated25s = false
    private var hasVibrated26s = false
    private var hasVibrated27s = false
    private var hasVibrated28s = false
    private var hasVibrated29s = false
    
    // Long press detection
    private val recordingTimer = android.os.Handler(android.os.Looper.getMainLooper())
    /**
     * Set by the Start event. stopRecording subtracts it from the current time to enforce
     * minRecordingDuration, and the ticker subtracts it to show elapsed time and progress.
     */
    private var recordingStartTime = 0L
    /**
     * Also scales the progress value: progress = elapsed / 30000 * 30, so 15000 ms gives 15 and
     * reaching the limit gives 30.
     */
    private val maxRecordingDuration = 30000L // 30秒最大录制时长限制
    /**
     * Links the timer to the touch listener. When the limit stops a recording while the finger is
     * still down, the next ACTION_UP sees this flag, clears it and does not take a photo.
     */
    private var isAutoStoppedRecording = false // 标记录视频是否被自动结束（30秒上限）
    /**
     * A stop requested sooner is deferred by the shortfall; for example, a release at 200 ms
     * schedules stop() 300 ms later.
     */
    private val minRecordingDuration = 500L // 最小录制时长（毫秒）
    /**
     * Updated before the video use case is bound, so a start that then fails on binding,
     * permission or storage still blocks another attempt for 300 ms.
     */
    private var lastRecordingActionTime = 0L // 上次录制操作时间
    private val recordingActionDebounceTime = 300L // 防抖时间间隔（毫秒）

    // 单独定义基础权限启动器
    private val basicPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        var permissionGranted = true
        // Only results for CAMERA and RECORD_AUDIO count. Entries for other permissions are
        // ignored, and an empty result map leaves permissionGranted true and goes on to
        // startCamera.
        permissions.entries.forEach {
            if (BASIC_PERMISSIONS.contains(it.key) && !it.value) {
                permissionGranted = false
            }
        }
        // A denial of either basic permission closes the activity with no result set, since
        // neither preview nor recording can run without it.
        if (!permissionGranted) {
            ToastUtils.showToast(this, "需要相机和录音权限才能使用此功能", Toast.LENGTH_SHORT)
            finish()
        } else {
            startCamera()
        }
    }

    // 单独定义存储权限启动器（用于保存到相册）
    private val storagePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        var granted = true
        // On success it resumes the save parked in pendingSaveFile and pendingSaveType. On denial
        // the captured file is not copied to the gallery and the pending fields are left
        // unchanged.
        permissions.entries.forEach { entry ->
            if (STORAGE_PERMISSIONS.contains(entry.key) && !entry.value) {
                granted = false
            }
        }
        if (granted) {
            // 用户允许后继续保存
            proceedWithSaving()
        } else {
            ToastUtils.showToast(this, "需要存储权限才能保存照片/视频到相册", Toast.LENGTH_SHORT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When RtcCallSession.blockIfBusyForCamera returns true, the activity closes before
        // inflating its layout, so no camera is started and binding stays unset.
        if (RtcCallSession.blockIfBusyForCamera(this)) {
            finish()
            return
        }

        binding = ActivityCameraxCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 初始化震动器
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

        // 状态栏和导航栏设为黑色
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.black)
        // With isAppearanceLight set to false on both bars, the bar icons are drawn light against
        // the black background.
        window.navigationBarColor = ContextCompat.getColor(this, android.R.color.black)
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = false
        windowInsetsController.isAppearanceLightNavigationBars = false

        // 检查基础权限，未授予则请求
        if (allBasicPermissionsGranted()) {
            // startCamera only registers a listener on the provider future, so setupUI and the
            // executor creation below still run before any use case is bound.
            startCamera()
        } else {
            requestBasicPermissions()
        }

        setupUI()
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onResume() {
        super.onResume()

        // 用户点击发送后，返回到此页面，若有预览发送完成标记则自动关闭
        if (ConversationEvents.consumePreviewSendCompleted()) {
            // Runs whenever the activity comes back to the front. If ConversationEvents reports a
            // finished send, the type and path it returns become the result. When either is null
            // or empty the activity still finishes, but without calling setResult, so the caller
            // gets the default cancelled result.
            val (type, path) = ConversationEvents.consumePreviewResult()
            val data = Intent()
            if (!type.isNullOrEmpty() && !path.isNullOrEmpty()) {
                data.putExtra(EXTRA_RESULT_TYPE, type)
                data.putExtra(EXTRA_RESULT_PATH, path)
                setResult(RESULT_OK, data)
            }
            finish()
        }
    }

    private fun setupUI() {
        // 返回按钮
        binding.btnBack.setOnClickListener {
            // Same rule as onBackPressed: inside a review it returns to the live camera, and
            // otherwise it closes the activity with no result set.
            if (isPreviewMode) {
                hidePreview()
            } else {
                finish()
            }
        }

        // 闪光灯控制
        binding.btnFlash.setOnClickListener {
            toggleFlash()
        }

        // 切换摄像头
        binding.btnSwitchCamera.setOnClickListener {
            switchCamera()
        }

        // 拍照和录像按钮
        setupCaptureButton()

        // 预览控制按钮
        setupPreviewButtons()

        // 初始化UI状态
        updateModeUI()
    }

    private fun setupCaptureButton() {
        // Local to this listener and replaced on each ACTION_DOWN. ACTION_UP acts only if a DOWN
        // has created one, so an UP with no earlier DOWN is ignored.
        var longPressRunnable: Runnable? = null

        binding.btnCapture.setOnTouchListener { _, event ->
            when (event.action) {
                // DOWN never starts anything by itself; it schedules the long-press check 500 ms
                // later on recordingTimer. Returning true claims the gesture, so UP and CANCEL are
                // delivered here too.
                MotionEvent.ACTION_DOWN -> {
                    FileLogger.d(TAG, "=== 按钮按下 ===")
                    // 开始长按检测
                    longPressRunnable = Runnable {
                        FileLogger.d(TAG, "=== 长按开始录像 ===")
                        // When the check fires, it starts recording only outside review and only
                        // if not already recording. In review it just shows a toast, and when
                        // isRecording is already true it does nothing.
                        if (!isRecording && !isPreviewMode) {
                            startRecording()
                        } else if (isPreviewMode) {
                            FileLogger.w(TAG, "预览模式中，无法录像")
                            ToastUtils.showToast(
                                this,
                                "请先退出预览模式",
                                Toast.LENGTH_SHORT
                            )
                        }
                    }
                    recordingTimer.postDelayed(longPressRunnable!!, 500) // 500ms后开始录像
                    true
                }

                // On release the cases are checked in order: auto-stopped flag first (the release
                // is swallowed), then not recording (a short press takes a photo), otherwise stop.
                // Example: a 300 ms press cancels the runnable before it runs, isRecording is
                // false, so a photo is taken. CANCEL is handled exactly like UP.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    FileLogger.d(TAG, "=== 按钮松开 ===")
                    longPressRunnable?.let {
                        // 停止长按检测
                        recordingTimer.removeCallbacks(it)

                        // 智能处理按钮松开操作
                        if (isAutoStoppedRecording) {
                            // 录视频已被30秒上限自动结束，忽略按钮松开操作
                            FileLogger.d(TAG, "=== 录视频自动结束后的按钮松开，忽略拍照操作 ===")
                            isAutoStoppedRecording = false // 重置标志
                        } else if (!isRecording) {
                            // 短按：拍照
                            FileLogger.d(TAG, "=== 短按拍照 ===")
                            takePhoto()
                        } else {
                            // 长按后松开：停止录像
                            FileLogger.d(TAG, "=== 松开停止录像 ===")
                            stopRecording()
                        }
                    }
                    true
                }

                else -> false
            }
        }
    }

    private fun setupPreviewButtons() {
        binding.btnRetake.setOnClickListener {
            hidePreview()
        }

        binding.btnConfirm.setOnClickListener {
            confirmPhoto()
        }

        // 编辑图片（仅照片模式可见）
        binding.btnEdit.setOnClickListener {
            // The edit button is shown only for photo reviews: showPreview makes it visible and
            // showVideoPreview hides it.
            openPhotoEditor()
        }
    }

    private fun updateModeUI() {
        binding.tvHint.text = "点击拍照，长按录像"
    }

    private fun toggleFlash() {
        // Two-state toggle in which the icon shows the mode just chosen. Any other stored mode
        // falls to OFF without changing the icon.
        flashMode = when (flashMode) {
            ImageCapture.FLASH_MODE_ON -> {
                binding.btnFlash.setImageResource(R.drawable.ic_flash_off)
                ImageCapture.FLASH_MODE_OFF
            }

            ImageCapture.FLASH_MODE_OFF -> {
                binding.btnFlash.setImageResource(R.drawable.ic_flash_on)
                ImageCapture.FLASH_MODE_ON
            }

            else -> ImageCapture.FLASH_MODE_OFF
        }
        // Setting flashMode on the live ImageCapture applies it without a rebind. While
        // imageCapture is null the value is only kept for the next bind.
        imageCapture?.flashMode = flashMode
    }

    private fun switchCamera() {
        // Flips between back and front and rebinds at once through startCamera. If the device has
        // no camera on that side, the bind throws inside startCamera's try, which shows a toast
        // and clears both capture handles.
        lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            CameraSelector.LENS_FACING_FRONT
        } else {
            CameraSelector.LENS_FACING_BACK
        }
        startCamera()
    }

    /**
     * 打开照片编辑页面（复用 PhotoEditActivity），返回后更新预览
     */
    private fun openPhotoEditor() {
        val currentUri = capturedPhotoUri ?: return
        val inputPath = getCompatibleFilePath(currentUri)
        val intent = Intent(this, PhotoEditActivity::class.java).apply {
            putExtra("extra_input_path", inputPath)
        }
        // 使用保存在类级别的常量 REQUEST_CODE_PHOTO_EDIT 启动编辑页
        startActivityForResult(intent, REQUEST_CODE_PHOTO_EDIT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PHOTO_EDIT && resultCode == RESULT_OK) {
            val editedPath = data?.getStringExtra("output")
            if (!editedPath.isNullOrEmpty()) {
                capturedPhotoUri = editedPath
                // 更新预览图
                try {
                    val ivPhotoPreview = binding.ivPhotoPreview
                    val uri = Uri.fromFile(File(editedPath))
                    Coil.imageLoader(ivPhotoPreview.context).enqueue(
                        ImageRequest.Builder(ivPhotoPreview.context)
                            .data(uri)
                            .target(ivPhotoPreview)
                            .build()
                    )
                } catch (e: Exception) {
                    // 忽略预览失败
                }
            }
        }
    }

    private fun startCamera() {
        FileLogger.d(TAG, "开始初始化相机")
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // The listener runs on the main executor once the provider future completes. It is the
        // bind path after a permission grant, a camera switch, and leaving a review, and it always
        // ends with exactly Preview and ImageCapture bound, both asking for 4:3 with automatic
        // fallback.
        cameraProviderFuture.addListener({
            try {
                // 在UI线程中获取CameraProvider
                // 检查Activity是否已被销毁，避免在已销毁的Activity中绑定生命周期
                if (isFinishing || isDestroyed) {
                    FileLogger.w(TAG, "Activity已销毁，取消相机初始化")
                    return@addListener
                }

                val cameraProvider = cameraProviderFuture.get()
                FileLogger.d(TAG, "获取CameraProvider成功")

                // 优化相机预览设置，确保4:3比例预览
                val preview = Preview.Builder()
                    .setResolutionSelector(
                        ResolutionSelector.Builder()
                            .setAspectRatioStrategy(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY)
                            .build()
                    )
                    .build().also {
                        it.setSurfaceProvider(binding.previewView.surfaceProvider)
                    }

                val cameraSelector = CameraSelector.Builder()
                    .requireLensFacing(lensFacing)
                    .build()

                // bindToLifecycle adds to what is already bound. Without this step, use cases from
                // an earlier bind, such as the VideoCapture from a recording, would stay bound
                // next to the new ones.
                cameraProvider.unbindAll()

                // 初始化拍照功能 - 优化分辨率设置，确保获得4:3比例照片
                imageCapture = ImageCapture.Builder()
                    .setResolutionSelector(
                        ResolutionSelector.Builder()
                            .setAspectRatioStrategy(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY)
                            .build()
                    )
                    .setFlashMode(flashMode)
                    .build()

                // 先只绑定预览和拍照功能，录制功能按需绑定
                cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageCapture
                )

                FileLogger.d(TAG, "相机初始化成功")
            } catch (exc: Exception) {
                FileLogger.e(TAG, "相机初始化失败: ${exc.message}")
                Log.e(TAG, "Use case binding failed", exc)
                // 相机初始化失败时，提示用户
                ToastUtils.showToast(this, "相机初始化失败，请重试", Toast.LENGTH_SHORT)

                // 确保相机能力状态正确
                imageCapture = null
                // Both handles are nulled so that takePhoto reports "not ready" instead of using a
                // use case that is not bound.
                videoCapture = null
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * 暂停相机（在预览模式下释放相机资源）
     */
    private fun pauseCamera() {
        // Unbinds every use case through the same asynchronous provider path as startCamera, so
        // the camera is released shortly after showPreview or showVideoPreview returns, not during
        // the call. hidePreview later binds again through startCamera.
        FileLogger.d(TAG, "暂停相机")

        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            try {
                // 检查Activity是否已被销毁，避免在已销毁的Activity中操作相机
                if (isFinishing || isDestroyed) {
                    FileLogger.w(TAG, "Activity已销毁，取消相机暂停操作")
                    return@addListener
                }

                val cameraProvider = cameraProviderFuture.get()

                // 解绑所有用例，释放相机资源
                cameraProvider.unbindAll()

                FileLogger.d(TAG, "相机已暂停")
            } catch (exc: Exception) {
                FileLogger.e(TAG, "相机暂停失败: ${exc.message}")
                Log.e(TAG, "Camera pause failed", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * 动态绑定录像功能
     */
    private fun bindVideoCapture(): Boolean {
        // Runs synchronously: get() blocks the calling main thread until the provider future
        // completes. It swaps the bound set to a plain Preview with no 4:3 selector plus a fresh
        // VideoCapture whose Recorder asks for HD quality, so ImageCapture is unbound for the
        // length of the recording. It returns false and nulls videoCapture on any exception, which
        // startRecording turns into a toast.
        return try {
            FileLogger.d(TAG, "开始动态绑定录像功能")

            val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
            val cameraProvider = cameraProviderFuture.get()

            // 检查Activity是否已被销毁，避免在已销毁的Activity中操作相机
            if (isFinishing || isDestroyed) {
                FileLogger.w(TAG, "Activity已销毁，取消录像绑定")
                return false
            }

            // 重新创建预览和选择器
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(binding.previewView.surfaceProvider)
            }

            val cameraSelector = CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build()

            // 初始化录制功能，使用HD画质
            val recorder = Recorder.Builder()
                .setQualitySelector(QualitySelector.from(Quality.HD))
                .build()

            // A new Recorder and VideoCapture are built on every call, so no recorder state
            // carries over from the previous recording.
            videoCapture = VideoCapture.withOutput(recorder)

            // 解绑现有用例并重新绑定包含录像功能的组合
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, videoCapture
            )

            FileLogger.d(TAG, "录像功能绑定成功，使用设备默认分辨率")
            true
        } catch (exc: Exception) {
            FileLogger.e(TAG, "录像功能绑定失败: ${exc.message}")
            videoCapture = null
            false
        }
    }

    /**
     * 重新绑定拍照功能
     */
    private fun rebindImageCapture(): Boolean {
        // Same steps as the body of startCamera, but synchronous and returning success. It is used
        // after a recording ends in error, when no review is shown and VideoCapture is still
        // bound, to bring photo capture back. On failure imageCapture is nulled, so takePhoto
        // refuses to run.
        return try {
            FileLogger.d(TAG, "重新绑定拍照功能")

            val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
            val cameraProvider = cameraProviderFuture.get()

            // 检查Activity是否已被销毁，避免在已销毁的Activity中操作相机
            if (isFinishing || isDestroyed) {
                FileLogger.w(TAG, "Activity已销毁，取消拍照绑定")
                return false
            }

            // 重新创建预览、拍照功能和选择器
            val preview = Preview.Builder()
                .setResolutionSelector(
                    ResolutionSelector.Builder()
                        .setAspectRatioStrategy(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY)
                        .build()
                )
                .build().also {
                    it.setSurfaceProvider(binding.previewView.surfaceProvider)
                }

            val cameraSelector = CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build()

            imageCapture = ImageCapture.Builder()
                .setResolutionSelector(
                    ResolutionSelector.Builder()
                        .setAspectRatioStrategy(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY)
                        .build()
                )
                .setFlashMode(flashMode)
                .build()

            // 解绑所有用例并重新绑定拍照功能
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, imageCapture
            )

            FileLogger.d(TAG, "拍照功能重新绑定成功")
            true
        } catch (exc: Exception) {
            FileLogger.e(TAG, "拍照功能重新绑定失败: ${exc.message}")
            imageCapture = null
            false
        }
    }

    private fun takePhoto() {
        FileLogger.d(TAG, "=== 开始拍照 ===")

        // Two guards come before capture: an ImageCapture handle must exist and no recording may
        // be active (as reported by the Start event).
        val imageCapture = imageCapture ?: run {
            FileLogger.e(TAG, "imageCapture为null，无法拍照")
            ToastUtils.showToast(this, "相机未准备好，请稍后再试", Toast.LENGTH_SHORT)
            return
        }

        // 检查是否正在录像
        if (isRecording) {
            FileLogger.e(TAG, "正在录像中，无法拍照")
            ToastUtils.showToast(this, "正在录像中，无法拍照", Toast.LENGTH_SHORT)
            return
        }

        // 直接执行拍照，不进行复杂的状态管理
        FileLogger.d(TAG, "开始执行拍照")
        performTakePhoto(imageCapture)
    }

    private fun performTakePhoto(imageCapture: ImageCapture) {
        FileLogger.d(TAG, "执行拍照操作")

        // 检查Activity是否已被销毁，避免在已销毁的Activity中执行拍照操作
        if (isFinishing || isDestroyed) {
            FileLogger.e(TAG, "Activity已销毁，取消拍照")
            return
        }

        // A null file here comes only from an exception inside createImageFile.
        val photoFile = createImageFile()
        if (photoFile == null) {
            FileLogger.e(TAG, "创建图片文件失败")
            ToastUtils.showToast(this, "创建图片文件失败", Toast.LENGTH_SHORT)
            return
        }

        FileLogger.d(TAG, "创建图片文件: ${photoFile.absolutePath}")
        // Writing straight to a File lets CameraX produce the finished JPEG itself. Both callbacks
        // below run on the main executor passed to takePicture.
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        imageCapture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    FileLogger.e(TAG, "拍照失败: ${exc.message}")
                    Log.e(TAG, "Photo capture failed: ${exc.message}", exc)
                    ToastUtils.showToast(baseContext, "拍照失败: ${exc.message}", Toast.LENGTH_SHORT)
                }

                // The JPEG is complete when this runs. The gallery copy and the in-app review go
                // ahead independently, so the review is shown whichever save route is taken and
                // whether or not it succeeds.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    val savedUri = Uri.fromFile(photoFile)
                    FileLogger.d(TAG, "拍照成功: $savedUri")
                    Log.d(TAG, "Photo capture succeeded: $savedUri")

                    // 智能选择保存方式：如果文件较大则异步保存，否则同步保存
                    val fileSize = photoFile.length()
                    // The threshold is 2 * 1024 * 1024 = 2097152 bytes. A 3 MB photo goes to
                    // MediaSaveHelper.saveImage without a permission check. A 1.5 MB photo goes
                    // through saveToGalleryWithPermissionCheck, which may park it while the
                    // storage dialog is up.
                    val isLargeFile = fileSize > 2 * 1024 * 1024 // 2MB阈值

                    if (isLargeFile) {
                        // The log uses integer division, so a 2.9 MB file is logged as 2MB.
                        FileLogger.d(TAG, "检测到大文件 (${fileSize / 1024 / 1024}MB)，使用异步方式保存到相册")
                        // 异步保存，不阻塞UI
                        MediaSaveHelper.saveImage(
                            this@CameraXCameraActivity,
                            photoFile,
                            callback = object : MediaSaveHelper.SaveCallback {
                                override fun onSaveSuccess(
                                    resultUri: String?,
                                    fileName: String?
                                ) {
                                    FileLogger.d(TAG, "大文件异步保存成功: $fileName")
                                }

                                override fun onSaveError(error: Exception) {
                                    FileLogger.e(TAG, "大文件异步保存失败: ${error.message}")
                                    ToastUtils.showToast(
                                        baseContext,
                                        "保存到相册失败: ${error.message}",
                                        Toast.LENGTH_SHORT
                                    )
                                }
                            }
                        )
                    } else {
                        // 检查存储权限，按需请求
                        saveToGalleryWithPermissionCheck(photoFile, RESULT_TYPE_PHOTO)
                    }

                    runOnUiThread {
                        showPreview(savedUri.toString())
                    }
                }
            }
        )
    }

    private fun createImageFile(): File? {
        return try {
            // The timestamp has second resolution with US-locale digits, so two captures within
            // the same second map to the same File.
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val filename = "CameraApp_$timestamp"
            // The file lives in the app-specific external directory, under a Pictures subfolder
            // created on demand.
            val storageDir = File(getExternalFilesDir(null), "Pictures")
            if (!storageDir.exists()) {
                storageDir.mkdirs()
            }
            File(storageDir, "$filename.jpg")
        } catch (e: Exception) {
            FileLogger.e(TAG, "创建图片文件失败: ${e.message}")
            null
        }
    }

    // 按权限检查后保存
    internal fun saveToGalleryWithPermissionCheck(file: File, type: String) {
        // On API 29+ the permission array is empty and the copy happens at once. On API 28 and
        // below, when the permission is missing, the file and type are parked and the dialog is
        // launched; storagePermissionLauncher then continues through proceedWithSaving. Unknown
        // type strings do nothing.
        if (STORAGE_PERMISSIONS.isEmpty() || allStoragePermissionsGranted()) {
            when (type) {
                RESULT_TYPE_PHOTO -> addImageToGallery(file)
                RESULT_TYPE_VIDEO -> addVideoToGallery(file)
            }
        } else {
            pendingSaveFile = file
            pendingSaveType = type
            requestStoragePermissions()
        }
    }

    private fun proceedWithSaving() {
        // The pending slot is cleared after use, so a later permission result cannot save the same
        // file twice.
        pendingSaveFile?.let { file ->
            when (pendingSaveType) {
                RESULT_TYPE_PHOTO -> addImageToGallery(file)
                RESULT_TYPE_VIDEO -> addVideoToGallery(file)
            }
        }
        pendingSaveFile = null
        pendingSaveType = null
    }

    /**
     * 将照片添加到媒体库 - 按需携带 relative_path（Android 10+），避免不兼容
     */
    private fun addImageToGallery(photoFile: File) {
        try {
            // Works on the calling thread. When called from the photo callback, the stream copy
            // below runs on the main thread.
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, photoFile.name)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // Before API 29 DATA points the new row at the existing file; from API 29 the
                // bytes are copied into the new row after the insert.
                // Failures are only logged and the capture flow goes on.
                // RELATIVE_PATH exists only from API 29, so older versions get the row without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/CameraApp")
                } else {
                    put(MediaStore.MediaColumns.DATA, photoFile.absolutePath)
                }
            }

            val resolver = contentResolver
            // insert can return null when the provider rejects the row; in that case no bytes are
            // copied.
            val itemUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && itemUri != null) {
                resolver.openOutputStream(itemUri)?.use { out ->
                    photoFile.inputStream().use { it.copyTo(out) }
                }
            }

            FileLogger.d(TAG, "图片已添加到媒体库")
        } catch (e: Exception) {
            FileLogger.e(TAG, "添加图片到媒体库失败: ${e.message}")
        }
    }

    /**
     * 将视频添加到媒体库 - 按需携带 relative_path（Android 10+）
     */
    private fun addVideoToGallery(videoFile: File) {
        // Same two-path scheme as addImageToGallery, using video/mp4 and Movies/CameraApp. Before
        // API 29 the new row's DATA points at the recording file in cacheDir itself. From API 29
        // the bytes are copied, and any exception is only logged.
        try {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, videoFile.name)
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/CameraApp")
                } else {
                    put(MediaStore.MediaColumns.DATA, videoFile.absolutePath)
                }
            }

            val resolver = contentResolver
            val itemUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && itemUri != null) {
                resolver.openOutputStream(itemUri)?.use { out ->
                    videoFile.inputStream().use { it.copyTo(out) }
                }
            }

            FileLogger.d(TAG, "视频已添加到媒体库")
        } catch (e: Exception) {
            FileLogger.e(TAG, "添加视频到媒体库失败: ${e.message}")
        }
    }

    private fun showPreview(photoUri: String) {
        // The review flag is set first so that the back button and back press route to
        // hidePreview. The camera is then released, the camera controls give way to the review
        // layout, and the image is loaded with Coil. A synchronous failure while building the load
        // request undoes everything through hidePreview.
        isPreviewMode = true
        capturedPhotoUri = photoUri

        // 暂停相机以释放资源，减少内存占用
        pauseCamera()

        // 隐藏相机预览和控制界面
        binding.previewView.visibility = android.view.View.GONE
        binding.topToolbar.visibility = android.view.View.GONE
        binding.bottomControls.visibility = android.view.View.GONE
        binding.layoutRecordingProgress.visibility = android.view.View.GONE

        // 显示预览界面
        binding.layoutPhotoPreview.visibility = android.view.View.VISIBLE
        binding.ivPhotoPreview.visibility = android.view.View.VISIBLE
        binding.playerView.visibility = android.view.View.GONE
        binding.btnEdit.visibility = android.view.View.VISIBLE

        // 加载预览图
        try {
            val uri = Uri.parse(photoUri)
            val ivPhotoPreview = binding.ivPhotoPreview
            Coil.imageLoader(ivPhotoPreview.context).enqueue(
                ImageRequest.Builder(ivPhotoPreview.context)
                    .data(uri)
                    .target(ivPhotoPreview)
                    .build()
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load preview image: ${e.message}")
            ToastUtils.showToast(this, "预览图片加载失败", Toast.LENGTH_SHORT)
            hidePreview()
        }
    }

    private fun showVideoPreview(videoUri: String) {
        // Video counterpart of showPreview. The stored capturedVideoUri is normalized, but the
        // player receives the raw string.
        isPreviewMode = true
        // 统一将视频路径转换为兼容格式
        capturedVideoUri = getCompatibleFilePath(videoUri)
        Log.d(TAG, "Showing video preview for: $videoUri")
        FileLogger.d(TAG, "设置capturedVideoUri: $capturedVideoUri")

        // 暂停相机以释放资源，减少内存占用
        pauseCamera()

        // 隐藏相机预览和控制界面
        binding.previewView.visibility = android.view.View.GONE
        binding.topToolbar.visibility = android.view.View.GONE
        binding.bottomControls.visibility = android.view.View.GONE
        binding.layoutRecordingProgress.visibility = android.view.View.GONE

        // 显示视频播放器
        binding.layoutPhotoPreview.visibility = android.view.View.VISIBLE
        binding.ivPhotoPreview.visibility = android.view.View.GONE
        binding.playerView.visibility = android.view.View.VISIBLE
        // 视频预览下隐藏编辑按钮
        binding.btnEdit.visibility = android.view.View.GONE

        // 延迟设置视频播放，确保UI显示正确
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            // The delayed call uses its own Handler, not recordingTimer, so stopRecordingTimer and
            // hidePreview do not cancel it.
            setupVideoPlayback(videoUri)
        }, 100)
    }

    private fun setupVideoPlayback(videoUri: String) {
        Log.d(TAG, "Setting up ExoPlayer video playback for: $videoUri")

        // Builds a new player for the given path, attaches it to playerView, loops it with
        // REPEAT_MODE_ONE and starts playback once READY. A player error or a setup exception
        // shows a toast and leaves the review through hidePreview, which releases the player and
        // rebinds the camera.
        try {
            // 释放之前的播放器资源
            releaseExoPlayer()

            // 创建ExoPlayer实例
            exoPlayer = ExoPlayer.Builder(this).build()

            // 设置播放器到PlayerView
            binding.playerView.player = exoPlayer
            binding.playerView.visibility = android.view.View.VISIBLE

            // 创建MediaItem并设置循环播放
            val uri = android.net.Uri.parse(videoUri)
            Log.d(TAG, "Parsed URI: $uri")
            // For a plain absolute path, Uri.parse returns a URI with no scheme, which the player
            // treats as a local file.
            val mediaItem = MediaItem.fromUri(uri)

            // 设置播放器监听器
            exoPlayer?.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_READY -> {
                            Log.d(TAG, "ExoPlayer ready, starting playback")
                            // play() is called on every transition to READY, including after a
                            // seek or a rebuffer.
                            exoPlayer?.play() // 准备就绪时立即开始播放
                        }

                        Player.STATE_BUFFERING -> {
                            Log.d(TAG, "ExoPlayer buffering")
                        }

                        Player.STATE_ENDED -> {
                            Log.d(TAG, "ExoPlayer playback ended, restarting")
                            // 手动实现循环播放
                            if (isPreviewMode && capturedVideoUri != null) {
                                // Runs only while the video review is still open; after
                                // hidePreview both conditions are false.
                                exoPlayer?.seekTo(0)
                                exoPlayer?.play()
                            }
                        }

                        Player.STATE_IDLE -> {
                            Log.d(TAG, "ExoPlayer idle")
                        }
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    Log.e(TAG, "ExoPlayer error: ${error.message}", error)
                    runOnUiThread {
                        ToastUtils.showToast(
                            this@CameraXCameraActivity,
                            "视频播放失败: ${error.message}",
                            Toast.LENGTH_SHORT
                        )
                        hidePreview()
                    }
                }
            })

            // 设置循环播放重复模式
            exoPlayer?.repeatMode = Player.REPEAT_MODE_ONE

            // 设置媒体项并准备播放
            exoPlayer?.setMediaItem(mediaItem)
            exoPlayer?.prepare()

            Log.d(TAG, "ExoPlayer setup completed")

        } catch (e: Exception) {
            Log.e(TAG, "Error setting up ExoPlayer", e)
            runOnUiThread {
                ToastUtils.showToast(this, "视频预览加载失败: ${e.message}", Toast.LENGTH_SHORT)
                hidePreview()
            }
        }
    }

    private fun releaseExoPlayer() {
        // Calls stop() and then release(). Because the field is nulled afterwards, calls after the
        // first find nothing to release.
        exoPlayer?.apply {
            stop()
            release()
        }
        exoPlayer = null
    }

    private fun hidePreview() {
        // Shared exit from any review: retake, back, a load error or a player error. It clears
        // both captured URIs, releases the player, closes and drops any recording handle, resets
        // isRecording, clears every callback on recordingTimer, restores the camera layout and
        // rebinds through startCamera.
        FileLogger.d(TAG, "=== hidePreview 方法被调用 ===")
        Log.d(TAG, "Hiding preview")
        FileLogger.d(TAG, "当前状态 - isPreviewMode: $isPreviewMode")
        FileLogger.d(TAG, "当前状态 - isRecording: $isRecording")
        FileLogger.d(TAG, "当前状态 - recording对象: $recording")
        FileLogger.d(TAG, "当前状态 - capturedVideoUri: $capturedVideoUri")

        isPreviewMode = false
        capturedPhotoUri = null
        capturedVideoUri = null
        FileLogger.d(TAG, "已重置预览模式状态和URI")

        // 释放ExoPlayer资源
        releaseExoPlayer()
        FileLogger.d(TAG, "已释放ExoPlayer资源")

        // 确保在预览时结束录像对象
        FileLogger.d(TAG, "开始清理recording对象...")
        recording?.close()
        FileLogger.d(TAG, "已调用recording.close()")
        recording = null
        FileLogger.d(TAG, "已将recording设置为null - 这是关键步骤!")
        Log.d(TAG, "Recording object cleared")

        // 重置录像状态
        isRecording = false
        FileLogger.d(TAG, "已将isRecording设置为false")
        // Clearing recordingTimer removes both the recording ticker and any long-press check that
        // has not yet fired.
        stopRecordingTimer()
        FileLogger.d(TAG, "已停止录像计时器")

        // 重置预览视图的可见性
        binding.ivPhotoPreview.visibility = android.view.View.VISIBLE
        // ivPhotoPreview is made visible again so the next photo review starts from the default
        // state; layoutRecordingProgress is hidden by updateRecordingUI below.
        binding.playerView.visibility = android.view.View.GONE
        FileLogger.d(TAG, "已重置预览视图可见性")

        // 隐藏预览界面
        binding.layoutPhotoPreview.visibility = android.view.View.GONE
        FileLogger.d(TAG, "已隐藏预览界面")

        // 显示相机预览和控制界面
        binding.previewView.visibility = android.view.View.VISIBLE
        binding.topToolbar.visibility = android.view.View.VISIBLE
        binding.bottomControls.visibility = android.view.View.VISIBLE
        FileLogger.d(TAG, "已显示相机预览和控制界面")

        // 重置录像UI状态
        updateRecordingUI()
        FileLogger.d(TAG, "已更新录像UI状态")

        // 相机已在showPreview中暂停，这里需要重新启动
        startCamera()
        FileLogger.d(TAG, "已重新启动相机")
        FileLogger.d(TAG, "=== hidePreview 方法执行完成 ===")
    }

    private fun confirmPhoto() {
        // 处理照片确认
        capturedPhotoUri?.let { photoUri ->
            // 统一将照片路径转换为兼容格式
            val compatiblePhotoUri = getCompatibleFilePath(photoUri)
            FileLogger.d(TAG, "确认照片，原始路径: $photoUri")
            FileLogger.d(TAG, "确认照片，兼容路径: $compatiblePhotoUri")
            FileLogger.d(TAG, "路径格式检测: content=${photoUri.startsWith("content://")}, file=${photoUri.startsWith("file://")}, 纯路径=${!photoUri.startsWith("content://") && !photoUri.startsWith("file://")}")

            // 编辑后的文件存在时保存到相册（原始拍摄文件已在拍照时保存）
            val compatiblePhotoFile = File(compatiblePhotoUri)
            if (compatiblePhotoFile.exists() && !photoUri.startsWith("file://")) {
                saveToGalleryWithPermissionCheck(compatiblePhotoFile, RESULT_TYPE_PHOTO)
            }

            val data = Intent()
            data.putExtra(EXTRA_RESULT_TYPE, RESULT_TYPE_PHOTO)
            data.putExtra(EXTRA_RESULT_PATH, compatiblePhotoUri)
            setResult(RESULT_OK, data)
            finish()
        }
        // 处理视频确认
        capturedVideoUri?.let { videoUri ->
            // 统一将视频路径转换为兼容格式
            val compatibleVideoUri = getCompatibleFilePath(videoUri)
            FileLogger.d(TAG, "确认视频，原始路径: $videoUri")
            FileLogger.d(TAG, "确认视频，兼容路径: $compatibleVideoUri")
            FileLogger.d(TAG, "路径格式检测: content=${videoUri.startsWith("content://")}, file=${videoUri.startsWith("file://")}, 纯路径=${!videoUri.startsWith("content://") && !videoUri.startsWith("file://")}")

            // 文件存在时保存到相册
            val videoFile = File(compatibleVideoUri)
            // In this class, recordings reach MediaStore only through this call, and only when the
            // cache file still exists.
            if (videoFile.exists()) {
                saveToGalleryWithPermissionCheck(videoFile, RESULT_TYPE_VIDEO)
            }

            val data = Intent()
            data.putExtra(EXTRA_RESULT_TYPE, RESULT_TYPE_VIDEO)
            data.putExtra(EXTRA_RESULT_PATH, compatibleVideoUri)
            setResult(RESULT_OK, data)
            finish()
        }
    }

    /**
     * Checks run in order: debounce, bind VideoCapture (which already unbinds ImageCapture and the
     * 4:3 preview), the already-recording guard, closing any stale handle, camera and audio
     * permission, and at least 50 MB free. Only then does a recording start into a timestamped
     * .mp4 in cacheDir. An early return after a successful bind leaves VideoCapture bound until
     * the next startCamera or rebindImageCapture.
     */
    @SuppressLint("MissingPermission")
    private fun startRecording() {
        FileLogger.d(TAG, "=== startRecording() 开始 ===")

        // 重置自动结束标志
        isAutoStoppedRecording = false

        // 防抖：距离上次操作时间过短则忽略
        val currentTime = System.currentTimeMillis()
        // Example: a start 200 ms after the last accepted one returns here; at 300 ms or later it
        // goes on.
        if (currentTime - lastRecordingActionTime < recordingActionDebounceTime) {
            FileLogger.w(TAG, "防抖机制触发：距离上次操作时间过短 (${currentTime - lastRecordingActionTime}ms < ${recordingActionDebounceTime}ms)")
            return
        }
        lastRecordingActionTime = currentTime

        // 详细记录当前状态
        FileLogger.d(TAG, "当前状态: isRecording=$isRecording, isPreviewMode=$isPreviewMode")
        FileLogger.d(TAG, "recording对象状态: ${if (recording == null) "null" else "存在"}")

        // 动态绑定录像功能
        FileLogger.d(TAG, "开始动态绑定录像功能")
        val bindSuccess = bindVideoCapture()
        if (!bindSuccess) {
            FileLogger.e(TAG, "动态绑定录像功能失败")
            ToastUtils.showToast(this, "录像功能初始化失败，请重试", Toast.LENGTH_SHORT)
            return
        }

        val currentVideoCapture = videoCapture ?: run {
            FileLogger.e(TAG, "videoCapture为null，动态绑定失败")
            ToastUtils.showToast(this, "录像功能绑定失败，请重试", Toast.LENGTH_SHORT)
            return
        }
        FileLogger.d(TAG, "videoCapture已初始化: $currentVideoCapture")

        // 检查是否已经在录像中
        if (isRecording) {
            FileLogger.w(TAG, "已在录像中，忽略重复调用")
            return
        }

        // 确保没有现有的录像对象
        if (recording != null) {
            FileLogger.d(TAG, "发现现有recording对象，准备清理")
            recording?.close()
            recording = null
            FileLogger.d(TAG, "已清理现有recording对象")
        } else {
            FileLogger.d(TAG, "没有现有recording对象需要清理")
        }
        Log.d(TAG, "Cleared existing recording object before starting new recording")

        // 检查权限
        FileLogger.d(TAG, "开始检查权限")
        val cameraPermission =
            PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
        val audioPermission =
            PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        FileLogger.d(TAG, "权限检查结果: CAMERA=$cameraPermission, RECORD_AUDIO=$audioPermission")

        if (cameraPermission != PermissionChecker.PERMISSION_GRANTED) {
            FileLogger.e(TAG, "缺少相机权限，录像失败")
            ToastUtils.showToast(this, "缺少相机权限", Toast.LENGTH_SHORT)
            return
        }
        if (audioPermission != PermissionChecker.PERMISSION_GRANTED) {
            FileLogger.e(TAG, "缺少录音权限，录像失败")
            ToastUtils.showToast(this, "缺少录音权限")
            return
        }
        FileLogger.d(TAG, "权限检查通过")

        // 检查存储空间
        FileLogger.d(TAG, "开始检查存储空间")
        val freeSpace = getAvailableInternalMemorySize()
        val freeSpaceMB = freeSpace / 1024 / 1024
        FileLogger.d(TAG, "可用存储空间: ${freeSpaceMB}MB")
        // The limit is 50 * 1024 * 1024 = 52428800 bytes, measured on the filesystem that holds
        // filesDir. The log shows whole MB by integer division, so 49.9 MB is logged as 49MB.
        if (freeSpace < 50 * 1024 * 1024) { // 需要至少50MB
            FileLogger.e(
                TAG,
                "存储空间不足，需要至少50MB，当前可用: ${freeSpaceMB}MB"
            )
            ToastUtils.showToast(this, "存储空间不足，至少需要50MB")
            return
        }
        FileLogger.d(TAG, "存储空间检查通过")

        FileLogger.d(TAG, "开始准备录像")
        // Millisecond resolution, so recordings started back to back get distinct file names.
        val name = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
            .format(System.currentTimeMillis())
        FileLogger.d(TAG, "生成视频文件名: $name")

        // 创建临时文件而不是直接保存到MediaStore
        val tempFile = File(cacheDir, "$name.mp4")
        // The recording stays in cacheDir, which the system may clear when space runs low; it is
        // copied to the gallery only when the caller confirms it.
        FileLogger.d(TAG, "创建临时视频文件: ${tempFile.absolutePath}")

        val outputOptions = FileOutputOptions.Builder(tempFile).build()
        FileLogger.d(TAG, "创建FileOutputOptions: $outputOptions")

        FileLogger.d(TAG, "开始prepareRecording")

        // 检查录音权限，如果没有则不录音
        val hasAudioPermission = PermissionChecker.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PermissionChecker.PERMISSION_GRANTED
        FileLogger.d(TAG, "音频录制启用状态: $hasAudioPermission")

        // start() returns the Recording handle at once. State changes arrive later as events on
        // the main executor, so isRecording flips only when Start is delivered.
        recording = currentVideoCapture.output
            .prepareRecording(this, outputOptions)
            .apply {
                if (hasAudioPermission) {
                    withAudioEnabled()
                    FileLogger.d(TAG, "已启用音频录制")
                } else {
                    FileLogger.w(TAG, "音频录制未启用")
                }
            }
            .start(ContextCompat.getMainExecutor(this)) { recordEvent ->
                FileLogger.d(TAG, "收到录像事件: ${recordEvent.javaClass.simpleName}")
                when (recordEvent) {
                    is VideoRecordEvent.Start -> {
                        // The clock starts at the Start event, not at the press, so both the 30 s
                        // limit and the 500 ms minimum are measured from when recording actually
                        // began.
                        isRecording = true
                        recordingStartTime = System.currentTimeMillis()
                        updateRecordingUI()
                        startRecordingTimer()
                        // 进入全屏录像模式
                        enterFullscreenRecordingMode()
                    }

                    is VideoRecordEvent.Finalize -> {
                        // Finalize arrives for every recording, successful or not. It first undoes
                        // the Start side effects: the flag, the ticker together with any pending
                        // recordingTimer callbacks, the recording UI and the fullscreen layout.
                        isRecording = false
                        stopRecordingTimer()
                        updateRecordingUI()
                        // 退出全屏录像模式
                        exitFullscreenRecordingMode()

                        FileLogger.d(TAG, "录像结束，保持当前相机配置")
                        if (!recordEvent.hasError()) {
                            // With FileOutputOptions the output URI is a file URI, so its path is
                            // the cache file named above.
                            val savedUri = recordEvent.outputResults.outputUri
                            Log.d(TAG, "Video capture succeeded: $savedUri")

                            // 输出视频详细信息用于调试
                            val tempVideoFile = File(savedUri.path ?: "")
                            if (tempVideoFile.exists()) {
                                FileLogger.d(TAG, "临时视频文件存在: ${tempVideoFile.absolutePath}")

                                // 获取视频元数据信息
                                try {
                                    // Diagnostic only: it reads width, height and duration and
                                    // logs whether the aspect ratio is within 0.1 of 4:3; the
                                    // outcome never blocks the review. Example: 1440x1080 gives
                                    // 1.333 and passes, while 1280x720 gives 1.778, which is 0.444
                                    // away and logs the warning.
                                    val retriever =
                                        android.media.MediaMetadataRetriever()
                                    retriever.setDataSource(tempVideoFile.absolutePath)

                                    val width = retriever.extractMetadata(
                                        android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                                    )?.toIntOrNull()
                                    val height = retriever.extractMetadata(
                                        android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                                    )?.toIntOrNull()
                                    val duration = retriever.extractMetadata(
                                        android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
                                    )?.toLongOrNull()

                                    retriever.release()

                                    if (width != null && height != null) {
                                        val aspectRatio = width.toFloat() / height.toFloat()
                                        val is4x3 = abs(aspectRatio - (4.0f / 3.0f)) < 0.1f

                                        FileLogger.d(TAG, "=== 录制视频分辨率验证 ===")
                                        FileLogger.d(TAG, "视频分辨率: ${width}x${height}")
                                        FileLogger.d(
                                            TAG,
                                            "宽高比: ${
                                                String.format(
                                                    "%.3f",
                                                    aspectRatio
                                                )
                                            } (4:3 = ${String.format("%.3f", 4.0f / 3.0f)})"
                                        )
                                        FileLogger.d(TAG, "是否为4:3比例: $is4x3")
                                        FileLogger.d(TAG, "视频时长: ${duration}ms")
                                        FileLogger.d(
                                            TAG,
                                            "文件大小: ${tempVideoFile.length()} bytes"
                                        )

                                        if (!is4x3) {
                                            FileLogger.w(
                                                TAG,
                                                "警告：录制的视频不是4:3比例！"
                                            )
                                        } else {
                                            FileLogger.d(TAG, "✓ 录制的视频确认为4:3比例")
                                        }
                                    } else {
                                        FileLogger.w(TAG, "无法获取视频分辨率信息")
                                    }
                                } catch (e: Exception) {
                                    FileLogger.e(TAG, "获取视频分辨率信息失败: ${e.message}")
                                }

                                // 显示预览而不是直接保存到相册
                                val videoUri = tempVideoFile.absolutePath
                                showVideoPreview(videoUri)
                            } else {
                                FileLogger.e(TAG, "临时视频文件不存在: ${tempVideoFile.absolutePath}")
                                ToastUtils.showToast(this, "视频文件创建失败", Toast.LENGTH_SHORT)
                            }
                        } else {
                            FileLogger.e(TAG, "=== 录像结束时发生错误 ===")
                            FileLogger.e(TAG, "错误码: ${recordEvent.error}")
                            FileLogger.e(TAG, "错误原因: ${recordEvent.cause}")
                            FileLogger.e(
                                TAG,
                                "录像输出URI: ${recordEvent.outputResults.outputUri}"
                            )
                            FileLogger.e(TAG, "当前recording对象状态: $recording")
                            FileLogger.e(TAG, "当前isRecording状态: $isRecording")

                            // After a failed recording the stale handle is closed and Preview with
                            // ImageCapture is bound again synchronously, so the next short press
                            // can take a photo without going through a review.
                            recording?.close()
                            FileLogger.d(TAG, "已关闭recording对象")
                            recording = null
                            FileLogger.d(TAG, "已将recording设置为null")
                            rebindImageCapture()

                            // 更详细的错误分析
                            val errorType = when (recordEvent.error) {
                                // Each listed Finalize error code maps to a short toast message;
                                // any other code falls to a generic failure text that includes the
                                // numeric code.
                                VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE -> {
                                    FileLogger.e(TAG, "错误类型: 视频源不活跃")
                                    "视频源不活跃"
                                }

                                VideoRecordEvent.Finalize.ERROR_INVALID_OUTPUT_OPTIONS -> {
                                    FileLogger.e(TAG, "错误类型: 输出配置错误")
                                    "输出配置错误"
                                }

                                VideoRecordEvent.Finalize.ERROR_ENCODING_FAILED -> {
                                    FileLogger.e(TAG, "错误类型: 视频编码失败")
                                    "视频编码失败"
                                }

                                VideoRecordEvent.Finalize.ERROR_RECORDER_ERROR -> {
                                    FileLogger.e(TAG, "错误类型: 录制器错误")
                                    "录制器错误"
                                }

                                VideoRecordEvent.Finalize.ERROR_NO_VALID_DATA -> {
                                    FileLogger.e(TAG, "错误类型: 无有效数据 - 这是我们要重点关注的错误!")
                                    FileLogger.e(TAG, "可能原因: 1.录像时间太短 2.相机状态异常 3.recording对象被复用")
                                    "无有效数据"
                                }

                                VideoRecordEvent.Finalize.ERROR_DURATION_LIMIT_REACHED -> {
                                    FileLogger.e(TAG, "错误类型: 录制时长超限")
                                    "录制时长超限"
                                }

                                VideoRecordEvent.Finalize.ERROR_FILE_SIZE_LIMIT_REACHED -> {
                                    FileLogger.e(TAG, "错误类型: 文件大小超限")
                                    "文件大小超限"
                                }

                                VideoRecordEvent.Finalize.ERROR_INSUFFICIENT_STORAGE -> {
                                    FileLogger.e(TAG, "错误类型: 存储空间不足")
                                    "存储空间不足"
                                }

                                else -> {
                                    FileLogger.e(TAG, "错误类型: 未知错误")
                                    "录像失败 (错误码: ${recordEvent.error})"
                                }
                            }
                            Log.e(TAG, "Video capture ends with error: ${recordEvent.error}")
                            FileLogger.e(TAG, "显示错误提示: $errorType")
                            ToastUtils.showToast(this, errorType, Toast.LENGTH_LONG)
                        }
                    }
                }
            }
    }

    private fun stopRecording() {
        // Asks the current recording to stop; the result comes back as a Finalize event in
        // startRecording's listener. The handle is cleared right after stop(), so on this path the
        // Finalize error branch finds recording already null.
        FileLogger.d(TAG, "=== stopRecording 方法被调用 ===")

        // 详细记录当前状态
        FileLogger.d(TAG, "当前recording对象状态: $recording")
        FileLogger.d(TAG, "当前isRecording状态: $isRecording")

        // 检查录像时间，确保满足最小录制时长要求
        val recordingDuration = System.currentTimeMillis() - recordingStartTime
        FileLogger.d(TAG, "录像持续时间: ${recordingDuration}ms (最小要求: ${minRecordingDuration}ms)")

        // Example: recordingStartTime 1000 and now 1200 give 200 < 500, so stop() runs 300 ms
        // later. If this runs before any Start event, recordingStartTime still holds the previous
        // start (or 0), the duration comes out large and stop() runs at once.
        if (recordingDuration < minRecordingDuration) {
            FileLogger.w(TAG, "录像时间过短，延迟停止录像以满足最小时间要求")
            // 如果录像时间不足，延迟停止
            val delayTime = minRecordingDuration - recordingDuration
            // The deferred stop uses its own Handler, not recordingTimer, so stopRecordingTimer
            // does not cancel it; it reads the recording field only when it fires.
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                FileLogger.d(TAG, "延迟${delayTime}ms后停止录像")
                recording?.stop()
                FileLogger.d(TAG, "已调用recording.stop()")
                recording = null
                FileLogger.d(TAG, "已将recording设置为null")
            }, delayTime)
            return
        }

        recording?.stop()
        FileLogger.d(TAG, "已调用recording.stop()")
        recording = null
        FileLogger.d(TAG, "已将recording设置为null")
    }

    private fun startRecordingTimer() {
        // 重置震动标志
        resetVibrationFlags()

        // Self-rescheduling 100 ms tick that updates the mm:ss text and progress, triggers the
        // countdown vibrations and enforces maxRecordingDuration. It stops rescheduling once
        // isRecording is false, and Finalize also clears the Handler.
        val runnable = object : Runnable {
            override fun run() {
                if (isRecording) {
                    val currentTime = System.currentTimeMillis()
                    val elapsed = currentTime - recordingStartTime
                    val seconds = (elapsed / 1000).toInt()
                    // Example: elapsed 12345 ms gives seconds 12, text 00:12, and progress 12345 /
                    // 30000 * 30 = 12.345, truncated to 12.
                    val progress = (elapsed.toFloat() / maxRecordingDuration * 30).toInt()

                    binding.tvRecordingTime.text =
                        String.format("%02d:%02d", seconds / 60, seconds % 60)
                    binding.progressRecording.progress = progress

                    // 最后5秒倒计时震动提醒
                    handleCountdownVibration(seconds)

                    // At the limit the flag is raised before stopRecording, so the finger's later
                    // ACTION_UP is not taken as a photo tap, and no further tick is posted.
                    // Because ticks are 100 ms apart, the stop is requested within about 100 ms
                    // after 30 s.
                    if (elapsed >= maxRecordingDuration) {
                        // 达到30秒上限，自动结束录像并设置标志位
                        isAutoStoppedRecording = true
                        FileLogger.d(TAG, "录视频达到30秒上限，自动结束并设置标志位")
                        stopRecording()
                    } else {
                        recordingTimer.postDelayed(this, 100)
                    }
                }
            }
        }
        recordingTimer.post(runnable)
    }

    /**
     * 重置震动相关标志位
     */
    private fun resetVibrationFlags() {
        hasVibrated25s = false
        hasVibrated26s = false
        hasVibrated27s = false
        hasVibrated28s = false
        hasVibrated29s = false
    }

    /**
     * 处理倒计时震动提醒（最后5秒，每秒震动一次）
     */
    private fun handleCountdownVibration(seconds: Int) {
        // seconds counts whole seconds of elapsed time, so second 25 covers 25000 to 25999 ms,
        // about ten ticks, and the per-second flag limits that to one pulse. Seconds 25 to 28 give
        // 100 ms pulses and 29 gives 150 ms. Any other value, including 30 on the final tick,
        // matches no branch.
        val vibratorService = vibrator
        // Without a vibrator, or when the service lookup returned null, the whole countdown is
        // skipped silently.
        if (vibratorService == null || !vibratorService.hasVibrator()) {
            return
        }

        try {
            when (seconds) {
                25 -> {
                    if (!hasVibrated25s) {
                        performVibration(vibratorService, 100) // 100ms 短震动
                        hasVibrated25s = true
                        FileLogger.d(TAG, "倒计时震动提醒: 25秒")
                    }
                }

                26 -> {
                    if (!hasVibrated26s) {
                        performVibration(vibratorService, 100) // 100ms 短震动
                        hasVibrated26s = true
                        FileLogger.d(TAG, "倒计时震动提醒: 26秒")
                    }
                }

                27 -> {
                    if (!hasVibrated27s) {
                        performVibration(vibratorService, 100) // 100ms 短震动
                        hasVibrated27s = true
                        FileLogger.d(TAG, "倒计时震动提醒: 27秒")
                    }
                }

                28 -> {
                    if (!hasVibrated28s) {
                        performVibration(vibratorService, 100) // 100ms 短震动
                        hasVibrated28s = true
                        FileLogger.d(TAG, "倒计时震动提醒: 28秒")
                    }
                }

                29 -> {
                    if (!hasVibrated29s) {
                        performVibration(vibratorService, 150) // 150ms 稍长震动提醒最后一秒
                        hasVibrated29s = true
                        FileLogger.d(TAG, "倒计时震动提醒: 29秒（最后一秒）")
                    }
                }
            }
        } catch (e: Exception) {
            FileLogger.e(TAG, "震动失败: ${e.message}")
        }
    }

    /**
     * 执行震动
     */
    private fun performVibration(vibrator: Vibrator, duration: Long) {
        // API 26 and above uses a one-shot VibrationEffect at default amplitude; older versions
        // use the duration overload. Any exception thrown here is caught by
        // handleCountdownVibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    duration,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            @Suppress("DEPRECATION") vibrator.vibrate(duration)
        }
    }

    private fun stopRecordingTimer() {
        // Removes every pending runnable on recordingTimer, which covers both the recording ticker
        // and a long-press check that has not fired.
        recordingTimer.removeCallbacksAndMessages(null)
    }

    private fun updateRecordingUI() {
        // Progress resets to 0 each time the overlay is shown. The time text keeps its last value
        // until the first tick overwrites it.
        if (isRecording) {
            binding.tvRecordingTime.visibility = android.view.View.VISIBLE
            binding.layoutRecordingProgress.visibility = android.view.View.VISIBLE
            binding.progressRecording.progress = 0
        } else {
            binding.tvRecordingTime.visibility = android.view.View.GONE
            binding.layoutRecordingProgress.visibility = android.view.View.GONE
        }
    }

    /**
     * 进入全屏录像模式
     */
    private fun enterFullscreenRecordingMode() {
        // Called from the Start event, which already runs on the main thread, so runOnUiThread
        // runs the block at once. It hides the toolbar, stretches previewView to the parent's top
        // and bottom, and pins bottomControls to the parent bottom as a black overlay at 0.6 alpha
        // above the preview. A tap on the preview then stops recording.
        runOnUiThread {
            FileLogger.d(TAG, "进入全屏录像模式")

            // 隐藏顶部工具栏
            binding.topToolbar.visibility = android.view.View.GONE

            // 调整预览区域为全屏
            val previewParams =
                binding.previewView.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            previewParams.topToTop =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            previewParams.bottomToBottom =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            // The chain anchors are set to UNSET so the preview no longer attaches to the toolbar
            // and controls. exitFullscreenRecordingMode restores exactly these four fields.
            previewParams.topToBottom =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
            previewParams.bottomToTop =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
            // Assigning layoutParams again makes the view request a new layout pass with the
            // edited constraints.
            binding.previewView.layoutParams = previewParams

            // 保持录像控制按钮与进度展示可见，仅添加黑色半透明背景
            // 将底部控制栏固定贴到全屏底部
            val bottomParams =
                binding.bottomControls.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            bottomParams.topToTop =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
            bottomParams.topToBottom =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
            bottomParams.bottomToBottom =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            bottomParams.startToStart =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            bottomParams.endToEnd =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            binding.bottomControls.layoutParams = bottomParams

            // 确保可见并叠加在最上层
            binding.bottomControls.visibility = android.view.View.VISIBLE
            binding.bottomControls.bringToFront()
            binding.layoutRecordingProgress.bringToFront()

            // 仅添加黑色半透明背景与半透明度
            binding.bottomControls.alpha = 0.6f
            binding.bottomControls.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                )
            )

            // 点击预览区域可以停止录像
            binding.previewView.setOnClickListener {
                // The tap stops only while recording; exitFullscreenRecordingMode removes this
                // listener.
                if (isRecording) {
                    FileLogger.d(TAG, "全屏模式下点击屏幕停止录像")
                    stopRecording()
                }
            }
        }
    }

    /**
     * 退出全屏录像模式
     */
    private fun exitFullscreenRecordingMode() {
        // Reverses enterFullscreenRecordingMode on the same fields. The preview is chained between
        // toolbar and controls again, the controls sit below the preview at full alpha with the
        // background cleared, and the preview click listener is removed.
        runOnUiThread {
            FileLogger.d(TAG, "退出全屏录像模式")

            // 恢复顶部工具栏显示
            binding.topToolbar.visibility = android.view.View.VISIBLE

            // 恢复预览区域布局
            val previewParams =
                binding.previewView.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            previewParams.topToTop =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
            previewParams.bottomToBottom =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
            previewParams.topToBottom = binding.topToolbar.id
            previewParams.bottomToTop = binding.bottomControls.id
            binding.previewView.layoutParams = previewParams

            // 恢复底部控制栏原始约束
            val bottomParams =
                binding.bottomControls.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            bottomParams.topToTop =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
            bottomParams.topToBottom = binding.previewView.id
            bottomParams.bottomToBottom =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            bottomParams.startToStart =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            bottomParams.endToEnd =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            binding.bottomControls.layoutParams = bottomParams

            // 清理录像期间的特殊样式
            binding.bottomControls.visibility = android.view.View.VISIBLE
            binding.bottomControls.alpha = 1.0f
            binding.bottomControls.background = null

            // 移除预览区域点击监听器
            binding.previewView.setOnClickListener(null)
        }
    }

    /**
     * True only when both CAMERA and RECORD_AUDIO are granted; onCreate requests both together if
     * either is missing.
     */
    private fun allBasicPermissionsGranted() = BASIC_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Always true on API 29 and above, where the array is empty.
     */
    private fun allStoragePermissionsGranted() = STORAGE_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestBasicPermissions() {
        basicPermissionLauncher.launch(BASIC_PERMISSIONS)
    }

    private fun requestStoragePermissions() {
        storagePermissionLauncher.launch(STORAGE_PERMISSIONS)
    }

    // 保留原有方法以保证兼容性
    @Deprecated("使用分离的权限检查方法")
    private fun requestPermissions() { basicPermissionLauncher.launch(BASIC_PERMISSIONS) }

    @Deprecated("使用分离的权限检查方法")
    private fun allPermissionsGranted() = allBasicPermissionsGranted()

    override fun onBackPressed() {
        // Back inside a review returns to the camera instead of closing; outside a review the
        // default handling finishes with no result set.
        if (isPreviewMode) {
            hidePreview()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The CameraX use cases are bound to this activity's lifecycle, and the provider unbinds
        // them when it reaches DESTROYED. Clearing recordingTimer stops any scheduled tick or
        // long-press check from touching the views afterwards.
        super.onDestroy()
        if (::cameraExecutor.isInitialized) {
            cameraExecutor.shutdown()
        }
        stopRecordingTimer()
        releaseExoPlayer()
    }

    /**
     * 获取真实可用的内部存储空间
     */
    private fun getAvailableInternalMemorySize(): Long {
        // Free bytes on the filesystem that holds filesDir: available blocks times block size.
        // Example: 12800 blocks of 4096 bytes give 52428800, exactly the 50 MB that startRecording
        // requires.
        val path = filesDir
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        return stat.availableBlocksLong * blockSize
    }

    /**
     * 统一路径处理：file:// 格式转为纯路径，其余保持原样
     */
    internal fun getCompatibleFilePath(filePath: String): String {
        return when {
            // content:// 格式：保持原样，让调用方根据需要处理
            filePath.startsWith("content://") -> filePath

            // file:// 格式：转换为纯路径
            filePath.startsWith("file://") -> filePath.removePrefix("file://")

            // 纯路径或其他格式：保持原样
            else -> filePath
        }
    }

    /**
     * 获取适合预览的内容URI（用于文件分享/预览）
     * 注意：这与getCompatibleFilePath不同，这里返回的是用于分享的content://格式
     */
    internal fun getPreviewUri(filePath: String): String {
        return when {
            // 已经是content://格式
            filePath.startsWith("content://") -> filePath

            // file://格式转换为content://
            filePath.startsWith("file://") -> {
                // Uri.parse(...).path decodes percent escapes; stripping the prefix is only the
                // fallback when path is null.
                val localPath = Uri.parse(filePath).path ?: filePath.removePrefix("file://")
                val file = java.io.File(localPath)
                androidx.core.content.FileProvider.getUriForFile(
                    this, "${packageName}.fileprovider", file
                ).toString()
            }

            // 纯路径转换为content://
            else -> {
                val file = java.io.File(filePath)
                androidx.core.content.FileProvider.getUriForFile(
                    this, "${packageName}.fileprovider", file
                ).toString()
            }
        }
    }

    /**
     * 跳转至全屏照片查看（与发送后保持一致的查看体验）
     */
    internal fun openMediaViewerForPhoto(filePath: String) {
        try {
            val previewUri = getPreviewUri(filePath)
            val item = com.quasatro.youbo.ui.media.MediaItem(
                id = filePath,
                type = MediaType.IMAGE,
                url = previewUri,
                timestamp = System.currentTimeMillis(),
                skipRemoteDownload = true
            )
            MediaViewerActivity.start(
                this,
                listOf(item),
                startIndex = 0,
                allowDelete = true
            )
        } catch (e: Exception) {
            ToastUtils.showToast(this, "打开预览失败: ${e.message}")
        }
    }

}
