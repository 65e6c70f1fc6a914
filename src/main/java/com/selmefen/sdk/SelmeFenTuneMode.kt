/*
 * Chooses whether strengths come from a style preset (OVERALL) or stored values (MANUAL).
 */
package com.selmefen.sdk

enum class SelmeFenTuneMode {
    OVERALL,
    MANUAL
}
