/*
 * Holds request path fragments with no host, plus two prefixes built from HttpMethods; joined
 * together, a prefix and a fragment give a full address. Every fragment is declared without an
 * initializer and filled in by the single init block at the end. Kotlin runs that block once, on
 * first access to the object, and HttpMethods must answer BASE_URL and getBaseLiveUrl() by then.
 * urlHandInfo ends in "index.php?url=" and liveUrl in "r="; fragments are either slash routes such
 * as "lv/room/praise" or keys carrying an "&act=" pair such as "id_card&act=edit". Members
 * declared var can be reassigned at runtime, and every later reader then sees the new text.
 */
package com.quasatro.youbo.utils.tool

import com.quasatro.youbo.utils.http.HttpMethods

/**
 * One shared instance for the whole process. Its initialization reads HttpMethods, so the first
 * use of any member, even a plain literal like STR_GOODS, also triggers those reads.
 */
object UrlUtil {

    var BaseLiveUrl: String  //lv的初始根路径
    var liveUrl: String //BaseLiveUrl 后拼接 r=
    /**
     * Starts false at declaration, before init runs, and init never sets it.
     */
    var baseUserType = false

    /**
     * Read from HttpMethods.BASE_URL while the object initializes, before init runs, since
     * declarations initialize in source order. As a val it is never reassigned afterwards.
     */
    val UrlHand = HttpMethods.BASE_URL
    /**
     * Assigned in init as BASE_URL + "index.php?url=". Joined with STR_ID_CARD_ACT_EDIT it gives
     * BASE_URL + "index.php?url=id_card&act=edit". In that query the "&" starts a separate act
     * parameter, so url itself carries only "id_card".
     */
    var urlHandInfo: String

    /**
     * A complete absolute address fixed at declaration, unlike the fragments below, so it needs
     * neither urlHandInfo nor liveUrl in front.
     */
    val ABOUTURL = "https://m.shop.example"

    /**
     * Holds "sms_new", the same text init gives STR_SMS. The two are independent vars, so
     * reassigning one leaves the other as it was.
     */
    var STR_SMS_NEW: String
    var STR_USER_SIGNIN_NEW: String
    var STR_USERINFO_VIP: String

    /**
     * A val holding "user/info_vip", the text also given to the vars STR_USERINFO_VIP, STR_AUTOEDT
     * and STR_AUTOADRESSIMAGE. Only those three can change at runtime, and each changes on its
     * own.
     */
    var STR_USER_INFO_VIP: String
    var STR_HOMEVIPINDEX: String
    /**
     * Receives "homeVip/index", exactly what STR_HOMEVIPINDEX receives; nothing links the two
     * after init.
     */
    var STR_OtherHOMEVIPINDEX: String
    /*从购物单页面查询省市地址用*/
    var STR_ORDER_ADDRESS: String
    /*立即购买接口*/
    var STR_HOMEVIP_BUY_GOODS: String
    /*product=id 商品品牌馆*/
    var STR_HOMEVIP_BRAND: String
    /*上传身份证*/
    val STR_ID_CARD_ACT_ADD_IDCARD: String
    /*保存*/
    val STR_ID_CARD_ACT_EDIT: String
    /*删除身份证*/
    val STR_ID_CARD_ACT_DEL: String
    var STR_GOODS_LIST_VIP: String
    var STR_CATEGORY_VIP: String
    var STR_SEARCH_INDEX_VIP: String
    var STR_SEARCH_VIP: String
    /**
     * Holds "search_index_vip", identical to STR_SEARCH_INDEX_VIP, not a path of its own.
     */
    var STR_DELETSERCH: String
    var STR_GETORDER: String
    /**
     * Ends in getOrder like STR_GETORDER, but starts at "user/list_vip" rather than
     * "orderVip/list", so the two are different routes.
     */
    var STR_USER_LIST_VIP_GETORDER: String
    var STR_ORDERVIP_DETAIL: String
    var STR_ORDERVIP_LIST_DELORDER: String
    var STR_REGION: String
    var STR_DELIVERY_SINGLE: String

