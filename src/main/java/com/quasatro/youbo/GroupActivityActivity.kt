/*
 * Runs a single-activity flow for a group's activities, rebuilding the whole page in code for each
 * of three views: the list, one activity's detail, and the create or edit form. Each view swaps
 * the onBack lambda, so the system back action climbs from form to detail or list, and from detail
 * to list, and finishes only from the list. Server calls go through GroupActivityRepository inside
 * lifecycleScope. On success they re-render from the returned data, and on failure they toast the
 * error message. The detail field records which activity is open. The QR scan result and the list
 * loader both consult it, so their results apply only while it matches what is on screen.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.quasatro.youbo.api.GroupActivityRepository
import com.quasatro.youbo.im.GroupActivityMessage
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupMembersInfo
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/** 群活动：活动列表、发起/编辑、报名/取消、签到（签到码、扫码、人工登记）、工作人员、关注/添加/授权、相册入口。 */
class GroupActivityActivity : GroupActivityUiActivity() {
    /**
     * Read once from the launching intent in onCreate. This and groupName are trimmed, and a
     * missing extra becomes empty.
     */
    private var groupId = ""
    private var groupName = ""
    /**
     * Group app info from the latest list load. It stays null if that call failed, and askRegister
     * then prefills an empty phone.
     */
    private var app: GroupActivityMessage.AppInfo? = null
    /** The activity shown; null while the list or a form is shown. */
    var detail: GroupActivityMessage.Activity? = null
    /**
     * Replaced by each view: showList sets finish, renderDetail sets showList, and showForm goes
     * back to the list or to the edited detail. The back callback always calls the current value.
     */
    private var onBack: () -> Unit = { finish() }

