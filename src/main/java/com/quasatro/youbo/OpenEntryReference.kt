package com.quasatro.youbo

import kotlin.Function1
import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Forwards one Entry to openEntry on the bound receiver, which must be a GlobalSearchActivity.
 */
private class OpenEntryReference(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    GlobalSearchActivity::class.java,
    "openEntry",
    "openEntry(Lcom/quasatro/youbo/GlobalSearchAdapter\$Entry;)V",
    0
), Function1<GlobalSearchAdapter.Entry, Unit> {
    override fun invoke(entry: GlobalSearchAdapter.Entry): Unit =
        (receiver as GlobalSearchActivity).openEntry(entry)
}
