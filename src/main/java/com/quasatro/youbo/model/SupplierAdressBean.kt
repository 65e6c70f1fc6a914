/*
 * Describes supplier address replies and makes each Data Parcelable, so an entry can be written
 * into a Parcel and rebuilt from it. writeToParcel and createFromParcel depend on the same field
 * order.
 */
package com.quasatro.youbo.model

import android.os.Parcel
import android.os.Parcelable

class SupplierAdressBean {

    data class Data(
        var name: String = "",
        var tel: String = "",
        var address: String = "",
        var explain_text: String = "",
        var is_set: String = "",
        var suppliers_id: String = ""
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes the six fields in constructor order; createFromParcel reads them back by
            // position, so adding or moving a field means changing both methods.
            listOf(name, tel, address, explain_text, is_set, suppliers_id).forEach { dest.writeString(it) }
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(source: Parcel): Data {
                // A null string read from the parcel becomes empty, which keeps the non-null
                // properties valid.
                val read = { source.readString() ?: "" }
                return Data(read(), read(), read(), read(), read(), read())
            }

            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }
    }

    data class MainData(
        var data: MutableList<Data>? = null
    )
}
