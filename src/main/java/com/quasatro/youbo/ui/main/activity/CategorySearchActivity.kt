/*
 * Builds a two-pane category browser, with top-level categories on the left and a ContentFragment
 * for the chosen one on the right. initView starts the category request and sets up the left list.
 * When the result arrives, onMsgResult fills the list, checks the first row and shows its content.
 * Tapping a row moves the ischecked flag to that row alone and replaces the right pane with a new
 * fragment. That fragment receives the row's position and data as arguments, and selectPosition
 * holds the index of the checked row.
 */
package com.quasatro.youbo.ui.main.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.CategoryLeftAdapter
import com.quasatro.youbo.model.CategorySearchBean
import com.quasatro.youbo.presenter.CategorySearchPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpPresenter
import com.quasatro.youbo.ui.main.fragment.ContentFragment
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.view.IReturnItemFailView

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_category_search.*

class CategorySearchActivity : BaseActivity(), IReturnItemFailView, ConstantStringUtils {
    var prosenter: HttpPresenter? = null//分类菜单数据
    var adater: CategoryLeftAdapter? = null//左菜单列表adapter
    var selectPosition: Int = 0//当前选中的一级分类
    //右边布局
    var contentFragment: ContentFragment? = null


    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_category_search
    }

    override fun initView() {
        prosenter = CategorySearchPresenter(this, this)
        prosenter!!.doHttp(this)

        adater = CategoryLeftAdapter()
        adater!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val data = adapter!!.data.get(position) as CategorySearchBean.Data
                selectPosition = position
                initContenFragmentLaout(selectPosition)

                // Every flag is cleared before the tapped row is set, so exactly one row shows as
                // checked.
                for (item in adater!!.data) {
                    item.ischecked = false
                }
                adater!!.data.get(position).ischecked = true
                adater!!.notifyDataSetChanged()
            }
        })
        categorySearch_leftRecyclerId.layoutManager = LinearLayoutManager(this)
        categorySearch_leftRecyclerId.adapter = adater
    }

    //初始化内容布局
    fun initContenFragmentLaout(item: Int) {
        // A new fragment is created on each selection, and replace discards the previous one, so
        // the right pane never reuses state from another category.
        contentFragment = ContentFragment.newInstance()
        val transition = supportFragmentManager.beginTransaction()
        transition.replace(R.id.categorySearch_framelayoutId, contentFragment!!)
        var bundle = Bundle()
        bundle.putInt(POSITION, item)
        // The row is cast to Serializable for the bundle, so CategorySearchBean.Data must be
        // Serializable or this cast throws.
        bundle.putSerializable(INFO, adater!!.data.get(item) as Serializable)
        contentFragment!!.arguments = bundle
        transition.commit()
    }

    override fun onClick(p0: View?) {
        val res = p0!!.id;
        when (res) {
            R.id.cateSearch_titleBar_leftId -> finish()
            // The search bar opens GoodSearchActivity rather than filtering this list.
            R.id.categorySeach_searchLinear -> setIntentClass(GoodSearchActivity::class.java)
        }
    }

    override fun onMsgResult(item: Int, result: String) {
        val data = gson!!.fromJson(result, CategorySearchBean.MainData::class.java)
        adater!!.setNewData(data.data)

        // Each new result resets the selection to the first row.
        selectPosition = 0
        // With an empty result, no row is checked and the right pane keeps whatever it showed
        // before.
        if (adater!!.data.size > 0) {
            adater!!.getItem(selectPosition)!!.ischecked = true
            adater!!.notifyDataSetChanged()

            initContenFragmentLaout(selectPosition)
        }
    }

    override fun onFail(item: Int, result: String) {
    }

}
