/*
 * Gift entry read by Gson and passed between Android components as a Parcelable. The parcel
 * constructor reads fields in the same order that writeToParcel writes them, with isSellable
 * stored as an Int of 1 or 0. CREATOR rebuilds instances through that constructor.
 */
package com.quasatro.youbo.network

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class GiftItem(
    @SerializedName("id")
    val id: Long = 0L,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("price")
    val price: Long = 0L,
    @SerializedName("sort")
    val sort: Int = 0,
    @SerializedName("coverUrl")
    val coverUrl: String = "",
    @SerializedName("materialUrl")
    val materialUrl: String = "",
    @SerializedName("isSellable")
    val isSellable: Boolean = true,
) : Parcelable {
    /**
     * The read order must match writeToParcel, because one shifted read misreads every later
     * field. The !! relies on writeToParcel always writing non-null strings.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        name = parcel.readString()!!,
        price = parcel.readLong(),
        sort = parcel.readInt(),
        coverUrl = parcel.readString()!!,
        materialUrl = parcel.readString()!!,
        isSellable = parcel.readInt() != 0,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeLong(price)
        parcel.writeInt(sort)
        parcel.writeString(coverUrl)
        parcel.writeString(materialUrl)
        parcel.writeInt(if (isSellable) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GiftItem> {
        override fun createFromParcel(parcel: Parcel): GiftItem = GiftItem(parcel)

        override fun newArray(size: Int): Array<GiftItem?> = arrayOfNulls(size)
    }
}
