/*
 * Shows a shop owner's dashboard: balances, income figures, fan count, shop identity and a set of
 * shortcuts to other screens. initData binds the views through init, registers with EventBus and,
 * only when a user token exists, creates a StoreShopPresenter and requests the summary through
 * senHttp. The presenter answers through onMsgResult or onFail. onMsgResult parses the JSON into
 * bean and copies fields such as shop_id, htmlOA, userPrice, fansItem, OAshop_level and
 * is_supplier, which onClick later reads to build intents. The data is reloaded by
 * pull-to-refresh, by a ShopChange event, or on return from the real-name screen.
 */
package com.quasatro.youbo.ui.storeshop.fragment

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShopMineBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.StoreShopPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.ui.live.activity.CreateLiveActivity
import com.quasatro.youbo.ui.live.activity.PlayerListActivity
import com.quasatro.youbo.ui.mine.activity.MyOrdersActivity
import com.quasatro.youbo.ui.mine.activity.RealNameListActivity
import com.quasatro.youbo.ui.storeshop.activity.BabysActivity
import com.quasatro.youbo.ui.storeshop.activity.CurrentBalanceActivity
import com.quasatro.youbo.ui.storeshop.activity.MyMaterialActivity
import com.quasatro.youbo.ui.storeshop.activity.OAActivity
import com.quasatro.youbo.ui.storeshop.activity.OAMainActivity
import com.quasatro.youbo.ui.storeshop.activity.ShopManagerActivity
import com.quasatro.youbo.ui.storeshop.activity.ShopMessageActivity
import com.quasatro.youbo.ui.storeshop.activity.ShopShareActivity
import com.quasatro.youbo.ui.storeshop.activity.TeacherActivity
import com.quasatro.youbo.ui.storeshop.activity.VisitActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.CustomBaseDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.CustomBaseTost
import com.quasatro.youbo.view.IReturnItemFailView

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.raphets.roundimageview.RoundImageView

/**
 * Acts as the click listener for every view wired in init, so each tappable view is routed through
 * the single onClick dispatch below.
 */
class StoreShopFragment : BaseLazyFragment(), IReturnItemFailView, ConstantStringUtils {
    /**
     * Left empty because views are bound in init, which initData calls, rather than here.
     */
    override fun initView() {

    }

    override fun onInvisible() {

    }
    override fun getMContentLayoutResoureId(): Int = R.layout.fragment_store_shop

    /**
     * Assigned only when a user token exists, so senHttp checks isInitialized before using it.
     */
    lateinit var presenter: HttpItemPresenter
    /**
     * Latest parsed summary; it is null until the first successful response, and several onClick
     * branches and setCreateLive check it before reading fields.
     */
    var bean: ShopMineBean.MainData?=null
    var textView: TextView?=null
    var tv_user_change :TextView?=null
    /**
     * Visible only when the response's is_show equals the string form of int_ONE.
     */
    var layout_is_shaow :LinearLayout?=null
    var userstore: TextView?=null
    var tv_fans: TextView?=null
    /**
     * Taken from vip_number and passed to BabysActivity under STR_CODE; it stays 0 until a
     * non-empty vip_number arrives.
     */
    var fansItem: Int=0
    /**
     * Filled from h5_url. While it is empty, tapping tv_vip_equity at the int_ZREO level opens
     * nothing.
     */
    var htmlOA = ""
    /**
     * Holds the raw user_money string and starts at "0.0" until a response provides it;
     * CurrentBalanceActivity receives it under STR_PRICE.
     */
    var userPrice = "0.0"
    /**
     * Stays null until a response carries shop_id. Until then the textView3 and iv_user taps start
     * no activity.
     */
    var shop_id: String?=null
    var tv_store_money: TextView?=null
    var tv_total_money: TextView?=null
    var tv_month_money: TextView?=null
    var tv_today_money: TextView?=null
    var swipefresh: SwipeRefreshLayout?=null
    var iv_user: RoundImageView?=null
    /**
     * Set from the response and read in two places: the visibility of tv_user_change and the
     * STR_SUPPLIER_TYPE extra sent to CreateLiveActivity.
     */
    var is_supplier=false
    var layout_frozen_funds: LinearLayout?=null
    var tv_frozen_funds: TextView?=null
    var tv_vip_equity: TextView?=null
    /**
     * Defaults to "0" and is overwritten only by a non-empty shop_level. It chooses both the
     * tv_vip_equity label and the screen that label opens.
     */
    var OAshop_level = "0"


