/*
 * Sends user-account HTTP requests chosen by an item code and hands successful replies back to an
 * IReturnItemView. doHttp picks the request: int_ONE fetches user info behind a progress dialog,
 * and int_TWO uploads a head image as multipart form data. Both pass this presenter as the
 * listener, so onSuccess forwards the reply to the view tagged with the same item code. onFault
 * does nothing.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.http.netutils.OnSuccessAndFaultListener
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

import io.reactivex.Observable

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

class MineMessagePresenter : HttpItemPresenter, HttpBaseRequestUtil {

    override val basecontext: Activity
    private var iReturnItemView: IReturnItemView

    override fun onFault(errorMsg: String?, item: Int) {    }

    override fun onSuccess(result: String?, item: Int) {
        // Calling toString on a null result yields the text "null", so the view always receives a
        // non-null string.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // UrlUtil.baseUserType picks between the STR_USERINFO and STR_USERINFO_VIP endpoints. The
        // same map and token go to either one.
        if (item== int_ONE){
            var observable:Observable<ResponseBody>
            // The user info endpoint depends on the account type
           if (UrlUtil.baseUserType){
               observable =  HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_USERINFO, map, BaseApplication.USERTOKEN)
               getJsonProgressDialog(activity,observable,this,item)
           }else{
               observable =  HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_USERINFO_VIP, map, BaseApplication.USERTOKEN)
               getJsonProgressDialog(activity,observable,this,item)
           }
        }else if (item== int_TWO){
            val type = "image/png".toMediaTypeOrNull()
            // The map must not be null and must hold the image's file path under STR_FILE;
            // otherwise the !! throws. The part is sent as field "headimg".
            val part = MultipartBody.Part.createFormData("headimg", "userimg.jpg", RequestBody.create(type, File(map!!.get(STR_FILE))))
            val observable = HttpMethods.getinstance().httpApi.
                postDataFileAddToken(UrlUtil.STR_AUTOEDT, part, BaseApplication.USERTOKEN, STR_HEADIMG)
            getJson(observable,this,item)
        }else if (item== int_THREE){

        }
    }

    constructor(iReturnItemView: IReturnItemView, basecontext: Activity) {
        this.iReturnItemView = iReturnItemView
        this.basecontext = basecontext

    }
}
