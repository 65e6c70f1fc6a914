/*
 * Shows a dashboard screen with the signed-in user's name, avatar and rank title, a set of money
 * and head-count figures, and the newest pushed news line. initData binds the views, sizes the top
 * bar to the status bar height, then sends two requests through OAMainPresenter, each tagged with
 * an item code. Responses come back to onMsgResult, which uses that code to pick the JSON model
 * and the views to fill. Money figures go through setDecimal and counts through setNumber, and
 * both append spanned text whose trailing part is drawn smaller.
 */
package com.quasatro.youbo.ui.storeshop.fragment

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ExerciseMessageBean
import com.quasatro.youbo.model.OAMainBean
import com.quasatro.youbo.presenter.OAMainPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.view.IReturnFailHttpView

class OAMainFragment :BaseLazyFragment(),IReturnFailHttpView{

    var presenter:HttpItemPresenter?=null
    var  iv_user: ImageView?=null
    var  userName: TextView?=null
    var tvMessage:TextView?=null
    var textType:TextView?=null
    var layoutBack:LinearLayout?=null
    var tvOne:TextView?=null
    var tvTwo:TextView?=null
    var tvThree:TextView?=null
    var tvFor:TextView?=null
    var tvFive:TextView?=null
    var tvSix:TextView?=null
    var tvSeven:TextView?=null
    var tvEight:TextView?=null
    var tvNine:TextView?=null

    var view_appbar:TextView?=null
    /**
     * Fallback bar height in pixels, kept when the platform exposes no status_bar_height
     * dimension.
     */
    var result = 60

    /**
     * Looks up the platform status_bar_height dimension by name; an id of 0 means it was not found
     * and the fallback in result stays. view_appbar must already be bound by ViewInit, or the !!
     * throws.
     */
    fun getStateBar(){
        //状态栏高度
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        val layoutParams = view_appbar!!.layoutParams
        layoutParams.height = result
        appbarHight = result
        view_appbar!!.layoutParams = layoutParams
    }



    override fun initView() {

    }


    /**
     * Order matters: ViewInit binds view_appbar before getStateBar reads it. The two requests are
     * tagged int_ZREO and int_ONE, and onMsgResult branches on those same tags, so a new request
     * needs its own tag and branch.
     */
    override fun initData() {
        ViewInit()
        getStateBar()

        //获取用户id
        var uid: String by mPreferenceDelegates.preference(activity!!, STR_UID, "")

        presenter= OAMainPresenter(this,activity!!)

        var map= hashMapOf<String,String>()
        map.put(STR_ACT,STR_WORK_TEAM)
        map.put(STR_USER_ID,uid)
        presenter!!.doHttp(activity!!,map,int_ZREO)

        var map1= hashMapOf<String,String>()
        map1.put(STR_ACT,STR_NEWS_INFO)
        map1.put(STR_APP_TYPE,int_ONE.toString())
        map1.put(STR_PUSH_TYPE,int_ZREO.toString())
        map1.put(PAGE,int_ONE.toString())
        presenter!!.doHttp(activity!!,map1,int_ONE)
    }

