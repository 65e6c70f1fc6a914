/*
 * Posts a training-teacher request to the user-info endpoint with the stored user token, then
 * passes the response text to the view under request index 0.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.http.netutils.OnSuccessAndFaultListener
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView
import io.reactivex.Observable
import okhttp3.ResponseBody

class TeacherPresenter(var iReturnItemView: IReturnItemView,override val basecontext: Activity):
    HttpPresenter, HttpBaseRequestUtil {
    override fun doHttp(activity: Activity) {
        val map = HashMap<String, String>()
        map[STR_ACT] = STR_TRAINING_TEACHER
        val observable = HttpMethods.getinstance().getHttpApi().postDataForMap(UrlUtil.STR_USERINFO,map,BaseApplication.USERTOKEN)
        // The 0 passed here returns as item in onSuccess and onFault, identifying this request.
        getJson(observable, this, 0)
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result becomes the literal string "null" through Kotlin's nullable toString.
        iReturnItemView.onMsgResult(item,result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
    }
}
