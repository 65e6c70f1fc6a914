/*
 * Shows the signed-in user's posted live videos or previews, chosen by the "0" or "3" video type
 * passed in the intent, as a refreshable list that loads more pages as the user scrolls. Every
 * request goes through the presenter with a request code, and the reply comes back to onMsgResult
 * or onFail with that same code: int_ZREO is a full reload, int_ONE is the next page, int_TWO is a
 * delete and int_THREE is the push-server query. Tapping an item acts on its state: it can start
 * streaming, open the history page or open the preview editor. The list reloads when a child
 * screen started with int_ZREO returns int_OK.
 */
package com.quasatro.youbo.ui.live.activity

import android.Manifest
import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.PlayerListAdpater
import com.quasatro.youbo.model.LiveTypeBean
import com.quasatro.youbo.model.PlayerListBean
import com.quasatro.youbo.model.RetunBean
import com.quasatro.youbo.presenter.LivePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpLiveItemPresenter
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.CustomBaseDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IClikDeleteView
import com.quasatro.youbo.view.IReturnFailHttpView
import com.mylhyl.acp.Acp
import com.mylhyl.acp.AcpListener
import com.mylhyl.acp.AcpOptions

//我的发布页面
class PlayerListActivity : BaseActivity(), IReturnFailHttpView {
    /**
     * Sorts presenter replies by their request code; each reply is parsed only when its code
     * matches the success constant, and any other code is ignored without a message.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            // The full reload is fired both at startup and by swipe-to-refresh, so the spinner is
            // stopped here whether or not the data parsed as a success.
            val list = findViewById<SwipeRefreshLayout>(R.id.swipefresh)
            list.isRefreshing = false
            val bean=gson.fromJson(result,PlayerListBean.MainData::class.java)
            if(bean.code==LIVE_OK_CODE){
                if(bean.data.size==int_ZREO){
                    (findViewById<View>(R.id.layout_nodata) as LinearLayout).visibility=View.VISIBLE
                    (findViewById<View>(R.id.recyclerView) as RecyclerView).visibility=View.GONE
                }else if(bean.data.size>int_ZREO){
                    (findViewById<View>(R.id.layout_nodata) as LinearLayout).visibility=View.GONE
                    (findViewById<View>(R.id.recyclerView) as RecyclerView).visibility=View.VISIBLE
                    // Replaces the whole list, so a refresh drops every page that was loaded
                    // before it.
                    adapter!!.setNewData(bean.data)
                    // The id of the last row is the paging cursor; for example, with rows of ids
                    // 9, 7 and 4, the next page request sends "4".
                    oldid=bean.data[bean.data.size-int_ONE].id.toString()
                }
            }
        }else if(item==int_ONE){
            val bean=gson.fromJson(result,PlayerListBean.MainData::class.java)
            if(bean.code==LIVE_OK_CODE){
                // An empty page means the server has no more rows, so the footer switches to its
                // end state and load-more stops.
                if(bean.data.size>int_ZREO){
                    adapter!!.addData(bean.data)
                    adapter!!.loadMoreComplete()
                    oldid=bean.data[bean.data.size-int_ONE].id.toString()
                }else{
                    adapter!!.loadMoreEnd()
                }
            }
        }else if(item==int_TWO){
            val bean= gson.fromJson(result,RetunBean.MainData::class.java)
            if(bean.code==LIVE_OK_CODE){
                // Removes the row whose position setDeleteItem stored before the request was sent,
                // so the position must still match the row the user confirmed.
                adapter!!.remove(adepterItem)
            }
        }else if(item==int_THREE){
            val bean=gson.fromJson(result,LiveTypeBean.MainData::class.java)
            // This response is checked against code_New_OK, not LIVE_OK_CODE like the others.
            if(bean.code==code_New_OK){
                // A push_server value equal to int_TWO picks StartTXLiveActivity, and any other
                // value picks StartLiveActivity.
                startLiveType=bean.data.push_server==int_TWO
                // clikBean is set in onGranted just before the push-server query, so this reply
                // opens the stream screen for the item that was tapped most recently.
                if(clikBean!=null){
                    val intent=Intent()
                    if(startLiveType){
                        intent.setClass(this,StartTXLiveActivity::class.java)
                    }else{
                        intent.setClass(this,StartLiveActivity::class.java)
                    }
                    intent.putExtra(STR_STREAM_PUBLISH_URL,clikBean!!.publish_url)
                    intent.putExtra(STR_STREAMID,clikBean!!.streamId.toString())
                    intent.putExtra(STR_GROUP_ID,clikBean!!.gId)
                    intent.putExtra(STR_HEADIMG,clikBean!!.userPortrait)
                    intent.putExtra(STR_NAME,clikBean!!.userName)
                    // int_ZREO is used as the request code so that onActivityResult reloads the
                    // list when the stream screen returns int_OK.
                    startActivityForResult(intent,int_ZREO)
                }
            }
        }
    }

    /**
     * Only the reload and the next-page request report failures here; a failed delete or
     * push-server query shows nothing.
     */
    override fun onFail(item: Int, result: String) {
        if (item == int_ZREO) {
            findViewById<SwipeRefreshLayout>(R.id.swipefresh).isRefreshing = false
            ToastCommonUtils.showCommonToast(this, result)
        } else if (item == int_ONE) {
            // Marks the footer as failed so the adapter can offer another load-more attempt.
            adapter!!.loadMoreFail()
            ToastCommonUtils.showCommonToast(this, result)
        }
    }
    // 直播视频类型 0 我的直播 3 我的预告
    var videoType = "0"