    var STR_AUTOEDT: String

    var STR_ORDER_LIST_DELORDER: String

    var STR_ORDER_LIST_CANCELORDER: String

    var STR_ORDER_RECEIVE: String

    var STR_CATEGORY: String

    var STR_DISCOVERY_VIP: String

    var STR_AUTOADRESSIMAGE: String

    /**
     * Its text "id_card&act=upload_idimg" uses the id_card key like the STR_ID_CARD_ACT_ vals, yet
     * this one is a var and can be replaced at runtime.
     */
    var STR_ADD_Image: String
    /*消息列表 商品都回复*/
    var STR_NEWS_BOX_VIP: String

    var STR_USER_SHOP_HELP: String

    /**
     * 物流模板
     */
    var STR_EXPRESS: String
    //微信 app
    var STR_USER_WEIXIN_SIGNIN: String
    val STR_SHARE_QRCODE: String
    val STR_SHARE_SHARE_BRANDS: String
    val STR_GOODS_VIP: String
    var STR_CART_VIP_LIST: String
    var STR_CART_VIP_CREATE: String
    var STR_HOMEVIP_BRAND_ACT_BRAND_VIEW: String
    var STR_HOMEVIP_BUY_GOODS_ACT_BRAND_GOODS: String
    /*店铺*/
    var STR_VSHOP_DISPLAY_VIP: String
    /*码钻*/
    var STR_DIAMOND: String
    var STR_MY_VIP: String
    /*访客足迹*/
    var STR_STAT_STAT_VISIT: String
    var STR_USER_SAFE_VIP: String
    var STR_USER_VIEW_VIP: String
    var STR_USER_BACK: String
    var STR_TOPIC_GOODS: String
    var STR_FLOW_VIP_DONE: String
    /**
     * A val "payment/prepay"; STR_PAYMENT_PREPAY_VIP differs only by the "_vip" suffix.
     */
    val STR_PAYMENT_PREPAY: String

    /**
     * Three cancelOrder routes exist: this one, "orderVip/list/cancelOrder";
     * STR_ORDER_LIST_CANCELORDER, "order/list/cancelOrder"; and STR_USER_LIST_CANCELORDER,
     * "user/list/cancelOrder". Only the prefix tells them apart.
     */
    val STR_ORDERVIP_LIST_CANCELORDER: String


    val STR_ORDERVIP_RECEIVE: String

    /**
     * Bare "id_card" key. The four id_card&act= fragments spell the key out in their own literals,
     * so editing this literal leaves them as they are.
     */
    val STR_ID_CARD: String

    var STR_VUSER_USER_RANK: String

    var STR_DELIVERY: String

    /**
     * Holds "lv/goods/shop-product-live", the same route as URL_LV_GOODS_SHOP_PRODUCT_LIVE. Both
     * are vars set separately, so a runtime change to one does not reach the other.
     */
    var LV_GOODS_SHOP_PRODUCT_LIVE: String
    var LV_GOODS_OWNER_PRODUCT: String

    var STR_SPRING_PACKET: String
    var STR_ORDER_LIST_ORDERAMOUNTLIST: String

    var STR_TOPIC_GOODS_VIP: String

    var STR_USER_LIST_SEND_BACK_GOODS: String

    var STR_USER_LIST_CANCELORDER: String

    /**用户中心if($vip)*/

    var STR_USER_VIEW: String

    /**
     * Counterpart of STR_CART_VIP_LIST without vip: "cart/list" against "cart_vip/list".
     */
    var STR_CART_LIST: String

    var STR_HOME_BUY_GOODS_ACT_BRAND_GOODS: String

    var STR_HOME_BRAND_ACT_BRAND_VIEW: String

    /**
     * Despite the ACT in its name, init gives it just "user/getCash" with no act pair. That is the
     * same text as STR_USER_GETCASH_ACT_GET_CASH_APPLY.
     */
    var STR_USER_GETCASH_ACT_GET_CASH_LIST: String
    /*代发区选品*/
    var STR_VUSER_MAN_VSHOP_QUICKDROPSHOPGOODS: String

