/*
 * Default methods here pass a response-body Observable to the HttpMethods singleton's toSubscribe,
 * wrapped in an OnSuccessAndFaultSub. That subscriber is built from the caller's listener, the
 * implementer's basecontext, the isShow flag and the item code. The three request methods build
 * this subscriber identically, so an implementing class only has to supply basecontext.
 */
package com.quasatro.youbo.utils.tool

import android.app.Activity

import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.http.netutils.OnSuccessAndFaultListener
import com.quasatro.youbo.utils.http.netutils.OnSuccessAndFaultSub

import io.reactivex.Observable

import okhttp3.ResponseBody

interface HttpBaseListRequestUtil : OnSuccessAndFaultListener, ConstantIntUtils, ConstantStringUtils {
    fun getJson(
        responsebody: Observable<ResponseBody>,
        succeslistener: OnSuccessAndFaultListener,
        item: Int,
        isShow: Boolean
    ) {
        // The item and isShow arguments go into the subscriber unchanged.
        HttpMethods.getinstance().toSubscribe(responsebody, OnSuccessAndFaultSub(succeslistener, basecontext, isShow, item))
    }

    fun getJsonProgressDialog(
        context: Activity,
        responsebody: Observable<ResponseBody>,
        succeslistener: OnSuccessAndFaultListener,
        item: Int,
        isShow: Boolean
    ) {
        HttpMethods.getinstance()
            .toSubscribe(responsebody, OnSuccessAndFaultSub(succeslistener, basecontext, isShow, item))

    }

    fun getJsonProgressNoDialog(
        context: Activity,
        responsebody: Observable<ResponseBody>,
        succeslistener: OnSuccessAndFaultListener,
        item: Int,
        isShow: Boolean
    ) {
        HttpMethods.getinstance().toSubscribe(responsebody, OnSuccessAndFaultSub(succeslistener, basecontext, isShow, item))
    }

    /**
     * Each implementer supplies this Activity, which all three methods pass to the subscriber.
     */
    val basecontext: Activity
}
