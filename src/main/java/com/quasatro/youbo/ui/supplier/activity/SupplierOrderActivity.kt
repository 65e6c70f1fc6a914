/*
 * Builds a tabbed order-management screen. Five SupplierOrderFragment pages are created with the
 * int_ONE to int_FIVE arguments and a false flag, then handed with the R.array.my_orders titles to
 * a LazyViewpagerAdapter. The TabLayout mirrors the ViewPager, and the page whose index arrives in
 * the STR_TYPE extra is shown first.
 */
package com.quasatro.youbo.ui.supplier.activity

import com.google.android.material.tabs.TabLayout
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.LazyViewpagerAdapter
import com.quasatro.youbo.ui.supplier.fragment.SupplierOrderFragment

/**
 *  供应商订单
 */
class SupplierOrderActivity : BaseActivity(){

    /**
     * Index of the tab to open. It keeps int_ZREO when the launching intent carries no STR_TYPE
     * extra.
     */
    var typetItem=int_ZREO
    override fun getMContentLayoutResoureId(): Int {
       return R.layout.activity_supplier_orders

    }

    override fun initView() {
        var titleID=findViewById(R.id.titleBar_titleId) as TextView
        titleID.text = "订单管理"
        typetItem=intent.getIntExtra(STR_TYPE,int_ZREO)
        val list=ArrayList<SupplierOrderFragment>()
        list.add(SupplierOrderFragment.newInstance(int_ONE,false))
        list.add(SupplierOrderFragment.newInstance(int_TWO,false))
        list.add(SupplierOrderFragment.newInstance(int_THREE,false))
        list.add(SupplierOrderFragment.newInstance(int_FOUR,false))
        list.add(SupplierOrderFragment.newInstance(int_FIVE,false))
        // Titles are taken from the string array in order, so its entries must line up with the
        // five fragments in list.
        var adapter=LazyViewpagerAdapter(supportFragmentManager, list,
                resources.getStringArray(R.array.my_orders))
        (findViewById(R.id.myorders_viewpagerId) as ViewPager).adapter=adapter
        (findViewById(R.id.myorders_tabLayoutId) as TabLayout).setupWithViewPager(findViewById(R.id.myorders_viewpagerId) as ViewPager)
        (findViewById(R.id.myorders_viewpagerId) as ViewPager).setCurrentItem(typetItem,false)

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
        }
    }


}
