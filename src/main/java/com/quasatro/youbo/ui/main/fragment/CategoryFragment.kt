package com.quasatro.youbo.ui.main.fragment

/**
 * A home page category tab: that category's goods, which SecondCategoryFragment lists.
 */
class CategoryFragment {
    fun newInstance(category_id: String): SecondCategoryFragment = SecondCategoryFragment.newInstance(category_id)
}
