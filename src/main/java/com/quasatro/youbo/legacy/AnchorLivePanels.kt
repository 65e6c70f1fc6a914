/*
 * Builds two dialogs for the anchor's live room: a goods manager and a help-rank list of inviters.
 * The goods manager lists the room's on-sale goods and the shop's unlisted goods for batch
 * take-down or put-up. It keeps its state in Ref holders and a selection set captured by its
 * listeners. A single render lambda redraws tabs, counts, the action label and the checkbox rows
 * from that state. Loading, and reloading after each batch action, runs in the activity's
 * lifecycle scope: network calls go to the IO dispatcher, then the lists are replaced, the
 * selection cleared and render called. The help rank fetches one summary object and fills a header
 * and rows from it.
 */
package com.quasatro.youbo.legacy

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * 主播直播间的面板：商品管理（在售 / 未上架，批量上下架）与助力榜。
 */
object AnchorLivePanels {

    /** A goods row of the manager; [unlisted] rows are the shop's goods not yet on sale in the room. */
    data class ManageGoods(val id: String, val name: String, val image: String, val price: String, val unlisted: Boolean)

    /** Room goods (product-live) use goods_* keys; the shop's other goods (have-product-live) use p* keys. */
    fun parseManage(arr: JSONArray, unlisted: Boolean = false): List<ManageGoods> = (0 until arr.length()).mapNotNull { i ->
        val o = arr.optJSONObject(i) ?: return@mapNotNull null
        /**
         * Missing keys become empty strings via optString, so a row without an id still shows, but
         * every id-less row shares the same entry in the selection set.
         */
        if (unlisted) ManageGoods(o.optString("pId"), o.optString("pName"), o.optString("pImage"), o.optString("pPrice"), true)
        else ManageGoods(o.optString("goods_id"), o.optString("goods_name"), o.optString("goods_img"),
            LegacyPrice.sales(o.optString("promote_price"), o.optString("shop_price")), false)
    }

    /**
     * Rounds dp to pixels: at density 1.5, dp(ctx, 5) = 7.5 + 0.5, which truncates to 8.
     */
    fun dp(ctx: Context, v: Int) = (v * ctx.resources.displayMetrics.density + 0.5f).toInt()

    fun tv(ctx: Context, text: CharSequence, size: Float, color: Int) = TextView(ctx).apply {
        this.text = text
        textSize = size
        setTextColor(color)
    }

