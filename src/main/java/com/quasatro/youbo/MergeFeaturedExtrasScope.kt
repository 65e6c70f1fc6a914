/*
 * Runs the fragment's featured-extras merge on the stored base list inside a child coroutine
 * scope.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.AnchorPlazaItem

import kotlinx.coroutines.coroutineScope

internal class MergeFeaturedExtrasScope(
    private val base: List<AnchorPlazaItem>,
    private val fragment: AnchorPlazaFragment,
) {
    /**
     * The call returns only after every coroutine launched within it finishes.
     */
    suspend operator fun invoke(): List<AnchorPlazaItem> = coroutineScope {
        fragment.mergeFeaturedExtrasBody(base)
    }
}
