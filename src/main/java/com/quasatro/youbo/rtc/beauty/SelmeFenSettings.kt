/*
 * Stores the beauty feature's master on/off switch and its full parameter set in one private
 * SharedPreferences file, and pushes them into the SelmeFen runtime. The parameters are split into
 * three groups of keys: enum names for mode and style, a boolean switch per feature, and a float
 * strength per feature. loadParams rebuilds a SelmeFenParams from these keys and falls back to
 * SelmeFenParams.makeDefault() values. apply() reads both stored values and installs them on the
 * engine singleton and the integration. The setEnabled variants change the runtime switch either
 * with or without persisting it.
 */
package com.quasatro.youbo.rtc.beauty

import android.content.Context
import android.content.SharedPreferences

import com.selmefen.sdk.SelmeFenEngine
import com.selmefen.sdk.SelmeFenIntegration
import com.selmefen.sdk.SelmeFenOverallStyle
import com.selmefen.sdk.SelmeFenParams
import com.selmefen.sdk.SelmeFenTuneMode

/**
 * Persists the beauty on/off switch and SelmeFenParams in app-private SharedPreferences. The
 * switch and the params are saved and loaded separately.
 */
object SelmeFenSettings {
    /**
     * Every key below lives in this single preferences file, so clearing the file resets both the
     * switch and the params.
     */
    private const val PREF_NAME = "dk_beauty_settings"
    /**
     * The master switch is written only by saveEnabled and never by saveParams, so saving params
     * does not change it.
     */
    private const val K_ENABLED = "dk.beauty.enabled"

    /**
     * Stored as enum constant names, so renaming an enum constant makes the old stored value fall
     * back to the default.
     */
    private const val K_MODE = "dk.beauty.mode"
    private const val K_STYLE = "dk.beauty.style"

    /**
     * Per-feature on/off keys; loadParams reads each with false when it is absent.
     */
    private const val K_OVERALL_BEAUTY_ENABLED = "dk.beauty.overallBeauty.enabled"
    private const val K_SMOOTH_ENABLED = "dk.beauty.smooth.enabled"
    private const val K_WHITEN_ENABLED = "dk.beauty.whiten.enabled"
    private const val K_ROSY_ENABLED = "dk.beauty.rosy.enabled"
    private const val K_SHARPEN_ENABLED = "dk.beauty.sharpen.enabled"
    private const val K_SATURATION_ENABLED = "dk.beauty.saturation.enabled"
    private const val K_CONTRAST_ENABLED = "dk.beauty.contrast.enabled"
    private const val K_EYE_BAG_ENABLED = "dk.beauty.eyeBag.enabled"
    private const val K_NASOLABIAL_ENABLED = "dk.beauty.nasolabial.enabled"
    private const val K_WHITE_TEETH_ENABLED = "dk.beauty.whiteTeeth.enabled"
    private const val K_BRIGHTEN_EYE_ENABLED = "dk.beauty.brightenEye.enabled"
    private const val K_LIPSTICK_ENABLED = "dk.beauty.lipstick.enabled"
    private const val K_BLUSH_ENABLED = "dk.beauty.blush.enabled"
    private const val K_WRINKLES_ENABLED = "dk.beauty.wrinkles.enabled"
    private const val K_BRIGHTEN_FACE_ENABLED = "dk.beauty.brightenFace.enabled"
    private const val K_NECK_ENABLED = "dk.beauty.neck.enabled"
    private const val K_FOREHEAD_ENABLED = "dk.beauty.forehead.enabled"

    /**
     * Per-feature strengths as floats; loadParams falls back to the matching field of the defaults
     * when a key is absent.
     */
    private const val K_SMOOTH = "dk.beauty.smooth"
    private const val K_WHITEN = "dk.beauty.whiten"
    private const val K_ROSY = "dk.beauty.rosy"
    private const val K_SHARPEN = "dk.beauty.sharpen"
    private const val K_SATURATION = "dk.beauty.saturation"
    private const val K_CONTRAST = "dk.beauty.contrast"
    private const val K_EYE_BAG = "dk.beauty.eyeBag"
    private const val K_NASOLABIAL = "dk.beauty.nasolabial"
    private const val K_WHITE_TEETH = "dk.beauty.whiteTeeth"
    private const val K_BRIGHTEN_EYE = "dk.beauty.brightenEye"
    private const val K_LIPSTICK = "dk.beauty.lipstick"
    private const val K_BLUSH = "dk.beauty.blush"
    private const val K_WRINKLES = "dk.beauty.wrinkles"
    private const val K_BRIGHTEN_FACE = "dk.beauty.brightenFace"
    private const val K_NECK = "dk.beauty.neck"
    private const val K_FOREHEAD = "dk.beauty.forehead"

