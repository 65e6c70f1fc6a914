package com.quasatro.youbo

import android.widget.EditText

import com.quasatro.youbo.api.GroupShopRepository

import org.json.JSONObject

internal suspend fun saveProductEditor(
    activity: GroupShopActivity,
    title: EditText,
    subtitle: EditText,
    categoryField: EditText,
    specField: EditText,
    cents: Int,
    stockCount: Int?,
    product: JSONObject?,
    coverField: EditText,
) {
    // Empty when no cover was picked. An upload that returns blank also gives empty.
    val uploadedCover = activity.coverUri?.let { activity.uploadCover(it) }.orEmpty()
    // A picked cover that failed to upload stops the save and releases the busy flag.
    if (activity.coverUri != null && uploadedCover.isBlank()) {
        activity.toast("图片上传失败，请重试")
        activity.busy = false
        return
    }
    // An uploaded cover takes precedence over the typed URL. Blank category and spec fall back to
    // fixed defaults.
    val fields = hashMapOf<String, Any?>(
        "groupId" to activity.groupId,
        "title" to title.text.toString().trim(),
        "subtitle" to subtitle.text.toString().trim(),
        "coverUrl" to uploadedCover.ifBlank { coverField.text.toString().trim() },
        "category" to categoryField.text.toString().trim().ifBlank { "精选好物" },
        "specText" to specField.text.toString().trim().ifBlank { "默认规格" },
        "priceCents" to cents,
        "stock" to stockCount,
    )
    // productId is only sent when an existing product has a non-blank id.
    product?.optString("productId")?.takeIf { it.isNotBlank() }?.let { fields["productId"] = it }
    GroupShopRepository.saveProduct(activity, fields).onSuccess {
        activity.toast("商品已保存")
        activity.showProduct(it.optString("productId"))
    }.onFailure { activity.toast(it.message) }
    // Cleared after either outcome of the save.
    activity.busy = false
}
