/*
 * Shows or hides a chat screen's one-line group announcement banner from the result of a
 * group-info lookup. The first group's notification is flattened to one line. Blank or
 * already-read text fades the banner out. Otherwise the banner fades in, marquee scrolling is
 * scheduled, and a click marks the text read and opens the announcement screen. The banner,
 * handler and pending runnable all live on the ChatActivity.
 */
package com.quasatro.youbo

import android.content.Intent
import com.quasatro.youbo.util.AnnouncementReadStore
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupInfo

@Suppress("UNCHECKED_CAST")
class GroupAnnouncementCallback(
    private val activity: ChatActivity,
    private val gid: String,
) : OnBase<List<GroupInfo>> {

    override fun onSuccess(list: List<GroupInfo>) {
        // Only the first group is used, and an empty list or null notification becomes an empty
        // string, so the banner is hidden.
        val raw = list.firstOrNull()?.notification.orEmpty()
        // Flatten line breaks and tabs, then collapse runs of spaces for the one-line banner
        val text = raw.replace("\r\n", " ").replace("\n", " ").replace("\r", " ").replace("\t", " ").replace(Regex(" +"), " ").trim()
        if (text.isBlank()) {
            activity.fadeOutBanner(activity.announcementBanner)
            activity.announcementBanner.setOnClickListener(null)
            activity.announcementBanner.isSelected = false
        } else if (AnnouncementReadStore.isAnnouncementRead(activity, gid, raw.trim())) {
            activity.fadeOutBanner(activity.announcementBanner)
            activity.announcementBanner.setOnClickListener(null)
            activity.announcementBanner.isSelected = false
        } else {
            activity.announcementBanner.text = text
            activity.fadeInBanner(activity.announcementBanner)
            // Reset to unselected so the marquee starts only after the delay.
            activity.announcementBanner.isSelected = false
            // Cancels any earlier pending marquee start so repeated callbacks leave only one
            // scheduled.
            activity.announcementMarqueeStartRunnable?.let { activity.announcementMarqueeHandler.removeCallbacks(it) }
            // Selecting the banner starts its marquee scrolling after a delay
            val r = Runnable { activity.announcementBanner.isSelected = true }
            activity.announcementMarqueeStartRunnable = r
            activity.announcementMarqueeHandler.postDelayed(r, activity.ANNOUNCEMENT_MARQUEE_DELAY_MS)
            val t = raw.trim()
            activity.announcementBanner.setOnClickListener {
                AnnouncementReadStore.markAnnouncementRead(activity, gid, t)
                activity.startActivity(Intent(activity, GroupAnnouncementActivity::class.java).apply {
                    putExtra("group_id", gid)
                    putExtra("extra_group_announcement", t)
                })
            }
        }
    }

    /**
     * Any lookup error hides the banner, and the code and message are ignored.
     */
    override fun onError(code: Int, error: String?) {
        activity.fadeOutBanner(activity.announcementBanner)
        activity.announcementBanner.isSelected = false
    }
}
