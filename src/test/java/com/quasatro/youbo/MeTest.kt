/*
 * Robolectric tests walk a signed-in user from the splash screen to the Me tab and through the
 * screens it opens, against an in-process BackendServer and ImServer. setUp resets both servers,
 * creates Alice and signs her in, so each test starts from the same store. Tests seed
 * server.store, tap views, open the started activities with Robolectric and wait for dialogs,
 * toasts or store changes. Every read and write of the store here is made inside
 * synchronized(server.store). The helpers meTab, open, alertShowing and friendBob reach the tab,
 * follow a tap to its screen, find a dialog by its text and make Bob Alice's IM friend.
 */
package com.quasatro.youbo

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.backend.me
import com.quasatro.youbo.backend.notes
import com.quasatro.youbo.backend.profile
import com.quasatro.youbo.ui.note.UserNoteDetailActivity
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.ui.wallet.DkBeanRechargeBottomSheet
import com.quasatro.youbo.utils.StorageUtils
import com.quasatro.youbo.utils.UserManager
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import io.openim.android.sdk.ImServer
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.listener.OnMsgSendCallback
import io.openim.android.sdk.models.Message
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Me tab's screens as a signed-in user reaches them: the app's start, then the Me tab's taps. */
@RunWith(RobolectricTestRunner::class)
class MeTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * One shared backend instance serves every test; setUp's reset is what keeps tests from seeing
     * each other's data.
     */
    private val server = BackendServer.shared()
    /**
     * Set in setUp before each test, so every test can use it.
     */
    private lateinit var alice: User

    @Before
    fun setUp() {
        // Both servers are reset first, so users, posts and friendships made by an earlier test
        // are gone before Alice is created.
        server.reset()
        ImServer.reset()
        // Taking the store's lock keeps this creation from interleaving with any other code that
        // holds it.
        alice = synchronized(server.store) { server.store.createUser("13900000001", "Alice", "", 2) }
        // The same IM token is used later when friendBob logs Alice in to the IM server.
        signIn(alice, imToken = "im-token")
    }

    @After
    fun letRequestsEnd() = awaitRequestsEnd()

    /** The launcher's splash hands a signed-in user to the home screen; the Me tab is chosen there. */
    private fun meTab(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advancing the main looper by two seconds runs callbacks the splash posted with delays up
        // to that long, so its start of the home screen has happened before the next line reads
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Setting selectedItemId goes through the bar's selection listener as a tap would; the
        // idle then lets the profile page attach.
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /** Taps [id] on this screen and opens the screen it starts, which must be [screen]. */
    private fun <T : Activity> Activity.open(id: Int, screen: Class<T>): T {
        // Clicks the view, removes the intent it started, and fails unless that intent names the
        // expected screen.
        findViewById<View>(id).performClick()
        val next = shadowOf(this).nextStartedActivity
        assertEquals(screen.name, next.component!!.className)
        // The screen is built with the started intent, so any extras the tap put on it reach the
        // new activity.
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    private fun agreeToPermissionPurpose() {
        // Clicks the confirm button only when the latest dialog is showing and has one; otherwise
        // the ?. chain does nothing, so the helper can be called whether or not a purpose dialog
        // appeared.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<Button>(R.id.btnConfirm)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun enablingMyQrCodeSavesTheSwitchDrawsTheCodeAndSavesTheCard() {
        val qr = meTab().open(R.id.btnMeQrCode, MyQrCodeActivity::class.java)
        qr.findViewById<View>(R.id.btnEnableQrCode).performClick()
        val image = qr.findViewById<ImageView>(R.id.ivQrCode)
        // Waits for both the drawn code and the server-side switch, since the two arrive
        // separately.
        waitFor { image.drawable != null && synchronized(server.store) { alice.enableAccountSearch } }
        assertTrue(synchronized(server.store) { alice.enableAccountSearch })
        assertTrue(image.drawable != null)
        qr.findViewById<View>(R.id.btnSaveToPhone).performClick()
        // Saving asks for storage permission through a purpose dialog first, which has to be
        // confirmed before the save runs.
        agreeToPermissionPurpose()
        assertEquals("我的二维码已保存到相册", toast())
    }

    @Test
    fun membershipShowsTheStatusAndBalanceAndOffersTheRecharge() {
        val membership = meTab().open(R.id.meMembershipCard, MembershipActivity::class.java)
        // A new user has no membership and a zero balance, shown with two decimals.
        waitFor { membership.shows("会员状态：未开通") && membership.shows("有币余额：0.00 有币") }
        assertTrue(membership.shows("会员状态：未开通"))
        assertTrue(membership.shows("有币余额：0.00 有币"))
        membership.tap("充值有币")
        // The recharge offer opens as a bottom-sheet fragment, not as a new activity.
        assertTrue((membership as FragmentActivity).supportFragmentManager.fragments.any { it is DkBeanRechargeBottomSheet })
    }

    @Test
    fun moreServicesOpensOrdersByStatusAndTheMessageCentre() {
        val more = meTab().open(R.id.meMoreServices, MoreServicesActivity::class.java)
        more.tap("待付款")
        val orders = shadowOf(more).nextStartedActivity
        assertEquals(ShopOrderListActivity::class.java.name, orders.component!!.className)
        // The 待付款 entry must pass status 1; getIntExtra's default of 0 would show the extra was
        // missing.
        assertEquals(1, orders.getIntExtra("status", 0))
        more.tap("公告")
        assertEquals(MessageCenterListActivity::class.java.name, shadowOf(more).nextStartedActivity.component!!.className)
    }

    /** The dialog a tap just opened, waited for until it shows [text] (its message or one of its rows). */
    private fun alertShowing(text: String): androidx.appcompat.app.AlertDialog {
        shadowOf(Looper.getMainLooper()).idle()
        // Only an appcompat AlertDialog counts; any other latest dialog reads as null and keeps
        // the wait going.
        fun alert() = ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog
        // Rows are the adapter items' toString values, and a dialog without a list gives an empty
        // list.
        fun rows(d: androidx.appcompat.app.AlertDialog) = d.listView?.adapter?.let { a -> (0 until a.count).map { a.getItem(it).toString() } }.orEmpty()
        // The text may sit in a list row, or in any TextView's text or hint, which covers messages
        // and empty form fields.
        waitFor { alert()?.let { d -> d.isShowing && (rows(d).any { text in it } || texts(d.window!!.decorView).any { text in it.text || text in (it.hint ?: "") }) } == true }
        return alert()!!
    }

    @Test
    fun myAddressesAreListedAndATapDeletesOne() {
        // Seeds one address for Alice before the tab opens, so the list dialog shows it on first
        // load.
        synchronized(server.store) { server.store.shop.addresses.add(com.quasatro.youbo.backend.ShopAddress("a1", alice, "张三", "13900000001", "浙江省杭州市西湖区文三路1号", true)) }
        val more = meTab().open(R.id.meMoreServices, MoreServicesActivity::class.java)
        more.tap("收货地址")
        // Tapping the only row asks whether to delete it; confirming sends the deletion to the
        // server.
        alertShowing("文三路1号").listView.performItemClick(null, 0, 0)
        alertShowing("删除该收货地址？").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { synchronized(server.store) { server.store.shop.addresses.isEmpty() } }
        assertTrue(synchronized(server.store) { server.store.shop.addresses.isEmpty() })
        // Once the last address is gone, the list dialog shows its empty message.
        alertShowing("还没有收货地址")
    }

    @Test
    fun aStreetThatNamesItsRegionIsSavedWithTheRegionOnce() {
        val more = meTab().open(R.id.meMoreServices, MoreServicesActivity::class.java)
        more.tap("收货地址")
        // The empty list's positive button opens the editor dialog read on the next line.
        alertShowing("还没有收货地址").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val editor = ShadowDialog.getLatestDialog().window!!.decorView
        // Fills the field whose hint matches exactly; first fails the test if no field has that
        // hint.
        fun type(hint: String, value: String) = texts(editor).first { it.hint == hint }.setText(value)
        // The street begins with 广东省深圳 and then contains 南山大道8号, so the region appears both up
        // front and inside the street.
        type("收货人", "李四"); type("手机号码", "13900001111"); type("详细地址（街道、门牌号）", "广东省深圳南山大道8号")
        texts(editor).first { it.text.toString() == "保存" }.performClick()
        // The saved address is awaited by part of its street, which shows the list has reloaded.
        val list = alertShowing("大道8号")
        // The region written at the start goes; the street keeps its 南山.
        assertEquals("李四  13900001111\n广东省深圳市南山区南山大道8号", list.listView.adapter.getItem(0).toString())
    }

    @Test
    fun aCommentOnMyVideoIsCountedAndShownInTheMessageCentresInteractionList() {
        synchronized(server.store) {
            val fan = server.store.createUser("13900000002", "小鹿", "", 2)
            // A second user comments on Alice's post before the tab opens, so the interaction
            // count starts at 1.
            server.store.plaza.comment(server.store.plaza.addPost(alice, 1, "夏日骑行"), fan, 0, "拍得真好")
        }
        val more = meTab().open(R.id.meMoreServices, MoreServicesActivity::class.java)
        // The badge is looked for among the label's siblings, so the label's parent is taken as
        // the cell.
        val cell = texts(more.findViewById(R.id.meMessageCenterHost)).first { it.text.toString() == "互动消息" }.parent as View
        // The count must be visible on screen, not only set as text.
        waitFor { texts(cell).any { it.text.toString() == "1" && it.isShown } }
        assertTrue(texts(cell).any { it.text.toString() == "1" && it.isShown })
        more.tap("互动消息")
        val list = Robolectric.buildActivity(MessageCenterListActivity::class.java, shadowOf(more).nextStartedActivity).setup().get()
        waitFor { list.shows("拍得真好") }
        assertTrue(list.shows("小鹿 评论了你的作品") && list.shows("拍得真好"))
    }

    @Test
    fun aCouponCodeIsExchangedOnceAndTheCouponListed() {
        synchronized(server.store) {
            // The code expires a day (86,400 seconds) after now, with end_time in epoch seconds.
            server.store.shop.couponCodes["YB2026"] = mapOf("type_name" to "满100减10", "type_money" to "10.00", "bonus_use_con" to "满100元可用",
                "end_time" to System.currentTimeMillis() / 1000 + 86_400)
        }
        val more = meTab().open(R.id.meMoreServices, MoreServicesActivity::class.java)
        // The list's positive button opens the code form; the code goes into its only EditText and
        // is submitted.
        fun exchange(list: androidx.appcompat.app.AlertDialog) {
            list.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            val form = alertShowing("请输入兑换码")
            texts(form.window!!.decorView).first { it is EditText }.setText("YB2026")
            form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        more.tap("优惠券")
        // The first exchange starts from an empty list, shown by its empty message.
        exchange(alertShowing("暂无可用优惠券"))
        waitFor { toast() == "兑换成功" }
        val list = alertShowing("满100减10")
        // A row reads name, two spaces and the amount, then on a second line the condition and an
        // expiry; only the start is compared, since the date varies.
        assertTrue(list.listView.adapter.getItem(0).toString().startsWith("满100减10  ¥10.00\n满100元可用  有效期至 "))
        // Exchanging the same code again must be refused, and the assertions below check that the
        // refusal is shown and that Alice still holds exactly one coupon.
        exchange(list)
        waitFor { toast() == "兑换码无效" }
        assertEquals("兑换码无效", toast())
        assertEquals(1, synchronized(server.store) { server.store.shop.coupons[alice.account]!!.size })
    }

    @Test
    fun rulesOpenTheYoCoinRulesPage() {
        val more = meTab().open(R.id.meMoreServices, MoreServicesActivity::class.java)
        more.tap("规则")
        val page = shadowOf(more).nextStartedActivity
        assertEquals(LegacyWebActivity::class.java.name, page.component!!.className)
        // Only the end of the url is checked; the rules page is chosen by its code parameter.
        assertTrue(page.getStringExtra("url")!!.endsWith("code=how_to_use_tb"))
    }

    @Test
    fun idCardPhotoIsCroppedUploadedAndAWrongIdNumberIsRefused() {
        val more = meTab().open(R.id.meMoreServices, MoreServicesActivity::class.java)
        val list = more.open(R.id.meToolRealName, RealNameListActivity::class.java)
        val form = list.open(R.id.tvRealNameListAdd, RealNameActivity::class.java)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        waitFor(1500) { false } // the form fetches its old-site session first
        // A 400×300 PNG in the cache stands as the photo the picker returns.
        val photo = File(app.cacheDir, "id.png").apply {
            outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Both picture areas go through the same steps: pick, crop, then upload.
        for (side in listOf(R.id.rlayoutOn, R.id.rlayoutOff)) {
            // Each upload must add exactly one file to the server's store.
            val uploaded = synchronized(server.store) { server.store.live.files.size } + 1
            form.findViewById<View>(side).performClick()
            val picker = shadowOf(form).nextStartedActivityForResult
            // Answering the picker with a file uri makes the form start the cropper, read on the
            // next line.
            shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            val cropRequest = shadowOf(form).nextStartedActivityForResult
            assertEquals(UCropActivity::class.java.name, cropRequest.intent.component!!.className)
            // The cropper runs with the form's own request, so it writes its output where the form
            // asked.
            val crop = Robolectric.buildActivity(UCropActivity::class.java, cropRequest.intent).setup().get()
            crop.tap("确定")
            val out = UCrop.getOutput(shadowOf(crop).resultIntent)!!
            assertTrue(File(out.path!!).length() > 0)
            // Handing the crop result back to the form is what starts the upload.
            shadowOf(form).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
            // The upload is the server's new file (the form's preview of a file uri needs an image decoder Robolectric's legacy graphics lack).
            waitFor { synchronized(server.store) { server.store.live.files.size } == uploaded }
            assertEquals(uploaded, synchronized(server.store) { server.store.live.files.size })
            waitFor(1000) { false } // the form takes the upload's answer for this side before the next is picked
        }
        form.findViewById<EditText>(R.id.etRealName).setText("张三")
        // This number, ending in 1, is expected to be refused with 身份证号码格式不正确.
        form.findViewById<EditText>(R.id.etIdCard).setText("110105194912310021")
        form.findViewById<View>(R.id.btnRealNameSave).performClick()
        waitFor { toast() == "身份证号码格式不正确" }
        assertEquals("身份证号码格式不正确", toast())
        // The same digits ending in a lowercase x are accepted, and the store is expected to hold
        // them with the X in upper case.
        form.findViewById<EditText>(R.id.etIdCard).setText("11010519491231002x")
        form.findViewById<View>(R.id.btnRealNameSave).performClick()
        waitFor { form.isFinishing }
        assertEquals("11010519491231002X", synchronized(server.store) { server.store.live.idCards[alice.account]!!.single()["id_number"] })
    }

    /** Bob, Alice's friend on the IM server, with Alice signed in to it. */
    private fun friendBob(): User {
        val bob = synchronized(server.store) { server.store.createUser("13900000002", "Bob", "", 1) }
        // Both accounts are registered on the IM server before the friendship calls that name
        // them.
        listOf(alice, bob).forEach { ImServer.addUser(it.account, it.username, "") }
        // The friendship calls report through callbacks the test does not need, so both methods
        // are empty.
        val noop = object : OnBase<String> { override fun onError(code: Int, error: String?) {}; override fun onSuccess(data: String?) {} }
        ImServer.`as`(alice.account).friendshipManager.addFriend(noop, bob.account, "hi")
        // Bob's acceptance of Alice's request makes them friends on the IM server.
        ImServer.`as`(bob.account).friendshipManager.acceptFriendApplication(noop, alice.account, "ok")
        // Clears the initializer's recorded state, so init and login run again for this test's
        // app.
        OpenIMInitializer.resetInitState()
        OpenIMInitializer.init(app)
        OpenIMInitializer.login(alice.account, "im-token")
        return bob
    }

    /** Another user's profile shares the owner's layout: a visitor sees their counts and notes, none of the owner's own rows. */
    @Test
    fun aFriendsProfileFromTheFriendsTabShowsTheirNotesAndOpensOne() {
        val bob = friendBob()
        synchronized(server.store) {
            server.store.notes.add(bob, "湖边散步", "")
            // Alice follows Bob, creating her following set if it does not yet exist.
            server.store.me.following.getOrPut(alice.account) { LinkedHashSet() } += bob.account
        }
        val home = meTab()
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_friends
        val friends = home.findViewById<RecyclerView>(R.id.recyclerView)
        // Laying the list out 4000 pixels tall gives enough room to attach Bob's row, and the
        // search then matches the name exactly.
        fun bobRow() = friends.apply { measure(0, 0); layout(0, 0, 1080, 4000) }.let { rv ->
            (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { row -> texts(row).any { it.text.toString() == "Bob" } }
        }
        waitFor { bobRow() != null }
        bobRow()!!.performClick()
        val profile = Robolectric.buildActivity(UserInfoActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val grid = profile.findViewById<RecyclerView>(R.id.rvProfileNotes)
        // The grid is laid out again on each check, so its child count reflects loaded notes.
        waitFor { grid.apply { measure(0, 0); layout(0, 0, 1080, 2000) }.childCount == 1 }
        assertEquals("湖边散步", grid.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        waitFor { profile.findViewById<TextView>(R.id.tvStatFollowersValue).text.toString() == "1" }
        val shown = texts(profile.window.decorView).filter { it.isShown }.map { it.text.toString() }
        // None of the owner-only labels may be visible to a visitor.
        assertTrue(shown.toString(), listOf("收藏", "仅自己可见", "搭子", "上架中", "访客", "礼物").none { it in shown })
        grid.getChildAt(0).performClick()
        assertEquals(UserNoteDetailActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLinkInAFriendsMessageOpensInTheAppBrowserWhenItsDomainIsTrusted() {
        val bob = friendBob()
        // Only the parent domain is trusted, while the link's host is docs.example.com, so the
        // test expects the subdomain to be covered.
        synchronized(server.store) { server.store.me.trustedDomains += "example.com" }
        val home = meTab()
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_conversation
        // Bob sends Alice a text containing the link; the callback's methods are empty because the
        // test waits on the UI instead.
        ImServer.`as`(bob.account).messageManager.let { mm ->
            mm.sendMessage(object : OnMsgSendCallback {
                override fun onError(code: Int, error: String?) {}
                override fun onProgress(progress: Long) {}
                override fun onSuccess(message: Message?) {}
            }, mm.createTextMessage("看看 https://docs.example.com/a 这个"), alice.account, null)
        }
        val conversations = home.findViewById<RecyclerView>(R.id.rvConversations)
        // The conversation list is laid out on each check, so a row appears once the message
        // arrives.
        waitFor { conversations.apply { measure(0, 0); layout(0, 0, 1080, 4000) }.childCount > 0 }
        conversations.getChildAt(0).performClick()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val messages = chat.findViewById<RecyclerView>(R.id.recyclerViewMessages)
        fun bubble() = messages.apply { measure(0, 0); layout(0, 0, 1080, 4000) }.let { rv ->
            (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tvMessage) }.firstOrNull { "https://" in it.text }
        }
        waitFor { bubble() != null }
        val text = bubble()!!
        // The bubble must carry exactly one clickable span, the link.
        val link = (text.text as android.text.Spanned).getSpans(0, text.text.length, android.text.style.ClickableSpan::class.java).single()
        shadowOf(chat).clearNextStartedActivities() // the chat's own permission request
        // Clicking the span directly runs the link handling without needing a touch position.
        link.onClick(text)
        waitFor { shadowOf(chat).peekNextStartedActivity() != null }
        val browser = shadowOf(chat).nextStartedActivity
        assertEquals(LinkBrowserActivity::class.java.name, browser.component?.className)
        // The url may sit under any extra key, so every extra is compared.
        assertTrue(browser.extras!!.keySet().any { browser.extras!!.getString(it) == "https://docs.example.com/a" })
    }

    @Test
    fun weChatsAnswerToAShareIsShownAndReported() {
        // WeChat hands its answer to the app's WXEntryActivity, as its SDK frames and checksums it.
        val resp = com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp().apply { errCode = 0; transaction = "miniProgram1" }
        // The content string carries the app id from resources, and the checksum below is computed
        // from this content, the SDK version and the package.
        val content = "weixin://sendresp?appid=" + app.getString(R.string.wechat_app_id)
        val sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT
        val answer = Intent(app, com.quasatro.youbo.wxapi.WXEntryActivity::class.java)
            .putExtras(android.os.Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_wxapi_command_type", 2)
            .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, "com.tencent.mm"))
        // Building the activity with this intent runs the app's answer handling during setup.
        val entry = Robolectric.buildActivity(com.quasatro.youbo.wxapi.WXEntryActivity::class.java, answer).setup().get()
        assertEquals("分享成功", toast())
        assertTrue(entry.isFinishing)
        // The share report reaches the server after the activity finishes, so it is awaited.
        waitFor { synchronized(server.store) { server.store.profile.shareReports.isNotEmpty() } }
        // single fails the test if more than one report was sent.
        val report = synchronized(server.store) { server.store.profile.shareReports.single() }
        assertEquals(listOf("success", alice.account), listOf(report["result"], report["account"]))
    }

    @Test
    fun storageCountsTheImageLoadersDiskCache() {
        // The image loader the application gives Coil (Coil keeps the first one for the whole JVM).
        val cache = (app as coil.ImageLoaderFactory).newImageLoader().diskCache!!.directory.toFile()
        // A 4096-byte file is written straight into the disk cache directory.
        File(cache, "picture").writeBytes(ByteArray(4096))
        // At least, not exactly: the cache may already hold other files.
        assertTrue(StorageUtils.calculateMediaSize(app) >= 4096)
    }
}
