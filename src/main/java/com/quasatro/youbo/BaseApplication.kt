/*
 * Starts the app's third-party SDKs when the process starts and keeps process-wide state in a
 * companion object. onCreate sets up streaming and push (push only in the main process), loads the
 * stored token into USERTOKEN, sets instance and app, then runs IM, JPush and one-key login setup.
 * One second later it creates the WeChat API and sets up Bugly upgrades, the image picker, the
 * live licence and TIM. The companion also holds an activity list, ordered oldest to newest, that
 * addActivity and delActivity keep up to date.
 */
package com.quasatro.youbo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Environment
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager

import cn.jpush.android.api.JPushInterface

import com.alibaba.mobileim.YWAPI
import com.alibaba.mobileim.YWIMCore
import com.alibaba.mobileim.YWIMKit
import com.alibaba.mobileim.aop.AdviceBinder
import com.alibaba.mobileim.aop.PointCutEnum
import com.alibaba.wxlib.log.LogHelper
import com.alibaba.wxlib.util.SysUtil
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.quasatro.youbo.utils.tool.ConstantPush
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.GlideNetImageLoader
import com.quasatro.youbo.utils.tool.im.ChattingOperationCustomSample
import com.quasatro.youbo.utils.tool.im.ChattingUICustomSample
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.ApplictionUtil
import com.quasatro.youbo.utils.view.viewutil.TXIMUtil
import com.huawei.android.hms.agent.HMSAgent
import com.lzy.imagepicker.ImagePicker
import com.qiniu.pili.droid.streaming.StreamingEnv
import com.tbblib.util.live.FURenderer
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo
import com.tencent.bugly.beta.ui.BetaActivity
import com.tencent.bugly.beta.ui.UILifecycleListener
import com.tencent.imsdk.session.SessionWrapper
import com.tencent.imsdk.utils.IMFunc
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.rtmp.TXLiveBase
import com.xiaomi.mipush.sdk.MiPushClient

import kotlin.properties.Delegates

class BaseApplication: Application() , ConstantStringUtils{

    /**
     * Only passes the value on to the interface's own implementation.
     */
    override fun setSTR_WEB_INFO(value: String) {
        super.setSTR_WEB_INFO(value)
    }
    companion object {
        var isfistBoolean=true


        /**
         * Stays an empty string until onCreate copies in the token stored under STR_SID, and stays
         * empty if nothing is stored.
         */
        internal var USERTOKEN: String=""
        fun getUSERTOKEN():String{
            return USERTOKEN
        }
        fun setUSERTOKEN(token:String ){
            USERTOKEN=token;
        }

        var isWechatBing=true

        var isNewUser: Boolean = false


        var status_bar_height: Int = 0
        var apiHelpter: APITestFormalHelper? = APITestFormalHelper()

        /**
         * Delegates.notNull makes instance() throw IllegalStateException if it is read before
         * onCreate assigns this.
         */
        private var instance by Delegates.notNull<BaseApplication>()
        var TimeDifference: Long=0

        var isApiORTest: Boolean=false
        /**
         * Worked out once, when the companion is first loaded, as a folder under the external
         * storage root.
         */
        val fileType = Environment.getExternalStorageDirectory().toString() + "/tebaobao/"



        fun instance(): BaseApplication{

            return instance

        }
        var screenWidth: Int = 0
        var conText: Context?=null

        var app: BaseApplication? = null


        /**
         * Entries keep insertion order with the newest last; addActivity does no duplicate check,
         * so one activity can appear twice.
         */
        var allActivities = ArrayList<Activity>()
        fun addActivity(activity: Activity) {
            LogHelper.e("componentName", "==" + activity.localClassName)
            allActivities.add(activity)
        }



        /**
         * True when the newest entry's class name differs from the given activity's; last() throws
         * NoSuchElementException when the list is empty.
         */
        fun isStartOldActivity(activity: Activity): Boolean {
            return !allActivities.last().localClassName.equals(activity.localClassName)
        }
        /**
         * Throws NoSuchElementException on an empty list, like isStartOldActivity.
         */
        fun getLastActivity():Activity{
            return allActivities.last()
        }
        /**
         * Asks every listed activity to finish but leaves the list as it is; entries go only
         * through delActivity.
         */
        fun  cleanActivity(){
            for( activity in allActivities){
                activity.finish()
            }
        }
        /**
         * Removes just the first matching entry, so an activity added twice stays listed once.
         */
        fun delActivity(activity: Activity) {
            allActivities.remove(activity)

        }
    }

