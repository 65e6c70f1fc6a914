/*
 * Fetches share data for a live room and shows a bottom share popup built from it.
 * showPopuWindow(int_SIX, id) sends the request through presenter, whose success callback
 * onMsgResult parses the JSON into shareBean and calls setShowLive. setShowLive creates the popup
 * with this class as its click listener and dims the activity window. onClick reads shareBean,
 * shares through wxHelper and dismisses the popup, and the dismiss listener restores the window's
 * brightness.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.google.gson.Gson
import com.quasatro.youbo.R
import com.quasatro.youbo.model.LiveShareBean
import com.quasatro.youbo.model.event.ShowTypeEnum
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.OkhttpInfoUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.pupuwindow.LiveSharePopupwindow
import com.quasatro.youbo.view.IReturnFailHttpView
import java.util.HashMap

class ShareInfoNewHelper(var activity: Activity,var view: View) : IReturnFailHttpView, View.OnClickListener, ConstantIntUtils, OkhttpInfoUtils {
    var presenter=APINewPresenter(this,activity)
    var shareBean: LiveShareBean.MainData?=null
    var strUtil = StringUtils()
    var gson = Gson()
    var wxHelper=WXHelper()
    var showType: ShowTypeEnum= ShowTypeEnum.NOChoose
    /**
     * Assigned only in setShowLive, so onClick relies on the popup having been created first.
     */
    lateinit var livePopupWindow: LiveSharePopupwindow
    override fun onMsgResult(item: Int, result: String) {
        // Only responses tagged int_SIX, the tag showPopuWindow sends, are parsed; others are
        // ignored.
        if(item==int_SIX) {
                shareBean = gson.fromJson(result, LiveShareBean.MainData::class.java)
                setShowLive()
        }
    }


    /**
     * A failed request shows no popup and leaves shareBean unchanged.
     */
    override fun onFail(item: Int, result: String) {
    }

    override fun ShowResponse(response: String, okitem: Int) {
    }

    override fun ShowError(response: String, erritem: Int) {
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.tv_live_wechat_friends ->{//朋友圈
                // With no data or an empty pic_url, nothing is shared and the popup stays open.
                if(shareBean!=null) {
                    if (!strUtil.isEmpty(shareBean!!.data.pic_url)) {
                        wxHelper.ShareImage(activity, shareBean!!.data.pic_url, int_TWO)
                        livePopupWindow.dismiss()
                    }
                }
            }
            // Differs from the branch above only in the constant passed to ShareImage.
            R.id.tv_live_wechat ->{//微信
                if(shareBean!=null) {
                    if (!strUtil.isEmpty(shareBean!!.data.pic_url)) {
                        wxHelper.ShareImage(activity, shareBean!!.data.pic_url, int_ONE)
                        livePopupWindow.dismiss()
                    }
                }
            }
            R.id.tv_live_mini_wechat ->{
                // Fallback title, used when share_title is empty.
                var str="有播正在直播"
                if(shareBean!=null){
                    if(!strUtil.isEmpty(shareBean!!.data.share_title)){
                        str=shareBean!!.data.share_title
                    }
                    // Unlike the image shares, this runs even if pic_url is empty; pic_url is
                    // passed for both image arguments.
                    wxHelper.ShareMini(activity,shareBean!!.data.pic_url,shareBean!!.data.pic_url,str,shareBean!!.data.mini_path,shareBean!!.data.miniapp_app_or_id)
                    livePopupWindow.dismiss()
                }
            }
        }
    }

    /**
     * 请求分享信息，成功后展示弹出菜单
     */
    fun showPopuWindow(item: Int,id:String) {
        // Any other item sends no request.
        if(item==int_SIX) {
            val params: MutableMap<String,String> = HashMap()
            params[STR_ROOM_ID] = id
            presenter.doHttp(
                activity,
                UrlUtil.URL_LV_ROOM_SHARE_LIVE, params, item
            )
        }
    }

    /**
     * Window alpha while the popup is shown.
     */
    val BG_ALPHA = 0.3f
    fun setShowLive(){
        // Each successful response builds a new popup and replaces the previous reference.
        livePopupWindow= LiveSharePopupwindow(activity ,this)
        //显示窗口
        livePopupWindow.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0) //设置layout在PopupWindow中显示的位置
        darkenBackgroud(BG_ALPHA,activity)
        //窗口消失时恢复背景
        livePopupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {//popWindow消失监听方法
                // Runs on every dismissal, including those from onClick, so the window returns to
                // full opacity.
                darkenBackgroud(1f,activity)
            }
        })
    }

    /**
     * 让屏幕背景变暗的方法
     */
    private fun darkenBackgroud(bgcolor: Float,activity: Activity) {
        val lp = activity.getWindow().getAttributes()
        lp.alpha = bgcolor
        // Only exactly 1f clears the dim flag; any other value, such as 0.3f, sets it.
        if (bgcolor == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // The changed alpha and flags take effect only once the attributes are written back.
        activity.getWindow().setAttributes(lp)
    }

}
