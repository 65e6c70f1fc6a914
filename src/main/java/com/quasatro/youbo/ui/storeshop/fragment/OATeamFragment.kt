/*
 * Shows a team-management screen with three target counters, each paired with a circular progress
 * ring, and a list of team members. initData first wires the views and sizes the status-bar
 * spacer, then sends two requests through one presenter with the same stored user id, tagged
 * int_ZREO and int_TWO. Each response comes back to onMsgResult, which uses the tag to pick the
 * JSON model: the first fills the counters and rings, and the second replaces the adapter's list.
 * One onClick handles the back button and three hint dialogs.
 */
package com.quasatro.youbo.ui.storeshop.fragment

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.OATeamAdapter
import com.quasatro.youbo.model.OADirectTeamBean
import com.quasatro.youbo.model.OATeamUserBean
import com.quasatro.youbo.presenter.OAMainPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.CircleProgressBar
import com.quasatro.youbo.utils.view.viewutil.CustomBaseTost
import com.quasatro.youbo.view.IReturnFailHttpView

class OATeamFragment:BaseLazyFragment(),IReturnFailHttpView{

    /**
     * Status-bar height in pixels, used for the spacer; 60 is kept only when the system dimension
     * lookup finds no resource id.
     */
    private var result: Int = 60
    private var appbarHight=0
    var tvDirectlyUnder:TextView?=null
    var tvDirectlyUnderTarget:TextView?=null
    var view_round:CircleProgressBar?=null
    var tvTeamNo:TextView?=null
    var tvTeamNoTarget:TextView?=null
    var view_round_two:CircleProgressBar?=null
    var tvExceedNo:TextView?=null
    var tvExceedNoTarget:TextView?=null
    var view_round_three:CircleProgressBar?=null
    var recyclerView:RecyclerView?=null
    var  view_appbar:TextView?=null
    var  presenter: HttpItemPresenter?=null
    var  titleBar_titleId:TextView?=null
    var  adapter:OATeamAdapter?=null

    override fun onInvisible() {
    }

    override fun initView() {
    }

    /**
     * ViewInit must run before getStateBar and before any request, because the spacer sizing and
     * the response handler both dereference view fields with !!, which would throw while they are
     * still null.
     */
    override fun initData() {

        ViewInit();
        getStateBar()

        presenter= OAMainPresenter(this,activity!!)
      // Reads the user id from preferences through a delegate, falling back to the given default
      // when nothing is stored; the same id goes into both requests.
      val uid:String by  mPreferenceDelegates.preference(activity!!, STR_UID,"")
        val userMap = java.util.HashMap<String, String>()
        userMap.put(STR_ACT, STR_TEAM_SHOPS_MANAGE)
        userMap.put(STR_USER_ID,uid)
        // The third argument is the tag echoed back to onMsgResult, which is how the two responses
        // are told apart.
        presenter!!.doHttp(activity!!,userMap,int_ZREO)

        val allInformation= HashMap<String, String>()
        allInformation[STR_ACT]=STR_TEAM_MANAGE
        allInformation[STR_USER_ID]=uid
        presenter!!.doHttp(activity!!,allInformation,int_TWO)

    }

    private fun ViewInit() {

        tvDirectlyUnder=mRootView!!.findViewById(R.id.tvDirectlyUnder)
        tvDirectlyUnderTarget=mRootView!!.findViewById(R.id.tvDirectlyUnderTarget)
        tvTeamNo=mRootView!!.findViewById(R.id.tvTeamNo)
        tvTeamNoTarget=mRootView!!.findViewById(R.id.tvTeamNoTarget)
        tvExceedNo=mRootView!!.findViewById(R.id.tvExceedNo)
        tvExceedNoTarget=mRootView!!.findViewById(R.id.tvExceedNoTarget)


        view_round=mRootView!!.findViewById(R.id.view_round)
        // Each ring gets the same width and colours before any progress value is applied.
        setViewProgress(view_round!!)
        view_round_two=mRootView!!.findViewById(R.id.view_round_two)
        setViewProgress(view_round_two!!)
        view_round_three=mRootView!!.findViewById(R.id.view_round_three)
        setViewProgress(view_round_three!!)

        recyclerView=mRootView!!.findViewById(R.id.recyclerView)
        recyclerView!!.layoutManager=LinearLayoutManager(activity)
        // With nested scrolling off, the list does not dispatch nested scroll events to a parent.
        recyclerView!!.isNestedScrollingEnabled = false
        adapter= OATeamAdapter()
        recyclerView!!.adapter = adapter

        // The fragment itself is the listener for the back button and the three hint labels, so
        // all of these clicks go through onClick.
        mRootView!!.findViewById<RelativeLayout>(R.id.titleBar_leftId).setOnClickListener(this)
        view_appbar=mRootView!!.findViewById(R.id.view_appbar)
        titleBar_titleId=mRootView!!.findViewById(R.id.titleBar_titleId)
        titleBar_titleId!!.text="团队管理"


        mRootView!!.findViewById<TextView>(R.id.tvDilogOne).setOnClickListener(this)
        mRootView!!.findViewById<TextView>(R.id.tvDilogTwo).setOnClickListener(this)
        mRootView!!.findViewById<TextView>(R.id.tvDilogThree).setOnClickListener(this)

    }

