/*
 * Loads images for the picker by passing the path string straight to Glide, so URLs and other
 * sources that Glide accepts will load. All loads share one RequestOptions with a placeholder, an
 * error image and full disk caching.
 */
package com.quasatro.youbo.utils.tool

import android.app.Activity
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.quasatro.youbo.R
import com.lzy.imagepicker.loader.ImageLoader

class GlideNetImageLoader : ImageLoader {
    var options: RequestOptions? = null

    /**
     * RequestOptions setters change the instance they are called on, so options is configured even
     * though their return values are ignored.
     */
    init {
        options = RequestOptions()
        options!!.placeholder(R.mipmap.goods_null_img) //占位图片，防止闪屏使用
        options!!.error(R.mipmap.goods_null_img)
        options!!.diskCacheStrategy(DiskCacheStrategy.ALL)
    }

    override fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {

        val builder = Glide.with(activity)
                .load(path)

        builder.apply(options!!).into(imageView)
    }

    /**
     * The preview uses the same shared options as displayImage, so both show images the same way,
     * and width and height are ignored here too.
     */
    override fun displayImagePreview(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        val builder = Glide.with(activity)
                .load(path)


        builder.apply(options!!).into(imageView)
    }

    override fun clearMemoryCache() {
        //这里是清除缓存的方法,根据需要自己实现

    }
}
