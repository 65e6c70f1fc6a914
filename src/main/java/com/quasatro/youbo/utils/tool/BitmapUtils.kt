package com.quasatro.youbo.utils.tool

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import io.reactivex.Observable

/** Downloads an image address as a Bitmap, for sharing (the download runs on the subscriber's scheduler). */
object BitmapUtils {
    /** The side of a share thumbnail: WeChat wants thumbnails small. */
    const val THUMB_SIZE = 150

    /** The image scaled down to fit THUMB_SIZE, for a share thumbnail. */
    fun RxDownUrlToBmp(context: Context, url: String): Observable<Bitmap> =
        Observable.fromCallable { Glide.with(context).asBitmap().load(url).submit(THUMB_SIZE, THUMB_SIZE).get() }

    /** The image at its own size, for sharing the picture itself. */
    fun RxDownUrlToBmp_NoZIP(context: Context, url: String): Observable<Bitmap> =
        Observable.fromCallable { Glide.with(context).asBitmap().load(url).submit().get() }
}