    /**
     * Handles a failure for any request item the same way: it stops the refresh spinner and hides
     * the progress view, and the last values shown stay on screen.
     */
    override fun onFail(item: Int, result: String) {
        swipefresh!!.setRefreshing(false)
        setDissProgress()
    }

    /**
     * Only responses for item int_ONE, the code senHttp sends, are processed; any other item is
     * ignored and its spinner is not stopped here.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ONE) {
            swipefresh!!.setRefreshing(false)
            setDissProgress()
            bean = gson.fromJson(result, ShopMineBean.MainData::class.java)
            if (bean != null && bean!!.data != null) {
                is_supplier= bean!!.data.is_supplier == int_ONE.toString()
                if (is_supplier) {
                    tv_user_change!!.visibility = View.VISIBLE
                } else {
                    tv_user_change!!.visibility = View.GONE
                }
                if (bean!!.data.is_show == int_ONE.toString()) {
                    layout_is_shaow!!.visibility = View.VISIBLE
                } else {
                    layout_is_shaow!!.visibility = View.GONE
                }
                // Each amount view is cleared and then appended to only when its field is
                // non-empty, so an empty field leaves the previous figure in place rather than
                // blanking it.
                if (!strUtils.isEmpty(bean!!.data.user_money)) {
                    tv_store_money!!.setText("")
                    tv_store_money!!.append(strUtils.changNewPricesizeEnd(bean!!.data.user_money))
                    userPrice = bean!!.data.user_money
                }
                if (!strUtils.isEmpty(bean!!.data.myuncome)) {
                    tv_total_money!!.setText("")
                    tv_total_money!!.append(strUtils.changNewPricesizeEnd(bean!!.data.myuncome))
                }
                if (!strUtils.isEmpty(bean!!.data.myincome_total)) {
                    tv_month_money!!.setText("")
                    tv_month_money!!.append(strUtils.changNewPricesizeEnd(bean!!.data.myincome_total))
                }
                if (!strUtils.isEmpty(bean!!.data.my_day_unincome)) {
                    tv_today_money!!.setText("")
                    tv_today_money!!.append(strUtils.changNewPricesizeEnd(bean!!.data.my_day_unincome))
                }
                // The frozen-funds row is shown only when the string is non-empty, is not
                // literally "0", and parses to more than int_ZREO. For example, "0.00" passes the
                // "0" test but fails the numeric one. INVISIBLE rather than GONE keeps the row's
                // space in the layout.
                if (!strUtils.isEmpty(bean!!.data.frozen_money)) {
                    if (bean!!.data.frozen_money != "0") {
                        if (bean!!.data.frozen_money.toDouble() > int_ZREO) {
                            tv_frozen_funds!!.setText("")
                            tv_frozen_funds!!.append(strUtils.changNewPricesizeEnd(bean!!.data.frozen_money))
                            layout_frozen_funds!!.visibility = View.VISIBLE
                        } else {
                            layout_frozen_funds!!.visibility = View.INVISIBLE
                        }
                    } else {
                        layout_frozen_funds!!.visibility = View.INVISIBLE
                    }
                } else {
                    layout_frozen_funds!!.visibility = View.INVISIBLE
                }
                // At level "0" the label depends on is_upgrade, which is compared as a number
                // here, unlike the string comparisons above. Any other level shows the OA label.
                // An empty shop_level keeps the previous label and level.
                if (!strUtils.isEmpty(bean!!.data.shop_level)) {
                    OAshop_level = bean!!.data.shop_level
                    when (OAshop_level) {
                        "0" -> {
                            if (bean!!.data.is_upgrade == int_ONE) {
                                tv_vip_equity!!.setText("申请总监")
                            } else {
                                tv_vip_equity!!.setText("店主权益")
                            }

                        }
                        else -> {
                            tv_vip_equity!!.setText("oa系统")
                        }
                    }
                }
                if (!strUtils.isEmpty(bean!!.data.h5_url)) htmlOA = bean!!.data.h5_url
                if (!strUtils.isEmpty(bean!!.data.vip_number)) {
                    // The leading newline puts the count on a second line inside the same
                    // TextView.
                    tv_fans!!.setText("\n" + bean!!.data.vip_number)
                    fansItem = bean!!.data.vip_number.toInt()
                }
                if (!strUtils.isEmpty(bean!!.data.shop_id)) shop_id = bean!!.data.shop_id
                if (!strUtils.isEmpty(bean!!.data.shop_img)) {
                    // The shop image loads against the host activity, and ic_head_log is shown if
                    // the load fails.
                    Glide.with(activity!!)
                        .load(bean!!.data.shop_img)
                        .apply(RequestOptions().error(R.mipmap.ic_head_log))
                        .into(iv_user!!)
                }
                if (!strUtils.isEmpty(bean!!.data.shop_name)) {
                    userstore!!.setText(bean!!.data.shop_name)
                }
                if (!strUtils.isEmpty(bean!!.data.shop_code)) {
                    textView!!.setText("店铺ID：" + bean!!.data.shop_code)
                }

            }
        }
    }

    /**
     * Every branch keys on a view id registered in init; ids not listed fall through with no
     * action.
     */
    override fun onClick(p0: View?) {
        when (p0!!.id) {
            // Copies shop_code to the clipboard only once a response has filled bean; before that
            // the tap does nothing and shows no toast.
            R.id.textView2 -> {//复制编号
                if (bean != null) {
                    (activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = bean!!.data.shop_code
                    ToastCommonUtils.showCommonToast(activity!!, "复制成功")
                }
            }
            // The host is cast to MainActivity, and this branch only sets its changSupplier flag.
            R.id.tv_user_change -> {
                (activity as MainActivity).changSupplier = true
            }
            R.id.textView3 -> {
                // An empty or null shop_id makes the tap a no-op, because ShopManagerActivity
                // needs the id.
                if (StringUtils.isEmpty(shop_id)) return
                val intent = Intent(activity, ShopManagerActivity::class.java)
                intent.putExtra(STR_SHOP_ID, shop_id)
                startActivity(intent)
            }
            R.id.tv_material -> {
                startActivity(Intent(activity, MyMaterialActivity::class.java))
            }
            R.id.iv_user -> {
                val intent = Intent(activity, ShopMessageActivity::class.java)
                // The intent is built up front but started only when shop_id is non-null.
                if (shop_id != null) {
                    intent.putExtra(STR_SHOP_ID, shop_id)
                    startActivity(intent)
                }
            }
            R.id.tv_vip_equity -> {
                // At the int_ZREO level this opens OAActivity with htmlOA as the URL, skipped if
                // htmlOA is empty. Every other level opens OAMainActivity, which needs no extras.
                when (OAshop_level) {
                    int_ZREO.toString() -> {
                        if (!StringUtils.isEmpty(htmlOA)) {
                            val intent =
                                Intent(activity, OAActivity::class.java)
                            intent.putExtra(STR_URL, htmlOA)
                            activity!!.startActivity(intent)
                        }
                    }
                    else -> {
                        activity!!.startActivity(
                            Intent(
                                activity,
                                OAMainActivity::class.java
                            )
                        )
                    }
                }
            }
            // The balance screen is started through the host activity with request code int_TEN.
            // Its result therefore reaches the activity's handler and is not the INT_ELEVEN case
            // handled in this fragment's onActivityResult.
            R.id.layout_cashable_balance -> {//可提现余额
                val intent =
                    Intent(mContext, CurrentBalanceActivity::class.java)
                intent.putExtra(STR_PRICE, userPrice)
                intent.putExtra(STR_SHOPORSUPPLIER, int_ONE)
                activity!!.startActivityForResult(
                    intent,
                    int_TEN
                )
            }
            R.id.layout_fans -> {
                val intent =
                    Intent(activity, BabysActivity::class.java)
                intent.putExtra(STR_CODE, fansItem)
                activity!!.startActivity(intent)
            }
            // The shared-package and commission rows open the same ShopShareActivity and differ
            // only in STR_FLAG: int_ONE here, int_TWO below.
            R.id.layout_share_package -> {
                val intent = Intent(activity, ShopShareActivity::class.java)
                intent.putExtra(STR_FLAG, int_ONE)
                activity!!.startActivity(intent)
            }
            R.id.layout_commission -> {
                val intent = Intent(activity, ShopShareActivity::class.java)
                intent.putExtra(STR_FLAG, int_TWO)
                activity!!.startActivity(intent)
            }
            // Opens MyOrdersActivity with STR_FLAG int_ZREO and STR_TYPE true.
            R.id.tv_extension -> {//要货
                val intent = Intent(activity, MyOrdersActivity::class.java)
                intent.putExtra(STR_FLAG, int_ZREO)
                intent.putExtra(STR_TYPE, true)
                activity!!.startActivity(intent)
            }
            R.id.tv_total_reqest -> {//客户中心
                val intent = Intent(activity, VisitActivity::class.java)
                activity!!.startActivity(intent)
            }
            R.id.tv_teach_teacher -> {//授课老师
                // Without loaded data the teacher screen is not opened. With data, each of head
                // image, name and description is added only when non-empty, so the screen may
                // receive any subset of them.
                if (bean == null) return
                val intent = Intent(activity, TeacherActivity::class.java)
                if (bean != null) {
                    if (bean!!.data != null) {
                        if (!StringUtils.isEmpty(bean!!.data.shop_headimg)) {
                            intent.putExtra(STR_HEADIMG, bean!!.data.shop_headimg)
                        }
                        if (!StringUtils.isEmpty(bean!!.data.shop_name)) {
                            intent.putExtra(STR_NAME, bean!!.data.shop_name)
                        }
                        if (!StringUtils.isEmpty(bean!!.data.shop_desc)) {
                            intent.putExtra(STR_DESC, bean!!.data.shop_desc)
                        }
                    }
                }
                activity!!.startActivity(intent)
            }
            // Goes through setCreateLive, which may first ask for real-name verification.
            R.id.tv_create_live -> {//创建直播
                setCreateLive()
            }
            R.id.tv_create_notice -> {//直播通告
                val intent = Intent(activity!!, PlayerListActivity::class.java)
                // The notice list and the my-live list below open the same PlayerListActivity and
                // differ only in STR_VIDEOTYPE: the string of int_THREE here, of int_ZREO there.
                intent.putExtra(STR_VIDEOTYPE, int_THREE.toString())
                startActivity(intent)
            }
            // Short-video creation and the scan entry both show only the "not yet available"
            // notice from setLive.
            R.id.tv_create_video -> {//创建短视频
                setLive()
            }
            R.id.tv_start_scan -> {//开拍
                setLive()
            }
            R.id.tv_my_video -> {//我的直播
                val intent = Intent(activity!!, PlayerListActivity::class.java)
                intent.putExtra(STR_VIDEOTYPE, int_ZREO.toString())
                startActivity(intent)
            }
        }
    }


    /**
     * The verification dialog appears only when is_realname is non-empty and equals the string of
     * int_ZREO. In every other case, including before any data has loaded, CreateLiveActivity
     * opens directly with STR_SUPPLIER_TYPE int_ONE for suppliers and int_ZREO otherwise.
     */
    fun setCreateLive() {
        if (bean != null && bean!!.data != null && !strUtils.isEmpty(bean!!.data.is_realname) &&
            bean!!.data.is_realname == int_ZREO.toString()) {//需要认证
            setCreateLiveRealname()
        } else {
            val intent = Intent(activity!!, CreateLiveActivity::class.java)
            intent.putExtra(STR_SUPPLIER_TYPE, if (is_supplier) int_ONE else int_ZREO)
            startActivity(intent)
        }
    }

    /**
     * Confirming starts RealNameListActivity through the fragment's own startActivityForResult
     * with INT_ELEVEN. On return, onActivityResult reloads the summary, so an updated is_realname
     * is picked up before the next live-creation tap.
     */
    fun setCreateLiveRealname() {
        val dialog = CustomBaseDialog(activity)
        dialog.setTitle("直播需实名认证")
        dialog.setContent("立即前往实名认证!")
        dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener {
            override fun setYesOnclick() {
                dialog.dismiss()
                val intent = Intent(activity, RealNameListActivity::class.java)
                startActivityForResult(intent, INT_ELEVEN)
            }

            override fun setNoOnclick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Single-button notice; its only listener closes the dialog.
     */
    fun setLive() {
        val dialog = CustomBaseTost(activity!!)
        dialog.setContent("本功能暂未开放！")
        dialog.setCustomOnClickListener(object : CustomBaseTost.OnCustomDialogListener {
            override fun setNoOnclick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Must run before any presenter callback, because onMsgResult and onFail dereference these
     * views with !!. It requires mRootView to be inflated already.
     */
    fun init() {
        tv_user_change =mRootView!!.findViewById(R.id.tv_user_change)
        layout_is_shaow =mRootView!!.findViewById(R.id.layout_is_shaow)
        swipefresh = mRootView!!.findViewById(R.id.swipefresh)
        swipefresh!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)

        tv_today_money = mRootView!!.findViewById(R.id.tv_today_money)
        tv_month_money = mRootView!!.findViewById(R.id.tv_month_money)
        tv_total_money = mRootView!!.findViewById(R.id.tv_total_money)
        tv_store_money = mRootView!!.findViewById(R.id.tv_store_money)
        textView = mRootView!!.findViewById(R.id.textView)
        userstore = mRootView!!.findViewById(R.id.userstore)
        tv_fans = mRootView!!.findViewById(R.id.tv_fans)
        iv_user = mRootView!!.findViewById(R.id.iv_user)
        layout_frozen_funds = mRootView!!.findViewById(R.id.layout_frozen_funds)

        tv_frozen_funds = mRootView!!.findViewById(R.id.tv_frozen_funds)
        mRootView!!.findViewById<TextView>(R.id.textView3).setOnClickListener(this)
        // iv_user is looked up again here just to attach the listener; it is the same view stored
        // in the field above.
        mRootView!!.findViewById<RoundImageView>(R.id.iv_user).setOnClickListener(this)
        mRootView!!.findViewById<TextView>(R.id.tv_material).setOnClickListener(this)//我的素材
        mRootView!!.findViewById<TextView>(R.id.textView2).setOnClickListener(this) //复制编号
        mRootView!!.findViewById<TextView>(R.id.tv_extension).setOnClickListener(this)
        mRootView!!.findViewById<TextView>(R.id.tv_total_reqest).setOnClickListener(this)
        mRootView!!.findViewById<TextView>(R.id.tv_teach_teacher).setOnClickListener(this)
        tv_vip_equity = mRootView!!.findViewById(R.id.tv_vip_equity)
        tv_vip_equity!!.setOnClickListener(this)
        mRootView!!.findViewById<TextView>(R.id.tv_create_live).setOnClickListener(this)
        mRootView!!.findViewById<TextView>(R.id.tv_create_notice).setOnClickListener(this)
        mRootView!!.findViewById<TextView>(R.id.tv_create_video).setOnClickListener(this)
        mRootView!!.findViewById<TextView>(R.id.tv_start_scan).setOnClickListener(this)
        mRootView!!.findViewById<TextView>(R.id.tv_my_video).setOnClickListener(this)
        mRootView!!.findViewById<LinearLayout>(R.id.layout_fans).setOnClickListener(this)
        mRootView!!.findViewById<LinearLayout>(R.id.layout_share_package).setOnClickListener(this)
        mRootView!!.findViewById<LinearLayout>(R.id.layout_cashable_balance).setOnClickListener(this)
        mRootView!!.findViewById<LinearLayout>(R.id.layout_commission).setOnClickListener(this)
        mRootView!!.findViewById<TextView>(R.id.tv_user_change).setOnClickListener(this)
    }

    /**
     * EventBus registration and view binding happen before the token check, so without a token the
     * fragment still receives events. senHttp then does nothing, and pull-to-refresh gets no
     * listener.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        init()
        if (StringUtils.isEmpty(BaseApplication.USERTOKEN)) return
        presenter = StoreShopPresenter(this, activity!!)
        swipefresh!!.setOnRefreshListener { senHttp() }
        setShowProgress()
        senHttp()
    }

    /**
     * Sends STR_ACT set to STR_STORE_MINE with request code int_ONE, the only item onMsgResult
     * handles. It does nothing until the presenter has been created.
     */
    fun senHttp() {
        if (::presenter.isInitialized) {
            val map = HashMap<String, String>()
            map.put(STR_ACT, STR_STORE_MINE)
            presenter.doHttp(activity!!, map, int_ONE)
        }
    }


    /**
     * Runs on the main thread, and of all UserEnum values only ShopChange triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(ue: UserEnum) {
        when (ue) {
            UserEnum.ShopChange -> senHttp()
            else -> {}
        }
    }

    /**
     * Reloads for INT_ELEVEN whatever the resultCode, so backing out of the real-name screen still
     * refreshes the data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            INT_ELEVEN -> senHttp()
        }
    }

    /**
     * The isRegistered guard keeps unregister from running for a fragment that was never
     * registered, for example when initData did not run.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


}
