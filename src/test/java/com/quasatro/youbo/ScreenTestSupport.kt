package com.quasatro.youbo

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.ImServer
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupInfo
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs the main looper until [until] holds, for up to about four seconds. */
internal fun settle(until: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (until()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** The text of the latest toast, or "" when none showed. */
internal fun toast(): String =
    ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString().orEmpty()

/** Every TextView under [view]. */
internal fun texts(view: View): List<TextView> = when (view) {
    is TextView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Lets the app's HTTP calls end and their callbacks run, so that none lands in the next test (e.g. a token check saving a user). */
internal fun awaitRequestsEnd() {
    val calls = (RetrofitClient.instance.callFactory() as okhttp3.OkHttpClient).dispatcher
    settle { calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs the main looper until [condition] holds or [millis] pass; the test's own assertions then say what was missing. */
internal fun waitFor(millis: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Whether the screen holds a TextView showing exactly [text]. */
internal fun Activity.shows(text: String) = texts(window.decorView).any { it.text.toString() == text }

/** Clicks the TextView showing [text], or its nearest parent that takes clicks, and runs what the click posted. */
internal fun Activity.tap(text: String) {
    var v: View = texts(window.decorView).first { it.text.toString() == text }
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Signs [user] in on this device as a finished login leaves it (the session the app keeps, the API token); returns the token. */
internal fun signIn(user: User, imToken: String = ""): String {
    val server = BackendServer.shared()
    val token = synchronized(server.store) { server.store.newSession(user).token }
    UserManager.saveUserInfo(ApplicationProvider.getApplicationContext(),
        UserInfo(account = user.account, imToken = imToken, token = token, username = user.username, phoneNumber = user.phone))
    RetrofitClient.setUserToken(token)
    return token
}

/** Emptied backend and IM stand-ins with the IM group 茶友 of 群主 and 群友: the owner, the member and the group's id. */
internal fun teaGroup(): Triple<User, User, String> {
    val server = BackendServer.shared()
    server.reset()
    ImServer.reset()
    val (owner, member) = synchronized(server.store) {
        listOf("群主", "群友").mapIndexed { i, n -> server.store.createUser("1390000000$i", n, "", 1) }
    }
    listOf(owner, member).forEach { ImServer.addUser(it.account, it.username, "") }
    var gid = ""
    ImServer.`as`(owner.account).groupManager.createGroup(object : OnBase<GroupInfo> {
        override fun onError(code: Int, error: String?) {}
        override fun onSuccess(data: GroupInfo?) { gid = data!!.groupID }
    }, GroupInfo().apply { groupName = "茶友" }, listOf(member.account), emptyList())
    waitUntil("group") { gid.isNotEmpty() }
    return Triple(owner, member, gid)
}
