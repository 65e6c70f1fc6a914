package com.quasatro.youbo.utils.tool

import android.app.Activity
import android.view.View

/**
 * Both ConstantIntUtils and ConstantStringUtils declare each member overridden below. Kotlin makes
 * a class that inherits the same member from two interfaces override it and name which parent's
 * body to use, so every member shared by both must stay listed here for the class to compile.
 */
class GoodsInfoUtil():ConstantIntUtils, ConstantStringUtils {

    /**
     * Each override uses a custom getter with no backing field, so every read calls the chosen
     * interface's getter again instead of caching a value in this object. A string key reads from
     * ConstantStringUtils.
     */
    override val STR_ORDER_AMOUNT: String
        get() = super<ConstantStringUtils>.STR_ORDER_AMOUNT

    override val STR_ORDER_SN: String
        get() = super<ConstantStringUtils>.STR_ORDER_SN

    override val STR_ORDER_ID: String
        get() = super<ConstantStringUtils>.STR_ORDER_ID

    override val STR_ORDER_USER_ID: String
        get() = super<ConstantStringUtils>.STR_ORDER_USER_ID

    override val STR_PAGE_SIZE: String
        get() = super<ConstantStringUtils>.STR_PAGE_SIZE

    override val STR_URL: String
        get() = super<ConstantStringUtils>.STR_URL

    override val STR_SIZE: String
        get() = super<ConstantStringUtils>.STR_SIZE

    override val STR_SHARE: String
        get() = super<ConstantStringUtils>.STR_SHARE

    override val STR_TITLE: String
        get() = super<ConstantStringUtils>.STR_TITLE

    override val STR_GOODS_ID: String
        get() = super<ConstantStringUtils>.STR_GOODS_ID

    override val Str_AfterSalePrice: String
        get() = super<ConstantStringUtils>.Str_AfterSalePrice

    override val Str_AppTypeFormalTesting: String
        get() = super<ConstantStringUtils>.Str_AppTypeFormalTesting

    override val STR_UF_USER_ID: String
        get() = super<ConstantStringUtils>.STR_UF_USER_ID

    override val STR_PUBLISH_MATERIAL: String
        get() = super<ConstantStringUtils>.STR_PUBLISH_MATERIAL

    override val STR_SPEC: String
        get() = super<ConstantStringUtils>.STR_SPEC

    override val STR_AVAIL_SURPLUS: String
        get() = super<ConstantStringUtils>.STR_AVAIL_SURPLUS

    override val STR_STORE_MINE: String
        get() = super<ConstantStringUtils>.STR_STORE_MINE

    override val STR_VIP_MINE: String
        get() = super<ConstantStringUtils>.STR_VIP_MINE

    override val STR_TEAM_MANAGE: String
        get() = super<ConstantStringUtils>.STR_TEAM_MANAGE

    override val STR_WORK_TEAM: String
        get() = super<ConstantStringUtils>.STR_WORK_TEAM

    override val STR_TEAM_SHOPS_MANAGE: String
        get() = super<ConstantStringUtils>.STR_TEAM_SHOPS_MANAGE

    override val STR_TYPE: String
        get() = super<ConstantStringUtils>.STR_TYPE

    override val STR_SID: String
        get() = super<ConstantStringUtils>.STR_SID

    override val STR_REC_ID: String
        get() = super<ConstantStringUtils>.STR_REC_ID

    override val STR_SELECT_SHOP_BY_CODE: String
        get() = super<ConstantStringUtils>.STR_SELECT_SHOP_BY_CODE

    override val STR_SHOPORSUPPLIER: String
        get() = super<ConstantStringUtils>.STR_SHOPORSUPPLIER

    override val STR_WX_LOGIN: String
        get() = super<ConstantStringUtils>.STR_WX_LOGIN

    override val STR_WX_BINDING: String
        get() = super<ConstantStringUtils>.STR_WX_BINDING

    /**
     * Message type codes and the other Int members take their value from ConstantIntUtils, not
     * ConstantStringUtils. If the two interfaces return different numbers for the same name, only
     * the ConstantIntUtils value is ever seen through this class.
     */
    override val TYPE_MESSAGE_NOTICE: Int
        get() = super<ConstantIntUtils>.TYPE_MESSAGE_NOTICE

    override val TYPE_MESSAGE_SHOP: Int
        get() = super<ConstantIntUtils>.TYPE_MESSAGE_SHOP

