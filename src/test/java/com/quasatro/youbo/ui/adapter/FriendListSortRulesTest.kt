package com.quasatro.youbo.ui.adapter

import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.model.FriendUser
import com.quasatro.youbo.utils.FriendListSortMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The friends tab's order: pinned first, then letter groups by pinyin ('#' last) or newest first. */
@RunWith(RobolectricTestRunner::class)
class FriendListSortRulesTest {
    private fun friend(id: String, nickname: String, remark: String = "", added: Long = 0) = Friend(
        ownerUserID = "me", remark = remark, createTime = added, addSource = 0, operatorUserID = "me", ex = "",
        friendUser = FriendUser(id, nickname, "", "", added, 0, 0, remark)
    )

    private val friends = listOf(
        friend("1", "张三", added = 3),
        friend("2", "bob", added = 1),
        friend("3", "9号", added = 4),
        friend("4", "Zed", remark = "阿杰", added = 2),
        friend("5", "安娜", added = 5),
    )

    /** Headers and rows as the list shows them, rows by userID. */
    private fun shown(adapter: FriendAdapter): List<String> = (0 until adapter.itemCount).map { i ->
        adapter.getLetterAt(i) ?: "·"
    }

    @Test
    fun alphabeticalGroupsByPinyinOfTheRemarkWithHashLast() {
        val adapter = FriendAdapter({})
        adapter.updateData(friends)
        // The AI assistant row, then 安娜 and 阿杰 (Zed's remark) under A, bob under B, 张三 under Z, 9号 under '#'.
        assertEquals(listOf("·", "A", "·", "·", "B", "·", "Z", "·", "#", "·"), shown(adapter))
        // While searching, the AI assistant row is left out.
        adapter.updateData(friends.take(2), "b")
        assertEquals(listOf("B", "·", "Z", "·"), shown(adapter))
    }

    @Test
    fun pinnedComeFirstAndRecentModeOrdersByNewest() {
        val adapter = FriendAdapter({})
        adapter.setPinnedUserIDs(setOf("2"))
        adapter.setSortMode(FriendListSortMode.RECENT)
        adapter.updateData(friends)
        assertEquals(
            listOf("·", FriendAdapter.HEADER_PINNED, "·", FriendAdapter.HEADER_RECENT, "·", "·", "·", "·"),
            shown(adapter)
        )
    }
}
