/*
 * Shows a Tencent IM chat screen inside a lazily loaded fragment, driven by a ChatInfo and
 * optional goods or order JSON passed in its arguments. initView reads and parses the arguments
 * and builds the presenter. initData logs in to IM, and only when login succeeds are the chat
 * layout and the top notice panel configured. The type argument decides whether that panel is
 * hidden, shows a goods card or shows an order card. The panel's buttons either send the card as a
 * custom chat message or request goods details through APINewPresenter, whose reply comes back in
 * onMsgResult and opens a size popup.
 */
package com.quasatro.youbo.ui.im

import android.os.Bundle
import androidx.core.content.ContextCompat
import android.view.View
import com.alibaba.wxlib.log.LogHelper
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.model.OrderDetailBean
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.ui.im.view.CustomMessage
import com.quasatro.youbo.ui.im.view.CustomMessageBean
import com.quasatro.youbo.ui.supplier.activity.OrderFromShopActivity
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.pupuwindow.GoodSizePopupwindow
import com.quasatro.youbo.utils.view.viewutil.GoodsHelper
import com.quasatro.youbo.utils.view.viewutil.TXIMUtil
import com.quasatro.youbo.view.IReturnFailHttpView
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.ServiceNoticeLayout
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import java.util.HashMap
import kotlinx.android.synthetic.main.fragment_tx_chat_im.*

class TxChatUIFragment : BaseLazyFragment(), IReturnFailHttpView {
    var chatId :String ?= null
    var goodData: GoodsInfoNewBean.SendData?= null
    var orderData: OrderDetailBean.Data?= null
    lateinit var presenter: APINewPresenter
    var imUtil= TXIMUtil()
    override fun getMContentLayoutResoureId(): Int {
       return R.layout.fragment_tx_chat_im
    }

    override fun initView() {
        goodJson= arguments?.getString(STR_GOODS_INFO)
        orderJson= arguments?.getString(STR_ORDERS_INFO)
        // When the bundle has no entry for this key, getInt yields 0, which initTopLayout treats
        // as hiding the notice panel; with no arguments at all, type becomes null and no branch of
        // its when matches.
        type= arguments?.getInt(STR_TX_MESSAGE_TYPE)
        // The parsed beans are read later by initTopLayout for the notice card and by sendHttp for
        // the goods id.
        goodData= gson.fromJson(goodJson,GoodsInfoNewBean.SendData::class.java)
        orderData= gson.fromJson(orderJson,OrderDetailBean.Data::class.java)

        // The presenter reports back through this fragment's IReturnFailHttpView callbacks,
        // onMsgResult and onFail, tagged with the item code that sendHttp passes.
        presenter= APINewPresenter(this,activity!!)

    }

    override fun initData() {
        initTxIm()
    }

