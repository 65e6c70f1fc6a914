/*
 * Drives a live-room search screen with two panels: a keyword panel (hint, hot and history labels,
 * banner ads) and a result panel holding a paged grid of rooms. Every request goes through
 * presenter.doHttp with a request code, and the reply comes back to onMsgResult or onFail with
 * that same code, which picks the handling: int_ZREO keywords, int_ONE fresh search, int_TWO next
 * page, int_THREE clear history, int_FOUR open a room, int_FIVE unsubscribe or unfollow. The typed
 * text, default_search and the lastId cursor are shared state read by serchData. Each fresh search
 * clears lastId first, and each successful page stores the id of its last row.
 */
package com.quasatro.youbo.ui.liveplay.activity

import android.content.Context
import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.donkingliang.labels.LabelsView
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.BannerAdImageAdpter
import com.quasatro.youbo.adapter.FollowLiveAdpter
import com.quasatro.youbo.model.BannerAd
import com.quasatro.youbo.model.FeaturedListBean
import com.quasatro.youbo.model.LiveReturnBean
import com.quasatro.youbo.model.ReturnNewBean
import com.quasatro.youbo.model.SerchKeyWordsBean
import com.quasatro.youbo.model.UserIntoLiveBean
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.presenter.GoodSearchPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnFailHttpView

/**
 * The activity itself is the callback target for APINewPresenter, which reports through
 * onMsgResult and onFail. The two constant interfaces supply the int_ and STR_ names used as
 * request codes and intent keys.
 */
