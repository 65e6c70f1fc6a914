package com.quasatro.youbo

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 消息中心卡片：固定 6 个入口，按「下发标题优先，无则本地预置」绑定。
 * 本地预置：公告 / 站内信 / 系统消息 / 团队消息 / 互动消息 / 订单交易 。
 */
class MeMessageCenterCard(context: Context) : LinearLayout(context) {

    var onSelect: ((name: String, branchKey: String) -> Unit)? = null

    class Entry(var name: String, var iconRes: Int, var branch: String = "", var unread: Int = 0)

    private val entries = mutableListOf(
        Entry("公告", R.drawable.msg_announcement),
        Entry("站内信", R.drawable.msg_station),
        Entry("系统消息", R.drawable.msg_system),
        Entry("团队消息", R.drawable.msg_team),
        Entry("互动消息", R.drawable.msg_interaction),
        Entry("订单交易", R.drawable.msg_order)
    )
    private val badges = HashMap<String, TextView>()
    private val labels = ArrayList<TextView>()
    private val icons = ArrayList<ImageView>()

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bg_me_service_card)
        clipToOutline = true

        val header = FrameLayout(context)
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, dp(52)))
        TextView(context).apply {
            text = "消息中心"
            textSize = 15f
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.parseColor("#111111"))
            header.addView(this, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = dp(16); topMargin = dp(17)
            })
        }
        View(context).apply {
            setBackgroundColor(Color.parseColor("#EFEFF3"))
            header.addView(this, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (0.5f * resources.displayMetrics.density).toInt()).apply {
                leftMargin = dp(16); rightMargin = dp(16); gravity = android.view.Gravity.BOTTOM
            })
        }

        for (row in 0 until 2) {
            val r = LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
            }
            addView(r, LayoutParams(LayoutParams.MATCH_PARENT, dp(84)))
            for (col in 0 until 3) {
                val idx = row * 3 + col
                val cell = LinearLayout(context).apply {
                    orientation = VERTICAL
                    gravity = android.view.Gravity.CENTER_HORIZONTAL
                    isClickable = true
                    setOnClickListener {
                        entries.getOrNull(idx)?.let { e -> onSelect?.invoke(e.name, e.branch) }
                    }
                }
                r.addView(cell, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))

                // 图标容器（40dp），角标叠加在图标容器的右上角
                val iconWrap = FrameLayout(context)
                cell.addView(iconWrap, LayoutParams(dp(40), dp(40)).apply { topMargin = dp(8) })

                ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    iconWrap.addView(this, FrameLayout.LayoutParams(dp(40), dp(40)))
                    icons.add(this)
                }
                // 角标：相对图标容器右上角定位
                TextView(context).apply {
                    textSize = 9f
                    setTextColor(Color.WHITE)
                    setBackgroundResource(R.drawable.bg_unread_badge)
                    gravity = android.view.Gravity.CENTER
                    minWidth = dp(16)
                    setPadding(dp(3), 0, dp(3), 0)
                    visibility = View.GONE
                    iconWrap.addView(this, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), android.view.Gravity.TOP or android.view.Gravity.END).apply {
                        translationX = dpF(4f); translationY = dpF(-3f)
                    })
                    badges[idx.toString()] = this
                }
                // 标签
                TextView(context).apply {
                    textSize = 12f
                    setTextColor(Color.parseColor("#333333"))
                    gravity = android.view.Gravity.CENTER
                    cell.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(6) })
                    labels.add(this)
                }
            }
        }
        paintEntries()
    }

    private fun paintEntries() {
        for (i in 0 until 6) {
            val e = entries.getOrNull(i) ?: continue
            labels.getOrNull(i)?.text = e.name
            icons.getOrNull(i)?.setImageResource(e.iconRes)
            val badge = badges[i.toString()]
            if (e.unread > 0) {
                badge?.text = if (e.unread > 99) "99+" else e.unread.toString()
                badge?.visibility = View.VISIBLE
            } else {
                badge?.visibility = View.GONE
            }
        }
    }

    /** 回填：Map<中心名, Pair<分支键, 未读数>> */
    fun update(map: Map<String, Pair<String, Int>>) {
        for (e in entries) {
            val hit = map[e.name]
            e.branch = hit?.first ?: ""
            e.unread = hit?.second ?: 0
        }
        paintEntries()
    }

    fun useTitles(titles: List<Triple<String, Int, Int>>) {
        if (titles.isEmpty()) return
        for (i in 0 until 6) {
            val t = titles.getOrNull(i) ?: break
            val e = entries[i]
            e.name = t.first
            e.iconRes = iconForName(t.first)
            e.branch = "item:${t.second}"
            e.unread = t.third
        }
        paintEntries()
    }

    private fun iconForName(name: String): Int = when {
        name.contains("公告") -> R.drawable.msg_announcement
        name.contains("站内") -> R.drawable.msg_station
        name.contains("订单") || name.contains("拍单") -> R.drawable.msg_order
        name.contains("团队") -> R.drawable.msg_team
        name.contains("互动") || name.contains("参拍") -> R.drawable.msg_interaction
        else -> R.drawable.msg_system
    }

    private fun dp(v: Int) = (v * resources.displayMetrics.density + 0.5f).toInt()
    private fun dpF(v: Float) = v * resources.displayMetrics.density
}
