/*
 * Shows the gift catalogue as a two-column grid in a bottom sheet and passes the chosen gift to a
 * caller-supplied callback. The view first shows gifts already held by the fragment or the
 * `GiftCatalogCache` snapshot. It then calls `GiftCatalogCache.ensure`, whose result replaces the
 * list or, when nothing can be shown, closes the sheet with a toast. `adapterItems` is the one
 * list the adapter reads, so updates change it in place and notify the adapter. View fields are
 * cleared in `onDestroyView`, while the gift list survives for the next view.
 */
package com.quasatro.youbo.ui.gift

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.network.GiftItem
import com.quasatro.youbo.utils.ToastUtils

/**
 * 礼物列表 BottomSheet：
 * - 选择礼物后通过 onGiftPayClick 回调上层，并关闭弹窗
 */
class GiftListBottomSheet : BottomSheetDialogFragment() {

    /**
     * The adapter holds this same list object, so it is refilled with clear/addAll and never
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private val adapterItems: ArrayList<GiftItem> = ArrayList()
    private var adapter: GiftAdapter? = null
    private var progressBar: ProgressBar? = null
    private var hintView: TextView? = null

    /**
     * `show` sets this before the sheet appears. It is not saved with instance state, which is why
     * a restored sheet without it dismisses itself.
     */
    var onGiftPayClick: ((GiftItem) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_gift_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A restored sheet has no pay callback unless the host attached one again, so it closes
        // instead of offering buttons that cannot start a payment.
        if (savedInstanceState != null && onGiftPayClick == null) {
            dismissAllowingStateLoss()
            return
        }
        progressBar = view.findViewById(R.id.progressGiftList)
        hintView = view.findViewById(R.id.tvGiftSheetHint)
        val listView: RecyclerView = view.findViewById(R.id.rvGiftList)
        listView.layoutManager = GridLayoutManager(requireContext(), 2)
        // The gift goes to the callback first and then the sheet closes; with no callback, a tap
        // only closes the sheet.
        adapter = GiftAdapter(adapterItems) { gift ->
            onGiftPayClick?.invoke(gift)
            dismissAllowingStateLoss()
        }
        listView.adapter = adapter

        // Gifts already in the fragment take priority over the cache snapshot, for example after
        // the view is recreated or when `newInstance` preloaded them.
        val cached = if (adapterItems.isNotEmpty()) adapterItems.toList() else GiftCatalogCache.snapshot()
        if (cached.isNotEmpty()) {
            // Existing items only need rebinding to the new adapter; snapshot data goes through
            // `submitGifts`, which also prefetches the covers.
            if (adapterItems.isEmpty()) {
                submitGifts(cached)
            } else {
                adapter?.notifyDataSetChanged()
            }
            setLoading(false)
        } else {
            setLoading(true)
        }

        // The callback checks `isAdded` because it can arrive after the sheet is gone. A non-empty
        // result replaces the list. An empty result closes the sheet only when nothing is
        // displayed, using the error message or a default text; otherwise the current gifts stay.
        GiftCatalogCache.ensure(requireContext(), cached.isNotEmpty()) { result ->
            if (!isAdded) return@ensure
            setLoading(false)
            if (result.gifts.isNotEmpty()) {
                submitGifts(result.gifts)
                return@ensure
            }
            if (adapterItems.isEmpty()) {
                ToastUtils.showToast(requireContext(), result.errorMessage ?: "暂无可赠送礼物")
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Only views are released, so `adapterItems` still holds the gifts when `onViewCreated` runs
     * again.
     */
    override fun onDestroyView() {
        progressBar = null
        hintView = null
        adapter = null
        super.onDestroyView()
    }

    private fun submitGifts(gifts: List<GiftItem>) {
        adapterItems.clear()
        adapterItems.addAll(gifts)
        adapter?.notifyDataSetChanged()
        // Each prefetch URL is the trimmed `coverUrl`, falling back to the trimmed `materialUrl`
        // when the cover is blank.
        GiftCoverCache.prefetch(requireContext(), gifts.map { it.coverUrl.trim().ifBlank { it.materialUrl.trim() } })
    }

    private fun setLoading(loading: Boolean) {
        progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
        // While loading, the hint shows a loading message; afterwards it notes that sending a gift
        // deducts the matching amount of 有币.
        hintView?.text = if (loading) "礼物加载中…" else "送出礼物后会扣除对应 有币"
    }

    class GiftAdapter(
        private val items: List<GiftItem>,
        private val onPayClick: (GiftItem) -> Unit,
    ) : RecyclerView.Adapter<GiftAdapter.GiftViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gift_option, parent, false)
            return GiftViewHolder(view)
        }

        override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
            holder.bind(items[position], onPayClick)
        }

