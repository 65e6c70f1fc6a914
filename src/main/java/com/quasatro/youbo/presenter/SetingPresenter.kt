/*
 * Builds token-carrying requests to the user-info endpoint, picking the action value from the item
 * code, and passes them to getJson with this presenter as callback. Successful response text goes
 * back to the view tagged with that item, so the view can tell which request answered.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemContPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

import io.reactivex.Observable

import okhttp3.ResponseBody

class SetingPresenter(iReturnItemView: IReturnItemView, basecontext: Activity) : HttpItemContPresenter, HttpBaseRequestUtil {

    private var iReturnItemView: IReturnItemView? = null
    override val basecontext: Activity

    init {
        this.iReturnItemView = iReturnItemView
        this.basecontext = basecontext
    }

    /**
     * A null result reaches the view as the text "null", since Kotlin's toString on a null
     * reference gives that.
     */
    override fun onSuccess(result: String?, item: Int) {
        iReturnItemView!!.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }

    /**
     * Items other than int_ZREO and int_ONE send no request.
     */
    override fun doHttp(activity: Activity, info: String?, item: Int) {
        if (item == int_ZREO) {
            var map = HashMap<String, String>()
            map.put(STR_ACT, STR_STORE_MINE)
            // The map holds only the action; the token goes separately as the third argument.
            var dataForMapAddToken: Observable<ResponseBody> = HttpMethods.getinstance().getHttpApi().getDataForMapAddToken(UrlUtil.STR_USERINFO, map, BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, item)
        } else if (item == int_ONE) {
            var map = HashMap<String, String>()
            map.put(STR_ACT, STR_GETWELOVE)
            var dataForMapAddToken: Observable<ResponseBody> = HttpMethods.getinstance().getHttpApi().getDataForMapAddToken(UrlUtil.STR_USERINFO, map, BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, item)
        }
    }
}
