/*
 * Shows a supplier's live-shop goods in two tabs, on sale and off shelf, with one presenter whose
 * replies are told apart by an item code. setText switches the adapter's shelf mode and isOn, then
 * setHttp loads the list; the reply comes back to onMsgResult with item 0 and fills the tab
 * counts, the empty view and the rows. Row buttons go through setChangeType, which asks for
 * confirmation and posts a status change with item 1; a reply with code_New_OK reloads the list.
 * An EventBus subscription, registered in initView and released in onDestroy, also reloads on
 * SupplierShopUpdata.
 */
package com.quasatro.youbo.ui.supplier.activity

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.LiveShopAdpter
import com.quasatro.youbo.model.LiveShopBean
import com.quasatro.youbo.model.NewReturnBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.CustomBaseDialog
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_live_shop.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveShopActivity: BaseActivity(),IReturnFailHttpView{
    /**
     * Created in initView before setText(true), because setText calls setHttp, which uses this
     * presenter.
     */
    lateinit var presenter:APINewPresenter
    lateinit var adapter: LiveShopAdpter
    /**
     * Holds the last action code passed to setChangeType: 0 put on shelf, 1 take off, 2 delete.
     */
    var typeItem = int_ZREO
    /**
     * Position of the row whose child button was tapped last.
     */
    var clikItem = INT_LOSS_ONE
    var isOn = true//出售中
    /**
     * Filled from each list reply; while it is empty the add-goods button does nothing.
     */
    var add_url = ""
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_live_shop
    }

    override fun initView() {
        EventBus.getDefault().register(this)
         titleBar_titleId.text = "直播商品"
        adapter = LiveShopAdpter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        //下拉刷新
        swipefresh.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        swipefresh.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                setHttp()
            }
        })
        presenter = APINewPresenter(this,this)
        // Opens on the on-sale tab and starts the first list request.
        setText(true)
        adapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder>, view: View?, position: Int) {
                var bean = adapter.getItem(position) as LiveShopBean.Goods
                val intent = Intent(this@LiveShopActivity, GoodsDetailInfoActivity::class.java)
                intent.putExtra(STR_GOODS_ID,bean.goods_id.toString())
                startActivity(intent)
            }
        })
        adapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder>, view: View?, position: Int) {
                clikItem = position
                var bean = adapter.getItem(position) as LiveShopBean.Goods
                when(view!!.id){
                    R.id.layout_undercarriage->{
                        // Shelf mode 0 is the on-sale tab, so its button offers action 1 (take
                        // off); on the off-shelf tab, mode 1, it offers action 0 (put back on
                        // shelf).
                        if ( this@LiveShopActivity.adapter.itemtypeShelf == int_ZREO){
                            setChangeType(int_ONE,bean.goods_id)
                        }else if ( this@LiveShopActivity.adapter.itemtypeShelf == int_ONE){
                            setChangeType(int_ZREO,bean.goods_id)
                        }
                    }
                    R.id.layout_eye->{
                        val intent = Intent(this@LiveShopActivity, GoodsDetailInfoActivity::class.java)
                        intent.putExtra(STR_GOODS_ID,bean.goods_id.toString())
                        startActivity(intent)
                    }
                    R.id.layout_edt->{
                        // The edit page opens only when the row carries an edit link.
                        if (!strUtils.isEmpty(bean.edit_goods)) {
                            val intent = Intent(this@LiveShopActivity, NoTitleHtmlActivity::class.java)
                            intent.putExtra(STR_LINK, bean.edit_goods)
                            startActivity(intent)
                        }
                    }
                    R.id.layout_detele->{
                        setChangeType(int_TWO,bean.goods_id)
                    }
                }
            }
        })

    }

    /**
     * The item values match those given to doHttp: 0 is the list load, 1 is a status change.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO){
            // Clears both the pull-to-refresh spinner and the progress shown by a tab click, since
            // either can have started this load.
            swipefresh.isRefreshing = false
            super.setDissProgress()
            var bean  = gson.fromJson(result,LiveShopBean.MainData::class.java)
            if (bean.data != null){
                //上传商品地址
                 add_url = bean.data.add_url
                if (!strUtils.isEmpty(bean.data.goods_on_sale_sum)){
                    // The count is shown only when it is above zero, e.g. "5" gives 出售中(5) while
                    // "0" gives the plain label.
                    tv_on_sale_no.text = if (bean.data.goods_on_sale_sum.toInt() > int_ZREO )"出售中("+bean.data.goods_on_sale_sum+")" else "出售中"
                }
                if (!strUtils.isEmpty(bean.data.goods_off_shelf_sum)){
                    tv_undercarriaged.text = if (bean.data.goods_off_shelf_sum.toInt() > int_ZREO )"已下架("+bean.data.goods_off_shelf_sum+")" else "已下架"
                }
                // The adapter's display type is set from isOn when the reply arrives, so it
                // follows the tab that was active then.
                adapter.setType(isOn)
                // An empty goods_list shows the no-data layout, and setNewData then clears the
                // rows.
                layout_no_data.visibility = if (bean.data.goods_list.size > int_ZREO)View.GONE else View.VISIBLE
                adapter.setNewData(bean.data.goods_list)
            }
        }else if (item == int_ONE){
            var bean = gson.fromJson(result,NewReturnBean::class.java)
            if (bean.code == code_New_OK){
               setHttp()
            }
        }
    }
    /**
     * A failure of either request only stops the indicators; the rows shown stay as they were.
     */
    override fun onFail(item: Int, result: String) {
        swipefresh.isRefreshing = false
        super.setDissProgress()
    }

    fun setHttp(){
        val hashMap = HashMap<String, String>()
        // The server's list type is the inverse of the adapter's shelf code: on sale sends "1",
        // off shelf sends "0".
        hashMap[STR_TYPE] = if (isOn) "1" else "0"
        presenter.doHttp(this,UrlUtil.URL_SUP_GOODS_GOODS_MANAGE,hashMap,int_ZREO)
    }
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.titleBar_leftId->{finish()}
            //出售中
            R.id.layout_on_sale->{
                super.setShowProgress()
                setText(true);
            }
            //已下架
            R.id.layout_undercarriaged -> {
                super.setShowProgress()
                setText(false)
            }
            R.id.tv_add_goods->{
                if (!strUtils.isEmpty(add_url)) {
                    val intent = Intent(this, NoTitleHtmlActivity::class.java)
                    intent.putExtra(STR_LINK, add_url)
                    startActivity(intent)
                }

            }
        }
    }

    fun setText(isBool:Boolean){
        // isOn is set before setHttp so that the request asks for the newly chosen tab.
        adapter.setShelf(if (isBool) int_ZREO else int_ONE)
        isOn = isBool
        setHttp()
        if (isBool){
            tv_on_sale_no.setTextColor(ContextCompat.getColor(this, R.color.color_1b1099))
            tv_undercarriaged.setTextColor(ContextCompat.getColor(this, R.color.color_f9))
            line_undercarriaged.visibility = View.INVISIBLE
            line_on_sale.visibility = View.VISIBLE
        }else{
            tv_on_sale_no.setTextColor(ContextCompat.getColor(this, R.color.color_f9))
            tv_undercarriaged.setTextColor(ContextCompat.getColor(this, R.color.color_1b1099))
            line_on_sale.visibility = View.INVISIBLE
            line_undercarriaged.visibility = View.VISIBLE
        }
    }
    /**
     * type 0 上架 1下架 2删除
     */
    fun setChangeType(item:Int,goodsID:String){
        // The action code is kept in typeItem, and the yes handler below uses the same value
        // through item.
        typeItem = item
        // The prompt text is set only for codes 0 to 2.
        val dialog = CustomBaseDialog(this)
        if (item == int_ZREO){
            dialog.setContent("确认上架？")
        }else if (item == int_ONE){
            dialog.setContent("确认下架？")
        }else if (item == int_TWO){
            dialog.setContent("确认删除？")
        }
        dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener {
            override fun setYesOnclick() {
                // The dialog is closed before the request is sent; the no button only closes it.
                dialog.dismiss()
                val hashMap = HashMap<String, String>()
                hashMap[STR_GOODS_ID] = goodsID
                // The server's status type is the action code plus one: 0 becomes 1 (on shelf), 1
                // becomes 2 (off shelf), 2 becomes 3 (delete).
                hashMap[STR_TYPE] = (item + int_ONE).toString()
                presenter.doHttp(this@LiveShopActivity,
                        UrlUtil.URL_SUP_GOODS_GOODS_STATUS, hashMap, int_ONE)
            }

            override fun setNoOnclick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Runs on the main thread, so the reload and the UI updates it leads to happen there; other
     * UserEnum values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(ue: UserEnum) {
        if (ue == UserEnum.SupplierShopUpdata) {
            setHttp()
        }
    }
    override fun onDestroy() {
        // Checks registration first, so unregister runs only while this screen is still
        // subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
