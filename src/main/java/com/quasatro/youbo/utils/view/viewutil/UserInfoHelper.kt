/*
 * Keeps the signed-in user's session and profile values in properties delegated to
 * mPreferenceDelegates.preference, each under its own key constant with an empty or false default.
 * setUserInfo fills them from a phone login result, picking the first non-empty name and avatar,
 * then passes the store flag to UrlUtil and the sid to BaseApplication as the token. setSaseIM
 * later adds the TX IM credentials and may replace the name and avatar. cleanUserInfo resets the
 * values and clears the token.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import com.alibaba.wxlib.log.LogHelper
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.model.IMKITBean
import com.quasatro.youbo.model.PhoneLoginBean
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.tool.mPreferenceDelegates

class UserInfoHelper(activity: Activity) : ConstantStringUtils {
    var activity: Activity

    init {
        this.activity = activity
    }
    var sid by mPreferenceDelegates.preference(activity, STR_SID, "")
    var uid by mPreferenceDelegates.preference(activity, STR_UID, "")
    var phone by mPreferenceDelegates.preference(activity, STR_PHONE, "")
    var usertpe by mPreferenceDelegates.preference(activity, USERTYPE, false)
    var headImage by mPreferenceDelegates.preference(activity, STR_HEADIMG, "")
    var username by mPreferenceDelegates.preference(activity, STR_NAME, "")
    var is_supplier by mPreferenceDelegates.preference(activity, STR_IS_SUPPLIER, false)

    var imUserId by mPreferenceDelegates.preference(activity, STR_IMUSERID, "")
    var imPassword by mPreferenceDelegates.preference(activity, STR_IMPASSWORD, "")
    var TXIMUserid by mPreferenceDelegates.preference(activity, STR_TXUSERID, "")
    var TXIMUsersig by mPreferenceDelegates.preference(activity, STR_TXUSERSIG, "")

    var isNewLogin by mPreferenceDelegates.preference(activity, STR_ISNEWLOGIN, false)

    var stringUtils: StringUtils
    init {
        stringUtils= StringUtils()
    }

    fun setUserInfo(result: PhoneLoginBean.MainData) {
        // Both TX IM values are blanked on every login, so the previous account's credentials stay
        // empty until setSaseIM supplies new ones.
        isNewLogin = true
        TXIMUserid = ""
        TXIMUsersig = ""

        if(BaseApplication.isApiORTest){
            BaseApplication.apiHelpter!!.setUrl(activity)
        }
        LogHelper.e("is_supplier",result.data.is_supplier)
        // Only the exact string "1" makes is_supplier true, so "0", "true" or an empty value all
        // give false.
        if(!stringUtils.isEmpty(result.data.is_supplier)){
            is_supplier = result.data.is_supplier.equals("1")
        }else{
            is_supplier = false
        }
        // An empty sid, uid or phone leaves the earlier stored value in place rather than clearing
        // it.
        if (!stringUtils.isEmpty(result.data.sid)) {
            sid = result.data.sid
        }
        if (!stringUtils.isEmpty(result.data.uid)) {
            uid = result.data.uid
        }
        if (!stringUtils.isEmpty(result.data.phone)) {
            phone = result.data.phone
        }
        // usertpe is true only when identity is exactly "store". It is later copied to
        // UrlUtil.baseUserType.
        if (!stringUtils.isEmpty(result.data.identity)) {
            usertpe = result.data.identity.equals("store")
        }else{
            usertpe = false
        }

        // The first non-empty source wins, in the order name, nick_name, user_name, wx_nick_name.
        // If all four are empty, the stored username is kept.
        if (!stringUtils.isEmpty(result.data.name)) {
            username = result.data.name
        }else if(!stringUtils.isEmpty(result.data.nick_name)){
            username = result.data.nick_name

        }else if(!stringUtils.isEmpty(result.data.user_name)){
            username = result.data.user_name
        }
        else if(!stringUtils.isEmpty(result.data.wx_nick_name)){
            username = result.data.wx_nick_name
        }
        if (!stringUtils.isEmpty(result.data.imUserId)) {
            imUserId = result.data.imUserId
        }
        if (!stringUtils.isEmpty(result.data.imPassword)) {
            imPassword = result.data.imPassword
        }

        // The avatar takes wxmp first, then headimg, then wx_headimgurl, and otherwise keeps the
        // stored image.
        if(!stringUtils.isEmpty(result.data.wxmp)){
            headImage = result.data.wxmp

        }else if(!stringUtils.isEmpty(result.data.headimg)){
            headImage = result.data.headimg

        }
        else if(!stringUtils.isEmpty(result.data.wx_headimgurl)){
            headImage = result.data.wx_headimgurl
        }

        //将权限设置到公用工具类中
        UrlUtil.baseUserType = usertpe

        //将sid保存到应用级变量中
        BaseApplication.setUSERTOKEN(sid)
    }
    /**
     * isNewLogin is not reset here, so it keeps whatever value it had.
     */
    fun cleanUserInfo(){
        sid = ""
        uid = ""
        phone = ""
        usertpe = false
        is_supplier = false
        username = ""
        imUserId = ""
        imPassword = ""
        headImage = ""
        TXIMUsersig = ""
        TXIMUserid = ""

        //将权限设置到公用工具类中
        UrlUtil.baseUserType = false

        //清空应用级变量中的sid
        BaseApplication.setUSERTOKEN("")
    }
    fun setSaseIM(bean: IMKITBean.MainData){
        val data = bean.data
        if(data!=null){
            // userID and userSig are stored even when empty, unlike the name and avatar below,
            // which only replace local values when present.
            TXIMUserid = data.userID
            TXIMUsersig = data.userSig
            //IM返回的昵称和头像不为空时覆盖本地信息
            if(!stringUtils.isEmpty(data.userName)){
                username = data.userName
            }
            if(!stringUtils.isEmpty(data.userAvatar)){
                headImage = data.userAvatar
            }
        }
    }
}