    var STR_GOODS: String

    var STR_DISCOVERY: String

    var STR_USERINFO: String

    var STR_SEARCH: String
    /*显示后台回复 向我咨询*/
    var STR_NEWS_BOX: String
    /*分享*/
    var STR_SHARE_SHARE_GOODS: String
    /*素材*/
    var STR_MATERIAL: String
    var STR_DISCOVERY_ACT_SHOPKEEPER_PUBLISH: String
    var STR_USER_SAFE: String
    /*v码 */
    var STR_SMS: String
    /*提现申请*/
    var STR_USER_GETCASH_ACT_GET_CASH_APPLY: String
    /*修改购物车*/
    var STR_CART_UPDATE: String
    /*删除购物车*/
    var STR_CART_DELETE: String
    /*校验订单*/
    var STR_FLOW_CHECKORDER: String
    /*点击立即购买按钮进入购物单*/
    var STR_FLOW_ONESTEP: String
    /*提交订单*/
    var STR_FLOW_DONE: String
    /*我的店铺头部编辑*/
    var STR_VUSER_V_SHOP_DETAIL: String
    /*单商品推广 h5点击推广分享*/
    var STR_VUSER_MAN_VSHOP_SINGLEGOODSPAGE: String

    var STR_VUSER_MAN_VSHOP_BRANDGOODSPAGE: String
    /*修改店内排序*/
    var STR_VUSER_MAN_VSHOP_ITEMSORT: String
    /*包含下架和删除店铺*/
    var STR_VUSER_MAN_VSHOP_DROPSHOPITEM: String
    /*点击自己手机app预览 他人h5分享*/
    var STR_VUSER_VSHOP_DISPLAY: String
    var STR_VUSER_V_SHOP_UPDATE: String
    /*修改店铺朋友圈图片*/
    var STR_VUSER_V_SHOP_UPLOADSHOP_IMG: String
    var STR_ORDER_PAYMENT: String
    /*vip专用*/
    val STR_PAYMENT_PREPAY_VIP: String
    /*微信支付回调*/
    val STR_PAYMENT_RESPONSE: String
    /*微信支付回调*/
    var STR_PAYMENT_RESPONSE_WE: String
    /*上架商品*/
    var STR_VUSER_MAN_VSHOP_PICKUPSHOPITEM: String
    var STR_VUSER_MAN_VSHOP_QUICKDROPSHOPBRANDS: String
    /*购物车页面add to shop*/
    var STR_CART_CREATE: String
    /*送券*/
    var STR_GIVING_COUPON: String


    /**收获地址列表*/

    val URI_SUP_SDADDRESS_LIST: String

    /**点击编辑按钮*/

    val URI_SUP_SDADDRESS_INFO: String

    /**[发货管理]  订单列表 sup为供应商*/

    val URL_SUP_ORDER_LIST: String

    /**关闭订单 sup为供应商*/

    val URL_SUP_ORDER_CLOSE: String

    /**发货 sup为供应商*/

    val URL_SUP_ORDER_DISPATCH: String

    /**获取物流['shipping' => 'sup/order/shippinglist']*/

    val URL_SUP_ORDER_SHIPPINGLIST: String

    /**供货商首页['home' => 'sup/index/index']*/

    val URL_SUP_INDEX_INDEX: String

    /**收获地址 添加*/

    val URL_SUP_SDADDRESS_ADD: String //'address_add' => 'sup/sdaddress/add',

    /**修改收获地址 供应商['address_update' => 'sup/sdaddress/update']*/

    val URL_SUP_SDADDRESS_UPDATE: String

    /**删除收获地址 供应商['address_del' => 'sup/sdaddress/del']*/

    val URL_SUP_SDADDRESS_DEL: String

    /**我的银行卡列表*/

    val URL_TBB_BANK_CARD_LIST: String

    /**提款时检测提现额度*/

    val URL_TBB_BANK_CARD_LOWEST_VALUE: String


