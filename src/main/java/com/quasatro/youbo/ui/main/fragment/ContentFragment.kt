/*
 * Builds its view in code as a three-column RecyclerView over a ContentAdapter, filled from the
 * CategorySearchBean.Data stored under INFO. The tap listener reads the adapter's own data, so a
 * tapped position maps to the child that is shown there.
 */
package com.quasatro.youbo.ui.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.adapter.ContentAdapter
import com.quasatro.youbo.model.CategorySearchBean
import com.quasatro.youbo.ui.main.activity.CategoryInfoListActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils

/**
 * The right pane of the category screens: the sub-categories of the category in its arguments
 * (INFO), three a row; a tap opens that sub-category's goods list.
 */
class ContentFragment : Fragment(), ConstantStringUtils {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no arguments the category is null and the grid starts empty; a value of another
        // type under INFO throws on the cast.
        val category = arguments?.getSerializable(INFO) as CategorySearchBean.Data?
        val adapter = ContentAdapter()
        adapter.setNewData(category?.children ?: ArrayList())
        adapter.setOnItemClickListener { _, _, position ->
            val child = adapter.data[position]
            val intent = Intent(activity, CategoryInfoListActivity::class.java)
            // The sub-category's name becomes the title of the next screen, and its cat_id picks
            // the goods shown there.
            intent.putExtra(STR_TITLE, child.name)
            intent.putExtra(STR_CAT_ID, child.cat_id)
            startActivity(intent)
        }
        val list = RecyclerView(inflater.context)
        list.layoutManager = GridLayoutManager(inflater.context, 3)
        list.adapter = adapter
        return list
    }

    companion object {
        fun newInstance(): ContentFragment = ContentFragment()
    }
}