    override val TYPE_MESSAGE_CHAT: Int
        get() = super<ConstantIntUtils>.TYPE_MESSAGE_CHAT

    override val TYPE_MESSAGE_HELP: Int
        get() = super<ConstantIntUtils>.TYPE_MESSAGE_HELP

    override val TYPE_MESSAGE_ORDER: Int
        get() = super<ConstantIntUtils>.TYPE_MESSAGE_ORDER

    override val TYPE_MESSAGE_TRAIN: Int
        get() = super<ConstantIntUtils>.TYPE_MESSAGE_TRAIN

    override val STR_PAY_CODE: String
        get() = super<ConstantStringUtils>.STR_PAY_CODE

    override val WX_APPID: String
        get() = super<ConstantStringUtils>.WX_APPID

    override val WX_SECRET: String
        get() = super<ConstantStringUtils>.WX_SECRET

    override val STR_STATUS: String
        get() = super<ConstantStringUtils>.STR_STATUS

    override val STR_TX_MESSAGE_TYPE: String
        get() = super<ConstantStringUtils>.STR_TX_MESSAGE_TYPE

    override val STR_STORE_NAME: String
        get() = super<ConstantStringUtils>.STR_STORE_NAME

    override val STR_TOPIC_ID: String
        get() = super<ConstantStringUtils>.STR_TOPIC_ID

    override val STR_REALNAME: String
        get() = super<ConstantStringUtils>.STR_REALNAME

    override val STR_REAL_NAME: String
        get() = super<ConstantStringUtils>.STR_REAL_NAME

    override val STR_REAL_NAME_ID: String
        get() = super<ConstantStringUtils>.STR_REAL_NAME_ID

    override val STR_PHONE: String
        get() = super<ConstantStringUtils>.STR_PHONE

    override val STR_CERT_PIC: String
        get() = super<ConstantStringUtils>.STR_CERT_PIC

    override val STR_USER_NOTE: String
        get() = super<ConstantStringUtils>.STR_USER_NOTE

    override val STR_SUPPLIER_ID: String
        get() = super<ConstantStringUtils>.STR_SUPPLIER_ID

    override val STR_PRICE: String
        get() = super<ConstantStringUtils>.STR_PRICE

    override val STR_PASSWORD: String
        get() = super<ConstantStringUtils>.STR_PASSWORD

    override val STR_SHOP_ID: String
        get() = super<ConstantStringUtils>.STR_SHOP_ID

    override val STR_PUSH_TYPE: String
        get() = super<ConstantStringUtils>.STR_PUSH_TYPE

    override val STR_PROCESS_TYPE: String
        get() = super<ConstantStringUtils>.STR_PROCESS_TYPE

    override val STR_R: String
        get() = super<ConstantStringUtils>.STR_R

    override val STR_FILE: String
        get() = super<ConstantStringUtils>.STR_FILE

    override val STR_STATE: String
        get() = super<ConstantStringUtils>.STR_STATE

    override val STR_SORT: String
        get() = super<ConstantStringUtils>.STR_SORT

    override val STR_VALUE: String
        get() = super<ConstantStringUtils>.STR_VALUE

    override val STR_TOKEN: String
        get() = super<ConstantStringUtils>.STR_TOKEN

    override val STR_REF: String
        get() = super<ConstantStringUtils>.STR_REF

    override val STR_TB_ID: String
        get() = super<ConstantStringUtils>.STR_TB_ID

    override val STR_USER_ID: String
        get() = super<ConstantStringUtils>.STR_USER_ID

    override val STR_P_USER_ID: String
        get() = super<ConstantStringUtils>.STR_P_USER_ID

    override val STR_UID: String
        get() = super<ConstantStringUtils>.STR_UID

    override val STR_VIDEOID: String
        get() = super<ConstantStringUtils>.STR_VIDEOID

    override val STR_STARTTIME: String
        get() = super<ConstantStringUtils>.STR_STARTTIME

    override val STR_VIDEOIMAGEURL: String
        get() = super<ConstantStringUtils>.STR_VIDEOIMAGEURL

    override val STR_VIDEOURL: String
        get() = super<ConstantStringUtils>.STR_VIDEOURL

    override val STR_VIDEO_URL: String
        get() = super<ConstantStringUtils>.STR_VIDEO_URL

    override val STR_VIDEOTYPE: String
        get() = super<ConstantStringUtils>.STR_VIDEOTYPE

    override val STR_PIDS: String
        get() = super<ConstantStringUtils>.STR_PIDS

