/*
 * MainData holds a nullable Data with userID, userSig, userName and userAvatar strings.
 */
package com.quasatro.youbo.model

class IMKITBean {

    data class Data(
        var userID: String = "",
        var userSig: String = "",
        var userName: String = "",
        var userAvatar: String = ""
    )

    data class MainData(
        var data: Data? = null
    )
}
