package com.quasatro.youbo.model

data class HomeTimeEntity(
    var cat_id: String = ""
)