    /*======================== LV 开始 ============================*/
    var URL_LV_GOODS_SHOP_PRODUCT_LIVE: String
    //取消订阅接口
    var URL_LV_RELATIONSHIP_LIVE_UNSUBSCRIBE: String
    //取消关注接口
    var URL_LV_RELATIONSHIP_UNFOLLOW: String
    //清除搜索记录接口
    var URL_LV_SEARCH_CLEAR_HISTORY_KEYWORDS: String
    //关键字搜索接口
    var URL_LV_SEARCH_ROOMS_LIST: String
    //搜索记录接口
    var URL_LV_SEARCH_KEYWORDS: String
    //进入直播间接口（主播或观众）
    var URL_LV_ROOM_GETLIVEROOMURL: String
    //搜索联想接口
    var URL_TBB_SEARCH_GOODS_KEYWORDS: String
    //商品搜索接口
    var URL_TBB_SEARCH_GOODS_LIST: String
    //清除搜索记录接口；
    var URL_TBB_SEARCH_GOODS_CLEAR_HISTORY_KEYWORDS: String
    //供货商提现
    var URL_SUP_INDEX_SUPPLIE_GET_CASH: String
    //绑定推送
    var URL_LV_ROOM_PUSH_SERVER: String
    var URL_LV_LIVE_ALL_MY_POSTED: String
    //删除录屏信息：lv/room/delete-live-room
    var URL_LV_ROOM_DELETE_LIVE_ROOM: String
    //开始直播接口 创建房间
    val URL_LV_ROOM_OPEN_ROOM: String
    //预告房间详细信息
    val URL_LV_ROOM_TRAILER_DETAIL_INFO: String

    val URL_TBB_GOODS_DETAIL_INDEX: String
    val URL_LV_ROOM_SHARE_LIVE: String
    //关闭房间接口；
    val URL_LV_ROOM_CLOSELOCALROOM: String
    //删除商品；
    val URL_LV_GOODS_DEL_SHOP_PRODUCT_LIVE: String
    //添加商品；
    val URL_LV_GOODS_ADD_SHOP_PRODUCT_LIVE: String

    val URL_LV_USER_TIM_LOGIN_INFO: String
    //保存聊天信息
    val URL_LV_ROOM_SAVE_CHAT_MESSAGE: String
    //商品页面接口
    val URL_LV_GOODS_PRODUCT_LIVE: String
    //商品-->点击商品下面的添加按钮（主播端）；
    val URL_LV_GOODS_HAVE_PRODUCT_LIVE: String
    //房间详细页面接口
    val URL_LV_ROOM_DETAIL_INFO: String

    val URL_LV_ROOM_CREATEROOM2: String
    //点赞
    val URL_LV_ROOM_PRAISE: String
    //关注主播
    val URL_LV_RELATIONSHIP_FOLLOW: String
    //用户浏览商品操作保存
    val URL_LV_GOODS_PRODUCT_CLICK_SAVE: String
    //在商品页面点击购买之后添加到购物车
    val URL_LV_GOODS_LIVE_PRODUCT_ADD_CAR: String
    //获取聊天信息
    val URL_LV_ROOM_GET_CHAT_MESSAGE: String
    //推荐列表
    val URL_LV_INDEX_SHOW_RECOMMEND: String
    //房间列表；
    val URL_LV_LIVE_ROOMSLIST: String
    //订阅接口
    val URL_LV_RELATIONSHIP_LIVE_SUBSCRIBE: String

    val URL_LV_LIVE_CATEGORY_ROOMS_LIST: String
    /*======================== LV 结束 ============================*/

    //上下架状态
    val URL_SUP_GOODS_GOODS_STATUS: String

    val URL_SUP_GOODS_GOODS_MANAGE: String
    //资金显示
    val URL_SUP_INDEX_MONEY: String
    //提现记录列表；
    val URL_SUP_INDEX_SUPPLIE_GET_CASH_LIST: String
    /**
     * Holds "payment/web_pay", under the same payment prefix as STR_PAYMENT_PREPAY and
     * STR_PAYMENT_RESPONSE.
     */
    val URL_PAYMENT_WEB_PAY: String

