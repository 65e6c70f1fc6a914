/*
 * Builds the configuration for the ShanYan one-key authorization screen, shaped either for logging
 * in or for binding a phone number. getUiConfig inflates a bottom panel with SMS and WeChat
 * options, a divider line, a title block and a header view, and wires their click handlers. It
 * then passes all of them to ShanYanUIConfig.Builder along with colors, offsets and the privacy
 * link. The UserType decides which activity the SMS link opens, which texts are shown and whether
 * WeChat is offered. An API switch appears only when BaseApplication.isApiORTest is set, and it
 * reads and writes its state through BaseApplication.apiHelpter.
 */
package com.quasatro.youbo.utils.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.model.event.UserType
import com.quasatro.youbo.ui.activity.BindingPhoneNoActivity
import com.quasatro.youbo.ui.activity.PhoneLoginActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.viewutil.WXHelper

import java.util.HashMap

object OneLoginConfigUtils : ConstantStringUtils {

    /**
     * Returns a new config on each call. context must be an Activity because the click handlers
     * start activities from it. For BINDING, map supplies the STR_OPENID and STR_UNIONID entries
     * forwarded to BindingPhoneNoActivity, and a missing key just puts a null extra.
     */
    fun getUiConfig(context: Activity, userType: UserType, map: HashMap<String, String>): ShanYanUIConfig {
        val appName: String = ""
        val view = LayoutInflater.from(context).inflate(R.layout.layout_onelogin_other, null)

        // userType and map are captured here and read only when the user taps. A UserType other
        // than LOGIN or BINDING makes the tap do nothing.
        view.findViewById<TextView>(R.id.tv_msg).setOnClickListener {
            if (userType == UserType.LOGIN) {
                val intent = Intent(context, PhoneLoginActivity::class.java)
                context.startActivity(intent)
            } else if (userType == UserType.BINDING) {
                var intent = Intent(context, BindingPhoneNoActivity::class.java)
                intent.putExtra(STR_OPENID, map.get(STR_OPENID))
                intent.putExtra(STR_UNIONID, map.get(STR_UNIONID))
                context.startActivity(intent)
            }
        }

        // The binding flag is cleared before WeChat login starts, and then the ShanYan
        // authorization activity is closed.
        view.findViewById<TextView>(R.id.tv_wechat).setOnClickListener {
            BaseApplication.isWechatBing = false
            WXHelper().loginWeixin()
            OneKeyLoginManager.getInstance().finishAuthActivity()

        }
        val switch = view.findViewById<Switch>(R.id.switch_api)
        if (BaseApplication.isApiORTest) {
            switch.visibility = View.VISIBLE

            // Checked means the test API. The label must be set here because the listener below is
            // registered afterwards and does not fire for this initial assignment. The !! throws
            // if apiHelpter is null while isApiORTest is true.
            switch.isChecked = BaseApplication.apiHelpter!!.getIsTestAPI(context)
            if (!switch.isChecked) {
                switch.text = "正式"
            } else {
                switch.text = "测试"
            }
            // Each toggle updates the label and then persists the new choice through setchageAPI.
            switch.setOnCheckedChangeListener { buttonView, isChecked ->
                if (!isChecked) {
                    switch.text = "正式"
                } else {
                    switch.text = "测试"
                }
                BaseApplication.apiHelpter!!.setchageAPI(isChecked)
            }
        } else {
            switch.visibility = View.GONE
        }
        // When binding, only the SMS option remains in the panel.
        if (userType == UserType.BINDING) {
            view.findViewById<TextView>(R.id.tv_wechat).visibility = View.GONE

        }

        // Centers the panel horizontally and pins it to the bottom, raised 80dp by the bottom
        // margin.
        val uiLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,

            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        //底部布局位置

        uiLayoutParams.setMargins(
            0, 0, 0,

            AbScreenUtils.dp2px(context, 80f)
        )

        uiLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

        uiLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        view.layoutParams = uiLayoutParams

        // Creates a 1dp divider that spans the width minus 48dp on each side and sits 230dp from
        // the top.
        val mTextLine_line = View(context)
        mTextLine_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_8f))
        val mNumLayoutParamsLine = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            AbScreenUtils.dp2px(context, 1f)
        )

        mNumLayoutParamsLine.setMargins(
            AbScreenUtils.dp2px(context, 48f),
            AbScreenUtils.dp2px(context, 230f),
            AbScreenUtils.dp2px(context, 48f),
            0
        )
        mTextLine_line.setLayoutParams(mNumLayoutParamsLine)

        val  tv = LayoutInflater.from(context).inflate(R.layout.layout_logo_tv,null)

        // The welcome line keeps its layout text for LOGIN and is hidden for BINDING. For any
        // other type, both inflated views keep their layout defaults.
        if (userType == UserType.LOGIN) {
            tv.findViewById<TextView>(R.id.tv_title).text = "请登录"
            tv.findViewById<TextView>(R.id.tv_welcome).text = "欢迎来到有播"

            view.findViewById<TextView>(R.id.tv_msg).text = "短信验证"
        } else if (userType == UserType.BINDING) {
            tv.findViewById<TextView>(R.id.tv_welcome).visibility = View.GONE
            tv.findViewById<TextView>(R.id.tv_title).text = "绑定手机号码"
            view.findViewById<TextView>(R.id.tv_msg).text = "短信绑定"
        }
        val  titleView = LayoutInflater.from(context).inflate(R.layout.layout_onelogin_blak,null)
        val titleViewParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,

            RelativeLayout.LayoutParams.WRAP_CONTENT)

        titleView.layoutParams = titleViewParams

        // The offsets (186, 280, 150, 10) are passed as raw numbers in whatever unit the SDK uses,
        // unlike the custom views above, which convert with dp2px. The custom views are added in
        // this order: header, divider, title block, bottom panel.
        val builder = ShanYanUIConfig.Builder()
            .setNavColor(Color.WHITE)
            .setNavText(appName)
            .setNavTextColor(0xff080808.toInt())
            .setNavReturnImgPath("")
            .setAuthNavHidden(false)
            .setAuthNavTransparent(true)
            //授权背景图片
            .setAuthBGImgPath(R.mipmap.ic_onelogin_bg.toString())
            //隐藏logo
            .setLogoHidden(true)
            //手机号码
            .setNumberColor(ContextCompat.getColor(context,R.color.color_f3))
            .setNumFieldOffsetY(186)
            .setNumberSize(26)

            //自定义登录
            .setLogBtnTextColor(ContextCompat.getColor(context,R.color.mainColor_blak))
            .setLogBtnImgPath(R.mipmap.ic_onelogin_btn_bg.toString())
            .setLogBtnOffsetY(280)
            .setAppPrivacyOne("有播用户服务协议", "${UrlUtil.ABOUTURL}/wap/shop_help.php?code=user_protocol")
            .setAppPrivacyColor(
                ContextCompat.getColor(context, R.color.color_f6),
                ContextCompat.getColor(context, R.color.mainColor)
            )
            .setPrivacyOffsetBottomY(10)
            //checkbox设置

            .setUncheckedImgPath(R.mipmap.ic_login_no_check.toString())
            .setCheckedImgPath(R.mipmap.ic_login_ok_check.toString())
            .setSloganTextColor(ContextCompat.getColor(context,R.color.color_f3))
            .setSloganOffsetY(150)
            .addCustomView(titleView,true,true,null)
            .addCustomView(mTextLine_line, false, false, null)
            .addCustomView(tv, false, false, null)
            .addCustomView(view, true, false, null)

        // Unlike the text blocks above, this branch gives every non-LOGIN type the bind label.
        if (userType == UserType.LOGIN) {
            builder.setLogBtnText("一键登录")
        } else {
            builder.setLogBtnText("一键绑定")
        }

        return builder.build()
    }
}
