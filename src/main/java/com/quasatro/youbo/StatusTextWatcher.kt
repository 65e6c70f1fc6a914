/*
 * Copies trimmed text from an edited field into a call status label, ignoring blank input.
 */
package com.quasatro.youbo

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class StatusTextWatcher(
    private val status: TextView
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        // Text starting with 等待 is shown as is; anything else gets the 通话中 prefix, so "05:12"
        // becomes "通话中 05:12".
        status.text = if (text.startsWith("等待")) text else "通话中 $text"
    }
}
