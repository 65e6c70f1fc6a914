package com.quasatro.adapter.order

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.dawn.videoplayerlibrary.JZVideoPlayerStandard

/**
 * The goods page's picture pager: the goods' pictures, and first, when the goods has a video, its
 * player over the first picture. The page counter (tvBanner) is hidden while the video plays.
 */
class BannerAdapter(private val activity: Activity, private val tvBanner: TextView) : PagerAdapter() {
    private val pictures = ArrayList<String>()
    private var videoUrl: String? = null

    fun update(bannerList: List<String>, videoUrl: String?) {
        pictures.clear()
        pictures.addAll(bannerList)
        this.videoUrl = videoUrl
        notifyDataSetChanged()
    }

    override fun getCount(): Int = pictures.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page: View
        if (position == 0 && !videoUrl.isNullOrEmpty()) {
            val player = JZVideoPlayerStandard(activity)
            player.setUp(videoUrl, 0, "")
            player.thumbImageView.setOnClickListener {
                tvBanner.visibility = View.GONE
                player.startVideo()
            }
            Glide.with(activity).load(pictures[position]).into(player.thumbImageView)
            page = player
        } else {
            val image = ImageView(activity)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(activity).load(pictures[position]).into(image)
            page = image
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
