/*
 * Serves three screens from one activity, chosen by the mode extra: the community list, the user's
 * subscriptions and a single community's detail. onCreate builds a title bar and a scrolling
 * column (listRoot), then runs the matching loader. The detail view is assembled from card
 * builders that read the detail map: header, notices and activities, subgroups and a row of
 * actions. Owner actions edit the profile, upload a new avatar or approve group bindings; the
 * create dialog can upload a cover before creating. Most requests use blocking execute() on
 * Dispatchers.IO, and only a body code of 10000 counts as success; several successes call
 * recreate() to rebuild the screen.
 */
package com.quasatro.youbo

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quasatro.youbo.api.CommunityApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.UploadImageData
import com.quasatro.youbo.utils.ToastUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * 社群：我的/发现社群列表、我的订阅、社群详情（由 [MODE] 决定）。页面由代码搭建在一个纵向 root 里。
 */
class CommunityActivity : AppCompatActivity() {

    companion object {
        /**
         * Its values are "list", "subscriptions" and "detail"; onCreate treats a missing value as
         * "list".
         */
        private const val MODE = "mode"
        /**
         * Only startDetail puts this extra; in the other modes communityId stays empty.
         */
        private const val COMMUNITY_ID = "community_id"

        fun startList(context: Context) {
            context.startActivity(Intent(context, CommunityActivity::class.java).putExtra(MODE, "list"))
        }

        fun startSubscriptions(context: Context) {
            context.startActivity(Intent(context, CommunityActivity::class.java).putExtra(MODE, "subscriptions"))
        }

        fun startDetail(activity: Activity, id: String) {
            activity.startActivity(
                Intent(activity, CommunityActivity::class.java).putExtra(MODE, "detail").putExtra(COMMUNITY_ID, id)
            )
        }
    }

    /**
     * The Retrofit service is created on first use, not when the activity is constructed.
     */
    val api: CommunityApi by lazy { RetrofitClient.instance.create(CommunityApi::class.java) }
    /**
     * Sent with every request that concerns a single community: notices, activities, profile
     * updates and bindings.
     */
    var communityId = ""
    /**
     * loadList calls api.discover() when true and api.my() otherwise.
     */
    var discoverMode = false
    /**
     * Holds the column that onCreate builds, so the card lists can be rebuilt into it later.
     */
    lateinit var listRoot: LinearLayout
    val blue = Color.parseColor("#2F6BFF")
    /** The cover picked in the create dialog. */
    var createCoverUri: Uri? = null
    /**
     * Set only while the create dialog is open, so the picker callback updates it through a safe
     * call.
     */
    private var coverLabel: TextView? = null

