/*
 * Persists the chosen QR-code color style in private shared preferences by storing its id, not its
 * position, and resolves that id back to an index in the fixed `all` list. Reads fall back to
 * index 0 when nothing is stored or the stored id matches no style.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 二维码样式持久化：保存所选配色的 id。
 */
object QrCodeStyleStore {

    private const val PREF_NAME = "dk_qrcode_style"
    private const val KEY_ID = "dk_qrcode_style_id"

    class Style(
        val id: String,
        val name: String,
        val colors: IntArray
    )

    /**
     * Ids should stay unique because currentIndex takes the first match; reordering changes
     * indices but not saved choices.
     */
    val all = listOf(
        // 默认
        Style("black",  "曜石黑", intArrayOf(0xFF1A1A1A.toInt())),
        // 多色
        Style("rainbow", "多彩", intArrayOf(
            0xFFFF6B9D.toInt(),
            0xFF9B59F6.toInt(),
            0xFF3498DB.toInt()
        )),
        Style("pink",    "蜜桃粉", intArrayOf(0xFFFF6B9D.toInt())),
        Style("purple",  "星河紫", intArrayOf(0xFF9B59F6.toInt())),
        Style("blue",    "深海蓝", intArrayOf(0xFF3498DB.toInt())),
        Style("teal",    "薄荷青", intArrayOf(0xFF0EA47F.toInt())),
        Style("orange",  "日落橙", intArrayOf(0xFFF26B1D.toInt())),
        Style("red",     "珊瑚红", intArrayOf(0xFFFF4D4F.toInt()))
    )

    fun currentIndex(context: Context): Int {
        val id = prefs(context).getString(KEY_ID, null) ?: return 0
        /**
         * An id no longer in the list gives -1, which falls back to the first style.
         */
        val i = all.indexOfFirst { it.id == id }
        return if (i >= 0) i else 0
    }

    fun setCurrentIndex(context: Context, index: Int) {
        // Out-of-range indices are ignored, leaving the stored id unchanged.
        if (index < 0 || index >= all.size) return
        prefs(context).edit().putString(KEY_ID, all[index].id).apply()
    }

    fun current(context: Context): Style = all[currentIndex(context)]

    private fun prefs(c: Context): SharedPreferences =
        c.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
}
