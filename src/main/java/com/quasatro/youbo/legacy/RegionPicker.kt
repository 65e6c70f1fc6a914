/*
 * Shows a bottom sheet that walks the user through three cascading region levels, province then
 * city then district, and passes the chosen ids and names to a callback. Everything is built
 * inside show as a title bar, a row of three tabs and a scrolling list. Local variables track the
 * current level plus the parent id and level for the next fetch. Tapping a list row stores the
 * choice in one shared Picked, then either advances and reloads or, at level 3, reports and closes
 * the sheet. Tapping an earlier tab rewinds to that level and reloads its list.
 */
package com.quasatro.youbo.legacy

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * 地区三级联动 BottomSheet：省 → 市 → 区。
 *   parent_id="1" level=1 拿省；点省拿 id → parent_id=省 拿市；依此类推到 level=3 区。
 */
internal object RegionPicker {

    /**
     * One instance per show call collects the choices; fields stay empty strings until their level
     * is chosen.
     */
    class Picked {
        var provinceId = ""; var province = ""
        var cityId = "";     var city = ""
        var districtId = ""; var district = ""
        /**
         * Skips unset levels, so a province "A" and city "B" with no district give "A B".
         */
        fun display(): String =
            listOf(province, city, district).filter { it.isNotEmpty() }.joinToString(" ")
    }

    fun show(act: AppCompatActivity, onPicked: (Picked) -> Unit) {
        val sheet = BottomSheetDialog(act)
        // Converts dp to pixels, rounding by adding 0.5 before truncating; at density 2.75, dp(12)
        // is 33.5, which becomes 33.
        val dp = { v: Int -> (v * act.resources.displayMetrics.density + 0.5f).toInt() }

        val root = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(dp(12), dp(12), dp(12), dp(12))
        }

        // 标题
        root.addView(LinearLayout(act).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            addView(TextView(act).apply { text = "选择所在地区"; textSize = 16f
                setTextColor(Color.parseColor("#111111")) },
                LinearLayout.LayoutParams(0, -2, 1f))
            addView(TextView(act).apply { text = "✕"; textSize = 16f
                setTextColor(Color.parseColor("#999999"))
                setOnClickListener { sheet.dismiss() }
            })
        }, LinearLayout.LayoutParams(-1, -2))

        // 当前选中 3 级 tab：省 / 市 / 区
        val tabs = arrayOf("请选择", "请选择", "请选择")

        // These three locals are captured by both rebuildTabs and load, so each click handler
        // reads and changes the same state.
        var curLevel = 1   // 当前正在选的级别（1=省 2=市 3=区）
        var parentForFetch = "1"  // regionList 的 parent_id
        var parentWidth = 1       // regionList 的 level

        val tabsRow = LinearLayout(act).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, dp(8), 0, dp(8))
        }
        root.addView(tabsRow, LinearLayout.LayoutParams(-1, -2))

        // 列表区域
        val listCol = LinearLayout(act).apply { orientation = LinearLayout.VERTICAL }
        root.addView(ScrollView(act).apply { addView(listCol) },
            LinearLayout.LayoutParams(-1, dp(360)))

        val picked = Picked()

        // Declared before it is assigned because rebuildTabs's tab handlers call load, and load's
        // row handlers call rebuildTabs.
        lateinit var load: () -> Unit

        // Redraws all three tabs from the tabs labels, highlighting the one whose level equals
        // curLevel; each tab gets equal width.
        fun rebuildTabs() {
            tabsRow.removeAllViews()
            for ((i, name) in tabs.withIndex()) {
                val level = i + 1
                val active = level == curLevel
                val tabView = TextView(act).apply {
                    text = name; textSize = 14f; gravity = Gravity.CENTER
                    setTextColor(Color.parseColor(if (active) "#F94950" else "#333333"))
                    setOnClickListener {
                        // 已确定的（level < curLevel）才允许回退，否则忽略
                        if (level < curLevel) {
                            // Rewinding to level 1 fetches with parent "1", and to level 2 or 3
                            // uses the stored parent id. For example, from level 3, tapping tab 1
                            // resets tabs 0 to 2 to the placeholder.
                            curLevel = level
                            parentForFetch = when (curLevel) {
                                1 -> "1"
                                2 -> picked.provinceId
                                else -> picked.cityId
                            }
                            parentWidth = curLevel
                            // 重置后续 tab 名
                            for (j in curLevel - 1 until 3) tabs[j] = "请选择"
                            rebuildTabs(); load()
                        }
                    }
                }
                tabsRow.addView(tabView, LinearLayout.LayoutParams(0, -2, 1f))
            }
        }

        // Fetches on the IO dispatcher using parentForFetch and parentWidth as they are when it
        // runs; any exception becomes an empty array, which shows the no-regions message.
        load = {
            act.lifecycleScope.launch {
                val arr = withContext(Dispatchers.IO) {
                    runCatching { LegacyLiveClient.regionList(parentForFetch, parentWidth) }
                        .getOrDefault(JSONArray())
                }
                // Clears the previous level's rows so that each load shows only one level.
                listCol.removeAllViews()
                if (arr.length() == 0) {
                    listCol.addView(TextView(act).apply {
                        text = "没有可选地区"; textSize = 14f
                        setTextColor(Color.parseColor("#999999"))
                        gravity = Gravity.CENTER; setPadding(0, dp(40), 0, dp(40))
                    }, LinearLayout.LayoutParams(-1, -2))
                    return@launch
                }
                for (i in 0 until arr.length()) {
                    // Entries that are not objects are skipped; a missing id or name reads as an
                    // empty string.
                    val o = arr.optJSONObject(i) ?: continue
                    val id = o.optString("id"); val name = o.optString("name")
                    val row = TextView(act).apply {
                        text = name; textSize = 15f
                        setTextColor(Color.parseColor("#111111"))
                        setPadding(dp(4), dp(14), dp(4), dp(14))
                        setOnClickListener {
                            when (curLevel) {
                                1 -> { picked.provinceId = id; picked.province = name }
                                2 -> { picked.cityId = id; picked.city = name }
                                else -> { picked.districtId = id; picked.district = name }
                            }
                            // Writes the chosen name into the current tab before the tabs are
                            // redrawn or the sheet closes.
                            tabs[curLevel - 1] = name
                            if (curLevel == 3) {
                                onPicked(picked); sheet.dismiss()
                            } else {
                                // The next request uses the next level, curLevel + 1.
                                parentForFetch = id; parentWidth = curLevel + 1
                                curLevel += 1
                                rebuildTabs(); load()
                            }
                        }
                    }
                    listCol.addView(row, LinearLayout.LayoutParams(-1, -2))
                    // A one-pixel-high grey view follows every row as a divider.
                    listCol.addView(View(act).apply { setBackgroundColor(Color.parseColor("#F2F2F2")) },
                        LinearLayout.LayoutParams(-1, 1))
                }
            }
        }

        // Both calls come before the sheet is shown; load finishes later, so the list fills in
        // after the sheet opens.
        rebuildTabs()
        load()
        sheet.setContentView(root)
        sheet.setCanceledOnTouchOutside(true)
        sheet.show()
    }
}
