package com.quasatro.youbo.utils.view.live

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet

/**
 * The anchor's camera preview on the Qiniu streaming screen: the GLSurfaceView the streaming
 * manager draws the camera into.
 */
class CameraPreviewFrameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GLSurfaceView(context, attrs)
