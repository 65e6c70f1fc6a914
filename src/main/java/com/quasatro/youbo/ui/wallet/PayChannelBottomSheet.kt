/*
 * Bottom sheet that offers WeChat Pay and Alipay, showing only the channel keys in its arguments
 * and handing the tapped key to a callback before closing. show filters the keys, replaces any
 * sheet already shown under the same tag, and posts the display to the activity's decor view. The
 * callback lives in a plain field rather than in the arguments, so a sheet recreated by the system
 * has no callback, and a tap only dismisses it.
 */
package com.quasatro.youbo.ui.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quasatro.youbo.R

/**
 * 根据传入的支付渠道列表，显示或隐藏渠道对应的按钮。
 */
class PayChannelBottomSheet : BottomSheetDialogFragment() {

    private var onChannelSelected: ((String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_pay_channel, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 渠道 key，如 wechat_app、alipay_app
        val supportedChannelKeys = arguments
            ?.getStringArrayList(ARG_CHANNELS)
            ?.toSet() ?: emptySet()

        val itemWechat = view.findViewById<View>(R.id.itemWechatPay)
        val itemAlipay = view.findViewById<View>(R.id.itemAlipay)

        // Only these two keys have buttons; any other key in the arguments is ignored.
        val isWechatSupported = supportedChannelKeys.contains("wechat_app")
        val isAlipaySupported = supportedChannelKeys.contains("alipay_app")

        itemWechat.visibility = if (isWechatSupported) View.VISIBLE else View.GONE
        itemAlipay.visibility = if (isAlipaySupported) View.VISIBLE else View.GONE

        // 如果只有一个支持，去掉其左右间距
        val wechatParams = itemWechat.layoutParams as? ViewGroup.MarginLayoutParams
        val alipayParams = itemAlipay.layoutParams as? ViewGroup.MarginLayoutParams
        // With exactly one visible button its side margins are cleared; with both or neither, the
        // layout margins stay.
        if (isWechatSupported && !isAlipaySupported) {
            wechatParams?.marginStart = 0
            wechatParams?.marginEnd = 0
        } else if (isAlipaySupported && !isWechatSupported) {
            alipayParams?.marginStart = 0
            alipayParams?.marginEnd = 0
        }

        // Each button reports its fixed key and closes with state loss allowed, so a tap after
        // state is saved does not throw.
        itemWechat.setOnClickListener {
            onChannelSelected?.invoke("wechat_app")
            dismissAllowingStateLoss()
        }

        itemAlipay.setOnClickListener {
            onChannelSelected?.invoke("alipay_app")
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "PayChannelBottomSheet"
        private const val ARG_CHANNELS = "channels"

        /**
         * @param channels 渠道 key 列表，经 [DkBeanPayChannels.resolveForAndroid] 过滤；结果为空时不展示
         */
        fun show(
            host: FragmentActivity,
            channels: List<String>,
            onSelected: (channel: String) -> Unit
        ) {
            val resolvedChannels = DkBeanPayChannels.resolveForAndroid(channels)
            // An empty result after filtering shows nothing and never calls onSelected.
            if (resolvedChannels.isEmpty()) return
            val fm = host.supportFragmentManager
            // 若已存在同 tag 的实例，先关闭并立即执行挂起的事务
            (fm.findFragmentByTag(TAG) as? PayChannelBottomSheet)?.let { existing ->
                existing.dismissAllowingStateLoss()
                // Errors from flushing pending transactions are swallowed, so the new sheet is
                // still created.
                runCatching { fm.executePendingTransactions() }
            }

            val sheet = PayChannelBottomSheet()
            sheet.arguments = Bundle().apply {
                putStringArrayList(ARG_CHANNELS, ArrayList(resolvedChannels))
            }
            // The callback is set on the instance before it is posted, so a tap on the new sheet
            // always reaches it.
            sheet.onChannelSelected = onSelected
            // 延后到下一帧再 show
            host.window?.decorView?.post {
                // The activity may finish before the posted frame runs; a finished or destroyed
                // host gets no sheet.
                if (host.isFinishing || host.isDestroyed) return@post
                when {
                    // After state is saved, show would throw, so the sheet is added through a
                    // transaction that allows state loss.
                    fm.isStateSaved -> fm.beginTransaction().add(sheet, TAG).commitAllowingStateLoss()
                    else -> sheet.show(fm, TAG)
                }
            }
        }
    }
}
