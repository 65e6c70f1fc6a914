/*
 * Glide target for the anchor header background: when the bitmap loads it is passed to
 * AnchorHomeActivity.putBg under the anchor user id and shown in the shop background view;
 * clearing does nothing.
 */
package com.quasatro.youbo

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AnchorHomeHeaderTarget(private val activity: AnchorHomeActivity) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        AnchorHomeActivity.putBg(activity.anchorUserId, resource)
        activity.findViewById<ImageView>(R.id.ivShopBg).setImageBitmap(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
