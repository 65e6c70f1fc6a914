/*
 * Checks how a vendor push token reaches the app and the backend. A Huawei service start or a
 * Xiaomi register broadcast hands over a token, and UserManager stores it. Once the IM login has
 * synced, the token is sent to the backend and lands in the user's deviceTokens under key 2. A
 * Xiaomi registration with a non-zero result code leaves the stored token untouched.
 */
package com.quasatro.youbo.pushsdk

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.utils.UserManager
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class PushTokenUploadTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * JUnit makes a new instance for each test, so the server is reset before every test.
     */
    private val server = BackendServer.shared().also { it.reset() }

    companion object {
        /** Before the app first builds its Retrofit client. */
        @BeforeClass @JvmStatic fun backend() { BackendServer.shared() }
    }

    @Test
    fun vendorTokenIsKeptAndUploadedOnceImHasSynced() {
        val user = synchronized(server.store) {
            server.store.createUser("13800000001", "alice", "", 1)
        }
        val session = synchronized(server.store) { server.store.newSession(user) }
        // Stores the account, session token and IM token as a signed-in app would have them.
        UserManager.saveUserInfo(app, UserInfo(account = user.account, token = session.token, imToken = "im-1"))

        // Huawei's push service hands the app its token.
        Robolectric.buildService(HmsMessageService::class.java,
            Intent(com.huawei.hms.push.HmsMessageService.ACTION).putExtra("token", "hms-token-1")).create().startCommand(0, 1)
        assertEquals("hms-token-1", UserManager.getPushToken(app))

        // The IM login syncs with the server; then the token is reported to the backend.
        OpenIMInitializer.init(app)
        OpenIMInitializer.login(user.account, "im-1")
        // Polls for up to five seconds, running the main looper's queue every 20 ms, until the
        // upload reaches the user's deviceTokens.
        val deadline = System.currentTimeMillis() + 5_000
        while (synchronized(server.store) { user.deviceTokens[2] } == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("hms-token-1", synchronized(server.store) { user.deviceTokens[2] })
    }

    @Test
    fun failedXiaomiRegistrationKeepsTheStoredToken() {
        UserManager.setPushToken(app, "old-token")
        // Builds the broadcast the Xiaomi receiver handles: a register command with the reg id as
        // its only argument and the given result code.
        fun register(code: Long, regId: String) = app.sendBroadcast(Intent(PushMessageReceiver.ACTION)
            .setPackage(app.packageName).putExtra("kind", "command").putExtra("command", "register")
            .putStringArrayListExtra("arguments", arrayListOf(regId)).putExtra("resultCode", code))
        // A non-zero result code is a failed registration, so the old token must remain.
        register(70000004L, "mi-token-bad")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("old-token", UserManager.getPushToken(app))
        register(0L, "mi-token-1")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("mi-token-1", UserManager.getPushToken(app))
    }
}