    private fun setViewProgress(value: CircleProgressBar){
        value.setCircleWidth(6)
        value.setSecondColor(Color.parseColor("#ff4965"))
        value.setFirstColor(Color.parseColor("#E5E5E5"))
    }
    private fun setProgressvalue(value: CircleProgressBar,progress:Int){
        // The value is passed on unclamped, so a count above its target arrives here as more than
        // 100.
        value.setProgress(progress,true)
    }

    override fun onClick(v: View?) {
        // v is assumed non-null; ids not listed here fall through with no action.
        when(v!!.id){
            R.id.titleBar_leftId->activity!!.finish()
            R.id.tvDilogOne->setDilog("您直接孵化的总监人数")
            R.id.tvDilogTwo->setDilog("您直接孵化的总监+\n您间接孵化的总监人数")
            R.id.tvDilogThree->setDilog("您的团队销售佣金\n超过80元的人数")
        }
    }

    fun setDilog(value:String){
        var dilog=CustomBaseTost(activity!!)
        dilog!!.setContent(value)
        dilog!!.setTitle("提示")
        // The dialog closes only through this callback, which dismisses the captured instance.
        dilog!!.setCustomOnClickListener(object : CustomBaseTost.OnCustomDialogListener {
            override fun setNoOnclick() {
                dilog!!.dismiss()
            }
        })
        dilog!!.show()
    }

    fun getStateBar(){
      // Looks up the platform status_bar_height dimension by name; getIdentifier returns 0 when it
      // is absent, so result keeps its earlier value.
      val resourceId: Int =  resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result =  resources.getDimensionPixelSize(resourceId)
        }
        val linearParams: ViewGroup.LayoutParams? = view_appbar!!.getLayoutParams() // 取控件textView当前的布局参数
        linearParams!!.height = result // 控件的高强制设成状态栏高度

        appbarHight=result
        view_appbar!!.setLayoutParams(linearParams)
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragmet_oa_team
    }

    override fun onFail(item: Int, result: String) {
    }

    override fun onMsgResult(item: Int, result: String) {
        if (item==int_ZREO){

            // Parsed with the shared gson instance; if the object or its data is null, all
            // counters and rings stay as they were.
            var data=gson!!.fromJson(result,OATeamUserBean.MainData::class.java)
            if (data!=null && data.data!=null){
                tvDirectlyUnder!!.text=data!!.data!!.manage_sum.toString()
                tvDirectlyUnderTarget!!.text="目标：直属团队总监${data!!.data!!.manage_sum_target}人"

                if (data!!.data!!.manage_sum_target!=0){
                    // Progress is a whole percentage: for example, manage_sum 3 with target 8
                    // gives 3/8*100 = 37.5, truncated to 37. A zero target skips the update, which
                    // avoids dividing by zero and leaves the ring at its last value.
                    val progress:Int=(data!!.data!!.manage_sum.toFloat()/data!!.data!!.manage_sum_target*100).toInt()
                    setProgressvalue(view_round!!,progress)}

                tvTeamNo!!.text=data!!.data!!.all_manage_sum.toString()
                tvTeamNoTarget!!.text="目标：团队总监${data!!.data!!.all_manage_sum_target}人"
                if (data!!.data!!.all_manage_sum_target!=0){
                    // Same percentage rule for the whole-team count; for example, 5 of a target of
                    // 4 gives 125.
                    val progressTwo:Int=(data!!.data!!.all_manage_sum.toFloat()/data!!.data!!.all_manage_sum_target*100).toInt()
                    setProgressvalue(view_round_two!!,progressTwo)}

                tvExceedNo!!.text=data!!.data!!.shops_reach_sum.toString()
                tvExceedNoTarget!!.text="目标：佣金超80元人数${data!!.data!!.shops_reach_sum_target}人"
                if (data!!.data!!.shops_reach_sum_target!=0){
                    // Same rule again for the commission count, with the float cast keeping the
                    // division from truncating to 0 before the multiply.
                    val progressThree:Int=(data!!.data!!.shops_reach_sum.toFloat()/data!!.data!!.shops_reach_sum_target*100).toInt()
                    setProgressvalue(view_round_three!!,progressThree)
                }

            }


        }else if(item==int_TWO){

           var dataAll=gson!!.fromJson(result,OADirectTeamBean.MainData::class.java)
            // The list is replaced only when the parsed data is non-null and its size exceeds
            // int_ZREO; otherwise the adapter keeps what it showed before.
            if (dataAll!=null && dataAll.data!=null && dataAll.data!!.size>int_ZREO){
                adapter!!.setNewData(dataAll.data)
            }

        }

    }
}
