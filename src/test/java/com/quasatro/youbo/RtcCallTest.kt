/*
 * Drives one-to-one and group calls between two users of the shared backend: Alice runs in this
 * process's app, while Bob acts through direct HTTP posts and his own signalling WebSocket.
 * twoUsers resets the backend and the in-process IM server, signs Alice in to both, gives Bob
 * beans and grants call permissions. Each test then triggers a ring or a call, launches the
 * activity whose intent the app started, and checks the screen, toasts, the RTC room records and
 * the wallet. Activities go through launch so closeScreens can tear them down afterwards, and
 * waitFor idles the main looper for up to 5 seconds until a value appears.
 */
package com.quasatro.youbo

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.RtcData
import com.quasatro.youbo.backend.User
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.ImServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["org.webrtc"], shadows = [ShadowWebRtcNativeLibrary::class])
class RtcCallTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = BackendServer.shared()
    private lateinit var alice: User
    private lateinit var bob: User
    /**
     * Bob's session token, sent as the Authorization header on his posts and as access_token on
     * his socket.
     */
    private lateinit var bobToken: String

    @Before
    fun twoUsers() {
        // Both servers are reset before any user is made, so rooms, messages and groups from other
        // tests are not seen.
        server.reset()
        ImServer.reset()
        synchronized(server.store) {
            alice = server.store.createUser("13800000001", "Alice", "", 2)
            bob = server.store.createUser("13800000002", "Bob", "", 1)
            bobToken = server.store.newSession(bob).token
            // Bob's calls pay the connect fee.
            server.store.wallet.addBeans(bob, 1000, "充值", "")
            // Alice becomes the app's saved current user with her own session token; the report
            // check later reads this token back.
            UserManager.saveUserInfo(app, UserInfo(account = alice.account, token = server.store.newSession(alice).token))
        }
        ImServer.addUser(alice.account, "Alice", "")
        ImServer.addUser(bob.account, "Bob", "")
        // The IM initializer is reset, initialised and logged in as Alice, in that order, after
        // both users exist on the IM server.
        OpenIMInitializer.resetInitState()
        OpenIMInitializer.init(app)
        OpenIMInitializer.login(alice.account, "im-a")
        // The permissions a call screen uses are granted up front to the app under test.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT)
    }

    /** Bob's app calls the server (his own client, outside this process's app). */
    private fun bobPosts(path: String, vararg fields: Pair<String, String>): JSONObject {
        // The pairs become form fields; the body is posted to baseUrl + path with Bob's token and
        // parsed whole as JSON, and a missing body throws.
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val req = Request.Builder().url(server.baseUrl + path).header("Authorization", bobToken).post(form).build()
        return OkHttpClient().newCall(req).execute().use { JSONObject(it.body!!.string()) }
    }

    /**
     * Every controller made by launch, kept so closeScreens can tear it down.
     */
    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    private fun <T : Activity> launch(kind: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(kind, intent).also { opened += it }.setup().get()

    /** Screens a test left open are closed, so the next call isn't refused as busy. */
    @After
    fun closeScreens() {
        // Each controller is paused, stopped and destroyed; runCatching keeps one that fails
        // during teardown from stopping the rest.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        com.quasatro.youbo.rtc.RtcCallMinimizeManager.clear()
        // The parked client's stop is posted; it runs here rather than in no test at all.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the first non-null value of what; conditions become values through takeIf, so false
     * reads as null and the loop keeps polling. The looper is idled before each try, and after 5
     * seconds an AssertionError is thrown.
     */
    private fun <T> waitFor(what: () -> T?): T {
        val deadline = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Takes started intents off the application's queue until one is for kind; intents for other
     * activities are dropped on the way.
     */
    private fun nextStarted(kind: Class<out Activity>): Intent =
        waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == kind.name } }

    /**
     * The latest toast's text from the toast_text view of its layout, or null when there is no
     * toast.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    /**
     * The single-chat id joins the prefix si_ with Alice's account and then Bob's, with
     * conversation type 1.
     */
    private fun chatWithBob(): ChatActivity = launch(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
        .putExtra("conversation_id", "si_${alice.account}_${bob.account}").putExtra("conversation_type", 1)
        .putExtra("conversation_title", "Bob").putExtra("user_id", bob.account))

    /** Bob calls, Alice answers: her video call screen, with Bob's app in the room. */
    private fun answeredVideoCall(): Triple<RtcLineNativeActivity, BobSocket, String> {
        // Bob invites Alice from his own client; the server answers with the room id, and Alice's
        // app starts the incoming-call screen read next.
        val roomId = bobPosts("app/user/rtc/match/invite", "targetAccount" to alice.account, "mediaType" to "video")
            .getJSONObject("data").getString("roomId")
        val ring = launch(RtcIncomingCallActivity::class.java, nextStarted(RtcIncomingCallActivity::class.java))
        // Bob is in the room before Alice accepts, so the peer_joined he receives below is hers.
        val bobSocket = bobJoins(roomId)
        ring.findViewById<android.view.View>(R.id.buttonAccept).performClick()
        val call = launch(RtcLineNativeActivity::class.java, nextStarted(RtcLineNativeActivity::class.java))
        // peer_joined on Bob's socket shows that Alice's call screen has entered the room.
        waitFor { bobSocket.received.firstOrNull { it.optString("type") == "peer_joined" } }
        return Triple(call, bobSocket, roomId)
    }

    @Test
    fun incomingVideoCallRingsAndDeclineTellsTheCaller() {
        val roomId = bobPosts("app/user/rtc/match/invite", "targetAccount" to alice.account, "mediaType" to "video")
            .getJSONObject("data").getString("roomId")
        val ring = launch(RtcIncomingCallActivity::class.java, nextStarted(RtcIncomingCallActivity::class.java))
        assertEquals("Bob", ring.findViewById<TextView>(R.id.textCallerName).text.toString())
        assertEquals("视频来电", ring.findViewById<TextView>(R.id.textIncomingTitle).text.toString())

        ring.findViewById<android.view.View>(R.id.buttonDecline).performClick()
        // Decline finishes the ring screen at once, while the room's ended flag is set later, so
        // it is polled.
        assertTrue(ring.isFinishing)
        waitFor { RtcData.rooms[roomId]?.ended?.takeIf { it } }
    }

    @Test
    fun voiceCallFromChatRingsBobAndEndsWhenHeDeclines() {
        // As the caller here, Alice needs beans of her own; twoUsers gives beans only to Bob.
        synchronized(server.store) { server.store.wallet.addBeans(alice, 100, "充值", "") }
        val chat = chatWithBob()
        chat.findViewById<android.view.View>(R.id.btnHeaderVoiceCall).performClick()
        val open = nextStarted(RtcAudioCallActivity::class.java)
        val roomId = open.getStringExtra("extra_room_id")!!
        // The room already records Alice as starter and Bob as invited before her call screen is
        // built.
        assertEquals(alice.account, RtcData.rooms[roomId]!!.starter)
        assertTrue(bob.account in RtcData.rooms[roomId]!!.invited)

        val call = launch(RtcAudioCallActivity::class.java, open)
        assertEquals("正在呼叫...", call.findViewById<TextView>(R.id.textCallStatus).text.toString())

        // Bob rejects by posting to the server; Alice's calling screen then finishes with the
        // 对方已拒绝 toast.
        bobPosts("app/user/rtc/match/invite/reject", "roomId" to roomId)
        waitFor { call.isFinishing.takeIf { it } }
        assertEquals("对方已拒绝", toast())
    }

    @Test
    fun acceptedVideoCallJoinsTheRoomAndEndsWhenTheCallerLeaves() {
        val (call, bobSocket, roomId) = answeredVideoCall()
        assertEquals(roomId, call.intent.getStringExtra("extra_room_id"))
        waitFor { call.findViewById<TextView>(R.id.peerNickname).text.toString().takeIf { it == "Bob" } }
        // Once the nickname has arrived, the peer's placeholder still shows its connecting text.
        assertEquals("连接中...", call.findViewById<TextView>(R.id.placeholderText).text.toString())
        call.findViewById<android.view.View>(R.id.btnBeauty).performClick()
        // The beauty drawer is added to the content view with the tag rtc_beauty_drawer.
        assertTrue(call.findViewById<android.view.ViewGroup>(android.R.id.content).findViewWithTag<android.view.View>("rtc_beauty_drawer") != null)

        // A leave message on Bob's socket ends Alice's call with the 对方已离开 toast.
        bobSocket.ws.send(JSONObject().put("type", "leave").toString())
        waitFor { call.isFinishing.takeIf { it } }
        assertEquals("对方已离开", toast())
    }

    @Test
    fun switchingToVoiceHandsTheCallToTheVoiceScreenAndTellsBob() {
        val (call, bobSocket, roomId) = answeredVideoCall()
        waitFor { call.findViewById<TextView>(R.id.peerNickname).text.toString().takeIf { it == "Bob" } }
        call.findViewById<android.view.View>(R.id.btnSwitchToVoice).performClick()
        val voice = nextStarted(RtcAudioCallActivity::class.java)
        // The voice screen is opened with extra_restore_minimized set and the same room id.
        assertTrue(voice.getBooleanExtra("extra_restore_minimized", false))
        assertEquals(roomId, voice.getStringExtra("extra_room_id"))
        val screen = launch(RtcAudioCallActivity::class.java, voice)
        assertEquals("Bob", screen.findViewById<TextView>(R.id.textPeerName).text.toString())
        // Bob's app was told over IM (rtc_switch_audio), and the call stays in the room.
        waitFor { bobsMessages().lastOrNull()?.customElem?.description?.takeIf { it == "rtc_switch_audio" } }
        screen.findViewById<android.view.View>(R.id.buttonHangup).performClick()
        // Hanging up on the voice screen leaves the room, which Bob's socket sees as peer_left.
        waitFor { bobSocket.received.firstOrNull { it.optString("type") == "peer_left" } }
    }

    /** A group of [owner]'s with [members] in it, made on the IM server. */
    private fun groupOf(owner: String, vararg members: String): String {
        // gid is read right after createGroup returns, so the success callback must have run by
        // then; an error leaves it empty.
        var gid = ""
        ImServer.`as`(owner).groupManager.createGroup(object : io.openim.android.sdk.listener.OnBase<io.openim.android.sdk.models.GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: io.openim.android.sdk.models.GroupInfo?) { gid = data!!.groupID }
        }, io.openim.android.sdk.models.GroupInfo().apply { groupName = "Hikers" }, members.toList(), emptyList())
        return gid
    }

    @Test
    fun groupCallInviteOpensTheGroupVideoScreenInTheRoom() {
        // memberAccounts names who is rung; here that is Alice.
        val roomId = bobPosts("app/user/rtc/group/start", "groupId" to groupOf(bob.account, alice.account), "mediaType" to "video",
            "memberAccounts" to alice.account).getJSONObject("data").getString("roomId")
        val bobSocket = bobJoins(roomId)
        val ringing = nextStarted(RtcIncomingCallActivity::class.java)
        // The ring intent carries rtc_is_group for a group call.
        assertTrue(ringing.getBooleanExtra("rtc_is_group", false))
        val ring = launch(RtcIncomingCallActivity::class.java, ringing)
        assertEquals("Hikers · 邀请你加入多人通话", ring.findViewById<TextView>(R.id.textIncomingTitle).text.toString())
        ring.findViewById<android.view.View>(R.id.buttonAccept).performClick()
        val open = nextStarted(RtcAudioCallActivity::class.java)
        // Accepting a group call opens RtcAudioCallActivity even for video, with extra_media_type
        // set to video.
        assertEquals("video", open.getStringExtra("extra_media_type"))

        val screen = launch(RtcAudioCallActivity::class.java, open)
        assertEquals("Hikers · 多人通话", screen.findViewById<TextView>(R.id.tvGroupLightHeader).text.toString())
        waitFor { bobSocket.received.firstOrNull { it.optString("type") == "peer_joined" } }
        // Bob and Alice make the 2 in the count.
        waitFor { screen.findViewById<TextView>(R.id.tvGroupLightCount).text.toString().takeIf { it == "2人通话中" } }
    }

    @Test
    fun giftSentFromAVideoCallIsPaidInBeansAndBobGetsTheGiftMessage() {
        server.store.wallet.addBeans(alice, 1000, "充值", "")
        val (call, _, _) = answeredVideoCall()
        waitFor { call.findViewById<TextView>(R.id.peerNickname).text.toString().takeIf { it == "Bob" } }
        call.findViewById<android.view.View>(R.id.btnRtcGift).performClick()
        // The gift sheet is a fragment tagged GiftListBottomSheet, and its view exists only once
        // the fragment is added.
        val grid = waitFor { call.supportFragmentManager.findFragmentByTag("GiftListBottomSheet")?.view }
            .findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvGiftList)
        waitFor { grid.adapter!!.itemCount.takeIf { it > 0 } }
        // The grid is measured and laid out by hand so that child 0 exists to click.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        grid.getChildAt(0).findViewById<android.view.View>(R.id.btnGiftPay).performClick()
        // The paid gift is the first in the grid, taken here as the first of the store's gifts.
        val gift = server.store.wallet.gifts.first()
        val message = waitFor { bobsMessages().lastOrNull()?.takeIf { it.customElem?.description == "gift_msg" } }
        val order = server.store.wallet.giftOrders.values.single()
        assertTrue(message.customElem!!.extension!!.contains(order.orderNo))
        // The order runs from Alice to Bob and is still pending.
        assertEquals(listOf(alice.account, bob.account, "pending"), listOf(order.sender.account, order.receiver.account, order.status))
        // Alice's 1000 beans less the gift's price; twoUsers gives her none.
        assertEquals(1000 - gift.price, server.store.wallet.account(alice).beans)
    }

    @Test
    fun reportingACallSendsTheRoomAndReasonToTheServer() {
        val (call, _, roomId) = answeredVideoCall()
        waitFor { call.findViewById<TextView>(R.id.peerNickname).text.toString().takeIf { it == "Bob" } }
        call.findViewById<android.view.View>(R.id.btnVideoReport).performClick()
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // reason3 is expected to reach the server as the description 涉嫌诈骗.
        sheet.findViewById<android.view.View>(R.id.reason3).performClick()
        sheet.findViewById<android.view.View>(R.id.btnReportSubmit).performClick()
        waitFor { toast()?.takeIf { it == "举报已提交，我们会尽快处理" } }
        // Alice's own report list on the server.
        val req = Request.Builder().url(server.baseUrl + "app/user/report/myReports")
            .header("Authorization", UserManager.getCurrentUser(app)!!.token).build()
        val report = OkHttpClient().newCall(req).execute().use { JSONObject(it.body!!.string()) }
            .getJSONObject("data").getJSONArray("list").getJSONObject(0)
        assertEquals("涉嫌诈骗", report.getString("description"))
        assertEquals(bob.account, report.getString("targetUserId"))
        assertTrue(report.getString("messageContent").contains(roomId))
    }

    @Test
    fun callerHangingUpBeforeAnswerClosesTheIncomingScreen() {
        // An audio invite rings with the title 语音来电.
        val roomId = bobPosts("app/user/rtc/match/invite", "targetAccount" to alice.account, "mediaType" to "audio")
            .getJSONObject("data").getString("roomId")
        val ring = launch(RtcIncomingCallActivity::class.java, nextStarted(RtcIncomingCallActivity::class.java))
        assertEquals("语音来电", ring.findViewById<TextView>(R.id.textIncomingTitle).text.toString())
        // Bob joins and leaves at once, before Alice answers; the ring closes with 对方已取消 and the
        // room is marked ended.
        bobJoins(roomId).ws.send(JSONObject().put("type", "leave").toString())
        waitFor { ring.isFinishing.takeIf { it } }
        assertEquals("对方已取消", toast())
        assertTrue(RtcData.rooms[roomId]!!.ended)
    }

    @Test
    fun aCallerWithoutAMinutesBeansIsSentToRechargeAndNobodyRings() {
        // Alice has no beans in this test, so the video call is refused with a recharge toast, and
        // the room count stays where it was.
        val rooms = RtcData.rooms.size
        chatWithBob().findViewById<android.view.View>(R.id.btnHeaderVideoCall).performClick()
        waitFor { toast()?.takeIf { it == "有币余额不足，请先充值" } }
        assertEquals(rooms, RtcData.rooms.size)
    }

    @Test
    fun theCallerPaysEachPeriodUntilHisBeansRunOut() {
        // Bob keeps 1000 - 950 = 50 beans.
        synchronized(server.store) { server.store.wallet.addBeans(bob, -950, "", "") }
        // A 300 ms billing period lets several periods pass within waitFor's 5 seconds; RtcData is
        // shared, so the finally puts 60_000 back.
        RtcData.billingPeriodMs = 300
        try {
            val (call, _, _) = answeredVideoCall()
            // Starting from 50, the call ends with 10 left after 40 have been paid, and the
            // balance line shows those 40 as 0.40.
            waitFor { call.findViewById<TextView>(R.id.beanBalanceLine).text.toString().takeIf { it == "本次通话已消耗 0.40 有币" } }
            waitFor { call.isFinishing.takeIf { it } }
            assertEquals("有币余额不足，通话已结束", toast())
            assertEquals(10L, server.store.wallet.account(bob).beans)
        } finally {
            RtcData.billingPeriodMs = 60_000
        }
    }

    @Test
    fun afterSwitchingToVoiceTheCallerPaysTheVoicePrice() {
        RtcData.billingPeriodMs = 300
        try {
            val (call, _, _) = answeredVideoCall()
            waitFor { call.findViewById<TextView>(R.id.peerNickname).text.toString().takeIf { it == "Bob" } }
            call.findViewById<android.view.View>(R.id.btnSwitchToVoice).performClick()
            launch(RtcAudioCallActivity::class.java, nextStarted(RtcAudioCallActivity::class.java))
            // After the switch the latest charge on Bob's ledger is 10, labelled 通话扣费.
            waitFor { synchronized(server.store) { server.store.wallet.account(bob).beanLedger.last() }.takeIf { it.amount == 10L } }
            assertEquals("通话扣费", synchronized(server.store) { server.store.wallet.account(bob).beanLedger.last().bizTypeText })
        } finally {
            RtcData.billingPeriodMs = 60_000
        }
    }

    @Test
    fun aMinimizedCallKeepsAForegroundServiceAndItsFloatingBallOverTheChatBringsItBack() {
        val (call, _, roomId) = answeredVideoCall()
        // Back finishes the video screen, starts the call's foreground service, and the session
        // stays in the call.
        call.findViewById<android.view.View>(R.id.btnBack).performClick()
        assertTrue(call.isFinishing)
        assertEquals(com.quasatro.youbo.service.RtcCallForegroundService::class.java.name,
            shadowOf(app).nextStartedService.component?.className)
        assertTrue(com.quasatro.youbo.rtc.RtcCallSession.isInCall())
        val chat = chatWithBob()
        val decor = chat.window.decorView as android.view.ViewGroup
        // The floating ball is expected as the last child of the chat's decor view, a FrameLayout
        // holding a ShapeableImageView.
        val ball = decor.getChildAt(decor.childCount - 1)
        assertTrue(ball is android.widget.FrameLayout && (ball as android.view.ViewGroup).getChildAt(0) is com.google.android.material.imageview.ShapeableImageView)
        ball.performClick()
        // The ball reopens the video screen for the same room with extra_restore_minimized set.
        val back = nextStarted(RtcLineNativeActivity::class.java)
        assertEquals(roomId, back.getStringExtra("extra_room_id"))
        assertTrue(back.getBooleanExtra("extra_restore_minimized", false))
    }

    @Test
    fun theChatsCameraDuringAMinimizedCallSaysTheCallIsOnAndCloses() {
        val (call, _, _) = answeredVideoCall()
        call.findViewById<android.view.View>(R.id.btnBack).performClick()
        val chat = chatWithBob()
        chat.findViewById<android.view.View>(R.id.buttonPhoto).performClick()
        // The chat's photo button starts the camera for a result; its intent is built here by
        // hand.
        val open = waitFor { shadowOf(chat).nextStartedActivityForResult?.intent }
        val camera = Robolectric.buildActivity(com.quasatro.youbo.ui.activity.CameraXCameraActivity::class.java, open).setup()
        // During a call the camera finishes straight from setup and shows BUSY_TOAST.
        assertTrue(camera.get().isFinishing)
        assertEquals(com.quasatro.youbo.rtc.RtcCallSession.BUSY_TOAST, toast())
        // The camera was not opened through launch, so it is torn down here.
        camera.pause().stop().destroy()
    }

    @Test
    fun aGroupCallFromTheGroupChatRingsTheWholeGroup() {
        var gid = ""
        ImServer.`as`(alice.account).groupManager.createGroup(object : io.openim.android.sdk.listener.OnBase<io.openim.android.sdk.models.GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: io.openim.android.sdk.models.GroupInfo?) { gid = data!!.groupID }
        }, io.openim.android.sdk.models.GroupInfo().apply { groupName = "Hikers" }, listOf(bob.account), emptyList())
        val chat = launch(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("conversation_id", "sg_$gid").putExtra("conversation_type", 3).putExtra("group_id", gid))
        chat.findViewById<android.view.View>(R.id.btnHeaderVideoCall).performClick()
        // In a group chat the header's video button opens a picker dialog first, and its start
        // button reads 发起视频通话.
        val picker = waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.btnGroupCallStart) }
        assertEquals("发起视频通话", picker.text.toString())
        picker.performClick()
        val open = nextStarted(RtcAudioCallActivity::class.java)
        val room = RtcData.rooms[open.getStringExtra("extra_room_id")]!!
        assertEquals(gid, room.groupId)
        // The room belongs to the group, and only Bob is invited, not the caller.
        assertEquals(setOf(bob.account), room.invited)
    }

    /** Bob starts a video call in his group "Hikers", which rings Alice; her ring screen and Bob's app in the room. */
    private fun bobsGroupCallRings(): Pair<RtcIncomingCallActivity, BobSocket> {
        var gid = ""
        ImServer.`as`(bob.account).groupManager.createGroup(object : io.openim.android.sdk.listener.OnBase<io.openim.android.sdk.models.GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: io.openim.android.sdk.models.GroupInfo?) { gid = data!!.groupID }
        }, io.openim.android.sdk.models.GroupInfo().apply { groupName = "Hikers" }, listOf(alice.account), emptyList())
        // No memberAccounts are given here, and Alice is still rung as a member of the group.
        val roomId = bobPosts("app/user/rtc/group/start", "groupId" to gid, "mediaType" to "video").getJSONObject("data").getString("roomId")
        return launch(RtcIncomingCallActivity::class.java, nextStarted(RtcIncomingCallActivity::class.java)) to bobJoins(roomId)
    }

    @Test
    fun aMinimizedGroupCallsBallBringsBackTheGroupCall() {
        val (ring, bobSocket) = bobsGroupCallRings()
        ring.findViewById<android.view.View>(R.id.buttonAccept).performClick()
        val call = launch(RtcAudioCallActivity::class.java, nextStarted(RtcAudioCallActivity::class.java))
        waitFor { bobSocket.received.firstOrNull { it.optString("type") == "peer_joined" } }
        val roomId = call.intent.getStringExtra("extra_room_id")!!
        // Carol joins through her own new session, bringing the count to three.
        bobJoins(roomId, synchronized(server.store) { server.store.createUser("13800000003", "Carol", "", 2) })
        waitFor { call.findViewById<TextView>(R.id.tvGroupLightCount).text.toString().takeIf { it == "3人通话中" } }
        // Mic and camera are each tapped once before minimizing; the restored screen must show the
        // same states.
        call.findViewById<android.view.View>(R.id.btnGroupLightMic).performClick()
        call.findViewById<android.view.View>(R.id.btnGroupLightCamera).performClick()
        // Back minimizes the group call, which finishes the screen.
        @Suppress("DEPRECATION") call.onBackPressed()
        assertTrue(call.isFinishing)
        val decor = chatWithBob().window.decorView as android.view.ViewGroup
        decor.getChildAt(decor.childCount - 1).performClick()
        val back = launch(RtcAudioCallActivity::class.java, nextStarted(RtcAudioCallActivity::class.java))
        assertEquals(android.view.View.VISIBLE, back.findViewById<android.view.View>(R.id.groupCallRoot).visibility)
        assertEquals("Hikers · 多人通话", back.findViewById<TextView>(R.id.tvGroupLightHeader).text.toString())
        // Everyone in the room, the live mic and the camera left off come back; a later member counts one more.
        waitFor { back.findViewById<TextView>(R.id.tvGroupLightCount).text.toString().takeIf { it == "3人通话中" } }
        assertEquals("麦克风", back.findViewById<TextView>(R.id.tvGroupLightMic).text.toString())
        assertEquals("已关闭", back.findViewById<TextView>(R.id.tvGroupLightCamera).text.toString())
        // Dave joining after the restore raises the count from 3 to 4.
        bobJoins(roomId, synchronized(server.store) { server.store.createUser("13800000004", "Dave", "", 1) })
        waitFor { back.findViewById<TextView>(R.id.tvGroupLightCount).text.toString().takeIf { it == "4人通话中" } }
    }

    @Test
    fun theVideoCallsPipCardFollowsTheCameraAndTheFacePointsSwitchTurnsDetectionOn() {
        val (call, _, _) = answeredVideoCall()
        val renderer = call.findViewById<com.quasatro.youbo.rtc.RtcTextureViewRenderer>(R.id.localRenderer)
        // A 1280x720 frame rotated 90 degrees is 720 wide by 1280 high, so the pip card must turn
        // taller than wide.
        renderer.onFrameResolutionChanged(1280, 720, 90)
        waitFor { call.findViewById<android.view.View>(R.id.localCard).layoutParams.takeIf { it.height > it.width } }
        val pip = call.findViewById<android.view.View>(R.id.localCard).layoutParams
        // The pip size must equal what RtcPipLayoutHelper computes for 720 by 1280.
        assertEquals(com.quasatro.youbo.rtc.RtcPipLayoutHelper.measurePx(call.resources, 720, 1280), pip.width to pip.height)
        try {
            // The switch is the second child of the row holding the 人脸点 label.
            texts(call.window.decorView).first { it.text.toString() == "人脸点" }.let { (it.parent as android.view.ViewGroup).getChildAt(1).performClick() }
            assertTrue(com.quasatro.youbo.rtc.RtcFaceLandmarkDebug.enabled)
            // No face engine here: the overlay stays hidden.
            assertEquals(android.view.View.GONE, call.findViewById<android.view.View>(R.id.faceLandmarkOverlay).visibility)
        } finally {
            // The debug flag is static, so it is turned off again for the tests that follow.
            com.quasatro.youbo.rtc.RtcFaceLandmarkDebug.enabled = false
        }
    }

    /**
     * Reads up to 50 messages of the single chat as Bob; the id is built from the two accounts
     * sorted, and the callback must fill the list before the call returns.
     */
    private fun bobsMessages(): List<io.openim.android.sdk.models.Message> {
        var list = emptyList<io.openim.android.sdk.models.Message>()
        ImServer.`as`(bob.account).messageManager.getAdvancedHistoryMessageList(object : io.openim.android.sdk.listener.OnBase<io.openim.android.sdk.models.AdvancedMessage> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: io.openim.android.sdk.models.AdvancedMessage?) { list = data?.messageList.orEmpty() }
        }, "si_" + listOf(alice.account, bob.account).sorted().joinToString("_"), null, 50)
        return list
    }

    private class BobSocket(val ws: okhttp3.WebSocket, val received: MutableList<JSONObject>)

    /** Bob's app (or [who]'s) joins the room. */
    private fun bobJoins(roomId: String, who: User = bob): BobSocket {
        /**
         * OkHttp appends messages on its own thread while the test reads them, hence a
         * copy-on-write list.
         */
        val received = java.util.concurrent.CopyOnWriteArrayList<JSONObject>()
        /**
         * Bob reuses his session token; anyone else gets a new session.
         */
        val token = if (who === bob) bobToken else synchronized(server.store) { server.store.newSession(who).token }
        /**
         * The signalling address comes from the youbo.rtcSignalUrl system property, with the token
         * as a query parameter.
         */
        val url = System.getProperty("youbo.rtcSignalUrl") + "?access_token=" + token
        val ws = OkHttpClient().newWebSocket(Request.Builder().url(url).build(), object : okhttp3.WebSocketListener() {
            override fun onMessage(webSocket: okhttp3.WebSocket, text: String) { received += JSONObject(text) }
        })
        ws.send(JSONObject().put("type", "join").put("room_id", roomId).put("peer_id", who.account).toString())
        /**
         * The socket is returned only after the server's joined reply, so later waits see messages
         * sent after the join.
         */
        waitFor { received.firstOrNull { it.optString("type") == "joined" } }
        return BobSocket(ws, received)
    }
}
