/*
 * Shows a supplier's shop page: a header (images, name, certification badge, intro, goods count,
 * license thumbnails) and a two-column grid of top goods. initView builds both adapters and the
 * presenter, then sendHttp posts the supplier id from the launching intent. The JSON reply reaches
 * onMsgResult, which fills the header through setHeadData and replaces the grid's items.
 * Pull-to-refresh repeats the same request, and both the success and failure callbacks stop the
 * spinner. initHeadView runs before the first request, so businessAdpter exists by the time any
 * reply arrives.
 */
package com.quasatro.youbo.ui.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.ShopAdpter
import com.quasatro.youbo.adapter.ShopBusinessLicenseAdpter
import com.quasatro.youbo.model.ShopBean
import com.quasatro.youbo.model.TopGood
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.utils.view.pictureview.JBrowseImgTwoActivity
import com.quasatro.youbo.view.IReturnFailHttpView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_shop.*

class ShopActivity : BaseActivity(), IReturnFailHttpView {
    lateinit var presenter: APINewPresenter
    lateinit var adapter: ShopAdpter
    lateinit var businessAdpter: ShopBusinessLicenseAdpter

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_shop
    }

    override fun onMsgResult(item: Int, result: String) {
        // Only replies tagged int_ZREO are handled. The spinner stops before the code check, so it
        // also stops when the server reports an error code.
        if (item == int_ZREO) {
            swipefresh.isRefreshing = false
            val mainData = gson.fromJson(result, ShopBean.MainData::class.java)
            if (mainData.code == code_New_OK) {
                val data = mainData.data
                setHeadData(data)
                val title = titleBar_titleId as TextView
                title.text = data.company_name
                // setNewData replaces the grid items, so a refresh swaps the list instead of
                // appending to it.
                adapter.setNewData(data.top_goods)
            }
        }
    }

    override fun onFail(item: Int, result: String) {
        swipefresh.isRefreshing = false
    }

    override fun initView() {
        adapter = ShopAdpter()
        recyclerView_shop.layoutManager = GridLayoutManager(this, 2)
        // Transparent 10dp dividers act as gaps between the grid cells.
        recyclerView_shop.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build())
        recyclerView_shop.addItemDecoration(VerticalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).marginResId(R.dimen.dp_0, R.dimen.dp_0).build())
        recyclerView_shop.isNestedScrollingEnabled = false
        recyclerView_shop.adapter = adapter
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val intent = Intent(this, GoodsDetailInfoActivity::class.java)
            intent.putExtra(STR_GOODS_ID, (adapter.getItem(position) as TopGood).goods_id.toString());
            startActivity(intent)
            // The shop screen closes after opening the goods detail, so Back skips this screen.
            finish()
        }

        initHeadView()

        presenter = APINewPresenter(this, this)
        sendHttp()
    }

    fun sendHttp() {
        //获取参数集
        val map = HashMap<String, String>()
        map.put(STR_SUPPLIER_ID, intent.getStringExtra(STR_SUPPLIER_ID))
        // The int_ZREO tag is what onMsgResult matches on.
        presenter.doHttp(this, "tbb/supplier/index", map, int_ZREO)
    }

    /**
     * 初始化头部控件
     */
    fun initHeadView() {
        swipefresh.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        swipefresh.setOnRefreshListener {
            sendHttp()
        }

        businessAdpter = ShopBusinessLicenseAdpter()
        recyclerView_tax.adapter = businessAdpter
        // Every license URL is collected in adapter order, so the tapped position opens the same
        // image in the browser.
        businessAdpter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val imgs = ArrayList<String>()
            if (businessAdpter.data.size > int_ZREO) {
                for (zhizhao in businessAdpter.data) {
                    imgs.add(zhizhao.img)
                }
                JBrowseImgTwoActivity.start(this, imgs, position)
            }
        }
    }

    fun setHeadData(itemBean: ShopBean.Data) {
        Glide.with(this).load(itemBean.supplier_img).into(iv_shop_bg)
        Glide.with(this).load(itemBean.supplier_img).into(iv_shop)
        tv_shop_name.text = itemBean.company_name
        // certification is compared as text against int_ONE converted to a string.
        if (itemBean.certification == int_ONE.toString()) {
            tv_certification.visibility = View.VISIBLE
        } else {
            tv_certification.visibility = View.GONE
        }
        tv_shop_info.text = itemBean.corporateIntro
        // The count shown is the size of top_goods, the same list shown in the grid.
        tv_sales_no.text = "店铺在售" + itemBean.top_goods.size + "件宝贝"

        if (itemBean.zhizhao.size > int_ZREO) {
            recyclerView_tax.visibility = View.VISIBLE
            // The span count equals the number of licenses, so all of them sit in one row; for
            // example, 3 images give 3 columns. The size check above means this runs only for a
            // non-empty list.
            recyclerView_tax.layoutManager = GridLayoutManager(this, itemBean.zhizhao.size)
            businessAdpter.setNewData(itemBean.zhizhao)
        } else {
            recyclerView_tax.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Only the title bar's left button is handled, and it closes the screen.
        if (v!!.id == R.id.titleBar_leftId) {
            finish()
        }
    }
}
