/*
 * Sends one of two HTTP requests chosen by an integer item code and passes the response or error
 * text back to an IReturnFailHttpView under the same code. doHttp gets an observable from the
 * shared HttpMethods API and hands it to getJson or getNewJson with this presenter as callback,
 * which then reaches onSuccess or onFault.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView

class XuanPinPresenter(private var activity: Activity, private var iReturnView: IReturnFailHttpView)
    : HttpItemPresenter, HttpBaseRequestUtil {
    override val basecontext: Activity
        get() = activity
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {

        if (item ==  int_ONE) {
            // The user token is attached only when UrlUtil.baseUserType is true.
            if (UrlUtil.baseUserType) {
                val observable = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_HOMEVIPINDEX, map, BaseApplication.USERTOKEN)
                getJson(observable, this, item)
            } else {
                val observable = HttpMethods.getinstance().httpApi.getDataForMap(UrlUtil.STR_HOMEVIPINDEX, map)
                getJson(observable, this, item)
            }
        }else if (item ==  int_TWO && !StringUtils.isEmpty(BaseApplication.USERTOKEN)) {
            // Item two runs only with a non-empty token; any other case sends nothing and no
            // callback follows.
            val maps = HashMap<String, String>()
            // The caller's map is ignored here; only STR_ACT set to CART_NUMBER is sent.
            maps[STR_ACT] = CART_NUMBER
            val observable = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_GOODS, maps, BaseApplication.USERTOKEN)
            getNewJson(observable, this, item)
        }
    }

    override fun onSuccess(result: String?, item: Int) {
        when (item) {
            // A null result becomes the text "null"; items outside zero to two are dropped.
            int_ZREO -> iReturnView.onMsgResult(item, result.toString())
            int_ONE -> iReturnView.onMsgResult(item, result.toString())
            int_TWO -> iReturnView.onMsgResult(item, result.toString())
        }
    }

    override fun onFault(errorMsg: String?, item: Int) {
        // Every failure reaches onFail, whatever the item.
        iReturnView.onFail(item, errorMsg.toString())
    }
}
