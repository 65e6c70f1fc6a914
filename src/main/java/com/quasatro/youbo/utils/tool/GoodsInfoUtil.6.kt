package com.quasatro.youbo.utils.tool

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.TextViewAdapter
import com.quasatro.youbo.utils.view.MultiImageView
import com.quasatro.youbo.utils.view.ToastCommonUtils

/**
 * Every view field is lateinit, so reading one before its init method has run throws
 * UninitializedPropertyAccessException. Set activity before calling either init method.
 */
class GoodsInfoUtil : ConstantIntUtils, ConstantStringUtils {
    lateinit var activity: Activity

    lateinit var recycler_product_specification: RecyclerView
    lateinit var layout_specification: LinearLayout
    lateinit var tvTypeAdpter: TextViewAdapter

    lateinit var layout_material: LinearLayout
    lateinit var iv_shop_materical: ImageView
    lateinit var iv_material_user: ImageView
    lateinit var tv_material_name: TextView
    lateinit var tv_material_time: TextView
    lateinit var tv_look_more: TextView
    lateinit var tv_material_split: TextView
    lateinit var tv_material_content: TextView
    lateinit var iv_material_multiimage: MultiImageView

    lateinit var relayout_sigle: RelativeLayout
    lateinit var image_single: ImageView
    lateinit var iv_video_play: ImageView

    private lateinit var onclikView: View.OnClickListener
    val strUtil: StringUtils = StringUtils

    /**
     * Needs activity to be assigned already, because the layout manager is built from it.
     */
    fun initSpecificationView(specificationView: View) {
        layout_specification = specificationView.findViewById(R.id.layout_specification)
        recycler_product_specification = specificationView.findViewById(R.id.recycler_product_specification)

        tvTypeAdpter=TextViewAdapter()
        recycler_product_specification.layoutManager = LinearLayoutManager(activity)
        // Turning off nested scrolling keeps the list from running its own nested scroll with the
        // parent, so it moves with the surrounding scroll.
        recycler_product_specification.isNestedScrollingEnabled = false
        this.setRecyclerViewFocus(recycler_product_specification)
        recycler_product_specification.adapter = tvTypeAdpter

    }

    fun initMaterialView(headMaterialView: View) {
        layout_material = headMaterialView.findViewById(R.id.layout_material)
        iv_shop_materical = headMaterialView.findViewById(R.id.iv_shop_materical)
        iv_material_user = headMaterialView.findViewById(R.id.iv_material_user)
        tv_material_name = headMaterialView.findViewById(R.id.tv_material_name)
        tv_material_time = headMaterialView.findViewById(R.id.tv_material_time)
        tv_material_time = headMaterialView.findViewById(R.id.tv_material_time)
        tv_material_split = headMaterialView.findViewById(R.id.tv_material_split)
        tv_material_content = headMaterialView.findViewById(R.id.tv_material_content)
        iv_material_multiimage = headMaterialView.findViewById(R.id.iv_material_multiimage)

        relayout_sigle = headMaterialView.findViewById(R.id.relayout_sigle)
        image_single = headMaterialView.findViewById(R.id.image_single)
        iv_video_play = headMaterialView.findViewById(R.id.iv_video_play)
        tv_look_more = headMaterialView.findViewById(R.id.tv_look_more)

        // goods_id is read when the tap happens, not when the listener is set.
        tv_look_more.setOnClickListener {
            startMaterActivity(goods_id)
        }
        tv_material_split.setOnClickListener(onclikView)

        // Long press copies the material text to the clipboard
        tv_material_content.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // Empty text skips both the copy and the toast.
                if (!strUtil.isEmpty(tv_material_content.text.toString())) {
                    strUtil.setCopy(activity, tv_material_content.text.toString())
                    ToastCommonUtils.showCommonToast(activity, "复制成功")
                }
                // Returns true even when nothing was copied, so the long press counts as handled
                // and no ordinary click follows it.
                return true
            }
        })

    }

}
