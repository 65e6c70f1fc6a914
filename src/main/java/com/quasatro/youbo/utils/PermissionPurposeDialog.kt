/*
 * Shows a modal explanation of why a permission or file picker is needed, so the caller can start
 * the real system request only after the user confirms. Agreement is stored as one boolean per
 * permission type and feature in private SharedPreferences. showIfNeeded checks that flag through
 * keyFor. If the flag is missing, it builds an instance whose show inflates the layout, fills it
 * from getPermissionInfo, and returns the instance so listeners can be chained. The button
 * handlers read the listener fields only when clicked, so listeners attached after show still
 * fire. The location variant ignores the stored flag and relies on the permission state the caller
 * passes in.
 */
package com.quasatro.youbo.utils

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quasatro.youbo.R

/**
 * 权限用途说明弹窗
 *
 * 提供统一的权限说明弹窗，用户需主动确认后才会执行系统权限请求
 */
class PermissionPurposeDialog(private val context: Context) {

    /**
     * Created by show and null until then, so dismiss called before show does nothing; a second
     * show call replaces this reference with the new dialog.
     */
    private var dialog: AlertDialog? = null
    /**
     * Read by the confirm button's click handler at click time, not when show runs, so setting it
     * after show still works; if it is never set, confirm only closes the dialog.
     */
    private var onConfirmListener: (() -> Unit)? = null
    /**
     * Also read at click time; showIfNeeded never sets it, so cancelling there just closes the
     * dialog and the caller's onAgree is not run.
     */
    private var onCancelListener: (() -> Unit)? = null

    /**
     * The feature tags below do two jobs: they pick the text in getPermissionInfo and become part
     * of the stored agreement key in keyFor.
     */
    companion object {
        /**
         * Name of the preferences file that holds one boolean per key built by keyFor.
         */
        private const val PREF_NAME = "permission_purpose_dialog_prefs"
        /** 存储权限：保存二维码到相册 */
        const val FEATURE_SAVE_QR = "save_qr"
        /** 相册选择：更换头像 */
        const val FEATURE_AVATAR = "avatar"
        /** 相册选择：更换聊天背景 */
        const val FEATURE_BACKGROUND = "background"
        /** 相机权限：扫一扫 */
        const val FEATURE_SCAN_QR = "scan_qr"
        /** 相机权限：聊天页相机拍照 */
        const val FEATURE_CHAT_CAMERA = "chat_camera"
        /** 麦克风权限：语音消息录音 */
        const val FEATURE_VOICE_MSG = "voice_msg"
        /** 文件选择：聊天页文件选择 */
        const val FEATURE_CHAT_FILE = "chat_file"
        /** 相册选择：从相册选择二维码图片识别 */
        const val FEATURE_QR_RECOGNIZE = "qr_recognize"
        /** 相册选择：聊天页从相册选择图片/视频 */
        const val FEATURE_CHAT_MEDIA = "chat_media"
        /** 相册选择：举报时从相册选择图片 */
        const val FEATURE_REPORT = "report"
        /** 相册选择：添加自定义表情并从相册选择图片 */
        const val FEATURE_ADD_EMOJI = "add_emoji"
        /** 下载说明：下载并保存文件到本地 */
        const val FEATURE_DOWNLOAD = "download"
        /** 视频通话 */
        const val FEATURE_VIDEO_CALL = "video_call"
        /** 位置权限：一对一配对匹配（以距离排队+概略距离为基础进行匹配） */
        const val FEATURE_EXPLORE_CONNECT = "explore_connect"
        /** 位置权限：交友墙（基于距离排序展示附近上榜用户） */
        const val FEATURE_EXPLORE_FRIEND_WALL = "explore_friend_wall"
        /** 位置权限：附近的人（发现附近用户并计算大致距离） */
        const val FEATURE_EXPLORE_NEARBY = "explore_nearby"
        /** 位置权限：笔记广场（位置为展示维度） */
        const val FEATURE_EXPLORE_SQUARE = "explore_square"
        /** 位置权限：搭子 */
        const val FEATURE_EXPLORE_COMPANION = "explore_companion"

        /**
         * 按需展示权限说明（同意后再次操作不再重复弹出）
         * 已同意过则直接回调 onAgree；否则弹窗，需用户确认后回调
         */
        fun showIfNeeded(
            context: Context,
            type: PermissionType,
            feature: String? = null,
            onAgree: () -> Unit
        ) {
            // The stored flag is per type plus feature, so agreeing for MEDIA with avatar still
            // shows the dialog for MEDIA with report, while a null or empty feature shares a
            // single key per type.
            if (isAgreed(context, type, feature)) {
                onAgree()
                return
            }
            // The flag is written only from the confirm listener; cancelling records nothing, so
            // the dialog appears again on the next call.
            PermissionPurposeDialog(context)
                .show(type, feature)
                .setOnConfirmListener {
                    // The flag is saved before onAgree runs, so a repeated call made from inside
                    // onAgree already sees the feature as agreed.
                    markAgreed(context, type, feature)
                    onAgree()
                }
        }

        /**
         * 用途说明永远弹出，直到用户授权定位权限
         * 已授权定位则直接执行；未授权则必弹窗，用户点「同意」→ 触发 onAgree（通常是系统授权）
         * 取消 → onDecline
         */
        fun showLocationPurposeUntilAuthorized(
            context: Context,
            feature: String,
            hasLocationPermission: Boolean,
            onAgree: () -> Unit,
            onDecline: () -> Unit = {}
        ) {
            // Only the caller-supplied permission state decides here; nothing is read from or
            // written to the preferences, so confirming never suppresses later dialogs.
            if (hasLocationPermission) {
                onAgree()
                return
            }
            // 永远弹出，不使用 isAgreed 缓存判断——每次进入都弹
            PermissionPurposeDialog(context)
                .show(PermissionType.LOCATION, feature)
                .setOnConfirmListener(onAgree)
                .setOnCancelListener(onDecline)
        }

        /**
         * Builds the preference key from the enum name and the feature: MEDIA with "avatar" gives
         * "agreed_MEDIA_avatar", and MEDIA with null or "" gives "agreed_MEDIA". Renaming an enum
         * constant or a feature string therefore makes previously saved agreements unreachable.
         */
        private fun keyFor(type: PermissionType, feature: String?): String {
            return when {
                feature.isNullOrEmpty() -> "agreed_${type.name}"
                else -> "agreed_${type.name}_${feature}"
            }
        }

        /**
         * Uses the application context so the lookup is not tied to the calling screen; a missing
         * key reads as false, so the first use of any type and feature pair always shows the
         * dialog.
         */
        private fun isAgreed(context: Context, type: PermissionType, feature: String?): Boolean {
            return context.applicationContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(keyFor(type, feature), false)
        }

        /**
         * apply updates the in-memory preferences at once and writes to disk in the background, so
         * an isAgreed call right after this in the same process already returns true.
         */
        private fun markAgreed(context: Context, type: PermissionType, feature: String?) {
            context.applicationContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(keyFor(type, feature), true)
                .apply()
        }
    }

