package com.quasatro.youbo

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.ProfileVisitorCountData
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MeUserInfoFragment : Fragment() {
    private var isTargetRobotUser: Boolean = false

    private lateinit var btnBack: ImageButton
    private lateinit var flAvatarWrap: View
    private lateinit var clProfileHeader: ConstraintLayout
    private lateinit var btnProfileNewNote: ImageButton
    private lateinit var btnProfileMore: ImageButton
    private lateinit var tvName: TextView

    private lateinit var tvAccountInline: TextView
    private lateinit var tvGenderMeta: TextView
    private lateinit var tvAccountMeta: TextView
    private lateinit var tvIpLocation: TextView
    private lateinit var btnIpHelp: ImageButton
    private lateinit var tvBio: TextView
    private lateinit var btnSendMessage: MaterialButton
    private lateinit var btnNoteInboxWrap: View
    private lateinit var tvNoteInboxUnread: TextView

    private lateinit var chipBeanBalance: View
    private lateinit var ivWalletShortcut: ImageButton

    private lateinit var tvAccount: TextView
    private lateinit var tvProfileBgAudit: TextView

    private lateinit var rowVisitorEntryWrap: View
    private lateinit var tvVisitorEntryBadge: TextView

    private fun applyProfileHeaderChrome() {
        tvName.setTextColor(Color.WHITE)
        // The colours are ARGB hex values, so the first byte sets the alpha over the header
        // background.
        tvAccountInline.setTextColor(Color.parseColor("#E0FFFFFF"))
        tvGenderMeta.setTextColor(Color.parseColor("#F5FFFFFF"))
        tvAccountMeta.setTextColor(Color.parseColor("#F5FFFFFF"))
        tvIpLocation.setTextColor(Color.parseColor("#F0FFFFFF"))
        tvAccount.setTextColor(Color.parseColor("#E0FFFFFF"))
        btnIpHelp.imageTintList = ColorStateList.valueOf(Color.parseColor("#F0FFFFFF"))
        val sub = Color.parseColor("#CC222222")
        btnBack.imageTintList = ColorStateList.valueOf(sub)
        btnProfileMore.imageTintList = ColorStateList.valueOf(sub)
        // A null tint keeps the drawable's own colours.
        btnProfileNewNote.imageTintList = null
        tvBio.setTextColor(Color.parseColor("#E8FFFFFF"))
        ivWalletShortcut.imageTintList = ColorStateList.valueOf(Color.parseColor("#666666"))
        tvProfileBgAudit.setTextColor(Color.parseColor("#FFFFE082"))
    }

    private fun updateWalletShortcutChip() {
        // The chip is hidden when viewing a robot user's profile, or when the fragment is not
        // attached.
        if (!isAdded || isTargetRobotUser) {
            chipBeanBalance.visibility = View.GONE
            return
        }
        chipBeanBalance.visibility = View.VISIBLE
    }

    private fun applyMeStatsBarLayout(root: View) {
        val row = root.findViewById<LinearLayout>(R.id.rowStatsBar) ?: return
        row.gravity = Gravity.CENTER_VERTICAL
        val dp = resources.displayMetrics.density
        val colGapPx = resources.getDimensionPixelSize(R.dimen.profile_me_stats_column_gap)
        // Column params: same width and height, no weight, gap after the column.
        fun applyMeStatsBarLayoutLpCol(size: Int, endMarginPx: Int): LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(size, size, 0f).apply {
                marginEnd = endMarginPx
            }
        root.findViewById<LinearLayout>(R.id.rowStatFollowingColumn)?.let {
            it.layoutParams = applyMeStatsBarLayoutLpCol(ViewGroup.LayoutParams.WRAP_CONTENT, colGapPx)
        }
        root.findViewById<LinearLayout>(R.id.rowStatFollowersColumn)?.let {
            it.layoutParams = applyMeStatsBarLayoutLpCol(ViewGroup.LayoutParams.WRAP_CONTENT, colGapPx)
        }
        root.findViewById<LinearLayout>(R.id.rowStatLikesColumn)?.let {
            it.layoutParams = applyMeStatsBarLayoutLpCol(ViewGroup.LayoutParams.WRAP_CONTENT, colGapPx)
        }
        root.findViewById<LinearLayout>(R.id.rowStatGiftsColumn)?.let {
            it.visibility = View.VISIBLE
            // The last visible column gets no end gap because the spacer follows it.
            it.layoutParams = applyMeStatsBarLayoutLpCol(ViewGroup.LayoutParams.WRAP_CONTENT, 0)
        }

        root.findViewById<LinearLayout>(R.id.rowStatVisitorsColumn)?.visibility = View.GONE
        root.findViewById<View>(R.id.rowStatTrailingSpace)?.let {
            it.visibility = View.VISIBLE
            // The zero-width, weighted spacer takes all free space and pushes the bean chip and
            // the inbox button to the end of the row.
            it.layoutParams = LinearLayout.LayoutParams(0, 0, 1f)
        }
        chipBeanBalance.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // 8 dp is converted to pixels with the display density.
            marginStart = (8f * dp).toInt()
        }
        btnNoteInboxWrap.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = (8f * dp).toInt()
        }
        btnNoteInboxWrap.visibility = View.GONE
        row.requestLayout()
    }

    internal fun applyNoteInboxUnreadBadge(unread: Long) {
        val n = unread.toInt()
        if (n > 0) {
            tvNoteInboxUnread.visibility = View.VISIBLE
            // The text is capped at "99+", while the uncapped count goes to the activity.
            tvNoteInboxUnread.text = if (n > 99) "99+" else n.toString()
        } else {
            tvNoteInboxUnread.visibility = View.GONE
        }
        (activity as? MainActivity)?.updateMeTabBadgeInputs(inboxUnread = n)
    }

    private fun fetchNewVisitorCount() {
        if (!isAdded) return
        val api = RetrofitClient.getInstance().create(UserApi::class.java)
        api.getProfileVisitorCount().enqueue(object : Callback<BaseResponse<ProfileVisitorCountData>> {
            override fun onResponse(
                call: Call<BaseResponse<ProfileVisitorCountData>>,
                response: Response<BaseResponse<ProfileVisitorCountData>>
            ) {
                // The response can arrive after the fragment is detached. Touching its views or
                // resources then would be unsafe, so the response is dropped.
                if (!isAdded) return
                val body = response.body()
                // A missing body or missing data counts as zero, which hides the badge. A failed
                // call leaves the badge as it was.
                val unread = body?.data?.newVisitorCount ?: 0L
                applyVisitorCountBadge(unread)
            }

            override fun onFailure(call: Call<BaseResponse<ProfileVisitorCountData>>, t: Throwable) {}
        })
    }

    private fun applyVisitorCountBadge(unread: Long) {
        // The Long is truncated to Int first, then negatives are clamped to zero, so the activity
        // never receives a negative visitor count.
        val n = unread.toInt().coerceAtLeast(0)
        if (n > 0) {
            tvVisitorEntryBadge.visibility = View.VISIBLE
            // The text is capped at "+99", while the exact count still goes to the activity.
            tvVisitorEntryBadge.text = if (n > 99) "+99" else "+$n"
            // Keep the badge drawn above its sibling views.
            tvVisitorEntryBadge.bringToFront()
            rowVisitorEntryWrap.invalidate()
        } else {
            tvVisitorEntryBadge.visibility = View.GONE
            // The text is cleared as well, so no stale count is left behind when the badge shows
            // again.
            tvVisitorEntryBadge.text = ""
        }
        (activity as? MainActivity)?.updateMeTabBadgeInputs(visitorUnread = n)
    }

    private fun formatMeStatsCount(n: Int): String {
        // Negative counts show as "0".
        val v = n.coerceAtLeast(0)
        if (v < 1000) return v.toString()
        // Keeps one decimal of thousands, rounded down, never up: 1250 gives 1.2 and "1.2k", 1999
        // gives "1.9k", 2000 gives 2.0 and "2k". Values of a million or more still use "k", so
        // 1500000 gives "1500k".
        val k = Math.floor(v / 100.0) / 10.0
        return if (k % 1.0 == 0.0) {
            "${k.toInt()}k"
        } else {
            // Locale.US keeps the decimal point as "." whatever the device locale is.
            String.format(Locale.US, "%.1f", k) + "k"
        }
    }

    private fun applyProfileWindowInsets() {
        val navTopMarginPx = resources.getDimensionPixelSize(R.dimen.profile_nav_button_margin_top_me)
        val avatarTopMarginPx = resources.getDimensionPixelSize(R.dimen.profile_avatar_margin_top_me)
        // Each margin is set to its base dimension plus the inset, never added to the current
        // value, so repeated inset passes do not stack.
        fun applyHeaderLayout(statusBarTop: Int = 0) {
            (btnBack.layoutParams as ConstraintLayout.LayoutParams).topMargin = navTopMarginPx + statusBarTop
            (btnProfileMore.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                navTopMarginPx + statusBarTop
            (flAvatarWrap.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                avatarTopMarginPx + statusBarTop
            clProfileHeader.requestLayout()
        }

        ViewCompat.setOnApplyWindowInsetsListener(clProfileHeader) { _, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            applyHeaderLayout(top)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        ViewCompat.requestApplyInsets(clProfileHeader)
        // If no inset dispatch reaches the header, this posted read applies the status bar height
        // once the view is attached. It falls back to zero when the root insets are not available.
        clProfileHeader.post {
            val top = ViewCompat.getRootWindowInsets(clProfileHeader)
                ?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
            applyHeaderLayout(top)
        }
    }

    private fun applySendFabWindowInsets() {
        val marginPx = resources.getDimensionPixelSize(R.dimen.user_info_fab_bottom_margin)
        ViewCompat.setOnApplyWindowInsetsListener(btnSendMessage) { v, insets ->
            applySendFabWindowInsetsLambda59(marginPx, v, insets)
        }
        ViewCompat.requestApplyInsets(btnSendMessage)
    }

}
