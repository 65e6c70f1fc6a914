package com.quasatro.youbo.utils.tool

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.GoodsInfoRecommendAdapter
import com.quasatro.youbo.adapter.TextViewAdapter
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.utils.view.MultiImageView
import com.quasatro.youbo.utils.view.XBannerVideosView
import com.quasatro.youbo.utils.view.decoration.GridLayoutItemDecoration

/**
 * Holds lateinit view references, so reading any of them before it is assigned throws
 * UninitializedPropertyAccessException.
 */
class GoodsInfoUtil : ConstantIntUtils, ConstantStringUtils {
    private lateinit var activity: Activity

    lateinit var image_single : ImageView
    lateinit var video_xbanner:XBannerVideosView
    lateinit var iv_video_play:ImageView
    lateinit var tv_material_time : TextView
    lateinit var tv_material_name : TextView
    lateinit var tv_material_split :TextView
    lateinit var tv_material_content :TextView
    lateinit var iv_material_user :ImageView
    lateinit var view_line_sixe:View
    lateinit var iv_material_multiimage :MultiImageView

    lateinit var recyclerView_recommend : RecyclerView
    lateinit var tvTypeAdpter: TextViewAdapter
    lateinit var recommendAdpter: GoodsInfoRecommendAdapter
    lateinit var relayout_sigle : RelativeLayout
    lateinit var view_line_five :View
    lateinit var layout_material: LinearLayout
    lateinit var view_line_for :View

    /*三规格商品文案*/
    lateinit var tv_goods_name_three:TextView
    lateinit var tv_sale_price_three : TextView
    lateinit var tv_old_price_three :TextView
    lateinit var tv_type_tag_three: TextView
    lateinit var tv_prompt_three :TextView
    lateinit var tv_purse_bag_three : TextView
    lateinit var view_line_seven : View
    lateinit var tv_look_more :TextView

    lateinit var recycler_product_specification: RecyclerView

    lateinit var layout_specification :LinearLayout
    lateinit var iv_shop_materical :ImageView
    lateinit var constraintLayout_name_one :ConstraintLayout
    lateinit var constraintLayout_name_two :ConstraintLayout

    /**
     * Requires activity to be initialized first, because the layout manager and the dp conversions
     * read it.
     */
    fun initFooterRecommend(recommendView: View) {
        recyclerView_recommend = recommendView.findViewById(R.id.recyclerView_recommend)
        recommendAdpter = GoodsInfoRecommendAdapter()
        // The span count of 2 must match the one given to GridLayoutItemDecoration below, or the
        // spacing will not line up with the columns.
        val layoutManager = GridLayoutManager(activity, 2)
        recyclerView_recommend.layoutManager = layoutManager
        layoutManager.isAutoMeasureEnabled = false
        val decoration = GridLayoutItemDecoration(2)
        decoration.setDivideParams(AbScreenUtils.dp2px(activity, 4.5f), AbScreenUtils.dp2px(activity, 9f))
        recyclerView_recommend.addItemDecoration(decoration)
        // Nested scrolling is off, so this list does not pass its scroll gestures on to a
        // scrolling parent.
        recyclerView_recommend.isNestedScrollingEnabled = false

        setRecyclerViewFocus(recyclerView_recommend)
        recyclerView_recommend.adapter = recommendAdpter
        recommendAdpter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (adapter.getItem(position) != null) {
                val goods_id = adapter.getItem(position) as GoodsInfoNewBean.RecommendGood
                // The id is passed on as a string.
                starActivity(goods_id.goods_id.toString())
            }
        }
    }

}