        /**
         * The count is read from the shared list on each call, so it follows in-place changes once
         * the adapter is notified.
         */
        override fun getItemCount(): Int = items.size

        class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val ivGiftThumb: ImageView = itemView.findViewById(R.id.ivGiftThumb)
            private val tvGiftName: TextView = itemView.findViewById(R.id.tvGiftName)
            private val btnGiftPay: TextView = itemView.findViewById(R.id.btnGiftPay)

            fun bind(item: GiftItem, onPayClick: (GiftItem) -> Unit) {
                val cover = item.coverUrl.ifBlank { item.materialUrl }.trim()
                // Rows are recycled, so each branch resets scale type, padding, size, background
                // and tint. A row last used for the placeholder would otherwise keep its padding
                // and dark tint over a real cover.
                if (GiftCoverCache.isPreviewableImage(cover)) {
                    ivGiftThumb.scaleType = ImageView.ScaleType.FIT_CENTER
                    ivGiftThumb.setPadding(0, 0, 0, 0)
                    (ivGiftThumb.layoutParams as? FrameLayout.LayoutParams)?.apply {
                        width = FrameLayout.LayoutParams.MATCH_PARENT
                        height = FrameLayout.LayoutParams.MATCH_PARENT
                        gravity = android.view.Gravity.CENTER
                        ivGiftThumb.layoutParams = this
                    }
                    ivGiftThumb.background = null
                    ivGiftThumb.imageTintList = null
                    GiftCoverCache.loadInto(ivGiftThumb, cover)
                } else {
                    // 无可预览封面时显示默认礼物图标
                    ivGiftThumb.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    ivGiftThumb.setPadding(
                        itemView.dp(18),
                        itemView.dp(18),
                        itemView.dp(18),
                        itemView.dp(18),
                    )
                    (ivGiftThumb.layoutParams as? FrameLayout.LayoutParams)?.apply {
                        // A 72dp box with 18dp padding on each side leaves a 36dp icon. At density
                        // 2.0 that is a 144px box with 36px padding and 72px for the icon.
                        width = itemView.dp(72)
                        height = itemView.dp(72)
                        gravity = android.view.Gravity.CENTER
                        ivGiftThumb.layoutParams = this
                    }
                    ivGiftThumb.background = itemView.context.getDrawable(R.drawable.bg_function_button)
                    ivGiftThumb.imageTintList = ColorStateList.valueOf(
                        Color.parseColor("#111111"),
                    )
                    ivGiftThumb.setImageResource(R.drawable.ic_gift_box)
                }

                tvGiftName.text = item.name
                btnGiftPay.text = DkBeanAmount.formatWithUnit(item.price)
                // Only the pay button reacts to taps. The row's listener and clickability are
                // cleared so that a recycled row keeps no earlier handler.
                itemView.setOnClickListener(null)
                itemView.isClickable = false
                btnGiftPay.setOnClickListener { onPayClick(item) }
            }
        }
    }

    companion object {
        const val TAG = "GiftListBottomSheet"

        /**
         * The result is truncated, not rounded: 18dp at density 2.75 gives 49.5, which becomes
         * 49px.
         */
        private fun View.dp(value: Int): Int =
            (value * resources.displayMetrics.density).toInt()

        fun show(host: FragmentActivity, onPay: (GiftItem) -> Unit) {
            // If a sheet with this tag already exists, nothing happens, so repeated calls do not
            // stack sheets; the existing sheet keeps its first callback.
            if (host.supportFragmentManager.findFragmentByTag(TAG) != null) return
            GiftListBottomSheet().apply {
                onGiftPayClick = onPay
                show(host.supportFragmentManager, TAG)
            }
        }

        /**
         * The given gifts are shown at once without waiting for the cache. No callback is set
         * here, so pay taps only close the sheet unless the caller assigns `onGiftPayClick`.
         */
        @Deprecated("Use show(host, onPay)", ReplaceWith("show(host) { onPay(it) }"))
        fun newInstance(gifts: ArrayList<GiftItem>): GiftListBottomSheet {
            return GiftListBottomSheet().apply {
                adapterItems.addAll(gifts)
            }
        }
    }
}
