/*
 * Runs the anchor side of a live broadcast: it reads the push URL, stream id and profile extras
 * from the launching intent, hands the camera preview to TXLiveStartUtil, and joins the IM group
 * given by STR_GROUP_ID. Every server call goes through presenter.doHttp with an integer request
 * id, and onMsgResult routes each reply by that id, so each request method here pairs with one
 * branch there. IM events arrive through the TXIMUtil.DataInfo callback. Chat lines fill the
 * message list, while order, cart, follow and entry notices go into three queues that the hander
 * drains to show timed cards. Pushing starts only after a 10-second countdown, and once the stop
 * button shows, back and close go through a confirmation dialog whose server reply finishes the
 * activity.
 */
package com.quasatro.youbo.ui.live.activity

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
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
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
import com.quasatro.youbo.utils.view.viewutil.TXIMUtil
import com.quasatro.youbo.utils.view.viewutil.TXLiveStartUtil
import com.quasatro.youbo.utils.view.viewutil.WXHelper
import com.quasatro.youbo.view.DownTimeView
import com.quasatro.youbo.view.IReturnFailHttpView
import com.tbblib.util.view.KeyboardStateObserver
import kotlinx.android.synthetic.main.activity_tx_live_start.*

class StartTXLiveActivity : Activity(), View.OnClickListener,
        ConstantStringUtils, ConstantIntUtils, IReturnFailHttpView {

    // Tracks soft keyboard visibility as reported by the observer set in setkeyCard; view_bg_hint
    // reads it to decide whether to force the keyboard closed.
    var isShowKeyCard: Boolean = false
    // Set in the countdown's onFinish; it guards txLiveUtils.startLive so that a second countdown
    // does not call startLive again.
    var isStartLiveStreaming: Boolean = false
    // Kept so onDestroy can cancel a countdown that is still running; each start button replaces
    // it with a new timer.
    var downTimeUtils: CountDownTimeUtil? = null
    var messageApter: LiveStartAdpter? = null
    var gson: Gson = Gson()
    // Room id from the STR_STREAMID extra, set in setLiveSeting; sendGoods, senAddDeleteGoods,
    // sendUrl and closeLive read it with !!, so setLiveSeting must run before any of them.
    var streamId: String? = null
    var presenter: HttpLiveItemPresenter? = null
    var viewAnimIntoRoom: Animation? = null
    var viewAnimOutoRoom: Animation? = null
    var viewAnimIntoAddCar: Animation? = null
    var viewAnimOutAddCar: Animation? = null
    var viewAnimIntofollow: Animation? = null
    var viewAnimOutfollow: Animation? = null
    var goodsAdpter: StartLiveGoodsAdapter? = null
    // Which list the last sendGoods call asked for: true for products not yet in the room (reply
    // int_SIX), false for room goods (reply int_ZREO). It is copied into the adapter only when the
    // reply arrives.
    var isNoShelfed: Boolean = false
    // Null until the int_FOUR reply is parsed; the three share buttons return early while it is
    // null.
    var shareBean: LiveShareBean.MainData? = null
    var soundHelper: StopOtherSoundHelper? = null
    // Header row of the goods list holding the select-all and batch shelf buttons; created in
    // setGoodsAdapter and hidden whenever the list is empty.
    var headView: View? = null
    var headHeadType: ImageView? = null
    var headTypeChooseIV: ImageView? = null
    lateinit var txLiveUtils: TXLiveStartUtil
    var wxHelper = WXHelper()
    var stringUtils = StringUtils()
    var imUtil = TXIMUtil()
    var tag: String = "info_show"
    // Filled by getIM from the stored IM login; incoming IM chat whose sender equals it is
    // skipped, because the anchor's own lines are added locally when sent.
    var userID: String = ""
    var userName: String = ""
    var userHead: String = ""
    var rtmpURL = ""
    // Adapter position of the row whose add or remove button was tapped, used when the int_SEVEN
    // reply removes that single row.
    var removeGoodsItem = int_ZREO  //删除商品的点击位置
    // Read through the preference delegate; getIM uses these values only when both the IM user id
    // and the signature are non-empty.
    var TXIMUserid by mPreferenceDelegates.preference(this, STR_TXUSERID, "")
    var TXIMUsersig by mPreferenceDelegates.preference(this, STR_TXUSERSIG, "")
    var headImage by mPreferenceDelegates.preference(this, STR_HEADIMG, "")
    var username by mPreferenceDelegates.preference(this, STR_NAME, "")
    // Runs for each successful presenter reply. Bodies are parsed with Gson outside any try, so a
    // malformed body throws here. The two list branches change nothing on a non-OK code, while the
    // close and goods branches show the server message instead.
    override fun onMsgResult(item: Int, result: String) {
        // Result codes match the request ids passed to doHttp. int_ZREO is the on-shelf list,
        // int_SIX the off-shelf products, int_THREE close room, int_FOUR share data, int_FIVE
        // saved chat, and int_SEVEN add or delete goods.
        if (item == int_ZREO) {  //上架的货物
            // A freshly loaded list always starts unselected, so the select-all icon and adapter
            // flag are reset before parsing.
            headTypeChooseIV!!.setImageResource(R.mipmap.ic_live_choose)
            goodsAdpter!!.isChooseAll = false
            val liveGoodsBean = gson.fromJson(
                    result, StartLiveGoodsBean.MainData::class.java)
            if (liveGoodsBean.code == LIVE_OK_CODE) {
                if (liveGoodsBean.data.goods.size > int_ZREO) {
                    // The adapter flag is taken from the activity field only when a list is shown,
                    // so it always matches the list on screen.
                    goodsAdpter!!.isNoShelfed = isNoShelfed
                    goodsAdpter!!.setNewData(liveGoodsBean.data.goods)
                    headView!!.visibility = View.VISIBLE
                    iv_nolist_data.visibility = View.GONE
                } else {
                    headView!!.visibility = View.GONE
                    iv_nolist_data.visibility = View.VISIBLE
                    goodsAdpter!!.setNewData(ArrayList())
                }
            }
        } else if (item == int_SIX) {  //没有加购的商品数据
            headTypeChooseIV!!.setImageResource(R.mipmap.ic_live_choose)
            goodsAdpter!!.isChooseAll = false
            val liveGoodsBean = gson.fromJson(
                    result, StartLiveGoodsBean.MainData::class.java)
            if (liveGoodsBean.code == LIVE_OK_CODE) {
                if (liveGoodsBean.data.products.size > int_ZREO) {
                    var list = ArrayList<StartLiveGoodsBean.Good>()
                    for (product in liveGoodsBean.data.products) {
                        // Off-shelf products are turned into Good so one adapter renders both
                        // lists; fields a product lacks get zero values, and pId.toInt() throws
                        // NumberFormatException for a non-numeric id.
                        list.add(StartLiveGoodsBean.Good(
                                product.pId.toInt(), product.pImage, product.pName, "0", 0, product.pPrice, 0.00))
                    }
                    goodsAdpter!!.isNoShelfed = isNoShelfed
                    goodsAdpter!!.setNewData(list)
                    headView!!.visibility = View.VISIBLE
                    iv_nolist_data.visibility = View.GONE
                } else {
                    iv_nolist_data.visibility = View.VISIBLE
                    headView!!.visibility = View.GONE
                    goodsAdpter!!.setNewData(ArrayList())   //如果没有数据请以空的list，不要修改逻辑
                }
            }
        } else if (item == int_ONE) { //处理Im的回调
        } else if (item == int_THREE) { //关闭房间
            val closeRoomBean = gson.fromJson(
                    result, LiveClikBean::class.java)
            if (closeRoomBean.code == LIVE_OK_CODE) {
                ToastCommonUtils.showCommonToast(this,"关闭成功")
                // int_OK tells the caller that the room was closed on the server.
                setResult(int_OK)
                finish()
            } else {
                ToastCommonUtils.showCommonToast(this,closeRoomBean.message)
            }
        } else if (item == int_FOUR) { //获取分享Url
            // Stored without checking the reply code; the share buttons then test only pic_url and
            // mini_path before sharing.
            shareBean = gson.fromJson(
                    result, LiveShareBean.MainData::class.java)
        } else if (item == int_FIVE) { //保存聊天的内容
        } else if (item == int_SEVEN) { //设置添加加购和取消加购
            val goodsResultBean = gson.fromJson(
                    result, LiveClikBean::class.java)
            if (goodsResultBean.code != LIVE_OK_CODE) {
                ToastCommonUtils.showCommonToast(this, goodsResultBean.message)
                return
            }
            // Under select-all the whole list changed, so the current tab is reloaded; otherwise
            // only the row saved in removeGoodsItem is removed, and the empty placeholder appears
            // once the last row goes.
            if (goodsAdpter!!.isChooseAll) {
                sendGoods(goodsAdpter!!.isNoShelfed)
            } else {
                goodsAdpter!!.remove(removeGoodsItem)
                if (goodsAdpter!!.data.size == int_ZREO) {
                    iv_nolist_data.visibility = View.VISIBLE
                    headView!!.visibility = View.GONE
                }
            }
        }
    }


    // Leaves the screen unchanged for every request id on failure; for example, a failed close
    // request keeps the room open with no message.
    override fun onFail(item: Int, result: String) {

    }

    // Order matters: setLiveSeting sets streamId before sendUrl reads it, presenter is built
    // before sendUrl, setGoodsAdapter creates headView, goodsAdpter and the card animations before
    // any reply or IM notice uses them, and getIM sets userID before the IM callback filters on
    // it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These window flags let the layout draw under a transparent status bar so the preview
        // fills the screen; the color setter exists only on API 21 and later.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_tx_live_start)
        // The push URL from STR_STREAM_PUBLISH_URL is handed to TXLiveStartUtil together with the
        // preview view and the four beauty seek bars.
        rtmpURL = intent.getStringExtra(STR_STREAM_PUBLISH_URL)
        txLiveUtils = TXLiveStartUtil(this, pusher_tx_cloud_view, rtmpURL,
                beauty_seek_bar_zero, beauty_seek_bar_one, beauty_seek_bar_two, beauty_seek_bar_three)
        txLiveUtils.setInitWX()
        soundHelper = StopOtherSoundHelper(this) //停止背景音乐
        stringUtils.setingScreenBright(this)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        presenter = LivePresenter(this, this)
        recyclerview_message.layoutManager = LinearLayoutManager(this)
        messageApter = LiveStartAdpter(this)
        recyclerview_message.adapter = messageApter
        edt_message.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == 4) {  //软键盘发送键触发发送按钮
                tv_send_msg.performClick()
            }
            // Returning false lets the editor also carry out its default handling of the action.
            return@OnEditorActionListener false
        })
        setListClik()
        setkeyCard()
        setLiveSeting()
        setGoodsAdapter()
        setIntentData()
        getIM()
        sendUrl()
        // Joins the IM group named by the STR_GROUP_ID extra; IM events are delivered through the
        // DataInfo callback registered next.
        imUtil.initTxImWithGroup(this, intent.getStringExtra(STR_GROUP_ID), stringUtils)
        imUtil.setDataRetun(object : TXIMUtil.DataInfo {
            // Chat from other users is parsed and appended, then the list scrolls to the newest
            // row; any parse failure drops that one message through the empty catch.
            override fun IMNewMessages(returnJson: String, getuserID: String) {
                try {
                    if (!getuserID.equals(userID)) {
                        // The payload arrives with quotes escaped as "&quot;", which must be
                        // restored before Gson can parse it.
                        val messagebean = gson.fromJson<CustomMsg.MainData>(returnJson.replace("&quot;", "\""),
                                CustomMsg.MainData::class.java)
                        messageApter!!.addData(messagebean.data)
                        recyclerview_message.smoothScrollToPosition(messageApter!!.data.size - int_ONE)
                    }
                } catch (e: Exception) {
                }
            }

            // Only payloads containing "data" are parsed. Order, cart, follow and entry notices
            // share one pattern. If the queue is empty, the notice is added, its card slides in
            // and a hander chain starts. If the queue already has entries, the notice is only
            // appended, because a chain is already draining that queue.
            override fun setIMData(livebeanstr: String) {
                if (livebeanstr.contains("data")) {
                    val livebean: LiveIMBean.MainData =
                            gson.fromJson(livebeanstr, LiveIMBean.MainData::class.java)
                    when {
                        livebean.data.url == UrlUtil.LIVE_ROOM_GOODS_ADDORDER_INFO -> { //下单
                            if (AddGoodsCarArray.size == int_ZREO) {
                                AddGoodsCarArray.add(livebean.data!!.message.show_message)
                                relaout_add_goods_car.visibility = View.VISIBLE
                                relaout_add_goods_car.startAnimation(viewAnimIntoAddCar)
                                val message = Message()
                                message.what = int_ZREO
                                // handleMessage is called directly instead of being sent, so the
                                // first delayed step is scheduled right away from this callback.
                                hander.handleMessage(message)
                            } else {
                                AddGoodsCarArray.add(livebean.data!!.message.show_message)
                            }
                        }
                        livebean.data.url == UrlUtil.LIVE_ROOM_GOODS_ADDCAR_INFO -> {  //加入购物车
                            if (AddGoodsCarArray.size == int_ZREO) {
                                AddGoodsCarArray.add(livebean.data!!.message.show_message)
                                relaout_add_goods_car.visibility = View.VISIBLE
                                relaout_add_goods_car.startAnimation(viewAnimIntoAddCar)
                                val message = Message()
                                message.what = int_ZREO
                                hander.handleMessage(message)
                            } else {
                                AddGoodsCarArray.add(livebean.data!!.message.show_message)
                            }
                        }
                        // This URL feeds IntoRoomArray and handler message int_TWO.
                        livebean.data.url == UrlUtil.LIVE_ROOM_FOLLOW_STEAMER_INFO -> {  //进入房间
                            if (IntoRoomArray.size == int_ZREO) {
                                IntoRoomArray.add(livebean.data!!.message.show_message)
                                layout_into_user.visibility = View.VISIBLE
                                layout_into_user.startAnimation(viewAnimIntoRoom)
                                var message = Message()
                                message.what = int_TWO
                                hander.handleMessage(message)
                            } else {
                                IntoRoomArray.add(livebean.data!!.message.show_message)
                            }
                        }
                        // This URL feeds FollowUserArray and handler message int_ONE.
                        livebean.data.url == UrlUtil.ENTRY_ROOM_STEAMER_INFO -> {   //关注主播
                            if (FollowUserArray.size == int_ZREO) {
                                FollowUserArray.add(livebean.data!!.message.show_message)
                                relaout_follow_user.visibility = View.VISIBLE
                                relaout_follow_user.startAnimation(viewAnimIntofollow)
                                val message = Message()
                                message.what = int_ONE
                                hander.handleMessage(message)
                            } else {
                                FollowUserArray.add(livebean.data!!.message.show_message)
                            }
                        }
                        // The viewer count always updates; the like count shows only when above
                        // zero, so praise_count 0 hides it and 15 shows "15".
                        livebean.data.url == UrlUtil.LIVE_ROOM_NUM_INFO -> {  //观看人数
                            tv_view_no.text = livebean.data.message.member_num.toString() + "人观看"
                            if (livebean.data.message.praise_count > int_ZREO) {
                                tv_like_tatol.text = livebean.data.message.praise_count.toString()
                                tv_like_tatol.visibility = View.VISIBLE
                            } else {
                                tv_like_tatol.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            }
        })
        // Tapping any chat row closes open panels and the input bar.
        messageApter!!.setOnItemClickListener { adapter, view, position -> view_bg_hint() }
    }

    // One listener serves the layout's buttons and the two header icons registered in
    // setGoodsAdapter; v is dereferenced with !!.
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_back -> {
                // Before going live, while the start text shows, back simply leaves; once live it
                // asks for confirmation; with neither view visible it does nothing.
                if (tv_live_start.visibility == View.VISIBLE) {
                    finish()
                } else if (tv_live_stop.visibility == View.VISIBLE) {
                    closeLive()
                }
            }
            R.id.iv_beauty -> {
                layout_live_share.visibility = View.GONE
                layout_goods.visibility = View.GONE
                // The settings panel toggles only when the beauty renderer exists; otherwise the
                // tap just closes the share and goods panels.
                if (txLiveUtils.mFURenderer != null) {
                    if (popu_seting.visibility == View.VISIBLE) {
                        popu_seting.visibility = View.GONE
                    } else {
                        popu_seting.visibility = View.VISIBLE
                        view_bg.visibility = View.VISIBLE
                    }
                }
            }
            R.id.tv_send_msg -> {  //发送聊天消息
                if (stringUtils.isEmpty(edt_message.text.toString()))
                    return
                // The text is read three times before the field is cleared, so setText must stay
                // after these calls. The line is saved on the server (int_FIVE), sent through IM
                // and added locally, since the IM callback skips the sender's own messages.
                saveMessage(edt_message.text.toString())
                imUtil.sendMessageInLive(edt_message.text.toString(), true)
                messageApter!!.addData(CustomMsg.MESSAGE(userHead, true, userName, edt_message.text.toString()))
                edt_message.setText("")
                recyclerview_message.smoothScrollToPosition(messageApter!!.data.size - int_ONE)
                view_bg_hint()
            }
            R.id.iv_send_msg -> view_bg_hint()
            R.id.iv_switch_camera -> {
                txLiveUtils.setSwitchCamera()
            }
            R.id.tv_diss -> popu_seting.visibility = View.GONE
            // Opens the goods panel on the room-goods list (int_ZREO) and hides the bottom bar
            // under the dim view.
            R.id.iv_sales -> {
                sendGoods(false)
                popu_seting.visibility = View.GONE
                view_bg.visibility = View.VISIBLE
                layout_goods.visibility = View.VISIBLE
                layout_bar.visibility = View.INVISIBLE
                layout_live_share.visibility = View.GONE
            }
            R.id.iv_share -> {  //分享按钮
                popu_seting.visibility = View.GONE
                layout_live_share.visibility = View.VISIBLE
                layout_goods.visibility = View.GONE
                view_bg.visibility = View.VISIBLE
            }
            // Switches to products not yet in the room; the batch icon then shows the add action,
            // and the underline moves to view_two.
            R.id.tv_no_shelf -> {
                headHeadType!!.setImageResource(R.mipmap.ic_live_goods_upper_shelf)
                sendGoods(true)
                tv_no_shelf.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv_add_shelf.setTextColor(ContextCompat.getColor(this, R.color.color_f9f9f9f))
                view_one.visibility = View.INVISIBLE
                view_two.visibility = View.VISIBLE
            }
            R.id.tv_add_shelf -> {
                sendGoods(false)
                tv_add_shelf.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv_no_shelf.setTextColor(ContextCompat.getColor(this, R.color.color_f9f9f9f))
                headHeadType!!.setImageResource(R.mipmap.ic_live_goods_lower_shelf)
                view_one.visibility = View.VISIBLE
                view_two.visibility = View.INVISIBLE
            }
            R.id.tv_live_stop -> closeLive()
            R.id.tv_start_live -> {  //开始直播
                // Runs a 10000 ms countdown before pushing. onTick shows whole seconds left, so
                // 9400 ms shows 9. Below 1000 ms the division gives 0, which hides the number and
                // shows tv_live_formal_start.
                downTimeUtils = CountDownTimeUtil(10000L)
                downTimeUtils!!.setClik(object : DownTimeView {
                    override fun onInite() {
                        layout_countdown_time.visibility = View.VISIBLE
                        tv_live_formal_start.visibility = View.GONE
                        tv_count_down.text = "9"
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        val sCount = millisUntilFinished / 1000
                        if (sCount == 0L) {
                            tv_count_down.visibility = View.GONE
                            tv_live_formal_start.visibility = View.VISIBLE
                        } else {
                            tv_count_down.text = sCount.toString()
                        }
                    }

                    // startLive runs only on the first finish; any later countdown just swaps the
                    // start text for the stop button.
                    override fun onFinish() {
                        layout_countdown_time.visibility = View.GONE
                        if (!isStartLiveStreaming) {
                            isStartLiveStreaming = true
                            txLiveUtils.startLive()
                        }
                        isStartLiveStreaming = true
                        tv_live_start.visibility = View.GONE
                        tv_live_stop.visibility = View.VISIBLE
                    }
                })
                downTimeUtils!!.start()
                tv_start_live.visibility = View.GONE
            }
            R.id.tv_live_formal_start -> {  //开始直播
                // Same countdown as tv_start_live; the isStartLiveStreaming guard keeps a repeated
                // run from calling startLive a second time.
                downTimeUtils = CountDownTimeUtil(10000L)
                downTimeUtils!!.setClik(object : DownTimeView {
                    override fun onInite() {
                        layout_countdown_time.visibility = View.VISIBLE
                        tv_live_formal_start.visibility = View.GONE
                        tv_count_down.text = "9"
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        val sCount = millisUntilFinished / 1000
                        if (sCount == 0L) {
                            tv_count_down.visibility = View.GONE
                            tv_live_formal_start.visibility = View.VISIBLE
                        } else {
                            tv_count_down.text = sCount.toString()
                        }
                    }

                    override fun onFinish() {
                        layout_countdown_time.visibility = View.GONE
                        if (!isStartLiveStreaming) {
                            isStartLiveStreaming = true
                            txLiveUtils.startLive()
                        }
                        isStartLiveStreaming = true
                        tv_live_start.visibility = View.GONE
                        tv_live_stop.visibility = View.VISIBLE
                    }
                })
                downTimeUtils!!.start()
                tv_start_live.visibility = View.GONE
            }
            R.id.iv_wait -> iv_bg_wait.visibility = View.INVISIBLE
            R.id.iv_type_choose -> {
                // Toggles select-all for the whole list; the icon color follows the current tab,
                // yellow for off-shelf products and red for room goods.
                goodsAdpter!!.isChooseAll = !goodsAdpter!!.isChooseAll
                goodsAdpter!!.notifyDataSetChanged()
                if (goodsAdpter!!.isChooseAll) {
                    if (goodsAdpter!!.isNoShelfed) {
                        headTypeChooseIV!!.setImageResource(R.mipmap.ic_live_choose_yellow)
                    } else {
                        headTypeChooseIV!!.setImageResource(R.mipmap.ic_live_choose_red)
                    }
                } else {
                    headTypeChooseIV!!.setImageResource(R.mipmap.ic_live_choose)
                }
            }
            R.id.iv_head_type -> {//上下架
                // Builds a comma list of every id in the list: ids 12 and 34 give "12,34,", then
                // "12,34" after trim. Nothing is sent for an empty list or when select-all is off.
                // Off-shelf lists go to the add endpoint and room lists to the delete endpoint.
                var goodsId = ""
                for (item in goodsAdpter!!.data) {
                    goodsId += item.goods_id.toString() + ","
                }
                if (!stringUtils.isEmpty(goodsId)) {
                    if (goodsAdpter!!.isChooseAll) {
                        val goodsIDs = goodsId.trim(',')
                        if (goodsAdpter!!.isNoShelfed) {
                            senAddDeleteGoods(goodsIDs, true)
                        } else {
                            senAddDeleteGoods(goodsIDs, false)
                        }
                    }
                }
            }
            R.id.iv_speak -> {
                // Shows the input bar over the dim view and hides the other panels before focusing
                // the edit field.
                laout_send_msg.visibility = View.VISIBLE
                popu_seting.visibility = View.GONE
                layout_live_share.visibility = View.GONE
                layout_goods.visibility = View.GONE
                view_bg.visibility = View.VISIBLE
                layout_bar.visibility = View.INVISIBLE
                edt_message.requestFocus()
                stringUtils.himeInput(this)
            }
            R.id.view_bg -> view_bg_hint()
            R.id.tv_wechat -> {
                // Share buttons do nothing until the share response for int_FOUR has been stored.
                if (shareBean == null)
                    return
                // The friends button passes int_TWO instead of int_ONE; in both cases the panel
                // closes only when pic_url is non-empty, and otherwise the tap does nothing.
                if (!stringUtils.isEmpty(shareBean!!.data.pic_url)) {
                    wxHelper!!.ShareImage(this, shareBean!!.data.pic_url, int_ONE)
                    layout_live_share.visibility = View.GONE
                    view_bg.visibility = View.INVISIBLE
                }

            }
            R.id.tv_wechat_friends -> {
                if (shareBean == null)
                    return
                if (!stringUtils.isEmpty(shareBean!!.data.pic_url)) {
                    wxHelper!!.ShareImage(this, shareBean!!.data!!.pic_url, int_TWO)
                    layout_live_share.visibility = View.GONE
                    view_bg.visibility = View.GONE
                }
            }
            R.id.tv_mini_wechat -> {
                if (shareBean == null)
                    return
                // The mini-program share needs both mini_path and pic_url; share_title is used
                // when present, otherwise a fixed default text.
                if (!stringUtils.isEmpty(shareBean!!.data.mini_path) && !stringUtils.isEmpty(shareBean!!.data.pic_url)) {
                    var shareContent: String
                    if (!stringUtils.isEmpty(shareBean!!.data.share_title)) {
                        shareContent = shareBean!!.data.share_title
                    } else {
                        shareContent = "示例应用正在直播"
                    }
                    wxHelper!!.ShareMini(this, shareBean!!.data.pic_url,
                            shareBean!!.data!!.pic_url, shareContent,
                            shareBean!!.data.mini_path,
                            shareBean!!.data.miniapp_app_or_id)
                    layout_live_share.visibility = View.GONE
                    view_bg.visibility = View.INVISIBLE
                }
            }
            R.id.tv_cancel -> {
                // Restores the default beauty settings, then matches the switch icon to
                // txLiveUtils.isOnBeauty.
                txLiveUtils.setRestoreBeautiful()
                if (txLiveUtils.isOnBeauty) {
                    iv_swith.setImageResource(R.mipmap.ic_live_selected)
                } else {
                    iv_swith.setImageResource(R.mipmap.ic_live_no_selected)
                }
            }

        }
    }

    // Returns the screen to its resting state: all panels and the input bar hidden, the bottom bar
    // shown and the dim view invisible. The forced keyboard hide runs only while setkeyCard's
    // observer reports the keyboard open.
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

    // Requests one of the two goods lists for the room. The flag is saved first so onMsgResult can
    // pass it to the adapter with the reply: int_SIX for products not in the room, int_ZREO for
    // room goods.
    fun sendGoods(isNoShelfed: Boolean) {
        this.isNoShelfed = isNoShelfed
        val requestInfogetHome = HashMap<String, String>()
        requestInfogetHome[STR_ROOM_ID] = streamId!!
        if (isNoShelfed) {
            presenter!!.doHttp(this, UrlUtil.URL_LV_GOODS_HAVE_PRODUCT_LIVE,
                    requestInfogetHome, int_SIX)
        } else {
            presenter!!.doHttp(this, UrlUtil.URL_LV_GOODS_PRODUCT_LIVE,
                    requestInfogetHome, int_ZREO)
        }
    }

    /**
     * 保存聊天内容
     */
    fun saveMessage(sendMessage: String) {
        val requestInfogetHome = HashMap<String, String>()
        // streamId.toString() turns a null id into the text "null" rather than throwing. Head
        // image and nickname are sent only when non-empty, and STR_IS_ANCHOR marks the sender as
        // the anchor.
        requestInfogetHome[STR_ROOM_ID] = streamId.toString()
        requestInfogetHome[STR_USER_ID] = userID
        if (!stringUtils.isEmpty(userHead)) {
            requestInfogetHome[STR_HEADIMG] = userHead
        }

        if (!stringUtils.isEmpty(userName)) {
            requestInfogetHome[STR_NICKNAME] = userName
        }
        requestInfogetHome[STR_MESSAGE] = sendMessage
        requestInfogetHome[STR_IS_ANCHOR] = int_ONE.toString() //是否是主播
        presenter!!.doHttp(this, UrlUtil.URL_LV_ROOM_SAVE_CHAT_MESSAGE,
                requestInfogetHome, int_FIVE)
    }

    override fun onResume() {
        // Pushing and the sound helper resume each time the activity returns to the foreground and
        // stop in onStop whenever it is no longer visible.
        super.onResume()
        txLiveUtils.resumeLive()
        soundHelper!!.startSound()
    }


    override fun onStop() {
        super.onStop()
        soundHelper!!.stopSound()
        txLiveUtils!!.stopLive()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown, whose onFinish calls startLive, is cancelled before the pusher is
        // destroyed and the IM session is left.
        if (downTimeUtils != null) {
            downTimeUtils!!.cancel()
        }
        txLiveUtils.destoryLive()
        imUtil.outIM()
    }

    /**
     * 获取IM
     */
    fun getIM() {
        // Both the IM id and the signature must be non-empty; otherwise userID, userName and
        // userHead keep their empty defaults, and locally added chat lines carry an empty name and
        // head.
        if (!(stringUtils.isEmpty(TXIMUserid) || stringUtils.isEmpty(TXIMUsersig))) {
            userID = TXIMUserid
            userName = username
            userHead = headImage
        }
    }

    // First-in, first-out queues of show_message texts for the three notice cards; a card stays
    // visible while its queue is non-empty.
    var AddGoodsCarArray = ArrayList<String>()
    var FollowUserArray = ArrayList<String>()
    var IntoRoomArray = ArrayList<String>()
    // Delay per queued notice: 500 ms for order and cart notices, 2000 ms for follow and entry
    // notices.
    var waitTimeFast = 500L  //第一个卡片出现时间
    var waitTime = 2000L
    // Each message id drains one queue. After the delay the head entry is removed. If entries
    // remain, sendEmptyMessage schedules the next round; otherwise the card is hidden. Three
    // follow notices are removed at 2 s, 4 s and 6 s, and the card hides at 6 s. this inside the
    // lambdas is this Handler, so re-sends come back here.
    var hander: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg!!.what) {
            //下单和加入购物车信息
                int_ZREO -> {
                    // A new Handler posts each delayed step; if the queue is already empty, the
                    // step is scheduled again.
                    Handler().postDelayed({
                        if (AddGoodsCarArray.size > int_ZREO) {
                            AddGoodsCarArray.remove(AddGoodsCarArray[int_ZREO])  //移除当前第一个
                            relaout_add_goods_car.visibility = View.VISIBLE
                            if (AddGoodsCarArray.size == int_ZREO) {
                                relaout_add_goods_car.visibility = View.GONE
                            } else {
                                this.sendEmptyMessage(int_ZREO)
                            }
                        } else {
                            this.sendEmptyMessage(int_ZREO)
                        }
                    }, waitTimeFast)
                }
            //关注信息
                int_ONE -> {
                    Handler().postDelayed({
                        if (FollowUserArray.size > int_ZREO) {
                            FollowUserArray.remove(FollowUserArray[int_ZREO])
                            relaout_follow_user.visibility = View.VISIBLE
                            if (FollowUserArray.size == int_ZREO) {
                                relaout_follow_user.visibility = View.GONE
                            } else {
                                this.sendEmptyMessage(int_ONE)
                            }
                        } else {
                            this.sendEmptyMessage(int_ONE)
                        }
                    }, waitTime)
                }
            //进入房间
                int_TWO -> {
                    Handler().postDelayed({
                        if (IntoRoomArray.size > int_ZREO) {
                            IntoRoomArray.remove(IntoRoomArray[int_ZREO])
                            layout_into_user.visibility = View.VISIBLE
                            if (IntoRoomArray.size == int_ZREO) {
                                layout_into_user.visibility = View.GONE
                            } else {
                                this.sendEmptyMessage(int_TWO)
                            }
                        } else {
                            this.sendEmptyMessage(int_TWO)
                        }
                    }, waitTime)
                }
            }
        }

    }

    /**
     * 添加或删除直播间商品
     */
    fun senAddDeleteGoods(pid: String, isAddGoods: Boolean) {
        // pid may be a single id or a comma-joined list. Both endpoints reply on int_SEVEN.
        val requestInfogetHome = HashMap<String, String>()
        requestInfogetHome[STR_ROOM_ID] = streamId!!
        requestInfogetHome[STR_PIDS_Other] = pid
        if (isAddGoods) {
            presenter!!.doHttp(this, UrlUtil.URL_LV_GOODS_ADD_SHOP_PRODUCT_LIVE,
                    requestInfogetHome, int_SEVEN)
        } else {
            presenter!!.doHttp(this, UrlUtil.URL_LV_GOODS_DEL_SHOP_PRODUCT_LIVE,
                    requestInfogetHome, int_SEVEN)
        }
    }

    fun closeLive() {
        // Only asks for confirmation. Yes sends the close request with reply id int_THREE and
        // dismisses the dialog at once; the activity closes in onMsgResult only if the server
        // returns LIVE_OK_CODE.
        val dialog = CustomBaseDialog(this)
        dialog.setContent("确认关闭直播吗")
        dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener {
            override fun setYesOnclick() {
                val requestInfogetHome = HashMap<String, String>()
                requestInfogetHome[STR_STREAMID] = streamId!!
                presenter!!.doHttp(this@StartTXLiveActivity,
                        UrlUtil.URL_LV_ROOM_CLOSELOCALROOM, requestInfogetHome, int_THREE)
                dialog.dismiss()

            }

            override fun setNoOnclick() {
                dialog.dismiss()
            }

        })
        dialog.show()
    }

    override fun onBackPressed() {
        // While live, back goes through the same confirmation as the stop button instead of
        // leaving.
        if (tv_live_stop.visibility == View.VISIBLE) {
            closeLive()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 设置软键盘
     */
    fun setkeyCard() {
        // The observer keeps isShowKeyCard current and hides the input bar whenever the keyboard
        // closes, so dismissing the keyboard also removes the input row.
        val keyboardStateObserver = KeyboardStateObserver.getKeyboardStateObserver(this)
        keyboardStateObserver.setKeyboardVisibilityListener(object : KeyboardStateObserver.OnKeyboardVisibilityListener {
            override fun onKeyboardShow() {
                isShowKeyCard = true

            }

            override fun onKeyboardHide() {
                isShowKeyCard = false
                laout_send_msg.visibility = View.GONE
            }
        })
    }

    /**
     * 设置聊天的点击
     */
    fun setListClik() {
        // A touch on the chat list closes panels only when the dim view is visible; returning
        // false leaves scrolling and item clicks to the list.
        recyclerview_message.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (view_bg.visibility == View.VISIBLE)
                    view_bg_hint()
            }
            false
        }
    }

    fun setGoodsAdapter() {
        // Besides building the goods list, this loads the slide animations the notice cards use,
        // so it must run before the IM callback can start a card.
        viewAnimIntofollow = AnimationUtils.loadAnimation(this@StartTXLiveActivity, R.anim.live_into_left)
        viewAnimOutfollow = AnimationUtils.loadAnimation(this@StartTXLiveActivity, R.anim.live_out_left)
        viewAnimIntoRoom = AnimationUtils.loadAnimation(this@StartTXLiveActivity, R.anim.live_into_left)
        viewAnimOutoRoom = AnimationUtils.loadAnimation(this@StartTXLiveActivity, R.anim.live_out_left)
        viewAnimIntoAddCar = AnimationUtils.loadAnimation(this@StartTXLiveActivity, R.anim.live_into_left)
        viewAnimOutAddCar = AnimationUtils.loadAnimation(this@StartTXLiveActivity, R.anim.live_out_left)

        goodsAdpter = StartLiveGoodsAdapter()
        // The header is inflated without a parent and starts hidden; only a reply with a non-empty
        // list makes it visible.
        headView = LayoutInflater.from(this@StartTXLiveActivity).inflate(R.layout.item_head_live_goods, null)
        headView!!.visibility = View.GONE
        headTypeChooseIV = headView!!.findViewById<View>(R.id.iv_type_choose) as ImageView
        headHeadType = headView!!.findViewById<View>(R.id.iv_head_type) as ImageView
        headTypeChooseIV!!.setOnClickListener(this)
        headHeadType!!.setOnClickListener(this)
        goodsAdpter!!.addHeaderView(headView)
        goodsAdpter!!.setOnItemChildClickListener { adapter, view, position ->
            val good = adapter.getItem(position) as StartLiveGoodsBean.Good
            if (view!!.id == R.id.iv_add_reduce) {
                // The tapped position is saved so the int_SEVEN result can remove this row
                // locally.
                removeGoodsItem = position
                // In the off-shelf list the button adds the product to the room; in the room list
                // it removes it.
                if (goodsAdpter!!.isNoShelfed) {
                    senAddDeleteGoods(good.goods_id.toString(), true)  //下架
                } else {
                    senAddDeleteGoods(good.goods_id.toString(), false)  //加购
                }
            }
        }
        // Row taps open the goods detail screen with the goods id passed as a string extra.
        goodsAdpter!!.setOnItemClickListener { adapter, view, position ->
            val good = adapter!!.data[position] as StartLiveGoodsBean.Good
            val intent = Intent(this@StartTXLiveActivity, GoodsDetailInfoActivity::class.java)
            intent.putExtra(STR_GOODS_ID, good.goods_id.toString())
            startActivity(intent)
        }
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.isNestedScrollingEnabled = false
        recyclerview.adapter = goodsAdpter

    }

    /**
     * 设置初始化资料
     */
    fun setIntentData() {
        // The head image loads into iv_user cropped to a circle, falling back to ic_head_log on
        // error; the load is skipped when the extra is empty.
        if (!stringUtils.isEmpty(intent.getStringExtra(STR_HEADIMG))) {
            Glide.with(this).load(intent.getStringExtra(STR_HEADIMG)).apply(RequestOptions
                    .circleCropTransform()
                    .error(R.mipmap.ic_head_log)).into(iv_user)

        }
        tv_username.text = intent.getStringExtra(STR_NAME)
    }


    fun setLiveSeting() {
        // The id is shown as "ID:" plus its value, so a missing extra shows "ID:null".
        streamId = intent.getStringExtra(STR_STREAMID)
        tv_live_id.text = "ID:" + streamId
    }

    // Fetches share data at startup; the int_FOUR reply fills shareBean for the share buttons.
    fun sendUrl() {
        val requestInfogetHome = HashMap<String, String>()
        requestInfogetHome[STR_ROOM_ID] = streamId!!
        presenter!!.doHttp(this, UrlUtil.URL_LV_ROOM_SHARE_LIVE,
                requestInfogetHome, int_FOUR)
    }

}
