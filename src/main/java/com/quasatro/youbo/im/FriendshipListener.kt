/*
 * Handles OpenIM friendship callbacks; only added and accepted applications do anything. A new
 * application from a blacklisted sender is dropped. One addressed to the logged-in user plays a
 * sound unless InAppBanner reports that sender as suppressed or showing, then on the main thread
 * refreshes MainActivity's badge and contacts tab and shows a banner on the foreground Activity.
 * An accepted application refreshes the contacts tab in MainActivity, or in ChatActivity reads
 * handleResult by reflection and may hide the non-friend banner.
 */
package com.quasatro.youbo.im

import android.os.Handler
import android.os.Looper

import com.quasatro.youbo.ChatActivity
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.ui.view.InAppBanner
import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnFriendshipListener
import io.openim.android.sdk.models.FriendApplicationInfo

/**
 * 好友关系监听器
 * 处理新增好友申请与好友申请通过
 */
class FriendshipListener : OnFriendshipListener {
    override fun onFriendApplicationAdded(u: FriendApplicationInfo) {
        try {
            // Null IDs become empty strings, so the blacklist check and the recipient comparison
            // below never receive null.
            val from = u.fromUserID ?: ""
            val to = u.toUserID ?: ""
            // 黑名单用户的好友申请静默处理（不提示/不弹窗）
            if (OpenIMInitializer.isInBlacklist(from)) {
                FileLogger.w("OpenIMInitializer", "忽略黑名单用户的好友申请: from=$from")
                return
            }
            // The isNotEmpty check keeps an empty login ID from matching an application whose
            // toUserID was null.
            val me = OpenIMInitializer.getLoginUserID()
            FileLogger.i("OpenIMInitializer", "新增好友申请: from=${u.fromUserID} to=${to} reqMsg=${u.reqMsg}")
            // 仅在申请目标是当前用户时做提示与刷新
            if (me.isNotEmpty() && me == to) {
                // 提示被抑制或横幅已在展示时，不播放提示音
                val muted = try { InAppBanner.isSuppressed(from) || InAppBanner.isShowing(from) } catch (_: Exception) { false }
                // If the InAppBanner check throws, muted falls back to false and the sound still
                // plays. A failure to play is logged and does not stop the refresh and banner
                // below.
                try {
                    if (muted) {
                        FileLogger.i("OpenIMInitializer", "好友申请提示音被抑制: from=$from")
                    } else {
                        OpenIMInitializer.playNotificationSound(OpenIMInitializer.application, false)
                    }
                } catch (e: Exception) {
                    FileLogger.e("OpenIMInitializer", "播放好友申请提示音失败: ${e.message}")
                }
                // 在主线程刷新小红点
                Handler(Looper.getMainLooper()).post {
                    // 刷新主菜单好友角标与通讯录页面当前Tab内容
                    val host = (OpenIMInitializer.currentActivityRef?.get())
                    // The host comes from a weak reference and may be null or another Activity. In
                    // that case the refresh is skipped, but the banner is still attempted in its
                    // own try.
                    if (host is MainActivity) {
                        try {
                            host.refreshFriendsBadgeFromServer()
                            // refreshFriendsIfVisible is looked up and made accessible by
                            // reflection. If that throws, the badge refresh above has already run
                            // and only the contacts refresh is lost.
                            val m = host.javaClass.getDeclaredMethod("refreshFriendsIfVisible")
                            m.isAccessible = true
                            m.invoke(host)
                            FileLogger.i("OpenIMInitializer", "已刷新主菜单好友角标与通讯录申请状态")
                        } catch (e: Exception) {
                            FileLogger.e("OpenIMInitializer", "刷新通讯录页失败: ${e.message}")
                        }
                    }
                    // 在当前前台 Activity 展示应用内红色小横幅提示
                    try {
                        // When OpenIMInitializer has no current Activity, InAppBanner is asked for
                        // a foreground one; with neither, no banner is shown.
                        val ctx = OpenIMInitializer.getCurrentActivity() ?: InAppBanner.resolveForegroundActivity()
                        if (ctx == null) {
                            FileLogger.w("OpenIMInitializer", "好友申请横幅：无前台 Activity，跳过展示")
                        } else {
                            val name = u.fromNickname ?: ""
                            val avatar = u.fromFaceURL ?: ""
                            FileLogger.i("OpenIMInitializer", "好友申请横幅：展示于 ${ctx.javaClass.simpleName} from=$from")
                            InAppBanner.showFriendRequest(ctx, from, name, avatar)
                        }
                    } catch (e: Exception) {
                        FileLogger.e("OpenIMInitializer", "展示好友申请横幅失败: ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            // Only errors in the synchronous part reach this catch. The posted block runs later on
            // the main thread and relies on its inner catches.
            FileLogger.e("OpenIMInitializer", "处理新增好友申请异常: ${e.message}")
        }
    }

    override fun onFriendApplicationDeleted(u: FriendApplicationInfo) {
        // 暂不处理
    }

    override fun onFriendApplicationRejected(u: FriendApplicationInfo) {
        // 暂不处理
    }

    override fun onFriendApplicationAccepted(u: FriendApplicationInfo) {
        try {
            // All work runs inside the posted block, so the outer catch only covers scheduling it.
            Handler(Looper.getMainLooper()).post {
                val host = OpenIMInitializer.getCurrentActivity()
                // 通讯录页面：触发刷新
                if (host is MainActivity) {
                    try {
                        host.refreshFriendsIfVisible()
                        FileLogger.i("OpenIMInitializer", "好友申请已同意，已触发通讯录刷新")
                    } catch (e: Exception) {
                        FileLogger.e("OpenIMInitializer", "触发通讯录刷新失败: ${e.message}")
                    }
                }
                // 聊天页面：当前 Activity 是 ChatActivity，且接受结果指向其对端或自身，移除“加好友”提示
                if (host is ChatActivity) {
                    // 通过反射获取 handleResult
                    var handled = 0
                    try {
                        // 尝试调用 getHandleResult()
                        val m = u::class.java.getMethod("getHandleResult")
                        val v = m.invoke(u)
                        handled = (v as? Int) ?: 0
                    } catch (_: Exception) {
                        try {
                            // 回退到读取字段
                            val f = u::class.java.getDeclaredField("handleResult")
                            f.isAccessible = true
                            val v = f.get(u)
                            handled = (v as? Int) ?: 0
                        } catch (_: Exception) { /* ignore */ }
                    }
                    // handleResult == 1 表示已同意
                    if (handled == 1) {
                        try {
                            val chatHost = host
                            val fromId = u.fromUserID ?: ""
                            val toId = u.toUserID ?: ""
                            // Either party may be the peer of the open chat, so each non-empty ID
                            // is passed to hideNonFriendBannerIfPeer.
                            if (fromId.isNotEmpty()) chatHost.hideNonFriendBannerIfPeer(fromId)
                            if (toId.isNotEmpty()) chatHost.hideNonFriendBannerIfPeer(toId)
                        } catch (_: Exception) { /* ignore */ }
                    }
                }
            }
        } catch (e: Exception) {
            FileLogger.e("OpenIMInitializer", "处理好友申请通过回调异常: ${e.message}")
        }
    }
}
