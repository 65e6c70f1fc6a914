/*
 * Runs the anchor's side of a live room: a camera preview pushed as a stream, a chat list, a goods
 * shelf panel, share buttons and animated notices for cart, follow and room-entry events. onCreate
 * wires the views, reads intent extras and joins the IM group. Clicks handled in onClick send HTTP
 * requests through presenter, and each reply comes back to onMsgResult under the request code
 * passed to doHttp. IM payloads arrive through TXIMUtil.DataInfo and fill three string queues,
 * which hander drains one entry per waitTime. Pushing starts only after a ten-second countdown
 * sets isStartLiveStreaming, and onStateChanged restarts the push after errors.
 */
package com.quasatro.youbo.ui.live.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.LiveStartAdpter
import com.quasatro.youbo.adapter.StartLiveGoodsAdapter
import com.quasatro.youbo.model.CustomMsg
import com.quasatro.youbo.model.LiveClikBean
import com.quasatro.youbo.model.LiveIMBean
import com.quasatro.youbo.model.LiveShareBean
import com.quasatro.youbo.model.StartLiveGoodsBean
import com.quasatro.youbo.presenter.LivePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpLiveItemPresenter
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.CountDownTimeUtil
import com.quasatro.youbo.utils.tool.StopOtherSoundHelper
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.CustomBaseDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.LiveStartUtil
import com.quasatro.youbo.utils.view.viewutil.TXIMUtil
import com.quasatro.youbo.utils.view.viewutil.WXHelper
import com.quasatro.youbo.view.DownTimeView
import com.quasatro.youbo.view.IReturnFailHttpView
import com.qiniu.pili.droid.streaming.StreamingState
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener
import com.tbblib.util.view.KeyboardStateObserver
import kotlinx.android.synthetic.main.activity_start_live.*

/**
 * 直播开始页面
 */
