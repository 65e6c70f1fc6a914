package com.quasatro.youbo

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.quasatro.youbo.ui.widget.IosSwitchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GroupDynamicNoticeActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun open(groupID: String) = Robolectric.buildActivity(
        GroupDynamicNoticeActivity::class.java,
        Intent(app, GroupDynamicNoticeActivity::class.java).putExtra(GroupDynamicNoticeActivity.EXTRA_GROUP_ID, groupID)
    ).setup().get()

    private fun shownRes(iv: ImageView) = shadowOf(iv.drawable).createdFromResId

    @Test
    fun screenshotPrivacyChoicesStayForThatGroupOnly() {
        val page = open("g1")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llPrivacyOptions).visibility)
        page.findViewById<View>(R.id.rowPrivacyNotice).performClick()
        assertEquals(R.drawable.ic_check_circle_on, shownRes(open("g1").findViewById(R.id.ivPrivacyNoticeCheck)))

        page.findViewById<IosSwitchView>(R.id.switchPrivacyMaster).performClick()
        assertEquals(View.GONE, page.findViewById<View>(R.id.llPrivacyOptions).visibility)
        assertFalse(open("g1").findViewById<IosSwitchView>(R.id.switchPrivacyMaster).isChecked)

        val other = open("g2")
        assertTrue(other.findViewById<IosSwitchView>(R.id.switchPrivacyMaster).isChecked)
        assertEquals(R.drawable.ic_check_circle_on, shownRes(other.findViewById(R.id.ivPrivacyBlockCheck)))
    }
}
