/*
 * A bottom sheet with two wallet FAQ lists, one for 有币 and one for 小樱桃. The static show helper
 * creates the sheet, stores the two optional info objects in fields and shows it. onViewCreated
 * then takes the user-facing lines from each object, and uses fixed lines when an object is null
 * or its list is empty. populateFaqContainer fills each LinearLayout with one inflated row per
 * line and thin dividers between the rows.
 */
package com.quasatro.youbo.ui.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.network.DkBeanPublicInfoData
import com.quasatro.youbo.network.StarPublicInfoData

class WalletFaqBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set only by show(), not through fragment arguments. Any instance created another way,
     * including one the system recreates, has null here and shows the fallback lines.
     */
    private var publicInfo: DkBeanPublicInfoData? = null
    private var starPublicInfo: StarPublicInfoData? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_wallet_faq, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.btnClose).setOnClickListener { dismiss() }

        val dkBeanContainer = view.findViewById<LinearLayout>(R.id.dkBeanFaqContainer)
        val starContainer = view.findViewById<LinearLayout>(R.id.starFaqContainer)

        val dkBeanLines = publicInfo?.userFacingFaqLines().orEmpty()
        val starLines = starPublicInfo?.userFacingFaqLines().orEmpty()

        // 兜底文案：接口字段缺失或为空时仍展示。
        val fallbackDkBean = listOf(
            "有币仅可通过充值获得。",
            "不可转赠、不可提现，仅限本人于平台内进行消费与使用。"
        )
        val fallbackStar = listOf(
            "小樱桃为平台奖励，可用于兑换奖励商品。",
            "可按平台规则申请兑现，提交后将进入审核流程。",
            "小樱桃提现平台审核通过后，一般 3 到 7 个工作日到账。"
        )

        populateFaqContainer(dkBeanContainer, dkBeanLines.ifEmpty { fallbackDkBean })
        populateFaqContainer(starContainer, starLines.ifEmpty { fallbackStar })
    }

    private fun populateFaqContainer(container: LinearLayout, lines: List<String>) {
        // Cleared first so that a repeated call does not duplicate rows.
        container.removeAllViews()
        lines.forEachIndexed { index, line ->
            val item = layoutInflater.inflate(R.layout.item_wallet_faq_line, container, false)
            val tv = item.findViewById<TextView>(R.id.tvFaqLine)
            tv.text = line
            container.addView(item)
            // Dividers go only between rows, so n lines get n−1 dividers. For example, the three
            // fallback lines get two.
            if (index < lines.size - 1) {
                val divider = View(requireContext())
                // The height of 1 and the margins of 12 are raw pixels, not dp.
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1
                )
                params.topMargin = 12
                params.bottomMargin = 12
                divider.layoutParams = params
                divider.setBackgroundColor(0xffededed.toInt())
                container.addView(divider)
            }
        }
    }

    companion object {
        fun show(
            host: FragmentActivity,
            publicInfo: DkBeanPublicInfoData?,
            starPublicInfo: StarPublicInfoData?
        ) {
            // The fields are set on the new instance before show, so they are already present when
            // onViewCreated runs.
            WalletFaqBottomSheet().apply {
                this.publicInfo = publicInfo
                this.starPublicInfo = starPublicInfo
            }.show(host.supportFragmentManager, "WalletFaqBottomSheet")
        }
    }
}
