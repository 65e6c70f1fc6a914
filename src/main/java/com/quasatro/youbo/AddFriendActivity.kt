package com.quasatro.youbo

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.im.ScanPayloadRouter
import com.quasatro.youbo.ui.adapter.FriendApplicationAdapter
import com.quasatro.youbo.ui.dialog.ShareAppBottomSheet
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.PermissionPurposeDialog
import com.quasatro.youbo.utils.ToastUtils
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.FriendApplicationInfo

/**
 * Screen for adding friends by account search, QR scan or invite, and for handling received friend
 * applications.
 */
class AddFriendActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "AddFriendActivity"
    }

    private var applicationsCard: View? = null
    private lateinit var rvApplications: RecyclerView
    private var applicationAdapter: FriendApplicationAdapter? = null

    /**
     * Both launchers are registered as properties because AndroidX requires registration before
     * the activity reaches STARTED.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) launchScanInternal() else ToastUtils.showToast(this, "没有相机权限，无法扫码")
        }

    private val qrScanLauncher = registerForActivityResult(ScanContract()) { result ->
        val contents = result.contents
        // A cancelled scan yields null contents, so nothing is routed.
        if (contents.isNullOrBlank()) return@registerForActivityResult
        ScanPayloadRouter.handle(this, contents)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_friend)

        applicationsCard = findViewById(R.id.applicationsCard)
        rvApplications = findViewById(R.id.rvApplications)
        setupApplications()

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnHeaderBlacklist).setOnClickListener {
            startActivity(Intent(this, BlacklistActivity::class.java))
        }
        findViewById<View>(R.id.rowAddByAccount).setOnClickListener { openSearchPage() }
        findViewById<View>(R.id.rowScanQr).setOnClickListener { startScanFlow() }
        findViewById<View>(R.id.rowInvite).setOnClickListener {
            // Any exception from opening the share sheet becomes a toast instead of a crash.
            runCatching { ShareAppBottomSheet.show(this) }.onFailure {
                ToastUtils.showToast(this, "分享面板打开失败")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The list is fetched on every resume, so it reflects changes made while another screen
        // was in front.
        reloadApplications()
    }

    private fun openSearchPage(presetQuery: String? = null, applySource: String? = null) {
        runCatching {
            AddFriendSearchActivity.start(this, presetQuery, applySource)
        }.onFailure {
            ToastUtils.showToast(this, "无法打开搜索页面")
        }
    }

    private fun setupApplications() {
        rvApplications.layoutManager = LinearLayoutManager(this)
        applicationAdapter = FriendApplicationAdapter(
            ArrayList(),
            object : FriendApplicationAdapter.Listener {
                override fun onAccept(userId: String, item: FriendApplicationInfo, position: Int) {
                    OpenIMInitializer.acceptFriendApplication(userId, "同意", object : OnBase<String> {
                        override fun onSuccess(data: String) {
                            ToastUtils.showToast(this@AddFriendActivity, "已同意")
                            // Removing the row gives immediate feedback; the reload then replaces
                            // the whole list with the fetched one.
                            applicationAdapter?.removeAt(position)
                            reloadApplications()
                        }

                        override fun onError(code: Int, error: String?) {
                            ToastUtils.showToast(this@AddFriendActivity, "同意失败：${error ?: ""}")
                        }
                    })
                }

                override fun onRefuse(userId: String, item: FriendApplicationInfo, position: Int) {
                    OpenIMInitializer.refuseFriendApplication(userId, "拒绝", object : OnBase<String> {
                        override fun onSuccess(data: String) {
                            ToastUtils.showToast(this@AddFriendActivity, "已拒绝")
                            applicationAdapter?.removeAt(position)
                            reloadApplications()
                        }

                        override fun onError(code: Int, error: String?) {
                            ToastUtils.showToast(this@AddFriendActivity, "拒绝失败：${error ?: ""}")
                        }
                    })
                }

                override fun onBlacklist(userId: String, item: FriendApplicationInfo, position: Int, avatarView: View) {
                    // Blacklist the sender first, then refuse the pending application
                    OpenIMInitializer.addBlacklist(userId, object : OnBase<String> {
                        override fun onSuccess(data: String) {
                            // The refusal runs only after blacklisting succeeds. If the refusal
                            // then fails, the sender stays blacklisted and the application
                            // remains.
                            OpenIMInitializer.refuseFriendApplication(
                                userId,
                                "已拉黑并拒绝",
                                object : OnBase<String> {
                                    override fun onSuccess(data: String) {
                                        ToastUtils.showToast(this@AddFriendActivity, "已拉黑并拒绝该申请")
                                        applicationAdapter?.removeAt(position)
                                        reloadApplications()
                                    }

                                    override fun onError(code: Int, error: String?) {
                                        ToastUtils.showToast(this@AddFriendActivity, "拒绝失败：${error ?: ""}")
                                    }
                                }
                            )
                        }

                        override fun onError(code: Int, error: String?) {
                            ToastUtils.showToast(this@AddFriendActivity, "拉黑失败：${error ?: ""}")
                        }
                    })
                }
            }
        )
        rvApplications.adapter = applicationAdapter
    }

    private fun reloadApplications() {
        // Nothing is fetched when the layout has no applications card.
        if (applicationsCard == null) return
        OpenIMInitializer.getRecvFriendApplicationList(object : OnBase<List<FriendApplicationInfo>> {
            override fun onSuccess(data: List<FriendApplicationInfo>) {
                applyApplications(data)
            }

            override fun onError(code: Int, error: String?) {
                FileLogger.e(TAG, "获取好友申请列表失败: $error")
                // A failed fetch shows the empty state rather than leaving earlier entries on
                // screen.
                applyApplications(emptyList())
            }
        })
    }

    private fun applyApplications(data: List<FriendApplicationInfo>) {
        applicationAdapter?.setItems(data)
        val empty = data.isEmpty()
        // Exactly one of the empty label and the list is visible at a time.
        findViewById<View>(R.id.tvEmptyApplications).visibility = if (empty) View.VISIBLE else View.GONE
        rvApplications.visibility = if (empty) View.GONE else View.VISIBLE
    }

    private fun startScanFlow() {
        // The purpose dialog under the "scan_qr" key comes before any system permission request.
        // The permission check runs in its callback.
        PermissionPurposeDialog.showIfNeeded(
            this,
            PermissionPurposeDialog.PermissionType.CAMERA,
            "scan_qr"
        ) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                launchScanInternal()
            } else {
                // The result arrives in cameraPermissionLauncher, which starts the scan or shows a
                // toast on denial.
                cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
            }
        }
    }

    private fun launchScanInternal() {
        // The scanner accepts QR codes only, uses a portrait-locked capture screen and returns no
        // barcode image.
        val options = ScanOptions()
            .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            .setPrompt("请对准二维码")
            .setBeepEnabled(true)
            .setCaptureActivity(PortraitCaptureActivity::class.java)
            .setOrientationLocked(true)
            .setBarcodeImageEnabled(false)
        qrScanLauncher.launch(options)
    }
}
