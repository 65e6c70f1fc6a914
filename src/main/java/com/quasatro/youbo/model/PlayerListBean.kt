/*
 * Describes a stream list reply: MainData has a code, a state and a streamId beside a list of Data
 * entries, each with ids, publish_url, push_server, user, cover, title and state.
 */
package com.quasatro.youbo.model

class PlayerListBean {

    data class Data(
        var id: String = "",
        var publish_url: String = "",
        var streamId: String = "",
        var gId: String = "",
        var userPortrait: String = "",
        var userName: String = "",
        var push_server: Int = 0,
        var cover: String = "",
        var title: String = "",
        var state: Int = 0
    )

    data class MainData(
        var code: Int = 0,
        var data: List<Data> = listOf(),
        var state: Int = 0,
        var streamId: String = ""
    )
}
