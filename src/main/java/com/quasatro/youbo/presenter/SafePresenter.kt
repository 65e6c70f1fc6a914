package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class SafePresenter(var iReturnItemView: IReturnItemView, override val basecontext: Activity) : HttpBaseRequestUtil, HttpItemPresenter {

    /**
     * 网络请求成功后的回调接口
     */
    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", because Kotlin's toString on a null
        // reference returns that string.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }

    /**
     * Both branches send BaseApplication.USERTOKEN; the QR branch tags its reply int_OK and the
     * other int_ZREO. Any item other than int_OK requests the account safety data.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        //int_OK：请求分享二维码；其他：请求账号安全信息
        if (item == int_OK){
            val observable = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_SHARE_QRCODE, map, BaseApplication.USERTOKEN)
            getJson(observable,this,int_OK)
        }else{
            val observable = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_USER_SAFE, map, BaseApplication.USERTOKEN)
            getJson(observable,this,int_ZREO)
        }

    }
}
