/*
 * Logs in to Tencent IM through TXIMUtil once the lazy fragment initialises its data, and builds
 * the conversation list only after that login succeeds. initList loads conversations, strips group
 * conversations from the provider in place, requests profiles for the remaining one-to-one ids and
 * then gives the provider to the adapter whether that request succeeds or fails. Tapping a row
 * opens a one-to-one chat. A long press shows a popup menu built from mConversationPopActions,
 * with its pinning label matched to the row. The popup view, list and adapter are created fresh on
 * every long press.
 */
package com.quasatro.youbo.ui.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.Toast

import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.ui.im.TxChatUIActivity
import com.quasatro.youbo.utils.view.viewutil.TXIMUtil
import com.alibaba.wxlib.log.LogHelper
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil

class ChatListFragment : BaseLazyFragment() {
    private var mConversationPopAdapter: PopDialogAdapter? = null
    private var mConversationPopList: ListView? = null
    private var mConversationPopWindow: PopupWindow? = null
    /**
     * Shared by the menu's item-click handler and the adapter, so a tapped row's position indexes
     * the same action list; when it is empty, showItemPopMenu returns without showing anything.
     */
    private val mConversationPopActions = ArrayList<PopMenuAction>()
    var imUtil = TXIMUtil()
    companion object {
        fun newInstance() = ChatListFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_chat_list
    }

    override fun initView() {
    }

    /**
     * The list is not built here but in the login callback, so nothing appears until login
     * succeeds.
     */
    override fun initData() {
        initTxIm()
    }

    private fun initTxIm() {
        // activity!! requires the fragment to be attached when initData runs, otherwise it throws
        // before login starts.
        imUtil.loginTxImUI(activity!!,object : IUIKitCallBack{
            // The view check keeps a late callback from building the list after the fragment's
            // view is gone, since initList dereferences view!! throughout.
            override fun onSuccess(data: Any?) {
                //登陆成功
                if (view != null) initList()
            }
            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                LogHelper.d("loginTxImUI", "errCode： " + errCode + "  失败原因：" + errMsg)
                // The toast is shown only while the fragment still has an activity.
                activity?.let { Toast.makeText(it, "登录失败：" + errMsg, Toast.LENGTH_SHORT).show() }
            }

        })
    }

    private fun initList() {
        // The adapter is attached empty and receives its data later from the profile callback.
        var adapter =  ConversationListAdapter()
        if (view!!.findViewById<ConversationListLayout>(R.id.conversation_list) != null) {
            view!!.findViewById<ConversationListLayout>(R.id.conversation_list).setAdapter(adapter)
        }

        ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                var ltId : MutableList<String> = mutableListOf<String>()
                // Assumes the kit delivers a ConversationProvider; any other type makes this cast
                // throw.
                var cProv = data as ConversationProvider
                // An explicit iterator lets groups be removed during the walk without a concurrent
                // modification error, and the removal changes the provider's own data source, so
                // the adapter never shows them.
                val iter = cProv.dataSource.iterator()
                while (iter.hasNext()) {
                    val info = iter.next()
                    // group conversations are dropped, only C2C ids are collected
                    if (info.isGroup) {
                        iter.remove()
                    }else{
                        ltId.add(info.id)
                    }
                    info.unRead
                }
                // Both callbacks set the same provider and the returned profiles are not read, so
                // the list appears even when the profile request fails.
                TIMFriendshipManager.getInstance().getUsersProfile(ltId,true,object : TIMValueCallBack<List<TIMUserProfile>>{
                    override fun onError(i: Int, s: String) {

                        adapter.setDataProvider(data);
                    }

                    override fun onSuccess(timUserProfiles: List<TIMUserProfile>) {
                        adapter.setDataProvider(data);
                    }
                })
            }
            override fun onError(module: String, errCode: Int, errMsg: String) {
                LogHelper.d("loadConversation", "errCode： " + errCode + "  失败原因：" + errMsg);
            }
        })
        // Every row opens as C2C, which matches the list because group conversations were removed
        // above.
        view!!.findViewById<ConversationListLayout>(R.id.conversation_list).setOnItemClickListener(object : ConversationListLayout.OnItemClickListener{
            override fun onItemClick(view: View?, position: Int, info: ConversationInfo) {
                val chatInfo = ChatInfo()
                chatInfo.id = info.id
                chatInfo.chatName = info.title
                chatInfo.type = TIMConversationType.C2C
                this@ChatListFragment.activity?.let { TxChatUIActivity.startTxChatUIActivity(it, 0, chatInfo, "{}") }
            }
        })
        view!!.findViewById<ConversationListLayout>(R.id.conversation_list).setOnItemLongClickListener(object :ConversationListLayout.OnItemLongClickListener{
            override fun OnItemLongClick(view: View, position: Int, info: ConversationInfo) {
                startPopShow(view, position, info)
            }

        })
    }

    override fun onInvisible() {
    }

    override fun onClick(v: View?) {
    }

    fun startPopShow(view: View, position: Int, info: ConversationInfo) {
        // Anchors the menu at the row's left edge and vertical middle; a row at y 300 with height
        // 121 gives 300 + 60 = 360, because height / 2 is integer division.
        val x = view.x
        val y = view.y + view.height / 2
        showItemPopMenu(position, info, x, y)
    }
    private fun showItemPopMenu(index: Int, conversationInfo: ConversationInfo, locationX: Float, locationY: Float) {
        if (mConversationPopActions == null || mConversationPopActions!!.size == 0) {
            return
        }
        // A new popup layout is inflated on each long press, so the list, adapter and window
        // fields always refer to the latest menu.
        val pop: View = LayoutInflater.from(activity).inflate(R.layout.pop_menu_layout, null)
        mConversationPopList = pop.findViewById(R.id.pop_menu_list)
        if (mConversationPopList != null) {
            mConversationPopList!!.setOnItemClickListener { parent, view, position, id ->
                val action: PopMenuAction = mConversationPopActions.get(position)
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener()!!.onActionClick(index, conversationInfo)
                }
                if (mConversationPopWindow != null) mConversationPopWindow!!.dismiss()
            }
        }
        val size = mConversationPopActions.size
        // The labels are changed on shared action objects, so they are reset on each call: for a
        // pinned row the pin label becomes the unpin label, and for an unpinned row it flips back.
        for (i in 0 until size) {
            val action: PopMenuAction = mConversationPopActions.get(i)
            if (conversationInfo.isTop) {
                if (action.getActionName().equals("置顶聊天")) action.setActionName("取消置顶")
            } else {
                if (action.getActionName().equals("取消置顶")) action.setActionName("置顶聊天")
            }
        }
        mConversationPopAdapter = PopDialogAdapter()
        mConversationPopList!!.setAdapter(mConversationPopAdapter)
        mConversationPopAdapter!!.setDataSource(mConversationPopActions)
        // Shown relative to mRootView; toInt truncates, so 360.7 becomes 360.
        mConversationPopWindow = PopWindowUtil.popupWindow(pop, mRootView, locationX.toInt(), locationY.toInt())
        // the menu closes itself after 10 seconds
        mRootView!!.postDelayed(object :Runnable{
            override fun run() {
                // Reads the field when the timer fires, so it closes whichever popup is current at
                // that moment.
                if (mConversationPopWindow != null) mConversationPopWindow!!.dismiss()
            }
        }
        , 10000)
    }
}
