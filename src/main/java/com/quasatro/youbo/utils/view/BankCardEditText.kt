package com.quasatro.youbo.utils.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A bank card number field: digits only, shown in groups of four separated by a space ("6222 0200 ..."); readers
 * take the spaces out.
 */
class BankCardEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        addTextChangedListener(object : TextWatcher {
            private var formatting = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (formatting) return
                val digits = s.filter { it.isDigit() }
                val grouped = digits.chunked(4).joinToString(" ")
                if (grouped != s.toString()) {
                    formatting = true
                    // The digits-only key listener is also one of the editable's filters and would strip the spaces.
                    val filters = s.filters
                    s.filters = arrayOf()
                    s.replace(0, s.length, grouped)
                    s.filters = filters
                    formatting = false
                }
            }
        })
    }
}
