/*
 * Shows a four-tab after-sales screen, each tab backed by its own CustomerSeviceFragment created
 * with that tab's constant and placed in one shared container. A click on a tab row goes through
 * setType, which calls setFragment to swap the visible fragment in a single transaction and then
 * restyles the tab labels and underlines. The four nullable fields are the shared state:
 * hideFragments and setFragment read them, and the "sale_" tags tie them to fragments the fragment
 * manager restores. Once created, a fragment is only hidden and shown again, never recreated, so
 * each tab keeps its own state while the activity lives.
 */
package com.quasatro.youbo.ui.mine.activity

import androidx.fragment.app.FragmentTransaction
import android.view.View
import android.widget.TextView
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.ui.mine.fragment.CustomerSeviceFragment
import kotlinx.android.synthetic.main.activity_customer_service.*

class CustomerServiceActivity : BaseActivity() {

    // The tag lookups must come before setType, so that a restored fragment is shown again rather
    // than a second copy being added under the same tag.
    override fun initView() {
        titleBar_titleId.text = "我的售后"
        // Fragments restored with the activity are picked up again by tag before any tab is selected.
        allFragment = supportFragmentManager.findFragmentByTag("sale_$int_ZREO") as CustomerSeviceFragment?
        returnFragmet = supportFragmentManager.findFragmentByTag("sale_$int_ONE") as CustomerSeviceFragment?
        refundedFragment = supportFragmentManager.findFragmentByTag("sale_$int_TWO") as CustomerSeviceFragment?
        closeFragment = supportFragmentManager.findFragmentByTag("sale_$int_THREE") as CustomerSeviceFragment?
        // The screen always opens on the "all" tab, which creates and adds its fragment unless it was restored.
        setType(int_ZREO)
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_customer_service
    }

    // The back button closes the screen and each tab row selects its constant; any other id falls
    // through and does nothing.
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
            R.id.relayout_sale_all -> setType(int_ZREO)
            R.id.relayout_return -> setType(int_ONE)
            R.id.relayout_refunded -> setType(int_TWO)
            R.id.relayout_sole_close -> setType(int_THREE)

        }
    }

    // Each field stays null until its tab is first selected or its fragment is restored; setFragment treats null as "not yet
    // added" and adds the fragment rather than showing it.
    var allFragment :CustomerSeviceFragment?= null
    var returnFragmet :CustomerSeviceFragment ?= null
    var refundedFragment :CustomerSeviceFragment ?= null
    var closeFragment :CustomerSeviceFragment ?= null


    // Swaps the fragment first, then highlights the chosen tab with mainColor and a visible
    // underline while the other three get textColor03. A value matching none of the four constants
    // still hides every fragment in setFragment but leaves the tab styling as it was.
    fun setType(item:Int){
        setFragment(item)
        // Unselected underlines are INVISIBLE rather than GONE, so they keep their space and the
        // tab row does not shift when the selection changes.
        when {
            item == int_ZREO -> {
                tv_sale_all.setTextColor(resources.getColor(R.color.mainColor))
                tv_line_sale.visibility = View.VISIBLE
                tv_sole_return.setTextColor(resources.getColor(R.color.textColor03))
                tv_line_return.visibility = View.INVISIBLE
                tv_refunded.setTextColor(resources.getColor(R.color.textColor03))
                tv_line_refunded.visibility = View.INVISIBLE
                tv_sole_close.setTextColor(resources.getColor(R.color.textColor03))
                tv_line_sole_close.visibility = View.INVISIBLE
            }
            item == int_ONE -> {
                tv_sale_all.setTextColor(resources.getColor(R.color.textColor03))
                tv_line_sale.visibility = View.INVISIBLE
                tv_sole_return.setTextColor(resources.getColor(R.color.mainColor))
                tv_line_return.visibility = View.VISIBLE
                tv_refunded.setTextColor(resources.getColor(R.color.textColor03))
                tv_line_refunded.visibility = View.INVISIBLE
                tv_sole_close.setTextColor(resources.getColor(R.color.textColor03))
                tv_line_sole_close.visibility = View.INVISIBLE
            }

            item == int_TWO -> {
                tv_sale_all.setTextColor(resources.getColor(R.color.textColor03))
                tv_line_sale.visibility = View.INVISIBLE
                tv_sole_return.setTextColor(resources.getColor(R.color.textColor03))
                tv_line_return.visibility = View.INVISIBLE
                tv_refunded.setTextColor(resources.getColor(R.color.mainColor))
                tv_line_refunded.visibility = View.VISIBLE
                tv_sole_close.setTextColor(resources.getColor(R.color.textColor03))
                tv_line_sole_close.visibility = View.INVISIBLE
            }
            item == int_THREE -> {
                tv_sale_all.setTextColor(resources.getColor(R.color.textColor03))
                tv_line_sale.visibility = View.INVISIBLE
                tv_sole_return.setTextColor(resources.getColor(R.color.textColor03))
                tv_line_return.visibility = View.INVISIBLE
                tv_refunded.setTextColor(resources.getColor(R.color.textColor03))
                tv_line_refunded.visibility = View.INVISIBLE
                tv_sole_close.setTextColor(resources.getColor(R.color.mainColor))
                tv_line_sole_close.visibility = View.VISIBLE
            }
        }
    }

    fun setFragment(item:Int){
        // Hiding and showing happen in one transaction, so the old tab disappears and the new one
        // appears together.
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Hiding comes first: the chosen fragment is hidden here along with the rest and then
        // shown again below, so it ends up visible.
        hideFragments(transaction)
        when {
            item == int_ZREO -> {
                // A fragment created here was still null while hideFragments ran, so it is added
                // visible; its tag must match the one initView looks up, or it will not be found
                // after a restore.
                if (allFragment == null){
                    allFragment = CustomerSeviceFragment.newInstance(int_ZREO)
                    transaction.add(R.id.fragmet_sale, allFragment!!, "sale_$int_ZREO")
                }else{
                    transaction.show(allFragment!!)
                }
            }
            item == int_ONE -> {
                if (returnFragmet == null){
                    returnFragmet = CustomerSeviceFragment.newInstance(int_ONE)
                    transaction.add(R.id.fragmet_sale, returnFragmet!!, "sale_$int_ONE")
                }else{
                    transaction.show(returnFragmet!!)
                }
            }
            item == int_TWO -> {
                if (refundedFragment == null){
                    refundedFragment = CustomerSeviceFragment.newInstance(int_TWO)
                    transaction.add(R.id.fragmet_sale, refundedFragment!!, "sale_$int_TWO")
                }else{
                    transaction.show(refundedFragment!!)
                }
            }
            item == int_THREE -> {
                if (closeFragment == null){
                    closeFragment = CustomerSeviceFragment.newInstance(int_THREE)
                    transaction.add(R.id.fragmet_sale, closeFragment!!, "sale_$int_THREE")
                }else{
                    transaction.show(closeFragment!!)
                }
            }
        }
        // The transaction is committed rather than run at once, so the fragment changes take
        // effect shortly after setFragment returns.
        transaction.commit()
    }

    // Hides each fragment that has been created; fields that are still null are skipped because
    // nothing has been added for them yet.
    fun hideFragments(transaction: FragmentTransaction) {
        if (allFragment != null) {
            transaction.hide(allFragment!!)
        }

        if (returnFragmet != null) {
            transaction.hide(returnFragmet!!)
        }
        if (refundedFragment != null) {
            transaction.hide(refundedFragment!!)
        }
        if (closeFragment != null) {
            transaction.hide(closeFragment!!)
        }
    }




}
