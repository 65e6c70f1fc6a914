package com.quasatro.youbo.utils.view.pupuwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.quasatro.youbo.R
import com.quasatro.youbo.view.IClikEditView
import kankan.wheel.widget.OnWheelChangedListener
import kankan.wheel.widget.WheelView
import kankan.wheel.widget.adapters.ArrayWheelAdapter

/**
 * A bottom picker of one wheel (e.g. the express companies): "完成" and "取消" go to [listener] (the confirm
 * button has the id its caller's click handler checks, cancel is tv_over); the item on the wheel goes to the
 * [getInfo] callback whenever it changes.
 */
class DataWheelViewPopuwindow(private val activity: Activity, listener: View.OnClickListener) :
    PopupWindow(activity), OnWheelChangedListener {
    private val wheel = WheelView(activity)
    private var items: Array<String> = arrayOf()
    private var info: IClikEditView? = null

    init {
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val bar = LinearLayout(activity)
        bar.addView(button(R.id.tv_over, "取消", listener), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(button(CONFIRM_ID, "完成", listener), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(bar)
        root.addView(wheel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        wheel.addChangingListener(this)
        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun button(id: Int, text: String, listener: View.OnClickListener): TextView {
        val view = TextView(activity)
        view.id = id
        view.text = text
        view.gravity = Gravity.CENTER
        val padding = (12 * activity.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        view.setOnClickListener(listener)
        return view
    }

    fun setViewData(data: Array<String>) {
        items = data
        wheel.viewAdapter = ArrayWheelAdapter(activity, data)
        if (data.isNotEmpty()) info?.onClik(data[0])
    }

    /** [callback] gets the item on the wheel: at once, and again on each change. */
    fun getInfo(callback: IClikEditView) {
        info = callback
        if (items.isNotEmpty()) callback.onClik(items[wheel.currentItem])
    }

    override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
        if (newValue in items.indices) info?.onClik(items[newValue])
    }

    companion object {
        /** The confirm button's id, as its caller's click handler reads it. */
        const val CONFIRM_ID = 2131820989
    }
}
