/*
 * Holds one image, video or GIF entry and flattens it into an Android Parcel. writeToParcel writes
 * the fields in a fixed order, and CREATOR.createFromParcel must read them back in that same
 * order. The enum travels as its name and the boolean as an int.
 */
package com.quasatro.youbo.ui.media

import android.os.Parcel
import android.os.Parcelable

/**
 * 媒体项数据类
 * 用于存储图片和视频的统一数据结构
 */
data class MediaItem(
    val id: String,
    val type: MediaType,
    val url: String,
    val thumbnailUrl: String? = null,
    val title: String? = null,
    val description: String? = null,
    val timestamp: Long = 0L,
    val senderName: String? = null,  // 发送者名字
    val senderId: String? = null,  // 发送者ID
    val width: Int = 0,  // 原图宽度
    val height: Int = 0,  // 原图高度
    /** 为 true 时跳过远程下载 */
    val skipRemoteDownload: Boolean = false
) : Parcelable {

    /**
     * The write order here is the format. createFromParcel reads positionally, so adding, removing
     * or reordering a field means changing both methods together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The type is stored by its enum name and restored with MediaType.valueOf, which throws
        // IllegalArgumentException for a name that is not a constant.
        parcel.writeString(type.name)
        parcel.writeString(url)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeLong(timestamp)
        parcel.writeString(senderName)
        parcel.writeString(senderId)
        parcel.writeInt(width)
        parcel.writeInt(height)
        // The flag is written as 1 or 0. The reader treats any nonzero int as true.
        parcel.writeInt(if (skipRemoteDownload) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel): MediaItem {
            // The !! on id, type name and url throws a NullPointerException if a null string was
            // written there. The other string fields stay nullable.
            return MediaItem(
                parcel.readString()!!,
                MediaType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
