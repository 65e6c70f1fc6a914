package com.quasatro.youbo.network

/**
 * IDs 3, 4 and 7 override platformName. Names compare trimmed and lowercased, and a blank or null
 * name gives the fixed label.
 */
val DesktopDevice.platformLabel: String
    get() = when {
        platformID == 3 -> "Windows"
        platformID == 4 -> "Mac"
        platformID == 7 -> "Linux"
        platformName?.trim()?.lowercase() == "windows" -> "Windows"
        platformName?.trim()?.lowercase() == "macos" -> "Mac"
        platformName?.trim()?.lowercase() == "mac" -> "Mac"
        platformName?.trim()?.lowercase() == "osx" -> "Mac"
        platformName?.trim()?.lowercase() == "linux" -> "Linux"
        else -> platformName?.trim()?.takeIf { it.isNotEmpty() } ?: "\u7535\u8111"
    }

/** The label of a device card: the platform name, or what [platformLabel] says of its ID. */
@JvmName("platformLabelOf")
fun getPlatformLabel(device: DesktopDevice): String = device.platformLabel
