/*
 * Sends POST requests chosen by an item code and returns each reply to the view. doHttp picks an
 * endpoint and passes the request, this presenter and the item to getJson. The same item comes
 * back with the result, so the view can tell replies apart.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.http.netutils.OnSuccessAndFaultListener
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView
import io.reactivex.Observable
import okhttp3.ResponseBody

class OAMainPresenter(private var iReturnItemView: IReturnFailHttpView, override val basecontext: Activity
) : HttpItemPresenter, HttpBaseRequestUtil {
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // int_ZREO and int_TWO share one endpoint, and any code other than these and int_ONE sends
        // nothing.
        if (item == int_ZREO || item == int_TWO) {
            val observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_VUSER_USER_RANK, map, BaseApplication.USERTOKEN)
            getJson(observable, this, item)
        } else if (item == int_ONE) {
            val observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_NEWS_BOX, map, BaseApplication.USERTOKEN)
            getJson(observable, this, item)
        }
    }

    override fun onSuccess(result: String?, item: Int) {
        // Success and failure both reach onMsgResult, so the view can tell them apart only by the
        // text. A null value becomes "null".
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
        iReturnItemView.onMsgResult(item, errorMsg.toString())
    }

}
