package com.ralretix.ncnn

import android.graphics.PointF

/** Landmark points in normalized **source-frame** space (after rotation), `[0,1]`. */
data class FaceLandmarkFace(
    val points: List<PointF>,
)
