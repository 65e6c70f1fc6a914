// Stand-in of SVGAPlayer's parsed animation (com.opensource.svgaplayer, served only by JitPack). The
// animation renderer is not rebuilt: the entity only holds the bytes the parser read.
package com.opensource.svgaplayer

class SVGAVideoEntity(val source: ByteArray)
