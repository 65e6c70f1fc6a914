package com.quasatro.youbo.model

class ExerciseMessageBean {

    data class Data(
        var push_title: String = "",
        var time: String = "",
        var push_content: String = ""
    )

    data class MainData(
        var data: List<Data> = listOf()
    )
}
