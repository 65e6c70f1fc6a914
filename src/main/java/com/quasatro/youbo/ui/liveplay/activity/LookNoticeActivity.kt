/*
 * Shows a live room's trailer page. On start it requests the room's trailer details by room ID,
 * then fills in the cover images, title and start time. If the start time is still ahead, a nested
 * countdown timer updates the day, hour, minute and second views every second, and when it ends it
 * enables entry; if the time has already passed, entry is enabled at once. Entry is tracked by the
 * shared companion flag isIntoLive. Pressing confirm while entry is enabled requests the room's
 * play data and opens the player; otherwise confirm just closes the page. Both responses arrive in
 * onMsgResult and are told apart by the request code given to doHttp.
 */
package com.quasatro.youbo.ui.liveplay.activity

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.model.LiveInfoBean
import com.quasatro.youbo.model.UserIntoLiveBean
import com.quasatro.youbo.presenter.LivePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpLiveItemPresenter
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.AutoScaleTextView
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.ShareInfoNewHelper
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_live_notice_see.*

class LookNoticeActivity : BaseActivity(), ConstantIntUtils, IReturnFailHttpView {

    // Taken from the launching intent, and used for the details request, for sharing and as the
    // stream ID when entering the room.
    var roomID = ""
    lateinit var shareInfo: ShareInfoNewHelper
    var presenter: HttpLiveItemPresenter? = null
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_live_notice_see
    }

    override fun initView() {
        roomID = intent.getStringExtra(STR_ROOM_ID)
        // The flag lives in the companion object and so outlives this instance; resetting it here
        // stops an earlier page's enabled state from carrying over.
        isIntoLive = false
        presenter = LivePresenter(this, this)
        val maps: MutableMap<String, String> = HashMap()
        maps[STR_ROOM_ID] = roomID
        // Request code int_ZREO sends the response to the details branch of onMsgResult.
        presenter!!.doHttp(this, UrlUtil.URL_LV_ROOM_TRAILER_DETAIL_INFO, maps, int_ZREO)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_magin ->
                //分享
                if (!strUtils!!.isEmpty(roomID)) {
                    // A new helper is built on each tap and anchored to the tapped view; sharing
                    // is skipped while roomID is empty.
                    shareInfo = ShareInfoNewHelper(this, v)
                    shareInfo.showPopuWindow(int_SIX, roomID)
                }
            R.id.tv_confirm -> {
                // True only after the details response shows a past start time or after the
                // countdown finishes.
                if (isIntoLive) {
                    val maps = HashMap<String, String>()
                    maps[STR_STREAMID] = roomID
                    // Request code int_ONE sends the response to the player-launch branch of
                    // onMsgResult.
                    presenter!!.doHttp(this, UrlUtil.URL_LV_ROOM_GETLIVEROOMURL, maps, int_ONE)
                } else {
                    finish()
                }
            }
            R.id.titleBar_leftId -> finish()
        }
    }

    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            val bean = gson!!.fromJson<LiveInfoBean.MainData>(result, LiveInfoBean.MainData::class.java!!)
            if (bean.code == LIVE_OK_CODE) {
                if (!strUtils!!.isEmpty(bean.data!!.room_info!!.cover)) {
                    Glide.with(this).load(bean.data!!.room_info!!.cover).into(iv_notice_bg)
                    Glide.with(this).load(bean.data!!.room_info!!.cover).into(iv_bg)
                }
                tv_title.text = bean.data!!.room_info!!.title
                // A start time of zero leaves the time blank and starts no countdown, so
                // isIntoLive stays false and confirm only closes the page.
                if (bean.data!!.room_info!!.start_time == int_ZREO.toLong()) {
                    tv_time.text = ""
                } else {
                    // start_time is in seconds, so it is scaled to milliseconds before subtracting
                    // the current time; a start 600 s ahead gives times of about 600,000 ms.
                    tv_time.text = strUtils!!.getDataTime(bean.data!!.room_info!!.start_time)
                    //时间计算
                    val times = bean.data!!.room_info!!.start_time.toLong() * 1000 - System.currentTimeMillis()
                    // The countdown starts only for a future start time; a past time lets the
                    // button enter the room straight away.
                    if (times > 0) {
                        // The timer is kept in a field so onDestroy can cancel it.
                        stingTime = textTime(this, times, tv_second, tv_minute, tv_hour, tv_day, tv_confirm)
                        stingTime!!.start()
                    } else {
                        isIntoLive = true
                        tv_confirm.text = "进入直播间"
                    }
                }
            } else {
                ToastCommonUtils.showCommonToast(this, bean.message)
            }
        } else if (item == int_ONE) {
            val bean = gson!!.fromJson<UserIntoLiveBean.MainData>(result, UserIntoLiveBean.MainData::class.java!!)
            if (bean.code == LIVE_OK_CODE) {
                // The login check runs only after the server reports success; without a token the
                // user sees a toast and stays on this page.
                if (strUtils!!.isEmpty(BaseApplication.getUSERTOKEN())) {
                    ToastCommonUtils.showCommonToast(this, "请登录")
                } else {
                    val intent = Intent(this, PlayerActivity::class.java)
                    intent.putExtra(STR_GROUP_ID, bean.data!!.group_id.toString())
                    intent.putExtra(STR_STREAMID, roomID)
                    intent.putExtra(STR_FOLLOW, bean.data!!.is_follow)
                    bean.data!!.owner!!.owner_id.let { intent.putExtra(STR_USER_ID, it.toString()) }
                    bean.data!!.owner!!.headimg.let { intent.putExtra(STR_HEADIMG, it) }
                    bean.data!!.owner!!.user_name.let { intent.putExtra(STR_NAME, it) }
                    bean.data!!.member_num!!.let { intent.putExtra(STR_MEMBER_NUM, it.toString()) }
                    // Unlike the other extras, praise_count is optional and is added only when
                    // present.
                    bean.data!!.praise_count?.let { intent.putExtra(STR_PRAISE_COUNT, it) }
                    bean.data!!.url!!.let { intent.putExtra(STR_DATA, it) }
                    startActivity(intent)
                }
            } else {
                ToastCommonUtils.showCommonToast(this, bean.message)
            }
        }
    }

    override fun onFail(item: Int, result: String) {

    }

    var stingTime: textTime? = null

    // Cancelling stops ticks from writing into this page's views after it is destroyed.
    override fun onDestroy() {
        if (stingTime != null) {
            stingTime!!.cancel()
        }
        super.onDestroy()
    }

    // Counts down from talTime, ticking every 1000 ms, and writes each field to its own view.
    class textTime(var activity: Activity, talTime: Long, var tv_second: AutoScaleTextView,
                   var tv_minute: AutoScaleTextView, var tv_hour: AutoScaleTextView, var tv_day: AutoScaleTextView, var tv_confirm: TextView) : CountDownTimer(talTime, 1000) {
        override fun onFinish() {
            // Sets the companion flag directly, since a nested class cannot reach the activity's
            // members.
            isIntoLive = true
            tv_confirm.text = "进入直播间"
            tv_second.text = "0"
            tv_minute.text = "0"
            tv_hour.text = "0"
            tv_day.text = "0"
        }

        override fun onTick(millisUntilFinished: Long) {
            // Example: 90,061,000 ms gives 90,061 s, which shows as 1 second, 1 minute (1501 %
            // 60), 1 hour (25 % 24) and 1 day.
            val mBeeMillis = millisUntilFinished / 1000
            tv_second.text = "" + (mBeeMillis % 60);


            val minz = mBeeMillis / 60
            tv_minute.text = "" + (minz % 60);

            val hourz = minz / 60
            tv_hour.text = "" + (hourz % 24);

            val dayz = hourz / 24
            // Days are not wrapped, so any number of days can show.
            tv_day.text = "" + dayz;

        }
    }

    companion object {

        /**
         * Kept in the companion object so the nested timer can set it; initView resets it to
         * false.
         */
        var isIntoLive = false
    }
}
