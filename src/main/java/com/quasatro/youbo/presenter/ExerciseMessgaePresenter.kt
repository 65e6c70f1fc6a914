/*
 * Posts a request map to the news-box endpoint with the user token and hands each response, with
 * the caller's item number, to the view.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class ExerciseMessgaePresenter(
    private var iReturnItemView: IReturnItemView,
    override val basecontext: Activity
) : HttpItemPresenter, HttpBaseListRequestUtil {

    // Passed to getJson for the first request only, then cleared
    var isShow: Boolean = true
    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", because toString on a null String?
        // returns that.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // The token is read from BaseApplication on every call, so each request uses its current
        // value.
        var observable = HttpMethods.getinstance().httpApi.postDataForMap(
            UrlUtil.STR_NEWS_BOX,
            map,
            BaseApplication.USERTOKEN
        )

        // This presenter passes itself in along with the item number, which comes back into
        // onSuccess.
        getJson(
            observable,
            this,
            item,
            isShow
        )
        isShow = false
    }
}
