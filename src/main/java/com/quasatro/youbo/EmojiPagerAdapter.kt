package com.quasatro.youbo

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 表情分页适配器
 * 
 * 管理 7 个表情分类页，使用 ViewPager2 实现左右滑动切换
 */
class EmojiPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val onEmojiClick: (String) -> Unit
) : FragmentStateAdapter(fragmentActivity) {
    
    /**
     * List order sets page order, and its size sets the page count.
     */
    private val categories = listOf("smileys", "flags", "animals", "food", "activities", "objects", "symbols")
    
    init {
        // Pages restored from saved state are not built by createFragment, so give them the callback here.
        fragmentActivity.supportFragmentManager.fragments
            .filterIsInstance<EmojiCategoryFragment>()
            .forEach { it.setOnEmojiClickListener(onEmojiClick) }
    }
    
    override fun getItemCount(): Int = categories.size
    
    override fun createFragment(position: Int): Fragment {
        val category = categories[position]
        // Each newly created page gets the shared click callback, so every category reports picks
        // the same way.
        return EmojiCategoryFragment.newInstance(category).apply {
            setOnEmojiClickListener(onEmojiClick)
        }
    }
}
