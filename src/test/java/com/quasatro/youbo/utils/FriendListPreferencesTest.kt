/*
 * Runs under Robolectric against real SharedPreferences to check three things: pins are kept per
 * account, the pinned-change listener fires only when a pin actually changes, and a stored sort
 * mode with no matching mode reads back as alphabetical.
 */
package com.quasatro.youbo.utils

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FriendListPreferencesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun pinsAreKeptPerAccountAndNotifyOnlyOnChange() {
        var changes = 0
        val listener = object : FriendListPreferences.OnPinnedChangedListener {
            override fun onPinnedChanged(account: String) { changes++ }
        }
        FriendListPreferences.addPinnedListener(listener)
        try {
            FriendListPreferences.setPinned(context, true, "u2", "alice")
            // This call repeats the previous one exactly, so it must not notify; that is why the
            // count ends at 1 and not 2.
            FriendListPreferences.setPinned(context, true, "u2", "alice")
            assertTrue(FriendListPreferences.isPinned(context, "u2", "alice"))
            // The same account with another name stays unpinned, so the pin is keyed on both
            // values.
            assertFalse(FriendListPreferences.isPinned(context, "u2", "bob"))
            assertEquals(1, changes)
        } finally {
            // The listener is registered on FriendListPreferences rather than on this test
            // instance, so it is removed even if an assertion fails. Otherwise it would keep
            // counting in later tests.
            FriendListPreferences.removePinnedListener(listener)
        }
    }

    @Test
    fun unknownStoredSortModeFallsBackToAlphabetical() {
        // This writes the raw value straight into the preferences file, bypassing setSortMode, so
        // getSortMode has to decode a value that no setter produced.
        context.getSharedPreferences("dk_friend_list_prefs", Context.MODE_PRIVATE)
            .edit().putInt("sort_mode", 2).commit()
        assertEquals(FriendListSortMode.ALPHABETICAL, FriendListPreferences.getSortMode(context))
        // After the fallback, a valid mode written through the setter must round-trip unchanged.
        FriendListPreferences.setSortMode(context, FriendListSortMode.AI_COMPANION)
        assertEquals(FriendListSortMode.AI_COMPANION, FriendListPreferences.getSortMode(context))
    }
}
