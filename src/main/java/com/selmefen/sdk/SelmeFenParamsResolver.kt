/*
 * Turns stored beauty settings into the final per-effect strengths, and can also copy a style
 * preset into stored settings. In OVERALL mode resolve reads every strength from
 * QueenBeautyPresets for the chosen style and ignores the stored numbers; in MANUAL mode it uses
 * the stored numbers. Either way, each effect's enabled flag still comes from the caller's params
 * and zeroes that strength when off. applyPresetValues writes a preset's numbers into the params
 * themselves, so a later switch to MANUAL starts from those values.
 */
package com.selmefen.sdk

import com.selmefen.sdk.queen.QueenBeautyPresets

object SelmeFenParamsResolver {
    /**
     * Final strengths handed on for rendering; a disabled effect is always 0f here, never its
     * stored value.
     */
    data class Effective(
        val overallAutoFilter: Boolean,
        val smooth: Float,
        val whiten: Float,
        val rosy: Float,
        val sharpen: Float,
        val saturation: Float,
        val contrast: Float,
        val eyeBag: Float,
        val nasolabialFolds: Float,
        val whiteTeeth: Float,
        val brightenEye: Float,
        val lipstick: Float,
        val blush: Float,
        val wrinkles: Float,
        val brightenFace: Float,
        val neck: Float,
        val forehead: Float
    )

    fun resolve(params: SelmeFenParams): Effective {
        /**
         * Both branches must be SelmeFenParams for effectiveValue to apply, so a preset is just
         * another params instance whose numbers replace the stored ones.
         */
        val resolvedValues = if (params.mode == SelmeFenTuneMode.OVERALL) {
            QueenBeautyPresets.resolve(params.overallStyle)
        } else {
            params
        }

        return Effective(
            overallAutoFilter = params.mode == SelmeFenTuneMode.OVERALL && params.overallBeautyEnabled,
            smooth = resolvedValues.effectiveValue(resolvedValues.smooth, params.smoothEnabled),
            whiten = resolvedValues.effectiveValue(resolvedValues.whiten, params.whitenEnabled),
            rosy = resolvedValues.effectiveValue(resolvedValues.rosy, params.rosyEnabled),
            sharpen = resolvedValues.effectiveValue(resolvedValues.sharpen, params.sharpenEnabled),
            saturation = resolvedValues.effectiveValue(resolvedValues.saturation, params.saturationEnabled),
            contrast = resolvedValues.effectiveValue(resolvedValues.contrast, params.contrastEnabled),
            eyeBag = resolvedValues.effectiveValue(resolvedValues.eyeBag, params.eyeBagEnabled),
            nasolabialFolds = resolvedValues.effectiveValue(
                resolvedValues.nasolabialFolds,
                params.nasolabialFoldsEnabled
            ),
            whiteTeeth = resolvedValues.effectiveValue(resolvedValues.whiteTeeth, params.whiteTeethEnabled),
            brightenEye = resolvedValues.effectiveValue(resolvedValues.brightenEye, params.brightenEyeEnabled),
            lipstick = resolvedValues.effectiveValue(resolvedValues.lipstick, params.lipstickEnabled),
            blush = resolvedValues.effectiveValue(resolvedValues.blush, params.blushEnabled),
            wrinkles = resolvedValues.effectiveValue(resolvedValues.wrinkles, params.wrinklesEnabled),
            brightenFace = resolvedValues.effectiveValue(
                resolvedValues.brightenFace,
                params.brightenFaceEnabled
            ),
            neck = resolvedValues.effectiveValue(resolvedValues.neck, params.neckEnabled),
            forehead = resolvedValues.effectiveValue(resolvedValues.forehead, params.foreheadEnabled)
        )
    }

    /**
     * Switches target to OVERALL for the given style and turns overall beauty on. All other fields
     * of target stay as they were, including every per-effect enabled flag.
     */
    fun applyPresetValues(target: SelmeFenParams, style: SelmeFenOverallStyle): SelmeFenParams {
        val preset = QueenBeautyPresets.resolve(style)
        return target.copy(
            mode = SelmeFenTuneMode.OVERALL,
            overallStyle = style,
            overallBeautyEnabled = true,
            smooth = preset.smooth,
            whiten = preset.whiten,
            rosy = preset.rosy,
            sharpen = preset.sharpen,
            saturation = preset.saturation,
            contrast = preset.contrast,
            eyeBag = preset.eyeBag,
            nasolabialFolds = preset.nasolabialFolds,
            whiteTeeth = preset.whiteTeeth,
            brightenEye = preset.brightenEye,
            lipstick = preset.lipstick,
            blush = preset.blush,
            wrinkles = preset.wrinkles,
            brightenFace = preset.brightenFace,
            neck = preset.neck,
            forehead = preset.forehead
        )
    }

    /**
     * Returns value when enabled and 0f otherwise; for example 0.4 with enabled=false yields 0f.
     * The receiver is not read.
     */
    private fun SelmeFenParams.effectiveValue(value: Float, enabled: Boolean): Float {
        return if (enabled) value else 0f
    }
}
