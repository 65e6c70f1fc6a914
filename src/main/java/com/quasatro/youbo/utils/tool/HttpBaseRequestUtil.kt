/*
 * Gives an Activity-backed class a set of default request helpers. Each helper takes an RxJava
 * Observable of a raw OkHttp ResponseBody and wraps four values into a subscriber object: the
 * caller's listener, the implementing class's basecontext, a boolean flag and the item code. It
 * then hands the Observable and subscriber to the shared HttpMethods instance through toSubscribe.
 * The helpers differ only in which of four subscriber classes they build and whether the flag is
 * true or false. The item value is passed through unchanged to the subscriber.
 */
package com.quasatro.youbo.utils.tool

import android.app.Activity

import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.http.netutils.OnSuccessAndFaultListener
import com.quasatro.youbo.utils.http.netutils.OnSuccessAndFaultSub
import com.quasatro.youbo.utils.http.netutils.OnSuccessNewApiAndFaultSub
import com.quasatro.youbo.utils.http.netutils.OnSuccessNoProgressAndFaultSub
import com.quasatro.youbo.utils.http.netutils.OnSuccessOtherAndFaultSub

import io.reactivex.Observable

import okhttp3.ResponseBody

/**
 * Because this extends OnSuccessAndFaultListener, an implementing class can pass itself as
 * succeslistener to its own helpers.
 */
interface HttpBaseRequestUtil : OnSuccessAndFaultListener, ConstantIntUtils, ConstantStringUtils {
    /**
     * Every helper reads this property at the moment it builds its subscriber.
     */
    val basecontext: Activity
    /**
     * Builds OnSuccessAndFaultSub with the flag true; getJsonReturn, getNewJsonProgressDialog and
     * getJsonProgressDialog make exactly the same call.
     */
    fun getJson(responsebody: Observable<ResponseBody>, succeslistener: OnSuccessAndFaultListener, item:Int) {
        HttpMethods.getinstance().toSubscribe(
                responsebody,
                OnSuccessAndFaultSub(
                        succeslistener,
                        basecontext,
                        true,
                        item
                )
        )
    }
    /**
     * Same subscriber class as getJson but with the flag false; getNoJson and
     * getJsonProgressNoDialog make an identical call.
     */
    fun getNewJson(responsebody: Observable<ResponseBody>, succeslistener: OnSuccessAndFaultListener, item:Int){
        HttpMethods.getinstance().toSubscribe(
                responsebody,
                OnSuccessAndFaultSub(
                        succeslistener,
                        basecontext,
                        false,
                        item
                )
        )
    }
    /**
     * The only helper that builds OnSuccessNewApiAndFaultSub, with the flag false.
     */
    fun getNewApi(responsebody: Observable<ResponseBody>, succeslistener: OnSuccessAndFaultListener, item:Int){
        HttpMethods.getinstance().toSubscribe(
                responsebody,
                OnSuccessNewApiAndFaultSub(
                        succeslistener,
                        basecontext,
                        false,
                        item
                )
        )
    }
    /**
     * The only helper that builds OnSuccessOtherAndFaultSub, with the flag false.
     */
    fun getOtherJson(responsebody: Observable<ResponseBody>, succeslistener: OnSuccessAndFaultListener, item:Int){
        HttpMethods.getinstance().toSubscribe(
                responsebody,
                OnSuccessOtherAndFaultSub(
                        succeslistener,
                        basecontext,
                        false,
                        item
                )
        )

    }

    fun getNoJson(responsebody: Observable<ResponseBody>, succeslistener: OnSuccessAndFaultListener, item:Int){
    HttpMethods.getinstance().toSubscribe(
            responsebody,
            OnSuccessAndFaultSub(
                    succeslistener,
                    basecontext,
                    false,
                    item
            )
    )

}
    fun getJsonReturn(responsebody: Observable<ResponseBody>, succeslistener: OnSuccessAndFaultListener, item: Int) {
        HttpMethods.getinstance().toSubscribe(
                responsebody,
                OnSuccessAndFaultSub(
                        succeslistener,
                        basecontext,
                        true,
                        item
                )
        )
    }
    /**
     * The subscriber is built from basecontext rather than from the context argument, with the
     * flag false.
     */
    fun getJsonProgressNoDialog(context: Activity, responsebody: Observable<ResponseBody>, succeslistener: OnSuccessAndFaultListener, item: Int) {
        HttpMethods.getinstance().toSubscribe(
                responsebody,
                OnSuccessAndFaultSub(succeslistener, basecontext, false, item)
        )
    }
    fun getNewJsonProgressDialog(context: Activity, responsebody: Observable<ResponseBody>, succeslistener: OnSuccessAndFaultListener, item: Int) {
        HttpMethods.getinstance().toSubscribe(
                responsebody,
                OnSuccessAndFaultSub(succeslistener, basecontext, true, item)
        )
    }
    /**
     * The only helper that builds OnSuccessNoProgressAndFaultSub, with the flag false.
     */
    fun getJsonNNoProgressNoDialog(responsebody: Observable<ResponseBody>, succeslistener: OnSuccessAndFaultListener, item:Int){
        HttpMethods.getinstance().toSubscribe(
                responsebody,
                OnSuccessNoProgressAndFaultSub(
                        succeslistener,
                        basecontext,
                        false,
                        item
                )
        )
    }

    /**
     * As in getNewJsonProgressDialog, basecontext rather than the context argument goes into the
     * subscriber, with the flag true.
     */
    fun getJsonProgressDialog(context: Activity, responsebody: Observable<ResponseBody>, succeslistener: OnSuccessAndFaultListener, item: Int) {
        HttpMethods.getinstance().toSubscribe(
                responsebody,
                OnSuccessAndFaultSub(
                        succeslistener,
                        basecontext,
                        true,
                        item
                )
        )
    }
}
