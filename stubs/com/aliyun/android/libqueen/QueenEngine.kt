// Stand-in for the Aliyun Queen beauty engine (not served by any registry). No engine can be
// created here: the constructor refuses like an unlicensed SDK, so callers pass frames through.
package com.aliyun.android.libqueen

import android.content.Context
import com.aliyun.android.libqueen.exception.InitializationException

class QueenConfig {
    var toScreen: Boolean = false
    var withContext: Boolean = false
    var withNewGlThread: Boolean = false
    var enableDebugLog: Boolean = false
    var shareGlContext: Long = 0L
}

class Texture2D(val textureId: Int) {
    fun release() {}
}

class QueenEngine(context: Context, config: QueenConfig) {
    init {
        throw InitializationException("Queen beauty engine is not available in this build")
    }

    val licenseExpirationTime: Long = 0L

    fun setInputTexture(textureId: Int, width: Int, height: Int, isOes: Boolean) {}

    fun autoGenOutTexture(keepInputSize: Boolean): Texture2D = Texture2D(0)

    fun updateInputTextureBufferAndRunAlg(inputAngle: Int, outAngle: Int, flipAxis: Int, usePreviousFrame: Boolean) {}

    fun renderTexture(matrix: FloatArray): Int = -9

    fun enableBeautyType(type: Int, enable: Boolean) {}

    fun setBeautyParam(param: Int, value: Float) {}

    fun release() {}
}
