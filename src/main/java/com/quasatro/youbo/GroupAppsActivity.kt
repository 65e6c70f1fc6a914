/*
 * Shows a launcher screen for one group chat with a fixed grid of eight app tiles and a card of
 * recently used apps. Only the four ids in AVAILABLE_APP_IDS open a group screen; the other tiles
 * are dimmed and show a coming-soon toast. Callers open it through start, which passes the group
 * id and name as extras that onCreate reads once. Each successful tap records the app in
 * GroupAppsRecentStore and rebuilds the card. The card is also rebuilt on every resume and after
 * every pin toggle. recentStore must be assigned in onCreate before any render or click.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class GroupAppsActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_GROUP_ID = "group_id"
        private const val EXTRA_GROUP_NAME = "group_name"
        private const val RECENT_LIMIT = 3

        /**
         * Links an app id to its title, its icon and the tile view it controls; tileId must exist
         * in activity_group_apps, because findViewById is used without a null check.
         */
        private data class GroupApp(
            val id: String,
            val title: String,
            @DrawableRes val iconRes: Int,
            @IdRes val tileId: Int
        )

        /**
         * The order of this list sets the order of the ids handed to the recent store.
         */
        private val GROUP_APPS = listOf(
            GroupApp("live", "直播间", R.drawable.group_app_live, R.id.btnGroupAppLive),
            GroupApp("shop", "好物商城", R.drawable.group_app_shop, R.id.btnGroupAppShop),
            GroupApp("activity", "群活动", R.drawable.group_app_activity, R.id.btnGroupAppActivity),
            GroupApp("course", "课程", R.drawable.group_app_course, R.id.btnGroupAppCourse),
            GroupApp("ai", "AI助手", R.drawable.group_app_ai, R.id.btnGroupAppAI),
            GroupApp("digital", "数字人", R.drawable.group_app_digital, R.id.btnGroupAppDigital),
            GroupApp("game", "一起玩", R.drawable.group_app_game, R.id.btnGroupAppGame),
            GroupApp("store", "门店服务", R.drawable.group_app_store, R.id.btnGroupAppStore)
        )

        /**
         * Any id missing from this set is dimmed in onCreate and turned away in openGroupApp.
         */
        private val AVAILABLE_APP_IDS = linkedSetOf("live", "shop", "activity", "course")

        fun start(context: Context, groupId: String, groupName: String) {
            context.startActivity(Intent(context, GroupAppsActivity::class.java).apply {
                putExtra(EXTRA_GROUP_ID, groupId)
                putExtra(EXTRA_GROUP_NAME, groupName)
            })
        }
    }

    private var groupId = ""
    private var groupName = ""
    private lateinit var recentStore: GroupAppsRecentStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_apps)
        recentStore = GroupAppsRecentStore(this)
        // A missing extra becomes an empty string. An empty id makes every enabled app show a
        // toast instead of opening, and an empty name switches both labels to generic text.
        groupId = intent.getStringExtra(EXTRA_GROUP_ID)?.trim().orEmpty()
        groupName = intent.getStringExtra(EXTRA_GROUP_NAME)?.trim().orEmpty()

        findViewById<TextView>(R.id.tvGroupAppsSource).text =
            if (groupName.isEmpty()) "来自：当前群聊" else "来自：$groupName"
        findViewById<TextView>(R.id.btnGroupAppsReturn).text =
            if (groupName.isEmpty()) "返回群聊" else "返回$groupName"
        findViewById<View>(R.id.btnGroupAppsBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnGroupAppsReturn).setOnClickListener { finish() }

        GROUP_APPS.forEach { app ->
            val tile = findViewById<View>(app.tileId)
            // Disabled tiles get alpha 0.45, a contentDescription suffix and grey text; only
            // direct TextView children are recoloured, so nested text keeps its colour.
            if (app.id !in AVAILABLE_APP_IDS) {
                tile.alpha = 0.45f
                tile.contentDescription = "${app.title}（敬请期待）"
                (tile as? ViewGroup)?.let { group ->
                    for (i in 0 until group.childCount) {
                        (group.getChildAt(i) as? TextView)?.setTextColor(Color.parseColor("#9AA3B2"))
                    }
                }
            }
            // Disabled tiles also get this listener, because openGroupApp does the availability
            // check itself.
            tile.setOnClickListener { openGroupApp(app.id) }
        }
        findViewById<View>(R.id.btnGroupAppsSearch).setOnClickListener { showComingSoon() }
        findViewById<View>(R.id.btnGroupAppsSearchField).setOnClickListener { showComingSoon() }
        renderRecent()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the card each time the screen returns to the foreground, so labels such as
        // "just now" are recomputed; the guard avoids touching recentStore before it is assigned.
        if (::recentStore.isInitialized) renderRecent()
    }

    private fun openGroupApp(appId: String) {
        if (appId !in AVAILABLE_APP_IDS) {
            showComingSoon()
            return
        }
        // The app is recorded before the groupId check, so it is listed as recent even when the
        // toast reports the group cannot be found.
        recentStore.record(appId)
        renderRecent()
        when (appId) {
            "live" -> {
                if (groupId.isEmpty()) {
                    ToastUtils.showToast(this, "无法获取群聊信息")
                } else {
                    GroupLiveListActivity.start(this, groupId, groupName)
                }
            }
            "shop" -> {
                if (groupId.isEmpty()) ToastUtils.showToast(this, "无法获取群聊信息")
                else GroupShopActivity.start(this, groupId, groupName)
            }
            "activity" -> {
                if (groupId.isEmpty()) ToastUtils.showToast(this, "无法获取群聊信息")
                else GroupActivityActivity.start(this, groupId, groupName)
            }
            "course" -> {
                if (groupId.isEmpty()) ToastUtils.showToast(this, "无法获取群聊信息")
                else GroupCourseActivity.start(this, groupId, groupName)
            }
            else -> showComingSoon()
        }
    }

    private fun showComingSoon() {
        ToastUtils.showToast(this, "敬请期待")
    }

    /**
     * Clears all rows and rebuilds them from the store, asking for at most RECENT_LIMIT entries
     * among the enabled ids; the whole card is hidden when the store returns nothing.
     */
    private fun renderRecent() {
        val card = findViewById<View>(R.id.cardGroupAppsRecent)
        val rows = findViewById<LinearLayout>(R.id.llGroupAppsRecentRows)
        rows.removeAllViews()
        val appIds = GROUP_APPS.filter { it.id in AVAILABLE_APP_IDS }.map { it.id }
        val recent = recentStore.recent(appIds, RECENT_LIMIT)
        card.visibility = if (recent.isEmpty()) View.GONE else View.VISIBLE
        recent.forEachIndexed { index, item ->
            val app = GROUP_APPS.firstOrNull { it.id == item.appId } ?: return@forEachIndexed
            val time = recentTimeLabel(item.lastUsedAt)
            val row = layoutInflater.inflate(R.layout.item_group_app_recent, rows, false) as LinearLayout
            row.contentDescription = "${app.title}，$time"
            row.setOnClickListener { openGroupApp(app.id) }
            row.findViewById<ImageView>(R.id.ivGroupAppRecentIcon).setImageResource(app.iconRes)
            row.findViewById<TextView>(R.id.tvGroupAppRecentTitle).text = app.title
            row.findViewById<TextView>(R.id.tvGroupAppRecentSubtitle).text = time
            row.findViewById<ImageButton>(R.id.btnGroupAppRecentPin).apply {
                imageTintList = ColorStateList.valueOf(
                    Color.parseColor(if (item.pinned) "#F5A623" else "#8A8A8A")
                )
                contentDescription = if (item.pinned) "取消固定" else "固定到顶部"
                // After a pin toggle the whole list is re-rendered, so the row's pin colour and
                // position come fresh from the store.
                setOnClickListener {
                    recentStore.togglePinned(app.id)
                    renderRecent()
                }
            }
            rows.addView(row)
            // Dividers go only between rows: with three entries, a divider follows index 0 and
            // index 1 but not index 2.
            if (index != recent.lastIndex) addDivider(rows)
        }
    }

    private fun addDivider(parent: LinearLayout) {
        val divider = View(this).apply {
            setBackgroundColor(Color.parseColor("#EEEEEE"))
        }
        // Height is 0.5dp truncated, with a floor of 1 px: density 3.0 gives 1.5, truncated to 1,
        // and density 1.0 gives 0, raised to 1.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (0.5f * resources.displayMetrics.density).toInt().coerceAtLeast(1)
        ).apply {
            marginStart = dp(72f)
            marginEnd = dp(16f)
        }
        parent.addView(divider, params)
    }

    /**
     * Checks run in order: a non-positive time gives the generic label, under 60 s gives "just
     * now" (future times also land here), then today, then yesterday, else a month and day. For
     * example, used at 23:59:00 and checked at 00:00:30 the next day, the gap is 90 s, so the
     * result is yesterday.
     */
    private fun recentTimeLabel(lastUsedAt: Long): String {
        if (lastUsedAt <= 0L) return "最近使用"
        if (System.currentTimeMillis() - lastUsedAt < 60_000L) return "刚刚使用"
        val used = Calendar.getInstance().apply { timeInMillis = lastUsedAt }
        val today = Calendar.getInstance()
        if (used.isSameDay(today)) return "今天使用"
        // today is cloned so it is not changed. add on DAY_OF_YEAR carries across years, so 1
        // January gives 31 December of the previous year.
        val yesterday = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
        if (used.isSameDay(yesterday)) return "昨天使用"
        return SimpleDateFormat("M月d日使用", Locale.CHINA).format(Date(lastUsedAt))
    }

    /**
     * Both calendars use the default time zone, so "same day" means the same local year and day of
     * year.
     */
    private fun Calendar.isSameDay(other: Calendar): Boolean {
        return get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
            get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Truncates toward zero: 72dp at density 2.625 is 189.0, giving 189 px.
     */
    private fun dp(value: Float): Int {
        return (value * resources.displayMetrics.density).toInt()
    }
}