    /** [text] with its first [highlight] in [color]. */
    fun spannable(text: String, highlight: String, color: Int): SpannableString = SpannableString(text).apply {
        // Only the first occurrence is coloured, and if highlight does not occur, the text is
        // returned with no span.
        val at = text.indexOf(highlight)
        if (at >= 0) setSpan(ForegroundColorSpan(color), at, at + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** A help-rank row: place, head, nickname and how many it invited. */
    fun helpRow(ctx: Context, i: Int, o: JSONObject): View = LinearLayout(ctx).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Place is shown one-based: index 0 is drawn as 1.
        addView(tv(ctx, "${i + 1}", 15f, 0xFFC9656B.toInt()), LinearLayout.LayoutParams(dp(ctx, 32), WRAP_CONTENT))
        val head = ImageView(ctx)
        Glide.with(head).load(LegacyImage.proxied(o.optString("headimg"))).circleCrop().into(head)
        addView(head, LinearLayout.LayoutParams(dp(ctx, 36), dp(ctx, 36)))
        // Zero width with weight 1 makes the nickname fill the space between the head and the
        // invite count. A blank nickname shows a placeholder.
        addView(tv(ctx, o.optString("nickname").ifBlank { "用户" }, 14f, 0xFF333333.toInt()).apply { setPadding(dp(ctx, 8), 0, 0, 0) },
            LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        addView(tv(ctx, "邀请 ${o.optString("invite_num").ifBlank { "0" }} 人", 13f, 0xFF999999.toInt()))
    }

    /** 商品管理：tab 0 在售（可下架），tab 1 未上架（可上架）；[onChanged] runs after each update. */
    fun showGoodsManager(activity: AppCompatActivity, streamId: String, onChanged: () -> Unit) {
        // The Ref holders give the listeners and the suspend helpers one shared, mutable state for
        // this dialog. Each call of showGoodsManager gets its own set.
        val tabIndex = Ref.IntRef()
        val listed = Ref.ObjectRef<List<ManageGoods>>().apply { element = emptyList() }
        val unlisted = Ref.ObjectRef<List<ManageGoods>>().apply { element = emptyList() }
        val selected = HashSet<String>()
        val selectAll = Ref.BooleanRef()
        // render starts as a no-op and is replaced further down once every view it touches exists.
        // Listeners call it through the Ref, so they reach the real renderer.
        val render = Ref.ObjectRef<() -> Unit>().apply { element = {} }
        val tabs = LinearLayout(activity)
        val tabViews = listOf("在售", "未上架").mapIndexed { i, _ ->
            tv(activity, "", 15f, 0xFF333333.toInt()).apply {
                gravity = Gravity.CENTER
                setPadding(0, dp(activity, 10), 0, dp(activity, 10))
                // Switching tabs clears the selection and select-all, so a batch never mixes
                // on-sale and unlisted ids.
                setOnClickListener {
                    tabIndex.element = i
                    selected.clear()
                    selectAll.element = false
                    render.element()
                }
                tabs.addView(this, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            }
        }
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val all = CheckBox(activity).apply { text = "全选" }
        val action = tv(activity, "", 15f, 0xFFC9656B.toInt()).apply { setPadding(dp(activity, 16), dp(activity, 8), dp(activity, 16), dp(activity, 8)) }
        val bar = LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(all, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            addView(action)
        }
        // Redraws everything from state. It runs after tab switches, select-all and reloads. A
        // single checkbox change only updates selected and does not re-render.
        render.element = {
            val shown = if (tabIndex.element == 0) listed.element else unlisted.element
            tabViews[0].text = "在售（${listed.element.size}）"
            tabViews[1].text = "未上架（${unlisted.element.size}）"
            tabViews.forEachIndexed { i, t -> t.setTextColor(if (i == tabIndex.element) 0xFFC9656B.toInt() else 0xFF333333.toInt()) }
            action.text = if (tabIndex.element == 0) "下架" else "上架"
            all.isChecked = selectAll.element
            list.removeAllViews()
            if (shown.isEmpty()) list.addView(tv(activity, "暂无商品", 13f, 0xFF999999.toInt()).apply {
                gravity = Gravity.CENTER
                setPadding(0, dp(activity, 40), 0, dp(activity, 40))
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            for (g in shown) list.addView(CheckBox(activity).apply {
                text = "${g.name}  ¥${g.price}"
                // Rows are rebuilt on every render, so the checked state has to come from selected
                // rather than from the old views.
                isChecked = g.id in selected
                // isChecked is set above before this listener is attached, so building a row does
                // not change selected.
                setOnCheckedChangeListener { _, on -> if (on) selected.add(g.id) else selected.remove(g.id) }
            })
        }
        all.setOnClickListener {
            selectAll.element = all.isChecked
            selected.clear()
            // Select-all fills selected with every id of the current tab, or empties it when
            // unchecked.
            if (selectAll.element) (if (tabIndex.element == 0) listed.element else unlisted.element).mapTo(selected) { it.id }
            render.element()
        }
        action.setOnClickListener {
            if (selected.isEmpty()) return@setOnClickListener ToastUtils.showToast(activity, "请选择商品")
            // Snapshot of the ids, so checkbox changes made while the request runs do not alter
            // this batch.
            val ids = selected.toList()
            activity.lifecycleScope.launch {
                goodsManagerRefresh(onChanged, tabIndex, streamId, ids, activity, listed, unlisted, selected, selectAll, render)
            }
        }
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            // The list scrolls inside a fixed 320 dp height, which keeps the action bar below it
            // in view.
            addView(ScrollView(activity).apply { addView(list) }, LinearLayout.LayoutParams(MATCH_PARENT, dp(activity, 320)))
            addView(bar)
        }
        // This first render shows empty lists with zero counts. The dialog appears at once, and
        // the launched load redraws it when data arrives.
        render.element()
        AlertDialog.Builder(activity).setTitle("商品管理").setView(root).show()
        activity.lifecycleScope.launch { showGoodsManagerReload(activity, listed, unlisted, selected, selectAll, render, streamId) }
    }

    /** Reloads both lists, clears the selection and draws again. */
    private suspend fun showGoodsManagerReload(
        activity: AppCompatActivity,
        listed: Ref.ObjectRef<List<ManageGoods>>,
        unlisted: Ref.ObjectRef<List<ManageGoods>>,
        selected: HashSet<String>,
        selectAll: Ref.BooleanRef,
        render: Ref.ObjectRef<() -> Unit>,
        streamId: String,
    ) {
        // Both loads run on IO. The isFinishing check skips updating views of an activity that is
        // closing.
        val (l, u) = withContext(Dispatchers.IO) { goodsManagerReloadPair(streamId) }
        if (activity.isFinishing) return
        listed.element = l
        unlisted.element = u
        // The selection is cleared because the reloaded lists may no longer contain the selected
        // ids.
        selected.clear()
        selectAll.element = false
        render.element()
    }

    /**
     * The update runs on the IO dispatcher, and the UI steps run on the caller's context.
     */
    private suspend fun goodsManagerRefresh(
        onChanged: () -> Unit,
        tabIndex: Ref.IntRef,
        streamId: String,
        ids: List<String>,
        activity: AppCompatActivity,
        listed: Ref.ObjectRef<List<AnchorLivePanels.ManageGoods>>,
        unlisted: Ref.ObjectRef<List<AnchorLivePanels.ManageGoods>>,
        selected: HashSet<String>,
        selectAll: Ref.BooleanRef,
        render: Ref.ObjectRef<() -> Unit>,
    ) {
        // The update result is not checked; the lists are reloaded either way.
        withContext(Dispatchers.IO) { goodsManagerUpdate(tabIndex, streamId, ids) }
        // onChanged fires after the update attempt and before the lists reload.
        onChanged()
        showGoodsManagerReload(activity, listed, unlisted, selected, selectAll, render, streamId)
    }

    private suspend fun goodsManagerReloadPair(streamId: String):
        Pair<List<AnchorLivePanels.ManageGoods>, List<AnchorLivePanels.ManageGoods>> {
        // A failed call or non-array reply becomes an empty list, so one bad load never blocks the
        // other.
        val processed = runCatching { LegacyLiveClient.roomLiveGoods(streamId) }.getOrDefault(JSONArray())
        // The two loads run one after the other, not in parallel.
        val unprocessed = runCatching { LegacyLiveClient.notPutawayGoods(streamId) }.getOrDefault(JSONArray())
        return AnchorLivePanels.parseManage(processed) to AnchorLivePanels.parseManage(unprocessed, true)
    }

    /**
     * Failures from either call are captured in the Result rather than thrown.
     */
    internal suspend fun goodsManagerUpdate(tabIndex: Ref.IntRef, streamId: String, ids: List<String>): Result<Unit> =
        runCatching {
            // Tab 0 shows listed goods, so the selection is taken off sale; otherwise it is put on sale.
            if (tabIndex.element == 0) {
                LegacyLiveClient.soldOutGoods(streamId, ids)
            } else {
                LegacyLiveClient.putawayGoods(streamId, ids)
            }
        }

    /** 助力榜：参与人数、邀请总数与榜单。 */
    fun showHelpRank(activity: AppCompatActivity, streamId: String) {
        // The left and right header texts start empty and are filled by helpRankUpdate once the
        // summary arrives.
        val left = tv(activity, "", 13f, 0xFF333333.toInt())
        val right = tv(activity, "", 13f, 0xFF333333.toInt()).apply { gravity = Gravity.END }
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(activity, 16), dp(activity, 8), dp(activity, 16), 0)
            addView(LinearLayout(activity).apply {
                addView(left, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
                addView(right, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            })
            addView(ScrollView(activity).apply { addView(list) }, LinearLayout.LayoutParams(MATCH_PARENT, dp(activity, 320)))
        }
        AlertDialog.Builder(activity).setTitle("助力榜").setView(root).setPositiveButton("知道啦", null).show()
        // The dialog is shown before loading starts. Its header and rows fill in when this
        // coroutine finishes.
        activity.lifecycleScope.launch { helpRankUpdate(left, right, list, activity, streamId) }
    }

    /**
     * Any failure or non-object reply yields an empty object instead of throwing.
     */
    internal suspend fun helpRankInfo(streamId: String): JSONObject =
        runCatching { LegacyLiveClient.assistanceList(streamId, 1, 1) }
            .getOrDefault(JSONObject())

    private suspend fun helpRankUpdate(left: TextView, right: TextView, list: LinearLayout, ctx: AppCompatActivity, streamId: String) {
        // Fetched on IO, then the views are updated back on the launching context.
        val info = withContext(Dispatchers.IO) { helpRankInfo(streamId) }
        // Missing or blank counts display as "0".
        val share = info.optString("share_num").ifBlank { "0" }
        val all = info.optString("all_num").ifBlank { "0" }
        // Example: share_num 12 gives "12 人参与助力" with "12" coloured, and a missing count gives "0
        // 人参与助力".
        left.text = AnchorLivePanels.spannable("$share 人参与助力", share, 0xFFC9656B.toInt())
        right.text = AnchorLivePanels.spannable("共邀请 $all 人", all, 0xFFC9656B.toInt())
        val arr = info.optJSONArray("list") ?: JSONArray()
        // Old rows are cleared first, so repeated updates replace rows instead of appending.
        list.removeAllViews()
        // An empty or absent list shows a hint instead of rows.
        if (arr.length() == 0) {
            AnchorLivePanels.tv(ctx, "成功邀请 1 人即可上榜", 13f, 0xFF999999.toInt()).apply {
                gravity = Gravity.CENTER
                setPadding(0, AnchorLivePanels.dp(ctx, 80), 0, 0)
                list.addView(this, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            }
            return
        }
        // Every row gets a fixed 60 dp height.
        for (i in 0 until arr.length()) {
            // Non-object entries are skipped, but i keeps the array position, so indices may skip.
            arr.optJSONObject(i)?.let { list.addView(AnchorLivePanels.helpRow(ctx, i, it), LinearLayout.LayoutParams(MATCH_PARENT, AnchorLivePanels.dp(ctx, 60))) }
        }
    }
}
