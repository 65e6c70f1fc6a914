/*
 * Shows a category's goods through a SecondCategoryFragment in the frame, under four sort buttons.
 * The chosen sort lives in the companion's serchItem, which all instances share. initView resets
 * it to 1 before the fragment is made, and a tap stores the new sort, recolours the buttons and
 * then reloads the fragment.
 */
package com.quasatro.youbo.ui.main.activity

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.ui.main.fragment.SecondCategoryFragment

/**
 * A category's goods (STR_CAT_ID, titled STR_TITLE) in the chosen sort: commission, price high to
 * low, price low to high or latest (serchItem 1 to 4, which the list reads on every request).
 */
class SecondCategorySearchActivity : BaseActivity() {
    private lateinit var fragment: SecondCategoryFragment
    /**
     * Order matters here: a button's position in this array plus one is its sort number.
     */
    private val sorts = intArrayOf(R.id.secondCategory_sortOne, R.id.secondCategory_sortTwo,
            R.id.secondCategory_sortThree, R.id.secondCategory_sortFour)

    override fun initView() {
        findViewById<TextView>(R.id.secondCategory_titleTv).text = intent.getStringExtra(STR_TITLE)
        serchItem = int_ONE
        for (id in sorts) findViewById<View>(id).setOnClickListener(this)
        markSort()
        fragment = SecondCategoryFragment.newInstance(intent.getStringExtra(STR_CAT_ID) ?: "")
        supportFragmentManager.beginTransaction().replace(R.id.secondCategory_frame, fragment).commit()
    }

    override fun onClick(v: View?) {
        // indexOf gives -1 for an id not in sorts, so item becomes 0, which the next line ignores,
        // as it does a tap on the sort already chosen; the third button, for example, gives sort
        // 3.
        val item = sorts.indexOf(v?.id ?: return) + 1
        if (item == 0 || item == serchItem) return
        serchItem = item
        markSort()
        fragment.refreshData(item)
    }

    private fun markSort() {
        // Only the button at index serchItem - 1 gets the highlight colour.
        sorts.forEachIndexed { i, id ->
            findViewById<TextView>(id).setTextColor(if (i + 1 == serchItem) Color.parseColor("#ff4965") else Color.parseColor("#333333"))
        }
    }

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_second_category_search

    companion object {
        var serchItem = 1
    }
}
