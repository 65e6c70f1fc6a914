/*
 * Builds rows of clickable ad images inside layout_hot. Each BannerAd becomes an ImageView sized
 * from its image_size scaled to the screen, loaded by Glide, and sent to fragment.setChooseClass
 * on tap. The first pass fills imageList and records how many images each row holds in childs. The
 * second pass walks imageList in that same order and places each count of images into a horizontal
 * row layout.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.model.BannerAd

class XuanPinUtil{
    fun setHotGoods(activity: Activity, fragment : BaseLazyFragment, midAd: MutableList<BannerAd>, layout_hot: LinearLayout) {
        layout_hot.removeAllViews()
        //计算宽度 如果超过母页总宽度 则换行
        // number of rows built
        var rowCount : Int = 0
        var currentRawWidth : Double = 0.toDouble()
        var hotchild : Int = 0
        var childs : ArrayList<Int> = arrayListOf()
        var imageList : ArrayList<ImageView> = arrayListOf()
        // Screen pixels per design unit, with 750 as full width; a 1080 px screen gives 1.44, so
        // an image 375 wide becomes 540 px.
        val scale : Double = BaseApplication.screenWidth / 750.toDouble()
        midAd.forEach { ad->
            var view = ImageView(activity)
            var width = scale * ad.image_size!!.width.toDouble()
            var height = scale * ad.image_size!!.height.toDouble()
            view.layoutParams = LinearLayout.LayoutParams(width.toInt(),height.toInt())
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.setOnClickListener(object: View.OnClickListener{
                override fun onClick(clickedView: View?) {
                    fragment.setChooseClass(ad)
                }

            })
            Glide.with(activity).load(ad.ad_code).into(view)
            imageList.add(view)
            // An ad of full design width first closes any partial row, then takes a row by itself.
            if(ad.image_size!!.width.toDouble() >= 750){
                if(hotchild!=0){
                    rowCount++
                    childs.add(hotchild)
                    currentRawWidth = 0.toDouble()
                }
                rowCount++
                childs.add(1)
                hotchild =0
            }else{
                // Raw design widths are summed, and the image that reaches 750 stays in its row,
                // so widths 300, 300, 300 give one row of three.
                currentRawWidth += ad.image_size!!.width.toDouble()
                hotchild++
                if(currentRawWidth>=750){
                    rowCount++
                    childs.add(hotchild)
                    hotchild =0
                    currentRawWidth = 0.toDouble()
                }
            }
        }
        // Flushes the last partial row so that every image gets placed.
        if(hotchild!=0){
            rowCount++
            childs.add(hotchild)
            hotchild =0
            currentRawWidth = 0.toDouble()
        }
        // The counts in childs add up to imageList.size, so this index visits each image exactly
        // once.
        var hotImageCount = 0
        childs.forEach { count ->
            var layout = LinearLayout(activity)
            layout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            layout.orientation = LinearLayout.HORIZONTAL
            for (i in 0 until count){
                layout.addView(imageList[hotImageCount])
                hotImageCount ++
            }
            layout_hot.addView(layout)
        }
    }
}
