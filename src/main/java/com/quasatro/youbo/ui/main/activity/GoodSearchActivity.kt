/*
 * Runs a product search screen. On start it asks the server for keyword data: the default term,
 * hot and history labels, and the banner. Every request goes through presenter.doHttp with a
 * request code (int_ZREO, int_ONE, int_TWO or int_THREE), and the reply returns to onMsgResult or
 * onFail under the same code. serchData builds a search from the typed text, or from
 * default_search if the box is empty, plus the lastId cursor. int_ONE replaces the list with a
 * first page and int_TWO appends the next page. Every first-page search clears lastId before
 * calling serchData, and each non-empty page sets lastId to its last item's goods_id.
 */
package com.quasatro.youbo.ui.main.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.BannerAdImageAdpter
import com.quasatro.youbo.adapter.SearchResultAdapter
import com.quasatro.youbo.model.BannerAd
import com.quasatro.youbo.model.ReturnNewBean
import com.quasatro.youbo.model.SearchResultBean
import com.quasatro.youbo.model.SerchKeyWordsBean
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.presenter.GoodSearchPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_good_search.*

//商品搜索
class GoodSearchActivity:BaseActivity() ,IReturnFailHttpView, ConstantIntUtils,ConstantStringUtils{

    // Filled from the keyword response. It is shown as the input hint and becomes the query when
    // the input box is empty.
    var default_search: String = ""

    // Paging cursor. While it is empty, serchData leaves out STR_LAST_ID, so the server is asked
    // for the first page.
    var lastId: String = "" //用来记载最后一条商品的id

    lateinit var listAdpter: SearchResultAdapter

    lateinit var presenter: APINewPresenter

    lateinit var bannnerImageAdapter: BannerAdImageAdpter

    lateinit var persenter: HttpItemPresenter

    // Branches on the request code given to doHttp. Each branch parses result with gson into a
    // different bean type.
    override fun onMsgResult(item: Int, result: String) {

        if (item == int_ZREO) {
            //（1）搜索关键字
            val bean = gson.fromJson(result, SerchKeyWordsBean.MainData::class.java)

            // Only replies with code_New_OK change the UI. Any other code is ignored here without
            // a message.
            if (bean.code == code_New_OK) {

                val beanData=bean.data

                // If data is null, the hint, labels, banner and result-page text keep their
                // previous values.
                if(beanData!=null){

                    default_search=beanData.default_search//默认搜索值

                    goodSearch_editText.setHint(default_search)

                    goodSearch_labels_hot.setLabels(beanData.hot_keywords)

                    goodSearch_labels_history.setLabels(beanData.history_keywords)

                    goodSearch_editText02.text=default_search

                    //设置banner
                    bannnerImageAdapter.setNewData(beanData.banner)
                }

            }

        } else if (item == int_ONE) {
            //（2）搜索商品
            goodSearch_swipeRefreshlayout.isRefreshing=false

            // The refresh spinner is already stopped at this point, so it also stops when the code
            // is not OK.
            val bean = gson!!.fromJson(result, SearchResultBean.MainData::class.java)

            if (bean.code == code_New_OK) {

                // A non-empty page replaces the list and records the cursor. An empty page shows
                // the no-result text and clears the list instead.
                if(bean.data.size>int_ZREO){

                    listAdpter!!.setNewData(bean.data)

                    lastId=bean.data.last().goods_id

                    goodSearch_resultNoTv.visibility=View.GONE

                }else{
                    //设置为无数据
                    goodSearch_resultNoTv.visibility=View.VISIBLE

                    listAdpter.setNewData(ArrayList<SearchResultBean.Data>())
                }

                // Any OK reply switches from the keyword panel to the result panel, even when it
                // has no items.
                goodSearch_layoutId.visibility = View.GONE

                goodSearchResult_layoutId.visibility = View.VISIBLE

                // The page size decides the load-more state. For example, 0 items calls
                // loadMoreEnd and 20 items calls loadMoreComplete.
                setAdapterLoad(bean.data.size)

            }

        } else if (item == int_TWO) {

            //（3）搜索商品（aoloadder）
            val bean = gson!!.fromJson(result, SearchResultBean.MainData::class.java)

            if (bean.code == code_New_OK) {

                if(bean.data.size>int_ZREO){

                    // The cursor moves to this page's last goods_id, so the next load-more
                    // continues after it.
                    lastId=bean.data.last().goods_id

                    listAdpter!!.addData(bean.data)
                }

                // An empty page ends load-more, so the adapter stops asking for more pages.
                setAdapterLoad(bean.data.size)

            }else{
                // A non-OK reply marks the load-more as failed, which lets the adapter's load-more
                // view offer it again.
                listAdpter.loadMoreFail()
            }

        } else if (item == int_THREE) {

            //清空历史

            val bean= gson.fromJson(result, ReturnNewBean::class.java)

            if(bean.code==code_New_OK){

                // History labels are cleared on screen only after the server confirms the clear.
                // Otherwise the server's message is shown.
                goodSearch_labels_history.setLabels(ArrayList())

            }else{
                ToastCommonUtils.showCommonToast(this,bean.message)
            }

        }
    }