    /**
     * Registered as a property initializer so the launcher exists before the activity starts,
     * which registerForActivityResult requires.
     */
    private val scanLauncher = registerForActivityResult(ScanContract()) { result ->
        val id = detail?.activityId ?: return@registerForActivityResult
        // A cancelled scan returns blank contents and is ignored.
        if (result.contents.isNullOrBlank()) return@registerForActivityResult
        lifecycleScope.launch {
            GroupActivityRepository.scanCheckIn(this@GroupActivityActivity, id, result.contents).onSuccess {
                val name = it.member?.displayName.orEmpty()
                // An already checked-in member gets a notice. A new check-in shows the updated
                // count, for example 12/30.
                toast(if (it.alreadyCheckedIn) "$name 已签到过" else "$name 签到成功（${it.checkedInCount}/${it.participantCount}）")
            }.onFailure { toast(it.message) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = intent.getStringExtra(EXTRA_GROUP_ID).orEmpty().trim()
        groupName = intent.getStringExtra(EXTRA_GROUP_NAME).orEmpty().trim()
        onBackPressedDispatcher.addCallback(this) { onBack() }
        showList()
    }

    /**
     * Clears detail first, so a scan result or the list loader can tell that no activity is open.
     */
    private fun showList() {
        detail = null
        onBack = { finish() }
        lifecycleScope.launch {
            // App info and the list are fetched one after the other. If either fails, its toast
            // shows and that part renders empty.
            app = GroupActivityRepository.app(this@GroupActivityActivity, groupId).onFailure { toast(it.message) }.getOrNull()
            val list = GroupActivityRepository.list(this@GroupActivityActivity, groupId).onFailure { toast(it.message) }.getOrNull().orEmpty()
            // Drops the result if the activity is closing or the user opened a detail while the
            // calls were running.
            if (isFinishing || isDestroyed || detail != null) return@launch
            val content = appPage(header(groupName.ifEmpty { "群活动" }, "发起") { showForm(null) })
            app?.let { info -> content.add(appCard(info), 4f, 6f) }
            // An empty list shows a hint in place of cards. The app card still appears when its
            // info loaded.
            if (list.isEmpty()) content.add(text("还没有活动，点右上角发起", 14f, secondaryText), 24f)
            list.forEach { a ->
                content.add(card().apply {
                    add(text(a.title, 16f, primaryText, true))
                    add(text("${formatTime(a.startAtMs)} · ${a.location}", 13f, secondaryText), 4f)
                    // A cancelled activity shows only its status. Otherwise it shows the signup
                    // count, plus a joined marker when the viewer has registered.
                    add(text(if (a.status == STATUS_CANCELLED) "已取消" else "${a.participantCount} 人报名" + if (a.joined) " · 已报名" else "", 13f, blue), 4f)
                    setOnClickListener { openDetail(a.activityId) }
                }, 6f, 6f)
            }
        }
    }

    /**
     * Each button runs its call through appCall, so a success reloads the list and the card
     * redraws with the new flags.
     */
    private fun appCard(info: GroupActivityMessage.AppInfo) = card().apply {
        add(text("${info.provider} · ${info.service} ${info.version}", 13f, secondaryText))
        add(LinearLayout(this@GroupActivityActivity).apply {
            addView(actionButton(if (info.favorite) "已关注" else "关注", !info.favorite) {
                // Sends the opposite of the current favorite flag, so one button both follows and
                // unfollows.
                appCall { GroupActivityRepository.favorite(this@GroupActivityActivity, groupId, !info.favorite) }
            })
            // The add-to-group button needs both management rights and an app not yet installed.
            if (info.canManage && !info.installed) addView(actionButton("添加到群", true) {
                appCall { GroupActivityRepository.install(this@GroupActivityActivity, groupId) }
            })
            if (!info.phoneAuthorized) addView(actionButton("授权手机号", false) {
                appCall { GroupActivityRepository.consent(this@GroupActivityActivity, groupId, true) }
            })
        }, 8f)
    }

    /**
     * On success this reloads the whole list rather than patching the card, which also refreshes
     * app.
     */
    private fun appCall(block: suspend () -> Result<Unit>) {
        lifecycleScope.launch { block().onSuccess { showList() }.onFailure { toast(it.message) } }
    }

    /**
     * Sets detail before rendering, so a scan started from this page can read its id.
     */
    private fun openDetail(id: String) {
        lifecycleScope.launch {
            GroupActivityRepository.detail(this@GroupActivityActivity, id).onSuccess {
                detail = it
                renderDetail(it)
            }.onFailure { toast(it.message) }
        }
    }

    fun renderDetail(a: GroupActivityMessage.Activity) {
        onBack = { showList() }
        // An empty right label makes header add no action, so only managers of an activity that is
        // not cancelled see Edit.
        val content = appPage(header("活动详情", if (a.canManage && a.status != STATUS_CANCELLED) "编辑" else "") { showForm(a) })
        // The staff tools are shown whenever the loaded activity carries a check-in code.
        val staff = a.checkInCode.isNotEmpty()
        content.add(card().apply {
            add(text(a.title, 18f, primaryText, true))
            if (a.status == STATUS_CANCELLED) add(text("活动已取消", 14f, android.graphics.Color.rgb(229, 77, 46)), 4f)
            add(infoRow("时间", formatTime(a.startAtMs), if (a.endAtMs > 0) "至 ${formatTime(a.endAtMs)}" else ""))
            add(infoRow("地点", a.location))
            if (a.signupDeadlineMs > 0) add(infoRow("报名截止", formatTime(a.signupDeadlineMs)))
            // A capacity of 0 or less reads as unlimited. For example, 5 sign-ups with capacity 20
            // show 5/20.
            add(infoRow("名额", "${a.participantCount}/" + if (a.capacity > 0) "${a.capacity}" else "不限"))
            add(infoRow("费用", a.feeText))
            add(infoRow("发起人", a.creatorName))
            if (staff) add(infoRow("签到码", a.checkInCode, "已签到 ${a.checkedInCount}/${a.participantCount}"))
            if (a.description.isNotEmpty()) add(text(a.description, 14f), 6f)
        }, 6f)
        val buttons = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // A local helper that stacks each button into the vertical column with an 8dp top margin.
        fun button(label: String, primary: Boolean, onClick: () -> Unit) = buttons.add(actionButton(label, primary, onClick), 8f)
        if (a.status != STATUS_CANCELLED) {
            // Checks run in order: a viewer who has not joined can register, a checked-in viewer
            // sees the check-in time, and anyone else gets check-in, their own code and cancel.
            when {
                !a.joined -> button("报名", true) { askRegister(a) }
                // A missing registration falls back to 0, which formatTime shows as an empty time.
                a.checkedIn -> buttons.add(text("已签到 ${formatTime(a.myRegistration?.checkedAtMs ?: 0)}", 14f, blue), 8f)
                else -> {
                    // The manual check-in button appears only when the server allows it. The
                    // personal QR code is offered regardless.
                    if (a.canCheckIn) button("签到", true) { askCheckIn(a) }
                    button("我的签到码", false) { showToken(a) }
                    button("取消报名", false) { lifecycleScope.launch { CancelRegistration(this@GroupActivityActivity, a)() } }
                }
            }
            // Scan and roster depend on staff, not on having joined, so staff who have not
            // registered still get them.
            if (staff) {
                button("扫码签到", false) { scanLauncher.launch(ScanOptions().setDesiredBarcodeFormats(ScanOptions.QR_CODE).setPrompt("扫描成员的签到码")) }
                button("签到名单", false) { showRoster(a.activityId) }
            }
            if (a.canManage) {
                button("工作人员", false) { showStaff(a) }
                button("取消活动", false) {
                    AlertDialog.Builder(this).setMessage("确定取消「${a.title}」？").setNegativeButton("再想想", null)
                        .setPositiveButton("取消活动") { _, _ -> lifecycleScope.launch { CancelEvent(this@GroupActivityActivity, a)() } }.show()
                }
            }
        }
        // The album entry is added outside the status check, so it appears for cancelled
        // activities too.
        button("活动相册", false) { GroupActivityAlbumActivity.start(this, a.activityId) }
        content.add(buttons, 4f)
        if (a.participants.isNotEmpty()) content.add(card().apply {
            add(text("已报名（${a.participants.size}）", 15f, primaryText, true))
            // A participant status of 1 is read as checked in, here and in the roster.
            a.participants.forEach { add(text(it.displayName + if (it.status == 1) " · 已签到" else "", 14f), 6f) }
        }, 10f)
    }

    /**
     * Prefills the phone from app info. The trimmed input is sent as typed, with no check on this
     * side.
     */
    private fun askRegister(a: GroupActivityMessage.Activity) {
        val phone = input("报名手机号", app?.viewerPhone.orEmpty()).apply { inputType = InputType.TYPE_CLASS_PHONE }
        AlertDialog.Builder(this).setTitle("报名「${a.title}」").setView(phone).setNegativeButton("取消", null)
            .setPositiveButton("报名") { _, _ ->
                lifecycleScope.launch {
                    // On success the returned activity replaces detail and the page re-renders, so
                    // the buttons switch to the registered state.
                    GroupActivityRepository.register(this@GroupActivityActivity, a.activityId, phone.text.toString().trim())
                        .onSuccess { detail = it; renderDetail(it); toast("报名成功") }.onFailure { toast(it.message) }
                }
            }.show()
    }

    /**
     * A numeric keypad is used for the on-site code. The trimmed text goes to the server, which
     * decides whether it matches.
     */
    private fun askCheckIn(a: GroupActivityMessage.Activity) {
        val code = input("现场签到码").apply { inputType = InputType.TYPE_CLASS_NUMBER }
        AlertDialog.Builder(this).setTitle("签到").setView(code).setNegativeButton("取消", null)
            .setPositiveButton("签到") { _, _ ->
                lifecycleScope.launch {
                    GroupActivityRepository.checkIn(this@GroupActivityActivity, a.activityId, code.text.toString().trim())
                        .onSuccess { detail = it; renderDetail(it); toast("签到成功") }.onFailure { toast(it.message) }
                }
            }.show()
    }

    /**
     * Fetches a token and draws its qrContent as a 220dp square QR code. Staff scan it through
     * scanLauncher, and the dialog shows the token's expiry time.
     */
    private fun showToken(a: GroupActivityMessage.Activity) {
        lifecycleScope.launch {
            GroupActivityRepository.checkInToken(this@GroupActivityActivity, a.activityId).onSuccess { t ->
                val qr = ImageView(this@GroupActivityActivity).apply {
                    setImageBitmap(BarcodeEncoder().encodeBitmap(t.qrContent, BarcodeFormat.QR_CODE, dp(220f), dp(220f)))
                }
                AlertDialog.Builder(this@GroupActivityActivity).setTitle("${t.displayName} 的签到码")
                    .setMessage("请工作人员扫码，${formatTime(t.expiresAtMs)} 前有效").setView(qr).setPositiveButton("关闭", null).show()
            }.onFailure { toast(it.message) }
        }
    }

    /**
     * Re-fetches the activity with roster = true. The title pairs checkedInCount with the roster
     * size, for example 8/15.
     */
    fun showRoster(id: String) {
        lifecycleScope.launch {
            GroupActivityRepository.detail(this@GroupActivityActivity, id, roster = true).onSuccess { a ->
                val roster = a.roster
                AlertDialog.Builder(this@GroupActivityActivity).setTitle("签到名单（${a.checkedInCount}/${roster.size}）")
                    .setItems(roster.map { "${it.displayName} ${it.phone} · " + if (it.status == 1) "已签到" else "点击登记到场" }.toTypedArray()) { _, i ->
                        if (roster[i].status != 1) lifecycleScope.launch { RosterCheckIn(this@GroupActivityActivity, id, roster[i])() }
                    }.setPositiveButton("关闭", null).show()
            }.onFailure { toast(it.message) }
        }
    }

    /**
     * Tapping a non-creator row removes that person. The creator's row ignores taps, and the
     * positive button opens pickStaff.
     */
    private fun showStaff(a: GroupActivityMessage.Activity) {
        lifecycleScope.launch {
            GroupActivityRepository.staff(this@GroupActivityActivity, a.activityId).onSuccess { list ->
                AlertDialog.Builder(this@GroupActivityActivity).setTitle("工作人员")
                    .setItems(list.map { it.displayName + if (it.isCreator()) "（发起人）" else " · 点击移除" }.toTypedArray()) { _, i ->
                        if (!list[i].isCreator()) setStaff(a, list[i].account, true)
                    }.setPositiveButton("添加") { _, _ -> pickStaff(a) }.show()
            }.onFailure { toast(it.message) }
        }
    }

    /**
     * The IM callback may arrive on another thread, so both branches hop to the UI thread before
     * toasting or showing the dialog.
     */
    private fun pickStaff(a: GroupActivityMessage.Activity) {
        OpenIMClient.getInstance().groupManager.getGroupMemberList(object : OnBase<List<GroupMembersInfo>> {
            override fun onError(code: Int, error: String?) = runOnUiThread { toast(error) }
            override fun onSuccess(data: List<GroupMembersInfo>?) = runOnUiThread {
                val members = data.orEmpty().sortedWith(PickStaffComparator<Any>(this@GroupActivityActivity))
                AlertDialog.Builder(this@GroupActivityActivity).setTitle("选择工作人员")
                    .setItems(members.map { memberName(it) }.toTypedArray()) { _, i -> setStaff(a, members[i].userID, false) }.show()
            }
        }, a.groupId, 0, 0, 500)
    }

    /**
     * Only toasts the outcome. An open staff dialog is not refreshed, so it must be reopened to
     * see the change.
     */
    private fun setStaff(a: GroupActivityMessage.Activity, account: String, remove: Boolean) {
        lifecycleScope.launch {
            GroupActivityRepository.setStaff(this@GroupActivityActivity, a.activityId, account, remove)
                .onSuccess { toast(if (remove) "已移除" else "已设为工作人员") }.onFailure { toast(it.message) }
        }
    }

    /**
     * A null or blank nickname falls back to userID, and then to an empty string.
     */
    fun memberName(info: GroupMembersInfo): String = info.nickname?.ifBlank { null } ?: info.userID.orEmpty()

    /** The create form for null, else the edit form of [a]. */
    private fun showForm(a: GroupActivityMessage.Activity?) {
        // Clearing detail makes scan results ignored while the form is open.
        detail = null
        // Backing out of a new form returns to the list. Backing out of an edit reloads that
        // activity's detail from the server.
        onBack = { if (a == null) showList() else openDetail(a.activityId) }
        val title = input("活动名称", a?.title.orEmpty())
        val location = input("地点", a?.location.orEmpty())
        // formatTime(0) is empty, so a new form starts with blank time fields and the hint shows.
        val start = input("开始时间，如 2026-05-01 09:00", formatTime(a?.startAtMs ?: 0))
        val end = input("结束时间（可不填）", formatTime(a?.endAtMs ?: 0))
        val deadline = input("报名截止（可不填）", formatTime(a?.signupDeadlineMs ?: 0))
        val capacity = input("名额（0 为不限）", a?.capacity?.toString().orEmpty()).apply { inputType = InputType.TYPE_CLASS_NUMBER }
        val fee = input("费用说明", a?.feeText.orEmpty())
        val description = input("活动介绍", a?.description.orEmpty())
        val content = appPage(header(if (a == null) "发起活动" else "编辑活动", "保存") {
            // Times that do not parse are sent as 0, and a non-numeric capacity is sent as 0,
            // which the detail page reads as unlimited.
            val fields = hashMapOf<String, Any?>(
                "groupId" to groupId, "title" to title.text.toString().trim(), "location" to location.text.toString().trim(),
                "startAtMs" to parseTime(start.text.toString()), "endAtMs" to parseTime(end.text.toString()),
                "signupDeadlineMs" to parseTime(deadline.text.toString()), "capacity" to (capacity.text.toString().toIntOrNull() ?: 0),
                "feeText" to fee.text.toString().trim(), "description" to description.text.toString().trim(),
            )
            // Only an edit carries activityId. Its presence is what separates the update payload
            // from the create payload.
            if (a != null) fields["activityId"] = a.activityId
            lifecycleScope.launch {
                (if (a == null) GroupActivityRepository.create(this@GroupActivityActivity, fields)
                else GroupActivityRepository.update(this@GroupActivityActivity, fields))
                    .onSuccess { detail = it; renderDetail(it); toast(if (a == null) "活动已发起" else "已保存") }
                    .onFailure { toast(it.message) }
            }
        })
        // Inputs are added after the header, in the same order as the fields map.
        listOf(title, location, start, end, deadline, capacity, fee, description).forEach { content.add(it, 8f) }
    }

    /**
     * Parses in the device time zone, so "2026-05-01 09:00" becomes that local minute in epoch
     * milliseconds. Blank or malformed text gives 0.
     */
    private fun parseTime(value: String): Long =
        runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(value.trim())!!.time }.getOrDefault(0L)

    companion object {
        private const val EXTRA_GROUP_ID = "group_id"
        private const val EXTRA_GROUP_NAME = "group_name"
        // Compared against each activity's status to hide actions and show the cancelled label.
        private const val STATUS_CANCELLED = 2

        // The only entry point. It supplies both extras that onCreate reads.
        fun start(context: Context, groupId: String, groupName: String) {
            context.startActivity(Intent(context, GroupActivityActivity::class.java)
                .putExtra(EXTRA_GROUP_ID, groupId).putExtra(EXTRA_GROUP_NAME, groupName))
        }
    }
}
