/*
 * Signs a user in with a phone number and SMS code, or starts WeChat login. Taps call the
 * presenter's sendCode or doLogin, and results come back through the ILoginView callbacks
 * onMsgResult, onLoginResult and onFail. A successful code send starts a countdown on the code
 * button, and onDestroy cancels it. A login result either saves the user info and opens
 * MainActivity, or passes the phone and tbb_code to BindShopOwnerActivity. The login button is
 * enabled only while both fields are non-empty and the code has at least six characters, and
 * doLogin also needs the agreement box ticked.
 */
package com.quasatro.youbo.ui.activity

import android.content.Intent
import androidx.core.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.PhoneLoginBean
import com.quasatro.youbo.presenter.LoginPresenter
import com.quasatro.youbo.presenter.doPresenter.ILoginPresenter
import com.quasatro.youbo.ui.mine.activity.AboutUsNewActivity
import com.quasatro.youbo.utils.tool.CountDownTimerUtils
import com.quasatro.youbo.utils.view.ApplictionUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.UserInfoHelper
import com.quasatro.youbo.utils.view.viewutil.WXHelper
import com.quasatro.youbo.view.ILoginView

import kotlinx.android.synthetic.main.activity_phone_login.*

/**
 * @function:手机验证码登录页面
 */
class PhoneLoginActivity : BaseActivity(), ILoginView {
    override fun getMContentLayoutResoureId() = R.layout.activity_phone_login

    // Only hides the progress shown before doLogin; item and result are ignored, and the login
    // state is left as it was.
    override fun onFail(item: Int, result: String) {
        super.setDissProgress()
    }


    override fun onMsgResult(result: Boolean) {
        // Runs only when result is true: it counts down 60 seconds in one-second ticks (60000 / 1000
        // = 60) on the code button.
        if (!result) return
        mCountDownTimerUtils = CountDownTimerUtils(60000, 1000, phoneLogin_identifyBtn, phoneLogin_identifyEt)
        mCountDownTimerUtils?.start()
    }

    override fun onDestroy() {
        // Stops any countdown started by onMsgResult before the views it updates are torn down.
        mCountDownTimerUtils?.cancel()
        super.onDestroy()
    }

    override fun onLoginResult(result: PhoneLoginBean.MainData) {
        super.setDissProgress()
        // When is_register equals int_ONE the result is stored and MainActivity opened. Otherwise
        // this screen stays open under BindShopOwnerActivity, which gets the phone as typed and
        // the server's tbb_code.
        if (result.data.is_register == int_ONE) {
            userInfo!!.setUserInfo(result)
            setIntentClassTop(MainActivity::class.java)
            finish()
        } else {
            val intent = Intent(this, BindShopOwnerActivity::class.java)
            intent.putExtra(STR_PHONE, phoneLogin_phoneEt.text.toString())
            intent.putExtra(STE_TBB_CODE, result.data.tbb_code)
            startActivity(intent)
        }
    }

    // Created in initView; onLoginResult dereferences it with !!, so it relies on initView having
    // run.
    var userInfo: UserInfoHelper? = null
    private var mCountDownTimerUtils: CountDownTimerUtils? = null

    // Assigned in initView; any click handler using it before then throws.
    lateinit var presenter: ILoginPresenter


    override fun initView() {
        ApplictionUtil().setStatusBar(window)
        userInfo = UserInfoHelper(this)
        presenter = LoginPresenter(this, this)
        inputMonitor()
    }

    /*是否勾选框*/
    var isCheackBtn = true

    override fun onClick(p0: View?) {

        when (p0!!.id) {
            R.id.layout_title -> {
                // If MainActivity.shared already exists the screen just closes. Otherwise
                // MainActivity is started first, so finishing does not leave the user with no main
                // screen.
                if (MainActivity.shared != null) {
                    finish()
                } else {
                    setIntentClassTop(MainActivity::class.java)
                    finish()
                }
            }
        //验证码
            R.id.phoneLogin_identifyBtn -> presenter.sendCode(this, phoneLogin_phoneEt.text.toString())
        //登录
            R.id.phoneLogin_loginBtn -> {
                // Checked before setShowProgress, so an unticked box shows a toast without leaving
                // a spinner up.
                if (!isCheackBtn){
                    ToastCommonUtils.showCommonToast(this,"请阅读并勾选服务协议")
                    return
                }
                setShowProgress()
                presenter.doLogin(this, phoneLogin_phoneEt.text.toString(), phoneLogin_identifyEt.text.toString())
            }
        //服务协议
            R.id.layout_agreement -> {
                /*服务协议*/
                val intent = Intent(this, AboutUsNewActivity::class.java)
                intent.putExtra(STR_FLAG, int_ONE)
                startActivity(intent)
            }
        //是否勾选框
            R.id.layout_cheackbtn->{
                // The flag and the checkbox icon change only here, which keeps them in step.
                isCheackBtn=!isCheackBtn
                if (isCheackBtn){
                    iv_cheackbtn.setImageResource(R.mipmap.ic_login_ok_check)
                }else{
                    iv_cheackbtn.setImageResource(R.mipmap.ic_login_no_check)
                }

            }
        //微信登录
            R.id.tv_wechat->{
                BaseApplication.isWechatBing = false
                WXHelper().loginWeixin()
            }
        }
    }


    /**
     * 输入框监听
     */
    fun inputMonitor() {
        phoneLogin_phoneEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Both fields are trimmed of characters up to space here, so a code of " 12345"
                // counts as 5 characters and keeps the button disabled.
                val phone = phoneLogin_phoneEt.text.toString().trim { it <= ' ' }
                val inviteCode = phoneLogin_identifyEt.text.toString().trim { it <= ' ' }
                if (strUtils.isEmpty(phone) || strUtils.isEmpty(inviteCode)) {
                    phoneLogin_loginBtn.isEnabled = false
                } else {
                    // Example: phone "13800000000" with code "12345" gives disabled, while
                    // "123456" enables the button and switches its text to mainColor_blak.
                    phoneLogin_loginBtn.isEnabled = inviteCode.length >= 6
                }
                if (phoneLogin_loginBtn.isEnabled) {
                    phoneLogin_loginBtn.setTextColor(ContextCompat.getColor(this@PhoneLoginActivity, R.color.mainColor_blak))
                } else {
                    phoneLogin_loginBtn.setTextColor(ContextCompat.getColor(this@PhoneLoginActivity, R.color.black))
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }
        })
        // Applies the same rule without trimming, so the button state reflects whichever field
        // changed last.
        phoneLogin_identifyEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                if (phoneLogin_phoneEt == null || phoneLogin_phoneEt == null) {
                    return
                }
                val phoneAccount = phoneLogin_phoneEt.text.toString()
                val phonePassword = phoneLogin_identifyEt.text.toString()
                if (strUtils.isEmpty(phoneAccount) || strUtils.isEmpty(phonePassword)) {
                    phoneLogin_loginBtn.isEnabled = false
                } else {
                    phoneLogin_loginBtn.isEnabled = phonePassword.length >= 6
                }
                if (phoneLogin_loginBtn.isEnabled) {
                    phoneLogin_loginBtn.setTextColor(ContextCompat.getColor(this@PhoneLoginActivity, R.color.mainColor_blak))
                } else {
                    phoneLogin_loginBtn.setTextColor(ContextCompat.getColor(this@PhoneLoginActivity, R.color.black))
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }
        })


    }

}
