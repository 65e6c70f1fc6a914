/*
 * Submits community metadata from four text fields, running the request on IO and handling its
 * result on Main.
 */
package com.quasatro.youbo

import android.widget.EditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CommunityActivity.sendCommunityMeta(name: EditText, intro: EditText, category: EditText, tags: EditText) {
    val resp = withContext(Dispatchers.IO) {
        requestCommunityMeta(name, intro, category, tags)
    }
    withContext(Dispatchers.Main) {
        handleCommunityMeta(resp)
    }
}