    override fun onInvisible() {

    }
    private fun initTxIm(){
        // Chat setup runs only inside onSuccess; onError does nothing, so a failed login leaves
        // the chat layout unconfigured.
        imUtil.loginTxImUI(activity!!,object :IUIKitCallBack{
            override fun onSuccess(data: Any?) {
                // The arguments must carry a serializable ChatInfo under this key, since the cast
                // runs unchecked.
                initChatLayout(arguments!!.getSerializable(STR_TX_CHAT_INFO) as ChatInfo)
                initTopLayout()
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {

            }
        })
    }

    private fun initChatLayout(chatInfo: ChatInfo) {
        // Read through the preference delegate with an empty-string default, and later shown as
        // the local user's avatar.
        var tximAvatar by mPreferenceDelegates.preference(activity!!, STR_HEADIMG,"")
        chat_layout.setChatInfo(chatInfo)
        chat_layout.initDefault()
            //自定义标题
            val titleBar = chat_layout.titleBar
            titleBar.setOnLeftClickListener { activity!!.finish() }
            titleBar.rightGroup.visibility= View.INVISIBLE
            titleBar.setTitle(chatInfo.chatName, ITitleBarLayout.POSITION.MIDDLE)
            titleBar.setBackgound(ContextCompat.getDrawable(activity!!, R.color.white))
            titleBar.setLeftIcon(R.mipmap.img_titlebar_back)
            // Only when this preference is true does the title bar's order button get a listener,
            // which opens OrderFromShopActivity for the peer's chat id.
            var isSupplier by mPreferenceDelegates.preference(activity!!, STR_IS_SUPPLIER,false)
            LogHelper.e(TAG, "isSupplier:$isSupplier")
            if (isSupplier){
                titleBar.setOnOrderClickListener {
                    OrderFromShopActivity.startTxChatUIActivity(activity!!,chatInfo.id)
                }
            }
            /**
             * MessageLayout对Message长按的事件回调，
             * 包含长按事件view，位置position，MessageInfo messageInfo实例
             *
             * @param view
             * @param position
             * @param messageInfo
             */
            chat_layout.messageLayout.setOnItemClickListener(object: MessageLayout.OnItemClickListener{
                override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo) {
                    // The pop menu receives the callback's position minus one.
                    chat_layout.messageLayout.showItemPopMenu(position-1,messageInfo,view)

                }

                // A message carrying a timMessage returns early, and no other path acts either, so
                // tapping an avatar has no effect.
                override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo?) {
                    if (messageInfo != null && messageInfo.timMessage != null) {
                        return
                    }
                }

            })
            // When a profile for the peer is available, its face URL becomes the left avatar and
            // its nickname replaces the chatName title set above.
            if (TIMFriendshipManager.getInstance().queryUserProfile(chatInfo.id) != null){
                val profil = TIMFriendshipManager.getInstance().queryUserProfile(chatInfo.id);
                chat_layout.messageLayout.setLeftAvatar(profil.faceUrl)
                //自定义昵称
                chat_layout.titleBar.setTitle(profil.nickName, ITitleBarLayout.POSITION.MIDDLE);
            }

            chat_layout.messageLayout.setRightAvatar(tximAvatar)

