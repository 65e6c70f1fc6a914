/*
 * Shows the user's own profile page. On load it checks the stored token, binds views and click
 * targets, then asks MinePresenter for profile data and fills in the name, phone, avatar and order
 * badges from the JSON reply. initData sets the order: init() runs first, and a missing token
 * leaves the logged-out panel showing and returns before the presenter, refresh listener and
 * EventBus subscription are created. Every reload (swipe, a UserEnum event or an OK activity
 * result) goes through setHttp, and its reply comes back through onMsgResult or onFail. Taps are
 * routed by view id in onClick to other screens or to the login flow.
 */
package com.quasatro.youbo.ui.mine.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.model.MineVipBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.model.event.UserType
import com.quasatro.youbo.presenter.MinePresenter
import com.quasatro.youbo.ui.mine.activity.AddressManagerActivity
import com.quasatro.youbo.ui.mine.activity.ChangeInvitationShopActivity
import com.quasatro.youbo.ui.mine.activity.CouponActivity
import com.quasatro.youbo.ui.mine.activity.CustomerServiceActivity
import com.quasatro.youbo.ui.mine.activity.MessagesCenterActivity
import com.quasatro.youbo.ui.mine.activity.MineMessageActivity
import com.quasatro.youbo.ui.mine.activity.MyOrdersActivity
import com.quasatro.youbo.ui.mine.activity.RealNameListActivity
import com.quasatro.youbo.ui.mine.activity.SettingsActivity
import com.quasatro.youbo.ui.mine.activity.TebiListActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.OneLoginUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.viewutil.CustomBaseTost
import com.quasatro.youbo.utils.view.viewutil.IMKitHelper
import com.quasatro.youbo.utils.view.viewutil.UserInfoHelper
import com.quasatro.youbo.view.IReturnItemFailView

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.raphets.roundimageview.RoundImageView

/**
 * The presenter is built with this fragment as its result view, and every request uses int_ZREO as
 * the item key that onMsgResult checks.
 */
class MineFragment: BaseLazyFragment(), ConstantStringUtils,IReturnItemFailView {

    /**
     * Stores the username and avatar URL from each reply, and is cleared when the store-identity
     * dialog restarts login.
     */
    var userhelper: UserInfoHelper? = null
    var shop_sale:LinearLayout?=null
    /**
     * userHead, tv_userneame and tv_content are bound only in the logged-in branch of init(), so
     * they stay null while logged out.
     */
    var userHead: RoundImageView? = null
    var mine_waitPayNumTv: TextView? = null
    var mine_waitFaNumTv: TextView? = null
    var mine_waitShouNumTv: TextView? = null
    var tv_userneame: TextView? = null
    var tv_content: TextView? = null
    var mine_msgNumTv: TextView? = null
    var layout_nodata: LinearLayout? = null
    var imKitHelper: IMKitHelper? = null
    var view_appbar: TextView? = null
    var mine_sale:TextView?=null
    var swipefresh: SwipeRefreshLayout? = null
    var mine_scrollView: NestedScrollView? = null
    /**
     * Null until initData passes the token check; setHttp dereferences it with !!, so no request
     * may start before then.
     */
    var presenter: MinePresenter? = null

    override fun onInvisible() {}

