/*
 * Wraps the Tencent IM SDK and its TUIKit layer for one group chat: it picks the app id, logs in,
 * joins and leaves the group, sends text wrapped in JSON, and shows a sliding top banner for
 * incoming messages. Callers normally start with initTxImWithGroup. It stores the group id, the
 * StringUtils instance and the stored user profile, initialises the SDK and registers this object
 * as the message listener. The send methods rely on strUtil and goupID set there. Incoming
 * messages go through onNewMessages to the DataInfo receiver passed to setDataRetun. The banner
 * methods share topMsgView and the animators, so only one banner sits on the activity's decor view
 * at a time.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import androidx.core.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.wxlib.log.LogHelper
import com.alibaba.wxlib.util.SysUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils
import com.google.gson.JsonObject
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.tool.ConstantPush
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.tbblib.glid.CircleTransform
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMOfflinePushSettings
import com.tencent.imsdk.TIMSdkConfig
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import com.tencent.imsdk.TIMGroupMemberInfo
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig
import com.tencent.qcloud.tim.uikit.config.GeneralConfig

import java.nio.charset.Charset

import notchtools.geek.com.notchtools.NotchTools

/**
 * Registers itself with the SDK as the message listener; the TIMValueCallBack methods it
 * implements do nothing.
 */
public class TXIMUtil : TIMMessageListener, TIMValueCallBack<TIMMessage>, ConstantStringUtils {

    /**
     * createMsgTip builds these three on the first banner: topToBottom slides the banner in,
     * bottomToTop slides it out, and animator plays them in that order.
     */
    private var animator: AnimatorSet? = null
    private var bottomToTop: ObjectAnimator? = null
    private var topToBottom: ObjectAnimator? = null
    /**
     * The send methods create this group conversation lazily and then keep it, so a later change
     * to goupID does not replace it.
     */
    var conversation: TIMConversation? = null
    /**
     * Group id used for joining, quitting, the member lookup and the conversation.
     */
    var goupID = ""
    /**
     * Receives parsed incoming messages; onNewMessages dereferences it with !!, so it must be set
     * before any message arrives.
     */
    var datainfo: DataInfo? = null
    var strUtil: StringUtils? = null
    var topMsgView: View? = null
    var activity: Activity? = null
    val repeatTime = (2 * 1000).toLong()
    /**
     * Profile of the current user, filled from preferences or by loginTXIM and put into every JSON
     * message.
     */
    var userName: String = ""
    var userID: String = ""
    var userAvatar: String = ""
    /**
     * Slide-out used instead of animator when a banner is already showing and a new message
     * replaces its content.
     */
    private var onlyBottomToTop: ObjectAnimator? = null

    /**
     * initTxIm runs before login so this object is registered as listener first, and the profile
     * fields are filled here so later sends carry them.
     */
    fun initTxImWithGroup(activity: Activity, groupID: String, strUtil: StringUtils) {
        this.goupID = groupID
        this.strUtil = strUtil
        this.activity = activity
        initTxIm(activity)
        var TXIMUserid by mPreferenceDelegates.preference(activity, STR_TXUSERID, "")
        var headImage by mPreferenceDelegates.preference(activity, STR_HEADIMG, "")
        var username by mPreferenceDelegates.preference(activity, STR_NAME, "")
        userID = TXIMUserid
        userAvatar = headImage
        userName = username
        val loginUser = TIMManager.getInstance().loginUser
        // autoLogin runs only when the SDK already reports a login user; with none, the method
        // stops after init and no group is joined.
        if (TextUtils.isEmpty(loginUser)) {
            return
        } else {
            TIMManager.getInstance().autoLogin(TXIMUserid, object : TIMCallBack {
                override fun onSuccess() {
                    // The group is joined only from this success callback, so a failed login
                    // leaves the user outside the group.
                    setJoinGroup(goupID)
                    LogHelper.i("im_login", "onSuccess")
                }

                override fun onError(code: Int, msg: String?) {
                    LogHelper.i("im_login", "onError")
                }
            })
        }
    }

    /**
     * Initialises only in the main process, so a call from another process neither initialises the
     * SDK nor registers this listener.
     */
    fun initTxIm(activity: Activity) {
        var appid: Int
        if (SysUtil.isMainProcess()) {
            // The test app id is chosen only when the build allows switching and the helper
            // reports the test API; every other case uses the production id.
            if (BaseApplication.isApiORTest) {
                appid = if (BaseApplication.apiHelpter!!.getIsTestAPI(activity)) {
                    ConstantPush.TX_SDK_APP_ID_TEST
                } else {
                    ConstantPush.TX_SDK_APP_ID
                }
            } else {
                appid = ConstantPush.TX_SDK_APP_ID
            }
            var config = TIMSdkConfig(appid).enableLogPrint(true).setLogLevel(3)
            TIMManager.getInstance().init(activity, config)
            TIMManager.getInstance().addMessageListener(this)
        }
    }

