/*
 * Activity for adding or editing an address, with fields filled by hand, from pasted text or from
 * a photo. On start it asks the presenter for the area tree. onMsgResult dispatches every reply by
 * an integer code: int_TWO builds the province/city/district wheels and, in edit mode, then
 * requests the stored address (int_FOUR); int_ZREO fills fields from parsed text or an uploaded
 * image; int_THREE and int_FIVE handle save and delete replies. Selected area names and ids live
 * in adressHelper, which the wheel callback, both fill branches and the save click all read or
 * write, and address_id is only filled once the int_TWO reply arrives in edit mode.
 */
package com.quasatro.youbo.ui.mine.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.model.AreaDataEntity
import com.quasatro.youbo.model.AutoIntoBean
import com.quasatro.youbo.model.EdiAdressBean
import com.quasatro.youbo.model.ResultBean
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.presenter.AppenAddressPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemAdressPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.MDFiveUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.AdressHelper
import com.quasatro.youbo.utils.view.viewutil.IdentityCardPictureHelpte
import com.quasatro.youbo.view.IReturnItemView
import com.luck.picture.lib.PictureSelector
import com.lzy.imagepicker.ImagePicker
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import java.io.File
import kankan.wheel.widget.OnWheelChangedListener
import kankan.wheel.widget.WheelView
import kankan.wheel.widget.adapters.ArrayWheelAdapter
import okhttp3.Call
import org.jetbrains.anko.find

/**
 * Implements IReturnItemView so replies come back through onMsgResult, and OnWheelChangedListener
 * so the three area wheels report scrolling here.
 */
class AppendAddressActivity : BaseActivity(), IReturnItemView, OnWheelChangedListener {


    /**
     * True when launched with the STR_TYPE extra set; it picks the title, shows the delete button,
     * selects the edit act on save and triggers loading of the stored address.
     */
    var isboolEdit = false

    var option = RequestOptions()
    var adressHelper = AdressHelper()
    /**
     * Stays empty until the int_TWO branch reads the STR_ADDRESS_ID extra in edit mode; save and
     * delete both send its current value.
     */
    private var address_id: String = ""
    var identityCardPictureHelper = IdentityCardPictureHelpte()
    /**
     * onActivityResult only handles a result carrying this code (100).
     */
    val REQUEST_CODE_SELECT = 100
    var flag = int_ONE
    var uid: String by mPreferenceDelegates.preference(this, STR_UID, "")
    var imagepicker: ImagePicker? = null
    var getPicture = ""
    /**
     * Set to int_ZREO before the picture is chosen; onActivityResult uploads only while it holds
     * that value.
     */
    private var photoTag = 0
    var presenter: HttpItemAdressPresenter? = null


