/*
 * Holds one shared Retrofit/OkHttp setup for the app's API calls and the login token those calls
 * carry. Each request passes through headerInterceptor, then TokenInvalidInterceptor, then
 * LoggingInterceptor, then OkHttp's own HttpLoggingInterceptor, in the order they are added.
 * Because the header step runs first, the later steps already see the Authorization, device and
 * Version headers. userToken is the shared state: setUserToken and clearUserToken change it, each
 * new request reads it, and the 10401 check compares it with the token that request sent. The
 * client is built lazily on first use of api, instance, getInstance or createService, and baseUrl
 * is read once at that point.
 */
package com.quasatro.youbo.api

import android.content.pm.PackageManager
import android.os.Build
import com.quasatro.youbo.DKChatApplication
import com.quasatro.youbo.LoginActivity
import com.quasatro.youbo.utils.DeviceIdProvider
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.SessionExpiredHandler
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Retrofit客户端
object RetrofitClient {

    /**
     * One log tag shared by every log line in this object, the nested interceptors included.
     */
    private const val TAG = "DKChat-DEBUG"
    
    const val BASE_URL = "https://test-im-api.example/xapi/"

    /** The API base URL in use: [BASE_URL], unless the system property youbo.baseUrl names another (e.g. the stand-in backend). */
    val baseUrl: String by lazy { System.getProperty("youbo.baseUrl") ?: BASE_URL }
    /**
     * Applied separately to the connect, read and write timeouts, all counted in seconds.
     */
    private const val TIMEOUT = 60L // 60秒超时


    
    /**
     * An empty string means no Authorization header is added, and any 10401 reply is ignored.
     */
    private var userToken: String = ""
    
    // 请求头拦截器 - 添加Authorization
    private val headerInterceptor = Interceptor { chain ->
        val originalRequest = chain.request()
        // The builder starts from the original headers; each header() call below replaces any
        // header of the same name.
        val requestBuilder = originalRequest.newBuilder()

        // 提前判断是否为multipart/form-data，避免覆盖Content-Type
        val contentType = originalRequest.body?.contentType()
        // Only multipart/form-data is left alone; any other body type, or no body at all, gets an
        // application/json Content-Type header.
        val isMultipart = contentType?.type == "multipart" && contentType.subtype == "form-data"
        FileLogger.d(TAG, "RetrofitClient 请求Content-Type: $contentType")
        FileLogger.d(TAG, "RetrofitClient Content-Type type: ${contentType?.type}")
        FileLogger.d(TAG, "RetrofitClient Content-Type subtype: ${contentType?.subtype}")
        FileLogger.d(TAG, "RetrofitClient 是否为multipart: $isMultipart")

        // 仅在非multipart时设置 Content-Type
        if (!isMultipart) {
            requestBuilder.header("Content-Type", "application/json")
            FileLogger.d(TAG, "RetrofitClient 设置Content-Type为application/json")
        } else {
            FileLogger.d(TAG, "RetrofitClient 跳过设置Content-Type，保持multipart")
        }

        // 设置设备信息头
        try {
            val deviceBrand = android.os.Build.BRAND ?: ""
            val deviceModel = android.os.Build.MODEL ?: ""
            // Reads the same version value that is sent below as the Version header.
            val deviceVersion = installedVersionNameForRequests()
            val deviceSystemVersion = android.os.Build.VERSION.RELEASE ?: ""

            // 设置User-Agent头，包含设备信息
            requestBuilder.header("User-Agent", "ChatApp/$deviceVersion (Android $deviceSystemVersion; $deviceBrand $deviceModel)")
            
            // 设置设备相关头信息
            requestBuilder.header("DeviceBrand", deviceBrand)
            requestBuilder.header("DeviceModel", deviceModel)
            requestBuilder.header("DeviceVersion", deviceVersion)
            requestBuilder.header("DeviceSystemVersion", deviceSystemVersion)
            
            // 同名头的另一种大小写形式
            requestBuilder.header("Devicebrand", deviceBrand)
            requestBuilder.header("Devicemodel", deviceModel)
            requestBuilder.header("Deviceversion", deviceVersion)
            requestBuilder.header("Devicesystemversion", deviceSystemVersion)
            requestBuilder.header("Platformid", "2")
            
        } catch (e: Exception) {
            // If anything here throws, the rest of the device headers are skipped and the request
            // still goes on.
            FileLogger.e(TAG, "RetrofitClient 设置设备信息头异常: ${e.message}")
        }

        // 统一设备ID
        try {
            val appContext = DKChatApplication.instance.applicationContext
            // If the device id can't be obtained, only this header is left out and the failure is
            // logged.
            requestBuilder.header("X-Device-Id", DeviceIdProvider.get(appContext))
        } catch (e: Exception) {
            FileLogger.e(TAG, "RetrofitClient 设置 X-Device-Id 异常: ${e.message}")
        }
        // 携带当前应用 versionName 作为 Version
        requestBuilder.header("Version", installedVersionNameForRequests())

        // 添加Authorization头
        if (userToken.isNotEmpty()) {
            // The token is sent exactly as stored, with no scheme prefix added here.
            requestBuilder.header("Authorization", userToken)
            FileLogger.d(TAG, "RetrofitClient 添加Authorization头")
        }

        // 以原请求方法和body重建请求
        val request = requestBuilder.method(originalRequest.method, originalRequest.body).build()

        // 添加网络异常处理
        try {
            // Every IOException from later in the chain, including ones LoggingInterceptor has
            // already wrapped, is swapped for a new IOException with one fixed message. The
            // original message reaches only the log.
            chain.proceed(request)
        } catch (e: UnknownHostException) {
            FileLogger.e(TAG, "网络请求失败(UnknownHost): ${e.message}")
            throw IOException("网络连接异常, 请检查网络连接状态")
        } catch (e: SocketTimeoutException) {
            FileLogger.e(TAG, "网络请求超时: ${e.message}")
            throw IOException("网络连接异常, 请检查网络连接状态")
        } catch (e: IOException) {
            FileLogger.e(TAG, "网络请求IO异常: ${e.message}")
            throw IOException("网络连接异常, 请检查网络连接状态")
        }
    }

