// Stand-in: Anko's `find` (Anko was published only on jcenter): an Activity's view by id, typed by the caller.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id)
