// Stand-in backend for local runs and tests: it replaces the app's real API host
// (api/RetrofitClient.BASE_URL) with a small HTTP server on 127.0.0.1 that keeps its data in memory
// (BackendStore) and does the work of each endpoint the app calls. It is not the product's server.
// The app reaches it through the system property youbo.baseUrl (see RetrofitClient.backendUrl).
package com.quasatro.youbo.backend

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/** A business error: answered with HTTP 200 and this code in the envelope, as the real API does. */
class ApiError(val code: Int, override val message: String) : Exception(message)

/** A reply sent as it is instead of in the JSON envelope (a streamed text/event-stream answer). */
class RawReply(val contentType: String, val text: String, val headers: Map<String, String> = emptyMap())

/** One request as a handler sees it: JSON body, query, headers and, on routes that need it, the signed-in user. */
class Call(private val exchange: HttpExchange, val body: Map<String, Any?>) {
    lateinit var user: User

    /** The values of a route's `{name}` path segments. */
    var pathParams: Map<String, String> = emptyMap()

    fun header(name: String): String = exchange.requestHeaders.getFirst(name).orEmpty()

    val token: String get() = header("Authorization").trim()

    val remoteIp: String get() = exchange.remoteAddress?.address?.hostAddress.orEmpty()

    fun query(name: String): String = exchange.requestURI.rawQuery.orEmpty().split('&')
        .map { it.split('=', limit = 2) }
        .firstOrNull { it[0] == name }
        ?.let { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }.orEmpty()

    /** A body field as text; whole numbers (Gson reads every number as Double) lose the ".0". */
    fun string(name: String): String = when (val v = body[name]) {
        null -> ""
        is Double -> if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()
        else -> v.toString()
    }.trim()

    fun int(name: String): Int = string(name).toDoubleOrNull()?.toInt() ?: 0

    fun bool(name: String): Boolean = body[name] == true || string(name) == "true"

    fun require(name: String): String = string(name).ifEmpty { throw ApiError(BackendServer.CODE_FAIL, "缺少参数 $name") }
}

class BackendServer(private val port: Int = 0) {

    private class Route(val auth: Boolean, val handle: (Call) -> Any?)

    private val routes = HashMap<String, Route>()
    internal val legacyRoutes = HashMap<String, (Call) -> Any?>()
    private var http: HttpServer? = null

    /** All data the server holds; [reset] starts it empty again. */
    @Volatile
    var store = BackendStore()
        private set

    init {
        // Each part of the app registers its endpoints in a file of its own.
        accountRoutes()
        groupRoutes()
        groupRobotRoutes()
        groupSolitaireRoutes()
        plazaRoutes()
        friendRoutes()
        legacyAuthRoutes()
        chatRoutes()
        walletRoutes()
        pushRoutes()
        meRoutes()
        liveRoutes()
        anchorRoutes()
        liveViewerRoutes()
        profileRoutes()
        profilePageRoutes()
        rtcRoutes()
        shopRoutes()
        communityRoutes()
        notesRoutes()
        aiRoutes()
        agreementPages()
        fortuneBagRoutes()
        aiCompanionRoutes()
        emojiRoutes()
        speechRoutes()
        groupAppsRoutes()
    }

    /**
     * Registers an API endpoint under xapi/. Paths under app/user/ need the token in Authorization
     * (code 10401 when it is unknown or expired); the handler's return value becomes `data`.
     */
    fun api(method: String, path: String, auth: Boolean = path.startsWith("app/user/"), handle: (Call) -> Any?) {
        routes["$method xapi/$path"] = Route(auth, handle)
    }

    val rootUrl: String get() = "http://127.0.0.1:${http!!.address.port}/"

    val baseUrl: String get() = rootUrl + "xapi/"

