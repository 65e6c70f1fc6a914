/*
 * A MediaController whose control bar, once shown, is not hidden again. Every show passes a
 * timeout of 0, hide() does nothing, and enabling the controller shows the bar again. Framework
 * errors in these calls are printed and swallowed instead of being thrown.
 */
package com.quasatro.youbo.ui.reader

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.MediaController

/**
 * 自定义 MediaController，控制栏始终保持显示，
 * 不会因为禁用或隐藏而消失
 */
class PersistentMediaController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MediaController(context, attrs) {

    interface OnPlayStateChangeListener {
        fun onPlayStateChanged(isPlaying: Boolean)
    }

    private var playStateChangeListener: OnPlayStateChangeListener? = null

    fun setOnPlayStateChangeListener(listener: OnPlayStateChangeListener?) {
        this.playStateChangeListener = listener
    }

    /**
     * 覆盖 show() 方法，确保控制栏始终显示
     */
    override fun show(timeout: Int) {
        try {
            // 始终显示控制栏，timeout=0表示不自动隐藏
            super.show(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 覆盖 setEnabled() 方法，启用后重新显示控制栏
     */
    override fun setEnabled(enabled: Boolean) {
        try {
            super.setEnabled(enabled)
            // 启用时重新显示控制栏
            if (enabled) {
                show(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setAnchorView(view: View?) {
        try {
            // A null anchor, or one not yet attached to a window, is ignored, so the anchor must
            // be attached before this call has any effect.
            if (view != null && view.isAttachedToWindow) {
                super.setAnchorView(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 覆盖 hide() 方法 - 永久禁用，不允许 MediaController 自动隐藏
     */
    override fun hide() {
        // 不执行 super.hide()，控制栏保持可见
    }

    /**
     * 强制显示控制栏
     */
    fun forceShow() {
        try {
            super.show(0)
            this.visibility = VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
