package com.quasatro.youbo.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * The lucky-star page's notify switch (fragment_lucky_star's swLuckyNotify): an on/off switch.
 */
class FancySwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwitchCompat(context, attrs)
