/*
 * Shows a coupon screen with two tabs, each backed by a CouponFragment in the same container, and
 * switches tabs by hiding and showing fragments rather than recreating them. initView puts the
 * first fragment in place. A tab click goes through setType, which restyles the headers and stores
 * selectPosition. setFragment then adds that tab's fragment on first use and only shows it
 * afterwards. Replies in onMsgResult and results from launched activities both make fragments
 * reload through sendHttp.
 */
package com.quasatro.youbo.ui.mine.activity

import android.content.Intent
import androidx.fragment.app.FragmentTransaction
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.ui.mine.fragment.CouponFragment
import com.quasatro.youbo.view.IReturnItemView
import kotlinx.android.synthetic.main.activity_coupon.*

class CouponActivity : BaseActivity(), IReturnItemView {

    // Created lazily and kept for the activity's life, so returning to a tab reuses its loaded
    // state; fragment02 stays null until the second tab is first chosen.
    private var fragment01: CouponFragment? = null//优惠券
    private var fragment02: CouponFragment? = null//优惠券
    var selectPosition=0
    override fun onMsgResult(item: Int, result: String) {
        when(item){
            INT_ZREO->{

            }
            INT_ONE->{
                val data = gson.fromJson(result, ReturnBean.MainData::class.java)
                // Only a reply whose status.succeed equals INT_ONE triggers a reload, and only of
                // fragment01.
                if(data.status.succeed==INT_ONE){
                    fragment01?.sendHttp(INT_ZREO)
                }
            }
        }
    }

    override fun initView() {
        initFragment()
    }

    /**
     * item 0=未使用 1=已失效
     */
    fun setType(item: Int) {
        selectPosition=item
        // The chosen tab gets a visible divider and mainColor_blak text while the other turns
        // white; INVISIBLE keeps the divider's space so the header row does not shift.
        if (item == INT_ZREO) {
            coupon_unUseDivide.visibility = View.VISIBLE
            coupon_unUseTv.setTextColor(resources.getColor(R.color.mainColor_blak))

            coupon_invalidDivide.visibility = View.INVISIBLE
            coupon_invalidTv.setTextColor(resources.getColor(R.color.white))
        } else if (item == INT_ONE) {
            coupon_invalidDivide.visibility = View.VISIBLE
            coupon_invalidTv.setTextColor(resources.getColor(R.color.mainColor_blak))

            coupon_unUseDivide.visibility = View.INVISIBLE
            coupon_unUseTv.setTextColor(resources.getColor(R.color.white))
        }
        setFragment()
    }
    fun setFragment() {
        // Every existing fragment is hidden before one is shown, so exactly one tab is visible in
        // the shared container.
        val transaction = supportFragmentManager.beginTransaction()
        // 隐藏所有fragment
        hideFragments(transaction)

        // Any selectPosition other than 0 or 1 leaves both fragments hidden and the container
        // showing nothing.
        when (selectPosition) {
            0 -> if (fragment01 == null) {
                fragment01 = CouponFragment.newInstance(INT_ONE)
                transaction.add(R.id.coupon_contentFrameId, fragment01!!)
            } else {
                transaction.show(fragment01!!)
            }
            1 -> if (fragment02 == null) {
                fragment02 = CouponFragment.newInstance(INT_TWO)
                transaction.add(R.id.coupon_contentFrameId, fragment02!!)
            } else {
                transaction.show(fragment02!!)
            }
        }

        transaction.commit()
    }

    //隐藏
    private fun hideFragments(ft: FragmentTransaction) {
        if (fragment01 != null) ft.hide(fragment01!!)
        if (fragment02 != null) ft.hide(fragment02!!)
    }


    private fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment01 == null) {
            fragment01 = CouponFragment.newInstance(INT_ONE)
        }
        // replace clears the container, so this belongs only in initView; later switches use add
        // or show so each fragment keeps its views.
        transaction.replace(R.id.coupon_contentFrameId, fragment01!!)
                .commit()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {

            //返回
            R.id.titleBar_leftId->{
                finish()
            }
            R.id.titleBar_rightId->{
                var intent= Intent(this,AboutUsNewActivity::class.java)
                intent.putExtra(STR_FLAG, INT_FIVE)
                startActivity(intent)
            }
            //未使用
            R.id.coupon_unUseRelative->{
                setType(INT_ZREO)

            }
            //已失效
            R.id.coupon_invalidRelative->{
                setType(INT_ONE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment created so far reloads; one never opened is skipped.
        if(requestCode==INT_ZREO&&resultCode==INT_OK){
            if(fragment01!=null){
                fragment01!!.sendHttp(INT_ZREO)
            }
            if(fragment02!=null){
                fragment02!!.sendHttp(INT_ZREO)
            }
        }
    }
    override fun getMContentLayoutResoureId(): Int =
        R.layout.activity_coupon
}