    private fun ViewInit() {
        mRootView!!.findViewById<LinearLayout>(R.id.layoutBack).setOnClickListener(this)
        iv_user=mRootView!!.findViewById<ImageView>(R.id.iv_user)
        tvMessage=mRootView!!.findViewById(R.id.tvMessage)
        textType=mRootView!!.findViewById(R.id.textType)
        userName=mRootView!!.findViewById(R.id.userName)
        view_appbar=mRootView!!.findViewById(R.id.view_appbar)

        tvOne=mRootView!!.findViewById(R.id.tvOne)
        tvTwo=mRootView!!.findViewById(R.id.tvTwo)
        tvThree=mRootView!!.findViewById(R.id.tvThree)
        tvFor=mRootView!!.findViewById(R.id.tvFor)
        tvFive=mRootView!!.findViewById(R.id.tvFive)
        tvSix=mRootView!!.findViewById(R.id.tvSix)
        tvSeven=mRootView!!.findViewById(R.id.tvSeven)
        tvEight=mRootView!!.findViewById(R.id.tvEight)
        tvNine=mRootView!!.findViewById(R.id.tvNine)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layoutBack -> {
                activity!!.finish()
            }
        }
    }

    /**
     * Status bar height in pixels as applied by getStateBar; it stays 0 until that method runs.
     */
    var appbarHight=0

    override fun onInvisible() {
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragmet_oa_main
    }

    override fun onFail(item: Int, result: String) {

    }

    /**
     * The item code chosen in initData decides how result is parsed; a code other than int_ZREO or
     * int_ONE is ignored.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item==int_ZREO){
            var listData=gson.fromJson(result,OAMainBean.MainData::class.java)
            if (listData.data!=null){
                if (listData.data.user_info!=null){
                    // The display name prefers nick_name, then user_name; if both are empty, the
                    // label keeps whatever text it already had.
                    if (!StringUtils.isEmpty(listData.data.user_info.nick_name)){
                        userName!!.text=listData.data.user_info.nick_name
                    }else {
                        if (!StringUtils.isEmpty(listData.data.user_info.user_name)){
                            userName!!.text=listData.data.user_info.user_name
                        }
                    }

                    if (!StringUtils.isEmpty(listData.data.user_info.headimg)){
                        Glide.with(activity!!)
                                .load(listData.data.user_info.headimg)
                                .apply(RequestOptions.circleCropTransform())
                                .into(iv_user!!)
                    }

                  // Rank codes are compared as strings against int_ONE through int_FOUR; any other
                  // code leaves textType unchanged.
                  if (!StringUtils.isEmpty(listData.data.user_info.user_rank)){
                            val userRank=listData.data.user_info.user_rank
                            if (userRank==int_ONE.toString()){
                                textType!!.text="总监"
                            }else if (userRank==int_TWO.toString()){
                                textType!!.text="千金总监"
                            }else if (userRank==int_THREE.toString()){
                                textType!!.text="高级总监"
                            }else if (userRank==int_FOUR.toString()){
                                textType!!.text="千金高级总监"
                            }
                        }
                }

                // Each figure view has text appended rather than replaced, so a second response
                // adds to what is already shown.
                if (listData.data.manag!=null){
                    setDecimal(listData.data.manag.today_est,tvOne!!)
                    setDecimal(listData.data.manag.month_est,tvTwo!!)
                    setDecimal(listData.data.manag.all_est,tvThree!!)
                }
                if (listData.data.core!=null){
                    setDecimal(listData.data.core.today,tvFor!!)
                    // Shop counts are numbers in the model and are turned into strings for
                    // setNumber.
                    setNumber(listData.data.core.today_shops.toString(),tvFive!!)
                    setDecimal(listData.data.core.month,tvSix!!)
                    setDecimal(listData.data.core.month_mean,tvSeven!!)
                    setNumber(listData.data.core.today_valid_shops.toString(),tvEight!!)
                    setNumber(listData.data.core.month_valid_shops.toString(),tvNine!!)
                }
            }
        }else if (item==int_ONE){
            var re=gson!!.fromJson(result,ExerciseMessageBean.MainData::class.java)
            // Only the first news entry is shown, with title and content joined by a full-width
            // colon; a null or empty list leaves tvMessage untouched.
            if (re.data!=null&&re.data.size>int_ZREO){
                tvMessage!!.text=re.data[int_ZREO].push_title+"："+re.data[int_ZREO].push_content
                // A TextView only runs marquee scrolling while selected, so this matters if the
                // layout ellipsizes it as a marquee.
                tvMessage!!.isSelected=true
            }
        }
    }


    /**
     * Zero renders as a plain "0(元)" with no decimals. Any other value is formatted to two places:
     * 12.5 becomes "12.50(元)", and changTVsize then shrinks ".50(元)".
     */
    private fun setDecimal(value:Double,tv:TextView){
        if (value==0.0){
            tv.append(changTVsizeOther("0(元)"))
        }else{
            var endValue= String.format("%.2f", value)
            tv.append(changTVsize(endValue+"(元)"))

        }
    }

    /**
     * Takes the count as a string and appends it with the "(人)" suffix.
     */
    fun setNumber(value:String,tv:TextView){
        tv.append(changTVsizeOther(value+"(人)"))
    }

    // Shrinks everything from the decimal point to the end
    private fun changTVsize(value:String):SpannableString{

        val spanString =SpannableString(value)

        if (value.contains(".")){
            val sizeSpan= RelativeSizeSpan(0.6f)
            spanString.setSpan(sizeSpan,value.indexOf("."),value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spanString
    }

    // Shrinks the trailing unit suffix
    private fun changTVsizeOther(value:String):SpannableString{
        val spanString =SpannableString(value)

        if (value.length>int_THREE){
            val sizeSpan= RelativeSizeSpan(0.6f)
            spanString.setSpan(sizeSpan,value.length- int_THREE,value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spanString
    }
}
