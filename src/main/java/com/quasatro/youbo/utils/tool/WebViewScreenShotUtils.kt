/*
 * Draws a WebView's scaled content, capped at six screen heights, into one bitmap and saves it
 * with BitmapGenerateUtil.saveImageToGallery. It returns false without drawing if either argument
 * is null, external storage is not mounted, or the width or height is not positive. Otherwise it
 * returns the save call's result.
 */
package com.quasatro.youbo.utils.tool

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.util.DisplayMetrics
import android.view.WindowManager
import android.webkit.WebView

object WebViewScreenShotUtils {
    
    private var defaultPage = 6//默认最多的长截屏页数
    /**
     * 将WebView长截屏并保存图片到相册。
     * @param context     上下文
     * @param webView     截屏的WebView
     * @return 是否保存成功
     */
    fun ActionScreenshot(context: Context?,webView: WebView?): Boolean {
        if (webView == null || context == null) return false
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return false
        }
        val screenHeight = getScreenHeight(context)
        val maxHeight = defaultPage * screenHeight
        val scale = webView.scale
        // Scales the content height and rounds it; e.g. with a 1920 screen, content 3000 at scale
        // 2.5 gives 7500, while content 6000 gives 15000, which is cut to 11520.
        var webViewContentHeight = (webView.contentHeight * scale + 0.5).toInt()
        webViewContentHeight = if (webViewContentHeight > maxHeight) maxHeight else webViewContentHeight
        if (webView.width <= 0 || webViewContentHeight <= 0) return false
        // RGB_565 takes two bytes per pixel, which keeps a tall bitmap smaller but drops
        // transparency.
        val bitmap = Bitmap.createBitmap(webView.width, webViewContentHeight, Bitmap.Config.RGB_565)
        webView.draw(Canvas(bitmap))
        return BitmapGenerateUtil.saveImageToGallery(context,bitmap)
    }


    private fun getScreenHeight(context: Context):Int{
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        return dm.heightPixels
    }


}
