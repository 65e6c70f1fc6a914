package com.quasatro.youbo

import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

// Uploads the selected images, video and attachment, then creates a notice or an activity.
internal suspend fun CommunitySubpageActivity.publishItem(
    imageUris: List<Uri>,
    publish: TextView,
    bodyMap: MutableMap<String, Any>,
    dialog: AlertDialog,
) {
    val uploadedImageUrls = ArrayList<String>()
    for (uri in imageUris) {
        // An exception maps to an empty string, so any failed upload stops the whole publish
        // before the request is sent and re-enables the button for a retry.
        val uploadedUrl = runCatching { uploadPublishImage(uri) }.getOrDefault("")
        if (uploadedUrl.isEmpty()) {
            publish.isEnabled = true
            publish.text = "发布"
            ToastUtils.showToast(this@publishItem, "图片上传失败，请重试")
            return
        }
        uploadedImageUrls.add(uploadedUrl)
    }
    if (uploadedImageUrls.isNotEmpty()) {
        // imageUrl carries the first upload; imageUrls carries all of them in selection order.
        bodyMap["imageUrl"] = uploadedImageUrls.first()
        bodyMap["imageUrls"] = JSONArray(uploadedImageUrls)
    }
    pendingVideoUri?.let { videoUri ->
        val uploadedVideoUrl = runCatching { uploadPublishImage(videoUri) }.getOrDefault("")
        if (uploadedVideoUrl.isEmpty()) {
            publish.isEnabled = true
            publish.text = "发布"
            ToastUtils.showToast(this@publishItem, "视频上传失败，请重试")
            return
        }
        bodyMap["videoUrl"] = uploadedVideoUrl
    }
    pendingAttachmentUri?.let { attUri ->
        val uploadedAttUrl = runCatching { uploadPublishImage(attUri) }.getOrDefault("")
        if (uploadedAttUrl.isEmpty()) {
            publish.isEnabled = true
            publish.text = "发布"
            ToastUtils.showToast(this@publishItem, "附件上传失败，请重试")
            return
        }
        bodyMap["attachmentUrl"] = uploadedAttUrl
        bodyMap["attachmentName"] = pendingAttachmentName.ifBlank { "附件" }
    }
    // The blocking execute runs on IO; an exception yields null, which takes the failure branch.
    val res = withContext(Dispatchers.IO) {
        runCatching {
            if (mode == "notices") api.createNotice(cid, bodyMap).execute() else api.createActivity(cid, bodyMap).execute()
        }.getOrNull()
    }
    // Pending selections are cleared only on code 10000, so a failed attempt keeps them for a
    // retry.
    if (res?.body()?.code == 10000) {
        pendingImageUris = ArrayList()
        pendingVideoUri = null
        pendingAttachmentUri = null
        dialog.dismiss()
        load()
    } else {
        publish.isEnabled = true
        publish.text = "发布"
        ToastUtils.showToast(this@publishItem, res?.body()?.msg ?: "发布失败")
    }
}
