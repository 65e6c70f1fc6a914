/*
 * Data holds a push title, time and content and is Serializable; MainData lists these entries.
 */
package com.quasatro.youbo.model

import java.io.Serializable

class ExerciseMessageBean {

    data class Data(
        var push_title: String = "",
        var time: String = "",
        var push_content: String = ""
    ) : Serializable

    data class MainData(
        var data: List<Data> = listOf()
    )
}
