package com.quasatro.youbo.legacy

import org.json.JSONObject

class LegacyLiveClient {

    suspend fun supplierHome(): JSONObject {
        // Without a data object this returns an empty JSONObject, never null.
        return postLive("index.php?r=v2/sup/index/index").optJSONObject("data") ?: JSONObject()
    }

    suspend fun supplierOrders(status: String, lastId: String = ""): JSONObject {
        // An empty lastId is still sent as last_id.
        val form = mapOf("composite_status" to status, "last_id" to lastId)
        return postLive("index.php?r=sup/order/list", form).optJSONObject("data") ?: JSONObject()
    }

    suspend fun supplierMoney(type: Int, lastId: String = ""): JSONObject {
        val form = mapOf("type" to type.toString(), "last_id" to lastId)
        return postLive("index.php?r=sup/index/money", form).optJSONObject("data") ?: JSONObject()
    }

    suspend fun promotionOrders(status: Int, page: Int): JSONObject {
        // Paging is by page number with a fixed size of 30, unlike the last_id lists above.
        val form = mapOf("status" to status.toString(), "page" to page.toString(), "page_size" to "30")
        return getLive("index.php?r=sup/oa-split/list", form).optJSONObject("data") ?: JSONObject()
    }

    suspend fun balanceLog(): List<JSONObject> {
        // No data array gives an empty list; elements that are not objects are dropped.
        val data = getNew("api/v4/account/accountlog").optJSONArray("data") ?: return emptyList()
        return (0 until data.length()).mapNotNull(data::optJSONObject)
    }

    suspend fun withdrawLowest(): Double {
        // Missing data or lowest, or non-numeric text, all yield 0.0.
        return postLive("index.php?r=tbb/bank-card/lowest-value").optJSONObject("data")
            ?.optString("lowest")?.toDoubleOrNull() ?: 0.0
    }

    suspend fun withdrawToAlipay(fields: Map<String, String>) {
        postNew("api/v4/account/account", fields)
    }

    suspend fun getLive(path: String, params: Map<String, String> = emptyMap()): JSONObject {
        return post(access(), path, params, live = true, asGet = true)
    }

    // asGet keeps the default of post
    suspend fun postLive(path: String, form: Map<String, String> = emptyMap()): JSONObject {
        return post(access(), path, form, live = true)
    }

    suspend fun postNew(path: String, form: Map<String, String> = emptyMap()): JSONObject {
        // Differs from postLive only in live = false.
        return post(access(), path, form, live = false)
    }
}
