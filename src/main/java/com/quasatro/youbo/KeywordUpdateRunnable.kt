/*
 * Runnable that applies a new discoverKeyword and reloads the activity.
 */
package com.quasatro.youbo

class KeywordUpdateRunnable(
    private val keyword: String,
    private val activity: CommunitySubpageActivity
) : Runnable {
    override fun run() {
        // Skips the reload when the keyword is unchanged, so reposting the same keyword triggers
        // no extra load.
        if (keyword != activity.discoverKeyword) {
            activity.discoverKeyword = keyword
            activity.load()
        }
    }
}