    override fun initView() {

        isboolEdit = intent.getBooleanExtra(STR_TYPE, false)
        // flag defaults to int_ONE and is passed unchanged into jsonEditString.
        flag = intent.getIntExtra(STR_FLAG, int_ONE)

        option.error(R.mipmap.id_card_bg)
        option.placeholder(R.mipmap.id_card_bg)
        find<RelativeLayout>(R.id.titleBar_rightTvRelativeId).visibility = View.VISIBLE

        imagepicker = adressHelper.getImagePickerSquare()

        presenter = AppenAddressPresenter(this, this)
        if (isboolEdit) {
            find<TextView>(R.id.titleBar_titleId).text = "修改地址"
            find<TextView>(R.id.tv_delete).visibility = View.VISIBLE
        } else {
            find<TextView>(R.id.tv_delete).visibility = View.GONE
            find<TextView>(R.id.titleBar_titleId).text = "新增地址"
        }

        // Called here with no area data yet; the int_TWO branch calls it again after the area tree
        // arrives.
        adressHelper.setAdress(this, this, find<TextView>(R.id.addressAdd_areaEt))
        val map1 = HashMap<String, String>()
        // An empty map with code int_TWO requests the area tree; the int_TWO branch of onMsgResult
        // dismisses the dialog shown next.
        presenter!!.doHttp(this, map1, int_TWO)
        progressDialog!!.show()

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
            R.id.btn_autoWrite -> {
                // Empty pasted text only shows a toast, and no request is made.
                if (TextUtils.isEmpty(find<EditText>(R.id.edt_auto).text.toString())) {
                    ToastCommonUtils.showCommonToast(this@AppendAddressActivity, "请在输入框中粘贴地址信息")
                    return
                }
                val map = HashMap<String, String>()
                map.put(STR_ADDRESS, find<EditText>(R.id.edt_auto).text.toString())
                map.put(STR_ACT, STR_CLOUD_ADDRESS_RESOLVE)
                // Code int_ZREO makes the reply land in the same branch as the image upload, so
                // both fill the form the same way.
                presenter!!.doHttp(this, map, int_ZREO)
            }
            R.id.tv_clean -> {
                find<EditText>(R.id.edt_auto).setText("")
            }
            R.id.layout_addAdressImage -> {
                photoTag = int_ZREO
                identityCardPictureHelper.chooseAutoPicture(this, REQUEST_CODE_SELECT)
            }
            R.id.titleBar_rightTvId -> {
                //保存地址
                val district_id = if (!strUtils.isEmpty(adressHelper.mCurrentDistrictName)) {
                    adressHelper.districId
                } else {
                    ""
                }
                //JsonString
                val requestStr = adressHelper.jsonEditString(uid, flag, this, address_id, find<EditText>(R.id.addressAdd_nameEt).text.toString(), find<EditText>(R.id.addressAdd_phoneEt).text.toString(), find<TextView>(R.id.addressAdd_areaEt).text.toString(), adressHelper.proviceId, adressHelper.cityId, district_id, find<EditText>(R.id.addressAdd_addressEt).text.toString(), find<CheckBox>(R.id.addressAdd_defaultCb).isChecked)
                val map = HashMap<String, String>()
                if (isboolEdit) {
                    map.put(STR_ACT, STR_EDIT_ADDRESS)
                } else {
                    map.put(STR_ACT, STR_ADD_ADDRESS)
                }
                // When jsonEditString returns null, nothing is sent and this branch shows no
                // message.
                if (requestStr != null) {
                    map.put(STR_ADDRESS, requestStr)
                    setHttpSave(map)
                }
            }
            R.id.addressAdd_areaLinear -> {
                strUtils.himeForceInput(this, find<LinearLayout>(R.id.addressAdd_areaLinear))
                runOnUiThread {
                    adressHelper.showTimePicker(v, adressHelper.mAreaPicker!!, this@AppendAddressActivity, find<ImageView>(R.id.iv_all))
                }
            }
            // Tapping anywhere on the row flips the default checkbox.
            R.id.addressAdd_morenLinear -> find<CheckBox>(R.id.addressAdd_defaultCb).setChecked(!find<CheckBox>(R.id.addressAdd_defaultCb).isChecked())
            R.id.tv_delete -> {
                val deleMap = HashMap<String, String>()
                deleMap.put(STR_ACT, STR_DELETE_ADDRESS)
                deleMap.put(STR_ADDRESS_ID, address_id)
                // Sends the current address_id; the reply is handled by the int_FIVE branch.
                presenter!!.doHttp(this, deleMap, int_FIVE)
            }
        }
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_append_address
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, other request codes and null data are ignored.
        if (REQUEST_CODE_SELECT == requestCode && resultCode == RESULT_OK && data != null) {
            // 如果是单张图片的话，直接获取即可
            val mSelectList = PictureSelector.obtainMultipleResult(data)
            // getPicture is cleared, then set only when the first pick has a compressed path.
            getPicture = ""
            // Only the first picked item counts, and only its compressed path; an uncompressed
            // pick leaves getPicture empty so nothing is uploaded.
            if (mSelectList.size > int_ZREO && mSelectList.get(int_ZREO).isCompressed()) {
                getPicture = mSelectList.get(int_ZREO).getCompressPath()
            }
            if (photoTag == int_ZREO && !StringUtils.isEmpty(getPicture)) {
                progressDialog!!.show()
                setHttpAutoImage(getPicture)
            }
        }


    }


    /**
     * Saving bypasses the presenter and posts directly; the reply is passed to onMsgResult with
     * int_THREE, which closes the screen on success.
     */
    fun setHttpSave(map: HashMap<String, String>) {
        // The map goes through MDFiveUtil before posting, and the connect timeout is 10000 ms (10
        // s). On a network error a message is shown and the screen stays open.
        OkHttpUtils.post().addHeader(STR_TOKEN, BaseApplication.USERTOKEN).addHeader(HttpMethods.versionStr, HttpMethods.appVersion).params(MDFiveUtil().setMD5(map)).url(UrlUtil.urlHandInfo + UrlUtil.STR_AUTOEDT).build().connTimeOut(10000L).execute(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, i: Int) {
                ToastCommonUtils.showCommonToast(this@AppendAddressActivity, "保存失败，请检查网络")
            }

            override fun onResponse(response: String?, i: Int) {
                this@AppendAddressActivity.onMsgResult(int_THREE, response.toString())

            }

        })
    }

    /**
     * Uploads the image as multipart field "img" named "autoimag" plus the current millis plus
     * ".jpg", with act cloud_address_ocr. The progress dialog is dismissed on both outcomes, and
     * the reply goes to the int_ZREO branch.
     */
    fun setHttpAutoImage(autoImage: String) {
        OkHttpUtils.post().addHeader(STR_TOKEN, BaseApplication.USERTOKEN).addHeader(HttpMethods.versionStr, HttpMethods.appVersion).addFile("img", "autoimag" + System.currentTimeMillis() + ".jpg", File(autoImage)).url(UrlUtil.urlHandInfo + UrlUtil.STR_AUTOADRESSIMAGE + "&act=cloud_address_ocr").build().connTimeOut(10000L).execute(object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, i: Int) {
                progressDialog!!.dismiss()
            }

            override fun onResponse(response: String?, i: Int) {
                progressDialog!!.dismiss()
                this@AppendAddressActivity.onMsgResult(int_ZREO, response.toString())

            }
        })

    }

    /**
     * A province change resets the district position to 0 before rebuilding the city wheel; a city
     * change rebuilds the district wheel first and then resets its position; a district change
     * only records the position.
     */
    override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
        if (wheel === adressHelper.mViewProvince) {
            adressHelper.newProPosition = newValue
            adressHelper.mDistrictPosition = 0
            adressHelper.updateCities(this)
        } else if (wheel === adressHelper.mViewCity) {
            adressHelper.newCityPosition = newValue
            adressHelper.updateAreas(this)
            adressHelper.mDistrictPosition = 0
        } else if (wheel === adressHelper.mViewDistrict) {

            adressHelper.mDistrictPosition = newValue
            adressHelper.newDisPosition = newValue
        }
    }


    /**
     * Each branch parses the reply with the bean matching its code; int_ONE does nothing.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            val item = gson!!.fromJson(result, AutoIntoBean.MainData::class.java)
            // Only non-empty name, mobile and detail overwrite the fields, so earlier input
            // survives missing values.
            if (item.status.succeed == int_ONE) {
                if (!TextUtils.isEmpty(item.data.name)) {
                    find<EditText>(R.id.addressAdd_nameEt).setText(item.data.name)
                }
                if (!TextUtils.isEmpty(item.data.mobile)) {
                    find<EditText>(R.id.addressAdd_phoneEt).setText(item.data.mobile)
                }
                // The province name alone gates this block; city and district names and ids are
                // then copied even if empty. The area text joins the three names with two spaces,
                // for example "P  C  D".
                if (!TextUtils.isEmpty(item.data.province_name)) {
                    adressHelper.mCurrentProviceName = item.data.province_name
                    adressHelper.mCurrentCityName = item.data.city_name
                    adressHelper.mCurrentDistrictName = item.data.county_name
                    adressHelper.proviceId = item.data.province_id
                    adressHelper.cityId = item.data.city_id
                    adressHelper.districId = item.data.county_id
                    var areaStr = find<TextView>(R.id.addressAdd_areaEt)
                    areaStr.text = adressHelper.mCurrentProviceName + "  " + adressHelper.mCurrentCityName + "  " + adressHelper.mCurrentDistrictName

                }

                if (!TextUtils.isEmpty(item.data.detail)) {
                    find<EditText>(R.id.addressAdd_addressEt).setText(item.data.detail)
                }
            }
        } else if (item == int_ONE) {
        } else if (item == int_TWO) {
            progressDialog!!.dismiss()
            // Wrapped so the wheel views are built on the main thread.
            runOnUiThread {
                val item = gson!!.fromJson(result, AreaDataEntity::class.java)
                adressHelper.setAdress(this@AppendAddressActivity, this@AppendAddressActivity, find<TextView>(R.id.addressAdd_areaEt))
                // Only the children of the first top-level entry become the province list.
                adressHelper.initProvinceDatas(item.data[0].child)
                // Each wheel shows six rows at a time.
                adressHelper.mViewProvince!!.setVisibleItems(6)
                adressHelper.mViewCity!!.setVisibleItems(6)
                adressHelper.mViewDistrict!!.setVisibleItems(6)
                adressHelper.mViewProvince!!.viewAdapter = ArrayWheelAdapter<String>(this@AppendAddressActivity, adressHelper.mProDatas, 15, 15)
                // Cities and then districts are rebuilt from the current positions so all three
                // wheels agree.
                adressHelper.updateCities(this@AppendAddressActivity)
                adressHelper.updateAreas(this@AppendAddressActivity)

                // The stored address is requested only after the wheels exist, and address_id is
                // read from the extra here.
                if (this@AppendAddressActivity.isboolEdit) {
                    address_id = intent.getStringExtra(STR_ADDRESS_ID)

                    var map = HashMap<String, String>()
                    map.put(STR_ACT, STR_ALTER_ADDRESS)
                    map.put(STR_ADDRESS_ID, address_id)
                    presenter!!.doHttp(this@AppendAddressActivity, map, int_FOUR)
                }
            }
        } else if (item == int_THREE) {
            var item = gson!!.fromJson(result, ResultBean.MainData::class.java)
            // On success the screen closes with RESULT_OK and an empty Intent; otherwise the
            // server's error_desc is shown.
            if (item.status.succeed == int_ONE) {
                setResult(RESULT_OK, Intent())
                finish()
            } else {
                ToastCommonUtils.showCommonToast(this@AppendAddressActivity, item.status.error_desc)
            }
        } else if (item == int_FOUR) {
            var item = gson!!.fromJson(result, EdiAdressBean.MainData::class.java)
            if (item.status.succeed == int_ONE) {
                find<EditText>(R.id.addressAdd_nameEt).setText(item.data.consignee)
                find<EditText>(R.id.addressAdd_phoneEt).setText(item.data.mobile)
                // Each non-empty part is appended with two trailing spaces, so province and city
                // alone give "P  C  ", trailing spaces included.
                var areaStr = ""
                if (!strUtils.isEmpty(item.data.province_name)) {
                    areaStr = areaStr + item.data.province_name + "  "
                }
                if (!strUtils.isEmpty(item.data.city_name)) {
                    areaStr = areaStr + item.data.city_name + "  "
                }

                if (!strUtils.isEmpty(item.data.district_name)) {
                    areaStr = areaStr + item.data.district_name + "  "
                }
                find<TextView>(R.id.addressAdd_areaEt).setText(areaStr)
                find<EditText>(R.id.addressAdd_addressEt).setText(item.data.address)

                // Checked only when the account's default address id equals this address's id.
                find<CheckBox>(R.id.addressAdd_defaultCb).setChecked(item.data.default_address_id.equals(item.data.address_id))
                // Storing ids and names lets a save without touching the wheels resend the stored
                // area.
                adressHelper.proviceId = item.data.province
                adressHelper.cityId = item.data.city
                adressHelper.districId = item.data.district
                adressHelper.mCurrentProviceName = item.data.province_name
                adressHelper.mCurrentCityName = item.data.city_name
                adressHelper.mCurrentDistrictName = item.data.district_name

            }
        } else if (item == int_FIVE) {
            var item = gson!!.fromJson(result, ReturnBean.MainData::class.java)
            // Same outcome as the save reply: RESULT_OK and close on success, the error text
            // otherwise.
            if (item.status.succeed == int_ONE) {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            } else {
                ToastCommonUtils.showCommonToast(this@AppendAddressActivity, item.status.error_desc)

            }

        }
    }

}
