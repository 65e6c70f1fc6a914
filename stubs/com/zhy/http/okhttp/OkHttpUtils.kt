// Stand-in: zhy's okhttputils (served only by JitPack), the request builder the older screens post forms, files and
// downloads with. Handed on to OkHttp: a GET sends its params as the query, a POST as a form, or as a multipart body
// when files are added; the callback runs on the main thread with the call's id.
package com.zhy.http.okhttp

import android.os.Handler
import android.os.Looper
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

object OkHttpUtils {
    internal val client = OkHttpClient()
    internal val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic fun get() = RequestBuilder(false)
    @JvmStatic fun post() = RequestBuilder(true)
}

class RequestBuilder(private val post: Boolean) {
    private var url = ""
    private var id = 0
    private val headers = LinkedHashMap<String, String>()
    private val params = LinkedHashMap<String, String>()
    private val files = ArrayList<Triple<String, String, File>>()

    fun url(url: String) = apply { this.url = url }
    fun id(id: Int) = apply { this.id = id }
    fun addHeader(key: String, value: String?) = apply { headers[key] = value ?: "" }
    fun params(params: Map<String, String>?) = apply { params?.let { this.params.putAll(it) } }
    fun addParams(key: String, value: String) = apply { params[key] = value }
    fun addFile(key: String, fileName: String, file: File) = apply { files.add(Triple(key, fileName, file)) }

    fun build(): RequestCall {
        val request = Request.Builder()
        headers.forEach { (k, v) -> request.addHeader(k, v) }
        if (!post) {
            val httpUrl = url.toHttpUrl().newBuilder()
            params.forEach { (k, v) -> httpUrl.addQueryParameter(k, v) }
            request.url(httpUrl.build()).get()
        } else if (files.isEmpty()) {
            val form = FormBody.Builder()
            params.forEach { (k, v) -> form.add(k, v) }
            request.url(url).post(form.build())
        } else {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            params.forEach { (k, v) -> body.addFormDataPart(k, v) }
            // Every file part is sent as application/octet-stream. okhttputils guesses the type
            // from the file name and falls back to that type only when it finds none.
            files.forEach { (key, name, file) ->
                body.addFormDataPart(key, name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            }
            request.url(url).post(body.build())
        }
        return RequestCall(request.build(), id)
    }
}

class RequestCall(private val request: Request, private val id: Int) {
    private var connectTimeout = 0L
    private var readTimeout = 0L

    fun connTimeOut(ms: Long) = apply { connectTimeout = ms }
    fun readTimeOut(ms: Long) = apply { readTimeout = ms }

    /**
     * okhttputils also calls the callback's onBefore and onAfter around the request and reports
     * download progress to it. This stub reaches the callback only through parseNetworkResponse,
     * onResponse and onError.
     */
    fun <T> execute(callback: Callback<T>) {
        var client = OkHttpUtils.client
        if (connectTimeout > 0 || readTimeout > 0) {
            val builder = client.newBuilder()
            if (connectTimeout > 0) builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            if (readTimeout > 0) builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            client = builder.build()
        }
        client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                OkHttpUtils.mainHandler.post { callback.onError(call, e, id) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        if (!it.isSuccessful) throw IOException("request failed, response's code is : " + it.code)
                        val result = callback.parseNetworkResponse(it, id)
                        OkHttpUtils.mainHandler.post { callback.onResponse(result, id) }
                    }
                } catch (e: Exception) {
                    OkHttpUtils.mainHandler.post { callback.onError(call, e, id) }
                }
            }
        })
    }
}
