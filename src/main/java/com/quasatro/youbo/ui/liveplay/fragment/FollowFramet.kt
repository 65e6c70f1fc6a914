/*
 * Shows the followed live rooms in a two-column grid under a header row, and loads them in pages
 * using the id of the last item received. Every request goes through the presenter's doHttp with a
 * request code, and the reply comes back to onMsgResult or onFail with that same code. Code 0
 * reloads the first page, 1 appends the next page, 2 unfollows or unsubscribes and then reloads,
 * and 3 fetches a room's play URL and opens a player. initData must run first, because it creates
 * the presenter, adapter and views that every other method dereferences with !!.
 */
package com.quasatro.youbo.ui.liveplay.fragment

import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.FollowLiveAdpter
import com.quasatro.youbo.model.FeaturedListBean
import com.quasatro.youbo.model.LiveReturnBean
import com.quasatro.youbo.model.UserIntoLiveBean
import com.quasatro.youbo.presenter.LivePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpLiveItemPresenter
import com.quasatro.youbo.ui.liveplay.activity.LiveVideoPlayerActivity
import com.quasatro.youbo.ui.liveplay.activity.LookNoticeActivity
import com.quasatro.youbo.ui.liveplay.activity.PlayerActivity
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnFailHttpView

class FollowFramet : BaseLazyFragment(), IReturnFailHttpView {

    /**
     * Set in initData to a LivePresenter that reports back to this fragment; it is null until
     * then.
     */
    var presenter: HttpLiveItemPresenter? = null
    var adapter: FollowLiveAdpter? = null
    var swipefresh: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null

    /**
     * Adapter position of the item whose follow button was tapped most recently.
     */
    var subItem: Int = int_ZREO
    /**
     * Paging cursor holding the id of the last item on the newest page, sent as STR_LASTID. An
     * empty value means the request starts from the beginning.
     */
    var lastId: String = ""
    /**
     * Stream id of the room tapped most recently. It is kept until the code-3 reply arrives so the
     * player intent can carry it.
     */
    var streamId: String = ""

    override fun initView() {
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_follow
    }

    override fun onInvisible() {
    }

    override fun onFail(item: Int, result: String) {
        // Only the first-page request (code 0) hides the progress and refresh indicators here.
        // A next-page failure (code 1) marks load-more as failed; other codes are ignored.
        if (int_ZREO == item) {
            setDissProgress()
            swipefresh!!.isRefreshing = false
        } else if (int_ONE == item) {
            adapter!!.loadMoreFail()
        }
    }

    override fun onMsgResult(item: Int, result: String) {
        // Code 0 replaces the whole list. An empty page clears the grid instead of keeping the old
        // items, and a reply that is not OK leaves the list as it is.
        if (item == int_ZREO) {
            swipefresh!!.isRefreshing = false
            setDissProgress()
            val data = gson.fromJson<FeaturedListBean.MainData>(result, FeaturedListBean.MainData::class.java)
            if (data.code == LIVE_OK_CODE) {
                if (data.data.size > int_ZREO) {
                    // For example, a page whose last item has id 57 sets lastId to "57", so the
                    // next load-more request continues after it.
                    lastId = data.data[data.data.size - int_ONE].id.toString() + ""
                    adapter!!.setNewData(data.data)
                } else {
                    adapter!!.setNewData(ArrayList())
                }
            }
        } else if (item == int_ONE) {
            // Code 1 appends a page. An empty page or a reply that is not OK calls loadMoreEnd,
            // which stops further load-more calls.
            val data = gson.fromJson<FeaturedListBean.MainData>(result, FeaturedListBean.MainData::class.java)
            if (data.code == LIVE_OK_CODE) {
                if (data.data.size > int_ZREO) {
                    lastId = data.data[data.data.size - int_ONE].id.toString() + ""
                    if (data.data.size > int_ZREO) {
                        adapter!!.addData(data.data)
                        adapter!!.loadMoreComplete()
                    } else {
                        adapter!!.loadMoreEnd()
                    }
                } else {
                    adapter!!.loadMoreEnd()
                }
            } else {
                adapter!!.loadMoreEnd()
            }
        } else if (item == int_TWO) {
            val bean = gson.fromJson<LiveReturnBean>(result, LiveReturnBean::class.java!!)
            // When the unfollow or unsubscribe succeeds, the cursor is cleared and page one is
            // requested again, so the list is rebuilt from the server.
            if (bean.code == LIVE_OK_CODE) {
                lastId = ""
                setHttp(int_ZREO)
            } else {
                ToastCommonUtils.showCommonToast(activity!!, bean.message)
            }
        } else if (item == int_THREE) {
            val data = gson.fromJson<UserIntoLiveBean.MainData>(result, UserIntoLiveBean.MainData::class.java)
            if (data.code == LIVE_OK_CODE) {
                // Even after an OK reply, no player opens unless a user token exists. A toast asks
                // the user to log in instead.
                if (strUtils.isEmpty(BaseApplication.getUSERTOKEN())) {
                    ToastCommonUtils.showCommonToast(activity!!, "请登录")
                    return
                }
                val intent = Intent()
                // is_stopped equal to "0" selects PlayerActivity, and any other value selects
                // LiveVideoPlayerActivity.
                if (data.data.is_stopped.equals(int_ZREO.toString() + "")) {
                    intent.setClass(activity, PlayerActivity::class.java)
                } else {
                    intent.setClass(activity, LiveVideoPlayerActivity::class.java)
                }
                intent.putExtra(STR_GROUP_ID, data.data.group_id.toString() + "")
                // Uses the streamId saved by the item click, not a value from this reply.
                intent.putExtra(STR_STREAMID, streamId.toString() + "")
                intent.putExtra(STR_FOLLOW, data.data.is_follow)
                intent.putExtra(STR_USER_ID, data.data.owner!!.owner_id.toString() + "")
                val headimg = data.data.owner!!.headimg
                intent.putExtra(STR_HEADIMG, data.data.owner!!.headimg)
                val user_name = data.data.owner!!.user_name
                intent.putExtra(STR_NAME, data.data.owner!!.user_name)
                val member_num = data.data.member_num
                intent.putExtra(STR_MEMBER_NUM, member_num.toString())
                val praise_count = data.data.praise_count
                // The praise count is added only when it is non-null, so the receiving activity
                // may not find this extra.
                if (praise_count != null) {
                    intent.putExtra(STR_PRAISE_COUNT, praise_count)
                }
                intent.putExtra(STR_DATA, data.data.url)
                activity!!.startActivity(intent)
            } else {
                ToastCommonUtils.showCommonToast(activity!!, data.message)
            }
        }
    }

