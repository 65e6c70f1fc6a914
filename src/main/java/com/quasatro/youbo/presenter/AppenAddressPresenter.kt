/*
 * Sends address HTTP requests and passes the raw replies to an IReturnItemView. doHttp picks an
 * endpoint by item code and hands the observable to getJson with this presenter as callback.
 * onSuccess gets the same item code and forwards it, so the view can tell which request answered.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemAdressPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

import okhttp3.RequestBody

/*
地址相关数据请求presenter
 */
class AppenAddressPresenter(iReturnItemView: IReturnItemView, basecontext: Activity) : HttpItemAdressPresenter , HttpBaseRequestUtil {


    /**
     * Satisfies the Activity property the implemented interfaces declare; set once in init.
     */
    override val basecontext:Activity

    private var iReturnItemView: IReturnItemView

    init{

        this.iReturnItemView=iReturnItemView
        this.basecontext=basecontext

    }

    override fun onSuccess(result: String?, item: Int) {

        // A null result reaches the view as the text "null", because toString on a null String?
        // returns that.
        this.iReturnItemView.onMsgResult(item,result.toString())

    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {


        // Item codes zero, three, four and five all post the map to the same edit URL with the
        // user token.
        if(item== int_ZREO){//添加地址结果

            var observable= HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_AUTOEDT,map,BaseApplication.USERTOKEN)
            getJson(observable,this,item)
        }else if(item== int_ONE){
        }else if(item== int_TWO){//获取地区数据

            // The region lookup sends an empty query map and ignores the map argument.
            var observable= HttpMethods.getinstance().httpApi.getDataForMap(UrlUtil.STR_REGION, HashMap<String,String>())
            getJson(observable,this,item)


        }else if(item== int_THREE){

            // Only this branch requires a non-null map: a null map throws NullPointerException
            // here.
            var observable= HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_AUTOEDT,map!!,BaseApplication.USERTOKEN)

            getJson(observable,this,item)

        }else if(item== int_FOUR){

            var observable= HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_AUTOEDT,map,BaseApplication.USERTOKEN)
            getJson(observable,this,item)

        }else if(item== int_FIVE){

            var observable= HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_AUTOEDT,map,BaseApplication.USERTOKEN)
            getJson(observable,this,item)

        }

    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, filemap: Map<String, RequestBody>?, item: Int) {

    }

    override fun onFault(errorMsg: String?, item: Int) {
    }

}
