/*
 * Data is a category with its children and an ischecked flag defaulting to false. Both Data and
 * Children are Serializable, and the children list defaults to an ArrayList, which serializes
 * along with them.
 */
package com.quasatro.youbo.model

import java.io.Serializable

class CategorySearchBean {

    data class Children(
        var cat_id: String = "",
        var name: String = "",
        var cat_ico: String = ""
    ) : Serializable

    data class Data(
        var cat_id: String = "",
        var name: String = "",
        var ischecked: Boolean = false,
        var children: MutableList<Children> = ArrayList()
    ) : Serializable

    data class MainData(
        var data: MutableList<Data> = ArrayList()
    )
}
