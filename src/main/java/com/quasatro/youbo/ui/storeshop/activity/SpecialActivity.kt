/*
 * Shows a paged, refreshable list of goods for the category id passed in the launching intent,
 * along with a checkout button whose label reports the cart total against a minimum order amount.
 * sendHttp sends the current pager value together with a flag, and the presenter hands that flag
 * back to onMsgResult or onFail. The int_ZREO flag replaces the list, the title and the button
 * label, while the int_ONE flag appends a page. pager is shared state: it is reset by refresh and
 * onResume, raised by load-more and lowered again when a load-more fails. setLoad then tells the
 * adapter whether further pages may exist.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.SpecialAdapter
import com.quasatro.youbo.model.StoreShopBean
import com.quasatro.youbo.presenter.SpecialPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.main.activity.ShoppingCartThreeActivity
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.IReturnItemFailView
import kotlinx.android.synthetic.main.activity_special.*

/**
 * 钻石专区列表
 * */
class SpecialActivity : BaseActivity(), IReturnItemFailView {
    var presenter: HttpItemPresenter? = null
    var adapter: SpecialAdapter? = null
    var stringUtils: StringUtils = StringUtils()
    // Read from the intent in initView and sent with every request, so all pages come from the
    // same category.
    var cate_id = ""
    var pager: Int = int_ONE


    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_special
    }

    override fun initView() {
        adapter = SpecialAdapter()
        addressManager_recyclerviewId.layoutManager = LinearLayoutManager(this)
        addressManager_recyclerviewId.adapter = adapter
        // Must be set before any sendHttp call, because every request includes this value.
        cate_id = intent.getStringExtra(STR_CATE_ID)
        presenter = SpecialPresenter(this, this)

        val intentName = intent.getStringExtra(STR_NAME)
        if (!stringUtils.isEmpty(intentName)) {
            // Shows the intent's name straight away, until a refresh response supplies
            // diamond_name to replace it.
            titleBar_titleId.text = intentName
        }

        refreshlayout!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two);
        refreshlayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh restarts from the first page and uses the replace flag, so the
                // list is rebuilt rather than extended.
                pager = int_ONE
                sendHttp(int_ZREO)
            }
        })
        adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page is raised before the request so that sendHttp sends the next page;
                // onFail undoes this if the request fails.
                pager++
                sendHttp(int_ONE)
            }
        }, addressManager_recyclerviewId)
        adapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Items are cast to StoreShopBean.GoodsInfo, which matches the goods_info lists
                // that are given to setNewData and addData.
                val goods = adapter.getItem(position) as StoreShopBean.GoodsInfo
                val intent = Intent(this@SpecialActivity, GoodsDetailInfoActivity::class.java)
                intent.putExtra(STR_FLAG, int_THREE)
                intent.putExtra(STR_GOODS_ID, goods.goods_id)
                startActivity(intent)
            }
        }
    }

    fun sendHttp(flag: Int) {
        val httpMap = HashMap<String, String>()
        httpMap.put(STR_ACT, STR_DIAMOND_FORUM)
        httpMap.put(STR_CATE_ID, cate_id)
        // pager is read when the request is built, so callers must adjust it before calling this.
        httpMap.put(PAGE, pager.toString() + "")
        presenter!!.doHttp(this, httpMap, flag)
    }

    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            refreshlayout.isRefreshing = false
            val data = gson!!.fromJson(result.toString(), StoreShopBean.MainData::class.java)
            // The title changes only when the response carries a non-empty name, so an empty name
            // leaves the earlier title in place.
            if (!strUtils.isEmpty(data.data.diamond_name)) {
                titleBar_titleId.text = data.data.diamond_name
            }
            if (data.data.goods_info.size > int_ZREO) {
                if (!stringUtils.isEmpty(data.data.bottom.min_order_money) && !stringUtils.isEmpty(
                        data.data.bottom.cart_money
                    )
                ) {
                    // A non-positive gap means the cart meets the minimum. For example, a minimum
                    // of "50" and a cart of "60" gives -10, which selects the free-shipping label.
                    if (java.lang.Double.parseDouble(data.data.bottom.min_order_money) - java.lang.Double.parseDouble(
                            data.data.bottom.cart_money!!
                        ) <= int_ZREO
                    ) {
                        btn_pay_car.text = "结算：￥${data.data.bottom.cart_money}元(包邮)"
                    } else {
                        // BigDecimal keeps the shortfall readable. For example, a minimum of "50"
                        // and a cart of "30" gives 20.0, and toPlainString prints it without
                        // exponent notation.
                        btn_pay_car.text = "结算：￥${data.data.bottom.cart_money}元(还差￥${java.math.BigDecimal.valueOf(java.lang.Double.parseDouble(
                            data.data.bottom.min_order_money
                        )).subtract(java.math.BigDecimal.valueOf(java.lang.Double.parseDouble(
                            data.data.bottom.cart_money!!
                        ))).toPlainString()}包邮)"
                    }
                } else if (stringUtils.isEmpty(data.data.bottom.min_order_money) && !stringUtils.isEmpty(
                        data.data.bottom.cart_money
                    )
                ) {
                    btn_pay_car.text = "结算：￥${data.data.bottom.cart_money}元(包邮)"
                } else if (!stringUtils.isEmpty(data.data.bottom.min_order_money) && stringUtils.isEmpty(
                        data.data.bottom.cart_money
                    )
                ) {
                    // If the minimum is zero or negative, no branch sets the label, so the button
                    // keeps its previous text.
                    if (java.lang.Double.parseDouble(data.data.bottom.min_order_money) > int_ZREO) {
                        btn_pay_car.text =
                            "结算：￥0元(还差￥${java.lang.Double.parseDouble(data.data.bottom.min_order_money)}包邮)"
                    }
                }

                addressManager_blackId.visibility = View.GONE
                addressManager_recyclerviewId.visibility = View.VISIBLE
                adapter!!.setNewData(data.data.goods_info)

                // The refresh path calls this only when it has at least one item; an empty result
                // shows the blank view instead.
                setLoad(data.data.goods_info.size)
            } else {
                addressManager_blackId.visibility = View.VISIBLE
                addressManager_recyclerviewId.visibility = View.GONE
            }

        } else if (item == int_ONE) {
            val data = gson!!.fromJson(result.toString(), StoreShopBean.MainData::class.java)
            // Appends to the existing rows without clearing them, so the earlier pages stay
            // visible.
            adapter!!.addData(data.data.goods_info)
            setLoad(data.data.goods_info.size)
        }
    }

    fun setLoad(size: Int) {
        // A page shorter than int_TEN is taken to be the last one, which turns off further
        // load-more callbacks. A full page leaves load-more enabled.
        if (size < int_TEN) {
            adapter!!.loadMoreEnd()
        } else {
            adapter!!.loadMoreComplete()
        }
    }

    override fun onFail(item: Int, result: String) {
        if (item == int_ZREO) {
            refreshlayout.isRefreshing = false
        } else if (item == int_ONE) {
            // Undoes the increment from onLoadMoreRequested, so the next load-more retries the
            // same page.
            pager--
            adapter!!.loadMoreFail()
        }
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.titleBar_leftId) {
            finish()
        } else if (v.id == R.id.btn_pay_car) {
            startActivity(Intent(this@SpecialActivity, ShoppingCartThreeActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page whenever the screen resumes, for example after returning
        // from the cart or a goods detail screen.
        pager = int_ONE
        sendHttp(int_ZREO)
    }
}
