/*
 * Finishes login for a phone number handed over by the previous screen by sending it to
 * BindShopOwnerPresenter with an invitation code. initView reads the phone and code extras and
 * creates the presenter and user helper before any click can use them. A watcher on the code field
 * enables the bind button only once the trimmed input reaches four characters. When the presenter
 * answers through onMsgResult, the parsed login data is stored, the main screen is opened, and
 * both the one-key auth screen and this screen are closed.
 */
package com.quasatro.youbo.ui.activity

import androidx.core.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.PhoneLoginBean
import com.quasatro.youbo.presenter.BindShopOwnerPresenter
import com.quasatro.youbo.presenter.doPresenter.ILoginPresenter
import com.quasatro.youbo.utils.view.RegisterTipsDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.UserInfoHelper
import com.quasatro.youbo.view.IReturnItemView
import kotlinx.android.synthetic.main.activity_bind_shop_owner.*

/**
 * Description:绑定店长页面
 */
class BindShopOwnerActivity : BaseActivity(),IReturnItemView{
    // Created in initView; every click path dereferences it with !!, so clicks depend on initView
    // having run.
    var presenter: ILoginPresenter? = null
    var userInfo: UserInfoHelper? = null
    var getlastPhone: String = ""//上个页面输入的手机号
    var InvitationCode: String = ""//邀请码（由上个页面传入）

    // The item code is not checked, so any result delivered here is parsed as
    // PhoneLoginBean.MainData and handled as a finished login.
    override fun onMsgResult(item: Int, result: String) {
        val bean = gson.fromJson(result, PhoneLoginBean.MainData::class.java)
        userInfo!!.setUserInfo(bean)
        // Raised on every login completed here, for other code that reads
        // BaseApplication.isNewUser.
        BaseApplication.isNewUser = true
        setIntentClassTop(MainActivity::class.java)
        //一键登录页面关闭
        OneKeyLoginManager.getInstance().finishAuthActivity()
        finish()
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_bind_shop_owner
    }

    override fun initView() {
        userInfo = UserInfoHelper(this)
        // Both extras are read once here; onClick returns without a request when the stored phone
        // is empty.
        InvitationCode = intent.getStringExtra(STE_TBB_CODE)
        getlastPhone = intent.getStringExtra(STR_PHONE)
        presenter = BindShopOwnerPresenter(this, this)
        btnEnabled()
    }

    override fun onClick(v: View?) {
        // bindShop_btn sends the code the user typed, while submit_btn sends the code passed in
        // from the previous screen; neither path sends anything without a phone.
        when (v!!.id) {
            R.id.bindShop_btn -> {
                if (strUtils.isEmpty(bindShop_codeEt.text.toString())) {
                    ToastCommonUtils.showCommonToast(this,"请填写邀请码")
                    return
                }
                if (strUtils.isEmpty(getlastPhone)) {
                    return
                }
                presenter!!.doLogin(this, getlastPhone, bindShop_codeEt.text.toString())
            }
            R.id.submit_btn -> {
                if (strUtils.isEmpty(getlastPhone)) {
                    return
                }
                presenter!!.doLogin(this, getlastPhone, InvitationCode)
            }
            R.id.bindShop_ruleLinear -> {
                val dialog = RegisterTipsDialog(this)
                // The dialog closes only when its yes callback fires.
                dialog.setCustomOnClickListener(object : RegisterTipsDialog.OnCustomDialogListener {
                    override fun setYesOnclick() {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
        }
    }
    fun btnEnabled(){
        bindShop_codeEt.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(s: Editable) {
                // Characters up to a space are trimmed from both ends first, so "  12ab " counts
                // as "12ab" (length 4) and enables the button, while "123" keeps it disabled.
                if (bindShop_codeEt.text.toString().trim { it <= ' ' }.length>=4) {
                    bindShop_btn.isEnabled=true
                } else {
                    bindShop_btn.isEnabled=false
                }

                // Text colour follows the enabled state: color_f9 when enabled, mainColor_blak
                // when disabled.
                if(bindShop_btn.isEnabled){
                    bindShop_btn.setTextColor(ContextCompat.getColor(this@BindShopOwnerActivity, R.color.color_f9))
                }else{
                    bindShop_btn.setTextColor(ContextCompat.getColor(this@BindShopOwnerActivity, R.color.mainColor_blak))
                }

            }
        })
    }
}
