/*
 * Shows a shop's code, phone number and name taken from intent extras, and lets the user submit
 * that shop's user id in an edit request. initView reads STR_CODE and a JSON string under
 * STR_NAME, parses the JSON into ChangeInviationBean.MainData, fills the views and keeps user_id
 * in parent_id. The change button sends STR_EDIT_SHOP with that id as request int_TWO. When that
 * reply arrives, onMsgResult notifies listeners and returns RESULT_OK.
 */
package com.quasatro.youbo.ui.mine.activity

import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ChangeInviationBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.ChangeInvitationPresenter
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.IReturnItemView

import kotlinx.android.synthetic.main.activity_invitation_shop.*

import org.greenrobot.eventbus.EventBus

class InvitationShopActivity :BaseActivity() , IReturnItemView{
    override fun getMContentLayoutResoureId():Int = R.layout.activity_invitation_shop
    var presenter: ChangeInvitationPresenter? = null
    var shop_code :String = ""
    /**
     * Filled from the parsed STR_NAME data. It stays empty if that extra is empty, and the change
     * button still sends it.
     */
    var parent_id :String =""
    override fun onMsgResult(item: Int, result: String) {
        // Only the int_TWO result, which comes from the change button, is handled. It posts
        // UserChange and closes the page.
        if (item ==int_TWO){
            EventBus.getDefault().post(UserEnum.UserChange)
            // Lets a caller that started this page for a result know that the edit request
            // succeeded.
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun initView() {
        presenter = ChangeInvitationPresenter(this,this)
        shop_code = intent.getStringExtra(STR_CODE)
        var rData = intent.getStringExtra(STR_NAME)
        // The views are filled only when STR_NAME holds text. Otherwise they keep their layout
        // defaults, and the shop code is not shown either.
        if(!StringUtils.isEmpty(rData)){
            tv_shop_code.text=shop_code
            var mData =gson!!.fromJson(rData, ChangeInviationBean.MainData::class.java)
            parent_id = mData.data.user_id
            tv_phone_no.text = "手机号码：" +mData.data.mobile_phone
            // An empty shop name shows the 暂未填写 placeholder instead.
            if (!StringUtils.isEmpty(mData.data.shop_name)){
                tv_shop_name.text ="店铺名称：" + mData.data.shop_name
            }else{
                tv_shop_name.text ="店铺名称：" + "暂未填写"
            }
        }
    }
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.titleBar_leftId->{
                finish()
            }
            R.id.btn_change_mine ->{
                var map =HashMap<String,String>()
                map.put(STR_ACT,STR_EDIT_SHOP)
                map.put(STR_P_USER_ID,parent_id)
                // Uses int_TWO, the only code that onMsgResult acts on.
                presenter!!.doHttp(this,map,int_TWO)
            }
        }
    }
}