    fun start(): BackendServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange ->
            try { serve(exchange) } finally { exchange.close() }
        }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    fun reset() {
        store = BackendStore()
    }

    /** The code the last SMS to [phone] carries, as the user reads it on the phone; null when none was sent. */
    fun smsCode(phone: String): String? = synchronized(store) { store.smsCodes[phone]?.code }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        if (path.startsWith("legacy/")) return serveLegacy(exchange, path)
        val key = "${exchange.requestMethod} $path"
        // A route with `{name}` segments matches any one segment there.
        val pattern = if (routes.containsKey(key)) null else routes.keys.firstOrNull { k ->
            val a = k.split('/'); val b = key.split('/')
            a.size == b.size && a.indices.all { a[it] == b[it] || a[it].startsWith("{") }
        }
        val route = routes[pattern ?: key]
        if (route == null) {
            send(exchange, 404, envelope(404, "no such endpoint: ${exchange.requestMethod} /$path", null))
            return
        }
        val reply = try {
            val call = Call(exchange, requestFields(exchange))
            if (pattern != null) {
                val a = pattern.split('/'); val b = key.split('/')
                call.pathParams = a.indices.filter { a[it].startsWith("{") }.associate { a[it].trim('{', '}') to b[it] }
            }
            val data = synchronized(store) {
                if (route.auth) {
                    call.user = store.userForToken(call.token) ?: throw ApiError(CODE_TOKEN_INVALID, "登录状态已失效，请重新登录")
                }
                route.handle(call)
            }
            if (data is RawReply) return sendRaw(exchange, data)
            envelope(CODE_OK, "success", if (data == null || data == Unit) emptyMap<String, Any?>() else data)
        } catch (e: ApiError) {
            envelope(e.code, e.message, null)
        } catch (e: Exception) {
            send(exchange, 500, envelope(500, e.toString(), null))
            return
        }
        send(exchange, 200, reply)
    }

    private fun envelope(code: Int, msg: String, data: Any?): Map<String, Any?> = mapOf(
        "code" to code, "msg" to msg, "data" to data, "count" to 0,
        "dateTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date())
    )

    private fun sendRaw(exchange: HttpExchange, reply: RawReply) {
        val bytes = reply.text.toByteArray(Charsets.UTF_8)
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.set(k, v) }
        exchange.responseHeaders.set("Content-Type", reply.contentType + "; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    internal fun send(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        const val BASE_URL_PROPERTY = "youbo.baseUrl"
        const val CODE_OK = 10000
        const val CODE_FAIL = 10001
        const val CODE_VERSION_BLOCKED = 10006
        const val CODE_TOKEN_INVALID = 10401

        val gson = Gson()
        private val mapType = object : TypeToken<Map<String, Any?>>() {}.type

        fun parseBody(text: String): Map<String, Any?> =
            if (text.isBlank()) emptyMap()
            // Form posts (@FormUrlEncoded) come as name=value pairs.
            else if (text.trimStart().first() !in "{[") text.split('&').map { it.split('=', limit = 2) }
                .associate { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }
            else gson.fromJson(text, mapType) ?: emptyMap()

        @Volatile
        private var shared: BackendServer? = null

        /**
         * One server per JVM on a free port, with youbo.baseUrl pointing the app at it. Call it
         * before the app first builds its Retrofit client (the app reads the setting once).
         */
        @JvmStatic
        @Synchronized
        fun shared(): BackendServer = shared ?: BackendServer().start().also {
            shared = it
            System.setProperty(BASE_URL_PROPERTY, it.baseUrl)
            System.setProperty("youbo.rtcSignalUrl", RtcSignalServer.start(it))
            System.setProperty("youbo.rtcDebugUrl", it.baseUrl + "rtc/debug/event")
        }
    }
}

/** Runs the stand-in alone: `BackendServerKt [port]` prints the base URL to pass as -Dyoubo.baseUrl. */
fun main(args: Array<String>) {
    val server = BackendServer(args.firstOrNull()?.toIntOrNull() ?: 0).start()
    println(server.baseUrl)
    Thread.currentThread().join()
}