            /**
             * 设置头像为圆形的半径
             */
            chat_layout.messageLayout.setAvatarRadius(50);
            /**
             * 设置自定义消息渲染时的回调用
             */
            chat_layout.messageLayout.setOnCustomMessageDrawListener(CustomMessage.CustomMessageDraw());
            // The layout is made visible only after every listener and avatar has been set.
            chat_layout.visibility = View.VISIBLE;

    }

    private fun initTopLayout(){
         // 0 hides the notice panel, 1 shows a goods card, 2 shows an order card, and any other
         // value leaves the panel as the layout defines it.
         when(type){
                 0 ->{
                     chat_layout.serviceNoticeLayout.visibility = View.GONE
                 }
                 1 ->{
                     // The message list gets 85 dp of top padding so that its first messages are
                     // not hidden under the notice panel; for example, at a density of 3 this is
                     // 255 px.
                     var px= AbScreenUtils.dp2px(activity, 85f)
                     chat_layout.messageLayout.setPadding(0,px,0,0)
                     chat_layout.serviceNoticeLayout.visibility = View.VISIBLE
                     chat_layout.serviceNoticeLayout.init(ServiceNoticeLayout.VIEW_TYPE.VIEW_GOOD)
                     // The card uses the first image's thumbnail when the image list is non-empty,
                     // and an empty string otherwise.
                     chat_layout.serviceNoticeLayout.showGoodNotice(
                         (if (goodData?.img?.size!! >0) goodData?.img?.get(0)?.thumb_url else ""),
                         goodData?.goods_name, goodData?.market_price)
                     chat_layout.serviceNoticeLayout.setButtonListener(object : ServiceNoticeLayout.ButtonListener {
                         override fun addShoppingCart() {
                             // The add-to-cart button fetches goods details with request code
                             // int_ZREO, and onMsgResult matches on that code.
                             sendHttp(int_ZREO)
                         }

                         override fun showInfoDetail() {
                             // The card is sent as a custom message holding type and the raw goods
                             // JSON, and it is drawn by the CustomMessageDraw listener registered
                             // in initChatLayout.
                             val info = MessageInfoUtil.buildCustomMessage(gson.toJson(CustomMessageBean(type!!,goodJson!!)))
                             chat_layout.findViewById<ChatLayout>(R.id.chat_layout).sendMessage(info, false)

                         }
                     })
                 }
                 2 ->{
                     var px= AbScreenUtils.dp2px(activity, 85f)
                     chat_layout.messageLayout.setPadding(0,px,0,0)
                     chat_layout.serviceNoticeLayout.visibility = View.VISIBLE
                     chat_layout.serviceNoticeLayout.init(ServiceNoticeLayout.VIEW_TYPE.VIEW_ORDER)
                     // The order card's thumbnail comes from the first entry in goodsList, or an
                     // empty string when that list is empty.
                     chat_layout.serviceNoticeLayout.showOrderNotice((if (orderData?.goodsList?.size!! >0) orderData?.goodsList?.get(0)?.goods_thumb else ""),
                     orderData?.orderList?.order_sn, orderData?.orderList?.consignee,
                     orderData?.orderList?.formated_add_time, orderData?.orderList?.constant_status_desc)
                     chat_layout.serviceNoticeLayout.setButtonListener(object : ServiceNoticeLayout.ButtonListener {
                         // In order mode the add-to-cart button does nothing.
                         override fun addShoppingCart() {
                         }

                         override fun showInfoDetail() {
                             val info = MessageInfoUtil.buildCustomMessage(gson.toJson(CustomMessageBean(type!!,orderJson!!)))
                             chat_layout.findViewById<ChatLayout>(R.id.chat_layout).sendMessage(info, false)
                         }
                     })
                 }

             }

    }

    // Sends the parsed goods id to the goods-detail endpoint; item is handed back unchanged in
    // onMsgResult or onFail.
    fun sendHttp(item:Int){
        var map= HashMap<String,String>()
        map[STR_GOODS_ID]= goodData!!.goods_id
        presenter.doHttp(activity!!,"tbb/goods-detail/index",map,item)
    }

    override fun onDestroyView() {
        // The chat is exited before the view is torn down; chat_layout may already be null here,
        // hence the ?. call.
        chat_layout?.exitChat()
        super.onDestroyView()
    }

    override fun onClick(view: View?) {
    }
    override fun onMsgResult(item: Int, result: String) {
        // Only the goods-detail reply started by the add-to-cart button is handled.
        if (item== int_ZREO){
            var goodsHelper= GoodsHelper()
            // This sets a static field on the popup class, so the value is shared by every
            // GoodSizePopupwindow.
            GoodSizePopupwindow.type = int_TWO
            val data = gson.fromJson(result, GoodsInfoNewBean.MainData::class.java)
            data?.let {
                // The size popup, anchored on chat_layout, opens unless the helper reports that
                // its window is already showing.
                if (goodsHelper.window?.isShowing != true) goodsHelper.shareDilog(activity!!,chat_layout,data)
            }
        }

    }
    // Failed requests are ignored.
    override fun onFail(item: Int, result: String) {

    }

    companion object{
        /**
         * The bundle must hold the keys that initView and initTxIm read, in particular the
         * ChatInfo.
         */
        fun instance(bundle:Bundle): TxChatUIFragment{
            val fg= TxChatUIFragment()
            fg.arguments= bundle
            return  fg
        }
    }
    val TAG = this.javaClass.simpleName
    var stringUtils= StringUtils()
    // These defaults are overwritten in initView by whatever the arguments contain.
    var goodJson: String?=""
    var orderJson: String?=""
    var type: Int?=0
    var isSupper=true
}
