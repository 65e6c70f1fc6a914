/*
 * Requests shop detail data with the stored user token and passes the raw reply string to the
 * view, tagged with the caller's item number. doHttp builds the request and hands it to getJson
 * with this presenter as the listener.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
* 说明： 店家管理
*/

class ShopManagerPresenter(var iReturnItemView: IReturnItemView,override val basecontext: Activity) :
    HttpItemPresenter, HttpBaseRequestUtil {
    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null".
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
    }
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // The item number is not part of the request; it only travels along so the reply can be
        // matched to its caller.
        var observable: Observable<ResponseBody> = HttpMethods.getinstance().httpApi
            .getDataForMapAddToken(UrlUtil.STR_VUSER_V_SHOP_DETAIL, map, BaseApplication.USERTOKEN)
        getJson(observable, this, item)
    }

}
