/*
 * Three quality levels, each carrying an integer code: HIGH 0, BALANCED 1, LOW 2.
 */
package com.selmefen.sdk

enum class SelmeFenQuality(
    val nativeValue: Int
) {
    HIGH(0),
    BALANCED(1),
    LOW(2)
}
