/*
 * Shows the general settings screen edge to edge with dark status-bar icons. It hands the content
 * view to MeSettingsScreen.bindGeneral for wiring and closes when the back button is tapped.
 */
package com.quasatro.youbo

import android.os.Bundle
import android.view.View

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

class MeGeneralActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_me_general)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        MeSettingsScreen.bindGeneral(this, findViewById<View>(android.R.id.content))
        findViewById<View>(R.id.btnMeGeneralBack)?.setOnClickListener { finish() }
    }
}
