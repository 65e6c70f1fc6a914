/*
 * Shows a rounded white dialog with two wheels that pick an index into the year and month lists
 * passed in. On confirm it reports both indices to onConfirm and then dismisses. Back press can
 * cancel it, and it has no cancel listener, so a cancel reports nothing to the caller.
 */
package com.quasatro.youbo.ui.wallet

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView

import com.quasatro.youbo.R

/**
 * 年月选择弹窗，使用 NumberPicker 实现
 */
class MonthPickerDialog(
    context: Context,
    private val years: List<String>,
    private val months: List<String>,
    initialYearIndex: Int,
    initialMonthIndex: Int,
    private val onConfirm: (yearIndex: Int, monthIndex: Int) -> Unit,
) : Dialog(context, true, null as android.content.DialogInterface.OnCancelListener?) {

    /**
     * These hold the current wheel positions; the initial indices are used as given, so they must
     * lie within their lists.
     */
    private var yearIndex = initialYearIndex
    private var monthIndex = initialMonthIndex

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_month_picker, null)
        setContentView(view)
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        val bg = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 32f
        }
        view.background = bg
        val yearPicker = view.findViewById<NumberPicker>(R.id.npYear)
        val monthPicker = view.findViewById<NumberPicker>(R.id.npMonth)
        val cancelBtn = view.findViewById<TextView>(R.id.btnCancel)
        val confirmBtn = view.findViewById<TextView>(R.id.btnConfirm)

        yearPicker.apply {
            minValue = 0
            // Wheel values are list indices from 0 to size - 1, and displayedValues supplies the
            // labels, so each list needs at least one entry.
            maxValue = years.size - 1
            displayedValues = years.toTypedArray()
            value = yearIndex
            // Wrapping lets the wheel move from the last entry back to the first.
            wrapSelectorWheel = true
            setOnValueChangedListener { _, _, newVal -> yearIndex = newVal }
        }
        monthPicker.apply {
            minValue = 0
            maxValue = months.size - 1
            displayedValues = months.toTypedArray()
            value = monthIndex
            wrapSelectorWheel = true
            setOnValueChangedListener { _, _, newVal -> monthIndex = newVal }
        }
        cancelBtn.setOnClickListener { dismiss() }
        confirmBtn.setOnClickListener {
            // The wheels are read again on confirm instead of relying only on the change
            // listeners.
            yearIndex = yearPicker.value
            monthIndex = monthPicker.value
            onConfirm(yearIndex, monthIndex)
            dismiss()
        }
    }
}
