package com.quasatro.youbo.utils.view.pictureview

import android.content.Context
import android.graphics.Rect

/**
 * Opens the picture browser at a picture; the bounds of the tapped pictures on screen are where the
 * browser would zoom from, which JBrowseImgTwoActivity (the browser) does without.
 */
class JBrowseImgActivity {
    companion object {
        fun start(context: Context, imgs: List<String>?, position: Int, bounds: ArrayList<Rect>) {
            JBrowseImgTwoActivity.start(context, ArrayList(imgs ?: emptyList()), position)
        }
    }
}
