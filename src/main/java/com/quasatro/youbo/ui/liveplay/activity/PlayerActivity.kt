/*
 * Drives a live-stream viewing screen: it plays the stream URL passed in the intent, joins the
 * room's IM group, and overlays chat, likes, follow, share, goods and cart widgets. Each server
 * call goes through presenter.doHttp with an int request code. The result comes back to
 * onMsgResult, which branches on that same code. IM pushes arrive in setIM's callbacks; they
 * either append chat messages or feed three text queues. The Handler pops those queues on timers
 * to show and hide animated banners. Room and user IDs must be read in initView before any request
 * is built, because every request uses them.
 */
package com.quasatro.youbo.ui.liveplay.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Handler
import android.os.Message
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.wxlib.log.LogHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.LiveGoodsWatchAdapter
import com.quasatro.youbo.adapter.LiveStartAdpter
import com.quasatro.youbo.model.CarNoBean
import com.quasatro.youbo.model.CustomMsg
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.model.HistoryMagBean
import com.quasatro.youbo.model.LiveGoodsBean
import com.quasatro.youbo.model.LiveIMBean
import com.quasatro.youbo.model.LiveReturnBean
import com.quasatro.youbo.model.LiveShareBean
import com.quasatro.youbo.presenter.LivePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpLiveItemPresenter
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.main.activity.ShoppingCartThreeActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StopOtherSoundHelper
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.GlideCircleTransformWithBorder
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.pupuwindow.GoodSizePopupwindow
import com.quasatro.youbo.utils.view.viewutil.GoodsHelper
import com.quasatro.youbo.utils.view.viewutil.TXIMUtil
import com.quasatro.youbo.utils.view.viewutil.WXHelper
import com.quasatro.youbo.view.BuyCarCheckView
import com.quasatro.youbo.view.IReturnFailHttpView
import com.pili.pldroid.player.AVOptions
import com.pili.pldroid.player.PLOnCompletionListener
import com.pili.pldroid.player.PLOnErrorListener
import com.pili.pldroid.player.PLOnInfoListener
import com.pili.pldroid.player.PLOnPreparedListener
import com.pili.pldroid.player.PLOnVideoSizeChangedListener
import com.tbblib.util.view.KeyboardStateObserver

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_player.*

import lib.homhomlib.view2.DivergeView

/**
 * Activity that receives player callbacks (info, completion, size, error, prepared) from the PL
 * video view and HTTP results from the presenter through IReturnFailHttpView.
 */
class PlayerActivity : BaseActivity(), PLOnInfoListener, PLOnCompletionListener, PLOnVideoSizeChangedListener, PLOnErrorListener, PLOnPreparedListener, IReturnFailHttpView {

    /**
     * Last share payload from the share request; the three share buttons do nothing while it is
     * null.
     */
    var shareBean:LiveShareBean.MainData?=null
    /**
     * Viewer and like counts, kept so the end-of-live summary can show the last values pushed over
     * IM.
     */
    var liveMember_num:Int=0
    var livePraise_count:Int=0
    var viewAnimIntofollow:Animation?=null
    var viewAnimOutfollow:Animation?=null
    /**
     * Each banner has its own in/out Animation instance, although the three pairs load the same
     * two anim resources.
     */
    var viewAnimIntoRoom:Animation?=null
    var viewAnimOutoRoom:Animation?=null
    var viewAnimIntoAddCar:Animation?=null
    var viewAnimOutAddCar:Animation?=null
    var goodsAdpater:LiveGoodsWatchAdapter?=null
    var messageApter:LiveStartAdpter?=null
    var isFollow:Boolean=false//是否关注主播
    var goodsHelper=GoodsHelper()
    var wxHelper=WXHelper()
    var stringUtils=StringUtils()
    var imUtil=TXIMUtil()
    var presenter:HttpLiveItemPresenter?=null
    var userAnchorID:String=""//主播ID
    var roomID:String=""//房间ID
    var groupID:String=""//群ID
    var userID:String=""//用户ID
    var userNickName:String=""
    var userHeadImage:String=""
    /**
     * Number of like taps made in this session. The value is sent as the praise count. Only the
     * first tap, when it is 0, starts the periodic praise upload.
     */
    var dowmLikeItem:Int=0
    /**
     * Tracks which page of the horizontal scroller was last snapped to; true means the right-hand
     * page.
     */
    var isWidgetVisible:Boolean=false
    /**
     * Set by the keyboard observer and read by view_bg_hint to decide whether to force-hide the
     * input.
     */
    var isShowKeyCard:Boolean=false
    var soundHelper:StopOtherSoundHelper?=null
    var liveUserName:String=""
    var liveUserHead:String=""
    /**
     * These four properties are read from and written to the preference store through
     * mPreferenceDelegates under their keys; getIM copies them into userID, userNickName and
     * userHeadImage.
     */
    var TXIMUserid:String by mPreferenceDelegates.preference(this, STR_TXUSERID, "")
    var TXIMUsersig:String by mPreferenceDelegates.preference(this, STR_TXUSERSIG, "")
    var headImage:String by mPreferenceDelegates.preference(this, STR_HEADIMG, "")
    var username:String by mPreferenceDelegates.preference(this, STR_NAME, "")


