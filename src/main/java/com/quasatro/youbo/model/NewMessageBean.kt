/*
 * MainData wraps a Data whose list holds Message entries, each a push title, time and content.
 */
package com.quasatro.youbo.model

class NewMessageBean {

    data class Data(
        var list: List<Message> = listOf()
    )

    data class MainData(
        var data: Data = Data()
    )

    data class Message(
        var push_title: String = "",
        var time: String = "",
        var push_content: String = ""
    )
}
