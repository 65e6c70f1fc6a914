/*
 * Shows a two-column grid of goods parsed from a JSON string given to newInstance. The string
 * travels through the arguments under "content", and initData parses it into
 * SpecialinfoBean.Goods. If parsing gives no result or no goods list, the recycler is left without
 * an adapter. Tapping a cell opens the goods detail screen with that item's goods_id.
 */
package com.quasatro.youbo.ui.main.fragment

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.SpecialinfoGoodsAdapter
import com.quasatro.youbo.model.SpecialinfoBean
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils

class SpecialInfoFragment : BaseLazyFragment(), ConstantStringUtils {
    override fun onClick(v: View?) {
    }
    var recyclerview:RecyclerView?=null
    companion object {
        fun newInstance(itemStr: String): SpecialInfoFragment {
            val fragment = SpecialInfoFragment()
            val bundle = Bundle()
            bundle.putCharSequence("content",itemStr)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_special_info

    }

    override fun initView() {


    }

    override fun onInvisible() {
    }

    override fun initData() {
        // The root view has to be inflated before this lookup, which is why all setup happens in
        // initData.
        recyclerview =mRootView!!.findViewById<RecyclerView>(R.id.fragmentSpecialRecycleView)
        recyclerview!!.layoutManager=GridLayoutManager(activity,int_TWO)
        val itemStr =arguments!!.getCharSequence("content")
        val data =gson.fromJson(itemStr.toString(),SpecialinfoBean.Goods::class.java)
        // When this returns early, no adapter is attached, so the grid shows nothing.
        if (data==null || data.goods==null)
            return
        if (data.goods.size <int_ZREO)
            return
        val adatper =SpecialinfoGoodsAdapter()
        adatper.setOnItemClickListener{adapter, view, position ->
            val data =adapter.data[position] as SpecialinfoBean.Good
            val intent =Intent(activity,GoodsDetailInfoActivity::class.java)
            intent.putExtra(STR_GOODS_ID,data.goods_id)
            startActivity(intent)
        }
        adatper.setNewData(data.goods)
        // The adapter is filled before it is attached, so the grid draws all goods in one pass.
        recyclerview!!.adapter =adatper
    }
}
