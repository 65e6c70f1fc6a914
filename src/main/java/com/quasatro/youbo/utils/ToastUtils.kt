package com.quasatro.youbo.utils

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.Toast
import com.quasatro.youbo.databinding.CustomToastLayoutBinding

/**
 * 全局 Toast：使用 custom_toast_layout 样式，可在任意线程调用（非主线程时切回主线程显示）。
 */
object ToastUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A null context or a blank message shows nothing. The application context is used, so a
     * toast raised by a finishing Activity still appears.
     */
    /** 在对话框（如底部弹窗）中提示：用对话框的 context */
    fun showToast(dialog: Dialog?, message: CharSequence?) = showToast(dialog?.context, message)

    fun showToast(context: Context?, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        val appContext = context?.applicationContext ?: context ?: return
        if (message.isNullOrBlank()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(appContext, message, duration)
        } else {
            mainHandler.post { show(appContext, message, duration) }
        }
    }

    private fun show(context: Context, message: CharSequence, duration: Int) {
        try {
            val binding = CustomToastLayoutBinding.inflate(LayoutInflater.from(context))
            binding.toastText.text = message
            Toast(context).apply {
                @Suppress("DEPRECATION")
                view = binding.root
                this.duration = if (duration == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            }.show()
        } catch (e: Exception) {
            FileLogger.e("ToastUtils", "显示 Toast 失败: ${e.message}")
        }
    }
}
