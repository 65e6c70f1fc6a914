/*
 * Fetches home-page data over HTTP and hands the raw response text to an IReturnItemView, keyed by
 * a request number. doHttp picks the request from its item argument and gives the resulting
 * observable to getJson, passing this presenter and the item along. onSuccess forwards the body
 * string and item to the view, while onFault does nothing.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

import io.reactivex.Observable

import okhttp3.ResponseBody

class ShouYePresenter  ( private var activity: Activity,
                      private var iReturnItemView: IReturnItemView) : HttpItemPresenter  , HttpBaseRequestUtil   {

    override val basecontext: Activity get() {
        return activity
    }

    /**
     * The activity and map arguments are unused here. Any item other than int_ONE or int_TWO sends
     * no request.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        if (int_ONE == item) {
            var observable: Observable<ResponseBody>
                // When UrlUtil.baseUserType is true, the same endpoint is requested with
                // BaseApplication.USERTOKEN attached. Both branches send an empty parameter map.
                if (UrlUtil.baseUserType) {
                    observable = HttpMethods.getinstance().getHttpApi().
                        getDataForMapAddToken(UrlUtil.STR_HOMEVIPINDEX, HashMap<String, String>(),
                            BaseApplication.USERTOKEN)
                    getJson(observable, this, int_ONE)
                } else {
                    observable = HttpMethods.getinstance().getHttpApi().
                        getDataForMap(UrlUtil.STR_HOMEVIPINDEX, HashMap<String, String>())
                    getJson(observable, this, int_ONE)
                }
        }else if(int_TWO==item){
            val map1 = HashMap<String, String>()
            map1[STR_ACT] = STR_SHOWACTIVE
            // only requested for a logged-in user
            if (!StringUtils.isEmpty(BaseApplication.USERTOKEN)) {
                var observable: Observable<ResponseBody> = HttpMethods.getinstance().getHttpApi().
                    getDataForMapAddToken(UrlUtil.STR_SPRING_PACKET, map1,
                        BaseApplication.USERTOKEN)
                getJson(observable, this, item)
            }
        }
    }


    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", because toString is called on the
        // nullable value.
        iReturnItemView.onMsgResult(item,result.toString())
    }
    /**
     * Errors are dropped here, so the view gets no call for a failed request.
     */
    override fun onFault(errorMsg: String?, item: Int) {

    }




}
