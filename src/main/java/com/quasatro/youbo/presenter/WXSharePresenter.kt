/*
 * Builds a share request URL for one goods item, fetches it with the user token and passes the
 * response text to an IReturnItemView. doHttp chooses the act value from the int and hands the
 * request, itself and the int to getJson. onSuccess forwards a result and its tag to the view.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemContContextPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView
import io.reactivex.Observable
import okhttp3.ResponseBody

class WXSharePresenter(private var iReturnItemView: IReturnItemView,override val basecontext: Activity):HttpItemContContextPresenter,HttpBaseRequestUtil{
    override fun doHttp(activity: Context, goods_id: String?, int: Int) {
        // An int matching none of the four constants leaves locpath empty, so the check below
        // skips the request.
        var locpath = ""
        // The int picks the act parameter: int_ZREO and int_THREE both request weChat, int_ONE
        // requests link and int_TWO requests qrcode.
        if(int == int_ZREO) {
            locpath = UrlUtil.urlHandInfo+UrlUtil.STR_SHARE_QRCODE+"&goods_id="+goods_id+"&act=weChat"
        }else if(int == int_ONE) {
            locpath = UrlUtil.urlHandInfo+UrlUtil.STR_SHARE_QRCODE+"&goods_id="+goods_id+"&act=link"
        }else if(int == int_TWO) {
            locpath = UrlUtil.urlHandInfo+UrlUtil.STR_SHARE_QRCODE+"&goods_id="+goods_id+"&act=qrcode"
        }else if(int == int_THREE) {
            locpath = UrlUtil.urlHandInfo+UrlUtil.STR_SHARE_QRCODE+"&goods_id="+goods_id+"&act=weChat"
        }
        if(!TextUtils.isEmpty(locpath)){
            val dataOther: Observable<ResponseBody> = HttpMethods.getinstance()
                    .httpApi.getDataOther(locpath,BaseApplication.USERTOKEN)
            // The int travels on as the callback tag that onSuccess receives.
            getJson(dataOther, this,int)
        }
    }

    override fun onSuccess(result: String?, call_back_tag: Int) {
        // Prefixing "" turns a null result into the text "null", so the view never gets null.
        iReturnItemView.onMsgResult(call_back_tag,""+result)
    }

    override fun onFault(errorMsg: String?, call_back_tag: Int) {
    }

}