    /**
     * Chooses the app id the same way as initTxIm but without the main-process check, then
     * initialises TUIKit with new face and general configs on its shared config object.
     */
    fun initTxImUI(context: Context) {
        var appid: Int
        if (BaseApplication.isApiORTest) {
            appid = if (BaseApplication.apiHelpter!!.getIsTestAPI(context)) {
                ConstantPush.TX_SDK_APP_ID_TEST
            } else {
                ConstantPush.TX_SDK_APP_ID
            }
        } else {
            appid = ConstantPush.TX_SDK_APP_ID
        }
        val configs = TUIKit.getConfigs()
        configs.setSdkConfig(TIMSdkConfig(appid))
        configs.customFaceConfig = CustomFaceConfig()
        configs.generalConfig = GeneralConfig()
        TUIKit.init(context, appid, configs)
    }

    /**
     * Both quitGroup results are ignored, and the listener is removed right away without waiting
     * for the quit, so onNewMessages gets nothing more.
     */
    fun outIM() {
        TIMGroupManager.getInstance().quitGroup(goupID, object : TIMCallBack {
            override fun onSuccess() {
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
        TIMManager.getInstance().removeMessageListener(this)
    }

    /**
     * Stores the profile at once but starts the login only after 1500 ms.
     */
    fun loginTXIM(userID: String, userSig: String, userName: String, userAvatar: String) {
        this.userName= userName
        this.userID = userID
        this.userAvatar = userAvatar
        // The flag is local to each call and only limits the success log of this login to once.
        var isFirstLogin = true
        // Handler() binds to the Looper of the calling thread, so this must be called from a
        // thread that has one, such as the main thread.
        val handler = Handler()
        handler.postDelayed(Runnable {
            TIMManager.getInstance().login(userID, userSig, object : TIMCallBack {
                override fun onSuccess() {
                    if (isFirstLogin) {
                        isFirstLogin = false
                        LogHelper.i("im_login", "onSuccess")
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    LogHelper.i("im_login", "onError")
                }
            })
        }, 1500)
    }

    /**
     * Reads the stored id and signature; TUIKit.login runs only when both are non-empty, but the
     * force-offline listener is installed in every case.
     */
    fun loginTxImUI(activity: Activity, callback: IUIKitCallBack) {
        val strUtil = StringUtils()
        var TXIMUserid by mPreferenceDelegates.preference(activity, STR_TXUSERID, "")
        var TXIMUsersig by mPreferenceDelegates.preference(activity, STR_TXUSERSIG, "")
        LogHelper.d(
            "TxImlogin TXIMUserid",
            TXIMUserid
        )
        if (strUtil.isEmpty(TXIMUserid)) {
        } else {
            if (!strUtil.isEmpty(TXIMUsersig))
                TUIKit.login(TXIMUserid, TXIMUsersig, callback)
        }
        TUIKit.setIMEventListener(object : IMEventListener() {
            // Another device took over the session, so the user is told through a dialog.
            override fun onForceOffline() {
                setNewLogin()
            }

            override fun onDisconnected(code: Int, desc: String) {
            }
        })
    }

    /**
     * Shows a one-button dialog on the last activity saying the account is signed in on another
     * device; the button only dismisses it.
     */
    fun setNewLogin() {
        var toast: CustomBaseTost
        toast = CustomBaseTost(BaseApplication.getLastActivity())
        toast.setContent("该账号已在其他设备上登录")
        toast.setnOColor(ContextCompat.getColor(BaseApplication.getLastActivity(), R.color.color_f3))
        toast.setCustomOnClickListener(object : CustomBaseTost.OnCustomDialogListener {
            override fun setNoOnclick() {
                toast.dismiss()
            }
        })
        toast.setNo("确定")
        toast.show()
    }

    /**
     * The parameter shadows the field, so any group id can be passed. The reason text is fixed,
     * success is ignored, and errors are only logged with code and description.
     */
    fun setJoinGroup(goupID: String) {
        TIMGroupManager.getInstance().applyJoinGroup(goupID, "some reason", object : TIMCallBack {
            override fun onSuccess() {
            }

            override fun onError(code: Int, desc: String?) {
                LogHelper.i("im_group", "onError:" + code + "--" + desc)
            }
        })
    }

    /**
     * Sends the raw text, not JSON, to the group. Needs strUtil from initTxImWithGroup, or the !!
     * throws; text that strUtil treats as empty is dropped.
     */
    fun sendMessageTwo(sendmessage: String) {
        if (strUtil!!.isEmpty(sendmessage)) {
            return
        }
        if (conversation == null)
            conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group,
                goupID
            )

        val message = TIMMessage()
        val elem = TIMTextElem()
        elem.setText(sendmessage)
        message.addElement(elem)
        conversation!!.sendMessage(message, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess(message: TIMMessage?) {
            }
        })
    }

    /**
     * Wraps the text with the sender's avatar and nickname. For example, "hi" sent by an anchor
     * with nickname user1 and no avatar becomes
     * {"data":{"headimg":"","nick_name":"user1","show_message":"hi","is_anchor":true}}.
     */
    fun sendMessageInLive(sendmessage: String, isLiveUser: Boolean) {
        if (strUtil!!.isEmpty(sendmessage)) {
            return
        }
        if (conversation == null) {
            conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group, goupID
            )
        }
        // Values strUtil treats as empty become an empty string, so every key is present in the
        // payload.
        val userheadimg = if (strUtil!!.isEmpty(userAvatar))
            "" else userAvatar
        val userName = if (strUtil!!.isEmpty(userName)) "" else userName

        val usermessage = JsonObject()
        val userobj = JsonObject()
        userobj.addProperty("headimg", userheadimg)
        userobj.addProperty("nick_name", userName)
        userobj.addProperty("show_message", sendmessage)
        userobj.addProperty("is_anchor",isLiveUser)
        usermessage.add("data", userobj)
        sendMessage(usermessage)

    }

    /**
     * Same payload as sendMessageInLive except that the is_anchor key is absent.
     */
    fun sendMessageInGroup(sendmessage: String) {
        if (strUtil!!.isEmpty(sendmessage)) {
            return
        }
        if (conversation == null) {
            conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group, goupID
            )
        }
        val userheadimg = if (strUtil!!.isEmpty(userAvatar))
            "" else userAvatar
        val userName = if (strUtil!!.isEmpty(userName)) "" else userName

        val usermessage = JsonObject()
        val userobj = JsonObject()
        userobj.addProperty("headimg", userheadimg)
        userobj.addProperty("nick_name", userName)
        userobj.addProperty("show_message", sendmessage)
        usermessage.add("data", userobj)
        sendMessage(usermessage)
    }

