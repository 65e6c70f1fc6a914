// Stand-in: PictureSelector 2.x's option chain. The options the served 3.x picker has are handed on to it
// (selection mode, count, camera, preview, video length); crop and compression options are kept but 3.x does those
// through engines that the older screens never set, so they change nothing.
package com.luck.picture.lib

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine

class PictureSelectionModel(
    private val selector: com.luck.picture.lib.basic.PictureSelector,
    private val mimeType: Int,
    private val camera: Boolean
) {
    private var selectionMode = 2
    private var maxSelectNum = 9
    private var showCamera = true
    private var preview = true
    private var videoMaxSecond = 0
    var enableCrop = false
        private set
    var compress = false
        private set

    fun isCamera(show: Boolean) = apply { showCamera = show }
    fun selectionMode(mode: Int) = apply { selectionMode = mode }
    fun maxSelectNum(max: Int) = apply { maxSelectNum = max }
    fun previewImage(enable: Boolean) = apply { preview = enable }
    fun videoMaxSecond(seconds: Int) = apply { videoMaxSecond = seconds }
    fun compress(enable: Boolean) = apply { compress = enable }
    fun enableCrop(enable: Boolean) = apply { enableCrop = enable }
    fun circleDimmedLayer(enable: Boolean) = this
    fun showCropFrame(show: Boolean) = this
    fun showCropGrid(show: Boolean) = this
    fun freeStyleCropEnabled(enable: Boolean) = this
    fun isDragFrame(enable: Boolean) = this
    fun synOrAsy(sync: Boolean) = this
    fun hideBottomControls(hide: Boolean) = this
    fun withAspectRatio(x: Int, y: Int) = this
    fun cropWH(width: Int, height: Int) = this

    /** Opens the served picker; its result comes back to onActivityResult under [requestCode]. */
    fun forResult(requestCode: Int) {
        if (camera) {
            selector.openCamera(mimeType).forResultActivity(requestCode)
            return
        }
        val model = selector.openGallery(mimeType).setImageEngine(GlideImageEngine)
            .setSelectionMode(selectionMode).setMaxSelectNum(maxSelectNum)
            .isDisplayCamera(showCamera).isPreviewImage(preview)
        if (videoMaxSecond > 0) model.setFilterVideoMaxSecond(videoMaxSecond)
        model.forResult(requestCode)
    }

    /** The served picker shows its thumbnails through an engine; Glide draws them. */
    private object GlideImageEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }
        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }
        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)
        override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)
        override fun pauseRequests(context: Context) { Glide.with(context).pauseRequests() }
        override fun resumeRequests(context: Context) { Glide.with(context).resumeRequests() }
    }
}
