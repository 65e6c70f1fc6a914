/*
 * Holds one face guide frame in normalized 0–1 coordinates. The defaults give a centred
 * placeholder layout, and the shared invalid instance uses those defaults with valid set to false.
 */
package com.selmefen.sdk

/**
 * 面部引导帧 (归一化坐标 0~1)。
 */
data class FaceGuide(
    val valid: Boolean,
    val cheekLx: Float = 0.5f, val cheekLy: Float = 0.5f,
    val cheekRx: Float = 0.5f, val cheekRy: Float = 0.5f,
    val eyeLx: Float = 0.4f, val eyeLy: Float = 0.4f,
    val eyeRx: Float = 0.6f, val eyeRy: Float = 0.4f,
    val mouthX: Float = 0.5f, val mouthY: Float = 0.65f,
    val maskCx: Float = 0.5f, val maskCy: Float = 0.5f,
    val maskRx: Float = 0.25f, val maskRy: Float = 0.32f,
) {
    companion object {
        val invalid = FaceGuide(valid = false)
    }
}
