/*
 * Builds share-image requests for a goods item, brand or ad, and downloads a file from a URL list.
 * Each request is handed to the inherited getJson or getNoJson helpers, which report back through
 * onSuccess or onFault. onSuccess passes the result string and the same item code to the view, so
 * the view can tell which request answered. onFault leaves the view untouched.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import android.content.Context

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemContContextPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemFileListPresenter
import com.quasatro.youbo.utils.http.HttpApi
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

import io.reactivex.Observable

import okhttp3.ResponseBody

/**
 * 获取分享图片地址
 * 下载文件
 */
class SharePresenter(iReturnItemView: IReturnItemView, override val basecontext: Activity) : HttpItemContContextPresenter,HttpItemFileListPresenter,HttpBaseRequestUtil {

    var iReturnItemView : IReturnItemView = iReturnItemView



    /**
     *  下载文件，只取列表中的第一个地址
     */
    override fun downloadFileHttp(activity: Context, urlArry: List<String>?, item: Int) {
        var httpApi: HttpApi = HttpMethods.getinstance().httpApi

        // A null list throws NullPointerException and an empty list throws
        // IndexOutOfBoundsException before any request is made.
        var call = httpApi.downloaddFile(url = urlArry!!.get(0))

        // Passing this presenter as the callback routes the reply to onSuccess or onFault with the
        // caller's item code.
        getJson(call, this, item)
    }

    /**
     * 获取数据内容
     * item=int_ZREO  分享商品图片生成
     * item=int_ONE  分享商品分销图片生成
     * item=int_THREE  品牌分享图片
     * item=int_FOUR   广告分享图片
     * id=商品、品牌或广告的id
     */
    override fun doHttp(activity: Context, id: String?, item: Int) {
        // Codes 0 and 1 build the same goods URL; for id "12" it ends with STR_SHARE_QRCODE +
        // "&goods_id=12&act=all". An unmatched item code sends no request.
        if ((item == int_ZREO)||(item == int_ONE)) {
            var call = HttpMethods.getinstance().httpApi.getDataOther(
                    url = UrlUtil.urlHandInfo + UrlUtil.STR_SHARE_QRCODE + "&goods_id=" + id +
                            "&act=all", USERTOKEN = BaseApplication.USERTOKEN)

            getNoJson(call, this, item)

        } else if (item == int_THREE) {
            var call = HttpMethods.getinstance().httpApi.getDataOther(
                    url = UrlUtil.urlHandInfo + UrlUtil.STR_SHARE_QRCODE + "&brand_id=" + id +
                            "&act=all", USERTOKEN = BaseApplication.USERTOKEN)

            getNoJson(call, this, item)
        } else if (item == int_FOUR) {
            var call = HttpMethods.getinstance().httpApi.getDataOther(
                    url = UrlUtil.urlHandInfo + UrlUtil.STR_SHARE_QRCODE + "&ad_id=" + id +
                            "&act=all", USERTOKEN = BaseApplication.USERTOKEN)

            getNoJson(call, this, item)
        }
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", because toString on a null String?
        // gives "null".
        iReturnItemView.onMsgResult(item,result.let { result.toString() })
    }

    override fun onFault(errorMsg: String?, item: Int) {
       
    }
}
