/*
 * Robolectric tests drive CommunityActivity and CommunitySubpageActivity as alice, bob and carol
 * against the in-process BackendServer, and against ImServer when groups are bound. setUp resets
 * the backend and creates the three users. Every screen is opened through open, which signs in the
 * given user first, so the most recently opened screen decides who is acting. Tests work through
 * the UI by tapping shown labels and filling dialog fields. They check the backend's community
 * store, which they read and change only inside synchronized(server.store). A page reached by a
 * tap is built from the intent that page recorded as started.
 */
package com.quasatro.youbo

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.backend.BackendServer
import com.quasatro.youbo.backend.User
import io.openim.android.sdk.ImServer
import io.openim.android.sdk.ImServerGroups
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * Runs with a plain Application rather than the app's own application class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The singleton backend shared by every screen; its store is locked whenever tests touch it.
     */
    private val server = BackendServer.shared()
    private lateinit var alice: User
    private lateinit var bob: User
    private lateinit var carol: User

    @Before
    fun setUp() {
        server.reset()
        // Users are created under the store's lock, the same lock waitUntil takes while checking
        // conditions.
        synchronized(server.store) {
            alice = server.store.createUser("13700000001", "Alice", "", 1)
            bob = server.store.createUser("13700000002", "Bob", "", 1)
            carol = server.store.createUser("13700000003", "Carol", "", 1)
        }
    }

    /**
     * Opens CommunityActivity; the intent's "mode" extra chooses list, detail or subscriptions.
     */
    private fun open(user: User, intent: Intent): CommunityActivity = open(user, intent, CommunityActivity::class.java)

    private fun <T : Activity> open(user: User, intent: Intent, cls: Class<T>): T {
        // Signing in before the activity is built means its first requests already run as this
        // user.
        signIn(user)
        // setClass retargets any intent, including one taken from nextStartedActivity, to the
        // activity being built.
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()
    }

    /** The subpage [from] started when [label] was tapped, opened as [user]. */
    private fun subpage(user: User, from: Activity, label: String): CommunitySubpageActivity {
        from.tap(label)
        // nextStartedActivity takes the intent the tap recorded; Robolectric does not launch it,
        // so it is built here as [user].
        return open(user, shadowOf(from).nextStartedActivity, CommunitySubpageActivity::class.java)
    }

    /**
     * Opens the detail page of the community with this id.
     */
    private fun detail(user: User, id: String) = open(user, Intent().putExtra("mode", "detail").putExtra("community_id", id))

    /** A community of [owner] with [members], and an IM group "茶友" that [groupOwner] owns. */
    private fun communityAndGroup(vararg members: User, groupOwner: User = bob): Pair<String, String> {
        // ImServer is reset and all three users are re-added each time, so each call starts with
        // no groups.
        ImServer.reset()
        listOf(alice, bob, carol).forEach { ImServer.addUser(it.account, it.username, "") }
        var gid = ""
        // The group owner invites only the first other account: with groupOwner bob that is alice,
        // with alice it is bob, so carol is never in the group.
        ImServer.`as`(groupOwner.account).groupManager.createGroup(object : OnBase<GroupInfo> {
            override fun onError(code: Int, error: String?) {}
            override fun onSuccess(data: GroupInfo?) { gid = data!!.groupID }
        }, GroupInfo().apply { groupName = "茶友" }, listOf(alice.account, bob.account, carol.account).filter { it != groupOwner.account }.take(1), emptyList())
        // gid is filled in by the success callback; the wait ends once it is set.
        waitUntil("group") { gid.isNotEmpty() }
        val id = synchronized(server.store) {
            com.quasatro.youbo.backend.Community("7", alice).also {
                // The community is inserted directly into the store with id "7", alice as creator,
                // and the given accounts added to members.
                it.name = "茶会"; it.members += members.map { m -> m.account }; server.store.shop.communities.communities[it.id] = it
            }.id
        }
        return id to gid
    }

    /** [user] asks to bind their group from the community's detail page. */
    private fun applyToBind(user: User, id: String) {
        val page = detail(user, id)
        waitUntil("bind button") { page.shows("绑定我的群") }
        page.tap("绑定我的群")
        waitUntil("group picker") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The group picker is an appcompat AlertDialog whose first list item, index 0, is clicked
        // to choose the group.
        val list = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
    }

    /**
     * Shadows the package-level waitUntil, hence the fully qualified call, and runs each check
     * under the store's lock so it sees consistent state.
     */
    private fun waitUntil(what: String, done: () -> Boolean) = com.quasatro.youbo.waitUntil(what) { synchronized(server.store) { done() } }



    /**
     * A live view of the store's community map; read it only inside waitUntil or
     * synchronized(server.store).
     */
    private val communities get() = server.store.shop.communities.communities.values

    @Test
    fun aCreatedCommunityIsFoundSubscribedAndJoinedByAnotherUser() {
        val mine = open(alice, Intent().putExtra("mode", "list"))
        waitUntil("list") { mine.shows("还没有加入社群") }
        mine.tap("＋ 创建社群")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The create dialog's first EditText takes the name and the second the description, which
        // later shows on the detail page.
        val fields = texts(shadowOf(dialog).view).filterIsInstance<EditText>()
        fields[0].setText("咖啡同好会"); fields[1].setText("每周一起喝咖啡")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("created") { communities.any { it.name == "咖啡同好会" } }
        // peekNextStartedActivity leaves the recorded intent in place; creating a community opens
        // its detail page.
        waitUntil("detail opened") { shadowOf(mine).peekNextStartedActivity() != null }

        val discover = open(bob, Intent().putExtra("mode", "list"))
        waitUntil("bob's list") { discover.shows("发现社群 →") }
        discover.tap("发现社群 →")
        waitUntil("discovered") { discover.shows("咖啡同好会") }
        discover.tap("咖啡同好会")
        val detail = open(bob, shadowOf(discover).nextStartedActivity)
        waitUntil("detail") { detail.shows("免费订阅") && detail.shows("每周一起喝咖啡") }
        detail.tap("免费订阅")
        // single() also checks that exactly one community exists.
        waitUntil("subscribed") { bob.account in communities.single().subscribers }

        // The detail page is reopened so it shows the state after subscribing, with join and
        // unsubscribe buttons.
        val again = open(bob, Intent().putExtra("mode", "detail").putExtra("community_id", communities.single().id))
        waitUntil("join button") { again.shows("加入社群") && again.shows("取消订阅") }
        again.tap("加入社群")
        waitUntil("joined") { bob.account in communities.single().members }
        val subs = open(bob, Intent().putExtra("mode", "subscriptions"))
        waitUntil("subscriptions") { subs.shows("咖啡同好会") }
        // Members are the creator alice plus bob, who joined.
        assertEquals(setOf(alice.account, bob.account), communities.single().members)
    }

    @Test
    fun onlyTheCreatorEditsTheCommunityAndMembersSeeTheChange() {
        // Seeds a community with id "9" created by alice, with alice and bob as members.
        val id = synchronized(server.store) {
            com.quasatro.youbo.backend.Community("9", alice).also {
                it.name = "读书会"; it.members += listOf(alice.account, bob.account); server.store.shop.communities.communities[it.id] = it
            }.id
        }
        val bobs = open(bob, Intent().putExtra("mode", "detail").putExtra("community_id", id))
        waitUntil("bob's detail") { bobs.shows("读书会") && bobs.shows("免费订阅") }
        // bob is a member but not the creator, so no edit button is offered.
        assertEquals(false, bobs.shows("编辑资料"))

        val owner = open(alice, Intent().putExtra("mode", "detail").putExtra("community_id", id))
        waitUntil("owner's detail") { owner.shows("编辑资料") }
        owner.tap("编辑资料")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        texts(shadowOf(dialog).view).filterIsInstance<EditText>()[0].setText("夜读会")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("renamed") { communities.single().name == "夜读会" }

        val list = open(bob, Intent().putExtra("mode", "list"))
        // bob's list, loaded after the rename, shows the new name.
        waitUntil("bob's list") { list.shows("夜读会") }
    }

    @Test
    fun aBoundGroupIsApprovedJoinedByAMemberAndUnbound() {
        // The group is owned by bob and contains bob and alice; the community has all three users
        // as members.
        val (id, gid) = communityAndGroup(alice, bob, carol)
        applyToBind(bob, id)
        // Status 0 marks a request that still awaits approval.
        waitUntil("request") { server.store.shop.communities.requests.any { it.groupId == gid && it.status == 0 } }

        val owner = subpage(alice, detail(alice, id).also { d -> waitUntil("detail") { d.shows("全部群聊与绑定 ›") } }, "全部群聊与绑定 ›")
        waitUntil("pending request") { owner.shows("申请人：Bob") }
        owner.tap("同意")
        // Approval puts the group in the community's groups and offers an unbind button on the
        // owner's page.
        waitUntil("bound") { gid in communities.single().groups && owner.shows("解绑") }

        // carol is a community member outside the group, so her detail page offers to join it.
        val member = subpage(carol, detail(carol, id).also { d -> waitUntil("carol's detail") { d.shows("茶友  加入 ›") } }, "全部群聊与绑定 ›")
        waitUntil("group listed") { member.shows("茶友") && member.shows("加入") }
        member.tap("加入")
        // A role level above zero is taken as carol being in the group.
        waitUntil("joined") { ImServerGroups.roleLevel(gid, carol.account) > 0 }
        waitUntil("shown joined") { member.shows("已加入") }

        // Opening carol's pages signed her in, so alice is signed in again before the owner's page
        // acts.
        signIn(alice)
        owner.tap("解绑")
        waitUntil("unbound") { communities.single().groups.isEmpty() }
        val later = open(carol, Intent().putExtra("mode", "groups").putExtra("community_id", id), CommunitySubpageActivity::class.java)
        waitUntil("carol sees no group") { later.shows("还没有绑定的群") }
    }

    @Test
    fun onlyAGroupAdminMayBindAndARejectedRequestBindsNothing() {
        // alice owns the group; bob is only a plain member of it.
        val (id, gid) = communityAndGroup(alice, bob, carol, groupOwner = alice)
        applyToBind(bob, id)
        waitUntil("refused") { toast() == "仅群主或管理员可以申请绑定" }
        // A refused application leaves no request in the store.
        assertEquals(0, server.store.shop.communities.requests.size)

        applyToBind(alice, id)
        waitUntil("request") { server.store.shop.communities.requests.size == 1 }
        val owner = open(alice, Intent().putExtra("mode", "groups").putExtra("community_id", id), CommunitySubpageActivity::class.java)
        waitUntil("pending request") { owner.shows("申请人：Alice") }
        owner.tap("拒绝")
        // Status 2 marks a rejected request.
        waitUntil("rejected") { server.store.shop.communities.requests.single().status == 2 }
        waitUntil("no pending left") { owner.shows("暂无待审批绑定申请") }
        val member = open(bob, Intent().putExtra("mode", "groups").putExtra("community_id", id), CommunitySubpageActivity::class.java)
        waitUntil("bob sees no group") { member.shows("还没有绑定的群") }
        // The rejected group was never added to the community.
        assertEquals(false, gid in communities.single().groups)
    }

    @Test
    fun theCreatorPublishesANoticeThatMembersRead() {
        val (id, _) = communityAndGroup(alice, bob)
        val owner = detail(alice, id)
        waitUntil("notice line") { owner.shows("公告：暂无 ›") }
        val notices = subpage(alice, owner, "公告：暂无 ›")
        waitUntil("list") { notices.shows("暂无公告") }
        notices.tap("发布")
        // The publish dialog is not checked as an AlertDialog; its fields and its own "发布" button
        // are found in the window's views.
        val dialog = ShadowDialog.getLatestDialog()
        val fields = texts(dialog.window!!.decorView).filterIsInstance<EditText>()
        fields[0].setText("周六品茶"); fields[1].setText("下午三点见")
        texts(dialog.window!!.decorView).first { it.text.toString() == "发布" }.performClick()
        // Each notice is a map whose "title" key holds the entered title.
        waitUntil("published") { communities.single().notices.any { it["title"] == "周六品茶" } }

        val member = detail(bob, id)
        waitUntil("member sees it") { member.shows("公告：周六品茶 ›") }
        val read = subpage(bob, member, "公告：周六品茶 ›")
        waitUntil("notices") { read.shows("下午三点见") }
        // bob reads notices but is not offered a publish button.
        assertEquals(false, read.shows("发布"))
    }

    @Test
    fun groupsAreDiscoveredByKeywordAndJoined() {
        val (_, gid) = communityAndGroup(alice, bob)
        // Binds the group directly in the store under its name "茶友", skipping the request flow.
        synchronized(server.store) { communities.single().groups[gid] = "茶友" }
        val list = open(carol, Intent().putExtra("mode", "list"))
        val discover = subpage(carol, list, "发现群聊")
        waitUntil("discovered") { discover.shows("茶友") && discover.shows("茶会") }
        texts(discover.window.decorView).filterIsInstance<EditText>().single().setText("咖啡")
        // Advances the main looper by 500 ms so the search posted after typing runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        waitUntil("nothing found") { discover.shows("没有找到群聊") }
        texts(discover.window.decorView).filterIsInstance<EditText>().single().setText("茶")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        waitUntil("found again") { discover.shows("加入") }
        discover.tap("加入")
        // Joining adds carol to the IM group and marks the row as joined.
        waitUntil("joined") { ImServerGroups.roleLevel(gid, carol.account) > 0 && discover.shows("已加入") }
        assertEquals("已加入群聊", toast())
    }

    /** Answers the picker [from] just started with a small picture file. */
    private fun pickPicture(from: Activity, name: String) {
        // Writes a three-byte file into the cache directory and returns it to the picker as a
        // successful result with the file's Uri.
        val file = java.io.File(app.cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // nextStartedActivity takes the picker intent, so each pickPicture answers one picker
        // launch.
        shadowOf(from).receiveResult(shadowOf(from).nextStartedActivity, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
    }

    @Test
    fun aCommunityIsCreatedWithACoverAndTheCreatorChangesIt() {
        val mine = open(alice, Intent().putExtra("mode", "list"))
        waitUntil("list") { mine.shows("＋ 创建社群") }
        mine.tap("＋ 创建社群")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        texts(shadowOf(dialog).view).filterIsInstance<EditText>()[0].setText("花艺社")
        // The cover option starts the picker, which is answered while the create dialog stays
        // open.
        texts(shadowOf(dialog).view).first { it.text.toString() == "选择封面（可选）" }.performClick()
        pickPicture(mine, "cover.jpg")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("created with cover") { communities.any { it.name == "花艺社" && it.coverUrl.isNotEmpty() } }
        // The first cover URL is kept so the change below can be detected.
        val first = communities.single().coverUrl

        val owner = detail(alice, communities.single().id)
        waitUntil("owner's detail") { owner.shows("更换头像") }
        owner.tap("更换头像")
        pickPicture(owner, "avatar.jpg")
        // Picking a new picture from the owner's detail page replaces the stored cover URL.
        waitUntil("cover changed") { communities.single().coverUrl != first }
        waitUntil("told") { toast() == "社群头像已更新" }
    }
}
