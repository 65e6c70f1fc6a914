/*
 * Runs an Alipay payment for one order and routes the outcome. pay hands the prepay string to the
 * Alipay SDK on a worker thread, and the result map comes back to mHandler on the main looper. A
 * "9000" status for order, deposit or supplier payments is turned into JSON and passed to
 * payResponse, which either posts a supplier event or goes through handler to the presenter's HTTP
 * request. The presenter answers through onMsgResult, which opens the success screen, while most
 * failure statuses post ORDERPAYOVER on EventBus.
 */
package com.quasatro.youbo.utils.tool.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.AliPayPresenter
import com.quasatro.youbo.ui.main.activity.PaySuccessActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.view.IReturnItemView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Each instance serves one order: flag picks both the branch taken on a successful payment and the
 * request code handed to the presenter.
 */
class ZFBPayUtil constructor(flag: Int, order_sn: String, order_id: String, mContext: Activity) : IReturnItemView, ConstantStringUtils, ConstantIntUtils {
    private val flag: Int
    var presenter: AliPayPresenter? = null
    private var mContext: Activity
    private val order_id: String
    private val order_sn: String

    init {
        this.flag = flag
        this.mContext = mContext
        this.order_sn = order_sn
        this.order_id = order_id
        // The presenter gets this object as its view, so its responses arrive in onMsgResult.
        presenter = AliPayPresenter(this, this.mContext)
    }

    /**
     * Bound to the main looper, so SDK results reach the UI thread even though payV2 runs on a
     * worker thread.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("HandlerLeak")
        @SuppressWarnings("unused", "deprecation")// 监听线程返回结果
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {// 回调入口
                    // msg.obj is the map returned by payV2; the same map is read again below to
                    // build the JSON.
                    val payResult = ZFBPayResult(msg.obj as Map<String, String>)
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    payResult.getResult() // 同步返回需要验证的信息
                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        when (flag) {
                            // These three flags share the JSON step, and payResponse then
                            // separates supplier payments from the rest.
                            FlagApplication.PAY_FOR_ORDER, // 支付订单
                            FlagApplication.PAY_FOR_DEPOSIT, // 定金
                            FlagApplication.PAY_Supplier
                            -> {
                                val payJson = JSONObject(msg.obj as Map<String, String>)
                                payResponse(payJson.toString(), flag)
                            }

                            // A successful recharge starts no request and posts no event here.
                            FlagApplication.PAY_FOR_CHONGZHI // 用户充值
                            -> {
                            }
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "5000")) {
                        } else {
                            // "4000"系统异常
                            if (TextUtils.equals(resultStatus, "4000")) {
                                // Every status except 9000, 8000, 5000 and 6004 reaches one of
                                // these posts, so "4000", "6001" or an unknown "1234" all post
                                // ORDERPAYOVER, while "6004" posts nothing.
                                EventBus.getDefault().post(UserEnum.ORDERPAYOVER)
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                EventBus.getDefault().post(UserEnum.ORDERPAYOVER)
                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                EventBus.getDefault().post(UserEnum.ORDERPAYOVER)
                            } else if (!TextUtils.equals(resultStatus, "6004")) {
                                EventBus.getDefault().post(UserEnum.ORDERPAYOVER)
                            }
                        }
                    }
                }
                // Only logs the object; this case posts no event.
                SDK_CHECK_FLAG -> {
                    val info = "zfbPay:handler:" + msg.obj
                    Log.i(INFO, info)
                }

                else -> EventBus.getDefault().post(UserEnum.ORDERPAYOVER)

            }
        }
    }

    /**
     * response is the JSON of the SDK result map and becomes the sign value sent to the server.
     */
    private fun payResponse(response: String, flag: Int) {
        if (flag == FlagApplication.PAY_Supplier) {
            EventBus.getDefault().post(UserEnum.SupplierOrderPayState)
        } else {
            val msg = Message()
            msg.what = int_ZREO
            msg.obj = response
            // Goes through handler instead of calling doHttp directly, so the request starts on
            // handler's looper.
            handler.sendMessage(msg)
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * object, so the instance has to be built on a thread with a looper, such as the main thread.
     */
    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val map = java.util.HashMap<String, String>()
            map.put(STR_PAY_CODE, STR_ALIPAY)
            map.put(STR_ORDER_ID, order_id)
            // The JSON string built from the SDK result is sent as the sign field next to the pay
            // code and order id.
            map.put(STR_SIGN, msg!!.obj.toString())
            // Deposits use request code int_ONE and all other payments int_ZREO; msg.what is not
            // read here.
            if (flag == FlagApplication.PAY_FOR_DEPOSIT) {
                presenter!!.doHttp(mContext, map, int_ONE)
            } else {
                presenter!!.doHttp(mContext, map, int_ZREO)
            }
        }
    }

    override fun onMsgResult(item: Int, result: String) {
        // The response is parsed as ReturnBean.MainData, whatever request code the call used.
        val status = Gson().fromJson(result, ReturnBean.MainData::class.java).status
        // Only succeed == int_ONE opens the success screen and posts UpdataOrder; any other value
        // does nothing, and a missing status throws.
        if (status!!.succeed == int_ONE) {
            val intent = Intent(mContext, PaySuccessActivity::class.java)
            intent.putExtra(STR_ORDER_ID, order_id)
            // PaySuccessActivity always gets int_ONE as its flag, whatever this object's flag is.
            intent.putExtra(STR_FLAG, int_ONE)
            mContext.startActivity(intent)
            EventBus.getDefault().post(UserEnum.UpdataOrder)
        }
    }


    /**
     * call alipay sdk pay. 调用SDK支付
     */
    fun pay(prepay: String) {
        // The runnable only forwards the SDK's result map; all decisions about it are made in
        // mHandler.
        val runnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(mContext)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(prepay, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(runnable)
        payThread.start()
    }


    /**
     * get the sdk version. 获取SDK版本号
     */
    fun getSDKVersion() {
        val payTask = PayTask(mContext)
        payTask.getVersion()
    }

    /**
     * SDK_PAY_FLAG and SDK_CHECK_FLAG are the codes mHandler switches on, and any other code falls
     * into its else branch and posts ORDERPAYOVER.
     */
    companion object {

        private var SDK_PAY_FLAG = 1
        private var SDK_CHECK_FLAG = 2
        private val SDK_PAY_DEPOSIT = 3
    }
}