    /**
     * 请求失败
     */
    override fun onFail(item: Int, result: String) {
        // Stops both the swipe spinner and the progress dialog so a failed request does not leave
        // the page loading; the item code and message are ignored.
        swipefresh!!.isRefreshing = false
        setDissProgress()
    }
    /**
     * 获取数据
     */
    override fun onMsgResult(item: Int, result: String) {
        // Only replies for the int_ZREO request are handled, and setHttp always sends that key.
        if (item == int_ZREO) {
            setDissProgress()
            swipefresh!!.isRefreshing = false
            // A blank string field in the parsed reply leaves the previous text on screen rather
            // than clearing it.
            val mainData = gson.fromJson(result, MineVipBean.MainData::class.java)
            if (!strUtils.isEmpty(mainData.data.user_name)) {
                tv_userneame!!.text = mainData.data.user_name
                userhelper!!.username = mainData.data.user_name
            }
            if (!strUtils.isEmpty(mainData.data.mobile_phone)) {
                tv_content!!.text = mainData.data.mobile_phone
            }
            if (!strUtils.isEmpty(mainData.data.headimg)) {
                // Glide loads the avatar URL into the round image view.
                Glide.with(activity!!).load(mainData.data.headimg).into(userHead!!)
                userhelper!!.headImage = mainData.data.headimg
            }
            //待支付
            if (!StringUtils.isEmpty(mainData.data.await_pay_num)) {
                // Integer.parseInt throws NumberFormatException on a non-numeric count. Counts
                // of int_TEN or more are shown as the capped text "9+".
                if (Integer.parseInt(mainData.data.await_pay_num)>=int_TEN){
                    mine_waitPayNumTv!!.text = "9+"
                }else{
                    mine_waitPayNumTv!!.text = mainData.data.await_pay_num
                }
                // Visibility is decided apart from the text: the badge shows only when the parsed
                // count is above int_ZREO, so a zero count still gets its text but is hidden.
                if (Integer.parseInt(mainData.data.await_pay_num) > int_ZREO) {
                    mine_waitPayNumTv!!.visibility = View.VISIBLE
                } else {
                    mine_waitPayNumTv!!.visibility = View.GONE
                }
            } else {
                mine_waitPayNumTv!!.visibility = View.GONE
            }
            //待发货
            if (!strUtils.isEmpty(mainData.data.await_ship_num)) {
                if (Integer.parseInt(mainData.data.await_ship_num)>=int_TEN){
                    mine_waitFaNumTv!!.text = "9+"
                }else{
                    mine_waitFaNumTv!!.text = mainData.data.await_ship_num
                }

                if (Integer.parseInt(mainData.data.await_ship_num) > int_ZREO) {
                    mine_waitFaNumTv!!.visibility = View.VISIBLE
                } else {
                    mine_waitFaNumTv!!.visibility = View.GONE
                }
            } else {
                mine_waitFaNumTv!!.visibility = View.GONE
            }
            //待收货
            if (!strUtils.isEmpty(mainData.data.shipped_num)) {
                if (Integer.parseInt(mainData.data.shipped_num) >= int_TEN){
                    mine_waitShouNumTv!!.text = "9+"
                }else{
                    mine_waitShouNumTv!!.text = mainData.data.shipped_num
                }

                if (Integer.parseInt(mainData.data.shipped_num) > int_ZREO) {
                    mine_waitShouNumTv!!.visibility = View.VISIBLE
                } else {
                    mine_waitShouNumTv!!.visibility = View.GONE
                }
            } else {
                mine_waitShouNumTv!!.visibility = View.GONE
            }
            //消息数量
            if (mainData.data.unread_news > int_ZREO) {
                mine_msgNumTv!!.visibility = View.VISIBLE
                mine_msgNumTv!!.text = mainData.data.unread_news.toString()
            } else {
                mine_msgNumTv!!.visibility = View.GONE
            }
            //售后数量
            if (!strUtils.isEmpty(mainData.data.back_order_num)) {
                // Zero is detected by comparing the text with int_ZREO.toString() rather than by
                // parsing, so only that exact text hides the badge; any other non-blank value is
                // parsed and shown.
                if (mainData.data.back_order_num != int_ZREO.toString()) {
                    if (Integer.parseInt(mainData.data.back_order_num) >= int_TEN){
                        mine_sale!!.text = "9+"
                    }else{
                        mine_sale!!.text = mainData.data.back_order_num
                    }

                    mine_sale!!.visibility = View.VISIBLE
                } else {
                    mine_sale!!.visibility = View.GONE
                }
            } else {
                mine_sale!!.visibility = View.GONE
            }

            if (!strUtils.isEmpty(mainData.data.identity)) {
                // When the reply reports identity store while UrlUtil.baseUserType is false, a
                // dialog appears whose only handled button clears the saved user info and starts
                // the login flow.
                if (mainData.data.identity == "store"&&!UrlUtil.baseUserType){
                    val dialog = CustomBaseTost(activity!!)
                    dialog.setContent("\u60a8\u5df2\u5347\u7ea7\u4e3a\u5e97\u4e3b\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01")
                    dialog.setCustomOnClickListener(object : CustomBaseTost.OnCustomDialogListener{
                        override fun setNoOnclick() {
                            dialog.dismiss()
                            userhelper!!.cleanUserInfo()
                            OneLoginUtil(activity!!).start(activity!!.applicationContext, UserType.LOGIN, HashMap<String, String>())
                        }

                    })
                    dialog.setNo("\u7acb\u5373\u767b\u5f55")
                    dialog.show()
                }
            }
        }
    }

