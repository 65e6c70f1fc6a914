/*
 * Shows one tab of a live-stream product picker as a three-column grid where the user toggles
 * products on and off. The tab gets an owner flag and a serialized list of products already
 * chosen, keeps only those whose owner flag matches its own, then asks the server for either the
 * owner or the shop product list. When the list arrives, products whose pId matches a kept choice
 * are pre-marked. Each toggle rebuilds the kept list from the adapter data and asks the hosting
 * LiveGoodSelectActivity to recount, and that activity also supplies the 50-item cap across tabs.
 */
package com.quasatro.youbo.ui.supplier.fragment

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import android.view.View
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.ChoisceGoodsAdpater
import com.quasatro.youbo.model.ChooseGoodsBean
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.supplier.activity.LiveGoodSelectActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.fragment_live_good_select.view.*

class LiveGoodSelectFragment : BaseLazyFragment(), IReturnFailHttpView, ConstantStringUtils {
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_live_good_select
    }

    lateinit var presenter: APINewPresenter
    // Decides which endpoint is requested and which preloaded products this tab keeps, and is
    // written onto every product selected here.
    var isOwner = false
    // Always set to goodSelectList.size after filtering or toggling.
    var selectedNumber = 0
    var goodSelectList = ArrayList<ChooseGoodsBean.Product>()
    override fun onClick(v: View?) {

    }

    override fun initView() {
        // arguments!! throws if the fragment was created without a bundle.
        isOwner = arguments!!.getBoolean(IS_OWER)
        initGoodSelectList()
    }

    override fun initData() {
        initList()
        setListener()
        presenter = APINewPresenter(this, activity!!)
        if (isOwner) {
            // Request code int_TWO marks the owner list and int_ONE the shop list; onMsgResult
            // handles both the same way.
            presenter.doHttp(activity!!, UrlUtil.LV_GOODS_OWNER_PRODUCT, HashMap<String, String>(), int_TWO)
        } else {
            presenter.doHttp(activity!!, UrlUtil.LV_GOODS_SHOP_PRODUCT_LIVE, HashMap<String, String>(), int_ONE)
        }
    }

    private fun initGoodSelectList() {
        // Each tab keeps its own share of the list: of 5 products with 2 flagged as owner, the
        // owner tab keeps 2 and the other tab keeps 3.
        var goodsList = arguments!!.getSerializable(STR_GOODS_LIST) as ArrayList<ChooseGoodsBean.Product>
        if (isOwner) {
            goodsList.forEach {
                if (it.isOwner) {
                    goodSelectList.add(it)
                }
            }
        } else {
            goodsList.forEach {
                if (!it.isOwner) {
                    goodSelectList.add(it)
                }
            }
        }
        selectedNumber = goodSelectList.size
    }

    private var adpter: ChoisceGoodsAdpater? = null;
    private fun initList() {
        adpter = ChoisceGoodsAdpater()
        view!!.recyclerview_goods_select.layoutManager = GridLayoutManager(activity, 3)
        view!!.recyclerview_goods_select.adapter = adpter
    }

    // Must run after initList, since both listeners are set through adpter!!.
    private fun setListener() {
        // Tapping the whole item opens the detail page; selection changes only through the name or
        // bottom-bar child views.
        adpter!!.setOnItemClickListener { adapter, view, position ->
            var item = adapter.getItem(position) as ChooseGoodsBean.Product
            val intent = Intent(activity, GoodsDetailInfoActivity::class.java)
            intent.putExtra(STR_GOODS_ID, item.pId)
            startActivity(intent)
        }
        adpter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view!!.id == R.id.tv_goods_name || view!!.id == R.id.ll_good_bottom) {
                // At most 50 goods may be selected across all tabs; deselecting is always allowed
                if ((activity as LiveGoodSelectActivity).totalSelectNum >= 50 && !adpter!!.data[position].isSelection) {
                    ToastCommonUtils.showCommonToast(activity!!, "最多可选50件商品")
                    return@setOnItemChildClickListener
                }
                adpter!!.data[position].isSelection = !adpter!!.data[position].isSelection
                adpter!!.notifyItemChanged(position)
                var select_number = 0
                // Rebuilt only from adapter data, so a preloaded choice that the server list does
                // not contain is lost at the first toggle.
                goodSelectList.clear()
                adpter!!.data.forEach {
                    if (it.isSelection) {
                        // Writing the tab's flag lets initGoodSelectList route the product back to
                        // the right tab when the combined list is passed in again.
                        it.isOwner = isOwner
                        select_number += 1
                        goodSelectList.add(it)
                    }
                }
                selectedNumber = select_number
                (activity as LiveGoodSelectActivity).notifyNumber()
            }
        }
    }


    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ONE || item == int_TWO) {
            val data = gson!!.fromJson(result, ChooseGoodsBean.MainData::class.java)
            if (data.code == LIVE_OK_CODE) {
                // Matching is by pId across both lists, so a choice listed twice simply marks the
                // same product twice.
                goodSelectList.forEach { select_goods ->
                    data.data.products.forEach {
                        if (select_goods.pId == it.pId) {
                            it.isSelection = true
                        }
                    }
                }
                (activity as LiveGoodSelectActivity).notifyNumber()
                // Products are marked before setNewData, so the grid draws with the checks already
                // shown.
                adpter!!.setNewData(data.data.products)
            }
        }
    }

    override fun onFail(item: Int, result: String) {

    }

    override fun onInvisible() {


    }

}