    // A failure on any request stops the refresh spinner. Only int_TWO also needs the adapter's
    // load-more state reset.
    override fun onFail(item: Int, result: String) {

        goodSearch_swipeRefreshlayout.isRefreshing=false

        if (item == int_TWO) {
            listAdpter.loadMoreFail()
        }
    }


    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_good_search
    }

    // Sets up both lists and all listeners, then creates presenter and sends the keyword request.
    // That request must come after presenter is assigned, because presenter is lateinit.
    override fun initView() {

        goodSearch_resultRecyclerview.layoutManager = LinearLayoutManager(this)
        listAdpter = SearchResultAdapter(this)
        goodSearch_resultRecyclerview.adapter = listAdpter

        listAdpter.setLoadMoreView(CustomLoadMoreView())

        //设置banner
        bannnerImageAdapter= BannerAdImageAdpter()
        // Nested scrolling is turned off so this banner list does not take scroll gestures for
        // itself.
        recyclerView_banner.layoutManager= LinearLayoutManager(this)
        recyclerView_banner.isNestedScrollingEnabled=false
        recyclerView_banner.adapter= bannnerImageAdapter

        bannnerImageAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                //跳转
                val jc= adapter.getItem(position) as BannerAd

                setChooseClass(jc)

            }
        }

        // Each load-more request reuses the current input text and lastId with code int_TWO.
        listAdpter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener {

            override fun onLoadMoreRequested() {

                serchData(int_TWO)

            }

        }, goodSearch_resultRecyclerview)


        listAdpter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                val mbean = adapter.getItem(position) as SearchResultBean.Data

                val intent = Intent(this@GoodSearchActivity, GoodsDetailInfoActivity::class.java)
                intent.putExtra(STR_GOODS_ID, mbean.goods_id)
                startActivity(intent)

            }

        }

        //搜索推荐
        goodSearch_labels_hot.setOnLabelClickListener {label, labelText, position ->
            if(!strUtils.isEmpty(labelText)){
                // Puts the label text in both search boxes, resets the cursor and loads the first
                // page, the same way a typed search does.
                hideInput()

                goodSearch_editText.setText(labelText.toString())

                goodSearch_editText02.text=goodSearch_editText.text.toString()

                lastId=""

                serchData(int_ONE)
            }

        }

        //最近搜索
        goodSearch_labels_history.setOnLabelClickListener { label, labelText, position ->
            if(!strUtils.isEmpty(labelText)){
                hideInput()

                goodSearch_editText.setText(labelText.toString())

                goodSearch_editText02.text=goodSearch_editText.text.toString()

                lastId=""

                serchData(int_ONE)
            }
        }


        goodSearch_swipeRefreshlayout.setColorSchemeResources(R.color.swiperefesh_color_one,R.color.swiperefesh_color_two)
        // Pull-to-refresh clears the cursor so the request returns the first page again.
        goodSearch_swipeRefreshlayout.setOnRefreshListener {
            //监听 下拉刷新
            lastId=""

            serchData(int_ONE)
        }

        addEdt()

        presenter= APINewPresenter(this,this)

        // The keyword request sends no parameters.
        presenter.doHttp(this,UrlUtil.URL_TBB_SEARCH_GOODS_KEYWORDS, hashMapOf<String,String>(),int_ZREO)



    }

    // The query is the typed text if there is any, else default_search. For example, an empty box
    // with default_search "shoes" sends keyword "shoes". If both are empty, no request is sent.
    fun serchData(resultInt:Int){
        //判断输入是否合理
        var serchString = ""
        //1.是否为空
        if (!strUtils.isEmpty(goodSearch_editText.text.toString())) {


            serchString = goodSearch_editText.text.toString()
        } else if (!strUtils.isEmpty(default_search)) {

            serchString = default_search
        }

        //判断是否为空

        if (!strUtils.isEmpty(serchString)) {


            val paranms= hashMapOf<String,String>()
            paranms.put(STR_KEYWORD,serchString)

            // The cursor is sent only when paging past the first page.
            if(!strUtils.isEmpty(lastId)){
                //如果不为空
                paranms.put(STR_LAST_ID,lastId)
            }

            presenter.doHttp(this, UrlUtil.URL_TBB_SEARCH_GOODS_LIST,paranms, resultInt)

        }
    }

    override fun onClick(v: View?) {
        // The !! means a null view throws here.
        when (v!!.id) {
            //退出
            R.id.goodSearch_titleBar_leftId -> {
                finish()
            }

            //显示搜索框   （商品搜索结果页面的搜索部分）
            R.id.goodSearch_searchLinear -> {
                // Goes back to the keyword panel without clearing the result list, so the old
                // results show again when the panel switches back.
                goodSearchResult_layoutId.visibility = View.GONE

                goodSearch_layoutId.visibility = View.VISIBLE
            }

            //清空输入框
            R.id.goodSearch_clearImg -> {
                //清空搜索框

                //EditText设置无内容
                goodSearch_editText.setText("")
            }

            //退出
            R.id.goodSearch_rightTvRelativeId -> {
                finish()
            }

            //搜索
            R.id.iv_serch_shop -> {

                hideInput()

                serchEdt()
            }

            //清空历史记录
            R.id.goodSearch_deleteRelative -> {
                // Clearing history is a server call. The local labels are emptied in the int_THREE
                // branch.
                presenter.doHttp(this,UrlUtil.URL_TBB_SEARCH_GOODS_CLEAR_HISTORY_KEYWORDS, hashMapOf<String,String>(),int_THREE)

            }
        }
    }

    // Any non-empty page counts as a complete load, and only an empty page marks the end. This
    // means a short last page still leads to one more request.
    fun setAdapterLoad(listSize: Int) {
        if (listSize > int_ZREO) {
            //完成一次加载

            listAdpter!!.loadMoreComplete()
        } else {
            //无更多数据
            listAdpter!!.loadMoreEnd()
        }
    }

    //添加进行搜索的方法
    fun addEdt() {

        persenter= GoodSearchPresenter(this,this)

        goodSearch_editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // The clear icon is shown only while the box holds text.
            override fun afterTextChanged(editable: Editable) {
                var text = goodSearch_editText.getText().toString()
                if (text != "") {
                    //有文字输入 显示
                    goodSearch_clearImg.visibility = View.VISIBLE
                } else {
                    goodSearch_clearImg.visibility = View.GONE
                }

            }

        })


        // Only the keyboard's search action is consumed (true). Other actions return false so the
        // default handling runs.
        goodSearch_editText.setOnEditorActionListener{ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 先隐藏键盘
                hideInput()
                //根据输入框输入值查询数据并显示

                serchEdt()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    //重新搜索第一页
    private fun serchEdt() {

        // The request is sent before the empty check. So empty input still searches with
        // default_search, and only the copy into goodSearch_editText02 is skipped.
        lastId=""

        serchData(int_ONE)


        if(strUtils.isEmpty(goodSearch_editText.text.toString())){
           return
        }

        //输入值不为空时 同步显示到结果页搜索框
        goodSearch_editText02.text=goodSearch_editText.text.toString()

    }

    /**
     * 隐藏软键盘
     */
    fun hideInput() {
        // peekDecorView gives null if the window's decor view has not been created yet, and then
        // the keyboard is not touched.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v = window.peekDecorView()
        if (null != v) {//这里是隐藏键盘
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }


}