    override fun getMContentLayoutResoureId(): Int {
       return R.layout.fragment_mine
    }

    override fun initView() {
        // Requests only once initData has created the presenter, so this does nothing while logged
        // out or before the first load.
        if (presenter != null) {
            setHttp()
        }
    }

    override fun initData() {
        // Looked up before the token check so that getStateBar can size it in either state.
        view_appbar = mRootView!!.findViewById(R.id.view_appbar)
        // True means there is no token: the logged-out panel is showing and nothing else is set
        // up, including the EventBus registration that onDestroy checks for.
        if (init()){
            return
        }
            swipefresh!!.setOnRefreshListener {
                setHttp()
            }
            EventBus.getDefault().register(this)
            presenter = MinePresenter(this, activity!!)
            // Progress is shown before the first request; onMsgResult and onFail both dismiss it.
            setShowProgress()
            setHttp()
    }

    fun setHttp() {
        // The request names STR_VIP_MINE under STR_ACT and is sent with item key int_ZREO; the
        // presenter answers through onMsgResult or onFail.
        val map = HashMap<String, String>()
        map.put(STR_ACT, STR_VIP_MINE)
        presenter!!.doHttp(activity!!, map, int_ZREO)
    }


    fun init():Boolean{
        // Binds the views used in both states and wires the logged-out panel and after-sale entry
        // before the token check.
        userhelper = UserInfoHelper(activity!!)
        mine_sale = mRootView!!.findViewById(R.id.mine_sale)
        shop_sale = mRootView!!.findViewById(R.id.shop_sale)
        swipefresh = mRootView!!.findViewById(R.id.swipefresh)
        swipefresh!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        mine_msgNumTv = mRootView!!.findViewById(R.id.mine_msgNumTv)
        mine_waitPayNumTv = mRootView!!.findViewById(R.id.mine_waitPayNumTv)
        mine_waitFaNumTv = mRootView!!.findViewById(R.id.mine_waitFaNumTv)
        mine_waitShouNumTv = mRootView!!.findViewById(R.id.mine_waitShouNumTv)
        layout_nodata = mRootView!!.findViewById(R.id.mine_unLogin_linearId)

        layout_nodata!!.setOnClickListener(this)
        shop_sale!!.setOnClickListener(this)


        mine_scrollView = mRootView!!.findViewById(R.id.mine_scrollView)
        // Refresh starts enabled and is turned off when logged out, because the refresh listener
        // and presenter are never set up in that case.
        swipefresh!!.isEnabled = true
        if (strUtils.isEmpty(BaseApplication.USERTOKEN)) {
            layout_nodata!!.visibility = View.VISIBLE
            mine_scrollView!!.visibility = View.GONE
            swipefresh!!.isEnabled = false
            return true
        } else {
            layout_nodata!!.visibility = View.GONE
            mine_scrollView!!.visibility = View.VISIBLE
            // The invite entry is shown only when UrlUtil.baseUserType is false.
            if (!UrlUtil.baseUserType){
                view!!.findViewById<LinearLayout>(R.id.mine_inviteLinear).visibility = View.VISIBLE
            }else{
                view!!.findViewById<LinearLayout>(R.id.mine_inviteLinear).visibility = View.GONE
            }

            imKitHelper = IMKitHelper(activity!!)
            userHead = mRootView!!.findViewById(R.id.user_head)
            tv_userneame = mRootView!!.findViewById(R.id.tv_userneame)
            tv_content = mRootView!!.findViewById(R.id.tv_content)
            // Each id wired here and above has a matching branch in onClick.
            view!!.findViewById<RelativeLayout>(R.id.mine_msgId).setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.mine_settingId).setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.shop_myOrderId).setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.shop_waitPayId).setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.shop_waitFaId).setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.shop_waitShouId).setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.shop_orderDoneId).setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.mine_tebiId).setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.mine_couponId).setOnClickListener(this)
            view!!.findViewById<LinearLayout>(R.id.shop_addressId).setOnClickListener(this)
            view!!.findViewById<RelativeLayout>(R.id.mine_im).setOnClickListener(this)
            mRootView!!.findViewById<LinearLayout>(R.id.layout_wechat).setOnClickListener(this)
            mRootView!!.findViewById<RoundImageView>(R.id.user_head).setOnClickListener(this)
            mRootView!!.findViewById<LinearLayout>(R.id.layout_user).setOnClickListener(this)
            mRootView!!.findViewById<LinearLayout>(R.id.mine_inviteLinear).setOnClickListener(this)

        }
        return false
    }

    override fun onClick(p0: View?) {
        // p0 is asserted non-null; an id that matches no branch does nothing.
        when (p0!!.id) {
            R.id.layout_wechat -> {
                startActivity(Intent(mContext, RealNameListActivity::class.java))
            }
            R.id.user_head -> {
                activity!!.startActivity(Intent(activity, MineMessageActivity::class.java))
            }
            R.id.mine_msgId -> {
                var usertpe by mPreferenceDelegates.preference(activity!!, USERTYPE, false)
                MessagesCenterActivity.startMessagesCenterActivity(activity as Context)
            }
            R.id.mine_im -> {
                // imKitHelper is created in the same logged-in branch of init() that wires
                // mine_im, so it is set whenever this branch runs.
                imKitHelper!!.starIMkit()
            }
            R.id.mine_settingId -> {
                val intent = Intent(activity, SettingsActivity::class.java)
                // Settings is launched through the host activity with request code int_ZREO, so
                // its result goes to the activity's onActivityResult rather than directly to this
                // fragment's.
                activity!!.startActivityForResult(intent, int_ZREO)
            }
            R.id.layout_user -> {
                activity!!.startActivity(Intent(activity, MineMessageActivity::class.java))
            }
            R.id.shop_myOrderId -> {
                // Each order entry passes a distinct flag constant, from int_ZREO to int_FOUR, to
                // MyOrdersActivity through startOrder.
                startOrder(int_ZREO)
            }

            R.id.shop_waitPayId -> {
                startOrder(int_ONE)
            }
            R.id.shop_waitFaId -> {
                startOrder(int_TWO)
            }
            R.id.shop_waitShouId -> {
                startOrder(int_THREE)
            }
            R.id.shop_orderDoneId -> {
                startOrder(int_FOUR)
            }
            R.id.shop_sale -> {
                startActivity(Intent(activity, CustomerServiceActivity::class.java))
            }
            R.id.mine_tebiId -> {
                startActivity(Intent(activity, TebiListActivity::class.java))
            }
            R.id.mine_couponId -> {
                startActivity(Intent(activity, CouponActivity::class.java))
            }
            R.id.shop_addressId -> {
                startActivity(Intent(activity, AddressManagerActivity::class.java))
            }
            R.id.mine_inviteLinear -> {
                val intent = Intent(activity, ChangeInvitationShopActivity::class.java)
                // Passes the name currently on screen, which is the last non-blank user_name
                // received. The screen is launched from the fragment with int_ZREO, so an OK
                // result triggers a reload here.
                intent.putExtra(STR_NAME, tv_userneame!!.text.toString())
                startActivityForResult(intent,int_ZREO)
            }
            R.id.mine_unLogin_linearId -> {
                // Starts the login flow with an empty parameter map, the same call the
                // store-identity dialog makes.
                OneLoginUtil(activity!!).start(activity!!.applicationContext, UserType.LOGIN, HashMap<String, String>())
            }
        }
    }

    /**
     * Puts flag under STR_FLAG in the intent for MyOrdersActivity.
     */
    fun startOrder(flag: Int) {
        val intent = Intent(activity, MyOrdersActivity::class.java)
        intent.putExtra(STR_FLAG, flag)
        startActivity(intent)
    }

    /**
     * Runs on the main thread, so setHttp and the view updates it leads to run there. Only
     * wechatBind, UserChange and UpdataOrder reload; other UserEnum values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(ue: UserEnum) {
        when(ue) {
            UserEnum.wechatBind-> {
                setHttp()
            }
            UserEnum.UserChange-> {
                setHttp()
            }
            UserEnum.UpdataOrder-> {
                setHttp()
            }
            else->{

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checked first because registration happens only in the logged-in path of initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    fun getStateBar() {
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Uses the platform status_bar_height dimension when that resource exists; getIdentifier
        // returns 0 when it does not, and 60 pixels is used instead.
        val y = if (identifier > 0) resources.getDimensionPixelSize(identifier) else 60
        // view_appbar must already be bound by initData, or the !! throws.
        val params = view_appbar!!.layoutParams
        params.height = y
        view_appbar!!.layoutParams = params
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only for request code int_ZREO with RESULT_OK, such as the invite screen
        // launched from this fragment returns.
        if (requestCode == int_ZREO && resultCode== Activity.RESULT_OK) {
            setHttp()
        }
    }
}
