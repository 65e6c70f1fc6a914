/*
 * Sends address requests for a view: doHttp picks an endpoint and parameters by item code, then
 * passes the observable to getJson with itself as callback, and onSuccess returns each reply to
 * the view tagged with that same item code.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemContPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class AddressManagerPresenter(private var iReturnItemView: IReturnItemView, override val basecontext: Activity) : HttpItemContPresenter, HttpBaseListRequestUtil {
            // The loading dialog is only shown for the first request
            var isShow = true
            override fun doHttp(activity: Activity, info: String?, item: Int) {
                // Item codes other than int_ZREO and int_ONE send no request, yet still clear
                // isShow below.
                if (item == int_ZREO) {
                    val map = HashMap<String, String>()
                    map[STR_ACT] = STR_ADDRESS_LIST
                    val observable = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_USERINFO_VIP, map, BaseApplication.USERTOKEN)
                    this.getJson(observable, this, item, isShow)
                } else if (item == int_ONE) {

                    val map = HashMap<String, String>()
                    // For item int_ONE, info must be non-null, since the !! throws
                    // NullPointerException otherwise.
                    map[STR_ADDRESS_ID] = info!!

                    val observable = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_ORDER_ADDRESS, map, BaseApplication.USERTOKEN)
                    this.getJson(observable, this, item, isShow)


                }
                isShow = false

            }

            override fun onSuccess(result: String?, item: Int) {
                // A null result reaches the view as the string "null" through toString.
                iReturnItemView.onMsgResult(item, result.toString())
            }

            override fun onFault(errorMsg: String?, item: Int) {

            }

        }