    override val STR_WHOSBUYER: String
        get() = super<ConstantStringUtils>.STR_WHOSBUYER

    override val STR_SHOP_CODE: String
        get() = super<ConstantStringUtils>.STR_SHOP_CODE

    override val STR_PRAISE_COUNT: String
        get() = super<ConstantStringUtils>.STR_PRAISE_COUNT

    override val TXlicenceURL: String
        get() = super<ConstantStringUtils>.TXlicenceURL

    override val TXlicenceKey: String
        get() = super<ConstantStringUtils>.TXlicenceKey

    override val STR_TXUSERSIG: String
        get() = super<ConstantStringUtils>.STR_TXUSERSIG

    override val STR_TXUSERID: String
        get() = super<ConstantStringUtils>.STR_TXUSERID

    /**
     * This Int member also comes from ConstantIntUtils, even though it sits among the string keys.
     * Moving it to the other parent would change which value callers get.
     */
    override val WECHAT_LOGIN_ERROE: Int
        get() = super<ConstantIntUtils>.WECHAT_LOGIN_ERROE

    override val STR_SIGN: String
        get() = super<ConstantStringUtils>.STR_SIGN

    override val STR_USED_SURPLUS: String
        get() = super<ConstantStringUtils>.STR_USED_SURPLUS

    override val STR_SHIPPING_TIME_END: String
        get() = super<ConstantStringUtils>.STR_SHIPPING_TIME_END

    override val STR_ROOM_ID: String
        get() = super<ConstantStringUtils>.STR_ROOM_ID

    override val STR_S_ROOM_ID: String
        get() = super<ConstantStringUtils>.STR_S_ROOM_ID

    override val STR_US_ROOM_ID: String
        get() = super<ConstantStringUtils>.STR_US_ROOM_ID

    override val STR_ROOM_GROUP_ID: String
        get() = super<ConstantStringUtils>.STR_ROOM_GROUP_ID

    override val STR_SORT_SPLIT_MONEY: String
        get() = super<ConstantStringUtils>.STR_SORT_SPLIT_MONEY

    override val STR_SHOP_DESC: String
        get() = super<ConstantStringUtils>.STR_SHOP_DESC

    override val STR_PIDS_Other: String
        get() = super<ConstantStringUtils>.STR_PIDS_Other

    override val STR_REG_PROTOCOL: String
        get() = super<ConstantStringUtils>.STR_REG_PROTOCOL

    override val STR_SUPPLIER_TYPE: String
        get() = super<ConstantStringUtils>.STR_SUPPLIER_TYPE

    override val STR_BIND_MOBILE: String
        get() = super<ConstantStringUtils>.STR_BIND_MOBILE

    override val STR_PERSONAL_INFO: String
        get() = super<ConstantStringUtils>.STR_PERSONAL_INFO

    override val STR_INTERNEL_SALES: String
        get() = super<ConstantStringUtils>.STR_INTERNEL_SALES

    override val USERTYPE: String
        get() = super<ConstantStringUtils>.USERTYPE

    override val STR_SUPPLIER_BOND: String
        get() = super<ConstantStringUtils>.STR_SUPPLIER_BOND

    override val STR_RELEVANCE_WX: String
        get() = super<ConstantStringUtils>.STR_RELEVANCE_WX

    /**
     * This is the only mutable shared member here. Both the getter and the setter forward to
     * ConstantStringUtils, so this class keeps no copy of its own. A value set through this object
     * is read back through that same interface accessor.
     */
    override var STR_WEB_INFO: String
        get() = super<ConstantStringUtils>.STR_WEB_INFO
        set(value) {
            super<ConstantStringUtils>.STR_WEB_INFO = value
        }

    override val STR_UNIONID: String
        get() = super<ConstantStringUtils>.STR_UNIONID

    override val STR_WXMP: String
        get() = super<ConstantStringUtils>.STR_WXMP

    override val STR_WEIXIN: String
        get() = super<ConstantStringUtils>.STR_WEIXIN

    /**
     * Functions inherited from both interfaces follow the same rule as properties. The call
     * returns whatever the ConstantIntUtils body returns, so this class does not check or change
     * that result.
     */
    override fun isSub(): Int {
        return super<ConstantIntUtils>.isSub()
    }

    override val STR_SUPPLIER_ADRESS_BEAN: String
        get() = super<ConstantStringUtils>.STR_SUPPLIER_ADRESS_BEAN