    /**
     * 展示给用户的权限信息
     */
    data class PermissionInfo(
        val title: String,
        val description: String,
        val iconResId: Int,
        val details: List<String>
    )

    /**
     * 权限类型
     */
    enum class PermissionType {
        /**
         * Each constant's name is part of the stored key built by keyFor, and each constant
         * selects a branch in getPermissionInfo.
         */
        CAMERA,           // 相机权限（扫一扫、拍照）
        STORAGE,          // 存储权限（保存图片到相册）
        DOWNLOAD,         // 下载说明（无运行时权限，仅说明用途）
        MICROPHONE,       // 麦克风权限（语音通话、录音）
        MEDIA,            // 相册/媒体权限（选择图片、视频）
        LOCATION          // 位置权限（定位与分享）
    }

    /**
     * 显示权限用途说明弹窗
     * @param type 权限类型
     * @param feature 功能标识（可选），用于展示对应功能的说明
     */
    fun show(type: PermissionType, feature: String? = null): PermissionPurposeDialog {
        // The text is resolved before inflating; a feature that matches no branch for this type,
        // including null, falls through to that type's generic text.
        val info = getPermissionInfo(type, feature)

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_purpose, null)

        // 设置内容
        val ivIcon = view.findViewById<ImageView>(R.id.ivPermissionIcon)
        val tvTitle = view.findViewById<TextView>(R.id.tvPermissionTitle)
        val tvDescription = view.findViewById<TextView>(R.id.tvPermissionDescription)
        // This container receives one inflated row per detail string, in list order.
        val llDetails = view.findViewById<LinearLayout>(R.id.llPermissionDetails)

        ivIcon.setImageResource(info.iconResId)
        tvTitle.text = info.title
        tvDescription.text = info.description

