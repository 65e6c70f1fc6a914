/*
 * MainData wraps a Data holding one shopHelp string, empty by default.
 */
package com.quasatro.youbo.model

class AboutUsBean {

    data class MainData(
        var data: Data = Data()
    )

    data class Data(
        var shopHelp: String = ""
    )
}