    // 当前已安装的应用 versionName，取不到时返回 "3.0.1"
    fun installedVersionNameForRequests(): String {
        // On API 33 and up it uses the PackageInfoFlags overload, and below that the deprecated
        // int-flag one. A null, blank or whitespace-only versionName, or any exception, gives
        // "3.0.1"; for example, "  " trims to "" and falls back.
        return try {
            val context = DKChatApplication.instance.applicationContext
            val pm = context.packageManager
            val packageName = context.packageName
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION") pm.getPackageInfo(packageName, 0)
            }
            info.versionName?.trim().orEmpty().ifEmpty { "3.0.1" }
        } catch (_: Exception) {
            "3.0.1"
        }
    }
    
    // 日志拦截器，专门用于调试
    private class LoggingInterceptor : Interceptor {
        /**
         * Logs the method, URL, headers and body lengths, but never body content, so request and
         * response streams stay unread for the steps that follow.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val startTime = System.currentTimeMillis()
            
            FileLogger.d(TAG, "RetrofitClient 发送请求: ${request.method} ${request.url}")
            // Strips Authorization from a copy of the headers for logging only; the request sent
            // onward keeps it.
            FileLogger.d(TAG, "RetrofitClient 请求头: ${request.headers.newBuilder().removeAll("Authorization").build()}")

            // 统一的请求打印：仅当是可读文本类型时打印长度，不记录内容
            val requestBody = request.body
            val reqContentType = requestBody?.contentType()
            val reqType = reqContentType?.type ?: ""
            val reqSubtype = reqContentType?.subtype ?: ""
            // A body counts as text when its type is "text" or its subtype contains json, xml,
            // html or plain. For example, application/json counts, while multipart/form-data and
            // image/png do not.
            val reqIsTextual = reqType.equals("text", ignoreCase = true)
                    || reqSubtype.contains("json", ignoreCase = true)
                    || reqSubtype.contains("xml", ignoreCase = true)
                    || reqSubtype.contains("html", ignoreCase = true)
                    || reqSubtype.contains("plain", ignoreCase = true)

            if (requestBody != null && reqIsTextual) {
                try {
                    // contentLength() can be -1 when the size is unknown, and that value is logged
                    // as it is.
                    val reqBodyLength = requestBody.contentLength()
                    FileLogger.d(TAG, "RetrofitClient 请求体(" + reqContentType + "): " + reqBodyLength + " bytes")
                } catch (e: Exception) {
                    FileLogger.d(TAG, "RetrofitClient 读取请求体失败: ${e.message}")
                }
            } else {
                // 二进制/文件等不可读类型，仅提示，不读取body
                FileLogger.d(TAG, "RetrofitClient 请求体非文本或为空，跳过打印。Content-Type=" + reqContentType)
            }

            try {
                val response = chain.proceed(request)
                val endTime = System.currentTimeMillis()
                // The duration covers everything after this step: HttpLoggingInterceptor and the
                // network round trip.
                val duration = endTime - startTime

                FileLogger.d(TAG, "RetrofitClient 收到响应: ${response.code} (耗时: ${duration}ms)")
                FileLogger.d(TAG, "RetrofitClient 响应头: ${response.headers}")

                // 统一的响应打印：仅当是可读文本类型时打印长度，不记录内容，且不消费原始body
                val responseBody = response.body
                val resContentType = responseBody?.contentType()
                val resType = resContentType?.type ?: ""
                val resSubtype = resContentType?.subtype ?: ""
                val resIsTextual = resType.equals("text", ignoreCase = true)
                        || resSubtype.contains("json", ignoreCase = true)
                        || resSubtype.contains("xml", ignoreCase = true)
                        || resSubtype.contains("html", ignoreCase = true)
                        || resSubtype.contains("plain", ignoreCase = true)

                if (responseBody != null && resIsTextual) {
                    // The length comes from the response metadata without reading the body, so
                    // Retrofit can still convert it; for a chunked reply it is -1.
                    val responseLength = responseBody.contentLength()
                    FileLogger.d(TAG, "RetrofitClient 响应体(" + resContentType + "): " + responseLength + " bytes")
                } else {
                    FileLogger.d(TAG, "RetrofitClient 响应体非文本或为空，跳过打印。Content-Type=" + resContentType)
                }

                return response
            } catch (e: UnknownHostException) {
                FileLogger.e(TAG, "网络请求失败(UnknownHost): ${e.message}")
                throw IOException("网络连接异常, 请检查网络连接状态")
            } catch (e: SocketTimeoutException) {
                FileLogger.e(TAG, "网络请求超时: ${e.message}")
                throw IOException("网络连接异常, 请检查网络连接状态")
            } catch (e: IOException) {
                FileLogger.e(TAG, "网络请求IO异常: ${e.message}")
                throw IOException("网络连接异常, 请检查网络连接状态")
            }
        }
    }

    // 业务错误拦截器：业务码提示登录失效(10401)时交由 SessionExpiredHandler 处理
    private class TokenInvalidInterceptor : Interceptor {
        /**
         * Looks for a business code in JSON-like response bodies and hands a 10401 to the
         * session-expiry flow. The response itself is always returned unchanged.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            try {
                val contentType = response.body?.contentType()
                val type = contentType?.type ?: ""
                val subtype = contentType?.subtype ?: ""
                val textual = (type.equals("text", true))
                        || subtype.contains("json", true)
                        || subtype.contains("xml", true)
                        || subtype.contains("html", true)
                        || subtype.contains("plain", true)
                if (response.body != null && textual) {
                    // peekBody copies at most 16 KiB without using up the real body. A longer body
                    // is cut off, fails to parse as JSON, and leaves the code at -1.
                    val peek = response.peekBody(16 * 1024)
                    val bodyStr = peek.string()
                    // Stays -1 when the body isn't a JSON object, has no "code", or its code isn't
                    // numeric.
                    var businessCode = -1
                    try {
                        val json = org.json.JSONObject(bodyStr)
                        if (json.has("code")) businessCode = json.optInt("code", -1)
                    } catch (_: Exception) { }
                    if (businessCode == 10401) {
                        // The token this request carried, and only while it is still the session's:
                        // a reply to a request sent with no token or an older one (before login or
                        // registration) is ignored.
                        val sent = chain.request().header("Authorization").orEmpty()
                        val hasSession = sent.isNotBlank() && sent == getUserToken()
                        if (!hasSession) {
                            FileLogger.d(TAG, "当前无登录态，忽略 code=10401（不弹登录过期）")
                        } else {
                            // 若当前Activity为登录页则忽略
                            val isOnLoginPage = try {
                                // If the current activity can't be looked up, this counts as not
                                // being on the login page, so the expiry handling still runs.
                                DKChatApplication.instance.currentActivity() is LoginActivity
                            } catch (_: Exception) { false }
                            if (isOnLoginPage) {
                                FileLogger.d(TAG, "当前已在登录页，忽略code=10401跳转")
                            } else {
                                FileLogger.w(TAG, "检测到业务码10401，提示用户重新登录")
                                // Uses the application context, since the request may not be tied
                                // to any Activity.
                                SessionExpiredHandler.handle(
                                    DKChatApplication.instance.applicationContext,
                                    "登录状态已失效，可能已在其他设备退出登录。请重新登录后继续使用。"
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure while peeking or handling the body is only logged; the response still
                // goes back to the caller.
                FileLogger.e(TAG, "TokenInvalidInterceptor 解析响应体异常: ${e.message}")
            }
            return response
        }
    }
    
    // 创建Retrofit实例
    private val retrofit: Retrofit by lazy {
        // Runs only once, on first access; whatever baseUrl and interceptors hold at that moment
        // are fixed for the life of the process.
        FileLogger.d(TAG, "RetrofitClient 初始化Retrofit")
        
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // BASIC logs only the request and response lines; LoggingInterceptor above already
            // covers headers and lengths.
            level = HttpLoggingInterceptor.Level.BASIC
        }
        
        val client = OkHttpClient.Builder()
            .addInterceptor(headerInterceptor)
            .addInterceptor(TokenInvalidInterceptor())
            .addInterceptor(LoggingInterceptor())
            .addInterceptor(loggingInterceptor)
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .build()
        
        FileLogger.d(TAG, "RetrofitClient 配置完成，BASE_URL: $baseUrl, TIMEOUT: ${TIMEOUT}s")
        
        // Retrofit requires the base URL to end with "/", which BASE_URL does.
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    
    // 获取ApiService实例
    val api: ApiService by lazy {
        // Created once and then reused, so every caller of api or apiService() shares one proxy
        // over the same client.
        FileLogger.d(TAG, "RetrofitClient 创建ApiService")
        retrofit.create(ApiService::class.java)
    }

    /** The shared Retrofit, for the other API interfaces (`RetrofitClient.instance.create(...)`). */
    @get:JvmName("instanceRetrofit")
    val instance: Retrofit get() = retrofit

    /**
     * The property api already compiles to a getApi() method, so this function is renamed for the
     * JVM. For the same reason, the getter of instance is renamed so it doesn't clash with
     * getInstance().
     */
    @JvmName("apiService")
    fun getApi(): ApiService = api
    
    // 设置用户token
    fun setUserToken(token: String) {
        FileLogger.d(TAG, "RetrofitClient 设置用户token")
        // Only requests that reach headerInterceptor after this call carry the new token. A 10401
        // reply to a request sent with the old token no longer matches and is ignored.
        userToken = token
    }
    
    // 清除用户token
    fun clearUserToken() {
        FileLogger.d(TAG, "RetrofitClient 清除用户token")
        // After clearing, requests go out without Authorization, and any 10401 that comes back is
        // ignored.
        userToken = ""
    }

    // 获取用户token
    fun getUserToken(): String {
        return userToken
    }
    
    // 获取Retrofit实例
    fun getInstance(): Retrofit {
        FileLogger.d(TAG, "RetrofitClient getInstance被调用")
        return retrofit
    }
    
    // 创建自定义服务
    fun <T> createService(serviceClass: Class<T>): T {
        FileLogger.d(TAG, "RetrofitClient 创建服务: ${serviceClass.simpleName}")
        // The new service shares the same client, so it gets the same headers, 10401 check and
        // logging as api.
        return retrofit.create(serviceClass)
    }
}