    override fun initData() {
        // The presenter has to exist before the setHttp call at the end of this method.
        presenter = LivePresenter(this, activity!!)
        swipefresh = mRootView!!.findViewById(R.id.swipefresh)
        swipefresh!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        recyclerView = mRootView!!.findViewById(R.id.recyclerView)

        // Two items per row; the header view sits above the items in the grid.
        recyclerView!!.layoutManager = GridLayoutManager(activity, int_TWO)

        adapter = FollowLiveAdpter(false)
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        var view = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_follow_head, null)
        adapter!!.addHeaderView(view)

        // Only the tv_type_over child is handled. A subscribed item sends an unsubscribe by stream
        // id, any other item sends an unfollow by user id, and both use code 2.
        adapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
            when (view.id) {
                R.id.tv_type_over -> {
                    subItem = i
                    val data = adapter.getItem(i) as FeaturedListBean.Data
                    if (data.is_sub) {
                        val map = HashMap<String, String>()
                        map.put(STR_US_ROOM_ID, data.streamId.toString() + "")
                        presenter!!.doHttp(activity!!, UrlUtil.URL_LV_RELATIONSHIP_LIVE_UNSUBSCRIBE, map, int_TWO)
                    } else {
                        val map = HashMap<String, String>()
                        map.put(STR_UF_USER_ID, data.userId.toString() + "")
                        presenter!!.doHttp(activity!!, UrlUtil.URL_LV_RELATIONSHIP_UNFOLLOW, map, int_TWO)
                    }

                }
                else -> {
                }
            }
        }

        adapter!!.setOnItemClickListener { adapter, view, position ->
            val data = adapter!!.getItem(position) as FeaturedListBean.Data
            // State 0 opens LookNoticeActivity directly with the room id. States 1 and 2 both save
            // the stream id and request the room URL with code 3. Any other value does nothing.
            var clikLiveState = strUtils.clikLiveState(data.start_time, data.is_stopped)
            if (clikLiveState == int_ZREO) {
                val intent = Intent(getActivity(), LookNoticeActivity::class.java)
                intent.putExtra(STR_ROOM_ID, data.streamId.toString() + "")
                startActivity(intent)
            } else if (clikLiveState == int_ONE) {
                streamId = data.streamId.toString() + ""
                val map = HashMap<String, String>()
                map.put(STR_STREAMID, data.streamId.toString() + "")
                presenter!!.doHttp(activity!!, UrlUtil.URL_LV_ROOM_GETLIVEROOMURL, map, int_THREE)
            } else if (clikLiveState == int_TWO) {
                streamId = data.streamId.toString() + ""
                val map = HashMap<String, String>()
                map.put(STR_STREAMID, data.streamId.toString() + "")
                presenter!!.doHttp(activity!!, UrlUtil.URL_LV_ROOM_GETLIVEROOMURL, map, int_THREE)
            }
        }

        recyclerView!!.adapter = adapter
        // Pull-to-refresh clears the cursor first, so the request fetches page one rather than the
        // page after lastId.
        swipefresh!!.setOnRefreshListener {
            lastId = ""
            setHttp(int_ZREO)
        }
        // Load-more sends code 1 with the current lastId, and onMsgResult appends the result.
        adapter!!.setOnLoadMoreListener({
            setHttp(int_ONE)

        }, recyclerView)
        // The progress indicator stays up until the code-0 reply or failure calls setDissProgress.
        setShowProgress()
        setHttp(int_ZREO)
    }

    override fun onClick(v: View?) {

    }

    /**
     * Always uses category "-1" and adds lastId only when it is non-empty. The request code is
     * passed through, so the caller decides whether the reply replaces the list (0) or appends to
     * it (1).
     */
    fun setHttp(item: Int) {
        var map = HashMap<String, String>()
        map.put(STR_CATEGORY_ID, "-1")
        if (!strUtils.isEmpty(lastId)) {
            map.put(STR_LASTID, lastId.toString() + "")
        }
        presenter!!.doHttp(activity!!, UrlUtil.URL_LV_LIVE_CATEGORY_ROOMS_LIST, map, item)
    }

    /**
     * Clears the cursor and requests page one with code 0, the same as calling setHttp(0) after
     * resetting lastId, but without showing the progress indicator.
     */
    fun setFistHttp() {
        lastId = ""
        var map = HashMap<String, String>()
        map.put(STR_CATEGORY_ID, "-1")
        presenter!!.doHttp(activity!!, UrlUtil.URL_LV_LIVE_CATEGORY_ROOMS_LIST, map, int_ZREO)
    }


}
