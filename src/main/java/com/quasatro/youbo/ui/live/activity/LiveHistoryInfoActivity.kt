/*
 * Shows the statistics of one finished live room and opens a player for it when the bottom bar is
 * tapped. initView reads the room id from the launching intent, stores it in streamId and requests
 * the room detail with request code int_ZREO. Clicking llBottom requests the room's play URL with
 * code int_ONE. Both replies arrive in onMsgResult, which tells them apart by that code: the first
 * fills the text views and cover image, and the second builds and starts a player intent. streamId
 * must be set by initView before any click, because both requests and the player intent reuse it.
 */
package com.quasatro.youbo.ui.live.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.LiveHistoryBean
import com.quasatro.youbo.model.UserIntoLiveBean
import com.quasatro.youbo.presenter.LivePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpLiveItemPresenter
import com.quasatro.youbo.ui.liveplay.activity.LiveVideoPlayerActivity
import com.quasatro.youbo.ui.liveplay.activity.PlayerActivity
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_livehistory.*

class LiveHistoryInfoActivity : BaseActivity(), IReturnFailHttpView {

    // Holds the room id from the launching intent. It is sent as STR_ROOM_ID in the detail request
    // and as STR_STREAMID in the play-URL request.
    var streamId: String = ""
    var presenter: HttpLiveItemPresenter? = null
    var imageUrl = ""
    var videoUrl = ""

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_livehistory

    override fun initView() {
        // LivePresenter gets this activity both as the context and as the IReturnFailHttpView that
        // receives onMsgResult and onFail.
        presenter = LivePresenter(this, this)

        val tvTitle = findViewById<View>(R.id.titleBar_titleId) as TextView
        tvTitle.text = "直播详情"

        streamId =  intent.getStringExtra(STR_ROOM_ID)
        val maps = HashMap<String, String>()
        maps.put(STR_ROOM_ID, streamId)
        // The last argument is the request code echoed back to onMsgResult, where int_ZREO selects
        // the detail branch.
        presenter!!.doHttp(this, UrlUtil.URL_LV_ROOM_DETAIL_INFO, maps, int_ZREO)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()

            R.id.llBottom -> {
                val maps = HashMap<String, String>()
                maps.put(STR_STREAMID, streamId)
                // int_ONE routes the reply to the branch that launches a player.
                presenter!!.doHttp(this, UrlUtil.URL_LV_ROOM_GETLIVEROOMURL, maps, int_ONE)
            }
        }
    }

    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            val data = gson!!.fromJson(result, LiveHistoryBean.MainData::class.java)

            if (data.code == LIVE_OK_CODE) {
                // Both timestamps must be non-empty before toLong is called. Otherwise the
                // duration and range views keep their layout text.
                if (!strUtils.isEmpty(data.data.start_time) && !strUtils.isEmpty(data.data.end_time)) {
                    tv_live_all_time.text = strUtils.getTimeTwo(data.data.start_time.toLong(), data.data.end_time.toLong())
                    tv_time_start_end.text =
                            strUtils.getMonthTime(data.data.start_time.toLong()) + " — " + strUtils.getMonthTime(data.data.end_time.toLong())
                }
                //设置图片
                imageUrl = data.data.cover
                videoUrl = data.data.play_url
                Glide.with(this).load(data.data.cover).into( iv_bg)

                tv_total_interactive.text = data.data.praise_count.toString()
                tv_total_people.text = data.data.max_number.toString()
                tv_total_share.text = data.data.share_count.toString()
                tv_total_goods_clik.text = data.data.goods_click_count.toString()
                tv_order.text = data.data.goods_order_count.toString()

                // A total equal to int_ZREO as a double counts as no value and leaves the view's
                // existing text, so 0.0 is not shown but 12.5 is.
                if (data.data.total_sale != int_ZREO.toDouble()) {
                    tv_sale_price.text = data.data.total_sale.toString()
                }
                if (data.data.yongji_total != int_ZREO.toDouble()) {
                    tv_expected_price.text = data.data.yongji_total.toString()
                }
            }
        } else if (item == int_ONE) {
            val dataRoomBean = gson.fromJson(result, UserIntoLiveBean.MainData::class.java)
            if (dataRoomBean.code == LIVE_OK_CODE) {
                val intent = Intent()
                // When is_stopped equals int_ZREO in text form, PlayerActivity opens. Any other
                // value opens LiveVideoPlayerActivity.
                if (dataRoomBean.data.is_stopped.equals(int_ZREO.toString())) {
                    intent.setClass(this, PlayerActivity::class.java)
                } else {
                    intent.setClass(this, LiveVideoPlayerActivity::class.java)
                }
                // Group and owner ids are passed as strings, while is_follow is passed as it is.
                intent.putExtra(STR_GROUP_ID, dataRoomBean.data.group_id.toString())
                intent.putExtra(STR_STREAMID, streamId)
                intent.putExtra(STR_FOLLOW, dataRoomBean.data.is_follow)
                intent.putExtra(STR_USER_ID, dataRoomBean.data.owner.owner_id.toString())
                intent.putExtra(STR_HEADIMG, dataRoomBean.data.owner.headimg)
                intent.putExtra(STR_NAME, dataRoomBean.data.owner.user_name)

                val memberNum = dataRoomBean.data.member_num
                intent.putExtra(STR_MEMBER_NUM, memberNum.toString())
                val praiseCount = dataRoomBean.data.praise_count

                // The praise count is added only when it is non-null, so in that case the player
                // receives no STR_PRAISE_COUNT extra.
                if (praiseCount != null) {
                    intent.putExtra(STR_PRAISE_COUNT, praiseCount)
                }

                intent.putExtra(STR_DATA, dataRoomBean.data.url)

                startActivity(intent)
            }
        }
    }
    // Failures are ignored, so a failed request leaves the screen unchanged.
    override fun onFail(item: Int, result: String) {
    }

}
