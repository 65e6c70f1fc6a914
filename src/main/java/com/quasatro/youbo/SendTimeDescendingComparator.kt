package com.quasatro.youbo

import io.openim.android.sdk.models.Message
import kotlin.Pair
import java.util.Comparator

private class SendTimeDescendingComparator : Comparator<Pair<Message, *>> {
    override fun compare(
        a: Pair<Message, *>,
        b: Pair<Message, *>
    ): Int =
        compareValues(b.first.sendTime, a.first.sendTime)
}
