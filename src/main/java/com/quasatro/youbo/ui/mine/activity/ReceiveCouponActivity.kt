/*
 * Lets the user type a code and submit it through ReceiveCouponPresenter to claim an offline red
 * packet. The confirm button is enabled only while the field holds text. A click sends that text,
 * and a reply whose status.succeed equals int_ONE closes the screen with int_OK.
 */
package com.quasatro.youbo.ui.mine.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ReceiveCouponBean
import com.quasatro.youbo.presenter.ReceiveCouponPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemContPresenter
import com.quasatro.youbo.view.IReturnItemView

import kotlinx.android.synthetic.main.activity_receive_coupon.*

/**
 * 领取线下红包
 *
 */

class ReceiveCouponActivity : BaseActivity(), IReturnItemView {

    var presenter:HttpItemContPresenter? = null

    override fun onMsgResult(item: Int, result: String) {
        val main = gson!!.fromJson(result, ReceiveCouponBean.MainData::class.java)
        // Any other succeed value leaves the screen open, and nothing here reports the failure.
        if (main.status.succeed == int_ONE){
            setResult(int_OK, Intent())
            finish()
        }
    }

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_receive_coupon

    override fun initView() {
        titleBar_titleId.text = "领取线下红包"
        autoEdt()
        presenter = ReceiveCouponPresenter(this, this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.receiveCoupon_confirmBtn->{
                // The text is sent untrimmed; a field holding only spaces still passes the enable
                // check, since TextUtils.isEmpty is false for it.
                presenter!!.doHttp(this, receiveCoupon_et.text.toString(), int_ZREO)
            }
            else -> {
            }
        }
    }

    fun autoEdt(){
        receiveCoupon_et.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(editable: Editable) {
                // The button state is recomputed after every edit, so its state before any typing
                // comes from the layout.
                receiveCoupon_confirmBtn.isEnabled = !TextUtils.isEmpty(receiveCoupon_et.text.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }
}
