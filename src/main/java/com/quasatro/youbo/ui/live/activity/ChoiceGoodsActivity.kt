/*
 * Lets the user pick products for a live broadcast from a three-column grid and returns the picks
 * to the caller. The companion helper starts it with the current selection as a serializable list.
 * initView reads that list, sets up the adapter and requests the product list through the
 * presenter. onMsgResult marks the fetched products that are already selected and fills the
 * adapter. Child clicks toggle selection and rebuild goodSelectList, which the confirm button
 * sends back as the result extra.
 */
package com.quasatro.youbo.ui.live.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import android.view.View

import com.alibaba.wxlib.log.LogHelper
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.ChoisceGoodsAdpater
import com.quasatro.youbo.model.ChooseGoodsBean
import com.quasatro.youbo.presenter.LivePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpLiveItemPresenter
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnFailHttpView

import kotlinx.android.synthetic.main.activity_live_list.*

class ChoiceGoodsActivity : BaseActivity(), IReturnFailHttpView {

    var presenter: HttpLiveItemPresenter? = null
    var adpter: ChoisceGoodsAdpater? = null

    // Holds the current selection. initView replaces it with the list passed in, each toggle
    // rebuilds it, and confirm returns it under STR_DATA.
    var goodSelectList = ArrayList<ChooseGoodsBean.Product>()


    override fun onClick(v: View?) {
        if (v!!.id == R.id.titleBar_leftId) {
            finish()
        } else if (v.id == R.id.tv_commission) {

            var intent = Intent()
            // A result is set only on confirm; leaving through the title-bar back button finishes
            // without setting RESULT_OK.
            intent.putExtra(STR_DATA, goodSelectList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onMsgResult(item: Int, result: String) {
        LogHelper.e(TAG, goodSelectList.toString())
        when (item) {
            // Matches the int_ZREO tag given to doHttp when the product list is requested.
            int_ZREO -> {
                var data = gson!!.fromJson(result, ChooseGoodsBean.MainData::class.java)
                if (data.code == LIVE_OK_CODE) {
                    // mark the products that were already chosen
                    for (selectedProduct in goodSelectList) {
                        // Products are matched by pId only, so a fetched product is marked even
                        // when its other fields differ from the stored copy.
                        for (product in data.data.products) {
                            if (selectedProduct.pId == product.pId){
                                product.isSelection = true
                            }
                        }
                    }

                    LogHelper.e(TAG, data.data.products.toString())
                    adpter!!.setNewData(data.data.products)
                }
            }
        }
    }

    override fun onFail(item: Int, result: String) {

    }


    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_live_list
    }

    override fun initView() {

        // This throws if the launching intent has no extras; the companion helper puts
        // STR_GOODS_LIST in every intent it builds.
        goodSelectList = intent.extras!!.getSerializable(STR_GOODS_LIST) as ArrayList<ChooseGoodsBean.Product>


        tv_commission.text = "确认（${goodSelectList.size}）"
        // Confirm stays disabled until at least one product is chosen.
        tv_commission.isEnabled = goodSelectList.size > 0

        presenter = LivePresenter(this, this)

        titleBar_titleId.text = "选择直播的商品"
        adpter = ChoisceGoodsAdpater()


        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adpter


        // Tapping a tile itself opens the product detail page by pId and leaves the selection
        // unchanged.
        adpter!!.setOnItemClickListener { adapter, view, position ->

            var intent = Intent(this@ChoiceGoodsActivity, GoodsDetailInfoActivity::class.java)
            intent.putExtra(STR_GOODS_ID, (adapter.getItem(position) as ChooseGoodsBean.Product).pId)
            startActivity(intent)
        }

        // This is the running count of selected products, captured by the child-click listener. It
        // starts at the passed-in size, so the 50 cap applies from the first tap.
        var itemStr = goodSelectList.size

        adpter!!.setOnItemChildClickListener { adapter, view, position ->

            if (itemStr >= 50) {
                // At the cap, only deselecting is allowed. For example, with 50 chosen, tapping an
                // unselected product shows the toast and returns.
                if (!adpter!!.data[position].isSelection) {
                    ToastCommonUtils.showCommonToast(this,"最多可选50件商品")
                    return@setOnItemChildClickListener
                }
            }
            if (view.id == R.id.tv_goods_name || view.id == R.id.ll_good_bottom) {
                adpter!!.data[position].isSelection = !adpter!!.data[position].isSelection
                adpter!!.notifyItemChanged(position)
                // The count and list are rebuilt from the adapter data rather than adjusted by
                // one, so they match the flags on screen. Passed-in products missing from the
                // fetched list drop out here.
                itemStr = 0
                goodSelectList.clear()
                for (i in adpter!!.data){
                    if (i.isSelection ){
                        itemStr++
                        goodSelectList.add(i)
                    }
                }

                tv_commission.text = "确认（$itemStr）"
                tv_commission.isEnabled = itemStr > int_ZREO
            }
        }




        val map = HashMap<String, String>()
        // The request carries an empty parameter map, and its reply reaches onMsgResult tagged
        // int_ZREO.
        presenter!!.doHttp(this, UrlUtil.LV_GOODS_SHOP_PRODUCT_LIVE, map, int_ZREO)


    }


    companion object : ConstantStringUtils {
        /**
         * resultCode is used as the request code for startActivityForResult.
         */
        fun startLiveChoiceGoodsActivityForResutl(context: FragmentActivity, goodList: ArrayList<ChooseGoodsBean.Product>, resultCode: Int) {

            val bundle = Bundle()
            bundle.putSerializable(STR_GOODS_LIST, goodList)


            val intent = Intent(context, ChoiceGoodsActivity::class.java)
            intent.putExtras(bundle)
            context.startActivityForResult(intent, resultCode)
        }
    }
}
