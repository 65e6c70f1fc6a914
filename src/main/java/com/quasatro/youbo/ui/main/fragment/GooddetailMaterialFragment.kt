/*
 * Shows one of two material pages for a goods item in a single frame container: an official page
 * of type 1 and a mine page of type 2, both built by GoodsMaterialFragment.newInstance. initData
 * reads the goods id and flag from the arguments, wires both tab labels to onClick, and opens the
 * official tab. Each tab switch goes through clikItem. It runs one child transaction that hides
 * every page already created, then adds or shows the chosen one. It also recolors the labels so
 * the active one uses mainColor.
 */
package com.quasatro.youbo.ui.main.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import android.view.View
import android.widget.TextView

import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.tool.ConstantStringUtils

class GooddetailMaterialFragment : BaseLazyFragment(), ConstantStringUtils {
    /**
     * Passed unchanged to each child page; it holds int_ZREO until initData overwrites it from the
     * arguments.
     */
    var flag = int_ZREO
    var goods_id = ""
    var mineText: TextView? = null
    var officialText: TextView? = null
    /**
     * Created on first selection and then kept, so later tab switches only hide and show it
     * instead of recreating it.
     */
    var officialFragment: GoodsMaterialFragment? = null
    var mineFragment: GoodsMaterialFragment? = null

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_gooddetail_material
    }

    override fun initData() {
        goods_id = arguments!!.getString(STR_GOODS_ID)
        flag = arguments!!.getInt(STR_FLAG)
        officialText = mRootView!!.findViewById(R.id.goodDetailMaterial_choiceTvId)
        mineText = mRootView!!.findViewById(R.id.goodDetailMaterial_materialTvId)
        officialText!!.setOnClickListener(this)
        mineText!!.setOnClickListener(this)
        // Must run after both labels are found, because clikItem dereferences them with !! to
        // recolor them.
        clikItem(true)
    }

    override fun initView() {}
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.goodDetailMaterial_choiceTvId -> clikItem(true)
            R.id.goodDetailMaterial_materialTvId -> clikItem(false)
        }
    }

    // Shows the official (true) or mine (false) material page, creating it on first use
    fun setChioceFragment(isbool: Boolean) {
        val transaction = childFragmentManager.beginTransaction()
        // Hiding both pages first leaves only the chosen one visible in the shared container;
        // without it a newly shown page would sit over the other one.
        hideFragments(transaction)
        if (isbool) {
            if (officialFragment == null) {
                officialFragment = GoodsMaterialFragment.newInstance(1, goods_id, flag)
                transaction.add(R.id.goodDetailMaterial_frameLayoutId, officialFragment!!)
            } else {
                transaction.show(officialFragment!!)
            }
        } else if (!isbool) {
            if (mineFragment == null) {
                mineFragment = GoodsMaterialFragment.newInstance(2, goods_id, flag)
                transaction.add(R.id.goodDetailMaterial_frameLayoutId, mineFragment!!)
            } else {
                transaction.show(mineFragment!!)
            }
        }
        // One commit applies the hides and the add or show together.
        transaction.commit()
    }

    private fun hideFragments(transaction: FragmentTransaction) {
        if (officialFragment != null) {
            transaction.hide(officialFragment!!)
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment!!)
        }
    }

    fun clikItem(isbool: Boolean) {
        setChioceFragment(isbool)
        if (isbool) {
            officialText!!.setTextColor(resources.getColor(R.color.mainColor))
            mineText!!.setTextColor(resources.getColor(R.color.textColor08))
        } else {
            officialText!!.setTextColor(resources.getColor(R.color.textColor08))
            mineText!!.setTextColor(resources.getColor(R.color.mainColor))
        }
    }

    override fun onInvisible() {}

    companion object {
        /**
         * Packs the goods id and flag into the argument bundle that initData later reads.
         */
        fun newInstance(flag: Int, goods_id: String): GooddetailMaterialFragment {
            val fragment = GooddetailMaterialFragment()
            val bundle = Bundle()
            bundle.putString("goods_id", goods_id)
            bundle.putInt("flag", flag)
            fragment.arguments = bundle
            return fragment
        }
    }
}
