/*
 * Picks the profile header's image source and sizes the header to three quarters of the screen
 * width. bind uses the trimmed background URL, else the trimmed face URL. An empty result hides
 * the cover and shows the fallback view; otherwise Coil loads the URL into the cover.
 * ProfileHeroHeight writes layoutParams only when the height changes, so repeated binds do not
 * request layout again.
 */
package com.quasatro.youbo

import android.view.View
import android.widget.ImageView
import coil.load

/** 资料页顶部封面：有背景图显示背景图，没有时用头像铺底，都没有时显示纯色底。 */
object ProfileHeroCoverBinding {
    fun bind(cover: ImageView, fallback: View, backgroundUrl: String?, faceUrl: String) {
        // A blank background such as "  " trims to "" and falls back to the face URL.
        val url = backgroundUrl?.trim().orEmpty().ifEmpty { faceUrl.trim() }
        if (url.isEmpty()) {
            // The drawable is cleared so an image from an earlier bind doesn't linger behind the
            // fallback.
            cover.setImageDrawable(null)
            cover.visibility = View.GONE
            fallback.visibility = View.VISIBLE
            return
        }
        cover.visibility = View.VISIBLE
        fallback.visibility = View.GONE
        cover.tag = url
        cover.load(url)
        ProfileHeroHeight.applyToCover(cover)
    }
}

/** 封面与纯色底共用的高度：屏宽的 3/4。 */
object ProfileHeroHeight {
    /**
     * A screen 1080 px wide gives 810 px.
     */
    private fun height(view: View): Int = view.resources.displayMetrics.widthPixels * 3 / 4

    fun applyToFallback(view: View) = apply(view)

    fun applyToCover(view: ImageView) = apply(view)

    private fun apply(view: View) {
        // A view that has no layout params yet is left unchanged.
        val lp = view.layoutParams ?: return
        val h = height(view)
        if (lp.height != h) {
            lp.height = h
            view.layoutParams = lp
        }
    }
}
