package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.http.netutils.OnSuccessAndFaultListener
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IClikEditView
import com.quasatro.youbo.view.IReturnItemView

class OrderDetailPresenter  (private var iReturnItemView: IReturnItemView,
                             // 需要传入一个activity 对象
                             override val basecontext: Activity
):
    HttpBaseRequestUtil, IClikEditView,HttpItemPresenter{



    override fun onClik(info: String) {
        val httpService = HttpMethods.getinstance().httpApi
        val response = httpService.downloaddFile(info)
        // Tagged int_FIVE so onSuccess can tell this download result apart from the doHttp items.
        getJson(response, this, int_FIVE)
    }


    /**
     * item picks the endpoint and is passed on to getJson, so onSuccess reports the result under
     * the same item. int_TWO and unmatched items send nothing and get no callback.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        //具体的逻辑处理事件
        //订单详情
        if (item == int_ZREO) {
            val response = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_ORDERVIP_DETAIL, map,
                BaseApplication.USERTOKEN
            )
            getJson(response, this, int_ZREO)
        } else  if (item == int_ONE) {
            val response = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_ORDER_LIST_CANCELORDER, map,
                BaseApplication.USERTOKEN
            )
            getJson(response, this, item)
        } else  if (item == int_TWO) {
            // 不发请求
        } else  if (item == int_THREE) {
            //退单
            val tokenvalue = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_USER_BACK,
                map, BaseApplication.USERTOKEN
            )
            getJson(tokenvalue, this, item)
        } else  if (item == int_FOUR) {
            val tokenvalue =
                HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_USER_INFO_VIP,
                    map, BaseApplication.USERTOKEN
                )
            getJson(tokenvalue, this, item)
        }


    }

    override fun onSuccess(result: String?, item: Int) {
        // result.toString() turns a null result into the string "null" instead of passing null to
        // the view.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    /**
     * Failures are not forwarded to iReturnItemView.
     */
    override fun onFault(errorMsg: String?, item: Int) {

    }
}
