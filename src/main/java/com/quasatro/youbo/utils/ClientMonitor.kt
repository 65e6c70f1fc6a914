/*
 * Tracks whether the app is in the foreground and which activity is on screen, and reports that
 * state to the server. Once init registers it for lifecycle callbacks, it counts started
 * activities and records the resumed activity's simple class name as the page. Start and stop
 * transitions become status 2 (foreground) or 1 (background). Each status change, or a
 * triggerStatusReport call, snapshots a request into reportQueue. processReportQueue sends only
 * the newest entry, waits while a gesture is active and, after each send finishes, checks again 2
 * seconds later if entries remain. All fields are plain vars with no locking, shared by lifecycle
 * callbacks, main-looper posts and Retrofit callbacks.
 */
package com.quasatro.youbo.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.quasatro.youbo.DKChatApplication
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.ReportClientStatusReq

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ClientMonitor : Application.ActivityLifecycleCallbacks {
    private const val TAG = "ClientMonitor"
    /**
     * Makes init and destroy idempotent, so callbacks are registered at most once.
     */
    private var initialized = false

    // 当前页面和状态
    var currentPage: String = "other"
        private set

    /**
     * 0 means nothing has been recorded yet; updateStatus only sets 1 or 2, so the first start
     * always counts as a change.
     */
    private var currentStatus: Int = 0
    /**
     * Set when an entry is taken for sending and cleared on every completion path; it blocks
     * overlapping sends.
     */
    private var isReporting = false
    private var isGestureActive = false

    // 跟踪活跃的Activity数量
    private var activeActivityCount: Int = 0

    // 上报队列，只上报其中最新的状态
    private val reportQueue = mutableListOf<ReportClientStatusReq>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val gestureResetRunnable = Runnable { isGestureActive = false }

    // ========== 初始化 ==========

    fun init(app: Application) {
        if (initialized) return

        // 注册Activity生命周期回调
        app.registerActivityLifecycleCallbacks(this)

        initialized = true
        FileLogger.i(TAG, "初始化原生客户端监控")
    }

    fun destroy(app: Application) {
        if (!initialized) return

        app.unregisterActivityLifecycleCallbacks(this)
        reportQueue.clear()
        isReporting = false
        isGestureActive = false
        initialized = false
        activeActivityCount = 0

        FileLogger.i(TAG, "销毁原生客户端监控")
    }

    // ========== 页面和手势管理 ==========

    fun updateCurrentPage(page: String) {
        if (currentPage != page) {
            FileLogger.d(TAG, "页面更新: 旧=$currentPage, 新=$page")
            currentPage = page
        }
    }

    fun setGestureActive(active: Boolean) {
        // Cancelling first means a new gesture within the 5 s window keeps the flag true, and each
        // repeated end restarts the timer.
        mainHandler.removeCallbacks(gestureResetRunnable)
        if (active) {
            isGestureActive = true
        } else {
            // 手势结束后延迟5秒再重置
            mainHandler.postDelayed(gestureResetRunnable, 5000)
        }
    }

    // ========== 状态上报 ==========

    fun triggerStatusReport() {
        queueStatusReport()
    }

    private fun updateStatus(isForeground: Boolean) {
        val status = if (isForeground) 2 else 1

        // Only transitions queue a report; for example, a second activity starting while already
        // at status 2 queues nothing.
        if (currentStatus != status) {
            val statusDesc = if (status == 2) "前台" else "后台"
            FileLogger.d(TAG, "状态更新: 旧=$currentStatus, 新=$status, 描述=$statusDesc, 页面=$currentPage")
            currentStatus = status
            queueStatusReport()
        }
    }

    private fun queueStatusReport() {
        // The request captures status and page at queue time, and later page changes do not alter
        // it.
        val statusReq = ReportClientStatusReq(currentStatus, currentPage, System.currentTimeMillis())

        reportQueue.add(statusReq)

        // Only the entry that makes the queue non-empty schedules processing. For example, a
        // foreground entry at t=0 schedules a send for t=3 s; a trigger at t=1 s only adds a newer
        // entry, and that newer one is what gets sent.
        if (reportQueue.size == 1) {
            if (currentStatus == 1) {
                // 后台状态立即上报
                processReportQueue()
            } else {
                // 前台状态延迟3秒上报
                mainHandler.postDelayed({
                    processReportQueue()
                }, 3000)
            }
        }
    }

    private fun processReportQueue() {
        // While a send is in flight this returns, and the in-flight callback reschedules if the
        // queue has refilled.
        if (isReporting || reportQueue.isEmpty()) return

        // The queue is kept intact, and the check repeats every 3 s until the gesture flag clears.
        if (isGestureActive) {
            FileLogger.d(TAG, "手势活跃，延迟状态上报")
            mainHandler.postDelayed({
                processReportQueue()
            }, 3000)
            return
        }

        isReporting = true

        // 取最后一个状态（最新的）
        val latestStatus = reportQueue.last()
        // Clearing drops every older entry, so at most one request is sent per pass.
        reportQueue.clear()

        // 过滤特殊页面
        if (currentPage == "LoginActivity" || currentPage == "PrivacyWebViewActivity") {
            // The check uses the live currentPage, not the page stored in latestStatus, and the
            // dropped entry is not queued again.
            FileLogger.d(TAG, "$currentPage，跳过状态上报")
            isReporting = false
            return
        }

        FileLogger.d(TAG, "准备上报状态: 接口=/app/user/reportClientStatus, 方法=POST, 数据=$latestStatus")

        // 确保RetrofitClient有正确的Token
        try {
            // Token lookup errors are ignored; the request is still sent with whatever token
            // RetrofitClient already holds.
            val user = UserManager.getCurrentUser(DKChatApplication.instance)
            val token = user?.token ?: ""
            if (token.isNotEmpty()) {
                RetrofitClient.setUserToken(token)
            }
        } catch (_: Exception) {
        }

        // 直接使用Retrofit发送请求
        try {
            val call = RetrofitClient.api.reportClientStatus(latestStatus)
            call.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    FileLogger.i(TAG, "状态上报完成: http=${response.code()}")
                    // Any HTTP code counts as done and the request is never resent; only newer
                    // queued entries go out 2 s later.
                    isReporting = false
                    if (reportQueue.isNotEmpty()) {
                        mainHandler.postDelayed({
                            processReportQueue()
                        }, 2000)
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    FileLogger.e(TAG, "状态上报失败: ${t.message}")
                    // A failed report is dropped rather than queued again.
                    isReporting = false
                    if (reportQueue.isNotEmpty()) {
                        mainHandler.postDelayed({
                            processReportQueue()
                        }, 2000)
                    }
                }
            })
        } catch (e: Exception) {
            FileLogger.e(TAG, "状态上报异常: ${e.message}")
            // Mirrors the callback paths for exceptions thrown before or while the call is
            // enqueued.
            isReporting = false
            if (reportQueue.isNotEmpty()) {
                mainHandler.postDelayed({
                    processReportQueue()
                }, 2000)
            }
        }
    }

    // ========== Activity生命周期回调实现 ==========

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // 不处理，等待onActivityResumed
    }

    override fun onActivityStarted(activity: Activity) {
        // A report queued here captures currentPage before onActivityResumed updates it, so a
        // return from background carries the previously recorded page.
        activeActivityCount++
        updateStatus(true)
    }

    override fun onActivityResumed(activity: Activity) {
        val pageName = activity.javaClass.simpleName
        updateCurrentPage(pageName)
        // After onActivityStarted the status is already 2, so this mostly updates the page; a page
        // change alone queues no report.
        updateStatus(true)
    }

    override fun onActivityPaused(activity: Activity) {
        // 不处理，等待onActivityStopped
    }

    override fun onActivityStopped(activity: Activity) {
        // Clamping keeps the count from going negative if a stop arrives without a counted start.
        activeActivityCount = (activeActivityCount - 1).coerceAtLeast(0)

        // 当所有Activity都停止时，说明应用在后台
        if (activeActivityCount == 0) {
            updateStatus(false)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // 不处理
    }

    override fun onActivityDestroyed(activity: Activity) {
        // 不处理
    }
}
