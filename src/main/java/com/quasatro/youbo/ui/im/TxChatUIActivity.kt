/*
 * Hosts a chat screen. The companion launcher refuses to open a chat with the current user's own
 * id. Otherwise it packs the message type, the ChatInfo and, for types 1 and 2, the custom JSON
 * under separate keys into a Bundle and starts this activity. On creation the activity sets
 * isStatubarAvailable before the base onCreate. Then initView adds a TxChatUIFragment built from
 * the whole extras Bundle into empty_view and switches the status bar to light mode.
 */
package com.quasatro.youbo.ui.im

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.jaeger.library.StatusBarUtil
import com.tencent.qcloud.tim.uikit.TUIKitImpl
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

class TxChatUIActivity : BaseActivity() {


    override fun getMContentLayoutResoureId(): Int =
        R.layout.activity_tx_chat_im


    companion object : ConstantStringUtils {
        /**
         *
         * messageType 1 表示商品详情跳转，customJson 作为商品信息传入
         *
         * messageType 2 表示订单详情跳转，customJson 作为订单信息传入
         *
         * messageType 其他 表示正常聊天
         *
         */
        fun startTxChatUIActivity(context: Activity, messageType: Int, chatInfo: ChatInfo, customJson: String) {
            // 不可以和自己聊天
            if (chatInfo.id == TUIKitImpl.getCurrentUserId()) {
                ToastCommonUtils.showCommonToast(context, "自己不能和自己聊天")
                return
            }
            val intent = Bundle()
            intent.putInt(STR_TX_MESSAGE_TYPE, messageType)
            intent.putSerializable(STR_TX_CHAT_INFO, chatInfo)
            // Any type other than 1 or 2 leaves the custom JSON out of the Bundle, so type 0
            // carries only the type and the ChatInfo.
            when (messageType) {
                1 ->                    //商品详情
                    intent.putString(STR_GOODS_INFO, customJson) //设置自定义数据
                2 ->                    //订单详情
                    intent.putString(STR_ORDERS_INFO, customJson) //设置自定义数据
            }
            context.startActivity(Intent(context, TxChatUIActivity::class.java).putExtras(intent))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before calling super.onCreate, so the flag is already in place when the base
        // onCreate runs.
        isStatubarAvailable = true
        super.onCreate(savedInstanceState)
    }

    override fun initView() {

        initTxIm()

        val transaction = supportFragmentManager.beginTransaction()
        // The extras are asserted non-null, so opening this activity without the launcher's extras
        // throws here.
        transaction.add(R.id.empty_view, TxChatUIFragment.instance(intent.extras!!))
        transaction.commit()
        StatusBarUtil.setLightMode(this)
    }

    override fun onClick(v: View?) {
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    private fun initTxIm() {
    }


}
