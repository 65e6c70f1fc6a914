package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Read-modify-write of the whole list: fetch it, add this group if absent, then upload the full
 * list back.
 */
internal suspend fun ConversationSettingsActivity.syncGroupList(gid: String) {
    try {
        val apiService = RetrofitClient.api
        val existingResponse = apiService.getGroupList()

        val groups = mutableListOf<org.json.JSONObject>()
        var isUpdate = false

        // If the fetch fails or groupData is empty or unparsable, groups stays empty and the
        // upload carries only this group.
        if (existingResponse.isSuccessful) {
            val body = existingResponse.body()
            (body?.data as? Map<*, *>)?.let { dataMap ->
                (dataMap["groupData"] as? String)?.let { jsonString ->
                    jsonString.takeIf { it.isNotEmpty() }?.let { nonEmptyStr ->
                        runCatching {
                            val json = org.json.JSONObject(nonEmptyStr)
                            json.optJSONArray("groups")?.let { groupsArray ->
                                for (i in 0 until groupsArray.length()) {
                                    groupsArray.optJSONObject(i)?.let { groupObj ->
                                        groups.add(groupObj)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // An existing entry with this id is left unchanged; isUpdate only tells the result handler
        // which case occurred.
        if (!groups.any { it.optString("id") == gid }) {
            val groupObj = org.json.JSONObject().apply {
                put("id", gid)
                // The name falls back from group name to conversation title to the id itself.
                put("name", groupInfo?.groupName ?: conversationTitle ?: gid)
                put("avatar", groupInfo?.faceURL ?: "")
                put("memberCount", runCatching { groupMembersList.size }.getOrElse { 0 })
                put("createTime", System.currentTimeMillis())
                put("lastUpdateTime", System.currentTimeMillis())
            }
            groups.add(groupObj)
        } else {
            isUpdate = true
        }

        val groupsArray = org.json.JSONArray().apply {
            groups.forEach { put(it) }
        }
        val dataJson = org.json.JSONObject().apply {
            put("groups", groupsArray)
        }

        val updateResponse = apiService.updateGroupList(
            mapOf("groupData" to dataJson.toString())
        )

        withContext(Dispatchers.Main) {
            showGroupListResult(updateResponse, this@syncGroupList, isUpdate)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showGroupListError(this@syncGroupList, e)
        }
    }
}
