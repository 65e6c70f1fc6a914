/*
 * Confirms a coupon transfer by showing the recipient parsed from the STR_DATA extra, then posting
 * a giving request through the presenter tagged with INT_THREE. The presenter answers through
 * onMsgResult. Success hands RESULT_OK to the caller and closes the screen, while failure keeps it
 * open and shows the server's error text.
 */
package com.quasatro.youbo.ui.mine.activity

import android.app.Activity
import androidx.core.content.ContextCompat
import android.text.Html
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.GiveFiveBean
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.presenter.CouponFragmentPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnItemView
import kotlinx.android.synthetic.main.activity_give_five.*

class CouponGiveFiveActivity : BaseActivity() ,IReturnItemView{

    var presenter:HttpItemPresenter?=null
    var bean: GiveFiveBean.MainData? = null

    override fun onMsgResult(item: Int, result: String) {
        when(item){
            INT_THREE->{
                var data = gson.fromJson(result, ReturnBean.MainData::class.java)
                // A failed transfer leaves this screen open, so the user can read the error and
                // confirm again.
                if(data.status.succeed== INT_ONE){
                    ToastCommonUtils.showCommonToast(this,"赠送成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }else{
                    ToastCommonUtils.showCommonToast(this,data.status.error_desc.toString())
                }
            }
        }
    }

    override fun initView() {
        titleBar_titleId.text="赠送信息核查"
        presenter= CouponFragmentPresenter(this,this) as HttpItemPresenter?
        bean = gson.fromJson(intent.getStringExtra(STR_DATA), GiveFiveBean.MainData::class.java)

        if (!strUtils.isEmpty(bean!!.data.user_info.headimgurl)) {
            Glide.with(this)
                    .load(bean!!.data.user_info.headimgurl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_head)
        }
        tv_name.text=bean!!.data.user_info.nickname
        tv_phone_no.text=bean!!.data.user_info.mobile_phone
        // 图片源为资源 id
        tv_dec.text= Html.fromHtml("<img src='${R.mipmap.ic_goods_info_caveat}'>  请仔细核对用户信息，转赠优惠券将无法再次使用，并且对方也无法再次转赠!",
                Html.ImageGetter { source ->
                    val d = ContextCompat.getDrawable(this, Integer.parseInt(source!!))!!
                    // A drawable from an ImageGetter draws at zero size until its bounds are set;
                    // the intrinsic size keeps the icon at its natural dimensions.
                    d.setBounds(0,0,d.intrinsicWidth,d.intrinsicHeight)
                    d
                },null )
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.titleBar_leftId->{
                finish()
            }
            R.id.tv_confirime->{
                // The recipient phone comes from the STR_PHONE extra and the coupon id from bean;
                // INT_THREE tags the reply so onMsgResult can route it.
                var map=HashMap<String,String>()
                map.put(STR_GIVING_TYPE,INT_TWO.toString())
                map.put(STR_MOBILE_PHONE,intent.getStringExtra(STR_PHONE))
                map.put(STR_BONUS_ID,bean!!.data.bonus_id)
                map.put(STR_ACT, UrlUtil.STR_GIVING_COUPON)
                presenter!!.doHttp(this,map, INT_THREE)
            }
        }
    }

    override fun getMContentLayoutResoureId(): Int =
        R.layout.activity_give_five
}
