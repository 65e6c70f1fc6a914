package com.quasatro.youbo.utils.tool

/**
 * Every member has a default getter, so a class gets all values just by implementing the
 * interface, and it may override any of them.
 */
interface ConstantIntUtils {
    val int_OK: Int  get() =  200

    val int_ERROR: Int get() = 400

    //零
    val INT_HTTP_ZREO: Int  get() = 0
    //一
    val INT_HTTP_ONE: Int  get() = 1
    //二
    val INT_HTTP_TWO : Int  get() = 2
    //三
    val INT_HTTP_THREE: Int  get() = 3
    //四
    val INT_HTTP_FOUR : Int  get() = 4
    //五
    val INT_HTTP_FIVE : Int  get() = 5
    //六
    val int_SIX: Int get() = 6
    //七
    val int_SEVEN:Int  get() = 7
    //八
    val int_EIGHT:Int get() = 8
    //九
    val int_NINE : Int  get() = 9
    //十
    val int_TEN: Int get() = 10
    //十一
    val INT_ELEVEN: Int  get() = 11
    /**
     * Same value as iNT_ELEVEN; both names read 11.
     */
    val int_Eleven: Int get() = 11

    //十二
    val INT_TWELVE: Int get() = 12
    //五百
    val INT_FIVE_HUNDRED: Int get() = 500

    //零
    val int_ZREO: Int get() = 0
    //一
    val int_ONE: Int get() = 1
    //二
    val int_TWO: Int get() = 2
    //三
    val int_THREE: Int get() = 3

    //四
    val int_FOUR: Int get() = 4

    //五
    val int_FIVE: Int get() = 5

    val INT_LOSS_ONE: Int  get() = -1

    val INT_THREE_HUNDRED_AND_TWO: Int get() = 302

    val INT_TWENTY_TWO: Int get() = 22

    val INT_SIXTEEN: Int  get() = 16

    val ONE_HUNDRED: Int get() = 100

    val LIVE_OK_CODE: Int get() = 1001

    val WECHAT_LOGIN_ERROE: Int get() = 321735

    val fileCode: Int get() = 10001

    /**
     * A function rather than a property, yet it returns the same -1 as iNT_LOSS_ONE.
     */
    fun isSub(): Int {
        return -1
    }

    /**
     * Equal to lIVE_OK_CODE, so in a when over both codes only the first branch can match.
     */
    val code_New_OK: Int get() = 1001

    val GOODSINFO: Int get() = 1002

    val buyCarCode: Int get() = 1003

    val goodsByuCode: Int get() = 1004

    //消息推送 0- 通知  1-订单  3-培训， 4-求助  5-商城   6-就诊聊天
    //通知
    val TYPE_MESSAGE_NOTICE: Int get() = 0

    //订单
    val TYPE_MESSAGE_ORDER: Int get() = 1

    //培训
    val TYPE_MESSAGE_TRAIN: Int get() = 3
    //求助
    val TYPE_MESSAGE_HELP: Int get() = 4
    //商城
    val TYPE_MESSAGE_SHOP: Int get() = 5
    //就诊聊天
     val TYPE_MESSAGE_CHAT: Int get() = 6

    val JPUSH_CODE: Int get() = 6002

    // The same numbers under the spellings the older screens read
    val INT_ZREO: Int get() = 0
    val INT_ONE: Int get() = 1
    val INT_TWO: Int get() = 2
    val INT_THREE: Int get() = 3
    val INT_FIVE: Int get() = 5
    val INT_TEN: Int get() = 10
    val INT_OK: Int get() = 200

}
