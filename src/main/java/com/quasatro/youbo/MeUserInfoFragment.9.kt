package com.quasatro.youbo

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.quasatro.youbo.network.CompanionMyNoteItem
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserGenderCache

/** 我的 > 用户信息页（笔记、收藏、隐私笔记） */
class MeUserInfoFragment : Fragment() {

    private lateinit var tvGenderMeta: TextView
    private lateinit var ivGenderMeta: ImageView
    private lateinit var tvAccountMeta: TextView
    private lateinit var rowGenderChip: View
    private lateinit var tvRealNameTag: TextView
    private lateinit var rowRealNameTag: View
    private lateinit var ivRealNameIcon: ImageView
    private lateinit var tabNotes: TextView
    private lateinit var tabFavorites: TextView
    private lateinit var tabPrivateNotes: TextView

    /** 「笔记」Tab 下：普通笔记 / 搭子笔记 */
    private lateinit var notesKindSubRow: View
    private lateinit var tabNotesKindRegular: TextView
    private lateinit var tabNotesKindCompanion: TextView
    /** 搭子笔记列表筛选：上架中 / 已下架 / 被驳回 */
    private lateinit var companionNotesSubRow: View
    private lateinit var tabCompanionNotesActive: TextView
    private lateinit var tabCompanionNotesDelisted: TextView
    private lateinit var tabCompanionNotesRejected: TextView
    private var profileNotesKindTab: Int = 0

    private var companionNotesSubTab: Int = 0
    private var profileContentTab: Int = 0

    /** 普通笔记缓存，为空时切回普通笔记会重新拉取 */
    private var profileNotesCache: List<UserNoteListItem> = emptyList()

