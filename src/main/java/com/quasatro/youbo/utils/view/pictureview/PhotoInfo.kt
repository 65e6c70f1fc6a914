package com.quasatro.youbo.utils.view.pictureview

/**
 * One picture of the browser: its address or file path.
 */
class PhotoInfo {
    var photoPath: String? = null
}
