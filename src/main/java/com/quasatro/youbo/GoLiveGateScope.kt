package com.quasatro.youbo

import kotlinx.coroutines.coroutineScope

private class GoLiveGateScope {
    suspend operator fun invoke(): AnchorPlazaFragment.GoLiveGate = coroutineScope {
        // Requests are children of this scope, so one failure cancels the others.
        GoLiveGateLoader().load(this)
    }
}

/** The go-live checks, run together; one failure cancels the rest. */
internal suspend fun AnchorPlazaFragment.goLiveGate(): AnchorPlazaFragment.GoLiveGate = GoLiveGateScope()()
