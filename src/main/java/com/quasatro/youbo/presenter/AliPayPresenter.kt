package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

/**
 * Posts payment responses (Alipay for item 0, WeChat for item 1) and passes the result to the view.
 */
class AliPayPresenter(var iReturnItemView: IReturnItemView, override val basecontext: Activity) :HttpItemPresenter ,HttpBaseRequestUtil{

    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", because toString is called on the
        // nullable value.
        iReturnItemView.onMsgResult(item,result.toString())

    }

    override fun onFault(errorMsg: String?, item: Int) {
    }

    /**
     * Only int_ZREO and int_ONE send a request. Any other item returns without posting anything or
     * calling back the view.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        if (item==int_ZREO) {
            val observable = HttpMethods.getinstance().getHttpApi()
                    .postDataForMapAdress(UrlUtil.STR_PAYMENT_RESPONSE, map, BaseApplication.USERTOKEN)
            getJson(observable, this, item)
        }else if (item == int_ONE){
            val observable = HttpMethods.getinstance().getHttpApi()
                    .postDataForMapAdress(UrlUtil.STR_PAYMENT_RESPONSE_WE, map, BaseApplication.USERTOKEN)
            getJson(observable, this, item)
        }
    }
}