    /**
     * The refresh_list layout supplies the swipefresh, recyclerView, layout_nodata and title views
     * that this activity looks up by id.
     */
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.refresh_list
    }
    /**
     * Stays empty until the first non-empty page arrives, and the load-more listener sends nothing
     * while it is empty.
     */
    var oldid:String=""
    var adapter: PlayerListAdpater?=null
    override fun initView() {
        // The title and every list request depend on this value, so the intent must carry
        // STR_VIDEOTYPE.
        videoType = intent.getStringExtra(STR_VIDEOTYPE)
        // The presenter must be created before any doHttp call below, because each of those calls
        // uses the non-null assertion.
        presenter= LivePresenter(this,this)
        if (videoType == "0") {
            (findViewById<View>(R.id.titleBar_titleId) as TextView).text = "我的直播"
        } else if (videoType == "3") {
            (findViewById<View>(R.id.titleBar_titleId) as TextView).text = "我的预告"
        }
        adapter= PlayerListAdpater()
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val bean=adapter!!.getItem(position) as PlayerListBean.Data
                // State 0 starts streaming, but only after the camera, audio and storage
                // permissions are granted.
                if (bean.state==0){
                    Acp.getInstance(this@PlayerListActivity).request(AcpOptions.Builder()
                            .setPermissions(Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WAKE_LOCK,Manifest.permission.ACCESS_WIFI_STATE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .build(), object : AcpListener {
                        override fun onGranted() {
                            clikBean=bean
                            //获取推流服务器类型后，跳转到不同的推流界面
                            val map = HashMap<String, String>()
                            // The push-server type is looked up for this room, and the reply
                            // arrives as request int_THREE, which then launches the stream screen.
                            map[STR_ROOM_ID] = bean.streamId.toString()
                            presenter!!.doHttp(this@PlayerListActivity,UrlUtil.URL_LV_ROOM_PUSH_SERVER,map,int_THREE)
                        }

                        override fun onDenied(permissions: List<String>?) {
                            ToastCommonUtils.showCommonToast(this@PlayerListActivity, "需要开启读写权限")
                        }
                    })
                }else if(bean.state==1){
                    //到历史页面
                    val intent=Intent(this@PlayerListActivity,LiveHistoryInfoActivity::class.java)
                    intent.putExtra(STR_ROOM_ID,bean.streamId.toString())
                    startActivity(intent)
                }else if(bean.state==2){
                    //我的预告跳转到创建预告页面
                    val intent=Intent(this@PlayerListActivity,CreateNoticeActivity::class.java)
                    intent.putExtra(STR_ROOM_ID,bean.streamId.toString())
                    // The preview editor is started for a result, so saving there and returning
                    // int_OK reloads the list.
                    startActivityForResult(intent,int_ZREO)
                }
            }
        })
        // The adapter's delete control passes the stream id and the row position, and the row is
        // removed only after the server confirms.
        adapter!!.setClik(object : IClikDeleteView {
            override fun onClik(s: String, adapterItem: Int) {
                setDeleteItem(s,adapterItem)
            }
        })
        (findViewById<RecyclerView>(R.id.recyclerView)).layoutManager= LinearLayoutManager(this)
        (findViewById<RecyclerView>(R.id.recyclerView)).adapter=adapter
        val map=HashMap<String,String>()
        map[STR_STATE]=videoType
        // The first page is requested with only the state, and the reply is handled as the
        // int_ZREO full reload.
        presenter!!.doHttp(this,UrlUtil.URL_LV_LIVE_ALL_MY_POSTED,map,int_ZREO)
        var list=findViewById<SwipeRefreshLayout>(R.id.swipefresh)
        list!!.setColorSchemeResources(R.color.swiperefesh_color_one,R.color.swiperefesh_color_two)
        findViewById<SwipeRefreshLayout>(R.id.swipefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                val map = HashMap<String, String>()
                map[STR_STATE] = videoType
                // A refresh sends the same request as startup, with no last id, so it always
                // starts again from the first page.
                presenter!!.doHttp(this@PlayerListActivity, UrlUtil.URL_LV_LIVE_ALL_MY_POSTED,map,int_ZREO)
            }
        })
        adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                if(!strUtils.isEmpty(oldid)){
                    val map = HashMap<String, String>()
                    map[STR_STATE] = videoType
                    // Adds the paging cursor to the request so the server returns the rows after
                    // the last one shown.
                    map[STR_LASTID] = oldid
                    presenter!!.doHttp(this@PlayerListActivity,UrlUtil.URL_LV_LIVE_ALL_MY_POSTED,map,int_ONE)
                }
            }
        },findViewById<RecyclerView>(R.id.recyclerView))
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.titleBar_leftId->{
                finish()
            }
        }
    }
    var clikBean:PlayerListBean.Data?=null
    var adepterItem:Int=0
    /**
     * Saves the row position right away, but the delete request is sent only when the user
     * confirms the dialog.
     */
    fun setDeleteItem(id:String,adapterItem:Int){
        adepterItem=adapterItem
        var dialog= CustomBaseDialog(this)
        dialog.setContent("确认删除视频吗")
        dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener{
            override fun setYesOnclick() {
                val map=HashMap<String,String>()
                map[STR_STREAMID]=id
                // The row is removed later in onMsgResult under int_TWO, and only if the server
                // reports success.
                presenter!!.doHttp(this@PlayerListActivity,UrlUtil.URL_LV_ROOM_DELETE_LIVE_ROOM,map,int_TWO)
                dialog.dismiss()
            }

            override fun setNoOnclick() {
                dialog.dismiss()
            }

        })
        dialog.show()
    }

    var presenter: HttpLiveItemPresenter?=null

    /**
     * Holds the push-server choice from the last int_THREE reply and is read only in that same
     * branch.
     */
    var startLiveType: Boolean=false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both StartLiveActivity, StartTXLiveActivity and CreateNoticeActivity are started with
        // int_ZREO, so a successful return from any of them reloads the first page.
        if(requestCode==int_ZREO&&resultCode==int_OK){
            val map=HashMap<String,String>()
            map[STR_STATE] = videoType
            presenter!!.doHttp(this,UrlUtil.URL_LV_LIVE_ALL_MY_POSTED,map,int_ZREO)
        }
    }
}
