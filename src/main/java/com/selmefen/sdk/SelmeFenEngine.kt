package com.selmefen.sdk

/** Process-wide beauty state read by the video processor and the beauty panel. */
class SelmeFenEngine private constructor() {
    @Volatile
    var params: SelmeFenParams = SelmeFenParams.makeDefault()

    @Volatile
    var isEnabled: Boolean = false

    @Volatile
    var frontCamera: Boolean = true

    companion object {
        private val instance = SelmeFenEngine()

        fun shared(): SelmeFenEngine = instance
    }
}

/** Frames go through the beauty renderer only while beauty is switched on. */
val SelmeFenEngine.isActive: Boolean
    get() = isEnabled
