/*
 * Shows the signed-in user's avatar and name, loads the desktop sessions from the API, and lets
 * the user log each one out by its platform ID. Fetched devices go into the devices list.
 * renderDevices rebuilds every card from that list together with the loggingOutPlatforms set, so
 * any change to either must be followed by a redraw. A logout first asks for confirmation. It then
 * marks the platform busy, redraws, calls the API, clears the mark and redraws again. On success
 * it also refetches in the background, and any failure from that refetch is shown as a toast
 * rather than in the status line.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.DesktopDevice
import com.quasatro.youbo.network.DesktopDeviceLogoutReq
import com.quasatro.youbo.network.getPlatformLabel
import com.quasatro.youbo.utils.ApiDateTimeFormat
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 电脑版设备管理页：列出当前登录的电脑设备，提供「退出登录」。
 */
class DesktopDevicesActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, DesktopDevicesActivity::class.java))
    }

    private lateinit var containerDevices: LinearLayout
    private lateinit var tvDevicesStatus: TextView
    private lateinit var ivUserAvatar: ImageView
    private lateinit var tvUserNickname: TextView

    /**
     * Replaced as a whole on each successful fetch and never edited by logout. The cards therefore
     * always reflect the last good response.
     */
    private val devices = mutableListOf<DesktopDevice>()
    /** 正在退出登录的平台（用于禁用按钮、避免重复点击）。 */
    private val loggingOutPlatforms = mutableSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 深色状态栏/导航栏，配浅色图标。
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.parseColor("#111216")
        window.navigationBarColor = Color.parseColor("#111216")
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = false
        windowInsetsController.isAppearanceLightNavigationBars = false
        setContentView(R.layout.activity_desktop_devices)

        containerDevices = findViewById(R.id.containerDevices)
        tvDevicesStatus = findViewById(R.id.tvDevicesStatus)
        ivUserAvatar = findViewById(R.id.ivUserAvatar)
        tvUserNickname = findViewById(R.id.tvUserNickname)

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        // The header is filled synchronously from locally stored user data. The device fetch runs
        // in lifecycleScope, so it is cancelled when the activity is destroyed.
        bindUserHeader()
        fetchDevices()
    }

    /** 顶栏用户头像与昵称。 */
    private fun bindUserHeader() {
        // With no current user, the header views keep their layout defaults.
        val user = UserManager.getCurrentUser(this) ?: return
        tvUserNickname.text = if (user.username.isNotBlank()) user.username else user.account
        val url = user.faceURL.trim()
        // GIF URLs get the placeholder instead of being loaded. Lowercasing with Locale.ROOT makes
        // ".GIF" match regardless of the device locale.
        if (url.isNotEmpty() && !url.lowercase(Locale.ROOT).endsWith(".gif")) {
            val request = ImageRequest.Builder(ivUserAvatar.context)
                .data(url)
                .target(ivUserAvatar)
                .transformations(CircleCropTransformation())
                .placeholder(R.drawable.bg_avatar_placeholder)
                .error(R.drawable.bg_avatar_placeholder)
                .build()
            Coil.imageLoader(ivUserAvatar.context).enqueue(request)
        } else {
            ivUserAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
        }
    }

    private fun toast(message: String) = ToastUtils.showToast(this, message)

    private fun showStatus(text: String?) {
        tvDevicesStatus.text = text ?: ""
        // Null or empty text hides the status line entirely instead of leaving a blank gap above
        // the cards.
        tvDevicesStatus.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** 拉取当前登录设备列表；失败时按是否为首次加载展示状态文字或 Toast。 */
    private fun fetchDevices(isInitialLoading: Boolean = true) {
        // Only the first load shows loading text. A refresh after a logout keeps the current cards
        // on screen.
        if (isInitialLoading) showStatus("加载中…")
        lifecycleScope.launch {
            val response = try {
                // Any exception thrown by the call or the IO switch ends the coroutine with
                // devices left unchanged.
                withContext(Dispatchers.IO) { RetrofitClient.api.listDesktopDevices() }
            } catch (e: Exception) {
                if (isInitialLoading) showStatus("设备列表加载失败，请检查网络后重进")
                else toast("网络异常，请稍后重试")
                return@launch
            }
            val body = response.body()
            // Success needs an HTTP 2xx status, a parsed body and code 10000. Missing data counts
            // as an empty list, which leads to the "no computers" status.
            if (response.isSuccessful && body != null && body.code == 10000) {
                devices.clear()
                devices.addAll(body.data?.devices.orEmpty())
                renderDevices()
            } else {
                // For example, HTTP 500 gives a message containing 500. HTTP 200 with a body code
                // other than 10000 uses the server's msg, or the generic text if msg is null.
                val message = when {
                    !response.isSuccessful -> "设备列表加载失败（HTTP ${response.code()}），请稍后重进"
                    body != null -> body.msg ?: "设备列表加载失败，请稍后重进"
                    else -> "设备列表加载失败，请稍后重进"
                }
                if (isInitialLoading) showStatus(message) else toast(message)
            }
        }
    }

    /** 依据 [devices] 重绘设备卡片列表（状态/按钮由各卡自身控制）。 */
    private fun renderDevices() {
        containerDevices.removeAllViews()
        if (devices.isEmpty()) {
            showStatus("当前没有登录任何电脑")
            return
        }
        showStatus(null)
        for (device in devices) containerDevices.addView(buildDeviceCard(device))
    }

    /** 一张设备卡片：第一行「平台标签 · 设备名」，第二行「地区 · 登录时间」，以及「退出登录」按钮。 */
    private fun buildDeviceCard(device: DesktopDevice): View {
        val item = layoutInflater.inflate(R.layout.item_desktop_device_card, containerDevices, false)
        val tvSubtitle = item.findViewById<TextView>(R.id.tvDeviceSubtitle)
        val tvMeta = item.findViewById<TextView>(R.id.tvDeviceMeta)
        val btnLogout = item.findViewById<TextView>(R.id.btnDeviceLogout)

        tvSubtitle.text = deviceTitle(device)

        // Blank parts are dropped before joining. For example, a region of " X " and an empty
        // formatted time give just "X". If both parts are empty, the meta line is hidden.
        val meta = listOf(
            device.region?.trim().orEmpty(),
            ApiDateTimeFormat.display(device.loggedInAt)
        ).filter { it.isNotEmpty() }.joinToString(" · ")
        tvMeta.text = meta
        tvMeta.visibility = if (meta.isEmpty()) View.GONE else View.VISIBLE

        val platformId = device.platformID
        // Busy state is looked up by platformID, so cards sharing an ID show busy together. A
        // device without an ID is never busy, and its button does nothing.
        val busy = platformId != null && loggingOutPlatforms.contains(platformId)
        btnLogout.isEnabled = !busy
        btnLogout.alpha = if (busy) 0.6f else 1.0f
        btnLogout.text = if (busy) "退出中…" else "退出登录"
        btnLogout.setOnClickListener { if (platformId != null) confirmLogout(device, platformId) }
        return item
    }

    /** 卡片标题：平台名 + · + 设备名。平台名为空时用 [getPlatformLabel]。 */
    private fun deviceTitle(device: DesktopDevice): String {
        val platformName = device.platformName?.trim()?.takeIf { it.isNotEmpty() }
            ?: getPlatformLabel(device)
        val deviceName = device.deviceName?.trim().orEmpty()
        // For example, a blank platformName falls back to getPlatformLabel, and a deviceName "Y"
        // then yields "<label> · Y". With no device name, only the platform label is shown.
        return if (deviceName.isEmpty()) platformName else "$platformName · $deviceName"
    }

    private fun confirmLogout(device: DesktopDevice, platformId: Int) {
        AlertDialog.Builder(this)
            .setTitle("退出登录")
            .setMessage("确定要退出「${deviceTitle(device)}」上的有播吗？退出后该电脑需要重新扫码才能登录。")
            .setPositiveButton("退出登录") { _, _ -> logoutDevice(device, platformId) }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun logoutDevice(device: DesktopDevice, platformId: Int) {
        // Set.add returns false when the ID is already present, so a second confirmation for the
        // same platform during a pending request is ignored.
        if (!loggingOutPlatforms.add(platformId)) return
        // The redraw shows the disabled "logging out" state before the network request starts.
        renderDevices() // 显示「退出中…」
        lifecycleScope.launch {
            val response = try {
                withContext(Dispatchers.IO) {
                    RetrofitClient.api.logoutDesktopDevice(DesktopDeviceLogoutReq(platformId))
                }
            } catch (e: Exception) {
                // On a network failure the mark is dropped and the cards are redrawn, which
                // re-enables the button before the toast appears.
                loggingOutPlatforms.remove(platformId)
                renderDevices()
                toast("网络异常，请稍后重试")
                return@launch
            }
            // The busy mark is cleared before either branch. Both branches redraw the list, so the
            // button is usable again even if the refetch after a success fails.
            loggingOutPlatforms.remove(platformId)
            val body = response.body()
            if (response.isSuccessful && body != null && body.code == 10000) {
                toast("已退出「${deviceTitle(device)}」")
                // This redraw still lists the logged-out device. It only disappears once the quiet
                // refetch replaces devices.
                renderDevices()
                // 重新拉取最新列表，确认该设备已被移除。
                fetchDevices(isInitialLoading = false)
            } else {
                renderDevices() // 恢复按钮状态
                val message = when {
                    // For example, HTTP 503 reports the status code. A 2xx reply with another body
                    // code shows the server's msg or a generic failure.
                    !response.isSuccessful -> "服务暂时不可用（HTTP ${response.code()}），请稍后重试"
                    body != null -> body.msg ?: "退出失败，请重试"
                    else -> "退出失败，请重试"
                }
                toast(message)
            }
        }
    }
}
