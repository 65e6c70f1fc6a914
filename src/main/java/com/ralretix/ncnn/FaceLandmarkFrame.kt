package com.ralretix.ncnn

/** One detection frame: one or more faces with landmark points (source frame, normalized). */
data class FaceLandmarkFrame(
    val faces: List<FaceLandmarkFace>,
    val timestampNanos: Long = System.nanoTime(),
)
