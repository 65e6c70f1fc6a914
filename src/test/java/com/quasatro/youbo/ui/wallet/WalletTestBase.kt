package com.quasatro.youbo.ui.wallet

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.WalletStore
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Signs a user in on the backend replacement; the app then calls it with that user's token. */
abstract class WalletTestBase {
    protected val app: Application = ApplicationProvider.getApplicationContext()
    protected val backend: BackendServer = BackendServer.shared()
    protected lateinit var me: User
    protected val wallet: WalletStore get() = backend.store.wallet

    @Before
    fun signIn() {
        backend.reset()
        me = user("13800000001", "小明")
        com.quasatro.youbo.signIn(me)
    }

    protected fun user(phone: String, name: String): User = synchronized(backend.store) {
        backend.store.createUser(phone, name, "", 1)
    }

    /** Runs the main looper until [done] holds (the app's calls answer on other threads). */
    protected fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Lets calls already made answer when nothing on screen tells that they have. */
    protected fun settle() {
        val end = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() >= end }
    }

    protected fun latestToast(): String =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString().orEmpty()

    /** A paid recharge of package [packageId] (1: 6 yuan -> 6.00 有币, 2: 30 yuan -> 30.00 有币). */
    protected fun recharged(u: User, packageId: Long) = synchronized(backend.store) {
        wallet.markPaid(wallet.createRechargeOrder(u, packageId, "alipay_app").orderNo)
    }

    /** [from] sends [giftId] to [to], who claims it: its value turns into [to]'s stars. */
    protected fun giftClaimed(from: User, to: User, giftId: Long) = synchronized(backend.store) {
        val order = wallet.sendGift(from, to, giftId, autoClaim = false)
        wallet.claimGift(to, order.orderNo, "谢谢")
    }

    /** Identity steps done on this device, as StarWithdrawIdentityActivity leaves them. */
    protected fun identityDone(u: User) = synchronized(backend.store) {
        wallet.account(u).identity.apply {
            realName = "张三"
            idCardNo = "11010519491231002X"
            bankName = "工商银行"
            bankCardNo = "6222020000000000000"
            faceDeviceId = ""
        }
    }
}
