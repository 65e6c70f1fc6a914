/*
 * Shares images and audio with other apps through send intents, either through a chooser titled
 * with appName or straight to fixed WeChat screens. On KitKat and later, each file path is turned
 * into a MediaStore content URI by getImageContentUri before it goes into EXTRA_STREAM; on older
 * versions the path is parsed as a URI as it is. getImageContentUri reuses an existing MediaStore
 * row for the path when there is one, and otherwise inserts a new row.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.ToastCommonUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class OtherShare {

    val appName = "有播"

    /**
     * Re-encodes as JPEG until the size in whole kilobytes is at most sizeLimit. Quality goes 100,
     * 100, 90, 80 and so on, because options is lowered after each pass. Integer division makes
     * 100.9 KB count as 100.
     */
    private fun compressBitmap(bitmap: Bitmap, sizeLimit: Long): Bitmap? {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        var options = 100
        while (baos.toByteArray().size / 1024 > sizeLimit) {
            baos.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
            options -= 10
        }
        val isBm = ByteArrayInputStream(baos.toByteArray())
        return BitmapFactory.decodeStream(isBm, null, null)
    }

    /**
     * 图片转成byte数组 没有压缩
     *
     */
    private fun bmpToByteArray(bmp: Bitmap, qualiy: Int): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so Bitmap.compress ignores qualiy here.
        bmp.compress(Bitmap.CompressFormat.PNG, qualiy, output)
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }


    /**
     * 发送多张图片
     */
    fun setImage(activity: Activity, imagUrl: List<String>) {
        ToastCommonUtils.showCommonToast(activity, "文案已复制到粘贴板")
        //需要发送的文件
        val imageUris = ArrayList<Uri>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (s in imagUrl) {
                val temp = getImageContentUri(activity, s)
                imageUris.add(temp)
            }
        }else{
            for (s in imagUrl) {
                val temp =Uri.parse(s)
                imageUris.add(temp)
            }
        }

        val shareIntent = Intent()
        // ACTION_SEND_MULTIPLE with an ArrayList of URIs in EXTRA_STREAM lets the target receive
        // every image in one share.
        shareIntent.action = Intent.ACTION_SEND_MULTIPLE
        shareIntent.type = "image/*"
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        activity.startActivity(Intent.createChooser(shareIntent, appName))
    }

    /**
     * 发送朋友圈
     */
    fun setImageWechatFrends(activity: Activity, imagUrl: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"
        //需要发送的文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_STREAM, getImageContentUri(activity, imagUrl))

        }else{
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagUrl))

        }
        // Targets WeChat's timeline screen directly with no chooser; startActivity throws
        // ActivityNotFoundException if that component is not installed.
        intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
        activity.startActivity(intent)
    }

    /**
     * 发送单张微信好友
     */
    fun setImageWechat(activity: Activity, imagUrl: String) {
        //需要发送的文件
        val imageUris = ArrayList<Uri>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            imageUris.add(getImageContentUri(activity, imagUrl))
        }else{
            imageUris.add(Uri.parse( imagUrl))
        }

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND_MULTIPLE
        shareIntent.type = "image/*"
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        // Sends a one-element list with SEND_MULTIPLE to WeChat's image share screen.
        shareIntent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        activity.startActivity(Intent.createChooser(shareIntent, appName))

    }


    /**
     * 发送音频文件
     */
    fun setVieo(activity: Activity, videoUrl: String) {
        ToastCommonUtils.showCommonToast(activity, "文案已复制到粘贴板")
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "audio/*"
        //需要发送的文件
        intent.putExtra(Intent.EXTRA_STREAM, getImageContentUri(activity, videoUrl))
        activity.startActivity(Intent.createChooser(intent, appName))
    }


    /**
     * 转换  content://uri
     *
     * @param context
     * @param imageFile
     * @return Uri
     */
    fun getImageContentUri(context: Context, imageFile: String): Uri {
        val filePath = imageFile
        // Looks up the row whose DATA column equals the path, reading only its _ID.
        val cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ", arrayOf(filePath), null)
        if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            cursor.close()
            val baseUri = Uri.parse("content://media/external/images/media")
            return Uri.withAppendedPath(baseUri, "" + id)
        } else {
            cursor?.close()
            if (!StringUtils.isEmpty(imageFile)) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                // For a non-empty path with no matching row, inserts a row with DATA set to the
                // path and returns the new row's URI.
                return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            } else {
                // An empty path is parsed as it is, without touching MediaStore.
                return Uri.parse(filePath)
            }
        }
    }


}
