package com.quasatro.youbo

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

/** 设置页独立 Activity */
class MeSettingsActivity : androidx.appcompat.app.AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_me_settings)

        // 状态栏使用深色图标，适配浅色背景
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }

        val root = findViewById<View>(android.R.id.content)
        MeSettingsScreen.bind(this, root)

        findViewById<View?>(R.id.btnMeSettingsBack)?.setOnClickListener { finish() }

        // 让工具栏（App Bar）显示出来
        findViewById<View?>(R.id.meSettingsAppBar)?.apply {
            visibility = View.VISIBLE
        }
    }
}