        // 添加详细说明项
        info.details.forEach { detail ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_permission_detail, null)
            // The detail text goes into the row's own TextView before the row is attached.
            itemView.findViewById<TextView>(R.id.tvPermissionDetail).text = detail
            // Rows are appended to the freshly inflated layout, so repeated show calls on the same
            // instance do not stack rows from earlier calls.
            llDetails.addView(itemView)
        }

        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        val btnConfirm = view.findViewById<Button>(R.id.btnConfirm)

        // Both handlers dismiss first and then invoke the listener, so a system permission request
        // started by the callback does not appear behind this explanation.
        btnCancel.setOnClickListener {
            dialog?.dismiss()
            onCancelListener?.invoke()
        }

        btnConfirm.setOnClickListener {
            dialog?.dismiss()
            onConfirmListener?.invoke()
        }

        // A new dialog is built on every show call and its reference replaces the previous one
        // held in dialog.
        val builder = AlertDialog.Builder(context)
        builder.setView(view)
        dialog = builder.create()
        // A transparent window background lets only the inflated layout's own background show,
        // without the default dialog frame around it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // Back-press and outside touches cannot close it, so the user must choose one of the two
        // buttons, unless the caller calls dismiss.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()

        // Returns the same instance so setOnConfirmListener and setOnCancelListener can be chained
        // after show.
        return this
    }

    /**
     * 获取权限说明信息
     */
    private fun getPermissionInfo(type: PermissionType, feature: String?): PermissionInfo {
        // The outer when covers every PermissionType constant, and each inner when compares the
        // feature string by equality, so null always reaches that type's else branch.
        return when (type) {
            // Only FEATURE_SCAN_QR and FEATURE_CHAT_CAMERA get camera-specific text; any other
            // feature gets the combined scan-and-shoot text.
            PermissionType.CAMERA -> when (feature) {
                FEATURE_SCAN_QR -> PermissionInfo(
                    title = "相机权限",
                    description = "申请相机权限，用于扫一扫扫描二维码",
                    iconResId = android.R.drawable.ic_menu_camera,
                    details = listOf(
                        "权限名称：相机",
                        "用途：扫一扫扫描二维码添加好友",
                        "若拒绝，将无法使用扫码功能"
                    )
                )
                FEATURE_CHAT_CAMERA -> PermissionInfo(
                    title = "相机权限",
                    description = "申请相机权限，用于拍摄照片/视频",
                    iconResId = android.R.drawable.ic_menu_camera,
                    details = listOf(
                        "权限名称：相机",
                        "用途：拍摄照片/视频用于聊天",
                        "若拒绝，将无法在聊天中使用拍摄功能"
                    )
                )
                else -> PermissionInfo(
                    title = "相机权限",
                    description = "申请相机权限，用于扫一扫扫描二维码/拍照",
                    iconResId = android.R.drawable.ic_menu_camera,
                    details = listOf(
                        "权限名称：相机",
                        "用途：扫一扫扫描二维码添加好友",
                        "用途：拍摄照片/视频用于聊天",
                        "若拒绝，将无法使用扫码与拍摄功能"
                    )
                )
            }

            // Under STORAGE, FEATURE_CHAT_FILE describes the system file picker rather than a
            // storage permission, and FEATURE_SAVE_QR covers saving the QR code.
            PermissionType.STORAGE -> when (feature) {
                FEATURE_SAVE_QR -> PermissionInfo(
                    title = "存储权限",
                    description = "申请存储权限，用于保存二维码到相册",
                    iconResId = android.R.drawable.ic_menu_save,
                    details = listOf(
                        "权限名称：存储",
                        "用途：将我的二维码保存到手机相册",
                        "若拒绝，将无法保存二维码"
                    )
                )
                FEATURE_CHAT_FILE -> PermissionInfo(
                    title = "文件选择",
                    description = "通过系统文件选择器选取文件发送给好友",
                    iconResId = android.R.drawable.ic_menu_save,
                    details = listOf(
                        "方式：调用系统文件选择器，由您手动选取文件",
                        "用途：从手机文件管理中选择文件发送",
                        "说明：Android 13 及以上无需申请读取权限"
                    )
                )
                else -> PermissionInfo(
                    title = "存储权限",
                    description = "申请存储权限，用于保存图片/文件到您的设备",
                    iconResId = android.R.drawable.ic_menu_save,
                    details = listOf(
                        "权限名称：存储",
                        "用途：保存聊天中的图片/视频到相册",
                        "用途：下载并保存文件到本地",
                        "若拒绝，将无法保存图片/文件到本地"
                    )
                )
            }

            // DOWNLOAD ignores the feature entirely and always shows the same text, although the
            // feature still changes the agreement key in keyFor.
            PermissionType.DOWNLOAD -> PermissionInfo(
                title = "下载说明",
                description = "用于下载并保存聊天中的文件到您的设备",
                iconResId = android.R.drawable.ic_menu_save,
                details = listOf(
                    "用途：下载聊天中的文件/图片/视频到本地",
                    "保存位置：手机系统下载目录 / 有播APP 文件夹",
                    "说明：下载任务在后台进行，不影响您继续使用App"
                )
            )

            // Only FEATURE_VOICE_MSG gets its own text; FEATURE_VIDEO_CALL and every other feature
            // fall to the general voice text.
            PermissionType.MICROPHONE -> when (feature) {
                FEATURE_VOICE_MSG -> PermissionInfo(
                    title = "麦克风权限",
                    description = "申请麦克风权限，用于录制语音消息",
                    iconResId = android.R.drawable.ic_btn_speak_now,
                    details = listOf(
                        "权限名称：麦克风",
                        "用途：录制并发送语音消息",
                        "若拒绝，将无法发送语音"
                    )
                )
                else -> PermissionInfo(
                    title = "麦克风权限",
                    description = "申请麦克风权限，用于语音通话/录音",
                    iconResId = android.R.drawable.ic_btn_speak_now,
                    details = listOf(
                        "权限名称：麦克风",
                        "用途：语音通话/视频通话中的语音传输",
                        "用途：录制语音消息",
                        "若拒绝，将无法使用语音相关功能"
                    )
                )
            }

            // MEDIA has six feature-specific branches plus a generic fallback, each describing
            // selection through the system picker rather than a runtime permission.
            PermissionType.MEDIA -> when (feature) {
                FEATURE_QR_RECOGNIZE -> PermissionInfo(
                    title = "相册选择",
                    description = "通过系统相册选择器选取图片进行二维码识别",
                    iconResId = android.R.drawable.ic_menu_gallery,
                    details = listOf(
                        "方式：调用系统相册，由您手动选取图片",
                        "用途：从相册选择二维码图片进行识别",
                        "说明：Android 13 及以上无需申请读取权限"
                    )
                )
                FEATURE_AVATAR -> PermissionInfo(
                    title = "相册选择",
                    description = "通过系统相册选择器选取图片设置头像",
                    iconResId = android.R.drawable.ic_menu_gallery,
                    details = listOf(
                        "方式：调用系统相册，由您手动选取图片",
                        "用途：从相册选择图片作为头像",
                        "说明：Android 13 及以上无需申请读取权限"
                    )
                )
                FEATURE_BACKGROUND -> PermissionInfo(
                    title = "相册选择",
                    description = "通过系统相册选择器选取图片设置背景",
                    iconResId = android.R.drawable.ic_menu_gallery,
                    details = listOf(
                        "方式：调用系统相册，由您手动选取图片",
                        "用途：从相册选择图片作为聊天背景",
                        "说明：Android 13 及以上无需申请读取权限"
                    )
                )
                FEATURE_CHAT_MEDIA -> PermissionInfo(
                    title = "相册选择",
                    description = "通过系统相册选择器选取图片或视频发送给好友",
                    iconResId = android.R.drawable.ic_menu_gallery,
                    details = listOf(
                        "方式：调用系统相册，由您手动选取媒体文件",
                        "用途：从相册选择图片/视频发送给好友",
                        "说明：仅在您主动选择后读取所选文件"
                    )
                )
                FEATURE_REPORT -> PermissionInfo(
                    title = "相册选择",
                    description = "通过系统相册选择器选取图片作为证据",
                    iconResId = android.R.drawable.ic_menu_gallery,
                    details = listOf(
                        "方式：调用系统相册，由您手动选取图片",
                        "用途：从相册选择图片上传作为举报/投诉证据",
                        "说明：Android 13 及以上无需申请读取权限"
                    )
                )
                FEATURE_ADD_EMOJI -> PermissionInfo(
                    title = "相册选择",
                    description = "通过系统相册选择器选取图片添加为表情",
                    iconResId = android.R.drawable.ic_menu_gallery,
                    details = listOf(
                        "方式：调用系统相册，由您手动选取图片",
                        "用途：从相册选择图片添加到我的表情",
                        "说明：Android 13 及以上无需申请读取权限"
                    )
                )
                else -> PermissionInfo(
                    title = "相册选择",
                    description = "通过系统相册选择器选取图片",
                    iconResId = android.R.drawable.ic_menu_gallery,
                    details = listOf(
                        "方式：调用系统相册，由您手动选取图片",
                        "用途：从相册选择图片进行识别或发送",
                        "说明：Android 13 及以上无需申请读取权限"
                    )
                )
            }

            // The five explore features each explain a distance-based use; any other feature,
            // including null, gets the generic location-sharing text.
            PermissionType.LOCATION -> when (feature) {
                FEATURE_EXPLORE_CONNECT -> PermissionInfo(
                    title = "位置权限",
                    description = "「一对一」需要使用定位，以便撮合排队用户并展示大致距离",
                    iconResId = android.R.drawable.ic_menu_mylocation,
                    details = listOf(
                        "权限名称：位置",
                        "用途：随机配对 / 排队列表的距离计算与撮合",
                        "说明：定位仅用于匹配距离，不会公开给你的精确位置",
                        "若拒绝，将无法使用一对一配对相关功能"
                    )
                )
                FEATURE_EXPLORE_FRIEND_WALL -> PermissionInfo(
                    title = "位置权限",
                    description = "「交友墙」需要使用定位，以便按距离展示附近上榜用户",
                    iconResId = android.R.drawable.ic_menu_mylocation,
                    details = listOf(
                        "权限名称：位置",
                        "用途：按距离排序 / 展示交友墙用户与你的大致距离",
                        "说明：定位仅用于距离排序与显示，不会公开精确位置",
                        "若拒绝，将无法加载交友墙列表"
                    )
                )
                FEATURE_EXPLORE_NEARBY -> PermissionInfo(
                    title = "位置权限",
                    description = "「附近的人」需要使用定位，以便发现附近用户并展示大致距离",
                    iconResId = android.R.drawable.ic_menu_mylocation,
                    details = listOf(
                        "权限名称：位置",
                        "用途：发现附近的人并计算大致距离",
                        "说明：位置仅用于本功能展示，可在设置中清除",
                        "若拒绝，将无法查看附近的人"
                    )
                )
                FEATURE_EXPLORE_SQUARE -> PermissionInfo(
                    title = "位置权限",
                    description = "「笔记广场」需要使用定位，以便展示与笔记相关的位置信息",
                    iconResId = android.R.drawable.ic_menu_mylocation,
                    details = listOf(
                        "权限名称：位置",
                        "用途：展示笔记相关的位置与距离信息",
                        "说明：位置仅用于本功能展示",
                        "若拒绝，将无法加载笔记广场"
                    )
                )
                FEATURE_EXPLORE_COMPANION -> PermissionInfo(
                    title = "位置权限",
                    description = "「搭子」需要使用定位，以便按距离展示附近的搭子服务",
                    iconResId = android.R.drawable.ic_menu_mylocation,
                    details = listOf(
                        "权限名称：位置",
                        "用途：按距离排序 / 展示搭子服务与你的大致距离",
                        "说明：位置仅用于本功能展示",
                        "若拒绝，将无法加载搭子列表"
                    )
                )
                else -> PermissionInfo(
                    title = "位置权限",
                    description = "申请位置权限，用于定位与位置分享",
                    iconResId = android.R.drawable.ic_menu_mylocation,
                    details = listOf(
                        "权限名称：位置",
                        "用途：获取当前位置信息用于位置分享",
                        "用途：地图中展示当前位置",
                        "若拒绝，将无法使用定位与位置分享功能"
                    )
                )
            }
        }
    }

    /**
     * Replaces any earlier confirm listener, since only one is kept; it can be called before or
     * after show because the value is read at click time.
     */
    fun setOnConfirmListener(listener: () -> Unit): PermissionPurposeDialog {
        this.onConfirmListener = listener
        return this
    }

    /**
     * Replaces any earlier cancel listener; the handler runs only when the cancel button is
     * pressed, never on back-press, because the dialog is not cancelable.
     */
    fun setOnCancelListener(listener: () -> Unit): PermissionPurposeDialog {
        this.onCancelListener = listener
        return this
    }

    /**
     * Closes the most recently shown dialog without invoking either listener, so neither the
     * confirm nor the cancel path runs.
     */
    fun dismiss() {
        dialog?.dismiss()
    }
}
