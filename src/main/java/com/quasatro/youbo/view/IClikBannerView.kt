/*
 * Click callback that passes an integer item and the ImageView named product_image.
 */
package com.quasatro.youbo.view

import android.widget.ImageView

interface IClikBannerView {
    fun onClik(item : Int, product_image : ImageView)
}
