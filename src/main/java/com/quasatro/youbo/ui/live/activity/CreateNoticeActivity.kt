/*
 * Shows a scheduled live-stream notice and lets its owner share it, cancel it or start the stream.
 * initView requests the notice details with the room id from the launching intent, and onMsgResult
 * fills in the cover, title, time and goods and starts a countdown to the scheduled time. The room
 * id returned by that response, not the intent's, is then used to open or delete the room. Each
 * request carries an item tag, and onMsgResult and onFail branch on that tag to know which reply
 * they hold.
 */
package com.quasatro.youbo.ui.live.activity

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ChooseGoodsBean
import com.quasatro.youbo.model.CreateLivePushBean
import com.quasatro.youbo.model.LiveInfoBean
import com.quasatro.youbo.model.LiveReturnBean
import com.quasatro.youbo.presenter.LivePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpLiveItemPresenter
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.AutoScaleTextView
import com.quasatro.youbo.utils.view.CustomBaseDialog
import com.quasatro.youbo.utils.view.GlideCircleTransformWithBorder
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.ShareInfoNewHelper
import com.quasatro.youbo.view.IReturnFailHttpView
import com.tbblib.view.PileLayout
import kotlinx.android.synthetic.main.activity_create_notice.*

class CreateNoticeActivity : BaseActivity(), ConstantIntUtils, IReturnFailHttpView {

    var presenter: HttpLiveItemPresenter? = null
    // Assigned only when the share button is tapped, so it must not be read before then.
    lateinit var shareInfo: ShareInfoNewHelper

