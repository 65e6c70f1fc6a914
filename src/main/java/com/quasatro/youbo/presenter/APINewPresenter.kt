/*
 * Routes one screen's HTTP requests through a single presenter. Each do method builds an RxJava
 * Observable of the raw response body from HttpMethods. It then hands that Observable to a helper
 * from HttpBaseRequestUtil, with this presenter as the callback and the caller's item code.
 * Results come back through onSuccess or onFault, which pass the same item code to the view so it
 * can tell responses apart.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpAPIItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 数据层的实现
 */
class APINewPresenter(private var iReturnItemView: IReturnFailHttpView, override val basecontext: Activity) :
    HttpAPIItemPresenter, HttpBaseRequestUtil {

    var strUtil = StringUtils()

    //New post
    override fun doHttp(activity: Activity, otherUrl: String, map: Map<String, String>?, item: Int) {
        var observable: Observable<ResponseBody>
        // When item equals buyCarCode, the caller's url and map are ignored. A fresh map holding
        // only the STR_ACT key is sent instead; this local map shadows the parameter.
        if (item == buyCarCode) {
            // cart count is fetched with a token-authenticated GET instead of the live API
            val map = HashMap<String, String>()
            map[STR_ACT] = CART_NUMBER
            observable = HttpMethods.getinstance().httpApi.getDataForMapAddToken(
                UrlUtil.STR_GOODS,
                map,
                BaseApplication.USERTOKEN
            )
            getOtherJson(observable, this, item)
        } else {
            observable = HttpMethods.getinstance().httpApi.postDataForMapTwo(
                UrlUtil.liveUrl + otherUrl,
                map,
                BaseApplication.USERTOKEN
            )
            getNewApi(observable, this, item)

        }

    }

    //Old get
    override fun doOldHttp(activity: Activity, otherUrl: String, map: Map<String, String>?, item: Int) {
        var observable = HttpMethods.getinstance().httpApi.getDataForMap(otherUrl, map)
        getOtherJson(observable, this, item)
    }

    //Old post
    override fun doOldPostHttp(activity: Activity, otherUrl: String, map: Map<String, String>?, item: Int) {
        var observable = HttpMethods.getinstance().httpApi.postDataForMap(otherUrl, map)
        getJson(observable, this, item);
    }

    override fun onSuccess(result: String?, item: Int) {
        // result.toString() turns a null result into the text "null" rather than failing, so the
        // view always gets a non-null string.
        iReturnItemView.onMsgResult(item, result.toString());
    }

    override fun onFault(errorMsg: String?, item: Int) {
        // A null error message becomes the text "null" here in the same way.
        iReturnItemView.onFail(item, errorMsg.toString())
    }

}
