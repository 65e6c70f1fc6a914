/*
 * Shows a category browser: a left list of categories fetched from the server and, beside it, a
 * ContentFragment for the selected category. initData starts the category request and wires up the
 * list. onMsgResult fills the adapter and selects the first category, and an item click moves the
 * selection. Both paths keep selectPosition, the ischecked marks and the shown ContentFragment in
 * step by calling initContenFragmentLaout with the same position. Tapping the search bar opens
 * GoodSearchActivity.
 */
package com.quasatro.youbo.ui.shop

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.CategoryLeftAdapter
import com.quasatro.youbo.model.CategorySearchBean
import com.quasatro.youbo.presenter.CategorySearchPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpPresenter
import com.quasatro.youbo.ui.main.activity.GoodSearchActivity
import com.quasatro.youbo.ui.main.fragment.ContentFragment
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.view.IReturnItemFailView

class ShopTwoFragment : BaseLazyFragment(), IReturnItemFailView, ConstantStringUtils{
    /**
     * A failed request leaves the current list and content unchanged.
     */
    override fun onFail(item: Int, result: String) {
    }

    override fun onMsgResult(item: Int, result: String) {
        // The reply replaces the whole category list, and the selection goes back to the first
        // entry.
        var data = gson!!.fromJson(result, CategorySearchBean.MainData::class.java)
        adater!!.setNewData(data.data)
        selectPosition = 0
        if (adater!!.data.size > 0) {
            // The first category gets the checked mark so the adapter can highlight it.
            adater!!.getItem(selectPosition)!!.ischecked = true
            adater!!.notifyDataSetChanged()
            // Only show content when there is at least one category
            initContenFragmentLaout(selectPosition)
        }
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_category_search
    }

    var adater: CategoryLeftAdapter? = null
    lateinit var recyclerViewLeft: RecyclerView
    lateinit var fragment: FrameLayout
    var prosenter: HttpPresenter? = null
    var contentFragment: ContentFragment? = null
    //记录当前被选中position
    var selectPosition:Int=0

    override fun initData() {
        // The request is started before the adapter is created, so adater must be set by the time
        // onMsgResult runs.
        prosenter = CategorySearchPresenter(this, activity!!)
        //请求分类
        prosenter!!.doHttp(activity!!)
        adater = CategoryLeftAdapter()
        recyclerViewLeft = mRootView!!.findViewById(R.id.categorySearch_leftRecyclerId)
        fragment = mRootView!!.findViewById(R.id.categorySearch_framelayoutId)
        // The search bar click is handled by this fragment's own onClick.
        mRootView!!.findViewById<LinearLayout>(R.id.categorySeach_searchLinear).setOnClickListener(this)
        recyclerViewLeft.layoutManager = LinearLayoutManager(activity!!)
        recyclerViewLeft.adapter = adater
        // A click shows the new content first. It then clears every ischecked flag and sets only
        // the clicked one, so a single category stays marked.
        adater!!.setOnItemClickListener { adapter, view, position ->
            val data = adapter!!.getData().get(position) as CategorySearchBean.Data
            selectPosition=position
            initContenFragmentLaout(selectPosition)
            for (i in 0 until adater!!.data.size) {
                adater!!.getData().get(i).ischecked = false
            }
            adater!!.getData().get(position).ischecked = true
            adater!!.notifyDataSetChanged()

        }

    }

    override fun initView() {
    }

    override fun onClick(v: View?) {
        // In this fragment, only the search bar is registered with this listener.
        if (v!!.id == R.id.categorySeach_searchLinear) {
            activity!!.startActivity(Intent(activity!!, GoodSearchActivity::class.java))
        }
    }

    override fun onInvisible() {

    }

    /**
     * Builds a fresh ContentFragment on every call and replaces whatever is in the frame, so the
     * previous category's fragment is discarded.
     */
    fun initContenFragmentLaout(position: Int) {
        contentFragment = ContentFragment.newInstance()
        val ft = childFragmentManager.beginTransaction();
        ft.replace(R.id.categorySearch_framelayoutId, contentFragment!!)
        val bundle = Bundle()
        bundle.putInt(POSITION, position)
        // Passes both the position and the category object, so position must lie within the
        // adapter's data.
        bundle.putSerializable(INFO, adater!!.getData().get(position) as CategorySearchBean.Data)
        contentFragment!!.setArguments(bundle)
        // commitAllowingStateLoss lets the switch go through after the host state is saved, where
        // commit would throw. The change may then be lost on restore.
        ft.commitAllowingStateLoss()
    }
}
