/*
 * MainData pairs an Int code with a Data whose list holds plain strings.
 */
package com.quasatro.youbo.model

class ExpressListBean {

    data class MainData(
        var code: Int = 0,
        var data: Data = Data()
    )

    data class Data(
        var list: ArrayList<String> = ArrayList()
    )
}
