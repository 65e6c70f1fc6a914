/*
 * Five fixed overall styles, each carrying a Chinese display label.
 */
package com.selmefen.sdk

enum class SelmeFenOverallStyle(
    val displayName: String
) {
    NATURAL("自然"),
    FASHION("流行"),
    GLAMOUR("魅惑"),
    CUTE("可爱"),
    GIRL("少女")
}
