package com.quasatro.youbo

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.databinding.ActivityMinorModeBinding
import com.quasatro.youbo.utils.MinorModeManager
import com.quasatro.youbo.utils.ToastUtils

/**
 * 青少年模式：说明限制并开启/关闭。开启时设置 4 位密码（输两次），关闭时验证密码（[PasswordInputActivity]）。
 */
class MinorModeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMinorModeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMinorModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        binding.tvTitle.setText(R.string.minor_mode_title)
        MinorModeManager.getRestrictionDescriptions(this).forEach { line ->
            binding.restrictionsContainer.addView(TextView(this).apply { text = "· $line" })
        }
        binding.btnBack.setOnClickListener { finish() }
        binding.btnToggleMode.setOnClickListener { toggle() }
        showStatus()
    }

    private fun showStatus() {
        val enabled = MinorModeManager.isMinorModeEnabled(this)
        binding.tvStatus.setText(if (enabled) R.string.minor_mode_status_enabled else R.string.minor_mode_status_disabled)
        binding.btnToggleMode.setText(if (enabled) R.string.minor_mode_disable_button else R.string.minor_mode_enable_button)
    }

    private fun toggle() {
        val enabling = !MinorModeManager.isMinorModeEnabled(this)
        val intent = Intent(this, PasswordInputActivity::class.java)
            .putExtra(PasswordInputActivity.EXTRA_TITLE, getString(if (enabling) R.string.minor_mode_password_title else R.string.minor_mode_verify_password_title))
            .putExtra(PasswordInputActivity.EXTRA_ACTION_TYPE, if (enabling) PasswordInputActivity.ACTION_ENABLE else PasswordInputActivity.ACTION_DISABLE)
            .putExtra(PasswordInputActivity.EXTRA_REQUIRE_CONFIRM, enabling)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, if (enabling) REQUEST_ENABLE else REQUEST_DISABLE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        ToastUtils.showToast(this, getString(if (requestCode == REQUEST_ENABLE) R.string.minor_mode_enable_success else R.string.minor_mode_disable_success))
        showStatus()
    }

    companion object {
        private const val REQUEST_ENABLE = 1
        private const val REQUEST_DISABLE = 2
    }
}
