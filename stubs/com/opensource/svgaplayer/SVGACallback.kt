// Stand-in of SVGAPlayer's playback callback (com.opensource.svgaplayer, served only by JitPack).
package com.opensource.svgaplayer

interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}
