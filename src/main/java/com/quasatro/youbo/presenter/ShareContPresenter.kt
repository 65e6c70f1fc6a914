/*
 * Sends share-content requests for a view: doHttp picks an endpoint by item code and hands the
 * Observable to getJson with this presenter as callback, and onSuccess passes the reply and that
 * code to the IReturnItemView.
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

//分享创作内容
class ShareContPresenter(var iReturnItemView: IReturnItemView, override val basecontext: Activity) :
        HttpBaseRequestUtil, HttpItemPresenter {
    /**
     * A null result reaches the view as the text "null", because toString on a null String? yields
     * that.
     */
    override fun onSuccess(result: String?, item: Int) {
        iReturnItemView.onMsgResult(item, result.toString())
    }

    /**
     * Only int_ZREO and int_TEN start a request; any other item does nothing, so no callback
     * follows.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {


        /**
         * item==int_ZREO   创作列表
         */
        if (item == int_ZREO) {

            var observable: Observable<ResponseBody> = HttpMethods.getinstance().httpApi.getDataForMapAddToken(
                    UrlUtil.STR_DISCOVERY, map, BaseApplication.USERTOKEN)

            // Passing item lets onSuccess tell the view which request answered.
            getJson(observable, this, item)
        }else if(item==int_TEN){
            //创作详情
            var observable: Observable<ResponseBody> = HttpMethods.getinstance().httpApi.postDataForMap(
                    UrlUtil.STR_MATERIAL, map, BaseApplication.USERTOKEN)

            getJson(observable, this, item)
        }


    }

    override fun onFault(errorMsg: String?, item: Int) {
    }
}
