/*
 * Checks which notification channels VendorPushNotificationChannels.register creates for a faked
 * device manufacturer and brand, and that their settings follow the user's saved notification
 * choices. Each case first deletes every existing channel, so the ids returned are only those
 * register made for that device.
 */
package com.quasatro.youbo.pushsdk

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class VendorPushNotificationChannelsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val nm = context.getSystemService(NotificationManager::class.java)!!

    private fun channelIdsOn(manufacturer: String, brand: String): Set<String> {
        // Channel groups are not deleted, so the group count checked after three registrations
        // spans all three calls.
        nm.notificationChannels.forEach { nm.deleteNotificationChannel(it.id) }
        ShadowBuild.setManufacturer(manufacturer)
        ShadowBuild.setBrand(brand)
        VendorPushNotificationChannels.register(context)
        return nm.notificationChannels.map { it.id }.toSet()
    }

    @Test
    fun honorGetsImAndCallChannelsInTheGroup() {
        // Honor gets an IM channel and a call channel, both in the youbo_push group, with the IM
        // channel at high importance.
        assertEquals(setOf("youbo_im", "youbo_voip"), channelIdsOn("HONOR", "HONOR"))
        val im = nm.getNotificationChannel("youbo_im")
        assertEquals("youbo_push", im.group)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, im.importance)
        assertEquals(listOf("youbo_push"), nm.notificationChannelGroups.map { it.id })
    }

    @Test
    fun eachBrandGetsItsOwnChannelIds() {
        assertEquals(setOf("140101", "142080"), channelIdsOn("Xiaomi", "Redmi"))
        assertEquals(setOf("push_oplus_category_service"), channelIdsOn("OnePlus", "OnePlus"))
        // Google devices get no channels.
        assertEquals(emptySet<String>(), channelIdsOn("Google", "google"))
        assertEquals(1, nm.notificationChannelGroups.size)
    }

    @Test
    fun channelsFollowTheUsersSoundVibrationAndLockScreenChoices() {
        // commit writes the preferences synchronously, so register reads them. Sound off means no
        // sound on the channel, vibrate on means it vibrates, and hideLock off means public
        // lock-screen visibility.
        context.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("notif.sound", false).putBoolean("notif.vibrate", true)
            .putBoolean("notif.hideLock", false).commit()
        channelIdsOn("HONOR", "HONOR")
        val im = nm.getNotificationChannel("youbo_im")
        assertNull(im.sound)
        assertTrue(im.shouldVibrate())
        assertEquals(Notification.VISIBILITY_PUBLIC, im.lockscreenVisibility)
    }
}
