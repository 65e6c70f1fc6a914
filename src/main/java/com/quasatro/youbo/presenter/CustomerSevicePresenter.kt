/*
 * Requests paged order lists for a status index from UrlUtil.STR_USER_LIST_VIP_GETORDER with the
 * user token, using this presenter as the listener. Each request carries a code that onSuccess
 * uses to pick the refresh or load callback on the view.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.IOrderPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IRefreshHttpView

class CustomerSevicePresenter(
        private var iRefreshHttpView: IRefreshHttpView,
        override val basecontext: Activity
):IOrderPresenter,HttpBaseListRequestUtil{
    /**
     * Only indexes 0 to 3 map to a value; any other status throws IndexOutOfBoundsException.
     */
    val arrayStatus= arrayListOf("123","124","125","126")
    /**
     * Only the first doRefresh passes true; every later request passes false.
     */
    var isShow:Boolean=true


    override fun doRefresh(activity: Activity, status:Int, pager: Int) {
        val map = HashMap<String, String>()
        map[STR_COMPOSITE_STATUS] = arrayStatus[status]
        map[PAGE] = pager.toString()

        getJson(HttpMethods.getinstance().HttpApi.getDataForMapAddToken(UrlUtil.STR_USER_LIST_VIP_GETORDER, map, BaseApplication.USERTOKEN), this, int_ZREO,isShow)
        isShow=false
    }


    override fun doLoad(activity: Activity,status:Int, pager: Int) {
        val map = HashMap<String, String>()
        map[STR_COMPOSITE_STATUS] = arrayStatus[status]
        map[PAGE] = pager.toString()

        getJson(HttpMethods.getinstance().HttpApi.getDataForMapAddToken(UrlUtil.STR_USER_LIST_VIP_GETORDER, map, BaseApplication.USERTOKEN), this, int_ONE,isShow)
    }

    /**
     * For a null result, toString() yields "null" rather than throwing.
     */
    override fun onSuccess(result:String?, item: Int) {
        if (item==int_ZREO){
            iRefreshHttpView.onMsgRefresh(result.toString())
        }else if (item==int_ONE){
            iRefreshHttpView.onMsgLoad(result.toString())
        }
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }
}
