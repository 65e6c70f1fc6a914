package com.quasatro.youbo

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.databinding.ItemMeSettingRowBinding
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.ui.download.DownloadTasksActivity
import com.quasatro.youbo.ui.settings.PushNotificationSettingsBottomSheet
import com.quasatro.youbo.utils.AppThemeManager
import com.quasatro.youbo.utils.DisplaySettings
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The rows of the settings page ([bind], in MeSettingsActivity) and of its "general" sub-page
 * ([bindGeneral], in MeGeneralActivity).
 */
object MeSettingsScreen {

    class Row(
        val title: String,
        val trailing: () -> String = { "" },
        val switchState: (() -> Boolean)? = null,
        val onSwitch: ((Boolean) -> Unit)? = null,
        val onClick: (() -> Unit)? = null,
    )

    fun bind(activity: Activity, root: View) {
        root.findViewById<TextView?>(R.id.tvMeSettingsTitle)?.text = "设置"
        root.findViewById<TextView?>(R.id.tvFooterVersion)?.text = "版本 " + versionName(activity)
        root.findViewById<TextView?>(R.id.tvFooterCheckUpdate)?.apply {
            text = "检查更新"
            setOnClickListener { OpenIMInitializer.checkVersion(activity, true) }
        }
        val list = root.findViewById<RecyclerView>(R.id.meSettingsList)
        show(list, listOf(
            Row("安全与隐私") { open(activity, SecurityPrivacyActivity::class.java) },
            Row("修改密码") { open(activity, ChangePasswordActivity::class.java) },
            Row("青少年模式") { open(activity, MinorModeActivity::class.java) },
            Row("桌面端登录设备") { DesktopDevicesActivity.start(activity) },
            Row("通用") { open(activity, MeGeneralActivity::class.java) },
            Row("消息推送") { PushNotificationSettingsBottomSheet.show(activity) },
            Row("投诉与建议") { open(activity, ComplaintsActivity::class.java) },
            Row("注销账号") { open(activity, DeleteAccountActivity::class.java) },
            Row("退出登录") { confirmLogout(activity) },
        ))
    }

    private fun confirmLogout(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage("确定退出当前账号？")
            .setNegativeButton("取消", null)
            .setPositiveButton("退出登录") { _, _ -> logout(activity) }
            .show()
    }

    /** Ends the session on the server (app/user/logout), then clears this device's sign-in and restarts at the splash. */
    private fun logout(activity: Activity) {
        (activity as ComponentActivity).lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { RetrofitClient.api.logout() } }
            UserManager.logout(activity)
        }
    }

    fun bindGeneral(activity: Activity, root: View) {
        root.findViewById<TextView?>(R.id.tvMeGeneralTitle)?.text = "通用"
        val list = root.findViewById<RecyclerView>(R.id.meGeneralList)
        show(list, listOf(
            Row("字体大小", trailing = { DisplaySettings.title(activity) }) {
                chooseFontSize(activity) { list.adapter?.notifyDataSetChanged() }
            },
            Row("深色模式", switchState = { AppThemeManager.isDarkThemeEnabled(activity) },
                onSwitch = { AppThemeManager.setDarkThemeEnabled(activity, it) }),
            Row("存储空间") { open(activity, StorageActivity::class.java) },
            Row("下载任务") { open(activity, DownloadTasksActivity::class.java) },
        ))
    }

    private fun chooseFontSize(activity: Activity, done: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("字体大小")
            .setSingleChoiceItems(arrayOf("小", "标准", "大"), DisplaySettings.index(activity)) { dialog, which ->
                DisplaySettings.setFontScaleIndex(activity, which)
                dialog.dismiss()
                done()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun open(activity: Activity, target: Class<out Activity>) {
        activity.startActivity(Intent(activity, target))
    }

    private fun versionName(activity: Activity): String =
        runCatching { activity.packageManager.getPackageInfo(activity.packageName, 0).versionName }.getOrNull().orEmpty()

    private fun show(list: RecyclerView, rows: List<Row>) {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = rows.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val binding = ItemMeSettingRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return object : RecyclerView.ViewHolder(binding.root) {}.also { it.itemView.tag = binding }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val row = rows[position]
                val b = holder.itemView.tag as ItemMeSettingRowBinding
                b.tvTitle.text = row.title
                b.tvTrailing.text = row.trailing()
                b.rowBottomDivider.visibility = if (position == rows.size - 1) View.GONE else View.VISIBLE
                val switchState = row.switchState
                b.rowSwitchContainer.visibility = if (switchState != null) View.VISIBLE else View.GONE
                b.ivChevron.visibility = if (switchState != null) View.GONE else View.VISIBLE
                if (switchState != null) {
                    b.rowSwitch.onCheckedChange = null
                    b.rowSwitch.setChecked(switchState())
                    b.rowSwitch.onCheckedChange = { checked -> row.onSwitch?.invoke(checked) }
                    b.root.setOnClickListener { b.rowSwitch.performClick() }
                } else {
                    b.root.setOnClickListener { row.onClick?.invoke() }
                }
            }
        }
    }
}
