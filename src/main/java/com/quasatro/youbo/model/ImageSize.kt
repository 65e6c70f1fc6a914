package com.quasatro.youbo.model

/** A banner picture's size, as the server gives it. */
data class ImageSize(
    var width: Int = 0,
    var height: Int = 0
)
