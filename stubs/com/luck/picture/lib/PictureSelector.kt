// Stand-in: PictureSelector 2.x's entry (`com.luck.picture.lib.PictureSelector`), which the older screens call.
// Only 3.x is served (io.github.lucksiege:pictureselector, already in the build); this hands the 2.x calls on to it.
package com.luck.picture.lib

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.luck.picture.lib.entity.LocalMedia

class PictureSelector private constructor(private val activity: Activity?, private val fragment: Fragment?) {

    private fun served(): com.luck.picture.lib.basic.PictureSelector =
        if (fragment != null) com.luck.picture.lib.basic.PictureSelector.create(fragment)
        else com.luck.picture.lib.basic.PictureSelector.create(activity as android.content.Context)

    fun openGallery(mimeType: Int) = PictureSelectionModel(served(), mimeType, false)

    fun openCamera(mimeType: Int) = PictureSelectionModel(served(), mimeType, true)

    companion object {
        @JvmStatic fun create(activity: Activity) = PictureSelector(activity, null)
        @JvmStatic fun create(fragment: Fragment) = PictureSelector(null, fragment)

        /** The media that the picker handed back in its result intent. */
        @JvmStatic fun obtainMultipleResult(data: Intent?): MutableList<LocalMedia> =
            if (data == null) ArrayList() else com.luck.picture.lib.basic.PictureSelector.obtainSelectorList(data)
    }
}
