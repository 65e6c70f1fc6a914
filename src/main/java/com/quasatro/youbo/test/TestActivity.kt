/*
 * Fills a RecyclerView with nine sample strings through TestAdpter, drawn with red horizontal and
 * vertical dividers. initView adds both decorations, attaches the adapter, then builds the list
 * and hands it over with setNewData.
 */
package com.quasatro.youbo.test

import android.graphics.Color
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.TestAdpter
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : BaseActivity() {
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_test;
    }

    override fun initView() {
        // Both dividers take their size from R.dimen.dp_10 and both margins from R.dimen.dp_0.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).color(Color.RED).sizeResId(R.dimen.dp_10).marginResId(R.dimen.dp_0, R.dimen.dp_0).build())
        recyclerView.addItemDecoration(VerticalDividerItemDecoration.Builder(this).color(Color.RED).sizeResId(R.dimen.dp_10).marginResId(R.dimen.dp_0, R.dimen.dp_0).build())

        var adpter= TestAdpter();
        val data = ArrayList<String>()
        recyclerView.adapter=adpter
        // The range 1..9 is inclusive, so nine strings are added, suffixed 1 through 9.
        for (i in 1..9) {
            data.add("东方不败"+i);
        }
        adpter.setNewData(data);

    }

    override fun onClick(v: View?) {
    }
}
