package com.quasatro.youbo

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.databinding.ActivitySplashBinding
import com.quasatro.youbo.utils.LaunchSlogan
import com.quasatro.youbo.utils.UserManager

/**
 * 启动页：展示标语后按登录态进入首页或登录页。
 */
class SplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    private val route = Runnable { routeNext() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        binding.tvSplashSlogan.text = LaunchSlogan.current
        handler.postDelayed(route, SPLASH_DELAY_MS)
    }

    override fun onDestroy() {
        handler.removeCallbacks(route)
        super.onDestroy()
    }

    private fun routeNext() {
        if (isFinishing) return
        // isLoggedIn also rejects an expired token; it leaves the jump to us while Splash is on screen.
        val target = if (UserManager.isLoggedIn(this)) MainActivity::class.java else LoginActivity::class.java
        startActivity(Intent(this, target))
        finish()
    }

    companion object {
        private const val SPLASH_DELAY_MS = 1_000L
    }
}
