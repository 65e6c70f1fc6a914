/*
 * Shows a shop's brands in a swipe-to-refresh list. initData reads the shop id from the arguments,
 * binds the views, creates the presenter and adapter, then sends the first request. Replies arrive
 * as JSON in onMsgRefresh, which replaces the rows or shows the empty panel, or in onMsgLoad,
 * which appends rows. Every reply ends load-more at once, because each request asks for up to 1000
 * brands. Tapping a row opens BrandActivity with that brand's id.
 */
package com.quasatro.youbo.ui.storeshop.fragment

import android.content.Intent
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.ShopManagerBrandAdapter
import com.quasatro.youbo.model.ShopManaGerBrandBean
import com.quasatro.youbo.presenter.ShopManagerBrandPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.ui.main.activity.BrandActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IRefreshHttpView

class ShopManagerBrandFragment : BaseLazyFragment(),IRefreshHttpView, ConstantStringUtils {

    companion object{
        /**
         * The id is stored under the literal key "shop_id", but initData reads it back through
         * STR_SHOP_ID, so that constant must hold the same key or shop_id stays null and sendHttp
         * throws.
         */
        fun newInstance(shop_id:String):ShopManagerBrandFragment{
            val fm=ShopManagerBrandFragment()
            var bundle=Bundle()
            bundle.putString("shop_id",shop_id)
            fm.arguments=bundle
            return  fm
        }
    }
    var linearLayout:LinearLayout?=null
    var noDataText:TextView?=null
    var swipefresh:SwipeRefreshLayout?=null
    var recylerview:RecyclerView?=null
    var paresenter:HttpItemPresenter?=null
    var shop_id:String?=null

    var page=int_ONE
    var adatper:ShopManagerBrandAdapter?=null

    override fun onMsgRefresh(result: String) {
        // The spinner is stopped before parsing, so it also stops on the early empty-result
        // return.
        swipefresh!!.setRefreshing(false)
        val data=gson.fromJson(result,ShopManaGerBrandBean.MainData::class.java)
        // A null payload shows the empty panel without clearing the adapter, so old rows stay in
        // it, just hidden.
        if (data.data==null){
            setShow(true)
            return
        }
        if (data.data.brandList==null){
            setShow(true)
        }else{
            setShow(false)
            adatper!!.setNewData(data.data.brandList)
            setAdapterLoad(data.data.brandList.size)
        }

    }

    override fun onMsgLoad(result: String) {
        val data=gson.fromJson(result,ShopManaGerBrandBean.MainData::class.java)
        // A null list leaves the adapter and its load-more state unchanged.
        if (data.data.brandList==null) return
        adatper!!.addData(data.data.brandList)
            setAdapterLoad(data.data.brandList.size)

    }
    override fun initData() {
        val bundle=arguments
            shop_id=bundle!!.getString(STR_SHOP_ID)
        linearLayout=mRootView!!.findViewById(R.id.shopManagerBrand_blackId)
        recylerview=mRootView!!.findViewById(R.id.recyclerView)
        swipefresh=mRootView!!.findViewById(R.id.swipefresh)
        noDataText=mRootView!!.findViewById(R.id.shopManagerBrand_blackTvId)
        noDataText!!.setText("暂无品牌哦")
        swipefresh!!.setColorSchemeResources(R.color.swiperefesh_color_one,R.color.swiperefesh_color_two)
        recylerview!!.layoutManager = LinearLayoutManager(activity)
        // activity!! throws if the fragment is not attached when initData runs.
        paresenter=ShopManagerBrandPresenter(this,activity!!)
        adatper=ShopManagerBrandAdapter()
        adatper!!.setLoadMoreView(CustomLoadMoreView())
        recylerview!!.adapter=adatper
        swipefresh!!.setOnRefreshListener {
            page = int_ONE
            // Refresh sends int_ZREO, the same value as the first load, so its reply replaces the
            // data rather than appending to it.
            sendHttp(int_ZREO)
        }
        sendHttp(int_ZREO)
        adatper!!.setOnItemClickListener { adapter, view, position ->
            val data=adapter.getItem(position) as ShopManaGerBrandBean.Brand
            val intent=Intent(activity,BrandActivity::class.java)
            intent.putExtra(STR_BRAND_ID,data.brand_id)
            startActivity(intent)
        }

    }
    fun sendHttp(item: Int){
        val map=HashMap<String, String>()
        map[STR_SHOP_ID] = shop_id!!
        // The size of 1000 asks for the whole brand list in one page, which is why setAdapterLoad
        // ends paging.
        map[STR_SIZE] = "1000"
        paresenter!!.doHttp(activity!!, map, item)
    }
    fun setShow(isshow:Boolean){
        if (isshow){
            recylerview!!.visibility= View.GONE
            linearLayout!!.visibility= View.VISIBLE
        }else{
            recylerview!!.visibility= View.VISIBLE
            linearLayout!!.visibility= View.GONE
        }
    }
    /**
     * The item count is ignored; load-more always ends, whether 0 or 1000 brands came back.
     */
    fun setAdapterLoad(item:Int){
        adatper!!.loadMoreEnd()
    }
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_shop_manager_brand
    }
    override fun onInvisible() {

    }



    override fun initView() {

    }

    override fun onClick(v: View?) {

    }
}
