/*
 * Supplies ViewPager2 with one MediaFragment per MediaItem and keeps a map from position to
 * created fragment so callers can reach live pages. A FragmentLifecycleCallbacks is registered on
 * the FragmentManager that hosts the pages. For a Fragment host that is its child manager, and for
 * an activity it is the support manager. The callback drops map entries when pages are destroyed.
 * The callback is unregistered when the adapter detaches from its RecyclerView and registered
 * again on attach. Item ids pack a generation counter above the position, so setItems makes every
 * earlier page stale.
 */
package com.quasatro.youbo.ui.media

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 适配器
 * 用于在 ViewPager2 中显示媒体内容
 */
class MediaPagerAdapter : FragmentStateAdapter {
    private var mediaItems: List<MediaItem>
    /**
     * Holds only fragments made by createFragment since the last setItems. A missing key means the
     * page was never created, was destroyed, or was cleared.
     */
    private val fragments: MutableMap<Int, MediaFragment> = mutableMapOf()

    /** 与创建 Fragment 的 FragmentManager 一致，用于注册 Fragment 生命周期回调 */
    private val fm: FragmentManager

    /**
     * This is null while not registered. registerLifecycleCallbacks checks it so the constructor
     * and onAttachedToRecyclerView do not register twice.
     */
    private var lifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks? = null

    /** Incremented by setItems so that item ids from an earlier list are no longer contained. */
    private var generation: Long = 0

    constructor(fragment: Fragment, mediaItems: List<MediaItem>) : super(fragment) {
        this.mediaItems = mediaItems
        fm = fragment.childFragmentManager
        registerLifecycleCallbacks()
    }

    constructor(fragmentActivity: FragmentActivity, mediaItems: List<MediaItem>) : super(fragmentActivity) {
        this.mediaItems = mediaItems
        fm = fragmentActivity.supportFragmentManager
        registerLifecycleCallbacks()
    }

    private fun registerLifecycleCallbacks() {
        if (lifecycleCallbacks != null) return
        val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                // 当 Fragment 被销毁时，移除对应的 Fragment 引用
                if (f is MediaFragment) {
                    // The callback receives only the fragment, not its position, so the key is
                    // found by scanning entries for the same instance.
                    val entry = fragments.entries.firstOrNull { it.value == f }
                    if (entry != null) {
                        fragments.remove(entry.key)
                    }
                }
            }
        }
        lifecycleCallbacks = callbacks
        // The false argument limits the callback to fragments of this manager, not fragments
        // nested inside them.
        fm.registerFragmentLifecycleCallbacks(callbacks, false)
    }

    private fun unregisterLifecycleCallbacks() {
        lifecycleCallbacks?.let { fm.unregisterFragmentLifecycleCallbacks(it) }
        lifecycleCallbacks = null
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        registerLifecycleCallbacks()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        unregisterLifecycleCallbacks()
    }

    /**
     * The generation sits in the upper 32 bits and the position in the lower 32. For example,
     * generation 2 and position 5 give (2 shl 32) or 5 = 8589934597.
     */
    override fun getItemId(position: Int): Long = (generation shl 32) or position.toLong()

    /**
     * Splits an id back apart. ushr 32 yields the generation and the low mask yields the position.
     * If setItems raised the generation to 3, id 8589934597 fails the check, so its old fragment
     * is discarded. An id whose position lies beyond the current list also fails.
     */
    override fun containsItem(itemId: Long): Boolean =
        (itemId ushr 32) == generation && (itemId and 0xFFFFFFFFL).toInt() in mediaItems.indices

    override fun getItemCount(): Int = mediaItems.size

    override fun createFragment(position: Int): Fragment {
        val mediaItem = mediaItems[position]
        val fragment = MediaFragment.newInstance(mediaItem)
        // Overwrites any earlier fragment recorded at the same position.
        fragments[position] = fragment
        return fragment
    }

    /**
     * 获取指定位置的 MediaItem
     */
    fun getMediaItem(position: Int): MediaItem? {
        // Returns null instead of throwing for any position outside the list, including negatives.
        return if (position in mediaItems.indices) mediaItems[position] else null
    }

    /**
     * 获取指定位置的 Fragment（如果已创建）
     */
    fun getFragment(position: Int): Fragment? {
        return fragments[position]
    }

    /**
     * 更新媒体列表并通知刷新整个适配器数据集
     */
    fun setItems(newItems: List<MediaItem>) {
        mediaItems = newItems
        // Bumping the generation before notifyDataSetChanged makes containsItem reject every
        // existing id. All pages are rebuilt even where a position's content is unchanged.
        // Clearing the map drops references to the old fragments.
        generation++
        fragments.clear()
        notifyDataSetChanged()
    }

    /**
     * 根据媒体 ID 查找在列表中的位置下标，未找到返回 -1
     */
    fun findPositionById(id: String): Int {
        // If ids repeat, the first match wins.
        return mediaItems.indexOfFirst { it.id == id }
    }
}
