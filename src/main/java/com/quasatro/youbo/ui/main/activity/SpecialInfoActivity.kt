/*
 * Shows one topic screen. initView reads the topic id from the launching intent, sets up the image
 * carousel and asks SpecialInfoPresenter to fetch the topic, which later calls back into
 * onMsgResult with the raw response. onMsgResult parses that text with gson into the bean field,
 * then fills the title, the carousel and a tabbed pager with one SpecialInfoFragment per goods
 * group. The carousel click listener reads bean, so clicks rely on a successful response having
 * been stored first. Carousel auto-play starts in onResume and stops in onPause.
 */
package com.quasatro.youbo.ui.main.activity

import android.graphics.Bitmap
import android.graphics.Color
import androidx.fragment.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.SpecialinfoPageAdapter
import com.quasatro.youbo.model.SpecialinfoBean
import com.quasatro.youbo.presenter.SpecialInfoPresenter
import com.quasatro.youbo.ui.main.fragment.SpecialInfoFragment
import com.quasatro.youbo.utils.tool.CommonUtils
import com.quasatro.youbo.utils.tool.ScreenLengthUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.IReturnItemFailView
import com.tbblib.view.TabPageIndicator

import kotlinx.android.synthetic.main.activity_special_info.*

import java.util.ArrayList
import java.util.HashMap

class SpecialInfoActivity : BaseActivity(), IReturnItemFailView {


    /**
     * Empty until initView reads it from the intent; it is the only request parameter sent to the
     * presenter.
     */
    var topic_id:String = ""

    override fun initView() {
        titleBar_titleId.text = "主题"
        topic_id = intent.getStringExtra(STR_ID)

        val requestOptions = RequestOptions()
        requestOptions.error(R.mipmap.banner_null_img)
        requestOptions.placeholder(R.mipmap.banner_null_img)
        // Carousel items are the URL strings set in onMsgResult; Glide loads each one into its
        // ImageView, showing the placeholder image while loading and on error.
        xbanner.loadImage { banner, any, view, position ->
            Glide.with(this@SpecialInfoActivity).load(any).apply(requestOptions).into(view as ImageView)
        }
        // The position indexes bean.data.banner directly, which lines up because the carousel list
        // is built from that list in the same order.
        xbanner.setOnItemClickListener { banner, model, view, position ->
            if (bean?.data?.banner!!.size > int_ZREO) {
                setChooseClass(bean?.data?.banner!![position])
            }

        }

        presenter = SpecialInfoPresenter(this, this)
        val mapParams = HashMap<String, String>()
        mapParams.put(STR_TOPIC_ID, topic_id)
        // int_ZREO is the request code that onMsgResult matches on.
        presenter!!.doHttp(this, mapParams, int_ZREO)
    }

    /**
     * Filled by onMsgResult and kept for the carousel click listener.
     */
    var bean: SpecialinfoBean.MainData? = null
    override fun onMsgResult(item: Int, result: String) {
        when (item) {
            int_ZREO -> {
                bean = gson!!.fromJson(result, SpecialinfoBean.MainData::class.java)
                // Both the status check and a non-null data block must pass before anything on
                // screen changes; otherwise the preset title and layout stay as they are.
                if (bean!!.status.succeed == int_ONE && bean!!.data != null) {
                    if (!StringUtils.isEmpty(bean?.data!!.title)) {
                        titleBar_titleId.text = bean?.data!!.title
                    }

                    if (bean?.data?.banner != null) {
                        if (bean?.data?.banner!!.size > int_ZREO) {

                            var imageUrlsList: MutableList<String> = arrayListOf<String>()
                            bean?.data?.banner!!.forEach {
                                imageUrlsList.add(it.ad_code!!)
                            }
                            // Only the first image decides the carousel's height, so later images
                            // with other proportions are shown in that same box.
                            setBanner(imageUrlsList[int_ZREO])
                            xbanner.setData(imageUrlsList, null);//第二个参数为提示文字资源集合
                            layout_banner.visibility = View.VISIBLE
                        } else {
                            layout_banner.visibility = View.GONE
                        }
                    } else {
                        layout_banner.visibility = View.GONE
                    }
                    // With no goods groups the method returns here, leaving the banner shown but
                    // no pager or tabs attached.
                    if (bean?.data!!.goods_list.size <= int_ZREO) {
                        return
                    }

                    val fragments = ArrayList<Fragment>()
                    val mTitles = ArrayList<String>()
                    bean?.data!!.goods_list.forEach {

                        // Each group reaches its fragment as JSON text; fragments and titles are
                        // added in the same loop, so tab i names page i.
                        fragments.add(SpecialInfoFragment.newInstance(gson!!.toJson(it)))
                        mTitles.add(it.name)
                    }

                    val adapter = SpecialinfoPageAdapter(supportFragmentManager, fragments, mTitles)

                    viewPager.adapter = adapter
                    // The indicator reads its tabs from the pager, so it must be linked after the
                    // adapter is set.
                    indicator.setViewPager(viewPager)
                    setTabPagerIndicator()
                }
            }
        }
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_special_info
    }

    override fun onFail(item: Int, result: String) {

    }


    var presenter: SpecialInfoPresenter? = null

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
        }
    }


    /**
     * 设置Pager头标样式
     */
    fun setTabPagerIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME)
        indicator.setDividerPadding(CommonUtils.dip2px(this, 10F))
        indicator.setIndicatorColor(Color.parseColor("#ff4965"))
        indicator.setTextColorSelected(Color.parseColor("#ff4965"))
        indicator.setTextColor(Color.parseColor("#666666"))
        indicator.setTextSize(CommonUtils.sp2px(this, 16F))
    }

    override fun onResume() {
        super.onResume()
        xbanner.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        xbanner.stopAutoPlay()
    }

    /**
     * 设置头部广告位
     */
    fun setBanner(imaurl: String) {
        // The cast requires the carousel's parent to be a LinearLayout; these params are changed
        // in the callback and assigned back so the new size takes effect.
        val layoutParams = xbanner.layoutParams as LinearLayout.LayoutParams

        Glide.with(this)
                .asBitmap()
                .load(imaurl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                        layoutParams.width = ScreenLengthUtils.getScreenWidth(this@SpecialInfoActivity)
                        // Keeps the image's aspect ratio at full screen width: a 1080 px screen
                        // and a 750×300 image give 1080*300/750 = 432 px, with integer division
                        // dropping any fraction.
                        layoutParams.height = layoutParams.width * resource.height / resource.width

                        xbanner.layoutParams = layoutParams
                    }
                })
    }

}
