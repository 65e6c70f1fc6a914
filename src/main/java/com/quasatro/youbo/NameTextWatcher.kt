/*
 * Mirrors trimmed text from an edited field into a TextView as the user types.
 */
package com.quasatro.youbo

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class NameTextWatcher(
    private val name: TextView
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString()?.trim().orEmpty()
        // Blank or whitespace-only input keeps the previous name rather than clearing it.
        if (text.isNotEmpty()) {
            name.text = text
        }
    }
}
