/*
 * Sends a caller-supplied map by POST to the URL in UrlUtil.STR_VUSER_V_SHOP_UPDATE, adding
 * BaseApplication.USERTOKEN, and hands the resulting observable to getJson along with this
 * presenter and an item tag. A successful result reaches the view through onMsgResult with its
 * item tag.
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

class ShopNamePresenter( var iReturnItemView: IReturnItemView,override val basecontext: Activity): HttpItemPresenter, HttpBaseRequestUtil{

    override fun onSuccess(result: String?, item: Int) {
        // A null result becomes the text "null" here, because toString on a null String? does not
        // throw.
        iReturnItemView.onMsgResult(item,result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        val flashSaleService = HttpMethods.getinstance().httpApi
        val restList: Observable<ResponseBody> = flashSaleService.postDataForMap(UrlUtil.STR_VUSER_V_SHOP_UPDATE, map, BaseApplication.USERTOKEN)
        // The item value given to doHttp is passed to getJson unchanged, with this presenter as
        // the handler.
        getJson(restList, this, item)
    }

}
