package com.quasatro.youbo.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The live room's praise (给五) area that its hearts drift up in; the activity_live_room layout places it. */
class DriftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
