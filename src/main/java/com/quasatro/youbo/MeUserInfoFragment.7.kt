package com.quasatro.youbo

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment

import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.ProfileIpLocationText
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager

/**
 * 我的主页：个人资料 + 日记/陪伴/私密/收藏
 */
class MeUserInfoFragment : Fragment() {

    private var apiNoteCount: Int? = null
    private var apiCompanionNoteCount: Int? = null
    private var apiPrivateNoteCount: Int? = null
    private var apiCollectCount: Int? = null

    private var profileHideFollowersFromOthers = false
    private var profileHideFollowingFromOthers = false

    private var isTargetRobotUser: Boolean = false
    private var displayNameCache: String = ""
    private var originalNameCache: String = ""
    private var currentAvatarUrl: String = ""

    private lateinit var btnBack: ImageButton
    private lateinit var btnProfileNewNote: ImageButton
    private lateinit var btnProfileMore: ImageButton
    private lateinit var chipBeanBalance: View
    private lateinit var ivProfileCover: ImageView
    private lateinit var vHeaderFallback: View
    private lateinit var ivAvatar: ImageView
    private lateinit var tvAvatarText: TextView
    private lateinit var tvName: TextView
    private lateinit var tvAccount: TextView
    private lateinit var tvAccountInline: TextView
    private lateinit var tvPhone: TextView
    private lateinit var tvStatFollowingValue: TextView
    private lateinit var tvStatFollowersValue: TextView
    private lateinit var tvStatLikesValue: TextView
    private lateinit var btnFollow: Button
    private lateinit var btnSendMessage: MaterialButton
    private lateinit var rowBio: View
    private lateinit var tvBio: TextView
    private var cachedBioTrimmed: String = ""
    private lateinit var rowIp: View
    private lateinit var tvIpLocation: TextView
    private lateinit var tvProfileBgAudit: TextView

