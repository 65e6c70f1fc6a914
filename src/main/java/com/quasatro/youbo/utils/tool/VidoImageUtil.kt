/*
 * Starts the intent with a scale-up transition that grows from the tapped view's full bounds.
 */
package com.quasatro.youbo.utils.tool

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat

/**
 * Opens a video (or picture) screen growing out of the tapped thumbnail.
 */
object VidoImageUtil {
    @JvmStatic
    fun ShowVidoImageMove(context: Context, intent: Intent, view: View) {
        val options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height)
        // A context that is not an activity, such as the application, needs a new task to start an
        // activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ContextCompat.startActivity(context, intent, options.toBundle())
    }
}
