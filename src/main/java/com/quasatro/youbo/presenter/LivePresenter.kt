/*
 * Sends live-feature HTTP requests and hands each response or error back to an
 * IReturnFailHttpView. doHttp chooses the endpoint from the item code and registers this presenter
 * as the callback for getOtherJson. onSuccess and onFault then pass the same item code to the view
 * along with the result.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpLiveItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView

class LivePresenter : HttpLiveItemPresenter, HttpBaseRequestUtil {
    private var iReturnItemView:IReturnFailHttpView
    override val basecontext: Activity

    constructor( iReturnItemView: IReturnFailHttpView, basecontext: Activity) {
        this.iReturnItemView = iReturnItemView
        this.basecontext = basecontext
    }

    override fun doHttp(activity: Activity, otherUrl: String, map: Map<String, String>?, item: Int) {

        // The cart count comes from the goods API; every other request goes to the live API.
        if (item == buyCarCode) {
            // For the cart count, the caller's map and otherUrl are ignored, and only the
            // cart-number action is sent with the user token.
            var map1: MutableMap<String,String> = HashMap<String,String>()
            map1.put(STR_ACT, CART_NUMBER)
            getOtherJson(HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_GOODS, map1, BaseApplication.USERTOKEN), this, item);
        } else {
            // otherUrl is appended to the live base URL, and a null map is passed on as it is.
            getOtherJson(HttpMethods.getinstance().httpApi.postDataForMapTwo(UrlUtil.liveUrl+otherUrl,map,BaseApplication.USERTOKEN),this,item)
        }
    }

    var strUtil: StringUtils = StringUtils()

    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", because Kotlin's toString on a
        // nullable value does not throw.
        iReturnItemView.onMsgResult(item,result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
        iReturnItemView.onFail(item,errorMsg.toString())
    }
}
