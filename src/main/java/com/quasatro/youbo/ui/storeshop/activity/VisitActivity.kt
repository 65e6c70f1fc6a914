/*
 * Lists the shop's visit statistics. initView asks VisitPresenter for them, and the reply arrives
 * in onMsgResult. onMsgResult parses the "data" field and lets addRows turn every value into a
 * text row, adding a placeholder when no rows result.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.presenter.VisitPresenter
import com.quasatro.youbo.view.IReturnItemView

/**
 * The shop's customer centre: the visit statistics the server reports for the shop, one row per figure.
 */
class VisitActivity : BaseActivity(), IReturnItemView {
    var presenter: VisitPresenter? = null

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_visit

    override fun initView() {
        findViewById<View>(R.id.titleBar_leftId).setOnClickListener(this)
        presenter = VisitPresenter(this, this)
        // Sends an empty parameter map; the reply comes back through onMsgResult.
        presenter!!.doHttp(this, HashMap(), int_ZREO)
    }

    override fun onMsgResult(item: Int, result: String) {
        val rows = findViewById<LinearLayout>(R.id.visit_rowsLinear)
        rows.removeAllViews()
        // Malformed JSON or a reply that is not an object gives null data, which yields no rows
        // and so the placeholder.
        val data = try {
            JsonParser.parseString(result).asJsonObject.get("data")
        } catch (e: Exception) {
            null
        }
        addRows(rows, "", data)
        if (rows.childCount == 0) {
            rows.addView(TextView(this).apply { text = "暂无访问数据" })
        }
    }

    /** One row per figure; nested objects and lists are flattened with their key as a prefix. */
    private fun addRows(rows: LinearLayout, prefix: String, json: JsonElement?) {
        when {
            json == null || json.isJsonNull -> {}
            // For {"today":{"pv":3}} the row reads "today pv：3". Array items are numbered from 1,
            // so {"days":[5,7]} gives "days 1：5" and "days 2：7".
            json.isJsonObject -> json.asJsonObject.entrySet().forEach { addRows(rows, prefix + it.key + " ", it.value) }
            json.isJsonArray -> json.asJsonArray.forEachIndexed { i, e -> addRows(rows, prefix + (i + 1) + " ", e) }
            else -> rows.addView(TextView(this).apply {
                // trim removes the trailing space that each level adds to the prefix.
                text = prefix.trim() + "：" + json.asString
                setPadding(0, 8, 0, 8)
            })
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
        }
    }
}
