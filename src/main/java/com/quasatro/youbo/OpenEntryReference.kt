package com.quasatro.youbo

import kotlin.Function1
import kotlin.Unit

/**
 * Forwards one Entry to openEntry on the bound receiver, which must be a GlobalSearchActivity.
 */
private class OpenEntryReference(private val receiver: Any) : (GlobalSearchAdapter.Entry) -> Unit {
    override fun invoke(entry: GlobalSearchAdapter.Entry): Unit =
        (receiver as GlobalSearchActivity).openEntry(entry)
}
