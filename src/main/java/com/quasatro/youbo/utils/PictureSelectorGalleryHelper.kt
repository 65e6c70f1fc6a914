/*
 * Opens PictureSelector's system gallery with a replacement permission check based on
 * MediaPickPermissionHelper. Both intercept methods give the same answer. It is granted outright
 * when requiresLegacyReadPermission is false, and otherwise it is whatever hasLegacyReadPermission
 * reports for the fragment's context.
 */
package com.quasatro.youbo.utils

import android.content.Context
import androidx.fragment.app.Fragment
import com.luck.picture.lib.basic.PictureSelectionSystemModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener
import com.luck.picture.lib.interfaces.OnRequestPermissionListener

object PictureSelectorGalleryHelper {

    /**
     * mimeType is passed to openSystemGallery unchanged; the caller finishes configuring and
     * starting the returned model.
     */
    fun openSystemGallery(context: Context, mimeType: Int): PictureSelectionSystemModel {
        return PictureSelector.create(context)
            .openSystemGallery(mimeType)
            .withSystemPickerPermissionBypass()
    }

    private fun PictureSelectionSystemModel.withSystemPickerPermissionBypass(): PictureSelectionSystemModel {
        return setPermissionsInterceptListener(object : OnPermissionsInterceptListener {
            override fun requestPermission(
                fragment: Fragment,
                permissionArray: Array<out String>,
                call: OnRequestPermissionListener
            ) {
                // Nothing is requested from the user here; the current permission state is
                // reported straight back.
                val granted = if (!MediaPickPermissionHelper.requiresLegacyReadPermission()) {
                    true
                } else {
                    val context = fragment.requireContext()
                    MediaPickPermissionHelper.hasLegacyReadPermission(context)
                }
                // The original permission array is echoed back with a single granted flag covering
                // all of it.
                call.onCall(permissionArray, granted)
            }

            override fun hasPermissions(fragment: Fragment, permissionArray: Array<out String>): Boolean {
                if (!MediaPickPermissionHelper.requiresLegacyReadPermission()) {
                    return true
                }
                val context = fragment.requireContext()
                return MediaPickPermissionHelper.hasLegacyReadPermission(context)
            }
        })
    }
}