    /**
     * Builds the same payload as sendMessageInGroup and also sends it through the group
     * conversation, not a one-to-one one.
     */
    fun sendMessageSingle(sendmessage: String) {
        if (strUtil!!.isEmpty(sendmessage)) {
            return
        }
        if (conversation == null) {
            conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group, goupID
            )
        }

        var userheadimg = if (strUtil!!.isEmpty(userAvatar))
            "" else userAvatar
        var userName = if (strUtil!!.isEmpty(userName)) "" else userName

        val usermessage = JsonObject()
        val userobj = JsonObject()
        userobj.addProperty("headimg", userheadimg)
        userobj.addProperty("nick_name", userName)
        userobj.addProperty("show_message", sendmessage)
        usermessage.add("data", userobj)
        sendMessage(usermessage)
    }

    /**
     * Serialises the JSON into a single text element. Callers must create conversation first,
     * since it is dereferenced with !!. Send results are ignored.
     */
    private fun sendMessage(obj: JsonObject) {
        val message = TIMMessage()
        val elem = TIMTextElem()
        elem.setText(obj.toString())
        message.addElement(elem)
        conversation!!.sendMessage(message, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess(message: TIMMessage?) {
            }
        })
    }

    /**
     * Requests the member list, but both callbacks are empty, so the result is dropped.
     */
    fun setGroupCont() {
        TIMGroupManagerExt.getInstance().getGroupMembers(goupID, object : TIMValueCallBack<List<TIMGroupMemberInfo>> {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess(members: List<TIMGroupMemberInfo>?) {
            }
        })
    }

    fun setDataRetun(datainfo: DataInfo) {
        this.datainfo = datainfo
    }

    /**
     * Tears down only TUIKit; the message listener added by initTxIm stays until outIM.
     */
    fun unInit() {
        TUIKit.unInit()
    }

    /**
     * 设置离线推送
     */
    fun setOfflinePushSettings() {
        // Turns offline push on and leaves the other settings as a new TIMOfflinePushSettings has
        // them.
        val settings = TIMOfflinePushSettings()
//离线推送开关
        settings.setEnabled(true)
//离线推送设置
        TIMManager.getInstance().setOfflinePushSettings(settings)
    }

    /**
     * setIMData receives decoded custom group-system payloads; IMNewMessages receives each text
     * element with its sender id.
     */
    interface DataInfo {
        fun setIMData(livebean: String)
        fun IMNewMessages(returnJson: String, userID: String)
    }

    /**
     * Each element of each message is handled separately, so a message with two text elements
     * calls IMNewMessages twice. A null list or an unset datainfo throws. Returns false for every
     * batch.
     */
    override fun onNewMessages(messages: MutableList<TIMMessage>?): Boolean {
        messages!!.forEach {
            for (i in 0 until it.elementCount) {
                val elem = it.getElement(i.toInt())
                val type = elem.getType()
                if (type == TIMElemType.Text) {
                    //处理文本消息
                    val textElem = elem as TIMTextElem
                    LogHelper.i("im_result", it.getSender() + "--" + textElem.getText())
                    datainfo!!.IMNewMessages(textElem.getText().toString(), it.getSender())
                } else if (type == TIMElemType.GroupSystem) {
                    //处理群系统消息
                    val groupTips = elem as TIMGroupSystemElem
                    // Group-dissolved notices are recognised but do nothing; only custom-info
                    // notices are passed on.
                    if (groupTips.getSubtype() === TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                        //群解散消息
                    } else if (groupTips.getSubtype() === TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                        //自定义消息
                        LogHelper.i("im_result", String(groupTips.getUserData(), Charset.forName("UTF-8")))
                        // The notice's user-data bytes are decoded as UTF-8 before they reach the
                        // receiver.
                        datainfo!!.setIMData(String(groupTips.getUserData(), Charset.forName("UTF-8")))
                    }
                } else if (type == TIMElemType.Custom) {
                    //自定义消息不做处理
                }
            }
        }
        return false
    }

    /**
     * No-op implementations of TIMValueCallBack.
     */
    override fun onError(code: Int, desc: String?) {
    }

    override fun onSuccess(message: TIMMessage?) {
    }

    /**
     * Shows or refreshes a banner at the top of the activity for msg. The first call builds the
     * view and the slide-in, slide-out set. While a banner is still up, a later call stops the old
     * animation, starts a single slide-out on the same view and replaces only the content.
     */
    @SuppressLint("InflateParams")
    fun createMsgTip(context: Activity, msg: TIMMessage) {
        if (topMsgView == null) {
            // Inflated without a parent, so showView has to add it to the decor view.
            topMsgView = LayoutInflater.from(context).inflate(R.layout.view_top_msg, null)
            // Top padding equals the status-bar height so the content sits below the status bar.
            topMsgView!!.setPadding(
                0,
                NotchTools.getFullScreenTools().getStatusHeight(context.window), 0, 0
            )
            bottomToTop = ObjectAnimator.ofFloat(
                topMsgView, "translationY", 0f,
                -AbScreenUtils.dp2px(context, 95f).toFloat()
            ).setDuration(300)
            // The delay counts from the end of the slide-in: 300 ms in, 2500 ms visible and 300 ms
            // out, about 3.1 s in total.
            bottomToTop!!.setStartDelay(2500)

            topToBottom = ObjectAnimator.ofFloat(
                topMsgView, "translationY", -AbScreenUtils.dp2px(context, 95f).toFloat(),
                0f
            ).setDuration(300)

            animator = AnimatorSet()
            // after(topToBottom) makes bottomToTop start when topToBottom ends.
            animator!!.play(bottomToTop).after(topToBottom)
            animator!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Removing the view and clearing the field sends the next message down the
                    // first-call path again.
                    hideView(topMsgView!!, context)
                    topMsgView = null
                }
            })

            showView(topMsgView!!, context)
            animator!!.start()
        } else {
            if (topToBottom != null && topToBottom!!.isRunning) {
                // Listeners are removed before cancel because cancel fires onAnimationEnd, which
                // would otherwise remove the banner and clear the topMsgView that the code below
                // still uses.
                animator!!.removeAllListeners()
                animator!!.cancel()
            } else if (bottomToTop != null && bottomToTop!!.isRunning) {
                animator!!.removeAllListeners()
                animator!!.cancel()
            } else {
                // During the 2500 ms hold neither animator reports running, because isRunning is
                // false during a start delay. The set is then paused, which fires no end callback,
                // and dropped.
                if (animator != null) {
                    animator!!.pause()
                    animator = null
                }
            }

            // A slide-out left from an earlier refresh is paused and replaced, so its end listener
            // cannot remove the refreshed banner.
            if (onlyBottomToTop != null) {
                onlyBottomToTop!!.pause()
                onlyBottomToTop=null
            }
            // Moves from the status-bar height to -100 dp over 500 ms after a 2500 ms hold.
            onlyBottomToTop = ObjectAnimator.ofFloat(
                topMsgView, "translationY", NotchTools.getFullScreenTools().getStatusHeight(context.window).toFloat(),
                -AbScreenUtils.dp2px(context, 100f).toFloat()
            ).setDuration(500)
            onlyBottomToTop!!.setStartDelay(2500)
            showView(topMsgView!!, context)
            onlyBottomToTop!!.start()
            // Adding the listener right after start still catches the end, which comes at least
            // 2500 ms later.
            onlyBottomToTop!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    hideView(topMsgView!!, context)
                    topMsgView = null
                }
            })
        }

        // The profile may be null; the click log uses ?: and the avatar and name are set only when
        // it exists, so otherwise they keep their previous values.
        val imMessage = TIMFriendshipManager.getInstance().queryUserProfile(msg.sender)
        val imUserAv = topMsgView!!.findViewById<ImageView>(R.id.img_avatar)
        val imUserName = topMsgView!!.findViewById<TextView>(R.id.tv_name)
        val imUserContent = topMsgView!!.findViewById<TextView>(R.id.tv_content)
        topMsgView!!.setOnClickListener {
            LogHelper.i("im_result", msg.sender + "--" + (imMessage?.nickName ?: ""))
        }

        // The placeholder and error images reuse the avatar already shown, so a failed load keeps
        // the old picture.
        var options = RequestOptions()
            .centerCrop()
            .skipMemoryCache(false).dontAnimate()
            .placeholder(imUserAv.drawable)
            .error(imUserAv.drawable)
            .transform(CircleTransform(context))
        if (imMessage != null) {
            Glide.with(context).load(imMessage.faceUrl).apply(options).into(imUserAv)
            imUserName.text = imMessage.nickName
        }

        // Only the first element decides the preview; text is shown as is, and other types get a
        // bracketed label such as [图片].
        val elem = msg.getElement(0)
        val type = elem.type
        if (type == TIMElemType.Text) {
            //处理文本消息
            val textElem: TIMTextElem = msg.getElement(0) as TIMTextElem
            imUserContent.text = textElem.text
        } else if (type == TIMElemType.Custom) {
            //处理自定义消息
            imUserContent.text = "[自定义消息]"
        } else if (type == TIMElemType.Text) {
            //处理文本消息
            val textElem: TIMTextElem = msg.getElement(0) as TIMTextElem
            imUserContent.text = textElem.text
        } else if (type == TIMElemType.Sound) {
            //处理音频消息
            imUserContent.text = "[语音消息]"
        } else if (type == TIMElemType.File) {
            //处理文件消息
            imUserContent.text = "[文件]"
        } else if (type == TIMElemType.Image) {
            //处理图片消息
            imUserContent.text = "[图片]"
        } else if (type == TIMElemType.Location) {
            //处理地理位置消息
            imUserContent.text = "[位置]"
        } else if (type == TIMElemType.Face) {
            //处理表情消息
            imUserContent.text = "[表情]"
        }
    }

    /**
     * Removes the view first if it is already attached, because adding a view that has a parent
     * throws. The height becomes 80 dp plus the status-bar height. It reads topMsgView rather than
     * view, so both must be the same object.
     */
    fun showView(view: View, context: Activity) {
        if (!context.isFinishing) {
            val decorView = context.window.decorView as ViewGroup
            if (decorView.indexOfChild(view) != -1)
                decorView.removeView(view)
            decorView.addView(view)
            val params = topMsgView!!.layoutParams as FrameLayout.LayoutParams
            params.height = (AbScreenUtils.dp2px(context, 80f) +
                    NotchTools.getFullScreenTools().getStatusHeight(context.window))
        }
    }

    /**
     * Does nothing when the activity is finishing or the view is not attached, so a second call
     * has no effect.
     */
    fun hideView(view: View, context: Activity) {
        if (!context.isFinishing) {
            var decorView = context.window.decorView as ViewGroup
            if (decorView.indexOfChild(view) != -1)
                decorView.removeView(view)
        }
    }

}
