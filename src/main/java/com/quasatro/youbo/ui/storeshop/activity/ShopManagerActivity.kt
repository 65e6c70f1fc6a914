/*
 * Shows a shop management screen: it reads a shop id from the launching intent, asks a presenter
 * for the shop's data, and fills the header images, name and description when the reply arrives
 * through onMsgResult. Below the header, two tabs switch between two fragments, each built once
 * for the shop id and then hidden or shown in a single transaction. Other clicks close the screen
 * or open the sort and preview screens with the same shop id. initView must set shop_id before the
 * first tab switch, because fragment creation asserts it non-null.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.content.Intent
import androidx.fragment.app.FragmentTransaction
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShopManagerBean
import com.quasatro.youbo.presenter.ShopManagerPresenter
import com.quasatro.youbo.ui.storeshop.fragment.ShopManagerBrandFragment
import com.quasatro.youbo.ui.storeshop.fragment.ShopManagerSingleFragment
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.IReturnItemView

import org.raphets.roundimageview.RoundImageView

class ShopManagerActivity : BaseActivity(), IReturnItemView {

    /**
     * Created on the first selection of the int_ZREO tab and reused after that, so its state
     * survives tab switches.
     */
    var singleFragment : ShopManagerSingleFragment? = null
    /**
     * Filled from the STR_SHOP_ID intent extra in initView and passed to both fragments and to the
     * sort and preview screens; the custom accessors only read and write the backing field.
     */
    var shop_id : String? = null
    get() = field
    set(value) {field = value}

    /**
     * Created on the first selection of the int_ONE tab, like singleFragment.
     */
    var brandFragment : ShopManagerBrandFragment? = null

    var presenter: ShopManagerPresenter? = null

    override fun getMContentLayoutResoureId(): Int
            = R.layout.activity_shop_manager

    override fun initView() {
        var iv_banck : ImageView = findViewById(R.id.iv_banck)
        iv_banck.visibility = View.VISIBLE
        shop_id = intent.getStringExtra(STR_SHOP_ID)
        presenter = ShopManagerPresenter(this, this@ShopManagerActivity)
        // Sends an empty parameter map with request code int_ZREO; onMsgResult handles the reply
        // only when its item matches that code.
        presenter!!.doHttp(this@ShopManagerActivity, HashMap<String, String>(), int_ZREO)
        // Runs after shop_id is set, since setChioceFragment asserts it non-null when it creates
        // the first fragment.
        setChangeTab(int_ZREO)
    }

    override fun onMsgResult(item: Int, result: String) {
        if(item == int_ZREO){
            // Parses the raw result string; the nested data.storeInfo fields are then read without
            // null checks.
            val mainData = gson!!.fromJson(result, ShopManagerBean.MainData::class.java)
            Glide.with(this)
                    .load(mainData.data.storeInfo.shop_img)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(22)))
                    .into(findViewById<RoundImageView>(R.id.shopManager_headImgId))
            // The header image is loaded only when it is present, falling back to shop_manager_bg
            // if loading fails; the rounded shop image above is always requested.
            if(!StringUtils.isEmpty(mainData.data.storeInfo.shop_headimg)){
                Glide.with(this)
                        .load(mainData.data.storeInfo.shop_headimg)
                        .apply(RequestOptions.errorOf(R.mipmap.shop_manager_bg))
                        .into(findViewById<ImageView>(R.id.shopManager_shopImgId))
            }
            mainData.data.storeInfo.shop_name
            var shopManager_shopNameTvId : TextView = findViewById(R.id.shopManager_shopNameTvId)
            shopManager_shopNameTvId.text = mainData.data.storeInfo.shop_name
            mainData.data.storeInfo.shop_desc
            var shopManager_shopDescTvId : TextView = findViewById(R.id.shopManager_shopDescTvId)
            shopManager_shopDescTvId.text = mainData.data.storeInfo.shop_desc
        }
    }

    override fun onClick(v: View?) {
        // v is asserted non-null; ids not listed here have no effect.
        when(v!!.id){
            R.id.shopManager_singleTvId -> {
                setChangeTab(int_ZREO)
            }
            R.id.shopManager_brandTvId -> {
                setChangeTab(int_ONE)
            }
            R.id.iv_back ->{
                finish()
            }
            R.id.tv_edt ->{
                startActivity(Intent(this, ShopSortActivity::class.java).putExtra(STR_SHOP_ID, shop_id))
            }
            R.id.tv_show ->{
                startActivity(Intent(this, ShopPreviewActivity::class.java).putExtra(STR_SHOP_ID, shop_id))
            }
        }
    }

    /**
     * Tab 切换 ： 根据单品店铺和品牌店铺进行切换 ，根据Tab设置选中的颜色
     *
     * 意义：设置Tab对应的界面
     */
    fun setChangeTab(item : Int) {
        // Any item other than int_ZREO highlights the brand tab, though setChioceFragment shows a
        // fragment only for int_ZREO or int_ONE.
        if(item == int_ZREO){
            findViewById<TextView>(R.id.shopManager_singleTvId).setTextColor(resources.getColor(R.color.mainColor))
            findViewById<TextView>(R.id.shopManager_brandTvId).setTextColor(resources.getColor(R.color.textColor08))
        } else {
            findViewById<TextView>(R.id.shopManager_brandTvId).setTextColor(resources.getColor(R.color.mainColor))
            findViewById<TextView>(R.id.shopManager_singleTvId).setTextColor(resources.getColor(R.color.textColor08))
        }
        setChioceFragment(item)
    }

    /**
     * 根据传过来的item来选择对应的Fragment，若不存在则进行添加
     */
    fun setChioceFragment(item : Int){
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Hiding every existing fragment first leaves only the chosen one visible after the
        // commit. For example, switching from single to brand hides single and adds brand on the
        // first visit, then only shows brand on later visits.
        hideFragments(fragmentTransaction)
        if(item == int_ZREO){
            if(singleFragment == null){
                singleFragment = ShopManagerSingleFragment.newInstance(shop_id!!)
                fragmentTransaction.add(R.id.shop_framelayoutId, singleFragment as ShopManagerSingleFragment)
            }else{
                fragmentTransaction.show(singleFragment!!)
            }
        } else if(item == int_ONE){
            if(brandFragment == null){
                brandFragment = ShopManagerBrandFragment.newInstance(shop_id!!)
                fragmentTransaction.add(R.id.shop_framelayoutId, brandFragment as ShopManagerBrandFragment)
            }else{
                fragmentTransaction.show(brandFragment as ShopManagerBrandFragment)
            }
        }
        // One commit applies the hides and the add or show together.
        fragmentTransaction.commit()
    }

    /**
     * 隐藏所有的Fragment
     */
    private fun hideFragments(transaction: FragmentTransaction){
        if(null != singleFragment){
            transaction.hide(singleFragment!!)
        }
        if(null != brandFragment){
            transaction.hide(brandFragment!!)
        }
    }
}