class LiveSearchActivity : BaseActivity(), IReturnFailHttpView, ConstantIntUtils,
        ConstantStringUtils {

    /**
     * Filled by the keyword reply; it is shown as the search box hint and serves as the search
     * word when the box is empty.
     */
    var default_search: String = ""
    lateinit var persenter: HttpItemPresenter//搜索
    lateinit var adapter: FollowLiveAdpter
    lateinit var bannnerImageAdapter: BannerAdImageAdpter
    lateinit var headView: View
    lateinit var presenter: APINewPresenter//关注 浏览
    /**
     * Remembered when a room is tapped and passed on as STR_STREAMID when the room-url reply opens
     * the player. The reply itself is not read for this id.
     */
    var streamId: String = ""

    var subItem = int_ZREO
    /**
     * Paging cursor sent as STR_LAST_ID. An empty value means the first page is requested.
     */
    var lastId = ""// 默认为空
    /**
     * Dispatches a successful reply by its request code. Each branch parses its own bean type and
     * acts only when the code matches the expected success value.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            //热门直播和历史记录
            val bean = gson.fromJson(result, SerchKeyWordsBean.MainData::class.java)
            // A failed code here leaves the hint, labels and banner untouched.
            if (bean.code == code_New_OK) {
                val data = bean.data
                if (null != data) {
                    // Stored before the UI updates so that a later serchData can fall back to it.
                    default_search = data.default_search
                    (findViewById<View>(R.id.goodSearch_editText) as EditText).setHint(default_search)//搜索框显示默认值
                    (findViewById<View>(R.id.goodSearch_labels_hot) as LabelsView).setLabels(data.hot_keywords)
                    (findViewById<View>(R.id.goodSearch_labels_history) as LabelsView).setLabels(data.history_keywords)
                    (findViewById<View>(R.id.goodSearch_editText02) as TextView).setText(default_search)//搜索结果显示
                    //广告位
                    bannnerImageAdapter.setNewData(data.banner)
                }
            }
        } else if (item == int_ONE) {
            (findViewById<View>(R.id.goodSearch_swipeRefreshlayout) as SwipeRefreshLayout).isRefreshing = false//设置刷新状态
            //搜索结果列表
            val bean = gson.fromJson(result, FeaturedListBean.MainData::class.java)
            // The refresh spinner is already stopped above, whatever code the reply carries.
            if (bean.code == code_New_OK) {
                adapter.setChangeLoad(bean.data)
                // For a non-empty page the list is replaced and the cursor moves. For example,
                // rows with ids 12, 9 and 57 leave lastId = "57", and the next load-more sends 57.
                if (bean.data.size > int_ZREO) {
                    adapter.setNewData(bean.data)
                    lastId = "${bean.data.last().id}"
                    (findViewById<View>(R.id.goodSearch_resultNoTv) as TextView).visibility = View.GONE
                    (findViewById<View>(R.id.goodSearch_resultRecyclerview) as RecyclerView).visibility = View.VISIBLE
                } else {
                    (findViewById<View>(R.id.goodSearch_resultNoTv) as TextView).visibility = View.VISIBLE
                    // Clearing the adapter keeps rows from an earlier search from showing behind
                    // the empty-result text.
                    adapter.setNewData(ArrayList())
                    (findViewById<View>(R.id.goodSearch_resultRecyclerview) as RecyclerView).visibility = View.GONE
                }
                // Switches to the result panel on every successful reply, including an empty one.
                findViewById<View>(R.id.goodSearch_layoutId).visibility = View.GONE
                findViewById<View>(R.id.goodSearchResult_layoutId).visibility = View.VISIBLE

            }
        } else if (item == int_TWO) {
            //加载更多
            val bean = gson.fromJson(result, FeaturedListBean.MainData::class.java)
            if (bean.code == code_New_OK) {
                adapter.setChangeLoad(bean.data)
                // An empty extra page keeps lastId unchanged and appends nothing.
                if (bean.data.size > int_ZREO) {
                    lastId = "${bean.data.last().id}"
                    adapter.addData(bean.data)
                }
            }

        } else if (item == int_THREE) {
            // On success only the history labels are emptied locally; the hot labels stay.
            val bean = gson.fromJson(result, ReturnNewBean::class.java)
//         清除历史记录
            if (bean.code == code_New_OK) {
                (findViewById<View>(R.id.goodSearch_labels_history) as LabelsView).setLabels(ArrayList())
            } else {
                ToastCommonUtils.showCommonToast(this, bean.message)
            }

        } else if (item == int_FOUR) {
            val bean = gson.fromJson(result, UserIntoLiveBean.MainData::class.java)
//         进入直播间
            if (bean.code == LIVE_OK_CODE) {
                // The login check runs only after the room url has been fetched successfully;
                // without a token nothing is opened.
                if (strUtils.isEmpty(BaseApplication.getUSERTOKEN())) {
                    ToastCommonUtils.showCommonToast(this, "请登录")
                    return
                }
                val intent = Intent()
                // The string "${int_ZREO}" marks a room still live, which opens PlayerActivity.
                // Any other value opens the replay player.
                if (bean.data.is_stopped.equals("${int_ZREO}")) {
                    //0 直播中  1 直播结束
                    intent.setClass(this@LiveSearchActivity, PlayerActivity::class.java)//视频直播
                } else {
                    intent.setClass(this@LiveSearchActivity, LiveVideoPlayerActivity::class.java)//视频回播
                }
                intent.putExtra(STR_GROUP_ID, bean.data.group_id.toString())
                intent.putExtra(STR_STREAMID, streamId)
                intent.putExtra(STR_FOLLOW, bean.data.is_follow)
                intent.putExtra(STR_USER_ID, bean.data.owner.owner_id.toString())
                intent.putExtra(STR_HEADIMG, bean.data.owner.headimg)
                intent.putExtra(STR_NAME, bean.data.owner.user_name)
                intent.putExtra(STR_MEMBER_NUM, bean.data.member_num.toString())
                // The praise count may be absent; the extra is added only when it is non-null, so
                // the receiver must handle its absence.
                val praoNum = bean.data.praise_count
                if (null != praoNum) {
                    intent.putExtra(STR_PRAISE_COUNT, praoNum)
                }
                intent.putExtra(STR_DATA, bean.data.url)
                startActivity(intent)

            } else {
                ToastCommonUtils.showCommonToast(this, bean.message)
            }
//        取消订阅  取消关注
        } else if (item == int_FIVE) {
            // After an unsubscribe or unfollow succeeds, the result list is reloaded from its
            // first page so the row's state is refreshed.
            val bean = gson.fromJson(result, LiveReturnBean::class.java)
            if (bean.code == LIVE_OK_CODE) {
                // The cursor is cleared so that serchData(int_ONE) replaces the list instead of
                // continuing it.
                lastId = ""
                lastId = ""
                serchData(int_ONE)
            } else {
                ToastCommonUtils.showCommonToast(this, bean.message)
            }
        }
    }

    /**
     * A failure stops the refresh spinner and marks a failed load-more; the lists, lastId and
     * visible panels stay as they were.
     */
    override fun onFail(item: Int, result: String) {
        (findViewById<View>(R.id.goodSearch_swipeRefreshlayout) as SwipeRefreshLayout).isRefreshing = false//设置刷新状态
        // Only a failed load-more is reported to the adapter, so it can offer a retry. Other
        // failures just stop the spinner.
        if (item == int_TWO) {
            adapter.loadMoreFail()
        }
    }

    /**
     * Builds both lists and their listeners, then requests the keyword panel data. The presenter
     * is assigned near the end, so no listener here may fire before initView returns.
     */
    override fun initView() {

        //搜索结果
        adapter = FollowLiveAdpter(true)
        (findViewById<View>(R.id.goodSearch_resultRecyclerview) as RecyclerView).layoutManager = GridLayoutManager(this, int_TWO)
        (findViewById<View>(R.id.goodSearch_resultRecyclerview) as RecyclerView).adapter = adapter
        // Results use a grid of int_TWO spans with a custom load-more footer.
        adapter.setLoadMoreView(CustomLoadMoreView())

        //广告位

        bannnerImageAdapter = BannerAdImageAdpter()
        (findViewById<View>(R.id.recyclerView_banner) as RecyclerView).layoutManager = LinearLayoutManager(this)
        (findViewById<View>(R.id.recyclerView_banner) as RecyclerView).isNestedScrollingEnabled = false
        (findViewById<View>(R.id.recyclerView_banner) as RecyclerView).adapter = bannnerImageAdapter
        bannnerImageAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // Passes the tapped banner to setChooseClass, which handles it.
                val data = adapter.getItem(position) as BannerAd
                setChooseClass(data)
            }
        })


        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Load-more reuses the current keyword and lastId, and the reply appends under
                // code int_TWO.
                serchData(int_TWO)
            }
        }, findViewById(R.id.goodSearch_resultRecyclerview))

        headView = LayoutInflater.from(this).inflate(R.layout.item_live_follow_head, null)
        // The inflated head layout is added above the result rows.
        adapter.addHeaderView(headView)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                //跳转到直播列表或者预告页
                val data = adapter!!.getItem(position) as FeaturedListBean.Data
                // The state code picks the target: int_ZREO opens the notice page directly, while
                // int_ONE (live) and int_TWO (ended) both ask for the room url under code
                // int_FOUR.
                var clikInt: Int = strUtils.clikLiveState(data.start_time, data.is_stopped)
                if (clikInt == int_ZREO) {
                    //未开播
                    var intent = Intent(this@LiveSearchActivity, LookNoticeActivity::class.java)
                    intent.putExtra(STR_ROOM_ID, data.streamId.toString())
                    startActivity(intent)

                } else if (clikInt == int_ONE) {
                    //直播中
                    streamId = data.streamId.toString()
                    val params: MutableMap<String, String> = HashMap()
                    params[STR_STREAMID] = data.streamId.toString()
                    // The reply to this call is handled in the int_FOUR branch, which uses the
                    // saved streamId.
                    presenter.doHttp(this@LiveSearchActivity, UrlUtil.URL_LV_ROOM_GETLIVEROOMURL, params, int_FOUR)
                } else if (clikInt == int_TWO) {
                    //直播结束
                    //回播
                    streamId = data.streamId.toString()
                    val params: MutableMap<String, String> = HashMap()
                    params[STR_STREAMID] = data.streamId.toString()
                    presenter.doHttp(this@LiveSearchActivity, UrlUtil.URL_LV_ROOM_GETLIVEROOMURL, params, int_FOUR)
                }
            }

        })
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.tv_type_over -> {
                        // The tapped row's position is recorded before its request is sent.
                        subItem = position
                        val data = adapter.getItem(position) as FeaturedListBean.Data
                        // A subscribed room is unsubscribed by room id; otherwise its owner is
                        // unfollowed by user id. Both replies come back under int_FIVE.
                        if (data.is_sub) {
                            //解除订阅-
                            val params: MutableMap<String, String> = HashMap()
                            params[STR_US_ROOM_ID] = data.streamId.toString()//直播间id
                            presenter.doHttp(this@LiveSearchActivity, UrlUtil.URL_LV_RELATIONSHIP_LIVE_UNSUBSCRIBE, params, int_FIVE)
                        } else {
                            //取消关注-
                            val params: MutableMap<String, String> = HashMap()
                            params[STR_UF_USER_ID] = data.userId.toString()
                            presenter.doHttp(this@LiveSearchActivity, UrlUtil.URL_LV_RELATIONSHIP_UNFOLLOW, params, int_FIVE)
                        }

                    }
                }
            }
        })


        (findViewById<View>(R.id.goodSearch_labels_hot) as LabelsView).setOnLabelClickListener(object : LabelsView.OnLabelClickListener {
            override fun onLabelClick(label: View?, labelText: String?, position: Int) {

                // An empty label text is ignored. Otherwise the label becomes the search text, is
                // copied into the result-panel title, and a first-page search runs.
                if (!strUtils.isEmpty(labelText)) {
                    //隐藏键盘
                    hideInput()
                    (findViewById<View>(R.id.goodSearch_editText) as EditText).setText(labelText.toString())
                    (findViewById<View>(R.id.goodSearch_editText02) as TextView).setText((findViewById<View>(R.id.goodSearch_editText) as EditText).text.toString())
                    lastId = ""
                    serchData(int_ONE)
                }
            }
        })//热门标签
        (findViewById<View>(R.id.goodSearch_labels_history) as LabelsView).setOnLabelClickListener(object : LabelsView.OnLabelClickListener {
            // Behaves the same as the hot-label handler, using the history labels.
            override fun onLabelClick(label: View?, labelText: String?, position: Int) {
                if (!strUtils.isEmpty(labelText)) {
                    //隐藏键盘
                    hideInput()
                    (findViewById<View>(R.id.goodSearch_editText) as EditText).setText(labelText.toString())
                    (findViewById<View>(R.id.goodSearch_editText02) as TextView).setText((findViewById<View>(R.id.goodSearch_editText) as EditText).text.toString())
                    lastId = ""
                    serchData(int_ONE)
                }
            }
        })//历史标签
        (findViewById<View>(R.id.goodSearch_swipeRefreshlayout) as SwipeRefreshLayout).setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        (findViewById<View>(R.id.goodSearch_swipeRefreshlayout) as SwipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // Pull-to-refresh reloads the first page for the current keyword. The spinner is
            // stopped in onMsgResult or onFail.
            override fun onRefresh() {
                //刷新
                lastId = ""
                serchData(int_ONE)
            }

        })//下拉刷新

        // Wires the text box before the presenter exists, which works because its listeners run
        // only on later input.
        addEdt()
        //直播
        presenter = APINewPresenter(this, this)
        //热门直播和历史记录
        presenter.doHttp(this@LiveSearchActivity, UrlUtil.URL_LV_SEARCH_KEYWORDS, HashMap(), int_ZREO)
    }

    /**
     * Picks the keyword in priority order: the typed text first, then default_search. If both are
     * empty, no request is sent and no reply arrives. For example, an empty box with
     * default_search "abc" searches "abc". resultInt must be int_ONE to replace the list or
     * int_TWO to append to it.
     */
    fun serchData(resultInt: Int) {
        var keyWords: String = ""
        if (!strUtils.isEmpty((findViewById<View>(R.id.goodSearch_editText) as EditText).text.toString())) {
            keyWords = (findViewById<View>(R.id.goodSearch_editText) as EditText).text.toString()
        } else if (!strUtils.isEmpty(default_search)) {
            keyWords = default_search
        }
        if (!strUtils.isEmpty(keyWords)) {
            val params: MutableMap<String, String> = HashMap()
            params[STR_KEYWORD] = keyWords

            // The cursor is left out on a first-page request, so the server starts from the
            // beginning.
            if (!strUtils.isEmpty(lastId)) {
                params[STR_LAST_ID] = lastId
            }
            presenter.doHttp(this, UrlUtil.URL_LV_SEARCH_ROOMS_LIST, params, resultInt)

        }
    }


    /**
     * Routes clicks from the screen's fixed views. A null view would throw, because of the !!
     * operator.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.goodSearch_titleBar_leftId -> {
                finish()
            }
//            搜索框
            R.id.goodSearch_searchLinear -> {
                // Tapping the search area returns to the keyword panel but keeps the current
                // results in the adapter.
                findViewById<View>(R.id.goodSearchResult_layoutId).visibility = View.GONE
                findViewById<View>(R.id.goodSearch_layoutId).visibility = View.VISIBLE
            }
            R.id.goodSearch_clearImg -> {
                (findViewById<View>(R.id.goodSearch_editText) as EditText).setText("")
            }
//            取消
            R.id.goodSearch_rightTvRelativeId -> {
                finish()
            }
            R.id.iv_serch_shop -> {
                //隐藏键盘
                hideInput()
                // The search icon runs the same path as the keyboard search key.
                serchEdt()
            }
            R.id.goodSearch_deleteRelative -> {
//                清除历史搜索记录
                presenter.doHttp(this@LiveSearchActivity, UrlUtil.URL_LV_SEARCH_CLEAR_HISTORY_KEYWORDS, HashMap(), int_THREE)
            }
        }
    }

    /**
     * Toggles the clear icon with the box's content and runs a search on the keyboard search
     * action. It also builds a GoodSearchPresenter into persenter.
     */
    fun addEdt() {
        persenter = GoodSearchPresenter(this, this)
        (findViewById<View>(R.id.goodSearch_editText) as EditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var editStr: String = (findViewById<View>(R.id.goodSearch_editText) as EditText).text.toString()
                // The clear icon is shown only while the box holds at least one character.
                if ("" != editStr) {
                    findViewById<View>(R.id.goodSearch_clearImg).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.goodSearch_clearImg).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        (findViewById<View>(R.id.goodSearch_editText) as EditText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes only the search action. Other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    hideInput()
                    serchEdt()
                    return true
                }
                return false
            }

        })
    }

    /**
     * The search is always sent, even with an empty box, so default_search can still be used. The
     * result-panel title is updated only when text was typed.
     */
    private fun serchEdt() {
        lastId = ""
        serchData(int_ONE)
        if (strUtils.isEmpty((findViewById<View>(R.id.goodSearch_editText) as EditText).text.toString())) {
            return
        } else {
            (findViewById<View>(R.id.goodSearch_editText02) as TextView).setText((findViewById<View>(R.id.goodSearch_editText) as EditText).text.toString())
        }

    }

    /**
     * 隐藏键盘 有焦点情况下
     */
    fun hideInput() {
        var imm: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // peekDecorView returns null before the window's decor view exists; in that case there is
        // no token and the keyboard is left alone.
        val v: View? = window.peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.windowToken, 0);
        }
    }

    /**
     * Supplies the layout that BaseActivity inflates for this screen.
     */
    override fun getMContentLayoutResoureId() = R.layout.activity_live_search
}
