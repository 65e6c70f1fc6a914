/*
 * Shows a bitmap in the ivProfileQr view of an EditProfileActivity.
 */
package com.quasatro.youbo

import android.graphics.Bitmap
import android.widget.ImageView

/** Activity 已销毁时不更新 UI */
fun showQrBitmap(activity: EditProfileActivity, bmp: Bitmap) {
    if (activity.isFinishing || activity.isDestroyed) return
    // The nullable lookup turns a missing view into a silent no-op.
    activity.findViewById<ImageView?>(R.id.ivProfileQr)?.setImageBitmap(bmp)
}
