/*
 * Hosts two ShopSortFragment tabs in shopSort_framelayoutId and switches between them with two
 * text tabs. initView opens the first tab with setClik(int_ZREO), and each tab click calls
 * setClik, which swaps fragments and recolors the tab labels. changeFragment hides every existing
 * fragment in one transaction. It then either adds the chosen one on first use, built with
 * newInstance(int_ONE or int_TWO, shopid), or shows the one already added. Each fragment is
 * therefore created once and kept for the activity's lifetime.
 */
package com.quasatro.youbo.ui.storeshop.activity

import androidx.fragment.app.FragmentTransaction
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.ui.storeshop.fragment.ShopSortFragment
import kotlinx.android.synthetic.main.activity_shop_sort.*

class ShopSortActivity : BaseActivity() {

    // First tab, created with int_ONE.
    var shopSelectedFrgment: ShopSortFragment? = null
    // Second tab, created with int_TWO.
    var shopBrandFrgment: ShopSortFragment? = null
    var shopid: String? = null

    override fun initView() {
        titleBar_titleId.text = "商品管理"
        // Later used with !!, so opening without STR_SHOP_ID fails when the first tab is built.
        shopid = intent.getStringExtra(STR_SHOP_ID)

        setClik(int_ZREO)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.shopSort_singleTvId -> {
                setClik(int_ZREO)
            }
            R.id.shopSort_brandTvId -> {
                setClik(int_ONE)
            }
        }
    }

    // int_ZREO marks the first tab with mainColor and int_ONE the second. Any other value only
    // hides both fragments and leaves the colors unchanged.
    fun setClik(item: Int) {
        changeFragment(item)
        if (item == int_ZREO) {
            shopSort_singleTvId.setTextColor(resources.getColor(R.color.mainColor))
            shopSort_brandTvId.setTextColor(resources.getColor(R.color.textColor08))
        } else if (item == int_ONE) {
            shopSort_brandTvId.setTextColor(resources.getColor(R.color.mainColor))
            shopSort_singleTvId.setTextColor(resources.getColor(R.color.textColor08))
        }

    }

    fun changeFragment(item: Int) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        //隐藏
        hideFragment(fragmentTransaction)
        if (item == int_ZREO) {
            if (shopSelectedFrgment == null) {
                shopSelectedFrgment = ShopSortFragment.newInstance(int_ONE, shopid!!)
                fragmentTransaction.add(R.id.shopSort_framelayoutId, shopSelectedFrgment!!)
            } else {
                fragmentTransaction.show(shopSelectedFrgment!!)
            }
        } else if (item == int_ONE) {
            if (shopBrandFrgment == null) {
                shopBrandFrgment = ShopSortFragment.newInstance(int_TWO, shopid!!)
                fragmentTransaction.add(R.id.shopSort_framelayoutId, shopBrandFrgment!!)
            } else {
                fragmentTransaction.show(shopBrandFrgment!!)

            }
        }
        // commit() schedules the transaction rather than running it immediately.
        fragmentTransaction.commit()
    }

    fun hideFragment(fragmentTransaction: FragmentTransaction) {
        // Null checks are needed because a tab that has never been opened has no fragment yet.
        if (shopSelectedFrgment != null) {
            fragmentTransaction.hide(shopSelectedFrgment!!)
        }
        if (shopBrandFrgment != null) {
            fragmentTransaction.hide(shopBrandFrgment!!)
        }
    }

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_shop_sort
}
