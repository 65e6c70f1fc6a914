/*
 * Connects Glide to the image picker's ImageLoader, loading local file paths as file URIs with the
 * RequestOptions passed in. Previews also cache to disk, and clearing the memory cache does
 * nothing.
 */
package com.quasatro.youbo.utils.tool

import android.app.Activity
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lzy.imagepicker.loader.ImageLoader

import java.io.File

class GlideImageLoader(var option: RequestOptions) : ImageLoader {

    /**
     * Width and height are not used, so Glide sizes the image to the ImageView.
     */
    override fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        Glide.with(activity).load(Uri.fromFile(File(path))).apply(option).into(imageView)
    }

    override fun displayImagePreview(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        //缓存
        val options = RequestOptions().apply(option)
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(activity).load(Uri.fromFile(File(path))).apply(options).into(imageView)
    }

    override fun clearMemoryCache() {
        //这里是清除缓存的方法,根据需要自己实现

    }
}
