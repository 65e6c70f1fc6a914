/*
 * Holds a headimg, a name and a wxmp string inside a reply's data.
 */
package com.quasatro.youbo.model

class TeacherBean {

    data class MainData(
        var data: Data = Data()
    )

    data class Data(
        var headimg: String = "",
        var name: String = "",
        var wxmp: String = ""
    )
}
