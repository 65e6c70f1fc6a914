// Stand-in: zhy's okhttputils callbacks (see OkHttpUtils): the body as text, or saved to a file.
package com.zhy.http.okhttp.callback

import okhttp3.Call
import okhttp3.Response
import java.io.File

abstract class Callback<T> {
    /** Runs on OkHttp's thread: turns the response into the result handed to [onResponse]. */
    abstract fun parseNetworkResponse(response: Response, id: Int): T
    abstract fun onError(call: Call?, e: Exception?, id: Int)
    abstract fun onResponse(response: T?, id: Int)
}

abstract class StringCallback : Callback<String>() {
    override fun parseNetworkResponse(response: Response, id: Int): String = response.body!!.string()
}

abstract class FileCallBack(private val destFileDir: String, private val destFileName: String) : Callback<File>() {
    override fun parseNetworkResponse(response: Response, id: Int): File {
        val dir = File(destFileDir)
        dir.mkdirs()
        val file = File(dir, destFileName)
        response.body!!.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }
}