    /** 发送按钮的底部外边距随系统栏 inset 抬高 */
    private fun applySendFabWindowInsets(fab: View, baseBottomMargin: Int) {
        // The margin is rebuilt from baseBottomMargin on every dispatch, so repeated inset passes
        // never stack. The cast throws unless the fab's parent is a FrameLayout. Insets are
        // returned unconsumed, so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(fab) { v, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            (v.layoutParams as FrameLayout.LayoutParams).bottomMargin = baseBottomMargin + bottom
            v.requestLayout()
            insets
        }
    }

    private fun bindRealNameTag(verified: Boolean) {
        rowRealNameTag.visibility = View.VISIBLE
        val verifiedColor = Color.parseColor("#12B96A")
        val unverifiedColor = Color.parseColor("#B0B0B0")
        // Falls back to new wrap-content params when the current ones are not LinearLayout params.
        // They are assigned back at the end so the margin change takes effect.
        val lp = (tvRealNameTag.layoutParams as? LinearLayout.LayoutParams)
            ?: LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        if (verified) {
            rowRealNameTag.setBackgroundResource(R.drawable.bg_profile_realname_verified)
            ivRealNameIcon.visibility = View.VISIBLE
            ivRealNameIcon.imageTintList = ColorStateList.valueOf(verifiedColor)
            tvRealNameTag.text = "实名认证"
            tvRealNameTag.setTextColor(verifiedColor)
            // A 3dp gap after the icon, truncated to whole pixels. For example, density 2.75 gives
            // 8 px.
            lp.marginStart = (resources.displayMetrics.density * 3f).toInt()
        } else {
            rowRealNameTag.setBackgroundResource(R.drawable.bg_profile_realname_unverified)
            ivRealNameIcon.visibility = View.GONE
            tvRealNameTag.text = "未实名"
            tvRealNameTag.setTextColor(unverifiedColor)
            lp.marginStart = 0
        }
        tvRealNameTag.layoutParams = lp
    }

    private fun bindGenderAccountMeta(gender: Int, account: String?, isRobot: Boolean) {
        // A null account becomes empty, and a whitespace-only account hides the account text.
        val acc = account?.trim() ?: ""
        if (isRobot) {
            ivGenderMeta.visibility = View.GONE
            tvGenderMeta.text = "机器人用户"
            tvGenderMeta.visibility = View.VISIBLE
        } else {
            tvGenderMeta.visibility = View.GONE
            val iconRes = UserGenderCache.genderIconRes(gender)
            if (iconRes != null) {
                ivGenderMeta.setImageResource(iconRes)
                ivGenderMeta.visibility = View.VISIBLE
                // The gender is cached only when it maps to an icon. Robot users are never cached
                // here.
                UserGenderCache.put(acc, gender)
            } else {
                ivGenderMeta.visibility = View.GONE
            }
        }
        // This must run after both branches above have set visibility, because it reads the
        // result.
        val hasGenderPart = ivGenderMeta.visibility == View.VISIBLE ||
            tvGenderMeta.visibility == View.VISIBLE
        if (acc.isNotEmpty()) {
            tvAccountMeta.text = acc
            tvAccountMeta.visibility = View.VISIBLE
            val lp = (tvAccountMeta.layoutParams as? LinearLayout.LayoutParams)
                ?: LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            // The 6dp gap is added only when a gender icon or label sits before the account.
            lp.marginStart = if (hasGenderPart) (resources.displayMetrics.density * 6f).toInt() else 0
            tvAccountMeta.layoutParams = lp
        } else {
            tvAccountMeta.visibility = View.GONE
        }
        // The whole chip is hidden when it has neither a gender part nor an account.
        rowGenderChip.visibility =
            if (hasGenderPart || tvAccountMeta.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    private fun selectProfileTab(tab: Int) {
        // Out-of-range values are clamped, so 5 becomes 2 and -1 becomes 0. The state is stored
        // before the helpers below run.
        profileContentTab = tab.coerceIn(0, 2)
        val active = Color.parseColor("#111111")
        val inactive = Color.parseColor("#888888")

        tabNotes.setTextColor(if (profileContentTab == 0) active else inactive)
        tabNotes.setTypeface(tabNotes.typeface, if (profileContentTab == 0) Typeface.BOLD else Typeface.NORMAL)

        tabFavorites.setTextColor(if (profileContentTab == 1) active else inactive)
        tabFavorites.setTypeface(tabFavorites.typeface, if (profileContentTab == 1) Typeface.BOLD else Typeface.NORMAL)

        tabPrivateNotes.setTextColor(if (profileContentTab == 2) active else inactive)
        tabPrivateNotes.setTypeface(tabPrivateNotes.typeface, if (profileContentTab == 2) Typeface.BOLD else Typeface.NORMAL)
        syncNotesKindSubVisibility()
        applyProfileListUi()
        layoutTabUnderline()
    }

    private fun selectProfileNotesKindTab(kind: Int) {
        // Kind 1 always fetches again. Kind 0 fetches only when the cache is empty, then shows
        // whatever is cached.
        profileNotesKindTab = kind.coerceIn(0, 1)
        applyNotesKindChipStyles()
        syncNotesKindSubVisibility()
        if (profileNotesKindTab == 1) {
            fetchProfileCompanionNotes()
        } else {
            // An empty earlier result also counts as no cache, so it is fetched again on every
            // switch.
            if (profileNotesCache.isEmpty()) {
                fetchProfileNotes()
            }
            applyProfileListUi()
        }
    }

    private fun syncNotesKindSubVisibility() {
        // Both sub-rows are always hidden, whatever tab is selected.
        notesKindSubRow.visibility = View.GONE
        companionNotesSubRow.visibility = View.GONE
    }

    private fun selectCompanionNotesSubTab(sub: Int) {
        // Every selection fetches again, even when the same filter is tapped twice.
        companionNotesSubTab = sub.coerceIn(0, 2)
        applyCompanionNotesSubChipStyles()
        fetchProfileCompanionNotes()
    }

    private fun openEditRejectedCompanionNote(item: CompanionMyNoteItem) {
        val ctx = requireContext()
        // Only shows a toast, and no editor opens.
        ToastUtils.showToast(ctx, "搭子功能已下线")
    }

    private fun applyNotesKindChipStyles() {
        val selR = R.drawable.bg_companion_filter_chip_selected
        val unR = R.drawable.bg_companion_filter_chip
        tabNotesKindRegular.setBackgroundResource(if (profileNotesKindTab == 0) selR else unR)
        tabNotesKindCompanion.setBackgroundResource(if (profileNotesKindTab == 1) selR else unR)
        // These ARGB literals are Long in Kotlin, so toInt() is needed to get an Int color.
        tabNotesKindRegular.setTextColor(if (profileNotesKindTab == 0) 0xFFFFFFFF.toInt() else 0xFF666666.toInt())
        tabNotesKindCompanion.setTextColor(if (profileNotesKindTab == 1) 0xFFFFFFFF.toInt() else 0xFF666666.toInt())
    }

    private fun applyCompanionNotesSubChipStyles() {
        val selR = R.drawable.bg_companion_filter_chip_selected
        val unR = R.drawable.bg_companion_filter_chip
        tabCompanionNotesActive.setBackgroundResource(if (companionNotesSubTab == 0) selR else unR)
        tabCompanionNotesDelisted.setBackgroundResource(if (companionNotesSubTab == 1) selR else unR)
        tabCompanionNotesRejected.setBackgroundResource(if (companionNotesSubTab == 2) selR else unR)
        tabCompanionNotesActive.setTextColor(if (companionNotesSubTab == 0) 0xFFFFFFFF.toInt() else 0xFF666666.toInt())
        tabCompanionNotesDelisted.setTextColor(if (companionNotesSubTab == 1) 0xFFFFFFFF.toInt() else 0xFF666666.toInt())
        tabCompanionNotesRejected.setTextColor(if (companionNotesSubTab == 2) 0xFFFFFFFF.toInt() else 0xFF666666.toInt())
    }

}