    /**
     * Uses the application context, so the instance does not depend on the lifetime of the passed
     * Activity or Service.
     */
    private fun prefs(ctx: Context) =
        ctx.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Returns the given default when the key is missing; the default parameter is true, but every
     * call in loadParams passes false.
     */
    private fun SharedPreferences.loadBool(key: String, default: Boolean = true): Boolean {
        if (!contains(key)) return default
        return getBoolean(key, default)
    }

    /**
     * Defaults to true, so a fresh install starts with beauty enabled until saveEnabled stores
     * false.
     */
    fun loadEnabled(ctx: Context): Boolean {
        return prefs(ctx).getBoolean(K_ENABLED, true)
    }

    fun loadParams(ctx: Context): SelmeFenParams {
        val p = prefs(ctx)
        val def = SelmeFenParams.makeDefault()
        // The literal keys match K_SMOOTH and K_WHITEN; if neither they nor K_MODE exists, the
        // defaults are returned untouched, even when other keys such as the feature switches are
        // stored.
        val init = p.contains("dk.beauty.smooth") || p.contains("dk.beauty.whiten") || p.contains(K_MODE)
        if (!init) return def

        // valueOf throws on an unknown name, and runCatching turns that into the default mode
        // instead of crashing on stale data.
        val mode = runCatching { SelmeFenTuneMode.valueOf(p.getString(K_MODE, def.mode.name) ?: def.mode.name) }
            .getOrElse { def.mode }

        val style = runCatching {
            SelmeFenOverallStyle.valueOf(
                p.getString(
                    K_STYLE,
                    def.overallStyle.name
                ) ?: def.overallStyle.name
            )
        }
            .getOrElse { def.overallStyle }

        // Unlike the floats, missing feature switches default to false rather than to the
        // defaults' switches, so a partially written store loads with those features off.
        return SelmeFenParams(
            mode = mode,
            overallStyle = style,
            overallBeautyEnabled = p.loadBool(K_OVERALL_BEAUTY_ENABLED, false),

            smoothEnabled = p.loadBool(K_SMOOTH_ENABLED, false),
            whitenEnabled = p.loadBool(K_WHITEN_ENABLED, false),
            rosyEnabled = p.loadBool(K_ROSY_ENABLED, false),
            sharpenEnabled = p.loadBool(K_SHARPEN_ENABLED, false),
            saturationEnabled = p.loadBool(K_SATURATION_ENABLED, false),
            contrastEnabled = p.loadBool(K_CONTRAST_ENABLED, false),

            eyeBagEnabled = p.loadBool(K_EYE_BAG_ENABLED, false),
            nasolabialFoldsEnabled = p.loadBool(K_NASOLABIAL_ENABLED, false),
            whiteTeethEnabled = p.loadBool(K_WHITE_TEETH_ENABLED, false),
            brightenEyeEnabled = p.loadBool(K_BRIGHTEN_EYE_ENABLED, false),
            lipstickEnabled = p.loadBool(K_LIPSTICK_ENABLED, false),
            blushEnabled = p.loadBool(K_BLUSH_ENABLED, false),

            wrinklesEnabled = p.loadBool(K_WRINKLES_ENABLED, false),
            brightenFaceEnabled = p.loadBool(K_BRIGHTEN_FACE_ENABLED, false),
            neckEnabled = p.loadBool(K_NECK_ENABLED, false),
            foreheadEnabled = p.loadBool(K_FOREHEAD_ENABLED, false),

            smooth = p.getFloat(K_SMOOTH, def.smooth),
            whiten = p.getFloat(K_WHITEN, def.whiten),
            rosy = p.getFloat(K_ROSY, def.rosy),
            sharpen = p.getFloat(K_SHARPEN, def.sharpen),
            saturation = p.getFloat(K_SATURATION, def.saturation),
            contrast = p.getFloat(K_CONTRAST, def.contrast),
            eyeBag = p.getFloat(K_EYE_BAG, def.eyeBag),
            nasolabialFolds = p.getFloat(K_NASOLABIAL, def.nasolabialFolds),
            whiteTeeth = p.getFloat(K_WHITE_TEETH, def.whiteTeeth),
            brightenEye = p.getFloat(K_BRIGHTEN_EYE, def.brightenEye),
            lipstick = p.getFloat(K_LIPSTICK, def.lipstick),
            blush = p.getFloat(K_BLUSH, def.blush),
            wrinkles = p.getFloat(K_WRINKLES, def.wrinkles),
            brightenFace = p.getFloat(K_BRIGHTEN_FACE, def.brightenFace),
            neck = p.getFloat(K_NECK, def.neck),
            forehead = p.getFloat(K_FOREHEAD, def.forehead)
        )
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * loadEnabled call right afterwards already sees the new value.
     */
    fun saveEnabled(ctx: Context, enabled: Boolean) {
        prefs(ctx).edit().putBoolean(K_ENABLED, enabled).apply()
    }

    /**
     * Writes every param key in one editor, including K_MODE, so any later loadParams passes the
     * init check and reads stored values instead of returning the defaults.
     */
    fun saveParams(ctx: Context, p: SelmeFenParams) {
        prefs(ctx).edit()
            .putString(K_MODE, p.mode.name)
            .putString(K_STYLE, p.overallStyle.name)
            .putBoolean(K_OVERALL_BEAUTY_ENABLED, p.overallBeautyEnabled)
            .putBoolean(K_SMOOTH_ENABLED, p.smoothEnabled)
            .putBoolean(K_WHITEN_ENABLED, p.whitenEnabled)
            .putBoolean(K_ROSY_ENABLED, p.rosyEnabled)
            .putBoolean(K_SHARPEN_ENABLED, p.sharpenEnabled)
            .putBoolean(K_SATURATION_ENABLED, p.saturationEnabled)
            .putBoolean(K_CONTRAST_ENABLED, p.contrastEnabled)
            .putBoolean(K_EYE_BAG_ENABLED, p.eyeBagEnabled)
            .putBoolean(K_NASOLABIAL_ENABLED, p.nasolabialFoldsEnabled)
            .putBoolean(K_WHITE_TEETH_ENABLED, p.whiteTeethEnabled)
            .putBoolean(K_BRIGHTEN_EYE_ENABLED, p.brightenEyeEnabled)
            .putBoolean(K_LIPSTICK_ENABLED, p.lipstickEnabled)
            .putBoolean(K_BLUSH_ENABLED, p.blushEnabled)
            .putBoolean(K_WRINKLES_ENABLED, p.wrinklesEnabled)
            .putBoolean(K_BRIGHTEN_FACE_ENABLED, p.brightenFaceEnabled)
            .putBoolean(K_NECK_ENABLED, p.neckEnabled)
            .putBoolean(K_FOREHEAD_ENABLED, p.foreheadEnabled)
            .putFloat(K_SMOOTH, p.smooth)
            .putFloat(K_WHITEN, p.whiten)
            .putFloat(K_SHARPEN, p.sharpen)
            .putFloat(K_ROSY, p.rosy)
            .putFloat(K_SATURATION, p.saturation)
            .putFloat(K_CONTRAST, p.contrast)
            .putFloat(K_EYE_BAG, p.eyeBag)
            .putFloat(K_NASOLABIAL, p.nasolabialFolds)
            .putFloat(K_WHITE_TEETH, p.whiteTeeth)
            .putFloat(K_BRIGHTEN_EYE, p.brightenEye)
            .putFloat(K_LIPSTICK, p.lipstick)
            .putFloat(K_BLUSH, p.blush)
            .putFloat(K_WRINKLES, p.wrinkles)
            .putFloat(K_BRIGHTEN_FACE, p.brightenFace)
            .putFloat(K_NECK, p.neck)
            .putFloat(K_FOREHEAD, p.forehead)
            .apply()
    }

    /**
     * Switches the runtime first and then persists the value, so the next apply() or restart
     * restores the same state.
     */
    fun setEnabled(ctx: Context, enabled: Boolean) {
        SelmeFenIntegration.setEnabled(enabled)
        saveEnabled(ctx, enabled)
    }

    fun setEnabledRuntime(enabled: Boolean) {
        // 仅运行时切换，不写入偏好。
        SelmeFenIntegration.setEnabled(enabled)
    }

    /**
     * Reads the engine singleton rather than preferences, so after setEnabledRuntime this can
     * differ from loadEnabled.
     */
    fun isRuntimeEnabled(): Boolean {
        return SelmeFenEngine.shared().isEnabled
    }

    /**
     * Installs the params on the shared engine before changing the switch, so by the time the
     * switch is set, the engine already holds the stored params.
     */
    fun apply(ctx: Context) {
        SelmeFenEngine.shared().params = loadParams(ctx)
        SelmeFenIntegration.setEnabled(loadEnabled(ctx))
    }
}
