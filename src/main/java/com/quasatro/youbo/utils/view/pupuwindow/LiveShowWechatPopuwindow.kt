/*
 * Builds three NumberPickers from lists made once at construction: seven days starting today, 24
 * hours and 60 minutes. Each picker writes its selected index into the matching public field and
 * then calls clikView.onClik, so the listener reads the indexes after they have changed. tv_time
 * is set here once for the starting indexes, all 0.
 */
package com.quasatro.youbo.utils.view.pupuwindow

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.PopupWindow
import android.widget.TextView

import com.quasatro.youbo.R
import com.quasatro.youbo.view.IClikView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Bottom popup to pick a notice's start time: a day of the next week ("MM月dd日"), an hour ("HH:")
 * and a minute ("mm"). Each change stores the picked indexes and calls the listener, which joins
 * arrlistDay[dayItem] + " " + arrlistHour[hourItem] + arrlistMinute[minuteItem] into tv_time;
 * tv_confirm is handled by the caller.
 */
class LiveShowWechatPopuwindow(activity: Activity, var clikView: IClikView) : PopupWindow() {
    var view: View = LayoutInflater.from(activity).inflate(R.layout.popuwindow_live_notice_time, null)
    var tv_time: TextView? = view.findViewById(R.id.tv_time)
    var tv_confirm: TextView? = view.findViewById(R.id.tv_confirm)
    var arrlistDay = ArrayList<String>()
    var arrlistHour = ArrayList<String>()
    var arrlistMinute = ArrayList<String>()
    var dayItem = 0
    var hourItem = 0
    var minuteItem = 0

    init {
        val calendar = Calendar.getInstance()
        val dayFormat = SimpleDateFormat("MM月dd日", Locale.CHINA)
        // The days are fixed when the popup is built, so one kept open past midnight still starts
        // at the day it was made.
        for (i in 0 until 7) {
            arrlistDay.add(dayFormat.format(calendar.time))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        // The hour strings carry the colon, so joining hour and minute gives "HH:mm", e.g. indexes
        // 9 and 5 give "09:" + "05".
        for (i in 0 until 24) arrlistHour.add(String.format(Locale.CHINA, "%02d:", i))
        for (i in 0 until 60) arrlistMinute.add(String.format(Locale.CHINA, "%02d", i))
        setPicker(view.findViewById(R.id.picker_day), arrlistDay) { dayItem = it }
        setPicker(view.findViewById(R.id.picker_hour), arrlistHour) { hourItem = it }
        setPicker(view.findViewById(R.id.picker_minute), arrlistMinute) { minuteItem = it }
        // Shows the first choices, today's date with " 00:00".
        tv_time!!.text = arrlistDay[dayItem] + " " + arrlistHour[hourItem] + arrlistMinute[minuteItem]
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
    }

    /**
     * Indexes equal list positions because minValue is 0 and the displayed values are the list
     * itself; maxValue of size − 1 needs a non-empty list.
     */
    private fun setPicker(picker: NumberPicker, values: ArrayList<String>, onPicked: (Int) -> Unit) {
        picker.minValue = 0
        picker.maxValue = values.size - 1
        picker.displayedValues = values.toTypedArray()
        // Scrolling stops at either end instead of jumping from the last day back to today.
        picker.wrapSelectorWheel = false
        picker.setOnValueChangedListener { _, _, newVal ->
            onPicked(newVal)
            clikView.onClik()
        }
    }
}
