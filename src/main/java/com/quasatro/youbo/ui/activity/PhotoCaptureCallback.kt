/*
 * Receives the outcome of one CameraX capture into photoFile and reports it back to the owning
 * activity. On error it logs, removes any file left behind and shows a toast. On success it asks
 * the activity to copy the photo to the gallery, stores a converted path in capturedPhotoUri and
 * opens the media viewer on the raw path.
 */
package com.quasatro.youbo.ui.activity

import android.widget.Toast
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import java.io.File

/**
 * 拍照捕获回调
 */
class PhotoCaptureCallback(
    private val photoFile: File,
    private val activity: CameraXCameraActivity
) : ImageCapture.OnImageSavedCallback {

    override fun onError(exception: ImageCaptureException) {
        FileLogger.e("CameraXCameraActivity", "CameraX拍照失败: ${exception.message}")
        FileLogger.e("CameraXCameraActivity", "错误代码: ${exception.imageCaptureError}")
        android.util.Log.e("CameraXCameraActivity", "CameraX Photo capture failed: ${exception.message}", exception)
        // 删除可能创建的空文件
        try {
            // A failed capture can still leave an empty or partial file at this path, so it is
            // deleted. A failure during that deletion is only logged.
            if (photoFile.exists()) {
                photoFile.delete()
            }
        } catch (e: Exception) {
            FileLogger.e("CameraXCameraActivity", "删除失败文件时出错: ${e.message}")
        }
        // The toast shows the CameraX exception message to the user.
        ToastUtils.showToast(activity, "拍照失败: ${exception.message}", Toast.LENGTH_SHORT)
    }

    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        FileLogger.d("CameraXCameraActivity", "拍照成功，文件保存到: ${photoFile.absolutePath}")
        android.util.Log.d("CameraXCameraActivity", "Photo capture succeeded: ${photoFile.absolutePath}")
        
        // 保存到相册（带权限检查）
        activity.saveToGalleryWithPermissionCheck(photoFile, "photo")
        
        // 设置拍照结果
        val filePath = photoFile.absolutePath
        // capturedPhotoUri holds the result of the activity's path conversion. The viewer and the
        // preview log below are given the plain absolute path.
        activity.capturedPhotoUri = activity.getCompatibleFilePath(filePath)
        activity.openMediaViewerForPhoto(filePath)
        FileLogger.d("CameraXCameraActivity", "设置capturedPhotoUri: ${activity.capturedPhotoUri}")
        FileLogger.d("CameraXCameraActivity", "预览URI: ${activity.getPreviewUri(filePath)}")
    }
}
