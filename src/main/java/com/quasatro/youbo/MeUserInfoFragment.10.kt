package com.quasatro.youbo

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.network.ProfileBackgroundUpdateData
import com.quasatro.youbo.utils.CameraUtils
import com.quasatro.youbo.utils.MediaPickPermissionHelper
import com.quasatro.youbo.utils.PictureSelectorGalleryHelper
import com.quasatro.youbo.utils.ToastUtils
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MeUserInfoFragment : Fragment() {

    private var currentAvatarUrl: String = ""
    private var cachedBioTrimmed: String = ""
    private var isTargetRobotUser: Boolean = false

    private lateinit var ivProfileCover: ImageView
    private lateinit var vHeaderFallback: View
    private lateinit var tvBio: TextView
    private lateinit var rowBio: View

    private lateinit var chipBio: View

    private lateinit var tvProfileBgAudit: TextView

    private lateinit var progressBar: ProgressBar

    private lateinit var scrollUserInfo: ScrollView
    private lateinit var btnSendMessage: MaterialButton

    private lateinit var chipBeanBalance: View

    companion object {
        fun newInstance(): MeUserInfoFragment {
            return MeUserInfoFragment()
        }
    }

    private fun showIpLocationExplainDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("IP属地说明")
            .setMessage("为维护网络安全、保障良好生态和社区的真实性，根据网络运营商数据，展示用户 IP 属地信息。")
            .setPositiveButton("知道了", null)
            .show()
    }

    private fun updateSendFabScrollPadding() {
        val bottom = if (btnSendMessage.visibility == View.VISIBLE) {
            // The bottom padding keeps the last content scrollable above the send button while it
            // is visible.
            resources.getDimensionPixelSize(R.dimen.user_info_fab_scroll_bottom)
        } else {
            0
        }
        scrollUserInfo.setPadding(0, 0, 0, bottom)
    }

    private fun refreshBioRowFromCache() {
        if (!isAdded) return
        // Robot users get neither the bio row nor the bean balance chip; both are restored for
        // everyone else.
        if (isTargetRobotUser) {
            rowBio.visibility = View.GONE
            chipBeanBalance.visibility = View.GONE
            return
        }
        rowBio.visibility = View.VISIBLE
        chipBeanBalance.visibility = View.VISIBLE
        tvBio.text = cachedBioTrimmed.ifEmpty { "添加个性签名" }
        scheduleProfileBioRowExpandableState()
        updateWalletShortcutChip()
    }

    private fun onProfileBioRowClicked() {
        val s = tvBio.text?.toString().orEmpty()
        // The placeholder shown for an empty bio must not open the full-text dialog; it has to
        // match the literal set in refreshBioRowFromCache.
        if (s == "添加个性签名") return
        if (s.isEmpty()) return
        showProfileBioFullDialog(s)
    }

    private fun scheduleProfileBioRowExpandableState() {
        // Posting waits until the text just set has been applied; the fragment may be gone by
        // then, hence the isAdded check.
        tvBio.post(object : Runnable {
            override fun run() {
                if (!isAdded) return
                val s = tvBio.text?.toString().orEmpty()
                val clickable = s.isNotEmpty() && s != "添加个性签名"
                chipBio.isClickable = clickable
                chipBio.isFocusable = clickable
                chipBio.isEnabled = clickable
            }
        })
    }

    private fun showProfileBioFullDialog(full: String) {
        val ctx = requireContext()
        val scroll = ScrollView(ctx)
        // 20dp in pixels; at density 3.0 that is 60px on the sides and 30px top and bottom.
        val padH = (20 * resources.displayMetrics.density).toInt()
        scroll.setPadding(padH, padH / 2, padH, padH / 2)
        val tv = TextView(ctx).apply {
            text = full
            textSize = 15f
            setTextColor(Color.parseColor("#333333"))
            setLineSpacing(0f, 1.2f)
        }
        scroll.addView(tv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        AlertDialog.Builder(ctx)
            .setTitle("个性签名")
            .setView(scroll)
            .setPositiveButton("关闭", null)
            .show()
    }

    private fun updateProfileBackgroundAuditUi(info: GetUserInfoData) {
        val st = info.profileBackgroundAuditStatus ?: 0
        // Only status 1 shows the audit label; a null status counts as 0 and hides it.
        tvProfileBgAudit.visibility = if (st == 1) View.VISIBLE else View.GONE
        val t = info.profileBackgroundAuditStatusText?.trim().orEmpty()
        tvProfileBgAudit.text = t.ifEmpty { "背景审核中" }
    }

    private fun openChangeProfileBackgroundAfterPermission() {
        if (!isAdded) return
        MediaPickPermissionHelper.showMediaPickPurposeIfNeeded(
            requireContext(),
            "background",
        ) {
            MediaPickPermissionHelper.openPickerWithLegacyPermissionFallback(
                requireContext(),
                { openProfileBackgroundGalleryInternal() },
                {
                    // 9102 must match the request code checked in onRequestPermissionsResult, or
                    // the gallery never opens after the grant.
                    requestPermissions(
                        arrayOf(MediaPickPermissionHelper.legacyReadPermission),
                        9102,
                    )
                },
            )
        }
    }

    private fun openProfileBackgroundGalleryInternal() {
        if (!isAdded) return
        try {
            PictureSelectorGalleryHelper.openSystemGallery(requireActivity(), SelectMimeType.ofImage())
                .forSystemResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        if (!isAdded) return
                        val first = result.firstOrNull() ?: return
                        // Prefers path, then realPath, then availablePath; the first non-null one
                        // is used even if empty, which the next check rejects.
                        val srcPath = first.path ?: first.realPath ?: first.availablePath
                        if (srcPath.isNullOrEmpty()) {
                            ToastUtils.showToast(requireContext(), "未获取到图片")
                            return
                        }
                        val compressed = if (srcPath.startsWith("content://")) {
                            CameraUtils.compressImageFromUri(
                                requireContext(),
                                Uri.parse(srcPath),
                                1920,
                            )
                        } else {
                            CameraUtils.compressImage(requireContext(), srcPath, 1920)
                        }
                        // A null result from compression falls back to the unmodified source path,
                        // and the exists() check below then decides whether anything can be
                        // uploaded.
                        val fileForUpload = compressed ?: srcPath
                        val file = File(fileForUpload)
                        if (!file.exists()) {
                            ToastUtils.showToast(requireContext(), "图片处理失败")
                            return
                        }
                        uploadProfileBackgroundFile(file)
                    }

                    override fun onCancel() {}
                })
        } catch (e: Exception) {
            ToastUtils.showToast(requireContext(), "打开相册失败: ${e.message}")
        }
    }

    private fun uploadProfileBackgroundFile(file: File) {
        if (!isAdded) return
        progressBar.visibility = View.VISIBLE
        val mediaType = "image/jpeg".toMediaTypeOrNull()
        val requestBody = file.asRequestBody(mediaType)
        val part = MultipartBody.Part.createFormData(
            "profileBgFile",
            file.name.ifEmpty { "profile_bg.jpg" },
            requestBody,
        )
        val userApi = RetrofitClient.getInstance().create(UserApi::class.java)
        userApi.updateProfileBackground(part).enqueue(object : Callback<BaseResponse<ProfileBackgroundUpdateData>> {
            override fun onResponse(
                call: Call<BaseResponse<ProfileBackgroundUpdateData>>,
                response: Response<BaseResponse<ProfileBackgroundUpdateData>>,
            ) {
                // Retrofit callbacks can arrive after the fragment is detached, so this returns
                // before touching views or calling requireContext(), which would throw.
                if (!isAdded) return
                progressBar.visibility = View.GONE
                val body = response.body()
                // A response counts as success only when HTTP succeeded, the body parsed and the
                // business code is 10000; anything else shows the server msg or a generic failure.
                if (response.isSuccessful && body != null && body.code == 10000) {
                    val data = body.data
                    val coverUrl = data?.profileBackgroundURL?.trim().orEmpty()
                    ProfileHeroCoverBinding.bind(
                        ivProfileCover,
                        vHeaderFallback,
                        coverUrl.ifEmpty { null },
                        currentAvatarUrl,
                    )
                    // A missing status after a fresh upload defaults to 1 (under review), unlike
                    // the load path, which defaults to 0, so a new upload shows the audit label
                    // unless the server says otherwise.
                    val pst = data?.profileBackgroundAuditStatus ?: 1
                    tvProfileBgAudit.visibility = if (pst == 1) View.VISIBLE else View.GONE
                    val pt = data?.profileBackgroundAuditStatusText?.trim().orEmpty()
                    tvProfileBgAudit.text = pt.ifEmpty { "背景审核中" }
                    ToastUtils.showToast(requireContext(), "背景已提交审核")
                } else {
                    val msg = body?.msg ?: "上传失败"
                    ToastUtils.showToast(requireContext(), msg)
                }
            }

            override fun onFailure(call: Call<BaseResponse<ProfileBackgroundUpdateData>>, t: Throwable) {
                if (!isAdded) return
                progressBar.visibility = View.GONE
                ToastUtils.showToast(requireContext(), t.message ?: "网络错误")
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 9102 && grantResults.isNotEmpty() &&
            grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            openProfileBackgroundGalleryInternal()
        }
    }

    private fun fetchNoteInboxUnreadCount() {}

    private fun dp(ctx: Context, value: Int): Int {
        // Truncates toward zero, e.g. 10dp at density 2.75 gives 27px.
        return (value * ctx.resources.displayMetrics.density).toInt()
    }

}
