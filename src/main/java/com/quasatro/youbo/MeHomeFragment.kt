package com.quasatro.youbo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.utils.UserManager

/** 「我的」Tab 主页 */
class MeHomeFragment : Fragment() {

    private var ivAvatar: ImageView? = null
    private var tvAvatarText: TextView? = null
    private var tvName: TextView? = null
    private var tvAccount: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_me_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivAvatar = view.findViewById(R.id.ivMeAvatar)
        tvAvatarText = view.findViewById(R.id.tvMeAvatarText)
        tvName = view.findViewById(R.id.tvMeName)
        tvAccount = view.findViewById(R.id.tvMeAccount)

        // ── 状态栏适配：根据系统状态栏高度，增加头部的顶部 padding ──
        val header = view.findViewById<View>(R.id.meHomeHeader)
        applyMeStatusBarInsets(header)

        // 头像点击 → 编辑资料
        view.findViewById<View>(R.id.flMeAvatar).setOnClickListener {
            startActivity(android.content.Intent(requireContext(), EditProfileActivity::class.java))
        }

        // 昵称、有播号 → 我的主页（笔记、关注/粉丝、访客）
        listOf(R.id.tvMeName, R.id.tvMeAccount).forEach { id ->
            view.findViewById<View>(id).setOnClickListener {
                startActivity(android.content.Intent(requireContext(), MeUserInfoActivity::class.java))
            }
        }

        // 二维码按钮 → 我的二维码
        view.findViewById<View>(R.id.btnMeQrCode).setOnClickListener {
            startActivity(android.content.Intent(requireContext(), MyQrCodeActivity::class.java))
        }

        // 设置按钮 → 设置页
        view.findViewById<View>(R.id.btnMeSettings).setOnClickListener {
            startActivity(android.content.Intent(requireContext(), MeSettingsActivity::class.java))
        }

        // 会员卡片 → 会员中心（会员 compare）
        view.findViewById<View>(R.id.meMembershipCard).setOnClickListener {
            MembershipActivity.start(requireContext(), "compare")
        }

        view.findViewById<View>(R.id.meServiceSubscription).setOnClickListener {
            CommunityActivity.startSubscriptions(requireContext())
        }

        view.findViewById<View>(R.id.meWalletOrders).setOnClickListener {
            WalletOrdersActivity.start(requireContext())
        }

        // 快捷卡片
        view.findViewById<View>(R.id.meCommunity).setOnClickListener {
            CommunityActivity.startList(requireContext())
        }
        view.findViewById<View>(R.id.meAnchorStore).setOnClickListener {
            AnchorStoreActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.meMoreServices).setOnClickListener {
            startActivity(android.content.Intent(requireContext(), MoreServicesActivity::class.java))
        }

        refresh()
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    fun onMainTabSelected() {
        refresh()
    }

    fun refresh() {
        val ctx = context ?: return
        val user = UserManager.getCurrentUser(ctx) ?: return

        tvName?.text = user.username.ifEmpty { user.account }
        tvAccount?.text = "有播号 ${user.account}"

        // ── 头像：有图显示图片并隐藏文字，无图显示底色 + 首字 ──
        val faceUrl = user.faceURL.trim()
        if (faceUrl.isNotEmpty()) {
            tvAvatarText?.visibility = View.GONE
            ivAvatar?.visibility = View.VISIBLE
            ivAvatar?.let {
                Coil.imageLoader(it.context).enqueue(
                    ImageRequest.Builder(it.context)
                        .data(faceUrl)
                        .target(it)
                        .transformations(CircleCropTransformation())
                        .placeholder(R.drawable.bg_me_avatar)
                        .error(R.drawable.bg_me_avatar)
                        .build()
                )
            }
        } else {
            ivAvatar?.setImageResource(R.drawable.bg_me_avatar)
            tvAvatarText?.text = user.username.firstOrNull()?.toString() ?: "?"
            tvAvatarText?.visibility = View.VISIBLE
            ivAvatar?.visibility = View.VISIBLE
        }
    }

    private fun dp(value: Float): Float = value * resources.displayMetrics.density

    /**
     * 让头部（meHomeHeader）的顶部内容沉到状态栏下方，不与状态栏重叠。
     */
    private fun applyMeStatusBarInsets(header: View) {
        val base = header.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(header) { v, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            v.setPadding(v.paddingLeft, base + top, v.paddingRight, v.paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(header)
    }

    companion object {
        fun newInstance() = MeHomeFragment()
    }
}
