/*
 * Shows one group's dynamic-notice settings, reading the group id from the launching intent,
 * filling each switch from GroupDynamicNoticePrefs and writing every change straight back. The
 * quit and join switches are plain flags, and the privacy master switch also shows or hides the
 * option rows. Those two rows act as a radio pair over one stored mode string, redrawn by a local
 * helper after each click.
 */
package com.quasatro.youbo

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.ui.widget.IosSwitchView

class GroupDynamicNoticeActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_GROUP_ID = "group_id"
    }

    /**
     * Empty when the intent has no id; the prefs helpers then return their defaults and ignore
     * writes, so toggles on this screen are not kept.
     */
    private var groupID: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_dynamic_notice)
        groupID = intent.getStringExtra(EXTRA_GROUP_ID).orEmpty()

        findViewById<ImageButton>(R.id.btnDynamicNoticeBack).setOnClickListener { finish() }

        val quitSwitch = findViewById<IosSwitchView>(R.id.switchQuitNotice)
        val joinSwitch = findViewById<IosSwitchView>(R.id.switchJoinNotice)
        val accent = Color.parseColor("#2F6BFF")
        quitSwitch.onColor = accent
        joinSwitch.onColor = accent
        // Checked state is set before any listener is attached, so filling in the switches does
        // not write back to prefs.
        quitSwitch.isChecked = GroupDynamicNoticePrefs.quitEnabled(this, groupID)
        joinSwitch.isChecked = GroupDynamicNoticePrefs.joinEnabled(this, groupID)
        quitSwitch.setOnCheckedChangeListener { _, checked -> GroupDynamicNoticePrefs.setQuitEnabled(this, groupID, checked) }
        joinSwitch.setOnCheckedChangeListener { _, checked -> GroupDynamicNoticePrefs.setJoinEnabled(this, groupID, checked) }

        val privacySwitch = findViewById<IosSwitchView>(R.id.switchPrivacyMaster)
        val privacyOptions = findViewById<View>(R.id.llPrivacyOptions)
        privacySwitch.onColor = accent
        privacySwitch.isChecked = GroupDynamicNoticePrefs.screenshotPrivacyEnabled(this, groupID)
        // Initial visibility follows the stored flag; the listener below keeps it in sync
        // afterwards.
        privacyOptions.visibility = if (privacySwitch.isChecked) View.VISIBLE else View.GONE
        privacySwitch.setOnCheckedChangeListener { _, checked ->
            GroupDynamicNoticePrefs.setScreenshotPrivacyEnabled(this, groupID, checked)
            privacyOptions.visibility = if (checked) View.VISIBLE else View.GONE
        }

        val rowNotice = findViewById<View>(R.id.rowPrivacyNotice)
        val rowBlock = findViewById<View>(R.id.rowPrivacyBlock)
        val checkNotice = findViewById<ImageView>(R.id.ivPrivacyNoticeCheck)
        val checkBlock = findViewById<ImageView>(R.id.ivPrivacyBlockCheck)
        fun renderPrivacy() {
            // Any stored value other than the block mode counts as notice, and an unset value
            // reads as block.
            val blocked = GroupDynamicNoticePrefs.screenshotPrivacy(this, groupID) == GroupDynamicNoticePrefs.SCREENSHOT_PRIVACY_BLOCK
            checkNotice.setImageResource(if (!blocked) R.drawable.ic_check_circle_on else R.drawable.ic_check_circle_off)
            checkBlock.setImageResource(if (blocked) R.drawable.ic_check_circle_on else R.drawable.ic_check_circle_off)
        }
        renderPrivacy()
        rowNotice.setOnClickListener {
            GroupDynamicNoticePrefs.setScreenshotPrivacy(this, groupID, GroupDynamicNoticePrefs.SCREENSHOT_PRIVACY_NOTICE)
            renderPrivacy()
        }
        rowBlock.setOnClickListener {
            GroupDynamicNoticePrefs.setScreenshotPrivacy(this, groupID, GroupDynamicNoticePrefs.SCREENSHOT_PRIVACY_BLOCK)
            renderPrivacy()
        }
    }
}