    override fun onCreate() {
        super.onCreate()

            // 初始化推流环境
            StreamingEnv.init(this.applicationContext)
        /**
         * 设置全局上下文
         */
        conText = applicationContext


        // Runs before the token is read and before instance is set, so the push setup must not
        // call instance().
        initPush()


        // Delegated local that reads the STR_SID preference with an empty-string default at the
        // moment setUSERTOKEN reads it.
        var token by mPreferenceDelegates.preference(this,STR_SID,"")
        setUSERTOKEN(token)
        conText = applicationContext
        // instance is assigned only here, which is why instance() is unusable earlier in onCreate.
        instance=this
        app=this

        /**
         * 阿里 IM
         */
        initIM()
        Jpush()
        OneLogin()
         // Defers the remaining SDK setup by one second so it does not run inside onCreate itself.
         setDelay()



    }

    var currentActivity: Activity? = null
    /**
     * Both stay null until setImCore or setmIMKit is called; their getters return null before
     * that.
     */
    private var imCore: YWIMCore? = null
    private var mIMKit: YWIMKit? = null
    var wxapi: IWXAPI?=null


    /**
     * Shared TIM helper; initTxImUI and setOfflinePushSettings run in initTxPush (main process
     * only) and again in setDelay's delayed batch.
     */
    var imUtil = TXIMUtil()


    fun setDelay(){
        // A Handler created without arguments binds to the calling thread's looper, which is the
        // main thread when called from onCreate, so the batch runs there after 1000 ms.
        Handler().postDelayed(Runnable
        {
            // Until this runs, wxapi stays null; wxapil creates it on demand for callers that
            // come sooner.
            wxapi =
                WXAPIFactory.createWXAPI(this, WX_APPID, true)

            // Bugly's own initDelay of 6 × 1000 = 6000 ms is added to the 1000 ms post delay, so
            // the upgrade module starts about 7 seconds after onCreate at the earliest.
            initBuglyUpdate()
            initImagePickerMulti()
            setInitWXLive()
            imUtil.initTxImUI(this)
            imUtil.setOfflinePushSettings()

        }, 1000)
    }


    /**
     * WxLive  Config
     */
    fun setInitWXLive(){
        // This local instance hides the companion's instance inside this method.
        val instance: TXLiveBase = TXLiveBase.getInstance();//设置LicenseURL以及Key
        instance.setLicence(this, TXlicenceURL, TXlicenceKey);
     FURenderer.initFURenderer(this)
    }

    /**
     * 初始化各种推送 ：信鸽、阿里、极光
     */
    private fun initPush() {
        // Secondary processes skip all three push setups; only the main process registers with
        // TIM, Ali and JPush.
        val mainProcess = SessionWrapper.isMainProcess(applicationContext)
        if (mainProcess) {
            /**
             * 信鸽推送 TIM推送
             */
            initTxPush()

            /**
             * 阿里推送
             */
            initAliPush()

            /**
             * 极光推送
             */
            initJPush()
        }
    }

    /**
     * TXPush
     */
    private fun initTxPush() {
        /**
         * TIM Config
         */
        imUtil.initTxImUI(this)
        imUtil.setOfflinePushSettings()

        /**
         * XiaoMiPush Config
         */
        if (IMFunc.isBrandXiaoMi()) {
            // 小米离线推送
            MiPushClient.registerPush(
                this, ConstantPush.XM_PUSH_APPID,
                ConstantPush.XM_PUSH_APPKEY
            )
        }

        /**
         * HuaweiPush Config
         */
        if (IMFunc.isBrandHuawei()) {
            HMSAgent.init(this)
        }
    }

    /**
     * AliYunPush
     */
    private fun initAliPush() {

        // SysUtil must have the Application before YWAPI.init, which is why the call comes first
        // here and in initIM.
        SysUtil.setApplication(this)
        // 初始化IMSDK
        YWAPI.init(this, IM_APP_KEY)

        // Links the custom chatting UI and chatting operation classes to the chat fragment's hook
        // points.
        AdviceBinder.bindAdvice(
            PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT,
            ChattingUICustomSample::class.java
        )
        AdviceBinder.bindAdvice(
            PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT,
            ChattingOperationCustomSample::class.java
        )
    }

    /**
     * JPush
     */
    private fun initJPush() {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
    }


    /**
     * 初始化平台sdk
     *
     */
    fun OneLogin() {
        // The init callback is empty, so a failed or successful one-key login init is ignored
        // here.
        OneKeyLoginManager.getInstance().init(applicationContext, OneLoginAPP_ID, OneLoginAPP_KEY, object : InitListener {
            override fun getInitStatus(code: Int, result: String?) {

            }
        })
    }


    /**
     * Makes the same two calls as initJPush but without the main-process check, so it runs in
     * every process.
     */
    fun Jpush() {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
    }


    /**
     * Creates the WeChat API on first access if setDelay has not done so yet; wxapi is assigned
     * just before the return, so the non-null assertion holds on this path.
     */
    val wxapil:IWXAPI get() {
        if(wxapi==null){
            wxapi =
                WXAPIFactory.createWXAPI(this, WX_APPID, true)
        }

        return wxapi!!
    }

