/*
 * Builds a popup for a goods page that shows one of three lists, chosen by typeItem: claimable
 * coupons, promotions or service notes. The init block inflates the layout and casts listItem to
 * the list type for that branch. It then attaches the matching adapter and its click handling.
 * Showing the popup dims the host activity, and dismissing it restores the brightness. For
 * coupons, a claim tap sends a request through the presenter and remembers the row, so that
 * setItemDataChanged can later mark that row as claimed.
 */
package com.quasatro.youbo.utils.view.pupuwindow

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.GoodsInfoCouponAdapter
import com.quasatro.youbo.adapter.GoodsInfoPromotionAdapter
import com.quasatro.youbo.adapter.GoodsInfoServiceAdapter
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.presenter.APINewPresenter

/**
 * listItem must be the ArrayList that matches typeItem (0 coupons, 1 promotions, 2 services), or
 * the cast in init throws; any other typeItem leaves the RecyclerView without an adapter.
 */
class GoodsInfoServiceWindow(
    var mContext: Activity,
    var listItem: Any,
    typeItem: Int,
    presenter: APINewPresenter
) :
    PopupWindow() {
    var view: View
    /**
     * This is assigned only in the type-0 branch, so setItemDataChanged and setDataCouPon may only
     * be used on a coupon window.
     */
    lateinit var conponAdapter: GoodsInfoCouponAdapter
    val TYPE_ID = "type_id"

    // position of the coupon last claimed, -1 if none
    var clikItem = -1

    init {
        this.view =
            LayoutInflater.from(mContext).inflate(R.layout.popuwindow_goods_info_service, null)
        var recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        var tv_name = view.findViewById<TextView>(R.id.tv_name)
        recyclerView.layoutManager = LinearLayoutManager(mContext)

        when (typeItem) {
            0 -> {
                tv_name.text = "优惠券"
                view.findViewById<TextView>(R.id.tv_type_discount).visibility = View.VISIBLE
                this.conponAdapter = GoodsInfoCouponAdapter()
                recyclerView.adapter = conponAdapter
                conponAdapter.setNewData(listItem as ArrayList<GoodsInfoNewBean.BONUS_INFO_ITEM>)
                conponAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    // Only taps on the claim button act. The row position i is saved before the
                    // request so that setItemDataChanged can flag that same row afterwards.
                    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                        when (view.id) {
                            R.id.tv_ishave -> {
                                clikItem = i
                                val promotionItem = adapter.getItem(i) as GoodsInfoNewBean.BONUS_INFO_ITEM
                                val map = HashMap<String, String>()
                                // The coupon's type_id is sent as a string under the key held in
                                // TYPE_ID.
                                map[TYPE_ID] = promotionItem.type_id.toString()
                                presenter.doHttp(mContext, "tbb/bonus/get-new-bonus", map, 2)
                            }
                            else -> {
                            }
                        }
                    }
                })
            }
            1 -> {
                tv_name.text = "促销"
                val promotionAdapter = GoodsInfoPromotionAdapter()
                recyclerView.adapter = promotionAdapter
                promotionAdapter.setNewData(listItem as ArrayList<GoodsInfoNewBean.Manjian>)
                promotionAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                        // Tapping the arrow flips isInfoShare on that promotion and redraws the
                        // list, so repeated taps switch the row between its two states.
                        when (R.id.iv_right == view.id) {
                            true -> {
                                val promotionItem = adapter.getItem(i) as GoodsInfoNewBean.Manjian
                                promotionItem.isInfoShare = !promotionItem.isInfoShare
                                promotionAdapter.setData(i, promotionItem)
                                promotionAdapter.notifyDataSetChanged()
                            }
                            false -> {
                            }

                        }
                    }
                })
            }
            2 -> {
                tv_name.text = "服务说明"
                var adapter = GoodsInfoServiceAdapter()
                adapter.setNewData(listItem as ArrayList<GoodsInfoNewBean.GoodsServiceBean>)
                recyclerView.adapter = adapter
            }
        }
        view.findViewById<TextView>(R.id.tv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        // A focusable popup with a non-null background takes the back key and outside touches, so
        // either one closes it; dismiss() then restores the window alpha.
        isOutsideTouchable = true
        contentView = view
        height = RelativeLayout.LayoutParams.WRAP_CONTENT
        width = RelativeLayout.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(BitmapDrawable())
        animationStyle = R.style.take_photo_anim
    }

    /**
     * Sets the activity window alpha. A value of 1f clears the dim flag and restores full
     * brightness, while any other value, such as the 0.4f used on show, adds the flag. A null
     * value throws at the non-null assertion.
     */
    fun darkenBackgroud(bgcolor: Float?, activity: Activity) {

        val lp = activity.window.attributes
        lp.alpha = bgcolor!!
        if (bgcolor == 1f) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        activity.window.attributes = lp
    }

    /**
     * Marks the last claimed coupon as held by setting is_have to "1", then redraws only that row.
     * It does nothing while clikItem is still -1.
     */
    public fun setItemDataChanged() {
        if (clikItem != -1) {
            val promotionItem = conponAdapter.getItem(clikItem)!!
            promotionItem.is_have = "1"

            conponAdapter.notifyItemChanged(clikItem)
        }
    }

    /**
     * Dimming happens before the show call, so the popup appears over the already darkened
     * activity.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        darkenBackgroud(0.4f, mContext)
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun dismiss() {
        darkenBackgroud(1f, mContext)
        super.dismiss()
    }

    /**
     * Replaces the whole coupon list. clikItem keeps its old position, so a later
     * setItemDataChanged marks whatever row now sits at that index.
     */
    fun setDataCouPon(couponBean: ArrayList<GoodsInfoNewBean.BONUS_INFO_ITEM>) {
        conponAdapter.setNewData(couponBean)
    }
}
