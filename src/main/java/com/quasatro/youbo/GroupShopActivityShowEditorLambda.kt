package com.quasatro.youbo

import android.widget.EditText

import org.json.JSONObject

/**
 * Function object that keeps the editor's fields and the optional product so a later call can hand
 * them all to showEditorLambda58 unchanged.
 */
private class GroupShopActivityShowEditorLambda(
    private val activity: GroupShopActivity,
    private val title: EditText,
    private val subtitle: EditText,
    private val categoryField: EditText,
    private val specField: EditText,
    private val priceField: EditText,
    private val stockField: EditText,
    private val product: JSONObject?,
    private val coverField: EditText,
) : () -> Unit {
    override fun invoke() {
        GroupShopActivity.showEditorLambda58(
            activity,
            title,
            subtitle,
            categoryField,
            specField,
            priceField,
            stockField,
            product,
            coverField,
        )
    }
}
