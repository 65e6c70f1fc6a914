/*
 * Holds one face-beauty configuration: a tuning mode, an overall style, a fixed on/off flag for
 * each effect, and a mutable strength per effect. Strengths are `var` so they can be adjusted in
 * place, while the flags and style are read-only and change only by building a new instance.
 */
package com.selmefen.sdk

import com.selmefen.sdk.queen.QueenBeautyPresets

/**
 * Face beauty params.
 */
data class SelmeFenParams(
    val mode: SelmeFenTuneMode = SelmeFenTuneMode.OVERALL,
    val overallStyle: SelmeFenOverallStyle = SelmeFenOverallStyle.GIRL,
    val overallBeautyEnabled: Boolean = true,
    val smoothEnabled: Boolean = true,
    val whitenEnabled: Boolean = true,
    val rosyEnabled: Boolean = true,
    val sharpenEnabled: Boolean = true,
    val saturationEnabled: Boolean = true,
    val contrastEnabled: Boolean = true,
    val eyeBagEnabled: Boolean = true,
    val nasolabialFoldsEnabled: Boolean = true,
    val whiteTeethEnabled: Boolean = true,
    val brightenEyeEnabled: Boolean = true,
    val lipstickEnabled: Boolean = true,
    val blushEnabled: Boolean = true,
    val wrinklesEnabled: Boolean = true,
    val brightenFaceEnabled: Boolean = true,
    val neckEnabled: Boolean = true,
    val foreheadEnabled: Boolean = true,
    var smooth: Float = 0.50f,
    var whiten: Float = 0.55f,
    var rosy: Float = 0.30f,
    var sharpen: Float = 0.10f,
    var saturation: Float = 0.50f,
    var contrast: Float = 0.55f,
    var eyeBag: Float = 0.50f,
    var nasolabialFolds: Float = 0.55f,
    var whiteTeeth: Float = 0.40f,
    var brightenEye: Float = 0.50f,
    var lipstick: Float = 0.35f,
    var blush: Float = 0.30f,
    var wrinkles: Float = 0.25f,
    var brightenFace: Float = 0.30f,
    var neck: Float = 0.25f,
    var forehead: Float = 0.25f
) {
    /**
     * `copy()` builds a new instance carrying every current property value, so strengths changed
     * later on the copy leave this object untouched.
     */
    fun deepCopy(): SelmeFenParams = copy()

    /**
     * `makeDefault` takes its values from `QueenBeautyPresets.resolve` for GIRL, not from the
     * constructor defaults, so it need not equal `SelmeFenParams()`.
     */
    companion object {
        // Lets Java callers write SelmeFenParams.makeDefault() without going through Companion.
        @JvmStatic
        fun makeDefault(): SelmeFenParams =
            QueenBeautyPresets.resolve(SelmeFenOverallStyle.GIRL)
    }
}
