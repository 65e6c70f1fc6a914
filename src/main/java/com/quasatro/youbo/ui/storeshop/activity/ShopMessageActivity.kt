/*
 * Shows one shop's details, lets the user edit the name and introduction in ShopNameActivity, and
 * lets them pick and upload three shop images. Shop data is fetched through ShopMessagePresenter
 * and arrives in onMsgResult. Text edits return through onActivityResult by request code. Image
 * picks follow a fixed order: a click sets flag and opens a picker, onActivityResult stores the
 * compressed path, setImage uploads it, and ShowResponse updates the view. Any edit entry marks
 * the shop as changed, which is announced over EventBus when the screen is destroyed.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.model.ShopManagerBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.ShopMessagePresenter
import com.quasatro.youbo.ui.supplier.activity.NoTitleHtmlActivity
import com.quasatro.youbo.utils.tool.OkhttpInfoUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.ImageVideoHelper
import com.quasatro.youbo.view.IReturnItemView
import com.luck.picture.lib.PictureSelector

import java.io.File
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_shop_message.*
import org.greenrobot.eventbus.EventBus

class ShopMessageActivity : BaseActivity(), IReturnItemView, OkhttpInfoUtils {

    /**
     * Created in initView. Its fetch uses request id INT_ZREO, which onMsgResult checks for.
     */
    var presenter: ShopMessagePresenter? = null
    /**
     * Comes from the STR_SHOP_ID intent extra. It is forwarded to the preview screen and sent with
     * every upload; setImage requires it to be non-null.
     */
    var shop_id: String? = null

    /**
     * Opens the pickers for the three images. Their selections come back through onActivityResult.
     */
    var userHelper: ImageVideoHelper = ImageVideoHelper()
    //是否修改商户信息
    var isUpdate: Boolean = false

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_shop_message
    }

    override fun initView() {
        shop_id = intent.getStringExtra(STR_SHOP_ID)
        titleBar_titleId.text = "店铺信息"
        titleBar_rightTvRelativeId.visibility = View.VISIBLE
        titleBar_rightTvId.text = "预览"
        // The fetch is sent with an empty parameter map.
        presenter = ShopMessagePresenter(this, this)
        presenter!!.doHttp(this, HashMap(), INT_ZREO)
    }

    override fun onMsgResult(item: Int, result: String) {
        if (item == INT_ZREO) {
            // Only result id INT_ZREO is parsed. Results with any other id are ignored, and a null
            // data body leaves the screen unchanged.
            val shopBean = gson!!.fromJson<ShopManagerBean.MainData>(result, ShopManagerBean.MainData::class.java).data
            if (shopBean != null) {
                shopMsg_nameTv.text = shopBean.storeInfo.shop_name
                shopMsg_introduceTv.text = shopBean.storeInfo.shop_desc
                Glide.with(this).load(shopBean.storeInfo.shop_img).apply(RequestOptions().placeholder(R.mipmap.head_default_grey)).into(shopMsg_headImg)
                // The attract image replaces its placeholder text only when shop_headimg is
                // non-empty.
                if (!strUtils!!.isEmpty(shopBean.storeInfo.shop_headimg)) {
                    shopMsg_attractTv.visibility = View.GONE
                    shopMsg_attractImg.visibility = View.VISIBLE
                    Glide.with(this).load(shopBean.storeInfo.shop_headimg).into(shopMsg_attractImg)
                } else {
                    shopMsg_attractTv.visibility = View.VISIBLE
                    shopMsg_attractImg.visibility = View.GONE
                }
                // A qrcode only swaps which view is visible. No image is loaded into
                // shopMsg_cardImg here.
                if (!strUtils.isEmpty(shopBean.storeInfo.qrcodeimg)) {
                    shopMsg_bussinessCardTv.visibility = View.GONE
                    shopMsg_cardImg.visibility = View.VISIBLE
                }
                if (!strUtils.isEmpty(shopBean.is_supplier)) {
                    // is_supplier is compared as the strings of INT_ZREO and INT_ONE. Any other
                    // non-empty value leaves the apply layout as it was.
                    if (shopBean.is_supplier == INT_ZREO.toString()) {
                        //提示申請成为供应商
                        layout_applyForAStore.visibility = View.VISIBLE
                        tv_supplier.text = "申请成为供应商"
                    } else if (shopBean.is_supplier == INT_ONE.toString()) {
                        layout_applyForAStore.visibility = View.VISIBLE
                        tv_supplier.text = "已经是供应商"
                    }
                }
                // Kept for the btn_supplier click.
                supplier_url = shopBean.supplier_url

            }
        }
    }

    /**
     * Starts empty, so the supplier button does nothing until the fetch fills it.
     */
    var supplier_url: String = ""

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }

            R.id.titleBar_rightTvRelativeId -> {
                val intent = Intent(this, ShopManagerActivity::class.java)
                intent.putExtra(STR_SHOP_ID, shop_id)
                startActivity(intent)
            }
            // The name and introduction both open ShopNameActivity, told apart by STR_FLAG. Their
            // request codes, INT_ZREO and INT_ONE, route the returned text in onActivityResult.
            // isUpdate is set even if the user then cancels.
            R.id.shopMsg_nameLinear -> {
                isUpdate = true
                val intent = Intent(this, ShopNameActivity::class.java)
                intent.putExtra(STR_FLAG, INT_ONE)
                startActivityForResult(intent, INT_ZREO)
            }

            R.id.shopMsg_introduceLinear -> {
                isUpdate = true
                val intent = Intent(this, ShopNameActivity::class.java)
                intent.putExtra(STR_FLAG, INT_TWO)
                startActivityForResult(intent, INT_ONE)
            }

            R.id.shopMsg_headLinear -> {
                isUpdate = true
                //头像
                flag = INT_ONE
                userHelper.setUserHead(this)
            }
            R.id.shopMsg_attractLinear -> {
                isUpdate = true
                //吸粉头图
                flag = INT_TWO
                userHelper.getImagePickerSquareH(this)
            }
            R.id.shopMsg_bussinessCardLinear -> {
                isUpdate = true
                //商户二维码
                flag = INT_THREE
                userHelper.getImagePickerQcode(this)

            }
            R.id.btn_supplier -> {
                if (!strUtils!!.isEmpty(supplier_url)) {
                    val intent = Intent(this, NoTitleHtmlActivity::class.java)
                    intent.putExtra(STR_LINK, supplier_url)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The compressed paths of picked images, one field per flag value. ShowResponse loads them
     * after a successful upload.
     */
    var bgImage: String? = null
    var chat_qrcode: String? = null
    var headImage: String? = null
    /**
     * Routes a picked image to its field and upload key; set by the picker click and read again
     * in onActivityResult and setImage. ShowResponse gets it back as the upload's request id.
     */
    var flag = INT_ZREO


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INT_ZREO) {
                // Request code INT_ZREO fills the name, and INT_ONE fills the introduction, from
                // the STR_DATA extra.
                shopMsg_nameTv.text = data!!.getStringExtra(STR_DATA)
            } else if (requestCode == INT_ONE) {
                shopMsg_introduceTv.text = data!!.getStringExtra(STR_DATA)
            } else if (requestCode == 188) {
                // result of the picture selector
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList.size > INT_ZREO) {
                    // Only the first selection is used, and only if it was compressed. Otherwise
                    // nothing is stored or uploaded.
                    if (selectList[INT_ZREO].isCompressed) {
                        if (flag == INT_ONE) {
                            headImage = selectList[INT_ZREO].compressPath
                        } else if (flag == INT_TWO) {
                            bgImage = selectList[INT_ZREO].compressPath
                        } else if (flag == INT_THREE) {
                            chat_qrcode = selectList[INT_ZREO].compressPath
                        }
                        setImage(selectList[INT_ZREO].compressPath)
                    }
                }
            }
        }
    }

    /**
     * Chooses the upload key from flag. For example, flag INT_TWO sends the file under
     * STR_SHOP_HEADIMG together with STR_SHOP_ID. flag is also passed as the request item, so
     * ShowResponse receives it as okitem. If flag is none of the three values, key stays empty.
     */
    fun setImage(file: String) {
        var key = ""
        if (flag == INT_ONE) {
            key = STR_SHOP_IMG
        } else if (flag == INT_TWO) {
            key = STR_SHOP_HEADIMG
        } else if (flag == INT_THREE) {
            key = STR_QRCODEIMG
        }
        val fileMap = hashMapOf(Pair(key, File(file)))
        val dataMap = hashMapOf(Pair(STR_SHOP_ID, shop_id!!))
        postFile(UrlUtil.urlHandInfo + UrlUtil.STR_VUSER_V_SHOP_UPLOADSHOP_IMG, fileMap, dataMap, flag)
    }


    /**
     * The view changes only when status.succeed equals INT_ONE. Any other status produces no toast
     * and no update.
     */
    override fun ShowResponse(response: String, okitem: Int) {
        val bean = gson!!.fromJson(response, ReturnBean.MainData::class.java)
        // Uses okitem, the flag value passed when the upload started; the response itself does
        // not say which image it was for.
        if (bean.status.succeed == INT_ONE) {
            ToastCommonUtils.showCommonToast(this, "上传成功")
            if (okitem == INT_ONE) {
                headImage.let { Glide.with(this).load(it).into(shopMsg_headImg) }
            } else if (okitem == INT_TWO) {
                bgImage.let { Glide.with(this).load(it).into(shopMsg_attractImg) }
            } else if (okitem == INT_THREE) {
                // For the qrcode, only the card view is shown. No image is loaded into it.
                shopMsg_cardImg.visibility = View.VISIBLE
                shopMsg_bussinessCardTv.visibility = View.GONE
            }
        }
    }

    /**
     * Upload errors are ignored, so the screen keeps its previous images.
     */
    override fun ShowError(response: String, erritem: Int) {
    }

    override fun onDestroy() {
        // ShopChange is posted only if some edit entry was opened. It is posted before
        // super.onDestroy.
        if (isUpdate) EventBus.getDefault().post(UserEnum.ShopChange)
        super.onDestroy()
    }
}
