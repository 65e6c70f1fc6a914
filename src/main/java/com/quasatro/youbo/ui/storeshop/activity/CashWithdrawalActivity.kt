/*
 * Lets the user withdraw a balance to a bank card. initView reads the available balance and the
 * shop/supplier type from the intent, then sends two requests: one for the minimum amount and one
 * for the bound card list. onMsgResult handles every response, choosing the branch by the
 * request's tag. The card can be replaced by the result of AddBanckListActivity. Submit opens a
 * password dialog, and its confirm button checks the password and the amount before sendWithdraw
 * posts the withdrawal. The fields bankBean, lowestPrice, mastPrice and dialog carry state between
 * these steps.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.bumptech.glide.Glide
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.BankListBean
import com.quasatro.youbo.model.CashWithDrawlPriceBean
import com.quasatro.youbo.model.ReturnNewBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.ui.main.activity.PaySuccessActivity
import com.quasatro.youbo.ui.mine.activity.PasswordActivity
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.PassWrodDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_cash_withdrawal.*
import org.greenrobot.eventbus.EventBus

class CashWithdrawalActivity : BaseActivity(), IReturnFailHttpView {

    /**
     * Card the withdrawal goes to, taken from the first listed card or from a picked card; while
     * null, sendWithdraw sends nothing.
     */
    var bankBean:BankListBean.Data?=null
    lateinit var presenter: APINewPresenter
    lateinit var dialog: PassWrodDialog
    /**
     * Available balance from the STR_PRICE extra, used as the upper limit on confirm.
     */
    var mastPrice=0.00
    var typeShopOrSupplier=int_ZREO
    /**
     * Stays 0.0 until the minimum-amount response arrives, so an earlier confirm only checks the
     * upper limit.
     */
    var lowestPrice=0.0
    override fun onMsgResult(item: Int, result: String) {
//        item 0 提现最低
//        item 1 绑定银行卡
//        item 2 提现
        when(item){
            int_ZREO->{
                // The hint shows the minimum as a Double, e.g. lowest 100 gives "提现金额大于等于100.0元".
                val data=gson.fromJson(result,CashWithDrawlPriceBean.MainData::class.java )
                if(data.code==code_New_OK){
                    lowestPrice=data.data.lowest
                    edt_withdraw_price.hint="提现金额大于等于$lowestPrice"+"元"
                }
            }
            int_ONE->{
                val data=gson.fromJson(result,BankListBean.MainData::class.java )
                // A null list changes neither layout; an empty list shows the add-card layout.
                data.data?.let {
                    if(it.size>int_ZREO){
                        bankBean = it.first()
                        val card_no = it.first().card_no
                        // The tail appears only for numbers longer than four characters, e.g.
                        // "6222021234" shows "（尾号1234）". Spaces are not stripped here, unlike in
                        // onActivityResult.
                        if(card_no.length>int_FOUR) {
                            tv_bank_card.text = ("（尾号" + card_no.substring(
                                card_no.length - int_FOUR,
                                card_no.length
                            ) + "）")
                        }
                        tv_bank_name.text=it.first().bank_name
                        Glide.with(this).load(it.first().bank_logo).into(iv_bank)
                        layout_add_bank_card.visibility=View.GONE
                        constraintLayout_data.visibility=View.VISIBLE
                    }else{
                        layout_add_bank_card.visibility=View.VISIBLE
                        constraintLayout_data.visibility=View.GONE
                    }
                }
            }
            int_TWO->{
                gson.fromJson(result,ReturnNewBean::class.java).let {
                    if(it.code==code_New_OK){
                        // Posted before finishing so that subscribers to ShopChange hear of the
                        // withdrawal; the success screen gets STR_FLAG int_TWO.
                        EventBus.getDefault().post(UserEnum.ShopChange)
                        var intent=Intent(this, PaySuccessActivity::class.java)
                            .putExtra(STR_FLAG, int_TWO)
                        startActivity(intent)
                        finish()
                    }

                }
            }
            int_THREE->{

            }
            else -> {
            }

        }
    }


    override fun initView() {
        // The STR_PRICE extra must be present and numeric, or this line throws.
        mastPrice=intent.getStringExtra(STR_PRICE).toDouble()
        typeShopOrSupplier=intent.getIntExtra(STR_SHOPORSUPPLIER,int_ZREO)
        tv_current_balance.text = "当前可提现"+String.format("%.2f",mastPrice) +"元"
        titleBar_titleId.text="提现"
        setEdtBtn()
        presenter = APINewPresenter(this,this)
        // Both requests run independently, and their order of arrival does not matter because each
        // one updates separate views by its tag.
        presenter.doHttp(this, UrlUtil.URL_TBB_BANK_CARD_LOWEST_VALUE,HashMap<String, String>(), int_ZREO)//获取提现最低金额
        presenter.doHttp(this, UrlUtil.URL_TBB_BANK_CARD_LIST,HashMap<String, String>(), int_ONE)//获取绑定的银行卡
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_cash_withdrawal
    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.constraintLayout_data,R.id.layout_add_bank_card->{
               setStartBankList()
            }
            R.id.btn_submit->{
                setDilog()
            }
            R.id.tv_seting_password->{
                // dialog is lateinit and assigned only in setDilog, so this and the next dialog
                // branches rely on the dialog having been opened by submit.
                dialog.dismiss()
                var intent=Intent(this, PasswordActivity::class.java)
                .putExtra(STR_FLAG,int_TWO)
                startActivity(intent)
            }
            R.id.tv_dilog_cancel -> {
//                dilog cancel
                dialog.dismiss()
            }
            R.id.tv_dilog_confirm -> {
//                dilog confirm
                if (!strUtils.isEmpty(dialog.editTextPassWord.text.toString())) {
                    // Passwords must be at least four characters. The dialog closes before the
                    // amount check, so a rejected amount means opening it again.
                    if (dialog.editTextPassWord.text.toString().length>=4) {
                        dialog.dismiss()
                       // Both limits are inclusive: with balance 500 and minimum 100, both 100 and
                       // 500 pass and 50 is rejected.
                       if( edt_withdraw_price.text.toString().toDouble()<=mastPrice&&edt_withdraw_price.text.toString().toDouble()>=lowestPrice){
                        sendWithdraw()}
                        else{
                           ToastCommonUtils.showCommonToast(this,"您提现的金额有误，请检查可提现金额")
                       }

                    } else {
                        ToastCommonUtils.showCommonToast(this,"请输入正确的密码")
                    }
                } else {
                    ToastCommonUtils.showCommonToast(this,"请输入正确的密码")
                }
            }
        }
    }
    private fun setStartBankList(){
        val intent = Intent(this, AddBanckListActivity::class.java)
        // The request code is matched in onActivityResult to read the chosen card.
        startActivityForResult(intent,int_ZREO)
    }
    fun sendWithdraw(){
        bankBean?.let {
            val map = HashMap<String, String>()
            // The amount goes as typed. The card number, with spaces removed, goes under
            // STR_USER_NOTE, and the password comes from the dialog.
            map.put(STR_AMOUNT, edt_withdraw_price.text.toString())
            map.put(STR_PROCESS_TYPE, int_TWO.toString())
            map.put(STR_USER_NOTE, it.card_no.replace(" ", ""))
            map.put(STR_BANK_ACCOUNT_NAME, it.bank_name)
            map.put(STR_REALNAME, it.real_name)
            map.put(STR_PASSWORD, dialog.editTextPassWord.text.toString())
            // The request is sent only when the intent supplied a type other than int_ZREO;
            // otherwise confirming does nothing.
            if (typeShopOrSupplier != int_ZREO) {
                map.put(STR_TYPE,typeShopOrSupplier.toString())
                presenter.doHttp(
                    this,
                    UrlUtil.URL_SUP_INDEX_SUPPLIE_GET_CASH,
                    map,
                    int_TWO
                )//提现
            }
        }
    }

    //    设置dilog
    fun setDilog() {
        // Builds a new dialog on each submit, passing this activity so its button ids reach
        // onClick.
        dialog = PassWrodDialog(this, R.style.CustomDialog, this)
        dialog.show()

    }

    /**
     * Failures are ignored, so the views keep their earlier state.
     */
    override fun onFail(item: Int, result: String) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a picker result with RESULT_OK is used; the card comes as JSON under STR_DATA.
        if(requestCode==int_ZREO&& resultCode== Activity.RESULT_OK){
            bankBean = gson.fromJson(
                data!!.getStringExtra(STR_DATA)
                , BankListBean.Data::class.java
            )
            bankBean?.let {
                layout_add_bank_card.visibility=View.GONE
                constraintLayout_data.visibility=View.VISIBLE
                tv_bank_name.text=bankBean!!.bank_name
                val card_no = bankBean!!.card_no
                // Cleared first so that a short or empty number does not leave an earlier card's
                // tail showing.
                tv_bank_card.text=" "
                if(!strUtils.isEmpty(card_no)){
                    val card_no=card_no.toString().replace(" ","")
                if(card_no.length>int_FOUR) {
                    tv_bank_card.text = ("（尾号" + card_no.substring(
                        card_no.length - int_FOUR,
                        card_no.length
                    ) + "）")
                }
                // The logo is loaded only when both the card number and the logo are non-empty,
                // since this check sits inside the card-number check.
                if(!strUtils.isEmpty(it.bank_logo)){
                Glide.with(this).load(it.bank_logo).into(iv_bank)
            }
                }}
        }

    }
    fun setEdtBtn(){
        edt_withdraw_price.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(!strUtils.isEmpty(edt_withdraw_price.text.toString())){
                    // Enabled only when the text parses and is at least ONE_HUNDRED; the text
                    // colour turns white for any non-empty input.
                    btn_submit.isEnabled= edt_withdraw_price.text.toString().toDoubleOrNull()?.let { it >= ONE_HUNDRED } ?: false
                    btn_submit.setTextColor(ContextCompat.getColor(this@CashWithdrawalActivity, R.color.white))
                }
                else{
                    btn_submit.isEnabled=false
                    btn_submit.setTextColor(ContextCompat.getColor(this@CashWithdrawalActivity, R.color.color_f3))
                }
                // Selected state follows enabled, for the button's styling.
                btn_submit.isSelected= btn_submit.isEnabled
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

}
