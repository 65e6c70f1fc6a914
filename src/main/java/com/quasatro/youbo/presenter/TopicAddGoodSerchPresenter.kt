/*
 * Sends a paged keyword search with the user token and passes the returned text to the view,
 * choosing refresh or load-more by the item given to doHttp.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemOtherPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IRefreshFailHttpView

class TopicAddGoodSerchPresenter(private var iRefreshHttpView: IRefreshFailHttpView, override val basecontext: Activity): HttpItemOtherPresenter,HttpBaseRequestUtil{
   override fun onSuccess(result: String?, item: Int) {
        // The item passed to doHttp comes back here; a null result reaches the view as the text
        // "null".
        if (item== int_ZREO){
            iRefreshHttpView.onMsgRefresh(result.toString())
        } else {
            iRefreshHttpView.onMsgLoad(result.toString())
        }
    }

    override fun onFault(errorMsg: String?, item: Int) {
        iRefreshHttpView.onFail(errorMsg.toString())
    }

    override fun doHttp(activity: Activity, keywords: String?, pager: Int, item: Int) {
        val map = HashMap<String, String>()
        // Keywords must not be null, or this throws before any request is sent.
        map[STR_KEYWORDS] = keywords!!
        map[PAGE] = pager.toString()
        val dataForMapAddToken = HttpMethods.getinstance().httpApi
                .getDataForMapAddToken(UrlUtil.STR_SEARCH,map,
                        BaseApplication.USERTOKEN)
        // This presenter is the callback, so the reply returns through onSuccess or onFault with
        // the same item.
        getJsonProgressDialog(activity,dataForMapAddToken,this,item)
    }

}