class StartLiveActivity : Activity(), StreamingStateChangedListener, View.OnClickListener, ConstantStringUtils, ConstantIntUtils,
        IReturnFailHttpView {

    /**
     * 倒计时
     */
    var downTimeUtils: CountDownTimeUtil? = null
    /**
     * 直播相关方法
     */
    var liveStartUtil: LiveStartUtil? = null
    /**
     * 直播房间ID
     */
    var streamId: String? = null
    /**
     * 分享信息
     */
    var shareBean: LiveShareBean.MainData? = null
    /**
     * 聊天消息
     */
    var messageApter: LiveStartAdpter? = null
    /**
     * 商品列表适配器
     */
    var goodsAdpter: StartLiveGoodsAdapter? = null
    /**
     * 商品列表头部
     */
    var headView: View? = null

    // Header icons for select-all and for the batch shelve/unshelve action; both send their clicks
    // to onClick.
    var headTypeChooseIV: ImageView? = null
    var headHeadType: ImageView? = null
    // Enter/exit animation pairs for the follow, room-entry and cart notice views; setGoodsAdapter
    // loads them, and the IM callback and hander play them.
    var viewAnimIntofollow: Animation? = null
    var viewAnimOutfollow: Animation? = null
    var viewAnimIntoRoom: Animation? = null
    var viewAnimOutoRoom: Animation? = null
    var viewAnimIntoAddCar: Animation? = null
    var viewAnimOutAddCar: Animation? = null
    var gson = Gson()
    var presenter: HttpLiveItemPresenter? = null
    var soundHelper: StopOtherSoundHelper? = null
    var wxHelper = WXHelper()
    var stringUtils = StringUtils()
    var imUtil = TXIMUtil()
    var tag = "info_show"
    // getIM fills these from stored preferences. userID is used to skip the anchor's own chat
    // messages when they come back, and userName/userHead go into saved and locally shown
    // messages.
    var userID = ""
    var userName = ""
    var userHead = ""
    // Which goods list was last requested through sendGoods: true for the list answered under
    // int_SIX, false for the shelf list answered under int_ZREO. It is copied into the adapter
    // only when a non-empty response arrives.
    var isNoShelfed=false

    // Backed by preference delegates keyed by the STR_ constants, each with an empty default;
    // getIM reads them.
    var TXIMUserid: String by mPreferenceDelegates.preference(this@StartLiveActivity, STR_TXUSERID, "")
    var TXIMUsersig: String by mPreferenceDelegates.preference(this@StartLiveActivity, STR_TXUSERSIG, "")
    var headImage: String by mPreferenceDelegates.preference(this@StartLiveActivity, STR_HEADIMG, "")
    var username: String by mPreferenceDelegates.preference(this, STR_NAME, "")
    // Adapter position of the goods row whose single add/remove request is in flight; onMsgResult
    // removes that row when the int_SEVEN reply succeeds.
    var removeGoodsItem=int_ZREO
    /**
     * 是否开始直播
     */
    var isStartLiveStreaming = false

    /**
     * 初始化界面
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The window is set up before setContentView. Translucent status is cleared, and the
        // layout-fullscreen flags plus a transparent status bar (Lollipop and later) let the
        // content draw under the status bar.
        super.onCreate(savedInstanceState)
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        this.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_start_live)
        soundHelper = StopOtherSoundHelper(this)
        stringUtils.setingScreenBright(this)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // The activity is passed in as the result view, so every doHttp reply lands in onMsgResult
        // or onFail with the same request code.
        presenter = LivePresenter(this, this)

        recyclerview_message.layoutManager = LinearLayoutManager(this)
        messageApter = LiveStartAdpter(this)
        recyclerview_message.adapter = messageApter

        // The keyboard's send action reuses the tv_send_msg click path; returning false leaves the
        // editor's default handling in place.
        edt_message.setOnEditorActionListener({ _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                tv_send_msg.performClick()
            }
            false
        })
        // Order matters. setGoodsAdapter loads the notice animations the IM callback uses.
        // setLiveSeting sets streamId, which sendUrl reads with !!. getIM sets userID before
        // incoming messages are filtered.
        setListClik()
        setkeyCard()
        setLiveSeting()
        setGoodsAdapter()
        setIntentData()
        getIM()
        sendUrl()
        imUtil.initTxImWithGroup(this, intent.getStringExtra(STR_GROUP_ID), stringUtils)
        imUtil.setDataRetun(object : TXIMUtil.DataInfo {
            override fun IMNewMessages(returnJson: String, getuserID: String) {
                //接收消息
                try {
                    if (!getuserID.equals(userID)) {
                        // Escaped &quot; entities are turned back into quotes before Gson parses
                        // the payload. Messages from userID are skipped because tv_send_msg
                        // already adds the user's own messages to the list. Any exception here
                        // drops the message.
                        val customMsg = gson.fromJson(returnJson.replace("&quot;", "\""), CustomMsg.MainData::class.java)
                        messageApter!!.addData(customMsg.data)
                        // Scrolls to the last index, the list size minus int_ONE, so the newest
                        // message is visible.
                        recyclerview_message.smoothScrollToPosition(messageApter!!.data.size - int_ONE)
                    }
                } catch (e: Exception) {

                }
            }

            // System payloads are parsed only when the string contains "data". The parsed url
            // field then picks which notice queue or counter is updated.
            override fun setIMData(livebeanstr: String) {
                if (livebeanstr.contains("data")) {
                    val livebean = gson.fromJson(livebeanstr, LiveIMBean.MainData::class.java)
                    val dataM = livebean.data
                    if (dataM.url == UrlUtil.LIVE_ROOM_GOODS_ADDORDER_INFO) {
                        //有人下单
                        if (AddGoodsCarArray.size == int_ZREO) {
                            // When the queue is empty, the notice view is shown now and
                            // handleMessage is called directly with int_ZREO to schedule the hide.
                            // When a notice is already showing, the text is only queued, and
                            // hander's int_THREE pass removes it later.
                            AddGoodsCarArray.add(dataM.message.show_message)
                            relaout_add_goods_car.visibility = View.VISIBLE
                            relaout_add_goods_car.startAnimation(viewAnimIntoAddCar)
                            val message = Message()
                            message.what = int_ZREO
                            hander.handleMessage(message)
                        } else {
                            AddGoodsCarArray.add(dataM.message.show_message)
                        }
                    } else if (dataM.url == UrlUtil.LIVE_ROOM_GOODS_ADDCAR_INFO) {
                        //有人加入购物车
                        if (AddGoodsCarArray.size == int_ZREO) {
                            // Cart events share AddGoodsCarArray and relaout_add_goods_car with
                            // order events, so both kinds go through one queue.
                            AddGoodsCarArray.add(dataM.message.show_message)
                            relaout_add_goods_car.visibility = View.VISIBLE
                            relaout_add_goods_car.startAnimation(viewAnimIntoAddCar)
                            val message = Message()
                            message.what = int_ZREO
                            hander.handleMessage(message)
                        } else {
                            AddGoodsCarArray.add(dataM.message.show_message)
                        }
                    } else if (dataM.url == UrlUtil.LIVE_ROOM_FOLLOW_STEAMER_INFO) {
                        //有人进入观看
                        if (IntoRoomArray.size == int_ZREO) {
                            // This url feeds IntoRoomArray and layout_into_user; int_TWO on hander
                            // schedules int_FIVE.
                            IntoRoomArray.add(dataM.message.show_message)
                            layout_into_user.visibility = View.VISIBLE
                            layout_into_user.startAnimation(viewAnimIntoRoom)
                            val message = Message()
                            message.what = int_TWO
                            hander.handleMessage(message)
                        } else {
                            IntoRoomArray.add(dataM.message.show_message)
                        }
                    } else if (dataM.url == UrlUtil.LIVE_ROOM_NUM_INFO) {
                        //人数
                        tv_view_no.text = "${dataM.message.member_num}人观看"
                        // The like count is shown only when praise_count is above int_ZREO.
                        // Otherwise the view is INVISIBLE, so it keeps its space in the layout.
                        if (dataM.message.praise_count > int_ZREO) {
                            tv_like_tatol.text = dataM.message.praise_count.toString()
                            tv_like_tatol.visibility = View.VISIBLE
                        } else {
                            tv_like_tatol.visibility = View.INVISIBLE
                        }
                    } else if (dataM.url == UrlUtil.ENTRY_ROOM_STEAMER_INFO) {
                        //有人关注
                        if (FollowUserArray.size == int_ZREO) {
                            // This url feeds FollowUserArray and relaout_follow_user; int_ONE on
                            // hander schedules int_FOUR.
                            FollowUserArray.add(dataM.message.show_message)
                            relaout_follow_user.visibility = View.VISIBLE
                            relaout_follow_user.startAnimation(viewAnimIntofollow)
                            val message = Message()
                            message.what = int_ONE
                            hander.handleMessage(message)
                        } else {
                            FollowUserArray.add(dataM.message.show_message)
                        }
                    }
                }
            }
        })
        // Tapping any chat row closes open panels, the same as touching the chat list.
        messageApter!!.setOnItemClickListener { _, _, _ -> view_bg_hint() }

    }

    // Loads the six notice animations, then builds the goods adapter with a header row that stays
    // GONE until a non-empty list arrives. Child clicks on iv_add_reduce send a single request
    // chosen by the adapter's isNoShelfed: true calls the add endpoint, false the delete endpoint.
    // The same button therefore shelves items in one list and unshelves them in the other.
    fun setGoodsAdapter() {
        viewAnimIntofollow = AnimationUtils.loadAnimation(this, R.anim.live_into_left)
        viewAnimOutfollow = AnimationUtils.loadAnimation(this, R.anim.live_out_left)
        viewAnimIntoRoom = AnimationUtils.loadAnimation(this, R.anim.live_into_left)
        viewAnimOutoRoom = AnimationUtils.loadAnimation(this, R.anim.live_out_left)
        viewAnimIntoAddCar = AnimationUtils.loadAnimation(this, R.anim.live_into_left)
        viewAnimOutAddCar = AnimationUtils.loadAnimation(this, R.anim.live_out_left)


        goodsAdpter = StartLiveGoodsAdapter()
        headView = LayoutInflater.from(this).inflate(R.layout.item_head_live_goods, null)
        headView!!.visibility=View.GONE
        headTypeChooseIV = headView!!.findViewById(R.id.iv_type_choose)
        headHeadType = headView!!.findViewById(R.id.iv_head_type)
        headTypeChooseIV!!.setOnClickListener(this)
        headHeadType!!.setOnClickListener(this)
        goodsAdpter!!.addHeaderView(headView)
        goodsAdpter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as StartLiveGoodsBean.Good
            if (view.id == R.id.iv_add_reduce) {
                removeGoodsItem=position
                //移除商品
               if(goodsAdpter!!.isNoShelfed){
                    senAddDeleteGoods(item.goods_id.toString(), true)
                }else{
                    senAddDeleteGoods(item.goods_id.toString(),false)
                }
            }
        }
        // Tapping a goods row opens GoodsDetailInfoActivity, passing goods_id as a string.
        goodsAdpter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as StartLiveGoodsBean.Good
            val intent = Intent(this, GoodsDetailInfoActivity::class.java)
            intent.putExtra(STR_GOODS_ID, item.goods_id.toString())
            startActivity(intent)
        }
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.isNestedScrollingEnabled = false
        recyclerview.adapter = goodsAdpter
    }

    // The avatar from STR_HEADIMG is loaded only when the extra is not empty; it is
    // circle-cropped, with ic_head_log on load failure. The name is set even if its extra is null.
    fun setIntentData() {
        if (!stringUtils.isEmpty(intent.getStringExtra(STR_HEADIMG))) {
            Glide.with(this).load(intent.getStringExtra(STR_HEADIMG))
                    .apply(RequestOptions.circleCropTransform().error(R.mipmap.ic_head_log))
                    .into(iv_user)
        }
        tv_username.text = intent.getStringExtra(STR_NAME)
    }

    // Reads STR_STREAMID, which most later requests read with !!. It then hands view_camera to
    // LiveStartUtil, passing the activity as the first and third arguments.
    fun setLiveSeting() {
        //直播配置
        streamId = intent.getStringExtra(STR_STREAMID)
        //直播ID
        tv_live_id.text = "ID:$streamId"
        liveStartUtil = LiveStartUtil()
        liveStartUtil!!.setStartLive(this, view_camera, this)
    }

    // Requests share data once at startup under int_FOUR. onMsgResult stores the reply in
    // shareBean, and the share buttons do nothing while it is null.
    fun sendUrl() {
        //分享
        val map = HashMap<String, String>()
        map[STR_ROOM_ID] = streamId!!
        presenter!!.doHttp(this, UrlUtil.URL_LV_ROOM_SHARE_LIVE, map, int_FOUR)
    }

    // One dispatcher for the layout buttons and the two goods header icons. Panel buttons show one
    // overlay, hide the others and show view_bg; view_bg_hint later resets them.
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_type_choose -> {
                //商品选择
                val adapter= goodsAdpter!!
                // Toggles select-all and redraws the rows. The icon is yellow for the list fetched
                // with isNoShelfed true, red for the shelf list, and plain when select-all is off.
                adapter.isChooseAll = !adapter.isChooseAll
                goodsAdpter?.notifyDataSetChanged()
                if(adapter.isChooseAll){
                    if(adapter.isNoShelfed){
                        headTypeChooseIV!!.setImageResource(R.mipmap.ic_live_choose_yellow)
                    }else{
                        headTypeChooseIV!!.setImageResource(R.mipmap.ic_live_choose_red)
                    }
                }else{
                    headTypeChooseIV!!.setImageResource(R.mipmap.ic_live_choose)
                }
            }
            R.id.iv_head_type -> {
                // Builds a comma list of every loaded goods id: ids 12 and 34 give "12,34,", which
                // trim(',') turns into "12,34". The batch request is sent only while select-all is
                // on. An empty list leaves pids empty, so nothing is sent.
                var pids = ""
                val adapter=goodsAdpter!!
                val goods=adapter.data
                for (good in goods) {
                    pids += good.goods_id.toString() + ","
                }
                if (!stringUtils.isEmpty(pids)) {
                    if(goodsAdpter!!.isChooseAll){
                        pids = pids.trim(',')
                        //批量处理
                        if(adapter.isNoShelfed){
                            senAddDeleteGoods(pids, true)
                        }else{
                            senAddDeleteGoods(pids, false)
                        }
                    }
                }
            }
            R.id.iv_beauty -> {
                //磨皮美白
                layout_live_share.visibility = View.GONE
                layout_goods.visibility = View.GONE
               // The beauty panel toggles only when mFURenderer exists. Opening it also shows
               // view_bg; closing it leaves view_bg as it is.
               if(liveStartUtil!!.mFURenderer!=null){
                   if(popu_seting.visibility==View.VISIBLE){
                       popu_seting.visibility = View.GONE
                   }else{
                       popu_seting.visibility = View.VISIBLE
                       view_bg.visibility = View.VISIBLE
                   }
                }
            }
            R.id.iv_switch_camera -> {
                //转换摄像头
               liveStartUtil!!.viewSwitchCamera(this)
            }
            // Opens the shelf panel and always refetches with isNoShelfed false, whichever tab was
            // picked last.
            R.id.iv_sales -> {
                //货架列表
                sendGoods(false)
                popu_seting.visibility = View.GONE
                view_bg.visibility = View.VISIBLE
                layout_goods.visibility = View.VISIBLE
                layout_bar.visibility = View.INVISIBLE
                layout_live_share.visibility = View.GONE

            }
            // Opens the input panel, focuses edt_message and calls stringUtils.himeInput.
            R.id.iv_speak -> {
                //发送消息
                laout_send_msg.visibility = View.VISIBLE
                popu_seting.visibility = View.GONE
                layout_live_share.visibility = View.GONE
                layout_goods.visibility = View.GONE
                view_bg.visibility = View.VISIBLE
                layout_bar.visibility = View.INVISIBLE
                edt_message.requestFocus()
                stringUtils.himeInput(this)
            }
            R.id.iv_share -> {
                //分享
                layout_live_share.visibility = View.VISIBLE
                popu_seting.visibility = View.GONE
                layout_goods.visibility = View.GONE
                view_bg.visibility = View.VISIBLE
            }
            R.id.rl_no -> {
                view_bg_hint()
            }
            R.id.iv_send_msg -> {
                view_bg_hint()
            }
            R.id.tv_send_msg -> {
                //发送弹幕
                if(stringUtils.isEmpty(edt_message.text.toString())){
                    return;
                }
                saveMessage(edt_message.text.toString())
                imUtil.sendMessageInLive(edt_message.text.toString(), true)
                // The row is added locally because the IM callback drops messages whose sender
                // equals userID.
                messageApter!!.addData(CustomMsg.MESSAGE(userHead, true, userName, edt_message.text.toString()))
                edt_message.setText("")
                recyclerview_message.smoothScrollToPosition(messageApter!!.data.size - int_ONE)
                view_bg_hint()
            }
            //关闭房间
            R.id.iv_close_room_live -> {
                closeLive()
            }
            // tv_add_shelf and tv_no_shelf act as tabs. Each one refetches its list, swaps the
            // header action icon and moves the underline between view_one and view_two.
            R.id.tv_add_shelf -> {
                //上架设置
                sendGoods(false)
                tv_add_shelf.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv_no_shelf.setTextColor(ContextCompat.getColor(this, R.color.color_f9f9f9f))
                headHeadType!!.setImageResource(R.mipmap.ic_live_goods_lower_shelf)
                view_one.visibility=View.VISIBLE
                view_two.visibility=View.INVISIBLE

            }
            //下架设置
            R.id.tv_no_shelf -> {
                headHeadType!!.setImageResource(R.mipmap.ic_live_goods_upper_shelf)
                sendGoods(true)
                tv_no_shelf.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv_add_shelf.setTextColor(ContextCompat.getColor(this, R.color.color_f9f9f9f))
                view_one.visibility=View.INVISIBLE
                view_two.visibility=View.VISIBLE
            }
            //小程序微信好友分享
            R.id.tv_mini_wechat -> {
                // The mini-program share needs shareBean with non-empty mini_path and pic_url.
                // pic_url is passed twice, and a non-empty share_title replaces the default title.
                if (shareBean != null) {
                    if (shareBean!!.data != null) {
                        if (!stringUtils.isEmpty(shareBean!!.data.mini_path)) {
                            if (!stringUtils.isEmpty(shareBean!!.data.pic_url)) {
                                var title = "有播正在直播"
                                if (!stringUtils.isEmpty(shareBean!!.data.share_title)) {
                                    title = shareBean!!.data.share_title
                                }
                                wxHelper.ShareMini(this,
                                        shareBean!!.data.pic_url,
                                        shareBean!!.data.pic_url,
                                        title,
                                        shareBean!!.data.mini_path,
                                        shareBean!!.data.miniapp_app_or_id)
                                layout_live_share.visibility = View.GONE
                                view_bg.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            }
            R.id.tv_wechat -> {
                // 微信好友分享
                if (shareBean != null) {
                    if (shareBean!!.data != null && !stringUtils.isEmpty(shareBean!!.data.pic_url)) {
                        // The two image share buttons differ only in the int_ONE or int_TWO passed
                        // to ShareImage; both need a non-empty pic_url.
                        wxHelper.ShareImage(this, shareBean!!.data.pic_url, int_ONE)
                        layout_live_share.visibility = View.GONE
                        view_bg.visibility = View.INVISIBLE
                    }
                }
            }
            R.id.tv_wechat_friends -> {
                //分享朋友圈
                if (shareBean != null) {
                    if (shareBean!!.data != null && !stringUtils.isEmpty(shareBean!!.data.pic_url)) {
                        wxHelper.ShareImage(this, shareBean!!.data.pic_url, int_TWO)
                        layout_live_share.visibility = View.GONE
                        view_bg.visibility = View.GONE
                    }
                }
            }
            // Starts a 1000L * 10 = 10000 ms countdown. onTick shows whole seconds left, so 9400
            // ms gives 9; below 1000 ms the quotient is 0 and the formal-start label replaces the
            // number. onFinish starts the push once, guarded by isStartLiveStreaming, and swaps
            // the start button for the stop button.
            R.id.tv_live_start -> {
                //开始直播
                downTimeUtils = CountDownTimeUtil(1000L * 10)
                downTimeUtils!!.setClik(object : DownTimeView {
                    override fun onTick(millisUntilFinished: Long) {
                        val i = millisUntilFinished / 1000
                        if (i == 0L) {
                            tv_count_down.visibility = View.GONE
                            tv_live_formal_start.visibility = View.VISIBLE
                        } else {
                            tv_count_down.text = i.toString()
                        }
                    }

                    override fun onInite() {
                        layout_countdown_time.visibility = View.VISIBLE
                        tv_live_formal_start.visibility = View.GONE
                        tv_count_down.text = "9"
                    }

                    override fun onFinish() {
                        layout_countdown_time.visibility = View.GONE
                        if (!isStartLiveStreaming) {
                            isStartLiveStreaming = true
                            startStreaming()
                        }
                        isStartLiveStreaming = true
                        tv_live_start.visibility = View.GONE
                        tv_live_stop.visibility = View.VISIBLE
                    }
                })
                downTimeUtils!!.start()
                tv_start_live.visibility = View.GONE
            }
            R.id.tv_start_live -> {
                //开始直播
                downTimeUtils = CountDownTimeUtil(1000L * 10)
                downTimeUtils!!.setClik(object : DownTimeView {
                    override fun onTick(millisUntilFinished: Long) {
                        val i = millisUntilFinished / 1000
                        if (i == 0L) {
                            tv_count_down.visibility = View.GONE
                            tv_live_formal_start.visibility = View.VISIBLE
                        } else {
                            tv_count_down.text = i.toString()
                        }
                    }

                    override fun onInite() {
                        layout_countdown_time.visibility = View.VISIBLE
                        tv_live_formal_start.visibility = View.GONE
                        tv_count_down.text = "9"
                    }

                    override fun onFinish() {
                        layout_countdown_time.visibility = View.GONE
                        if (!isStartLiveStreaming) {
                            isStartLiveStreaming = true
                            startStreaming()
                        }
                        isStartLiveStreaming = true
                        tv_live_start.visibility = View.GONE
                        tv_live_stop.visibility = View.VISIBLE
                    }
                })
                downTimeUtils!!.start()
                tv_start_live.visibility = View.GONE
            }
            R.id.iv_bg_wait -> {
                iv_bg_wait.visibility = View.INVISIBLE
            }
            R.id.tv_diss ->{
                popu_seting.visibility = View.GONE
            }
            // Before going live (start button visible), back just finishes. Once live (stop button
            // visible), it asks to close the room. If neither button is visible, nothing happens.
            R.id.iv_back -> {
                //返回键
                if (tv_live_start.visibility == View.VISIBLE) {
                    finish()
                } else if (tv_live_stop.visibility == View.VISIBLE) {
                    closeLive()
                }

            }
            // Toggles isBeautyCheack and calls onSurfaceCreated or onSurfaceDestroyed on
            // mFURenderer through !!, so this button needs LiveStartUtil to have created the
            // renderer.
            R.id.face_beauty_btn -> {
                //美颜
                liveStartUtil!!.isBeautyCheack = !liveStartUtil!!.isBeautyCheack
                if (liveStartUtil!!.isBeautyCheack) {
                    liveStartUtil!!.mFURenderer!!.onSurfaceCreated()
                    iv_swith.setImageResource(R.mipmap.ic_live_selected)
                } else {
                    liveStartUtil!!.mFURenderer!!.onSurfaceDestroyed()
                    iv_swith.setImageResource(R.mipmap.ic_live_no_selected)
                }
            }
        }
    }

    // Resets every overlay to the idle layout with the bottom bar visible.
    // stringUtils.himeForceInput is called only when the observer in setkeyCard reports the
    // keyboard as shown.
    fun view_bg_hint() {
        laout_send_msg.visibility = View.GONE
        popu_seting.visibility = View.GONE
        layout_goods.visibility = View.GONE
        layout_bar.visibility = View.VISIBLE
        layout_live_share.visibility = View.GONE
        view_bg.visibility = View.INVISIBLE
        if (isShowKeyCard) {
            stringUtils.himeForceInput(this, edt_message)
        }
    }

    // Records which list is wanted, then requests it. true uses the endpoint answered under
    // int_SIX; false uses the shelf endpoint answered under int_ZREO.
    fun sendGoods(isNoShelfed:Boolean) {
        this.isNoShelfed=isNoShelfed
        //货架商品类表
        val map = HashMap<String, String>()
        map[STR_ROOM_ID] = streamId!!
        if(isNoShelfed){
            presenter!!.doHttp(this, UrlUtil.URL_LV_GOODS_HAVE_PRODUCT_LIVE, map, int_SIX)
        }else{
            presenter!!.doHttp(this, UrlUtil.URL_LV_GOODS_PRODUCT_LIVE, map, int_ZREO)
        }
    }

    // Saves a chat message on the server under int_FIVE, whose reply is ignored. streamId goes
    // through toString, so a null id is sent as "null". Head and nickname are sent only when
    // non-empty, and STR_IS_ANCHOR is int_ONE.
    fun saveMessage(sendMessage: String) {
        val map = HashMap<String, String>()
        map[STR_ROOM_ID] = streamId.toString()
        map[STR_USER_ID] = userID
        if (!stringUtils.isEmpty(userHead)) {
            map[STR_HEADIMG] = userHead
        }
        if (!stringUtils.isEmpty(userName)) {
            map[STR_NICKNAME] = userName
        }
        map[STR_MESSAGE] = sendMessage
        map[STR_IS_ANCHOR] = int_ONE.toString()
        presenter!!.doHttp(this, UrlUtil.URL_LV_ROOM_SAVE_CHAT_MESSAGE, map, int_FIVE)

    }

    /**
     * 请求结果回调
     */
    override fun onMsgResult(item: Int, result: String) {
        // Replies are matched by request code: int_ZREO shelf list, int_SIX other list, int_THREE
        // close room, int_FOUR share data, int_FIVE chat save, int_SEVEN add/remove result.
        // int_ONE is listed with an empty body.
        when (item) {
            int_ZREO -> {
                // Select-all is cleared before parsing, so a refetch after a batch action starts
                // with nothing selected. Only LIVE_OK_CODE replies update the list. An empty list
                // hides the header and shows iv_nolist_data.
                headTypeChooseIV!!.setImageResource(R.mipmap.ic_live_choose)
                goodsAdpter!!.isChooseAll = false
                val goodBean = gson.fromJson(result, StartLiveGoodsBean.MainData::class.java)
                if (goodBean.code == LIVE_OK_CODE) {
                    if (goodBean.data.goods.size > int_ZREO) {
                        goodsAdpter!!.isNoShelfed = isNoShelfed
                        goodsAdpter!!.setNewData(goodBean.data.goods)
                        headView!!.visibility=View.VISIBLE
                        iv_nolist_data.visibility=View.GONE
                    } else {
                        headView!!.visibility=View.GONE
                        iv_nolist_data.visibility=View.VISIBLE
                        goodsAdpter!!.setNewData(ArrayList())
                    }

                }
            }
            int_ONE -> {
            }
            int_THREE -> {
                val liveClikBean = gson.fromJson(result, LiveClikBean::class.java)
                if (liveClikBean.code == LIVE_OK_CODE) {
                    ToastCommonUtils.showCommonToast(this, "关闭成功")
                    // On success the result int_OK is set for the calling activity before
                    // finishing.
                    setResult(int_OK)
                    finish()
                } else {
                    ToastCommonUtils.showCommonToast(this, liveClikBean.message)
                }


            }
            int_FOUR -> {
                shareBean = gson.fromJson(result, LiveShareBean.MainData::class.java)
            }
            int_FIVE -> {
            }
            int_SIX ->{
                headTypeChooseIV!!.setImageResource(R.mipmap.ic_live_choose)
                goodsAdpter!!.isChooseAll = false
                val goodBean = gson.fromJson(result, StartLiveGoodsBean.MainData::class.java)
                if (goodBean.code == LIVE_OK_CODE) {
                    if (goodBean.data.products.size > int_ZREO) {
                        // Products are converted to Good rows. pId becomes goods_id through toInt,
                        // pImage, pName and pPrice are copied, and the remaining fields get "0", 0
                        // and 0.0.
                        val goods=ArrayList<StartLiveGoodsBean.Good>()
                        for(pro in goodBean.data.products){
                            goods.add(StartLiveGoodsBean.Good(pro.pId.toInt(),pro.pImage,pro.pName,"0",
                                    0,pro.pPrice,0.0))
                        }
                        goodsAdpter!!.isNoShelfed = isNoShelfed
                        goodsAdpter!!.setNewData(goods)
                        headView!!.visibility=View.VISIBLE
                        iv_nolist_data.visibility=View.GONE
                    } else {
                        iv_nolist_data.visibility=View.VISIBLE
                        headView!!.visibility=View.GONE
                        goodsAdpter!!.setNewData(ArrayList())
                    }

                }
            }
            int_SEVEN ->{
                // A failed add/remove shows the server message and leaves the list as it is. On
                // success, a batch action (select-all on) refetches the same list. A single action
                // removes removeGoodsItem, and an emptied list shows the no-data image.
                val resultBean = gson.fromJson(result, LiveClikBean::class.java)
                if (resultBean.code != LIVE_OK_CODE) {
                    ToastCommonUtils.showCommonToast(this, resultBean.message)
                    return
                }
                val adapter=goodsAdpter!!
                if (adapter.isChooseAll) {
                    sendGoods(adapter.isNoShelfed)
                }else{
                    adapter.remove(removeGoodsItem)
                    if(adapter.data.size==int_ZREO){
                        iv_nolist_data.visibility=View.VISIBLE
                        headView!!.visibility=View.GONE
                    }
                }
            }
        }
    }

    override fun onFail(item: Int, result: String) {

    }

    // READY starts pushing only after the countdown has set isStartLiveStreaming. IOERROR and
    // DISCONNECTED restart the push unconditionally, and other states are ignored.
    override fun onStateChanged(p0: StreamingState?, p1: Any?) {
        //推流状态
        when (p0) {
            StreamingState.READY -> {
                if (isStartLiveStreaming) {
                    startStreaming()
                }
            }
            StreamingState.IOERROR, StreamingState.DISCONNECTED -> {
                startStreaming()
            }
            else -> {}
        }
    }

    // Starts the push and then calls setStreamMain on a new thread. When mMediaStreamingManager is
    // null, the thread does nothing.
    fun startStreaming() {
        Thread(Runnable {
            if (liveStartUtil!!.mMediaStreamingManager != null) {
                liveStartUtil!!.mMediaStreamingManager!!.startStreaming()
                liveStartUtil!!.setStreamMain()
            }
        }).start()
    }

    // Streaming resumes and pauses with the activity, and soundHelper is started on resume and
    // stopped on pause.
    override fun onResume() {
        super.onResume()
        if (liveStartUtil!!.mMediaStreamingManager != null) {
            liveStartUtil!!.mMediaStreamingManager!!.resume()
        }
        soundHelper!!.startSound()
    }

    override fun onPause() {
        super.onPause()
        if (liveStartUtil!!.mMediaStreamingManager != null) {
            liveStartUtil!!.mMediaStreamingManager!!.pause()
        }
        soundHelper!!.stopSound()
    }

    // Cancels the countdown if one was started, destroys the streaming manager and leaves the IM
    // session through outIM, all before super.onDestroy.
    override fun onDestroy() {
        if (downTimeUtils != null) {
            downTimeUtils!!.cancel()
        }
        if (liveStartUtil!!.mMediaStreamingManager != null) {
            liveStartUtil!!.mMediaStreamingManager!!.destroy()
        }
        imUtil.outIM()
        super.onDestroy()
    }

    var waitTimeFast: Long = 500
    // How long each notice stays before hander removes it, in milliseconds, as passed to
    // sendEmptyMessageDelayed.
    var waitTime: Long = 2000
    // Pending notice texts. A size of int_ZREO means no notice of that kind is showing, and the IM
    // callback uses this to decide whether to show the view and start the timer.
    var AddGoodsCarArray = ArrayList<String>()
    var FollowUserArray = ArrayList<String>()
    var IntoRoomArray = ArrayList<String>()

    // 依次展示下单、关注、进场提示，到时后隐藏
    @SuppressLint("HandlerLeak")
    var hander: Handler = object : Handler() {
        // The what codes pair up. int_ZREO, int_ONE and int_TWO start a waitTime delay that posts
        // int_THREE (cart), int_FOUR (follow) or int_FIVE (room entry). Each of those removes the
        // oldest queued text, plays the exit animation, hides the view and reschedules itself
        // while texts remain. With three cart texts queued from time 0, removals happen at 2000,
        // 4000 and 6000 ms, and the last one schedules nothing.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == int_ZREO) {
                sendEmptyMessageDelayed(int_THREE, waitTime)
            } else if (msg.what == int_ONE) {
                sendEmptyMessageDelayed(int_FOUR, waitTime)
            } else if (msg.what == int_TWO) {
                sendEmptyMessageDelayed(int_FIVE, waitTime)
            } else if (msg.what == int_THREE) {
                if (AddGoodsCarArray.size == int_ZREO) {
                    relaout_add_goods_car.startAnimation(viewAnimOutAddCar)
                    relaout_add_goods_car.visibility = View.GONE
                } else {
                    AddGoodsCarArray.removeAt(int_ZREO)
                    relaout_add_goods_car.startAnimation(viewAnimOutAddCar)
                    relaout_add_goods_car.visibility = View.GONE
                    if (AddGoodsCarArray.size > int_ZREO) {
                        // removeMessages drops any int_THREE already pending, so this queue has
                        // only one timer at a time.
                        removeMessages(int_THREE)
                        sendEmptyMessageDelayed(int_THREE, waitTime)
                    }
                }
            } else if (msg.what == int_FIVE) {
                if (IntoRoomArray.size == int_ZREO) {
                    layout_into_user.startAnimation(viewAnimOutoRoom)
                    layout_into_user.visibility = View.GONE
                } else {
                    IntoRoomArray.removeAt(int_ZREO)
                    layout_into_user.startAnimation(viewAnimOutoRoom)
                    layout_into_user.visibility = View.GONE
                    if (IntoRoomArray.size > int_ZREO) {
                        removeMessages(int_FIVE)
                        sendEmptyMessageDelayed(int_FIVE, waitTime)
                    }
                }
            } else if (msg.what == int_FOUR) {
                if (FollowUserArray.size == int_ZREO) {
                    relaout_follow_user.startAnimation(viewAnimOutfollow)
                    relaout_follow_user.visibility = View.GONE
                } else {
                    FollowUserArray.removeAt(int_ZREO)
                    relaout_follow_user.startAnimation(viewAnimOutfollow)
                    relaout_follow_user.visibility = View.GONE
                    if (FollowUserArray.size > int_ZREO) {
                        removeMessages(int_FOUR)
                        sendEmptyMessageDelayed(int_FOUR, waitTime)
                    }
                }
            }
        }
    }

    /**
     * 读取保存的IM用户信息
     */
    fun getIM() {
        // Copies the stored IM identity only when both the user id and the sig are non-empty;
        // otherwise userID, userName and userHead stay empty.
        if (!stringUtils.isEmpty(TXIMUserid) && !stringUtils.isEmpty(TXIMUsersig)) {
            userID = TXIMUserid
            userName = username
            userHead = headImage
        }
    }

    /**
     * 上下架商品
     */
    fun senAddDeleteGoods(pid: String, isAddGoods: Boolean) {
        // Sends the ids as one string under STR_PIDS_Other, either a single id or the comma list
        // from the batch button. Both endpoints reply under int_SEVEN.
        val map = HashMap<String, String>()
        map[STR_ROOM_ID] = streamId!!
        map[STR_PIDS_Other] = pid
        if (isAddGoods) {
            presenter!!.doHttp(this, UrlUtil.URL_LV_GOODS_ADD_SHOP_PRODUCT_LIVE, map, int_SEVEN)
        } else {
            presenter!!.doHttp(this, UrlUtil.URL_LV_GOODS_DEL_SHOP_PRODUCT_LIVE, map, int_SEVEN)
        }
    }

    // Asks for confirmation first. Only the yes branch sends the close request with streamId under
    // int_THREE, and the activity finishes when that reply succeeds.
    fun closeLive() {
        val dialog = CustomBaseDialog(this)
        dialog.setContent("确认关闭直播吗")
        dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener {
            override fun setYesOnclick() {
                val map = HashMap<String, String>()
                map[STR_STREAMID] = streamId!!
                presenter!!.doHttp(this@StartLiveActivity, UrlUtil.URL_LV_ROOM_CLOSELOCALROOM, map, int_THREE)
                dialog.dismiss()
            }

            override fun setNoOnclick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    // While live, the back key goes through the close dialog instead of leaving.
    override fun onBackPressed() {
        if (tv_live_stop.visibility == View.VISIBLE) {
            closeLive()
        } else {
            super.onBackPressed()
        }
    }


    var isShowKeyCard = false

    // Tracks keyboard visibility for view_bg_hint; hiding the keyboard also hides the send panel.
    fun setkeyCard() {
        val keyboardObserver = KeyboardStateObserver.getKeyboardStateObserver(this)
        keyboardObserver.setKeyboardVisibilityListener(object : KeyboardStateObserver.OnKeyboardVisibilityListener {
            override fun onKeyboardShow() {
                this@StartLiveActivity.isShowKeyCard = true
            }

            override fun onKeyboardHide() {
                isShowKeyCard = false
                laout_send_msg.visibility = View.GONE
            }
        })
    }

    fun setListClik() {
        // On ACTION_DOWN over the chat list, an open overlay is closed. Returning false leaves the
        // touch to the list's own scrolling.
        recyclerview_message.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    if (view_bg.visibility == View.VISIBLE) {
                        view_bg_hint()
                    }
                }
                return false
            }
        })
    }
}
