/*
 * Shows a pull-to-refresh list of messages for the item type passed in through newInstance.
 * initView builds the presenter and a fresh adapter, initData sends the type id to the system
 * message list endpoint, and the presenter's callback onMsgResult appends the parsed list to the
 * adapter. A refresh replaces the adapter before repeating the request, so the new rows land in an
 * empty list instead of after the old ones. The root view is cached and reused across onCreateView
 * calls.
 */
package com.quasatro.youbo.ui.mine.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.NewMsgAdapter
import com.quasatro.youbo.model.NewMessageBean
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.fragment_message_list.*
import java.util.HashMap

class MessageListFragment : BaseLazyFragment(), IReturnFailHttpView {

    override fun initView() {
        presenter = APINewPresenter(this, activity!!)
        initList()
        // 下拉刷新
        swiprefresh.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        swiprefresh.setOnRefreshListener {   //下拉刷新
            initList()
            initData()
        }
    }

    override fun initData() {
        // The spinner is cleared as soon as the request is sent, not when the answer arrives, so
        // onFail has nothing to clean up.
        swiprefresh.isRefreshing = false
        val map = HashMap<String, String>()
        map[STR_MSG_ITEM_ID] = arguments?.getInt(TYPE_ID).toString()
        presenter.doHttp(activity!!, UrlUtil.URL_CHAT_MESSAGE_CENTER_SYSTEM_LIST, map, INT_HTTP_ZREO)
    }

    lateinit var presenter: APINewPresenter

    override fun onClick(v: View?) {
    }

    override fun onFail(item: Int, result: String) {

    }

    override fun onMsgResult(item: Int, result: String) {
        // Only the response tagged INT_HTTP_ZREO is handled, and that is the same tag initData
        // passes to doHttp.
        if (item == INT_HTTP_ZREO) {
            val data = gson.fromJson(result, NewMessageBean.MainData::class.java)
            messageAdapter.addData(data.data.list)
        }
    }

    private fun initList() {
        //消息列表
        message_recycler.layoutManager = LinearLayoutManager(activity)
        // The same TYPE_ID argument chooses the adapter's type here and is sent as the request
        // parameter in initData.
        val typeId = arguments?.getInt(TYPE_ID)!!
        messageAdapter = NewMsgAdapter(typeId)
        message_recycler.adapter = messageAdapter

    }

    lateinit var messageAdapter: NewMsgAdapter

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_message_list
    }

    override fun onInvisible() {

    }

    companion object {
        private var TYPE_ID = "type_id"

        fun newInstance(msg_item_id: Int): MessageListFragment {
            val itemFragment = MessageListFragment()
            val itemBundle = Bundle()
            itemBundle.putInt(TYPE_ID, msg_item_id)
            itemFragment.arguments = itemBundle
            return itemFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (null != mRootView) {
            // A view can have only one parent, so the cached root is detached from its previous
            // container before it is returned again.
            val parent = mRootView!!.parent as? ViewGroup
            parent?.removeView(mRootView)
            mRootView
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

}
