/*
 * Builds a TextWatcher that recomputes the red-bag total through the activity's refreshTotal,
 * passing the money field, count field and total label it was given.
 */
package com.quasatro.youbo

fun PlazaAnchorLiveRoomActivity.RedBagTotalWatcher(
    etMoney: android.widget.EditText,
    etCount: android.widget.EditText,
    tvTotal: android.widget.TextView
): android.text.TextWatcher {
    return object : android.text.TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        /**
         * Only the after-change callback acts, so the total is computed from the fully edited
         * text.
         */
        override fun afterTextChanged(s: android.text.Editable?) {
            refreshTotal(etMoney, etCount, tvTotal)
        }
    }
}