    /**
     * These six vars hold dash-joined words with no slash, such as "live-room-num-info", so unlike
     * the routes they have no path segments.
     */
    var LIVE_ROOM_GOODS_ADDORDER_INFO: String
    var LIVE_ROOM_GOODS_ADDCAR_INFO: String
    var LIVE_ROOM_FOLLOW_STEAMER_INFO: String
    var ENTRY_ROOM_STEAMER_INFO: String
    var LIVE_ROOM_NUM_INFO: String
    var LIVE_ROOM_CLOSE_INFO: String

    /**
     * With the system-msg-list and from-my-shop entries below, this forms the chat group, all vals
     * set at the end of the live block in init.
     */
    val URL_CHAT_MESSAGE_CENTER_INDEX: String

    val URL_CHAT_MESSAGE_CENTER_SYSTEM_LIST: String

    val URL_CHAT_ORDER_FROM_MY_SHOP: String

    /**
     * Kotlin accepts the bare declarations above only because this block assigns every val and var
     * that lacks an initializer. A new property without an initializer needs its assignment here.
     * Only the first three statements call into HttpMethods; the rest are literals and do not
     * depend on their order.
     */
    init {
        // BaseLiveUrl and liveUrl each call getBaseLiveUrl() separately. Reassigning BaseLiveUrl
        // later does not change liveUrl.
        BaseLiveUrl = HttpMethods.getBaseLiveUrl()
        // A live route is added after "r=". For example, liveUrl + URL_LV_ROOM_PRAISE gives the
        // base followed by "r=lv/room/praise".
        liveUrl = HttpMethods.getBaseLiveUrl() + "r="

        // BASE_URL is read again here rather than through UrlHand, so the two agree because both
        // read it during the same initialization.
        urlHandInfo = HttpMethods.BASE_URL + "index.php?url="

        STR_ID_CARD = "id_card"
        STR_ID_CARD_ACT_ADD_IDCARD = "id_card&act=add_idcard"
        STR_ID_CARD_ACT_EDIT = "id_card&act=edit"
        STR_ID_CARD_ACT_DEL = "id_card&act=del"

        STR_USER_INFO_VIP = "user/info_vip"

        STR_ORDERVIP_LIST_CANCELORDER = "orderVip/list/cancelOrder"

        STR_ORDERVIP_RECEIVE = "orderVip/receive"

        STR_PAYMENT_PREPAY = "payment/prepay"

        STR_GOODS_VIP = "goods_vip"
        // These two use a URI_ prefix while their sup/sdaddress siblings below use URL_; the texts
        // have the same shape.
        URI_SUP_SDADDRESS_LIST = "sup/sdaddress/list"
        URI_SUP_SDADDRESS_INFO = "sup/sdaddress/info"

        URL_SUP_ORDER_LIST = "sup/order/list"
        URL_SUP_ORDER_CLOSE = "sup/order/close"
        URL_SUP_ORDER_DISPATCH = "sup/order/dispatch"
        URL_SUP_ORDER_SHIPPINGLIST = "sup/order/shippinglist"
        URL_SUP_INDEX_INDEX = "sup/index/index"
        URL_SUP_SDADDRESS_ADD = "sup/sdaddress/add"
        URL_SUP_SDADDRESS_UPDATE = "sup/sdaddress/update"
        URL_SUP_SDADDRESS_DEL = "sup/sdaddress/del"

        URL_TBB_BANK_CARD_LIST = "tbb/bank-card/list"
        URL_TBB_BANK_CARD_LOWEST_VALUE = "tbb/bank-card/lowest-value"

        URL_LV_GOODS_SHOP_PRODUCT_LIVE = "lv/goods/shop-product-live"
        URL_LV_RELATIONSHIP_LIVE_UNSUBSCRIBE = "lv/relationship/live-unsubscribe"
        URL_LV_RELATIONSHIP_UNFOLLOW = "lv/relationship/unfollow"
        URL_LV_SEARCH_CLEAR_HISTORY_KEYWORDS = "lv/search/clear-history-keywords"
        URL_LV_SEARCH_ROOMS_LIST = "lv/search/rooms-list"
        URL_LV_SEARCH_KEYWORDS = "lv/search/keywords"
        URL_LV_ROOM_GETLIVEROOMURL = "lv/room/getliveroomurl"
        URL_TBB_SEARCH_GOODS_KEYWORDS = "tbb/search-goods/keywords"
        URL_TBB_SEARCH_GOODS_LIST = "tbb/search-goods/list"
        URL_TBB_SEARCH_GOODS_CLEAR_HISTORY_KEYWORDS = "tbb/search-goods/clear-history-keywords"
        // The route is spelled "supplie" as shown; URL_SUP_INDEX_SUPPLIE_GET_CASH_LIST extends it
        // with "-list".
        URL_SUP_INDEX_SUPPLIE_GET_CASH = "sup/index/supplie-get-cash"
        URL_LV_ROOM_PUSH_SERVER = "lv/room/push-server"
        URL_LV_LIVE_ALL_MY_POSTED = "lv/live/all-my-posted"
        URL_LV_ROOM_DELETE_LIVE_ROOM = "lv/room/delete-live-room"
        URL_LV_ROOM_OPEN_ROOM = "lv/room/open-room"
        URL_LV_ROOM_TRAILER_DETAIL_INFO = "lv/room/trailer-detail-info"
        URL_TBB_GOODS_DETAIL_INDEX = "tbb/goods-detail/index"
        URL_LV_ROOM_SHARE_LIVE = "lv/room/share-live"
        URL_LV_ROOM_CLOSELOCALROOM = "lv/room/closelocalroom"
        URL_LV_GOODS_DEL_SHOP_PRODUCT_LIVE = "lv/goods/del-shop-product-live"
        URL_LV_GOODS_ADD_SHOP_PRODUCT_LIVE = "lv/goods/add-shop-product-live"
        URL_LV_USER_TIM_LOGIN_INFO = "lv/user/tim-login-info"
        URL_LV_ROOM_SAVE_CHAT_MESSAGE = "lv/room/save-chat-message"
        URL_LV_GOODS_PRODUCT_LIVE = "lv/goods/product-live"
        URL_LV_GOODS_HAVE_PRODUCT_LIVE = "lv/goods/have-product-live"
        URL_LV_ROOM_DETAIL_INFO = "lv/room/detail-info"
        URL_LV_ROOM_CREATEROOM2 = "lv/room/createroom2"
        URL_LV_ROOM_PRAISE = "lv/room/praise"
        URL_LV_RELATIONSHIP_FOLLOW = "lv/relationship/follow"
        URL_LV_GOODS_PRODUCT_CLICK_SAVE = "lv/goods/product-click-save"
        URL_LV_GOODS_LIVE_PRODUCT_ADD_CAR = "lv/goods/live-product-add-car"
        URL_LV_ROOM_GET_CHAT_MESSAGE = "lv/room/get-chat-message"
        URL_LV_INDEX_SHOW_RECOMMEND = "lv/index/show-recommend"
        URL_LV_LIVE_ROOMSLIST = "lv/live/roomslist"
        URL_LV_RELATIONSHIP_LIVE_SUBSCRIBE = "lv/relationship/live-subscribe"
        URL_LV_LIVE_CATEGORY_ROOMS_LIST = "lv/live/category-rooms-list"
        URL_SUP_GOODS_GOODS_STATUS = "sup/goods/goods-status"
        URL_SUP_GOODS_GOODS_MANAGE = "sup/goods/goods-manage"
        URL_SUP_INDEX_MONEY = "sup/index/money"
        URL_SUP_INDEX_SUPPLIE_GET_CASH_LIST = "sup/index/supplie-get-cash-list"
        URL_PAYMENT_WEB_PAY = "payment/web_pay"

        LIVE_ROOM_GOODS_ADDORDER_INFO = "live-room-goods-addorder-info"
        LIVE_ROOM_GOODS_ADDCAR_INFO = "live-room-goods-addcar-info"
        LIVE_ROOM_FOLLOW_STEAMER_INFO = "live-room-follow-steamer-info"
        ENTRY_ROOM_STEAMER_INFO = "entry-room-steamer-info"
        LIVE_ROOM_NUM_INFO = "live-room-num-info"
        LIVE_ROOM_CLOSE_INFO = "live-room-close-info"
        URL_CHAT_MESSAGE_CENTER_INDEX = "chat/message-center/index"
        URL_CHAT_MESSAGE_CENTER_SYSTEM_LIST = "chat/message-center/system-msg-list"
        URL_CHAT_ORDER_FROM_MY_SHOP = "chat/order/from-my-shop"

        // From here to the end, init assigns the STR_ paths and the two LV_ vars. Several repeat
        // text already given to another property, as noted at their declarations.
        STR_SMS_NEW = "sms_new"
        STR_USER_SIGNIN_NEW = "user/signin_new"
        STR_USERINFO_VIP = "user/info_vip"
        STR_HOMEVIPINDEX = "homeVip/index"
        STR_OtherHOMEVIPINDEX = "homeVip/index"
        STR_ORDER_ADDRESS = "order/address"
        STR_HOMEVIP_BUY_GOODS = "homeVip/buy_goods"
        STR_HOMEVIP_BRAND = "homeVip/brand"

        STR_GOODS_LIST_VIP = "goods_list_vip"
        STR_CATEGORY_VIP = "category_vip"
        STR_SEARCH_INDEX_VIP = "search_index_vip"
        STR_SEARCH_VIP = "search_vip"
        STR_DELETSERCH = "search_index_vip"
        STR_GETORDER = "orderVip/list/getOrder"
        STR_USER_LIST_VIP_GETORDER = "user/list_vip/getOrder"
        STR_ORDERVIP_DETAIL = "orderVip/detail"
        STR_ORDERVIP_LIST_DELORDER = "orderVip/list/delOrder"
        STR_REGION = "region"
        STR_DELIVERY_SINGLE = "delivery_single"
        // STR_AUTOEDT and, below, STR_AUTOADRESSIMAGE both receive "user/info_vip" rather than a
        // route of their own.
        STR_AUTOEDT = "user/info_vip"
        STR_ORDER_LIST_DELORDER = "order/list/delOrder"
        STR_ORDER_LIST_CANCELORDER = "order/list/cancelOrder"
        STR_ORDER_RECEIVE = "order/receive"
        STR_CATEGORY = "category"
        STR_DISCOVERY_VIP = "discovery_vip"
        STR_AUTOADRESSIMAGE = "user/info_vip"
        STR_ADD_Image = "id_card&act=upload_idimg"

        STR_NEWS_BOX_VIP = "news_box_vip"
        STR_USER_SHOP_HELP = "user/shop_help"
        //物流模板
        STR_EXPRESS = "express"
        //微信登陆
        STR_USER_WEIXIN_SIGNIN = "user/weixin_signin"
        //朋友圈
        STR_SHARE_QRCODE = "share/qrcode"

        STR_SHARE_SHARE_BRANDS = "share/share_brands"

        STR_CART_VIP_LIST = "cart_vip/list"
        STR_CART_VIP_CREATE = "cart_vip/create"
        STR_HOMEVIP_BRAND_ACT_BRAND_VIEW = "homeVip/brand&act=brand_view"
        STR_HOMEVIP_BUY_GOODS_ACT_BRAND_GOODS = "homeVip/buy_goods&act=brand_goods"

        STR_VSHOP_DISPLAY_VIP = "vshop_display_vip"
        STR_DIAMOND = "diamond"
        STR_MY_VIP = "my_vip"
        STR_STAT_STAT_VISIT = "stat/stat_visit"
        STR_USER_SAFE_VIP = "user/safe_vip"
        STR_USER_VIEW_VIP = "user/view_vip"
        STR_USER_BACK = "user/back"

        STR_TOPIC_GOODS = "topic_goods"
        STR_FLOW_VIP_DONE = "flow_vip/done"

        STR_VUSER_USER_RANK = "vuser/user_rank"
        STR_DELIVERY = "delivery"
        LV_GOODS_SHOP_PRODUCT_LIVE = "lv/goods/shop-product-live"
        LV_GOODS_OWNER_PRODUCT = "lv/goods/owner-product"

        STR_SPRING_PACKET = "spring_packet"

        STR_ORDER_LIST_ORDERAMOUNTLIST = "order/list/orderAmountList"

        STR_TOPIC_GOODS_VIP = "topic_goods_vip"

        STR_USER_LIST_SEND_BACK_GOODS = "user/list/send_back_goods"

        STR_USER_LIST_CANCELORDER = "user/list/cancelOrder"

        STR_USER_VIEW = "user/view"

        STR_CART_LIST = "cart/list"

        STR_HOME_BUY_GOODS_ACT_BRAND_GOODS = "home/buy_goods&act=brand_goods"

        STR_HOME_BRAND_ACT_BRAND_VIEW = "home/brand&act=brand_view"

        STR_USER_GETCASH_ACT_GET_CASH_LIST = "user/getCash"

        STR_VUSER_MAN_VSHOP_QUICKDROPSHOPGOODS = "vuser/man_vshop/quickDropShopGoods"

        STR_GOODS = "goods"
        STR_DISCOVERY = "discovery"

        STR_USERINFO = "user/info"

        STR_SEARCH = "search"

        STR_NEWS_BOX = "news_box"

        STR_SHARE_SHARE_GOODS = "share/share_goods"

        STR_MATERIAL = "material"

        STR_DISCOVERY_ACT_SHOPKEEPER_PUBLISH = "discovery&act=shopkeeper_publish"

        STR_USER_SAFE = "user/safe"

        // STR_SMS gets "sms_new", matching STR_SMS_NEW; the name lacks _NEW but the text has it.
        STR_SMS = "sms_new"

        STR_USER_GETCASH_ACT_GET_CASH_APPLY = "user/getCash"

        STR_CART_UPDATE = "cart/update"

        STR_CART_DELETE = "cart/delete"

        STR_FLOW_CHECKORDER = "flow/checkOrder"

        STR_FLOW_ONESTEP = "flow/oneStep"

        STR_FLOW_DONE = "flow/done"

        STR_VUSER_V_SHOP_DETAIL = "vuser/v_shop/detail"

        STR_VUSER_MAN_VSHOP_SINGLEGOODSPAGE = "vuser/man_vshop/singleGoodsPage"

        STR_VUSER_MAN_VSHOP_BRANDGOODSPAGE = "vuser/man_vshop/brandGoodsPage"

        STR_VUSER_MAN_VSHOP_ITEMSORT = "vuser/man_vshop/itemSort"

        STR_VUSER_MAN_VSHOP_DROPSHOPITEM = "vuser/man_vshop/dropShopItem"

        STR_VUSER_VSHOP_DISPLAY = "vuser/vshop_display"

        STR_VUSER_V_SHOP_UPDATE = "vuser/v_shop/update"

        STR_VUSER_V_SHOP_UPLOADSHOP_IMG = "vuser/v_shop/uploadshop_img"

        STR_ORDER_PAYMENT = "order/payment"

        // Prepay route with the "_vip" suffix, a val like STR_PAYMENT_PREPAY.
        STR_PAYMENT_PREPAY_VIP = "payment/prepay_vip"

        STR_PAYMENT_RESPONSE = "payment/response"

        // 微信用到
        STR_PAYMENT_RESPONSE_WE = "payment/response_we"

        // Pick-up counterpart of STR_VUSER_MAN_VSHOP_DROPSHOPITEM: "pickupShopItem" against
        // "dropShopItem" under the same vuser/man_vshop prefix.
        STR_VUSER_MAN_VSHOP_PICKUPSHOPITEM = "vuser/man_vshop/pickupShopItem"

        STR_VUSER_MAN_VSHOP_QUICKDROPSHOPBRANDS = "vuser/man_vshop/quickDropShopBrands"

        STR_CART_CREATE = "cart/create"

        // Last assignment. Once init reaches here every property has its text, and afterwards only
        // the vars can change.
        STR_GIVING_COUPON = "giving_coupon"
    }
}