    // The item tag is the last argument given to doHttp: int_ZREO for the detail load, int_ONE for
    // opening the room and int_TWO for deleting it.
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            // The dialog shown in initView is dismissed here on success, and in onFail on failure.
            progressDialog!!.dismiss()
            val data = gson!!.fromJson(result, LiveInfoBean.MainData::class.java!!)
            if (data.code == LIVE_OK_CODE){
                // The server's room id is what later open and delete requests send, so those
                // buttons do nothing until this load succeeds.
                roomID = data.data.room_info.id.toString()
                if (!strUtils.isEmpty(data.data.room_info.cover)) {
                    val options = RequestOptions().transform( GlideCircleTransformWithBorder( this, 4, resources.getColor( R.color.color_f6 ) ) )
                    Glide.with(this).load(data.data.room_info.cover).into(iv_notice_bg)
                    Glide.with(this).load(data.data.room_info.cover).into(iv_bg)

                }
                tv_title.text = data.data.room_info.title
                tv_time.text = strUtils.getDataTime(data.data.room_info.start_time)
                if(data.data.goods.size > int_ZREO){
                    setGoodsImage(data.data.goods)
                }
                // start_time is in seconds, so it is scaled to milliseconds before the current
                // time is subtracted; a start 90 seconds from now gives tTime of about 90000.
                val tTime = data.data.room_info.start_time * 1000 - System.currentTimeMillis()
                if (tTime > 0){
                    // Kept as the remaining time measured at load; the countdown does not update
                    // it, and the confirm check reads this snapshot.
                    startTime = tTime
                    stingTime = textTime(this@CreateNoticeActivity,tTime,tv_second,tv_minute,tv_hour,tv_day,tv_confirm)
                    stingTime!!.start()
                }else{
                    // When the start time has already passed there is no countdown, so the start
                    // button is enabled at once.
                    tv_confirm.isEnabled = true
                    tv_confirm.setTextColor(resources.getColor(R.color.white))
                }
            }else{
                ToastCommonUtils.showCommonToast(this,data.message)
            }
        }else if (item == int_ONE){
            val data = gson!!.fromJson(result, CreateLivePushBean.MainData::class.java!!)
            if (data.code == LIVE_OK_CODE){
                // The publish URL, group id and owner details from the open-room reply are passed
                // on to the streaming screen, and this screen is closed.
                val intent = Intent(this,StartLiveActivity::class.java)
                intent.putExtra(STR_STREAM_PUBLISH_URL,data.data.publish_url)
                intent.putExtra(STR_STREAMID,roomID)
                intent.putExtra(STR_GROUP_ID,data.data.group_id)
                intent.putExtra(STR_HEADIMG,data.data.owner.headimg)
                intent.putExtra(STR_NAME,data.data.owner.user_name)
                startActivity(intent)
                finish()
            }else{
                ToastCommonUtils.showCommonToast(this,data.message)
            }
        }
        else if (item == int_TWO){
            val data = gson!!.fromJson(result, LiveReturnBean::class.java!!)
            if (data.code == LIVE_OK_CODE){
                // Lets the caller know the notice was cancelled before this screen closes.
                setResult(int_OK)
                finish()
            }
        }
        else if (item == int_THREE){
        }
    }

    var roomID = ""
    // Id from the launching intent, used for the detail request and for sharing, while roomID
    // holds the id the server returns.
    var room_id = ""
    override fun initView() {
        room_id = intent.getStringExtra(STR_ROOM_ID)
        presenter = LivePresenter( this, this ) as HttpLiveItemPresenter
        val mapHttpSendVideo = HashMap<String,String>()
        mapHttpSendVideo.put(STR_ROOM_ID,room_id)
        // The reply arrives in onMsgResult or onFail under tag int_ZREO.
        presenter!!.doHttp( this, UrlUtil.URL_LV_ROOM_TRAILER_DETAIL_INFO, mapHttpSendVideo, int_ZREO )
        progressDialog!!.show()

    }

    var startTime = 0L
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.titleBar_leftId ->{
                finish()
            }
            R.id.titleBar_delete ->{
                if (!strUtils.isEmpty(room_id)){
                    shareInfo = ShareInfoNewHelper(this, v)
                    shareInfo.showPopuWindow(int_SIX, room_id)
                }
            }
            R.id.tv_delete ->{
                if (!strUtils.isEmpty(roomID)){
                    setDeleteDilog(roomID)
                }
            }
            R.id.tv_confirm ->{
                if (!strUtils.isEmpty(roomID)){
                    // Warns only when more than ten hours remained at load time; with 11 hours
                    // left, startTime minus 36,000,000 ms is positive and the dialog appears,
                    // while with 9 hours left the room opens straight away.
                    if (startTime - 1000L*60*60*10 > int_ZREO){
                        val dialog = CustomBaseDialog(this)
                        // The message warns that the scheduled time has not arrived and that
                        // followers who booked may miss the stream.
                        dialog.setContent("您还未到预约直播时间，\n若现在开始直播会导致预约的粉丝无法及时观看直播")
                        dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener {
                            override fun setYesOnclick() {
                                val mapHttpSendVideo = HashMap<String,String>()
                                mapHttpSendVideo.put(STR_ROOM_ID,roomID)
                                presenter!!.doHttp( this@CreateNoticeActivity, UrlUtil.URL_LV_ROOM_OPEN_ROOM, mapHttpSendVideo, int_ONE )
                                dialog.dismiss()
                            }
                            override fun setNoOnclick() {
                                dialog.dismiss()
                            }
                        })
                        dialog.show()
                    }else{
                        val mapHttpSendVideo = HashMap<String,String>()
                        mapHttpSendVideo.put(STR_ROOM_ID,roomID)
                        presenter!!.doHttp( this, UrlUtil.URL_LV_ROOM_OPEN_ROOM, mapHttpSendVideo, int_ONE )
                    }
                }
            }
        }

    }
    var arrGoods: ArrayList<ChooseGoodsBean.Product> = ArrayList()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == int_TWO){
            // Stores the goods list returned by the activity started with request code int_TWO.
            arrGoods = data!!.getSerializableExtra(STR_DATA) as ArrayList<ChooseGoodsBean.Product>
        }
    }

    // Adds one circular image per good to the pile layout and shows how many there are.
    fun setGoodsImage(arrlistGoods:List<LiveInfoBean.Good>){
        val requestOptions = RequestOptions.circleCropTransform()
        requestOptions.error(R.mipmap.goods_null_img)
        requestOptions.placeholder(R.mipmap.goods_null_img)
        var int_total = 0
        for (bean : LiveInfoBean.Good in arrlistGoods){
        int_total += 1
            // The layout is passed so the inflated view gets its layout params, but it is not
            // attached here; addView below attaches it.
            val img = LayoutInflater.from(this).inflate(R.layout.item_goods_heder, (pilelayout as PileLayout?), false) as ImageView
            Glide.with(this)
                    .load(bean.goods_img)
                    .apply(requestOptions)
                    .into(img)
            pilelayout.addView(img)
        }
        // int_total ends equal to the list size and is shown with a count label.
        tv_total.text = int_total.toString() +"件宝贝"
    }
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_create_notice
    }

    // Only a failed detail load is reported; failures on the other tags are ignored.
    override fun onFail(item: Int, result: String) {
        if (item == int_ZREO) {
            progressDialog!!.dismiss()
            ToastCommonUtils.showCommonToast(this, result)
        }
    }


    // Confirms the cancellation, then sends the room id under the stream-id key; the reply comes
    // back as tag int_TWO.
    fun setDeleteDilog(id : String){
        val dialog = CustomBaseDialog(this)
        dialog.setContent("确认取消直播预告吗")
        dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener {
            override fun setYesOnclick() {
                val mapHttpSendVideo = HashMap<String,String>()
                mapHttpSendVideo.put(STR_STREAMID,id)
                presenter!!.doHttp( this@CreateNoticeActivity, UrlUtil.URL_LV_ROOM_DELETE_LIVE_ROOM, mapHttpSendVideo, int_TWO )
                dialog.dismiss()
            }
            override fun setNoOnclick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }
    // Kept so onDestroy can stop the countdown.
    var stingTime: textTime? = null

    // Counts down from talTime in one-second steps and writes the remaining days, hours, minutes
    // and seconds into the four text views.
    class textTime(var activity: Activity,talTime: Long, var tv_second: AutoScaleTextView, var tv_minute: AutoScaleTextView,
                     var tv_hour: AutoScaleTextView, var tv_day: AutoScaleTextView, var tv_confirm: TextView) : CountDownTimer(talTime, 1000) {

        /**
         * Sets every field to zero and turns the confirm button's text white when the countdown
         * ends.
         */
        override fun onFinish() {
            tv_confirm.setTextColor(activity.resources.getColor(R.color.white))
            tv_second.text = "0"
            tv_minute.text = "0"
            tv_hour.text = "0"
            tv_day.text = "0"
            //若倒计时时间为0，结束倒计时，调用该方法
        }

        /**
         * Splits the remaining time into units: 90,061,000 ms is 90,061 seconds, which shows as 1
         * second, 1501 % 60 = 1 minute, 25 % 24 = 1 hour and 1 day.
         */
        override fun onTick(millisUntilFinished: Long) {
            //每隔1000毫秒调用一次
            var second : Long  = millisUntilFinished/1000
            tv_second.text = (second%60).toString()
            second /= 60
            tv_minute.text = (second%60).toString()
            second /= 60
            tv_hour.text = (second%24).toString()
            second /= 24
            tv_day.text = second.toString()
        }
    }

    override fun onDestroy() {
        // Stopping the timer keeps onTick from writing to the views of a destroyed activity.
        stingTime?.cancel()
        super.onDestroy()
    }

}