    private fun initImagePickerMulti() {
        val imagePicker = ImagePicker.getInstance()
        // Every ImagePicker load goes through GlideNetImageLoader from this point on.
        imagePicker.setImageLoader(GlideNetImageLoader());   //设置图片加载器
    }

    /**
     * 初始化IM
     */
    fun initIM() {

        // In the TCMS service process this returns before any setup, and YWAPI.init runs only in
        // the main process. Any other process still gets the two advice bindings.
        SysUtil.setApplication(this)
        if (SysUtil.isTCMSServiceProcess(this)) {
            return
        }
        if (SysUtil.isMainProcess()) {

            //初始化IMSDK
            YWAPI.init(this, IM_APP_KEY)
        }

        AdviceBinder.bindAdvice(
            PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT,
            ChattingUICustomSample::class.java
        )
        AdviceBinder.bindAdvice(
            PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT,
            ChattingOperationCustomSample::class.java
        )
    }

    fun setmIMKit(mIMKit: YWIMKit) {
        this.mIMKit = mIMKit
    }

    fun getmIMKit(): YWIMKit? {
        return mIMKit
    }

    fun getImCore(): YWIMCore? {
        return imCore
    }

    fun setImCore(imCore: YWIMCore) {
        this.imCore = imCore
    }


    /**
     * 初始化 Bugly
     * 腾讯 Tencent
     */

    private fun initBuglyUpdate() { /**** Beta高级设置  */
        /**
         * true表示app启动自动初始化升级模块；
         * false表示不会自动初始化
         */
        Beta.autoInit = true
        /**
         * true表示初始化时自动检查升级；
         * false表示不会自动检查升级,需要手动调用Beta.checkUpgrade()方法；
         */
        Beta.autoCheckUpgrade = true
        /**
         * 设置初始化延迟，单位是毫秒
         */
        Beta.initDelay = 6 * 1000
        /**
         * 设置通知栏大图标，largeIconId为项目中的图片资源；
         */
        Beta.largeIconId = R.mipmap.desk_logo_round
        /**
         * 设置状态栏小图标，smallIconId为项目中的图片资源id;
         */
        Beta.smallIconId = R.mipmap.desk_logo_round
        /**
         * 设置更新弹窗默认展示的banner，defaultBannerId为项目中的图片资源id;
         */
        Beta.defaultBannerId = R.mipmap.desk_logo_round

        /**
         * 设置sd卡的Download为更新资源保存目录;
         */
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        /**
         * 点击过程中取消升级或者下载时的行为策略
         */
        Beta.showInterruptedStrategy = false
        /**
         * 添加可显示弹窗的Activity
         *
         */
        Beta.canShowUpgradeActs.add(MainActivity::class.java)
        /**
         * 设置更新弹窗的布局文件，可选
         */
        Beta.upgradeDialogLayoutId = R.layout.upgrade_layout
        /**
         * 注册Beta SDK更新界面的生命周期回调，可选；
         */
        Beta.upgradeDialogLifecycleListener = object : UILifecycleListener<UpgradeInfo> {
            // Only the BetaActivity context gets a translucent status bar and the shared
            // status-bar styling; other contexts are left as they are.
            override fun onCreate(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {
                if (context is BetaActivity) {
                    var window: Window = context.getWindow()
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    ApplictionUtil().setStatusBar(window)
                }
            }

            // The remaining lifecycle callbacks are empty and do nothing.
            override fun onStop(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {

            }

            override fun onStart(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {
            }

            override fun onPause(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {

            }

            override fun onResume(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {

            }

            override fun onDestroy(context: Context?, view: View?, upgradeInfo: UpgradeInfo?) {

            }

        }

        // Downloads happen without a notification bar entry, and start on their own over Wi-Fi.
        Beta.enableNotification = false //通知栏下载并安装
        Beta.autoDownloadOnWifi = true
        /**
         * true表示开启热更新功能；false表示关闭热更新
         */
        Beta.enableHotfix = false

        Beta.canShowApkInfo = false


        //Beta初始化界面弹窗提示文本
        Beta.strUpgradeDialogCancelBtn = resources.getString(R.string.strUpgradeDialogCancelBtn)

        Beta.strUpgradeDialogContinueBtn = resources.getString(R.string.strUpgradeDialogContinueBtn)

        Beta.strUpgradeDialogVersionLabel =  resources.getString(R.string.strUpgradeDialogVersionLabel)

        Beta.strUpgradeDialogFileSizeLabel = resources.getString(R.string.strUpgradeDialogFileSizeLabel)


        // Every Beta field is set above before this call, so the upgrade module has them when
        // Bugly starts; the last argument turns debug mode off.
        Bugly.init(applicationContext, BUGLY_APP_ID, false)
    }


}
