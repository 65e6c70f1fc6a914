/*
 * Shows a brand's header and a paged list of its goods. initView requests the brand info with
 * int_ZREO and the first goods page with int_TWO. Pull-to-refresh repeats the first-page request,
 * and scrolling further sends int_THREE with the next pager value. onMsgResult routes each reply
 * by its item: int_ZREO and int_ONE fill the header, and the rest replace (int_TWO) or extend the
 * goods list. Tapping a row opens GoodsDetailInfoActivity with that goods' id.
 */
package com.quasatro.youbo.ui.main.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.BrandInfoAdapter
import com.quasatro.youbo.model.BrandInfoBean
import com.quasatro.youbo.presenter.BrandInfoPresenter
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnItemView

/**
 * A brand (STR_BRAND_ID from the intent): its name, logo and description, then its goods a page at a time;
 * a goods row opens the goods.
 */
class BrandActivity : BaseActivity(), IReturnItemView {
    var presenter: BrandInfoPresenter? = null
    var adapter: BrandInfoAdapter? = null
    var refreshLayout: SwipeRefreshLayout? = null
    var brandId = ""
    var pager = int_ONE

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_brand

    override fun initView() {
        brandId = intent.getStringExtra(STR_BRAND_ID) ?: ""
        findViewById<View>(R.id.titleBar_leftId).setOnClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.brand_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = BrandInfoAdapter(this)
        recyclerView.adapter = adapter
        refreshLayout = findViewById(R.id.brand_refreshLayout)
        refreshLayout!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        refreshLayout!!.setOnRefreshListener {
            pager = int_ONE
            sendGoods(int_TWO)
        }
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            pager++
            sendGoods(int_THREE)
        }, recyclerView)
        adapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
            val intent = Intent(this, GoodsDetailInfoActivity::class.java)
            // Rows are cast to BrandInfoBean.Good, the type that setNewData and addData fill the
            // adapter with in onMsgResult.
            intent.putExtra(STR_GOODS_ID, (adapter.data[i] as BrandInfoBean.Good).id)
            startActivity(intent)
        }
        presenter = BrandInfoPresenter(this, this)
        val map = HashMap<String, String>()
        map[STR_BRAND_ID] = brandId
        // The brand-info request carries no page, unlike the goods requests built by sendGoods.
        presenter!!.doHttp(this, map, int_ZREO)
        sendGoods(int_TWO)
    }

    /** Asks for the brand's goods: [item] 2 the first page, 3 the next. */
    private fun sendGoods(item: Int) {
        val map = HashMap<String, String>()
        map[STR_BRAND_ID] = brandId
        map[PAGE] = pager.toString()
        presenter!!.doHttp(this, map, item)
    }

    override fun onMsgResult(item: Int, result: String) {
        // Reply text that is not a JSON object yields null data instead of an exception.
        val data: JsonElement? = try {
            JsonParser.parseString(result).asJsonObject.get("data")
        } catch (e: Exception) {
            null
        }
        if (item == int_ZREO || item == int_ONE) {
            // A header reply whose data is not an object leaves the header as it is.
            val brand = data?.takeIf { it.isJsonObject }?.asJsonObject ?: return
            text(brand, "brand_name")?.let { findViewById<TextView>(R.id.titleBar_titleId).text = it }
            text(brand, "brand_desc")?.let { findViewById<TextView>(R.id.brand_descTv).text = it }
            text(brand, "brand_logo")?.let { Glide.with(this).load(it).into(findViewById<ImageView>(R.id.brand_logoImg)) }
            return
        }
        // Only goods replies stop the refresh spinner.
        refreshLayout!!.isRefreshing = false
        // When data is an object, the first array-valued member in reply order is taken as the
        // list, whatever its key: {"total":3,"goods":[…]} yields the goods array. An array data is
        // used as it is.
        val list = if (data != null && data.isJsonObject) data.asJsonObject.entrySet().map { it.value }.firstOrNull { it.isJsonArray } else data
        val goods = ArrayList<BrandInfoBean.Good>()
        list?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { goods.add(gson.fromJson(it, BrandInfoBean.Good::class.java)) }
        // Null or unparseable data becomes an empty page, which clears the list on a first-page
        // reply and, through the next line, ends loading more.
        if (item == int_TWO) adapter!!.setNewData(goods) else adapter!!.addData(goods)
        if (goods.size < int_TEN) adapter!!.loadMoreEnd() else adapter!!.loadMoreComplete()
    }

    /**
     * Returns null for a missing key, a non-primitive value or an empty string, so the layout's
     * own text and logo stay in place.
     */
    private fun text(json: JsonObject, key: String): String? =
        json.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
        }
    }
}
