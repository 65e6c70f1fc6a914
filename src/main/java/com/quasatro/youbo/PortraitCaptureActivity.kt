package com.quasatro.youbo

import com.journeyapps.barcodescanner.CaptureActivity

/**
 * The QR scanner screen of the add-friend and my-QR-code pages: zxing-android-embedded's capture
 * screen, locked to portrait by its manifest entry.
 */
class PortraitCaptureActivity : CaptureActivity()