    /** 渲染用户信息 */
    private fun bindUserInfo(info: GetUserInfoData) {
        // `== true` treats a missing flag as not hidden.
        profileHideFollowingFromOthers = info.hideFollowingListFromOthers == true
        profileHideFollowersFromOthers = info.hideFollowersListFromOthers == true
        isTargetRobotUser = (info.userType == 2)

        // Display name is the first of username, nickname and account that is non-blank after
        // trimming, or empty if all three are blank.
        val displayName = listOf(info.username, info.nickname, info.account)
            .asSequence()
            .map { it.trim() }
            .firstOrNull { it.isNotEmpty() }
            ?: ""
        originalNameCache = displayName
        // A remark carried in the response wins. Only when it is blank is the locally stored
        // remark for this account used.
        val ownRemark = info.remarkName?.trim()?.takeIf { it.isNotEmpty() }.orEmpty()
        var effectiveRemark = ownRemark
        if (effectiveRemark.isEmpty()) {
            effectiveRemark = FriendUtils.getRemarkName(info.account).orEmpty()
        }
        val remarkTrimmed = effectiveRemark
        var displayed = remarkTrimmed
        if (displayed.isEmpty()) {
            displayed = displayName.ifEmpty { "" }
        }
        // With no remark and no name from the response, fall back to the current user's local
        // remark, own remark, username, then account.
        if (displayed.isEmpty()) {
            val me = UserManager.getCurrentUser(requireContext())
            if (me != null) {
                displayed = listOf(
                    FriendUtils.getRemarkName(me.account).orEmpty(),
                    me.remarkName?.trim().orEmpty(),
                    me.username.trim(),
                    me.account.trim()
                ).firstOrNull { it.isNotEmpty() }.orEmpty()
            } else {
                displayed = ""
            }
        }
        // Never leave the title blank. "用户" is shown when every source above is empty.
        displayNameCache = displayed.ifEmpty { "用户" }
        tvName.text = displayNameCache

        // Missing counts are shown as zero.
        tvStatFollowingValue.text = formatMeStatsCount(info.followingCount ?: 0)
        tvStatFollowersValue.text = formatMeStatsCount(info.followerCount ?: 0)
        tvStatLikesValue.text = formatMeStatsCount(info.likesCount ?: 0)
        fetchReceivedGiftCount()

        // Stored before refreshTabTexts so the tab labels are rebuilt from this response.
        apiNoteCount = info.noteCount
        apiCompanionNoteCount = info.companionNoteCount
        apiPrivateNoteCount = info.privateNoteCount
        apiCollectCount = info.collectCount
        refreshTabTexts()

        tvAccount.visibility = View.GONE
        // The "昵称" line appears only when a remark replaced the real name, so the original name
        // stays visible beneath it.
        if (remarkTrimmed.isNotEmpty() && displayName.isNotEmpty() && displayed != displayName) {
            tvAccountInline.text = "昵称: $displayName"
            tvAccountInline.visibility = View.VISIBLE
        } else {
            tvAccountInline.visibility = View.GONE
        }
        tvPhone.visibility = View.GONE

        // 去除头像 URL 中的反引号
        val faceUrl = info.faceURL.trim().replace("`", "")
        ProfileHeroCoverBinding.bind(ivProfileCover, vHeaderFallback, info.profileBackgroundURL, faceUrl)
        tvAvatarText.visibility = View.GONE
        ivAvatar.visibility = View.VISIBLE
        // Reload only when the cleaned URL differs from the last one bound, so repeated binds of
        // the same data do not re-enqueue a request.
        if (faceUrl != currentAvatarUrl) {
            currentAvatarUrl = faceUrl
            if (faceUrl.isNotEmpty()) {
                val loader: ImageLoader = Coil.imageLoader(ivAvatar.context)
                val request = ImageRequest.Builder(ivAvatar.context)
                    .data(faceUrl)
                    .target(ivAvatar)
                    .transformations(CircleCropTransformation())
                    .placeholder(R.drawable.bg_avatar_placeholder)
                    .error(R.drawable.bg_avatar_placeholder)
                    .build()
                loader.enqueue(request)
            } else {
                ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
            }
        }

        // Robot accounts always pass gender 0, whatever the response holds.
        if (isTargetRobotUser) {
            bindGenderAccountMeta(0, info.account, isRobot = true)
        } else {
            bindGenderAccountMeta(info.gender ?: 0, info.account, isRobot = false)
        }
        bindRealNameTag(info.id2Verified == true)
        rowIp.visibility = if (isTargetRobotUser) View.GONE else View.VISIBLE
        tvIpLocation.text = ProfileIpLocationText.ipAttribLine(info.ipLocation)
        // Cached even for robot users, whose bio row is hidden below.
        cachedBioTrimmed = info.bio?.trim().orEmpty()
        if (isTargetRobotUser) {
            rowBio.visibility = View.GONE
            chipBeanBalance.visibility = View.GONE
            tvProfileBgAudit.visibility = View.GONE
        } else {
            rowBio.visibility = View.VISIBLE
            chipBeanBalance.visibility = View.VISIBLE
            tvBio.text = cachedBioTrimmed.ifEmpty { "添加个性签名" }
            updateProfileBackgroundAuditUi(info)
            scheduleProfileBioRowExpandableState()
            updateWalletShortcutChip()
        }

        // This is the user's own page, so follow and message are hidden and also made unclickable.
        btnFollow.visibility = View.GONE
        btnSendMessage.visibility = View.GONE
        btnSendMessage.isEnabled = false
        btnSendMessage.isClickable = false

        btnBack.visibility = View.VISIBLE
        btnBack.isClickable = true
        btnBack.isFocusable = true
        // The back button is reused as the entry to the user's QR code page.
        btnBack.setImageResource(R.drawable.qr_code_scanner_24px)
        btnBack.contentDescription = "我的二维码"
        btnBack.setOnClickListener {
            // A failed launch shows a toast instead of crashing the fragment.
            try {
                startActivity(Intent(requireContext(), MyQrCodeActivity::class.java))
            } catch (_: Exception) {
                ToastUtils.showToast(requireContext(), "无法打开二维码")
            }
        }
        btnProfileNewNote.visibility = View.GONE
        btnProfileMore.visibility = View.VISIBLE
        btnProfileMore.setImageResource(R.drawable.ic_settings)
        btnProfileMore.contentDescription = "设置"
        btnProfileMore.setOnClickListener { openSettings() }
        // Called last, after every visibility change in this bind.
        updateSendFabScrollPadding()
        applyProfileHeaderChrome()
        layoutTabUnderline()
    }
}
