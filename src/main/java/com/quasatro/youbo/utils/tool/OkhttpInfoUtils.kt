/*
 * Gives implementing classes ready-made HTTP calls through OkHttpUtils: a form POST, a GET, a file
 * download and two multipart uploads. Each call adds the app version header, adds the user token
 * header when asked or always, sets timeouts and starts the request with a callback. Every success
 * or failure is passed to the abstract ShowResponse or ShowError, with the caller's item number,
 * so one implementer can tell its requests apart.
 */
package com.quasatro.youbo.utils.tool

import com.alibaba.wxlib.log.LogHelper
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.utils.http.HttpMethods
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import java.io.File
import java.util.HashMap
import java.util.TreeMap

interface OkhttpInfoUtils : ConstantStringUtils {

    /**
     * show the showString of Okhttp core utils
     */
    fun ShowResponse(response: String, okitem: Int)

    /**
     * show the error of okhttp core utils
     */
    fun ShowError(response: String, erritem: Int)

    /**
     * Only the map before MDFiveUtil().setMD5 is logged; the result of setMD5 is what goes out as
     * form parameters. The token header is added only when isToken is true.
     */
    fun postJson(url: String, map: HashMap<String, String>, isToken: Boolean, item: Int) {
        LogHelper.i("result_info_data", map.toString())
        val builder = OkHttpUtils.post()
        if (isToken) {
            builder.addHeader(STR_TOKEN, BaseApplication.USERTOKEN)
        }
        builder.addHeader(HttpMethods.versionStr, HttpMethods.appVersion)
        // OkHttpUtils timeouts are in milliseconds, so 100000L allows 100 seconds each for
        // connecting and reading.
        builder.url(url).params(MDFiveUtil().setMD5(map)).build().connTimeOut(100000L)
            .readTimeOut(100000L).execute(object : StringCallback() {
                override fun onResponse(response: String?, id: Int) {
                    LogHelper.i("result_info", response, true)
                    // A null response reaches ShowResponse as the text "null", because Kotlin's
                    // toString on a null value gives that string.
                    ShowResponse(response.toString(), item)
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    // If the exception has no message, ShowError receives the text "null".
                    LogHelper.i("result_info", e!!.message.toString(), true)
                    ShowError(e.message.toString(), item)
                }
            })
    }

    /**
     * Unlike postJson, the map is sent exactly as given, with no MD5 step.
     */
    fun getJson(url: String, map: Map<String, String>, isToken: Boolean, item: Int) {
        val builder = OkHttpUtils.get()
        if (isToken) {
            builder.addHeader(STR_TOKEN, BaseApplication.USERTOKEN)
        }
        builder.addHeader(HttpMethods.versionStr, HttpMethods.appVersion)
        builder.url(url).params(map).build().connTimeOut(100000L).readTimeOut(100000L)
            .execute(object : StringCallback() {
                override fun onResponse(response: String?, id: Int) {
                    LogHelper.i("result_info", response.toString())
                    ShowResponse(response.toString(), item)
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    LogHelper.i("result_info", e!!.message.toString())
                    ShowError(e.message.toString(), item)
                }
            })
    }

    /**
     * No token header is sent here. destfile and typefile go to FileCallBack as its destination
     * directory and file name.
     */
    fun downFile(fileUrl: String, destfile: String, typefile: String, item: Int) {
        OkHttpUtils.get().addHeader(HttpMethods.versionStr, HttpMethods.appVersion)
            .url(fileUrl).build().connTimeOut(100000L).readTimeOut(100000L)
            .execute(object : FileCallBack(destfile, typefile) {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    LogHelper.i("result_info", e!!.message.toString())
                    ShowError(e.message.toString(), item)
                }

                override fun onResponse(response: File?, id: Int) {
                    LogHelper.i("result_info", response.toString())
                    // ShowResponse receives the saved File's path, because File.toString returns
                    // the path.
                    ShowResponse(response.toString(), item)
                }
            })
    }

    /**
     * 参数：
     * OkhttpInfoUtils#ShowResponse(String response,int okitem);
     * OkhttpInfoUtils#ShowError(String response,int erritem)
     */
    fun postFile(url: String, fileMap: HashMap<String, File>, item: Int) {
        val builder = OkHttpUtils.post()
        for ((key, value) in fileMap) {
            // The key becomes the form field name, and the file name gets the current time in
            // milliseconds as a prefix, so a.png sent at millisecond 12345 uploads as 12345a.png.
            builder.addFile(key, System.currentTimeMillis().toString() + value.name, value)
        }
        builder.addHeader(HttpMethods.versionStr, HttpMethods.appVersion)
        // The token header is always added here, whatever the caller's state.
        builder.addHeader(STR_TOKEN, BaseApplication.USERTOKEN).url(url).build()
            .connTimeOut(100000L).readTimeOut(100000L).execute(object : StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    LogHelper.i("result_info", e!!.message.toString())
                    ShowError(e.message.toString(), item)
                }

                override fun onResponse(response: String?, id: Int) {
                    ShowResponse(response.toString(), item)
                    LogHelper.i("result_info", response.toString())
                }
            })
    }

    /**
     * Sends the files together with text parameters taken from setMD5 on map. Its timeouts of
     * 1000000L ms, or 1000 seconds, are ten times those of the other calls.
     */
    fun postFile(url: String, fileMap: HashMap<String, File>, map: HashMap<String, String>, item: Int) {
        val builder = OkHttpUtils.post()
        for ((key, value) in fileMap) {
            builder.addFile(key, System.currentTimeMillis().toString() + value.name, value)
        }
        builder.addHeader(HttpMethods.versionStr, HttpMethods.appVersion)
        builder.addHeader(STR_TOKEN, BaseApplication.USERTOKEN)
            .url(url).params(MDFiveUtil().setMD5(map)).build().connTimeOut(1000000L)
            .readTimeOut(1000000L).execute(object : StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    LogHelper.i("result_info", e!!.message.toString())
                    ShowError(e.message.toString(), item)
                }

                override fun onResponse(response: String?, id: Int) {
                    LogHelper.i("result_info", response.toString())
                    ShowResponse(response.toString(), item)
                }
            })
    }

    /**
     * Copies the parameters into a map sorted by key.
     */
    private fun MapSort(hashMap: HashMap<String, String>): Map<String, String> {
        // compareTo gives plain String order, which is case-sensitive, so keys "b", "a", "B" come
        // out as "B", "a", "b".
        val map = TreeMap<String, String>(Comparator { obj1, obj2 -> obj1.compareTo(obj2) })
        map.putAll(hashMap)
        return map
    }
}