    /**
     * GetContent gives a null uri when the user backs out, and then the earlier pick stays.
     */
    private val pickCreateCover = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            createCoverUri = uri
            coverLabel?.text = "已选择封面"
        }
    }

    /** 创建者更换社群头像：上传图片后更新 coverUrl。 */
    private val pickAvatar = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) lifecycleScope.launch {
            // Any failure on the way, including a null stream hit by !!, a read error or a failed
            // upload, ends as a null url.
            val url = runCatching {
                val bytes = withContext(Dispatchers.IO) { contentResolver.openInputStream(uri)!!.use { it.readBytes() } }
                val part = MultipartBody.Part.createFormData("image", "community_cover.jpg", bytes.toRequestBody("image/jpeg".toMediaTypeOrNull()))
                uploadAvatarImage(part).body()?.data?.url?.trim()
            }.getOrNull()
            // A null url, or one that is blank once trimmed, stops here before the profile update.
            if (url.isNullOrEmpty()) {
                ToastUtils.showToast(this@CommunityActivity, "图片上传失败，请重试"); return@launch
            }
            // The request blocks, so it runs on IO; a thrown error becomes null and shows the
            // generic failure toast.
            val resp = withContext(Dispatchers.IO) { runCatching { requestCoverUpdate(url) }.getOrNull() }
            if (resp == null) ToastUtils.showToast(this@CommunityActivity, "更新失败") else showCoverUpdateResult(resp)
        }
    }

    fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other value, or none, takes the list path in the when below.
        val mode = intent.getStringExtra(MODE) ?: "list"
        communityId = intent.getStringExtra(COMMUNITY_ID).orEmpty()
        val page = LinearLayout(this); page.orientation = LinearLayout.VERTICAL
        page.setBackgroundColor(Color.parseColor("#F5F5F5"))
        val bar = LinearLayout(this); bar.gravity = Gravity.CENTER_VERTICAL; bar.setBackgroundColor(Color.WHITE)
        bar.setPadding(dp(12), dp(10), dp(12), dp(10))
        val back = TextView(this); back.text = "‹"; back.textSize = 22f; back.setOnClickListener { finish() }
        val title = TextView(this); title.textSize = 17f; title.setPadding(dp(8), 0, 0, 0)
        title.text = when (mode) { "subscriptions" -> "我的订阅"; "detail" -> "社群详情"; else -> "社群" }
        bar.addView(back); bar.addView(title, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        // Only the list mode gets the discover link, which opens CommunitySubpageActivity with
        // "discover".
        if (mode == "list") bar.addView(TextView(this).apply {
            text = "发现群聊"; textSize = 14f; setTextColor(blue); setOnClickListener { CommunitySubpageActivity.start(this@CommunityActivity, "discover") }
        })
        page.addView(bar)
        val scroll = ScrollView(this)
        val root = LinearLayout(this); root.orientation = LinearLayout.VERTICAL; root.setPadding(dp(12), dp(8), dp(12), dp(8))
        listRoot = root
        scroll.addView(root)
        // Height 0 with weight 1 gives the scroll area all the space under the title bar.
        page.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(page)
        when (mode) {
            "subscriptions" -> loadSubscriptions(root)
            "detail" -> loadDetail(root)
            else -> loadList(root)
        }
    }

    /** 我的社群，或发现模式下可加入的社群。 */
    fun loadList(root: LinearLayout) {
        lifecycleScope.launch {
            // Both the raw response and its parsed rows are passed on, so the renderer can see
            // failures as well as the list.
            val resp = withContext(Dispatchers.IO) { executeCommunityCall(if (discoverMode) api.discover() else api.my()) }
            renderCommunityList(root, this@CommunityActivity, resp, items(resp?.body()?.data))
        }
    }

    private fun loadSubscriptions(root: LinearLayout) {
        lifecycleScope.launch {
            val resp = withContext(Dispatchers.IO) { executeSubscriptionsCall(this@CommunityActivity) }
            root.removeAllViews()
            // A code other than 10000 shows the server's msg or a fallback, yet the rows are still
            // rendered; with no data that is an empty list.
            if (resp?.body()?.code != 10000) ToastUtils.showToast(this@CommunityActivity, resp?.body()?.msg ?: "订阅加载失败")
            renderSubscriptions(items(resp?.body()?.data), root, this@CommunityActivity)
        }
    }

    private fun loadDetail(root: LinearLayout) {
        lifecycleScope.launch {
            val resp = withContext(Dispatchers.IO) { requestCommunityDetail() }
            val data = resp?.body()?.data
            // On failure the root stays empty and only a toast explains it.
            if (resp?.body()?.code != 10000 || data == null) {
                ToastUtils.showToast(this@CommunityActivity, resp?.body()?.msg ?: "社群加载失败")
                return@launch
            }
            showCommunityDetail(data, root)
        }
    }

    /** The detail last shown. */
    var currentDetail: Map<String, Any?> = emptyMap()

    /**
     * Only a Boolean true counts; a string "true", a 1 or a missing key all give false.
     */
    private fun flag(data: Map<String, Any?>, key: String) = data[key] == true

    fun detailHeader(data: Map<String, Any?>): View {
        // Fields are read from the nested "community" map when present, else from the top-level
        // data.
        val community = data["community"] as? Map<*, *> ?: data
        // info builds its view with card(), which is a LinearLayout, so this cast holds.
        val c = info(community["Name"]?.toString().orEmpty(), community["Introduction"]?.toString().orEmpty()) as LinearLayout
        // A missing or non-numeric count shows as 0; a number such as 12.0 is truncated to 12.
        val counts = "成员 ${(community["MemberCount"] as? Number)?.toInt() ?: 0} · 订阅 ${(community["SubscriberCount"] as? Number)?.toInt() ?: 0}"
        c.addView(TextView(this).apply { text = counts; textSize = 12f; setTextColor(Color.parseColor("#999999")); setPadding(0, dp(6), 0, 0) })
        return c
    }

    /** 公告与活动：各取最新一条。 */
    fun noticeActivityCard(): View {
        // The card is returned at once and its two lines are appended later, once both requests
        // finish.
        val c = info("公告与活动", "") as LinearLayout
        lifecycleScope.launch {
            // The two requests run one after the other; a failed one becomes null, so its line
            // reads "暂无". A hit reads like "公告：title ›", using the first row's title.
            val lines = withContext(Dispatchers.IO) {
                listOf("notices" to runCatching { api.notices(communityId).execute() }.getOrNull(),
                    "activities" to runCatching { api.activities(communityId).execute() }.getOrNull())
                    .map { (mode, r) -> mode to (if (mode == "notices") "公告" else "活动") + "：" + (items(r?.body()?.data).firstOrNull()?.get("title")?.toString() ?: "暂无") + " ›" }
            }
            lines.forEach { (mode, line) -> c.addView(TextView(this@CommunityActivity).apply {
                text = line; textSize = 13f; setPadding(0, dp(6), 0, 0)
                // The mode string ("notices" or "activities") goes to the subpage with the owner
                // flag from currentDetail, which is false while that map is empty.
                setOnClickListener { CommunitySubpageActivity.start(this@CommunityActivity, mode, communityId, flag(currentDetail, "isOwner")) }
            }) }
        }
        return c
    }

    /** 社群下的群：未加入的可申请加入。 */
    @Suppress("UNCHECKED_CAST")
    fun subgroupsCard(data: Map<String, Any?>): View {
        val c = info("社群群聊", "") as LinearLayout
        // Entries that are not maps are dropped.
        val groups = (data["groups"] as? List<*>)?.filterIsInstance<Map<String, Any?>>().orEmpty()
        if (groups.isEmpty()) c.addView(TextView(this).apply { text = "还没有绑定的群"; textSize = 13f; setPadding(0, dp(6), 0, 0) })
        groups.forEach { g ->
            val row = TextView(this); row.textSize = 14f; row.setPadding(0, dp(8), 0, 0)
            // Only a Boolean true counts as joined; only groups not joined get a click handler.
            val joined = g["joined"] == true
            row.text = g["groupName"]?.toString().orEmpty() + if (joined) "  已加入" else "  加入 ›"
            if (!joined) row.setOnClickListener {
                val gid = g["groupId"]?.toString().orEmpty()
                // The join request runs on IO, and its result is handled back on the main thread.
                lifecycleScope.launch { handleJoinGroup(withContext(Dispatchers.IO) { requestJoinGroup(gid) }) }
            }
            c.addView(row)
        }
        c.addView(TextView(this).apply {
            text = "全部群聊与绑定 ›"; textSize = 13f; setTextColor(blue); setPadding(0, dp(8), 0, 0)
            setOnClickListener { CommunitySubpageActivity.start(this@CommunityActivity, "groups", communityId) }
        })
        return c
    }

    /** 底部操作：订阅/取消订阅、加入社群，成员可申请绑定自己管理的群。 */
    fun bottomActionsCard(data: Map<String, Any?>): View {
        // The default horizontal orientation with weight 1 per button splits the width evenly
        // among the buttons shown.
        val c = LinearLayout(this); c.gravity = Gravity.CENTER; c.setPadding(0, dp(8), 0, dp(8))
        fun action(label: String, onClick: () -> Unit) = c.addView(TextView(this).apply {
            text = label; textSize = 15f; setTextColor(Color.WHITE); setBackgroundColor(blue); gravity = Gravity.CENTER
            setPadding(dp(14), dp(10), dp(14), dp(10)); setOnClickListener { onClick() }
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dp(6) })
        // Only owners get edit, avatar and binding-approval buttons.
        if (flag(data, "isOwner")) {
            action("编辑资料") { showEditMetaDialog(data["community"] as? Map<*, *> ?: data) }
            action("更换头像") { pickAvatar.launch("image/*") }
            action("绑定申请") {
                // A failed request yields null, which items() turns into an empty list, so the
                // dialog shows the "暂无待审批" toast.
                lifecycleScope.launch { showPendingBindingsDialog(items(withContext(Dispatchers.IO) { requestPendingBindings() }?.body()?.data)) }
            }
        }
        val subscribed = flag(data, "isSubscribed")
        // The subscribed state is captured when the card is built and handed unchanged to
        // toggleSubscription.
        action(if (subscribed) "取消订阅" else "免费订阅") { lifecycleScope.launch { toggleSubscription(subscribed) } }
        // Non-members get a join button; members instead get one for binding a group they manage.
        if (!flag(data, "isMember")) action("加入社群") {
            lifecycleScope.launch { handleJoinCommunity(withContext(Dispatchers.IO) { requestJoinCommunity(communityId) }) }
        } else action("绑定我的群") {
            lifecycleScope.launch {
                // The user's managed groups are fetched and their rows passed to ApplyGroupDialog.
                ApplyGroupDialog(items(MyManagedGroupsCall(this@CommunityActivity).invoke()?.body()?.data), this@CommunityActivity).show()
            }
        }
        return c
    }

    /** The rows of a list response, under "list". */
    @Suppress("UNCHECKED_CAST")
    fun items(data: Map<String, Any?>?): List<Map<String, Any?>> =
        (data?.get("list") as? List<*>)?.filterIsInstance<Map<*, *>>()?.map { it as Map<String, Any?> }.orEmpty()

    /** 标题 + 说明的一张白卡。 */
    fun info(title: String, desc: String): View {
        val c = card()
        c.addView(TextView(this).apply { text = title; textSize = 16f; setTextColor(Color.parseColor("#111111")) })
        // A blank description adds no second line, so the card shows only the title.
        if (desc.isNotBlank()) c.addView(TextView(this).apply {
            text = desc; textSize = 13f; setTextColor(Color.parseColor("#666666")); setPadding(0, dp(6), 0, 0)
        })
        return c
    }

    /**
     * Community and subscription rows share the same card.
     */
    fun communityCard(item: Map<String, Any?>): View = linkCard(item)

    fun subscriptionCard(item: Map<String, Any?>): View = linkCard(item)

    private fun linkCard(item: Map<String, Any?>): View {
        val c = info(item["Name"]?.toString().orEmpty(), item["Introduction"]?.toString().orEmpty())
        val id = item["CommunityID"]?.toString().orEmpty()
        // A card without an id is not clickable.
        if (id.isNotBlank()) c.setOnClickListener { startDetail(this, id) }
        return c
    }

    /**
     * Builds the white vertical card with an 8 dp bottom margin that spaces the cards stacked in
     * the list.
     */
    private fun card(): LinearLayout {
        val c = LinearLayout(this); c.orientation = LinearLayout.VERTICAL; c.setBackgroundColor(Color.WHITE)
        c.setPadding(dp(12), dp(12), dp(12), dp(12))
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.bottomMargin = dp(8)
        c.layoutParams = lp
        return c
    }

    /**
     * Takes the four fields as EditTexts and hands them to UpdateProfileCall.
     */
    suspend fun requestCommunityMeta(name: EditText, intro: EditText, category: EditText, tags: EditText) =
        UpdateProfileCall(this, name, intro, category, tags).invoke()

    fun handleCommunityMeta(resp: retrofit2.Response<com.quasatro.youbo.network.BaseResponse<Map<String, Any?>>>?) = EditMetaResultUi(resp, this).show()

    /** 创建者编辑名称、简介、分类、标签。 */
    private fun showEditMetaDialog(community: Map<*, *>) {
        val box = LinearLayout(this); box.orientation = LinearLayout.VERTICAL; box.setPadding(dp(20), dp(8), dp(20), 0)
        // Fields are prefilled from the community map in the order Name, Introduction, Category,
        // Tags, which is the order fields[0..3] are passed on save.
        val fields = listOf("Name" to "社群名称", "Introduction" to "简介", "Category" to "分类", "Tags" to "标签").map { (key, hint) ->
            EditText(this).apply { this.hint = hint; setText(community[key]?.toString().orEmpty()) }.also { box.addView(it) }
        }
        AlertDialog.Builder(this).setTitle("编辑社群资料").setView(box).setNegativeButton("取消", null)
            .setPositiveButton("保存") { _, _ -> lifecycleScope.launch { sendCommunityMeta(fields[0], fields[1], fields[2], fields[3]) } }
            .show()
    }

    /** 名称必填；简介、分类、标签可空，不带封面。 */
    fun showCreateDialog(root: LinearLayout) {
        val box = LinearLayout(this); box.orientation = LinearLayout.VERTICAL; box.setPadding(dp(20), dp(8), dp(20), 0)
        val name = EditText(this).apply { hint = "社群名称" }
        val intro = EditText(this).apply { hint = "简介" }
        val category = EditText(this).apply { hint = "分类" }
        val tags = EditText(this).apply { hint = "标签" }
        // Clears any cover picked in an earlier dialog so it is not reused.
        createCoverUri = null
        coverLabel = TextView(this).apply {
            text = "选择封面（可选）"; textSize = 14f; setTextColor(blue); setPadding(0, dp(8), 0, dp(8))
            setOnClickListener { pickCreateCover.launch("image/*") }
        }
        listOf(name, intro, category, tags, coverLabel!!).forEach { box.addView(it) }
        AlertDialog.Builder(this).setTitle("创建社群").setView(box).setNegativeButton("取消", null)
            .setPositiveButton("创建") { _, _ ->
                val n = name.text.toString().trim()
                // An empty name only shows a toast; the dialog still closes and nothing is sent.
                if (n.isEmpty()) {
                    ToastUtils.showToast(this, "请输入社群名称"); return@setPositiveButton
                }
                lifecycleScope.launch {
                    // A picked cover goes through the upload path; without one the community is
                    // created with a null cover URL.
                    if (createCoverUri != null) return@launch createCommunityTask(n, intro, category, tags, root)
                    val resp = withContext(Dispatchers.IO) { createCommunity(this@CommunityActivity, n, intro, category, tags, null) }
                    handleCreateResult(resp, this@CommunityActivity, root)
                }
            }.show()
    }

    /**
     * Uploads the picked cover if there is one, then creates the community and shows the result on
     * the main thread.
     */
    private suspend fun createCommunityTask(
        name: String,
        intro: EditText,
        category: EditText,
        tags: EditText,
        root: LinearLayout
    ) {
        var uploadedCoverUrl = ""
        val coverUri = this@CommunityActivity.createCoverUri
        if (coverUri != null) {
            // Copy the picked cover into the cache and upload it; any failure leaves the URL empty
            try {
                val uploadResp = withContext(Dispatchers.IO) {
                    // openInputStream can return null, which the safe call below guards.
                    val inputStream = this@CommunityActivity.contentResolver.openInputStream(coverUri)
                    // The timestamp gives each attempt its own cache file name.
                    val tempFile = File(this@CommunityActivity.cacheDir, "community_create_${System.currentTimeMillis()}.jpg")
                    // If the stream is null, nothing is written and readBytes throws on the missing file,
                    // so the upload is skipped.
                    inputStream?.use { input ->
                        tempFile.outputStream().use { output -> input.copyTo(output) }
                    }
                    // The whole cached file is read into memory and sent as an image/jpeg part
                    // named "image".
                    val requestBody = tempFile.readBytes().toRequestBody("image/jpeg".toMediaTypeOrNull())
                    val part = MultipartBody.Part.createFormData("image", tempFile.name, requestBody)
                    uploadCommunityImage(part)
                }
                // A missing body, data or url leaves an empty string.
                uploadedCoverUrl = uploadResp.body()?.data?.url?.trim() ?: ""
            } catch (_: Exception) {}
        }
        // Creation goes ahead with or without a cover; an empty URL is sent when none was uploaded.
        val resp = withContext(Dispatchers.IO) {
            // Creation is attempted even when the cover upload failed.
            createCommunity(this@CommunityActivity, name, intro, category, tags, uploadedCoverUrl)
        }
        withContext(Dispatchers.Main) {
            val code = resp?.body()?.code
            val msg = resp?.body()?.msg ?: "创建失败"
            // Only code 10000 counts as success; a null response shows the fallback message.
            if (code == 10000) {
                MaterialAlertDialogBuilder(this@CommunityActivity)
                    .setTitle("创建成功")
                    .setMessage("社区已成功创建")
                    .setPositiveButton("确定") { d, _ ->
                        d.dismiss()
                        // The picked cover is cleared before recreate() rebuilds the screen.
                        this@CommunityActivity.createCoverUri = null
                        // recreate() rebuilds the activity, so the list is loaded again and shows
                        // the new community.
                        this@CommunityActivity.recreate()
                    }
                    .show()
            } else {
                // Failure keeps the screen as it is and shows the server's message, or the
                // fallback, for a longer time.
                ToastUtils.showToast(this@CommunityActivity, msg, android.widget.Toast.LENGTH_LONG)
            }
        }
    }

    /**
     * Lists pending binding requests as "同意：group" items; tapping one approves it.
     */
    private fun showPendingBindingsDialog(list: List<Map<String, Any?>>) {
        if (list.isEmpty()) {
            ToastUtils.showToast(this@CommunityActivity, "暂无待审批绑定申请")
            return
        }
        // Option order matches list order, so the tapped index selects the same entry.
        val options = list.map { m -> "同意：${m["groupName"]?.toString() ?: "群聊"}" }.toTypedArray()
        AlertDialog.Builder(this@CommunityActivity)
            .setTitle("子群绑定申请")
            .setItems(options) { _, index ->
                val requestId = list[index]["requestId"] as? Number ?: return@setItems
                // Entries without a numeric requestId are skipped by the return above, so no
                // request is sent.
                this@CommunityActivity.lifecycleScope.launch {
                    val r = withContext(Dispatchers.IO) {
                        // Any thrown error becomes null and is reported as a failure.
                        try { this@CommunityActivity.api.approveBinding(this@CommunityActivity.communityId, requestId.toInt()).execute() } catch (_: Throwable) { null }
                    }
                    withContext(Dispatchers.Main) {
                        // Only a body code of 10000 counts as bound; an HTTP error or a thrown
                        // error reports a failure.
                        val msg = if (r?.body()?.code == 10000) "已绑定" else "审批失败"
                        ToastUtils.showToast(this@CommunityActivity, msg)
                        // The screen is recreated after success and failure alike.
                        this@CommunityActivity.recreate()
                    }
                }
            }
            .setNegativeButton("关闭", null)
            .show()
    }

    /**
     * Uploads through the shared RetrofitClient.api rather than the community service.
     */
    internal suspend fun uploadAvatarImage(part: MultipartBody.Part): Response<BaseResponse<UploadImageData>> =
        RetrofitClient.api.uploadImage(part)

    /**
     * Blocking execute(); thrown errors reach the caller rather than becoming null.
     */
    internal fun requestCoverUpdate(url: String): Response<BaseResponse<Map<String, Any?>>> =
        api.updateProfile(communityId, mapOf("coverUrl" to url)).execute()

    /**
     * An error response has a null body, so ok is false and the fallback message is shown.
     */
    internal fun showCoverUpdateResult(resp: Response<BaseResponse<Map<String, Any?>>>) {
        val body = resp.body()
        val ok = body != null && body.code == 10000
        if (ok) {
            ToastUtils.showToast(this, "社群头像已更新")
            // Recreates only after success.
            this.recreate()
        } else {
            // Prefers the server's msg; falls back to a default when absent.
            val msg = resp.body()?.msg ?: "更新失败"
            ToastUtils.showToast(this, msg)
        }
    }

    /**
     * Gives null on any failure so that callers handle it like a response with no rows.
     */
    internal fun requestPendingBindings(): Response<BaseResponse<Map<String, Any?>>>? =
        try {
            // Blocking call; any thrown error, network or otherwise, yields null.
            api.pendingBindings(communityId).execute()
        } catch (_: Throwable) {
            null
        }
}
