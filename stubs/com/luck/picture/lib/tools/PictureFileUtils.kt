// Stand-in: PictureSelector 2.x's file helper (`tools.PictureFileUtils`), handed on to the served 3.x `utils.PictureFileUtils`.
package com.luck.picture.lib.tools

import android.content.Context

object PictureFileUtils {
    /** Deletes the picker's cached (compressed, cropped, taken) files. */
    @JvmStatic fun deleteCacheDirFile(context: Context) =
        com.luck.picture.lib.utils.PictureFileUtils.deleteAllCacheDirFile(context)
}