    override val STR_QRCODEIMG: String
        get() = super<ConstantStringUtils>.STR_QRCODEIMG

    override val STR_STREAM_PUBLISH_URL: String
        get() = super<ConstantStringUtils>.STR_STREAM_PUBLISH_URL

    override val STR_TEL: String
        get() = super<ConstantStringUtils>.STR_TEL

    override val STR_SHOP_NAME: String
        get() = super<ConstantStringUtils>.STR_SHOP_NAME

    override val STR_SHOP_PRICE: String
        get() = super<ConstantStringUtils>.STR_SHOP_PRICE

    override val STR_SHOP_HEADIMG: String
        get() = super<ConstantStringUtils>.STR_SHOP_HEADIMG

    override val STR_SHOP_IMG: String
        get() = super<ConstantStringUtils>.STR_SHOP_IMG

    override val STR_TEBI_LIST: String
        get() = super<ConstantStringUtils>.STR_TEBI_LIST

    override val STR_TEBI_LIST_COUNT: String
        get() = super<ConstantStringUtils>.STR_TEBI_LIST_COUNT

    override val STR_WHICH: String
        get() = super<ConstantStringUtils>.STR_WHICH

    override val STR_SUPPLIERS_ID: String
        get() = super<ConstantStringUtils>.STR_SUPPLIERS_ID

    override val STR_TUI_GOODS_PRICE: String
        get() = super<ConstantStringUtils>.STR_TUI_GOODS_PRICE

    override val STR_SHIPPING_ID: String
        get() = super<ConstantStringUtils>.STR_SHIPPING_ID

    override val STR_SHIPPING_NAME: String
        get() = super<ConstantStringUtils>.STR_SHIPPING_NAME

    override val STR_SHIPPING_STATUS: String
        get() = super<ConstantStringUtils>.STR_SHIPPING_STATUS

    override val STR_TUI_GOODS_NUMBER: String
        get() = super<ConstantStringUtils>.STR_TUI_GOODS_NUMBER

    override val STR_USER_PROTOCOL: String
        get() = super<ConstantStringUtils>.STR_USER_PROTOCOL

    override val STR_TX_CHAT_INFO: String
        get() = super<ConstantStringUtils>.STR_TX_CHAT_INFO

    override val STR_TRAINING_TEACHER: String
        get() = super<ConstantStringUtils>.STR_TRAINING_TEACHER

    override val STR_STREAMID: String
        get() = super<ConstantStringUtils>.STR_STREAMID

    override val STR_RECEIVE_BONUS: String
        get() = super<ConstantStringUtils>.STR_RECEIVE_BONUS

    override val STR_SEARCH_USER_ID: String
        get() = super<ConstantStringUtils>.STR_SEARCH_USER_ID

    override val STR_SHOWACTIVE: String
        get() = super<ConstantStringUtils>.STR_SHOWACTIVE

    override val STR_USER_INFO: String
        get() = super<ConstantStringUtils>.STR_USER_INFO

    override val STR_USER_ACTIVE_RECEIVE: String
        get() = super<ConstantStringUtils>.STR_USER_ACTIVE_RECEIVE

    override val STR_USER_ACTIVE_ISMEMBER: String
        get() = super<ConstantStringUtils>.STR_USER_ACTIVE_ISMEMBER

    override val STR_CONVERT_CARD: String
        get() = super<ConstantStringUtils>.STR_CONVERT_CARD

    override val STR_AppActivationCode: String
        get() = super<ConstantStringUtils>.STR_AppActivationCode

    override val STR_EXPRESS: String
        get() = super<ConstantStringUtils>.STR_EXPRESS

    override val STR_ORDER_LIST: String
        get() = super<ConstantStringUtils>.STR_ORDER_LIST

    /**
     * Must be assigned before first use. Reading a lateinit property that was never set throws
     * UninitializedPropertyAccessException, and the empty constructor does not fill it.
     */
    lateinit var activity: Activity

    /**
     * This listener is a lateinit with no default, so any code that attaches it to a view before
     * it is assigned will throw. It should be set together with the activity before the object is
     * handed on.
     */
    lateinit var onclikView: View.OnClickListener

    /**
     * Like the other lateinit fields, including the goods id below, this must be assigned by the
     * caller after construction. None of these can hold null, and none is given a value inside
     * this class.
     */
    lateinit var strUtil: StringUtils


    /**
     *    goods_id	商品ID
     */
    lateinit var goods_id:String

}