    override fun getMContentLayoutResoureId(): Int = R.layout.activity_player
    /**
     * Single sink for presenter responses. It branches on the request code passed to doHttp:
     * int_TWO is follow or unfollow, int_FOUR is share, int_FIVE is the goods list, int_EIGHT is
     * chat history, buyCarCode is the cart count and GOODSINFO is goods detail. For the other
     * codes the response is ignored.
     */
    override fun onMsgResult(item: Int, result: String) {

        if(item==int_ONE){

        }else if(item==int_TWO){//关注&取消关注

            // The request was a follow when isFollow was false and an unfollow otherwise, so on
            // success the flag is simply inverted. The icon then follows the same mapping as in
            // setInitView.
            var mainData:LiveReturnBean?
            mainData=gson.fromJson(result,LiveReturnBean::class.java)
            if(mainData.code==LIVE_OK_CODE){
                isFollow=!isFollow
                if(isFollow){
                    iv_follow.setImageResource(R.mipmap.ic_live_follow_no)
                }else{
                    iv_follow.setImageResource(R.mipmap.ic_live_follow_ok)
                }

            }else{
                ToastCommonUtils.showCommonToast(this@PlayerActivity,"请求失败")
            }

        }else if(item==int_THREE){//点赞

        }else if(item==int_FOUR){//分享
            // Stored without checking a status code; the share handlers only check for null data
            // and empty fields.
            shareBean=gson.fromJson(result,LiveShareBean.MainData::class.java)

        }else if(item==int_FIVE){//获取商品

            var goodsBean:LiveGoodsBean.MainData?
            goodsBean=gson.fromJson(result,LiveGoodsBean.MainData::class.java)
            if(goodsBean.code==LIVE_OK_CODE){
                // Replaces the whole list, and the badge shows the item count, e.g. three goods
                // set tv_goods_no to "3".
                goodsAdpater!!.setNewData(goodsBean.data.goods)
                tv_goods_no.setText(goodsBean.data.goods.size.toString())
            }


        }else if(item==int_SIX){//增加点击商品

        }else if(item==int_SEVEN){//加购通知&保存消息

        }else if(item==int_EIGHT){//获取消息
            var goodsMsg:HistoryMagBean.MainData?
            goodsMsg=gson.fromJson(result,HistoryMagBean.MainData::class.java)
            if(goodsMsg.code==LIVE_OK_CODE){
                if(goodsMsg.data.size>int_ZREO){
                    // The list is rebuilt on the UI thread and replaces the adapter data, then
                    // scrolls to the last index (size minus one).
                    runOnUiThread { var msgList= ArrayList<CustomMsg.MESSAGE>()

                        goodsMsg.data.forEach {x->
                            if(stringUtils.isEmpty(x.is_anchor)) {
                                // An empty is_anchor marks the message as not from the anchor.
                                // Otherwise the message counts as the anchor's only when is_anchor
                                // equals int_ONE's string form.
                                msgList.add(CustomMsg.MESSAGE(x.headimg, false, x.nickname, x.message))
                            }else{
                                msgList.add(CustomMsg.MESSAGE(x.headimg, int_ONE.toString().equals(x.is_anchor), x.nickname, x.message))
                            }
                        }

                        messageApter!!.setNewData(msgList)
                        recyclerview_message.smoothScrollToPosition(messageApter!!.data.size-int_ONE)}
                }
            }

        }else if(item==buyCarCode){//查询购物车

            var numbeBean:CarNoBean.MainData?
            numbeBean=gson.fromJson(result,CarNoBean.MainData::class.java)
            // Success is read from status.succeed here, not from code as in the live endpoints.
            if(numbeBean.status.succeed==int_ONE){
                if(!stringUtils.isEmpty(numbeBean.data.cart_number)){
                    // Kotlin's toInt throws NumberFormatException on a non-numeric cart_number; a
                    // value of "0" or less hides the badge.
                    if(numbeBean.data.cart_number.toInt()>int_ZREO){
                        tv_shoping_car_cont.text=numbeBean.data.cart_number
                        tv_shoping_car_cont.visibility=View.VISIBLE
                    }else{
                        tv_shoping_car_cont.visibility=View.INVISIBLE

                    }
                }else{
                    tv_shoping_car_cont.visibility=View.INVISIBLE

                }
            }
        }else if(item==GOODSINFO){//商品详情
            var goodsDetailBean:GoodsInfoNewBean.MainData?
            goodsDetailBean=gson.fromJson(result,GoodsInfoNewBean.MainData::class.java)

            if(goodsDetailBean.code==code_New_OK) {
                // GoodSizePopupwindow.type is a static value, set before the popup is built.
                GoodSizePopupwindow.type=int_TWO
                if (goodsDetailBean != null) {
                    if (this.goodsHelper != null) {
                        if (this.goodsHelper!!.window != null) {
                            // The popup is built only when no window exists yet or the existing
                            // one is not showing, so a second tap while it is open does nothing.
                            if(!this.goodsHelper!!.window!!.isShowing) {
                                this.goodsHelper?.shareDilog(this, relayout_goods, goodsDetailBean!!)
                                // When the popup reports an add to cart, the cart badge is
                                // refreshed and the room is notified through getNoticeCar.
                                this.goodsHelper!!.window!!.getBuycarReturn(object : BuyCarCheckView {
                                    override fun clikChildCheck() {
                                        getShopingCar()
                                        getNoticeCar()
                                    }

                                })
                            }
                        } else {
                            this.goodsHelper?.shareDilog(this, relayout_goods, goodsDetailBean!!)
                            this.goodsHelper!!.window!!.getBuycarReturn(object : BuyCarCheckView {
                                override fun clikChildCheck() {
                                    getShopingCar()
                                    getNoticeCar()
                                }

                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * initView runs the screen setup. roomID and groupID must be assigned before setInitView,
     * setIM and the request helpers, since each one reads them.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        // The count extras arrive as strings. The praise count is converted with toInt and shown
        // only when it is above zero.
        if (!stringUtils.isEmpty(intent.getStringExtra(STR_MEMBER_NUM))) {
            tv_view_no.text = intent.getStringExtra(STR_MEMBER_NUM) + "人观看"
        }
        if (!stringUtils.isEmpty(intent.getStringExtra(STR_PRAISE_COUNT))) {


            livePraise_count= intent.getStringExtra(STR_PRAISE_COUNT).toInt()

            if(livePraise_count>int_ZREO){
                tv_like_tatol.text = intent.getStringExtra(STR_PRAISE_COUNT)
                tv_like_tatol.visibility = View.VISIBLE
            }
        }
        soundHelper=StopOtherSoundHelper(this)
        stringUtils.setingScreenBright(this)
        // presenter must exist before any request helper runs; each one dereferences it with !!.
        presenter= LivePresenter(this,this)
        userAnchorID=intent.getStringExtra(STR_USER_ID)
        roomID=intent.getStringExtra(STR_STREAMID)
        groupID= intent.getStringExtra(STR_GROUP_ID)
        // The room ID is also placed in a static field of ConstantStringUtils, where other code
        // can read it.
        ConstantStringUtils.liveBuyROOMID=roomID
        setInitView()
        // The player options and listeners are set before setVideoPath, so every callback is in
        // place before loading starts.
        val options = AVOptions()
        options.setInteger("log-level", 5)
        plvideo.setAVOptions(options)

        plvideo.setOnPreparedListener(this)
        plvideo.setOnInfoListener(this)
        plvideo.setOnCompletionListener(this)
        plvideo.setOnVideoSizeChangedListener(this)
        plvideo.setOnErrorListener(this)
        setanimo()
        plvideo.setDisplayAspectRatio(2)
        plvideo.setVideoPath(intent.getStringExtra(STR_DATA))
        // The keyboard's send action reuses the send button's click handler. Returning false
        // leaves the editor's default handling in place.
        edt_message.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    tv_send_msg.performClick()
                }
                return false
            }
        })
        // setIM calls getIM, so userID is filled before IM messages start being filtered by
        // sender.
        setkeyCard()
        setIM()
        sendShare()
        getGoods()
        getShopingCar()
        bitmapArray()
        setHscollView()
        getMsgList()

    }

    /**
     * Builds the static parts of the UI: the animations, the chat list, the anchor header, the
     * follow icon and the goods list with its click handlers.
     */
    fun setInitView(){

        viewAnimIntofollow= AnimationUtils.loadAnimation(this,R.anim.live_into_left)
        viewAnimOutfollow=AnimationUtils.loadAnimation(this,R.anim.live_out_left)
        viewAnimIntoRoom= AnimationUtils.loadAnimation(this,R.anim.live_into_left)
        viewAnimOutoRoom=AnimationUtils.loadAnimation(this,R.anim.live_out_left)
        viewAnimIntoAddCar= AnimationUtils.loadAnimation(this,R.anim.live_into_left)
        viewAnimOutAddCar=AnimationUtils.loadAnimation(this,R.anim.live_out_left)
        recyclerview_message.layoutManager=LinearLayoutManager(this)
        messageApter=LiveStartAdpter(this)
        recyclerview_message.adapter=messageApter

        liveUserHead=intent.getStringExtra(STR_HEADIMG)
        if(!stringUtils.isEmpty(liveUserHead)) {
            // The anchor avatar is cropped to a circle, with a default image on load failure; it
            // is skipped when the URL is empty.
            Glide.with(this).load(liveUserHead).apply(RequestOptions.circleCropTransform().error(R.mipmap.ic_head_log)).into(iv_user)
        }


        liveUserName=intent.getStringExtra(STR_NAME)
            tv_username.text = liveUserName

        // isFollow true shows ic_live_follow_no, false shows ic_live_follow_ok; onMsgResult keeps
        // the same mapping.
        isFollow=intent.getBooleanExtra(STR_FOLLOW,false)
        if(isFollow){
            iv_follow.setImageResource(R.mipmap.ic_live_follow_no)
        }else{
            iv_follow.setImageResource(R.mipmap.ic_live_follow_ok)
        }


        tv_live_id.text="ID:"+roomID
        recyclerview.layoutManager=LinearLayoutManager(this)
        goodsAdpater=LiveGoodsWatchAdapter()
        // Tapping the cart icon inside a goods row requests that goods' details with code
        // GOODSINFO. The size popup opens in onMsgResult when the reply arrives.
        goodsAdpater?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                var bean:LiveGoodsBean.Good?
                bean=adapter.getItem(position) as LiveGoodsBean.Good

                if(view.id==R.id.iv_shopcar){
                    var goodsMap:MutableMap<String,String>
                    goodsMap= HashMap()
                    goodsMap.put(STR_GOODS_ID,bean.goods_id.toString())

                    presenter!!.doHttp(this@PlayerActivity,UrlUtil.URL_TBB_GOODS_DETAIL_INDEX,goodsMap,GOODSINFO)
                }
            }
        })
        // Tapping the row itself first reports a goods click for the room, then opens the detail
        // screen with the goods ID.
        goodsAdpater?.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                sendAddGoods()
                var  bean=adapter.getItem(position) as LiveGoodsBean.Good
                var intent=Intent(this@PlayerActivity,GoodsDetailInfoActivity::class.java)
                intent.putExtra(STR_GOODS_ID,bean.goods_id.toString())
                this@PlayerActivity.startActivity(intent)
            }

        })
        recyclerview.adapter=goodsAdpater
        recyclerview.setBackgroundResource(R.drawable.bg_live_goods_write)


    }
    /**
     * 腾讯IM初始化
     */
    fun setIM(){
        // The IM user fields come from preferences, then the group is joined and both push
        // callbacks are registered.
        getIM()
        imUtil.initTxImWithGroup(this,groupID,stringUtils)
        imUtil.setDataRetun(object: TXIMUtil.DataInfo {
            override fun IMNewMessages(returnJson: String, getuserID: String) {
                try {

                    // Messages from this user are skipped because tv_send_msg already appended
                    // them locally. The &quot; entity is turned back into a quote before JSON
                    // parsing, and parse failures are only logged.
                    if (!getuserID.equals(userID)) {
                        var taobaoMessage: CustomMsg.MainData? = null
                        taobaoMessage = gson.fromJson<CustomMsg.MainData>(returnJson.replace("&quot;", "\"", false), CustomMsg.MainData::class.java)
                        messageApter!!.addData(taobaoMessage!!.data)
                        recyclerview_message.smoothScrollToPosition(messageApter!!.data.size - int_ONE)
                    }

                }catch (e:Exception){
                    LogHelper.e("msg_info",getuserID+"----"+returnJson)
                }
            }

            override fun setIMData(livebean: String) {

                // Payloads without "data" are ignored. The rest are routed on data.url to a banner
                // queue, a counter update or the close screen.
                if(livebean.contains("data")){
                    var imData: LiveIMBean.MainData? = null
                    imData=gson.fromJson<LiveIMBean.MainData>(livebean,LiveIMBean.MainData::class.java)

                   if(imData!=null){
                       var type:String=imData.data.url
                       if(type==UrlUtil.LIVE_ROOM_GOODS_ADDORDER_INFO){
                           // An empty queue means no banner is showing. The first message is shown
                           // at once and a timer with what int_ZREO is posted for 500 ms. Later
                           // messages are only appended, and the handler pops them.
                           if(AddGoodsCarArray.size==int_ZREO){
                               AddGoodsCarArray.add(imData.data.message.show_message)
                               tv_buy_car.text=imData.data.message.show_message
                               relaout_add_goods_car.visibility=View.VISIBLE
                               relaout_add_goods_car.startAnimation(viewAnimIntoAddCar)
                               var message:Message=Message()
                               message.what = int_ZREO
                               hander.sendMessageDelayed(message, waitTimeFast)
                           }else{
                               AddGoodsCarArray.add(imData.data.message.show_message)
                           }
                       }else if(type==UrlUtil.LIVE_ROOM_GOODS_ADDCAR_INFO){
                           // Add-to-cart pushes share the same queue and timer code as add-order
                           // pushes.
                           if(AddGoodsCarArray.size==int_ZREO){
                               AddGoodsCarArray.add(imData.data.message.show_message)
                               tv_buy_car.text=imData.data.message.show_message
                               relaout_add_goods_car.visibility=View.VISIBLE
                               relaout_add_goods_car.startAnimation(viewAnimIntoAddCar)
                               var message:Message=Message()
                               message.what = int_ZREO
                               hander.sendMessageDelayed(message, waitTimeFast)}else{
                               AddGoodsCarArray.add(imData.data.message.show_message)
                           }
                       }else if(type==UrlUtil.LIVE_ROOM_FOLLOW_STEAMER_INFO){
                           // This url feeds IntoRoomArray and the layout_into_user banner with
                           // handler code int_TWO.
                           if(IntoRoomArray.size==int_ZREO){
                               IntoRoomArray.add(imData.data.message.show_message)
                               tv_into_user.text=imData.data.message.show_message
                               layout_into_user.visibility=View.VISIBLE
                               layout_into_user.startAnimation(viewAnimIntoRoom)
                               var message:Message=Message()
                               message.what = int_TWO
                               hander.sendMessageDelayed(message, waitTimeFast)}else{
                               IntoRoomArray.add(imData.data.message.show_message)
                           }
                       }else if(type==UrlUtil.ENTRY_ROOM_STEAMER_INFO){//关注
                           // This url feeds FollowUserArray and the relaout_follow_user banner
                           // with handler code int_ONE.
                           if(FollowUserArray.size==int_ZREO){
                               FollowUserArray.add(imData.data.message.show_message)
                               fl_follow.text=imData.data.message.show_message
                               relaout_follow_user.visibility=View.VISIBLE
                               relaout_follow_user.startAnimation(viewAnimIntofollow)
                               var message:Message=Message()
                               message.what = int_ONE
                               hander.sendMessageDelayed(message, waitTimeFast)}else{
                               FollowUserArray.add(imData.data.message.show_message)
                           }
                       }else if(type==UrlUtil.LIVE_ROOM_NUM_INFO){//观看人数&点赞数
                           // The viewer count is always shown. The like badge is hidden when the
                           // pushed praise_count is 0 or less, and livePraise_count is then left
                           // unchanged.
                           liveMember_num=imData.data.message.member_num
                           tv_view_no.text=imData.data.message.member_num.toString()+"人观看"

                           if(imData.data.message.praise_count>int_ZREO){
                               livePraise_count=imData.data.message.praise_count
                               tv_like_tatol.text=imData.data.message.praise_count.toString()
                               tv_like_tatol.visibility=View.VISIBLE
                           }else{
                               tv_like_tatol.visibility=View.INVISIBLE

                           }
                       }else if(type==UrlUtil.LIVE_ROOM_CLOSE_INFO){
                           // The visibility check makes the close screen run only once even if the
                           // close push repeats. Playback stops, the wait overlay is removed, and
                           // the summary uses the last stored counts.
                           if(relayout_close.visibility!=View.VISIBLE) {
                               plvideo.stopPlayback()
                               laout_wait.visibility = View.GONE
                               relayout_close.visibility = View.VISIBLE
                               if (!stringUtils.isEmpty(liveUserHead)) {
                                       Glide.with(application).load(liveUserHead).apply(RequestOptions()
                                               .transform(GlideCircleTransformWithBorder(this@PlayerActivity, 2, ContextCompat.getColor(this@PlayerActivity, R.color.back_white)))
                                               .error(R.mipmap.head_default_grey)).into(iv_close_user)
                               }
                               if(imData.data.message.total_time>int_ZREO){
                                   // The duration is shown only for a positive total_time,
                                   // formatted by stringUtils.getTime.
                                   tv_live_total_time.text = "时长：" + stringUtils.getTime(imData.data.message.total_time)
                               }
                               tc_close_name.text = liveUserName
                               tv_close_look_no.text = liveMember_num.toString()
                               tv_close_like.text = livePraise_count.toString()
                           }
                       }
                   }

                }
            }

        })

    }

    /**
     * Click dispatcher for all overlay buttons; v is assumed non-null.
     */
    override fun onClick(v: View?) {

        when(v!!.id){
            R.id.relaout_like->{//点赞
                // The like count goes up locally right away, and the floating heart and scale
                // animation play for every tap.
                livePraise_count++
              if(tv_like_tatol.visibility!=View.VISIBLE){
                  tv_like_tatol.visibility=View.VISIBLE
              }
               tv_like_tatol.text=livePraise_count.toString()
               setShowLike()
                if(!animatorset!!.isRunning){
                    animatorset!!.start()
                }
                // The first tap calls handleMessage directly instead of posting. clikLike then
                // runs immediately with dowmLikeItem still 0, and the handler reposts itself every
                // 2000 ms (waitTime) with the running tap count.
                if(dowmLikeItem==0){
                    var message:Message=Message()
                    message.what = int_THREE
                    hander.handleMessage(message)
                }
                dowmLikeItem++
            }
            R.id.tv_wechat->{//微信分享
                if(shareBean==null){
                    return
                }
                if(shareBean!=null){
                    if (shareBean?.data!=null){
                        if(!stringUtils.isEmpty(shareBean?.data!!.pic_url)){
                            // The two image-share buttons differ only in the int passed to
                            // ShareImage (int_ONE here, int_TWO for friends). Nothing is shared
                            // when pic_url is empty.
                            this.wxHelper!!.ShareImage(this@PlayerActivity,shareBean?.data!!.pic_url,int_ONE)
                            layout_live_share.visibility=View.GONE
                            view_bg.visibility=View.GONE
                        }
                    }

                }

            }
            R.id.tv_mini_wechat->{//小程序

                if(shareBean==null){
                    return
                }
                if(shareBean!=null){
                    if (shareBean?.data!=null){
                        if(!stringUtils.isEmpty(shareBean?.data!!.mini_path) && !stringUtils.isEmpty(shareBean?.data!!.pic_url)) {
                            // This is the default title, replaced by share_title when present.
                            // pic_url is passed for both image arguments of ShareMini.
                            var title:String="有播正在直播"
                            if(!stringUtils.isEmpty(shareBean?.data!!.share_title)){
                                title=shareBean?.data!!.share_title!!
                            }
                            this.wxHelper!!.ShareMini(this@PlayerActivity, shareBean?.data!!.pic_url, shareBean?.data!!.pic_url, title, shareBean?.data!!.mini_path, shareBean?.data!!.miniapp_app_or_id)
                            layout_live_share.visibility = View.GONE
                            view_bg.visibility = View.INVISIBLE
                        }
                    }

                }

            }
            R.id.tv_wechat_friends->{//朋友圈
                if(shareBean==null){
                    return
                }
                if(shareBean!=null){
                    if (shareBean?.data!=null){
                        if(!stringUtils.isEmpty(shareBean?.data!!.pic_url)){
                            this.wxHelper!!.ShareImage(this@PlayerActivity,shareBean?.data!!.pic_url,int_TWO)
                            layout_live_share.visibility=View.GONE
                            view_bg.visibility=View.INVISIBLE
                        }
                    }

                }

            }
           R.id.tv_object->{//商品展示
               // The goods list is re-fetched each time the panel opens. The panel replaces the
               // bottom bar over the dimmed background.
               getGoods()
               layout_live_share.visibility=View.GONE
               laout_send_msg.visibility=View.GONE
               view_bg.visibility=View.VISIBLE
               layout_goods.visibility=View.VISIBLE
               layout_bar.visibility=View.INVISIBLE
            }
            R.id.iv_follow->{//关注
                // The current flag decides between the follow and unfollow endpoints; the flag
                // itself changes only on a successful reply.
                setFollowLiveUser(isFollow)
            }
            R.id.relayout_car->{//购物车

                var intent=Intent(this@PlayerActivity,ShoppingCartThreeActivity::class.java)
                intent.putExtra(STR_ISLIVEPAYRECORD,true)
                startActivity(intent)
            }
            R.id.relayout_share->{//分享
                laout_send_msg.visibility=View.GONE
                layout_live_share.visibility=View.VISIBLE
                view_bg.visibility=View.VISIBLE


            }
            R.id.tv_send_msg->{//发送消息

                if(stringUtils.isEmpty(edt_message!!.text.toString())){
                    return
                }
                // The text is saved to the server, sent over IM, then added to the list locally,
                // because IM echoes from this user are filtered out. The field is cleared after
                // all three uses.
                saveMessage(edt_message!!.text.toString())
                imUtil!!.sendMessageInLive(edt_message!!.text.toString(),false)
                messageApter!!.addData(CustomMsg.MESSAGE(userHeadImage,false,userNickName, edt_message.text.toString()))
                recyclerview_message.smoothScrollToPosition(messageApter!!.data.size-int_ONE)
                edt_message.setText("")
                laout_send_msg.visibility=View.GONE
                view_bg_hint()

            }

            R.id.tv_close->{//关闭

              finish()

            }
            R.id.iv_speak->{//聊天
                layout_live_share.visibility=View.GONE
                laout_send_msg.visibility=View.VISIBLE
                view_bg.visibility=View.VISIBLE
                // The input box gets focus, then stringUtils.himeInput is called.
                edt_message.requestFocus()
                stringUtils.himeInput(this)
            }
            R.id.tv_go_main->{
                finish()
            }
            R.id.view_bg->{//关闭弹层
                view_bg_hint()
            }


        }
    }


    /**
     * Closes every overlay panel and restores the bottom bar. It is used by the dim background, by
     * back press and by chat-list touches.
     */
    fun view_bg_hint(){
        layout_goods.visibility=View.GONE
        layout_bar.visibility=View.VISIBLE
        layout_live_share.visibility=View.GONE

        view_bg.visibility=View.INVISIBLE
        // stringUtils.himeForceInput is called only while the observer reports the keyboard as
        // shown.
        if(isShowKeyCard){
            stringUtils.himeForceInput(this,edt_message)
        }
    }

    /**
     * 获取IM用户ID
     */
    fun getIM() {
        // The IM identity is copied only when both the user ID and the signature are stored;
        // otherwise userID stays empty.
        if (!stringUtils.isEmpty(TXIMUserid) && !stringUtils.isEmpty(TXIMUsersig)) {
            userID=TXIMUserid
            userNickName=username
            userHeadImage=headImage
        }

    }
    /**
     * 点赞
     */
     fun clikLike(){
         // Sends the cumulative tap count for the room and group. It is called from the handler's
         // int_THREE branch, not directly by clicks.
         var pamar:MutableMap<String,String> = HashMap()
         pamar.put(STR_ROOM_ID,roomID)
         pamar.put(STR_ROOM_GROUP_ID,groupID)
         pamar.put(STR_PRAISE_COUNT,dowmLikeItem.toString())
         presenter!!.doHttp(this,UrlUtil.URL_LV_ROOM_PRAISE,pamar,int_THREE)
    }

    /**
     * 分享
     */
    fun sendShare(){
        var pamar:MutableMap<String,String> = HashMap()
        pamar.put(STR_ROOM_ID,roomID)
        presenter!!.doHttp(this,UrlUtil.URL_LV_ROOM_SHARE_LIVE,pamar,int_FOUR)
    }

    /***
     * 关注主播
     */
    fun setFollowLiveUser(isFollow:Boolean){
        // Follow sends the anchor as STR_F_USER_ID together with the room. Unfollow sends only
        // STR_UF_USER_ID. Both use code int_TWO, so one branch of onMsgResult handles either
        // reply.
        var pamar:MutableMap<String,String> = HashMap()
        if(!isFollow){
            pamar.put(STR_F_USER_ID,userAnchorID)
            pamar.put(STR_LIVE_ROOM_ID,roomID)
            presenter!!.doHttp(this,UrlUtil.URL_LV_RELATIONSHIP_FOLLOW,pamar,int_TWO)
        }else{
            pamar.put(STR_UF_USER_ID,userAnchorID)
            presenter!!.doHttp(this,UrlUtil.URL_LV_RELATIONSHIP_UNFOLLOW,pamar,int_TWO)
        }
    }
    fun getGoods(){
        var pamar:MutableMap<String,String> = HashMap()
        pamar.put(STR_ROOM_ID,roomID)
        presenter!!.doHttp(this,UrlUtil.URL_LV_GOODS_PRODUCT_LIVE,pamar,int_FIVE)
    }
    /**
     * 点击商品
     */
    fun sendAddGoods(){
        var pamar:MutableMap<String,String> = HashMap()
        pamar.put(STR_ROOM_ID,roomID)
        // Only the room ID is sent, not the goods ID; the response is ignored.
        presenter!!.doHttp(this,UrlUtil.URL_LV_GOODS_PRODUCT_CLICK_SAVE,pamar,int_SIX)
    }


    /**
     * 请求购物车
     */
    fun getShopingCar(){
        var bugCarMap:MutableMap<String,String> = HashMap()
        // The cart query carries only the action parameter; its reply is handled by the buyCarCode
        // branch.
        bugCarMap.put(STR_ACT, CART_NUMBER)
        presenter!!.doHttp(this,"",bugCarMap,buyCarCode)

    }

    /**
     * 买购物车成功
     */
    fun getNoticeCar(){
        var pamar:MutableMap<String,String> = HashMap()
        pamar.put(STR_ROOM_ID,roomID)
        // It shares code int_SEVEN with saveMessage; onMsgResult ignores both replies.
        pamar.put(STR_NICK_NAME,userNickName)
        pamar.put(STR_GROUP_ID,groupID)
        presenter!!.doHttp(this,UrlUtil.URL_LV_GOODS_LIVE_PRODUCT_ADD_CAR,pamar,int_SEVEN)
    }

    //保存消息&&获取消息

    /**
     * 保存
     */
    fun saveMessage(sendMessage:String){

        var pamar:MutableMap<String,String> = HashMap()
        pamar.put(STR_ROOM_ID,roomID)
        pamar.put(STR_USER_ID,userID!!)
        // The avatar and nickname are added only when known, so the server may receive a message
        // with the user ID alone.
        if(!stringUtils.isEmpty(userHeadImage)) {
            pamar.put(STR_HEADIMG, userHeadImage!!)
        }
        if(!stringUtils.isEmpty(userNickName)) {
            pamar.put(STR_NICKNAME, userNickName)
        }
        pamar.put(STR_MESSAGE,sendMessage)
        presenter!!.doHttp(this,UrlUtil.URL_LV_ROOM_SAVE_CHAT_MESSAGE,pamar,int_SEVEN)
    }

    /**
     * 获取消息
     */
    fun getMsgList(){
        var pamar:MutableMap<String,String> = HashMap()
        pamar.put(STR_ROOM_ID,roomID)
        // Asks for the first page of history; the reply replaces the chat list in the int_EIGHT
        // branch.
        pamar.put(PAGE,int_ZREO.toString())
        presenter!!.doHttp(this,UrlUtil.URL_LV_ROOM_GET_CHAT_MESSAGE,pamar,int_EIGHT)
    }

    /**
     * 开始播放
     */
    override fun onResume() {
        super.onResume()
        plvideo.start()
        // soundHelper is created in initView, which runs before the first onResume.
        this.soundHelper!!.startSound()
    }

    /**
     * 停止播放
     */
    override fun onPause() {
        // The player is paused and the helper's sound is stopped before super.onPause.
        plvideo.pause()
        this.soundHelper!!.stopSound()
        super.onPause()
    }
    override fun onInfo(what: Int, extra: Int) {
        // Only info code 340 is acted on; it hides the waiting overlay if it is still visible.
        if(what==340){
            if(laout_wait.visibility==View.VISIBLE){
            laout_wait.visibility=View.GONE
            }
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {

    }

    override fun onError(errorCode: Int): Boolean {
        LogHelper.e("PlayerActivity_onError", "onInfo==" + errorCode)
        // For -3 the waiting overlay is shown and false is returned without finishing. For -2 the
        // overlay is hidden, then the activity finishes like every other code.
        when (errorCode) {
            -3 -> {

                laout_wait.visibility= View.VISIBLE
                    return false

            }
            -2 -> {
                laout_wait.visibility= View.GONE
            }
            else -> {

            }
        }
        finish()
        return true
    }


    override fun onDestroy() {
        // The IM group is left and all pending handler messages are removed, which also stops the
        // recurring praise upload, before playback is released.
        imUtil.outIM()
        hander.removeCallbacksAndMessages(null)
        plvideo.stopPlayback()
        super.onDestroy()
    }

    override fun onFail(item: Int, result: String) {

    }

    override fun onPrepared(preparedValue: Int) {
        LogHelper.e("PlayerActivity", "onPrepared" + preparedValue)
    }

    override fun onCompletion() {

    }

    override fun onBackPressed() {
        // Back first dismisses an open overlay. Only when none is shown does it leave the screen.
        if(view_bg.visibility==View.VISIBLE){
            view_bg_hint()
        }else {
            super.onBackPressed()
        }
    }

    fun setkeyCard(){
        // A hidden keyboard also hides the send-message bar, so the input closes whenever the
        // keyboard does.
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(object : KeyboardStateObserver.OnKeyboardVisibilityListener {
            override fun onKeyboardShow() {
                isShowKeyCard=true
            }

            override fun onKeyboardHide() {
                isShowKeyCard=false
                laout_send_msg.visibility=View.GONE
            }
        })
    }
    /**
     * Built empty here and given its two scale animators in bitmapArray; the like click only
     * starts it when it is not already running.
     */
    var animatorset = AnimatorSet()
    fun setanimo() {
    }


    var bitArry:ArrayList<Bitmap> = ArrayList()
    fun bitmapArray() {
        // Both axes scale 1 to 0.5 to 1 together over 100 ms, which makes the like icon pulse.
        val nMoveIn = ObjectAnimator.ofFloat(iv_like, "scaleX", 1f, 0.5f, 1.0f)
        val nMoveIn1 = ObjectAnimator.ofFloat(iv_like, "scaleY", 1f, 0.5f, 1.0f)
        animatorset!!.play(nMoveIn).with(nMoveIn1)
        animatorset!!.duration = 100
        // Seven heart bitmaps are loaded in order, at indices 0 to 6; setShowLike cycles through
        // them by index.
        bitArry.add((ResourcesCompat.getDrawable(resources, R.mipmap.ic_like_one, null) as BitmapDrawable).bitmap)
        bitArry.add((ResourcesCompat.getDrawable(resources, R.mipmap.ic_like_two, null) as BitmapDrawable).bitmap)
        bitArry.add((ResourcesCompat.getDrawable(resources, R.mipmap.ic_like_three, null) as BitmapDrawable).bitmap)
        bitArry.add((ResourcesCompat.getDrawable(resources, R.mipmap.ic_like_for, null) as BitmapDrawable).bitmap)
        bitArry.add((ResourcesCompat.getDrawable(resources, R.mipmap.ic_like_five, null) as BitmapDrawable).bitmap)
        bitArry.add((ResourcesCompat.getDrawable(resources, R.mipmap.ic_like_six, null) as BitmapDrawable).bitmap)
        bitArry.add((ResourcesCompat.getDrawable(resources, R.mipmap.ic_like_seven, null) as BitmapDrawable).bitmap)
        // The end point needs the measured width, so it is set after layout. The hearts float to
        // the top centre, e.g. x = 540 for a width of 1080.
        view_diverg.post {
            view_diverg.setEndPoint(PointF((view_diverg.getMeasuredWidth().toDouble() * 1.0 / 2.0).toFloat(), 0f))
            view_diverg.setDivergeViewProvider(Provider())

        }

    }
    var itemLikeBitmap:Int=int_ZREO
    fun setShowLike(){
        // The index wraps at 7, matching the seven bitmaps. After index 6 is used the counter
        // reaches 7, and the next call resets it to 0.
        if(itemLikeBitmap==7){
            itemLikeBitmap=0
        }
        view_diverg.startDiverges(itemLikeBitmap)
        itemLikeBitmap++
    }

    inner class Provider : DivergeView.DivergeViewProvider {

        override fun getBitmap(obj: Any): Bitmap? {
            if (bitArry == null)
                return null

            // The Int given here indexes bitArry directly; any value outside 0 to 6 would be out
            // of range.
            return bitArry.get(obj as Int)
        }
    }

    /**
     * The Handler is created during construction on the main thread, so the banner and praise
     * updates run on that thread. Any exception in a branch is swallowed.
     */
    var hander: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            try {
                when (true) {
                    (msg.what==int_ONE) -> {//关注
                        // Each branch first drops pending messages with its own code, so only one
                        // timer per banner kind is queued.
                        hander.removeMessages(int_ONE)
                        if (relaout_follow_user.visibility == View.VISIBLE) {
                            // Index 0 is the entry on screen. It is removed and the next entry's
                            // text is placed in the banner before the banner is hidden. Another
                            // pass is scheduled 500 ms later only while entries remain.
                            FollowUserArray.removeAt(int_ZREO)
                            if(FollowUserArray.size>int_ZREO){
                                fl_follow.text=FollowUserArray[int_ZREO]}
                            relaout_follow_user.visibility = View.GONE
                            relaout_follow_user.startAnimation(viewAnimOutfollow)
                            if(FollowUserArray.size>int_ZREO){
                                hander.sendEmptyMessageDelayed(int_ONE, waitTimeFast)}

                        }
                    }
                    (msg.what==int_TWO) -> {//用户进入
                        hander.removeMessages(int_TWO)
                        if (layout_into_user.visibility == View.VISIBLE) {
                            IntoRoomArray.removeAt(int_ZREO)
                            if(IntoRoomArray.size>int_ZREO){
                                tv_into_user.text=IntoRoomArray[int_ZREO]}
                            layout_into_user.visibility = View.GONE
                            layout_into_user.startAnimation(viewAnimOutoRoom)
                            if(IntoRoomArray.size>int_ZREO){
                                hander.sendEmptyMessageDelayed(int_TWO, waitTimeFast)}

                        }
                    }
                    (msg.what==int_THREE) -> {//点赞
                        hander.removeMessages(int_THREE)
                        clikLike()
                        // This branch reposts itself every waitTime without a stop condition; only
                        // onDestroy's removeCallbacksAndMessages ends it.
                        hander.sendEmptyMessageDelayed(int_THREE, waitTime)
                    }

                    (msg.what==int_ZREO) -> {//添加商品购物车
                        hander.removeMessages(int_ZREO)
                        if (relaout_add_goods_car.visibility == View.VISIBLE) {
                            // The add-to-cart banner pops its queue the same way as the other
                            // banners.
                            AddGoodsCarArray.removeAt(int_ZREO)
                            if(AddGoodsCarArray.size>int_ZREO){
                                tv_buy_car.text=AddGoodsCarArray[int_ZREO]}
                            relaout_add_goods_car.visibility = View.GONE
                            relaout_add_goods_car.startAnimation(viewAnimOutAddCar)
                            // This queue keeps cycling until its head equals DATASIZESTRING.
                            if(AddGoodsCarArray.size>int_ZREO && !AddGoodsCarArray[int_ZREO].equals(DATASIZESTRING)) {
                                hander.sendEmptyMessageDelayed(int_ZREO, waitTimeFast) }

                        }
                    }
                    else -> {}
                }

            } catch (e: Exception) {
            }

        }
    }
    /**
     * 500 ms is how long each banner stays before the handler pops it; waitTime, 2000 ms, is the
     * praise upload interval.
     */
    var waitTimeFast:Long = 500
    /**
     * Queues of banner texts, one per banner. An empty queue means that banner is idle.
     */
    var AddGoodsCarArray:ArrayList<String> = ArrayList()
    var FollowUserArray:ArrayList<String> = ArrayList()
    var IntoRoomArray:ArrayList<String> = ArrayList()
    var waitTime:Long=2000

    /**
     * Makes the horizontal scroller two screens wide: the info page and an empty page, each one
     * screen wide. It starts on the right-hand page and snaps to whichever page is nearer on
     * release.
     */
    fun setHscollView(){
        isWidgetVisible=true
        //修改手机最大屏幕尺寸,的scrollview
        var dm:DisplayMetrics=DisplayMetrics()
        var window:WindowManager=this.getWindowManager()
        var display:Display=window.getDefaultDisplay()
        display.getMetrics(dm)
        val width:Int=dm.widthPixels
        var layoutParams:LinearLayout.LayoutParams=LinearLayout.LayoutParams(width,ViewGroup.LayoutParams.MATCH_PARENT)
        view_hscroll.setLayoutParams(layoutParams)
        relayout_info_two.setLayoutParams(layoutParams)
        // 松手后吸附到左侧或右侧
        hscrollview.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_UP) {
                    // For example, with width 1080, releasing at scrollX 600 snaps right to 1080,
                    // and releasing at 400 snaps back to 0. Returning true consumes the up event,
                    // so the scroller's own fling does not follow.
                    if (hscrollview.scrollX > width / 2) {
                        hscrollview.smoothScrollTo(width, 0)
                        isWidgetVisible = true
                    } else {
                        hscrollview.smoothScrollTo(0, 0)
                        isWidgetVisible = false
                    }
                    return true
                }
                return false
            }
        })
        // The scroll waits until after layout, so the scroller knows its content width, and
        // matches the initial isWidgetVisible = true.
        hscrollview.post { Runnable { hscrollview.fullScroll(View.FOCUS_RIGHT) }.run() }
        recyclerview_message.setOnTouchListener(View.OnTouchListener { v, event ->
            if(event!!.action==MotionEvent.ACTION_DOWN) {
                if(view_bg.visibility == View.VISIBLE){
                    view_bg_hint()
                }
            }
       return@OnTouchListener false})

    }


}
