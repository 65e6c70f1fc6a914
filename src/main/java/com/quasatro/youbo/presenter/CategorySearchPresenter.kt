/*
 * Loads the category list over HTTP and passes the outcome to an IReturnItemFailView. doHttp picks
 * the endpoint and decides whether to send the user token, then hands the request to getJson with
 * tag int_ZREO and this presenter as the callback. The onSuccess and onFault overrides forward
 * that tag and the text to the view.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemFailView

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.ResponseBody

class CategorySearchPresenter :HttpPresenter,HttpBaseRequestUtil {
    var iReturnView:IReturnItemFailView
    override val basecontext: Activity
    var strUtil: StringUtils
    constructor(iReturnView:IReturnItemFailView,basecontext: Activity){
        this.iReturnView=iReturnView
        this.basecontext=basecontext
        strUtil= StringUtils()
    }

    /**
     * A null result reaches the view as the text "null" rather than throwing, because Kotlin's
     * toString on a nullable value handles null.
     */
    override fun onSuccess(result: String?, item: Int) {
        iReturnView.onMsgResult(item,result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
        iReturnView.onFail(item,errorMsg.toString())
    }

    override fun doHttp(activity: Activity) {
        var observable:Observable<ResponseBody>?=null
        // With a non-empty token, baseUserType true selects STR_CATEGORY and false selects
        // STR_CATEGORY_VIP; both requests send the token and an empty parameter map.
        if(!strUtil.isEmpty(BaseApplication.USERTOKEN)){        //有token时候
            if(UrlUtil.baseUserType){
                observable=HttpMethods.getinstance().getHttpApi().getDataForMap(UrlUtil.STR_CATEGORY, HashMap<String,String>(),BaseApplication.USERTOKEN)
                getJson(observable,this,int_ZREO)
            }else{
                observable=HttpMethods.getinstance().getHttpApi().getDataForMap(UrlUtil.STR_CATEGORY_VIP, HashMap<String,String>(),BaseApplication.USERTOKEN)
                getJson(observable,this,int_ZREO)
            }

        }else{

            // Without a token, the request always goes to STR_CATEGORY_VIP and passes no token
            // argument.
            observable=HttpMethods.getinstance().getHttpApi().getDataForMap(UrlUtil.STR_CATEGORY_VIP, HashMap<String,String>())
            getJson(observable,this,int_ZREO)
        }
    }


}
