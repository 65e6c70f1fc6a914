/*
 * Runs the app's launch, sign-in, session and settings flows end to end under Robolectric, with
 * BackendServer and ImServer answering the app's requests. Before each test, setUp resets the
 * server, IM state, the expired-session handler and the saved user. After each test,
 * letRequestsEnd waits for open requests so a late save cannot leak into the next test. Helpers
 * build activities, follow each started intent into the next activity and drive the SMS login. The
 * tests poll with waitFor until a result arrives. Captcha, one-key and WeChat answers are queued
 * before the click that consumes them.
 */
package com.quasatro.youbo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.alicom.gtcaptcha4.AlicomCaptcha4Client
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.Release
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.carrierToken
import com.quasatro.youbo.backend.wechatAuthCode
import com.quasatro.youbo.backend.desktopQr
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.im.ScanPayloadRouter
import com.quasatro.youbo.share.WeChatShareHelper
import com.quasatro.youbo.utils.Hash
import com.quasatro.youbo.utils.MinorModeManager
import com.quasatro.youbo.utils.PrivacyConsent
import com.quasatro.youbo.utils.SessionExpiredHandler
import com.quasatro.youbo.utils.UserManager
import com.quasatro.youbo.widget.ConnectHomeWidget
import com.quasatro.youbo.wxapi.WXEntryActivity
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.tencent.mm.opensdk.modelmsg.SendAuth
import android.os.Bundle
import io.openim.android.sdk.ImServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The app as the launcher starts it (DKChatApplication, Splash), against the backend and IM stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * This context goes to UserManager, MinorModeManager and PrivacyConsent. Its shadow also
     * records activities started outside any activity.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The tests read SMS codes, users, sessions and the release from this server's store.
     */
    private val server = BackendServer.shared()
    /**
     * This captcha result passes the check. It is queued before each send-code click that needs
     * one.
     */
    private val ticket = """{"lot_number":"l","pass_token":"p","gen_time":"1","captcha_output":"o"}"""

    companion object {
        /**
         * This calls shared() once before any test runs, so the server exists before the first
         * activity is built.
         */
        @JvmStatic @BeforeClass fun startServer() { BackendServer.shared() }
    }

    @Before
    fun setUp() {
        // Each test starts with no stored data, IM state, pending session-expired state or saved
        // user carried over from the previous test.
        server.reset()
        ImServer.reset()
        SessionExpiredHandler.reset()
        UserManager.clear(app)
    }

    /** A sign-in's token check saves the user on an OkHttp thread: let it end within its own test, before the next setUp clears. */
    @After
    fun letRequestsEnd() = awaitRequestsEnd()

    /** The text of the last toast (ToastUtils shows its own view). */
    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    /**
     * This only peeks at the next started intent, so the intent stays queued for follow(). It
     * returns null when nothing was started.
     */
    private fun next(activity: Activity): Intent? = shadowOf(activity).peekNextStartedActivity()

    /**
     * The nickname is "U" plus the phone, cut to six characters, so 13800000001 gives U13800. The
     * password is stored as given, so callers pass an MD5 hash themselves.
     */
    private fun user(phone: String, gender: Int = 1, password: String = ""): User =
        synchronized(server.store) { server.store.createUser(phone, "U$phone".take(6), password, gender) }

    /** Logs [phone] in through the login screen and waits until it hands over to the main screen. */
    private fun loginWithSms(phone: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        login.findViewById<android.widget.CheckBox>(R.id.cbAgree).isChecked = true
        // The passing captcha answer is queued before the send-code click that asks for it.
        AlicomCaptcha4Client.answerNextWith(true, ticket)
        login.findViewById<View>(R.id.btnSendCode).performClick()
        // This waits until the backend holds an SMS code for the phone, then types that code in as
        // a user would.
        waitFor(8000) { server.smsCode(phone) != null }
        login.etCode.setText(server.smsCode(phone))
        login.findViewById<View>(R.id.btnPhoneLogin).performClick()
        // Login counts as done once the login screen has started MainActivity. The intent stays
        // queued because next() only peeks.
        waitFor(8000) { next(login)?.component?.className == MainActivity::class.java.name }
        return login
    }

    /** A user signed in earlier: the session the app keeps, as login completion saves it. */
    private fun signIn(u: User) {
        // This calls the top-level signIn in the package, not this member. The IM token is a fixed
        // value.
        com.quasatro.youbo.signIn(u, imToken = "im-token")
    }

    private fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The launcher's start: the splash, then the screen it hands over to. */
    private fun launch(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The main looper is advanced two seconds so that a hand-over the splash posted within
        // that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return follow(splash)
    }

    /** The activity [from] started last, created from the intent it started it with. */
    @Suppress("UNCHECKED_CAST")
    private fun follow(from: Activity): Activity {
        // This takes the intent off the queue, unlike next(), so a second follow() on the same
        // activity reads the intent after it.
        val next = shadowOf(from).nextStartedActivity
        // The class named in the intent is built with that same intent, so its extras arrive. The
        // unchecked cast assumes the class is an Activity.
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    /** From the app's start (signed in): the Me tab's settings button, then the settings row [title]. */
    private fun fromSettings(title: String): Activity {
        // This needs a saved session, because launch() must land on MainActivity for the cast to
        // hold.
        val main = launch() as MainActivity
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation)
            .selectedItemId = R.id.navigation_profile
        // The looper is idled so the profile tab is shown before its settings button is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.btnMeSettings).performClick()
        val settings = follow(main)
        // The list is measured and laid out by hand at 1080 by 4000, so its rows exist as views
        // before tap(title) searches them.
        settings.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.meSettingsList).apply { measure(0, 0); layout(0, 0, 1080, 4000) }
        settings.tap(title)
        return settings
    }

    /** The shown alert dialog titled or saying [text]. */
    private fun dialogWith(text: String): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { d -> d.isShowing && texts(d.window!!.decorView).any { it.text.toString() == text } }

    @Test
    fun coldStartGoesToLoginThenToMainOnceSignedIn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // With no saved session, the splash hands over to login.
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        user("13800000001")
        loginWithSms("13800000001")
        // A second splash, now with a saved session, goes straight to main.
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun smsLoginSavesTheSessionAndSignsInToIm() {
        val u = user("13800000002")
        val login = loginWithSms("13800000002")
        // The login screen finishes itself once it has started main.
        assertTrue(login.isFinishing)
        assertTrue(UserManager.isLoggedIn(app))
        assertEquals(u.account, UserManager.getCurrentUser(app)!!.account)
        // IM signs in with the same account id as the app session.
        assertEquals(u.account, OpenIMInitializer.getLoginUserID())
        var valid: Boolean? = null
        // The token check answers on a callback, so the result is polled into valid. Null means no
        // answer yet.
        UserManager.verifyUserToken(app) { valid = it }
        waitFor(8000) { valid != null }
        assertEquals(true, valid)
    }

    @Test
    fun failedCaptchaSendsNoSms() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etPhone).setText("13800000003")
        login.findViewById<android.widget.CheckBox>(R.id.cbAgree).isChecked = true
        // The captcha fails here, so the app must show an error toast, keep the send button
        // enabled and ask the server for no code.
        AlicomCaptcha4Client.answerNextWith(false, "")
        login.findViewById<View>(R.id.btnSendCode).performClick()
        waitFor(8000) { toast() == "验证码错误" }
        assertEquals("验证码错误", toast())
        assertTrue(login.btnSendCode.isEnabled)
        assertNull(server.smsCode("13800000003"))
    }

    @Test
    fun imTakesOnlyTheIssuedTokenAndASignInOnAnotherDeviceKicksThisOne() {
        val u = user("13800000024")
        loginWithSms("13800000024")
        launch()
        var refused = 0
        // This logs in to ImServer as this account with a token it never issued. The error code
        // lands in refused, where 0 means no answer yet.
        ImServer.`as`(u.account).login(object : io.openim.android.sdk.listener.OnBase<String> {
            override fun onError(code: Int, error: String?) { refused = code }
            override fun onSuccess(data: String?) {}
        }, u.account, "forged")
        waitFor { refused != 0 }
        assertEquals(1502, refused)
        // A freshly issued token used for a second login plays the part of another device. The app
        // must then drop its own session.
        ImServer.issueToken(u.account, "other-device")
        ImServer.`as`(u.account).login(null, u.account, "other-device")
        // This is checked on the application's shadow, because the kick-out starts login outside
        // the activities built here.
        waitFor(8000) { shadowOf(app).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        assertEquals("您的账号已在其他设备登录，请重新登录", toast())
        assertFalse(UserManager.isLoggedIn(app))
    }

    @Test
    fun registerThenAutoLogin() {
        // With no session, launch() lands on LoginActivity. The cast fails otherwise.
        val login = launch() as LoginActivity
        login.tap("注册新账号")
        val reg = follow(login) as RegisterActivity
        reg.findViewById<EditText>(R.id.etRegPhone).setText("13800000004")
        AlicomCaptcha4Client.answerNextWith(true, ticket)
        reg.btnSendCode.performClick()
        waitFor(8000) { server.smsCode("13800000004") != null }
        reg.findViewById<EditText>(R.id.etRegCode).setText(server.smsCode("13800000004"))
        reg.findViewById<EditText>(R.id.etRegPassword).setText("secret1")
        reg.findViewById<EditText>(R.id.etRegConfirmPassword).setText("secret1")
        reg.findViewById<EditText>(R.id.etNickname).setText("Newbie")
        reg.findViewById<View>(R.id.layoutRegGenderFemale).performClick()
        reg.findViewById<android.widget.CheckBox>(R.id.cbRegAgree).isChecked = true
        reg.btnRegister.performClick()
        // Registration counts as done once the register screen starts main.
        waitFor(8000) { next(reg)?.component?.className == MainActivity::class.java.name }
        val created = synchronized(server.store) { server.store.userByPhone("13800000004")!! }
        assertEquals("Newbie", created.username)
        assertEquals("Newbie", io.openim.android.sdk.ImServerFriends.user(created.account).nickname) // what others see of the new user
        // Both hashes are lowercased, so the stored MD5 of the typed password matches whatever hex
        // case either side uses.
        assertEquals(Hash.md5("secret1").lowercase(), created.passwordMd5.lowercase())
        assertEquals(created.account, UserManager.getCurrentUser(app)!!.account)
        // No log line keeps a trace of the password, not even its first and last letters.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().none { it.msg.contains("s*****1") })
    }

    @Test
    fun oneKeyLoginSignsInThePhoneTheCarrierVerified() {
        val u = user("13800000005")
        val login = launch() as LoginActivity
        login.findViewById<android.widget.CheckBox>(R.id.cbAgree).isChecked = true
        // The carrier answer is JSON holding a token the server minted for this phone, so the
        // server resolves the sign-in to that phone.
        OneKeyLoginManager.getInstance().answerNextWith("""{"token":"${server.carrierToken("13800000005")}"}""")
        login.findViewById<View>(R.id.btnOneKeyLogin).performClick()
        waitFor(8000) { next(login)?.component?.className == MainActivity::class.java.name }
        assertEquals(u.account, UserManager.getCurrentUser(app)!!.account)
    }

    @Test
    fun wechatSignInAsksForThePhoneAndBindingIt_takesTheOldAccountOver() {
        val old = user("13800000006")
        val login = launch() as LoginActivity
        login.findViewById<android.widget.CheckBox>(R.id.cbAgree).isChecked = true
        login.findViewById<View>(R.id.entryWechatLogin).performClick()
        assertEquals("未安装微信，请使用手机号登录", toast()) // the real SDK, with no WeChat app here
        // WeChat answers the sign-in as its app does: the auth response, signed for the SDK's check.
        val resp = SendAuth.Resp().apply { code = server.wechatAuthCode("wx-openid-6", "微信小明"); state = WeChatShareHelper.LOGIN_STATE }
        // The same content, version number and package feed the checksum below, so they must agree
        // with the extras set next to them.
        val content = "weixin://sendresp?appid=" + app.getString(R.string.wechat_app_id)
        val answer = Intent(app, WXEntryActivity::class.java).putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x27000D00)
            .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 0x27000D00, "com.tencent.mm"))
        // Following WXEntryActivity gives the screen it handed the sign-in to, and that screen
        // then starts main.
        val signIn = follow(Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup().get())
        waitFor(8000) { next(signIn)?.component?.className == MainActivity::class.java.name }
        val main = follow(signIn)
        // The WeChat account has no verified phone yet, so main asks in a dialog for one to be
        // bound.
        waitFor(8000) { dialogWith("补一次手机号验证") != null }
        dialogWith("补一次手机号验证")!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The looper is idled so the dialog's button click has started the bind screen before
        // follow() reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val bind = follow(main)
        bind.findViewById<EditText>(R.id.etBindPhone).setText("13800000006")
        bind.tap("获取验证码")
        waitFor(8000) { server.smsCode("13800000006") != null }
        bind.findViewById<EditText>(R.id.etBindCode).setText(server.smsCode("13800000006"))
        bind.tap("验证")
        waitFor(8000) { next(bind)?.component?.className == MainActivity::class.java.name }
        // The bound phone already belongs to an account, so the WeChat openid moves onto that old
        // account and the session becomes that account.
        assertEquals("wx-openid-6", synchronized(server.store) { old.wechatOpenId })
        assertEquals(old.account, UserManager.getCurrentUser(app)!!.account)
        // After logout, the next launch must reach login rather than sign the WeChat account back
        // in.
        fromSettings("退出登录")
        dialogWith("确定退出当前账号？")!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor(8000) { UserManager.getCurrentUser(app) == null }
        assertEquals(LoginActivity::class.java.name, launch().javaClass.name) // not the ended WeChat account
    }

    @Test
    fun firstLoginAsksForGenderAndNickname() {
        loginWithSms("13800000007") // an unknown phone: SMS login opens a new account without gender
        openMain()
        waitFor(8000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.etSetupNickname)!!.setText("Setup")
        // The option must be visible and laid out, not just inflated, before it is clicked.
        val male = texts(dialog.window!!.decorView).single { it.text.toString() == "男" }
        assertTrue(male.isShown && male.width > 0)
        male.performClick()
        assertTrue(male.isSelected)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The test waits for the dialog to close, then checks the gender and nickname in the store
        // and in the saved user.
        waitFor(8000) { !dialog.isShowing }
        val u = synchronized(server.store) { server.store.userByPhone("13800000007")!! }
        assertEquals(1, u.gender)
        assertEquals("Setup", u.username)
        assertEquals(1, UserManager.getCurrentUser(app)!!.gender)
    }

    @Test
    fun expiredSessionAsksToLogInAgain() {
        val u = user("13800000009")
        loginWithSms("13800000009")
        val main = openMain()
        // Ending the server's sessions without telling the app makes the next token check fail.
        synchronized(server.store) { server.store.endSessions(u) }
        UserManager.verifyUserToken(app) {}
        // This waits until the relogin button in the latest dialog is shown with a real width, not
        // merely inflated.
        waitFor(8000) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnRelogin)?.let { it.isShown && it.width > 0 } == true }
        // single() throws unless exactly one laid-out view carries this text.
        texts(ShadowDialog.getLatestDialog().window!!.decorView).single { it.text.toString() == "重新登录" && it.width > 0 }.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertFalse(UserManager.isLoggedIn(app))
    }

    @Test
    fun logoutClearsTheSessionAndTheNextStartShowsLogin() {
        val u = user("13800000010")
        loginWithSms("13800000010")
        val settings = fromSettings("退出登录")
        dialogWith("确定退出当前账号？")!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor(8000) { UserManager.getCurrentUser(app) == null }
        assertNull(UserManager.getCurrentUser(app))
        // The check compares by identity, so no session left in the store points at this same User
        // object.
        assertTrue(synchronized(server.store) { server.store.sessions.values.none { it.user === u } })
        assertTrue(settings.isFinishing)
        assertEquals("", OpenIMInitializer.getLoginUserID())
        // A fresh splash after logout hands over to login.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHomeScreenWidgetOpensTheAppAfterLogout() {
        signIn(user("13800000100"))
        val widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app))
        // The widget is placed before logout, so its view exists for the click below.
        val id = widgets.createWidget(ConnectHomeWidget::class.java, R.layout.widget_connect_home)
        fromSettings("退出登录")
        dialogWith("确定退出当前账号？")!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor(8000) { UserManager.getCurrentUser(app) == null }
        // The started-activity queue is emptied so only the intent from the widget click is
        // checked.
        shadowOf(app).clearNextStartedActivities()
        widgets.getViewFor(id).performClick()
        // After logout, the widget opens the splash.
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun logoutWhileTheTokenCheckRunsStaysLoggedOut() {
        signIn(user("13800000008"))
        // The logout runs while this token check is still in flight. awaitRequestsEnd lets the
        // check finish, and the user must still be null afterwards.
        UserManager.verifyUserToken(app) {}
        UserManager.logout(app, null, false)
        awaitRequestsEnd()
        assertNull(UserManager.getCurrentUser(app))
        assertEquals(LoginActivity::class.java.name, launch().javaClass.name)
    }

    @Test
    fun deleteAccountWithSmsCodeAndConfirmation() {
        signIn(user("13800000011"))
        // fromSettings returns the settings screen. follow() opens the delete-account screen it
        // started.
        val screen = follow(fromSettings("注销账号"))
        AlicomCaptcha4Client.answerNextWith(true, ticket)
        screen.findViewById<View>(R.id.btnSendCode).performClick()
        waitFor(8000) { server.smsCode("13800000011") != null }
        screen.findViewById<EditText>(R.id.etCode).setText(server.smsCode("13800000011"))
        // The confirm field must hold exactly this phrase.
        screen.findViewById<EditText>(R.id.etConfirmText).setText("确认注销")
        screen.findViewById<View>(R.id.btnDeleteAccount).performClick()
        waitFor(8000) { UserManager.getCurrentUser(app) == null }
        // The phone no longer maps to any user in the store.
        assertNull(synchronized(server.store) { server.store.userByPhone("13800000011") })
        assertNull(UserManager.getCurrentUser(app))
    }

    @Test
    fun changePasswordWithSmsCode() {
        // The stored password is already an MD5 hash, because user() stores it unchanged.
        val u = user("13800000012", password = Hash.md5("old123"))
        signIn(u)
        val screen = follow(fromSettings("修改密码"))
        AlicomCaptcha4Client.answerNextWith(true, ticket)
        screen.findViewById<View>(R.id.btn_send_code).performClick()
        waitFor(8000) { server.smsCode("13800000012") != null }
        screen.findViewById<EditText>(R.id.et_sms_code).setText(server.smsCode("13800000012"))
        screen.findViewById<EditText>(R.id.et_new_password).setText("new123")
        screen.findViewById<EditText>(R.id.et_confirm_password).setText("new123")
        screen.findViewById<View>(R.id.btn_confirm).performClick()
        // The hex hashes are compared ignoring case, and the read holds the store lock like every
        // other store access.
        waitFor(8000) { synchronized(server.store) { u.passwordMd5.equals(Hash.md5("new123"), true) } }
        assertTrue(u.passwordMd5.equals(Hash.md5("new123"), true))
    }

    @Test
    fun versionGateBlocksLoginAndForcedUpdateOpensTheUpdateScreen() {
        user("13800000013")
        // With both version fields at 9.0.0, the login attempt below is turned away.
        synchronized(server.store) { server.store.release = Release("9.0.0", "9.0.0", "http://127.0.0.1/app.apk", "new") }
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etPhone).setText("13800000013")
        login.findViewById<android.widget.CheckBox>(R.id.cbAgree).isChecked = true
        AlicomCaptcha4Client.answerNextWith(true, ticket)
        login.findViewById<View>(R.id.btnSendCode).performClick()
        waitFor(8000) { server.smsCode("13800000013") != null }
        login.etCode.setText(server.smsCode("13800000013"))
        login.findViewById<View>(R.id.btnPhoneLogin).performClick()
        val button = login.findViewById<TextView>(R.id.btnPhoneLogin)
        // Instead of logging in, the button shows the update notice and is disabled.
        waitFor(8000) { button.text == "请更新至最新版本" }
        assertEquals("请更新至最新版本", button.text.toString())
        assertFalse(button.isEnabled)

        // The release is lowered around signIn and raised back to 9.0.0 before main opens. Only
        // the version check run below meets the forced release.
        synchronized(server.store) { server.store.release = Release("9.0.0", "3.0.1", "http://127.0.0.1/app.apk", "new") }
        signIn(synchronized(server.store) { server.store.userByPhone("13800000013")!! })
        synchronized(server.store) { server.store.release = Release("9.0.0", "9.0.0", "http://127.0.0.1/app.apk", "new") }
        val main = openMain()
        // The version check is run by hand. Main must answer it by starting ForceUpdateActivity.
        OpenIMInitializer.checkVersionAsync(app)
        waitFor(8000) { shadowOf(main).peekNextStartedActivity()?.component?.className == ForceUpdateActivity::class.java.name }
        // The update screen is built from the intent main started, so the screen gets the same
        // extras.
        val update = Robolectric.buildActivity(ForceUpdateActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("发现新版本 9.0.0", update.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun checkForUpdateInSettingsSaysUpToDateOrOffersTheNewVersion() {
        val settings = Robolectric.buildActivity(MeSettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tvFooterCheckUpdate).performClick()
        // With the default release, the check reports up to date by toast. With the second field
        // lowered to 3.0.1, it shows an alert titled with the new version.
        waitFor(8000) { toast() == "当前已是最新版本" }
        assertEquals("当前已是最新版本", toast())
        synchronized(server.store) { server.store.release = Release("9.0.0", "3.0.1", "http://127.0.0.1/app.apk", "new") }
        settings.findViewById<View>(R.id.tvFooterCheckUpdate).performClick()
        waitFor(8000) { org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("发现新版本 9.0.0", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).title.toString())
    }

    @Test
    fun minorModePasswordKeepsTheHomeOnTheMeTab() {
        user("13800000014")
        loginWithSms("13800000014")
        val minor = follow(fromSettings("青少年模式"))
        // Turning minor mode on asks for a four-digit PIN twice: once to enter it and once to
        // confirm it.
        minor.findViewById<View>(R.id.btnToggleMode).performClick()
        val pin = follow(minor)
        repeat(4) { pin.findViewById<View>(R.id.btn7).performClick() }
        // The looper is idled between the two entries so the screen moves on to the confirm step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        repeat(4) { pin.findViewById<View>(R.id.btn7).performClick() }
        assertTrue(pin.isFinishing)
        assertTrue(MinorModeManager.isMinorModeEnabled(app))
        val main = openMain()
        val nav = main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation)
        // With minor mode on, main opens on the profile tab and stays there when the conversation
        // tab is picked.
        assertEquals(R.id.navigation_profile, nav.selectedItemId)
        nav.selectedItemId = R.id.navigation_conversation
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.navigation_profile, nav.selectedItemId)
    }

    @Test
    fun scannedDesktopQrLogsTheDesktopInAndDevicesListLogsItOut() {
        val u = user("13800000015")
        loginWithSms("13800000015")
        // This QR is for device key 3. The confirmed login stores the device under that key in
        // desktopDevices.
        val qr = server.desktopQr(3, "Windows", "Office PC", "Shanghai")
        val main = openMain()
        ScanPayloadRouter.handle(main, qr)
        waitFor(8000) { shadowOf(main).peekNextStartedActivity()?.component?.className == DesktopLoginConfirmActivity::class.java.name }
        val confirm = Robolectric.buildActivity(DesktopLoginConfirmActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val login = confirm.findViewById<TextView>(R.id.btnLogin)
        // The login button stays disabled until the QR's details have loaded.
        waitFor(8000) { login.isEnabled }
        login.performClick()
        waitFor(8000) { synchronized(server.store) { u.desktopDevices.isNotEmpty() } }
        assertEquals("Office PC", u.desktopDevices[3]!!.deviceName)

        val devices = follow(fromSettings("桌面端登录设备"))
        val container = devices.findViewById<android.view.ViewGroup>(R.id.containerDevices)
        waitFor(8000) { container.childCount > 0 }
        container.getChildAt(0).findViewById<View>(R.id.btnDeviceLogout).performClick()
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        waitFor(8000) { synchronized(server.store) { u.desktopDevices.isEmpty() } }
        assertTrue(u.desktopDevices.isEmpty())
    }

    @Test
    fun nothingIsSentBeforeTheAgreementIsAccepted() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etPhone).setText("13800000017")
        AlicomCaptcha4Client.answerNextWith(true, ticket)
        login.findViewById<View>(R.id.btnSendCode).performClick()
        // Without the agreement ticked, send-code shows this toast at once and no consent is
        // saved.
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", toast())
        assertFalse(PrivacyConsent.hasAgreed(app))
        login.findViewById<View>(R.id.linkPrivacyPolicy).performClick()
        // The privacy link opens the web page screen and passes it a url extra.
        val page = shadowOf(login).nextStartedActivity
        assertEquals(PrivacyWebViewActivity::class.java.name, page.component!!.className)
        assertNotNull(page.getStringExtra("url"))
        login.findViewById<android.widget.CheckBox>(R.id.cbAgree).isChecked = true
        login.findViewById<View>(R.id.btnSendCode).performClick()
        waitFor(8000) { server.smsCode("13800000017") != null }
        // Consent is recorded once the box is ticked and a code is sent.
        assertTrue(PrivacyConsent.hasAgreed(app))
    }

    // ---- rules and error paths ----

    @Test
    fun wrongSmsCodeIsRefusedAndEmptyPhoneIsNotSent() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // An empty phone is turned away by a toast.
        login.findViewById<View>(R.id.btnSendCode).performClick()
        assertEquals("请输入正确的手机号", toast())
        user("13800000020")
        login.findViewById<EditText>(R.id.etPhone).setText("13800000020")
        login.findViewById<android.widget.CheckBox>(R.id.cbAgree).isChecked = true
        AlicomCaptcha4Client.answerNextWith(true, ticket)
        login.findViewById<View>(R.id.btnSendCode).performClick()
        waitFor(8000) { server.smsCode("13800000020") != null }
        // The typed code is chosen to differ from the one the server issued.
        login.etCode.setText(if (server.smsCode("13800000020") == "111111") "222222" else "111111")
        login.findViewById<View>(R.id.btnPhoneLogin).performClick()
        waitFor(8000) { toast() == "验证码错误或已过期" }
        assertEquals("验证码错误或已过期", toast())
        // No activity was started and no session was saved.
        assertNull(next(login))
        assertFalse(UserManager.isLoggedIn(app))
    }

    @Test
    fun registeringAKnownPhoneIsStoppedBeforeTheCaptcha() {
        user("13800000021")
        val reg = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        reg.findViewById<EditText>(R.id.etRegPhone).setText("13800000021")
        // No captcha answer is queued, because the known phone is refused before the captcha. No
        // SMS code is ever issued for it.
        reg.btnSendCode.performClick()
        waitFor(8000) { toast() == "该手机号已注册，请直接登录" }
        assertEquals("该手机号已注册，请直接登录", toast())
        assertNull(server.smsCode("13800000021"))
    }
}
