/*
 * Drives a three-level region picker (province, city, district) shown in a bottom popup, and
 * checks address form input before packaging it as JSON or a map. initProvinceDatas flattens a
 * nested region list into parallel name and id arrays and maps. updateCities and updateAreas
 * refill the city and district wheels from those maps as selections change. The confirm button in
 * setAdress then copies the pending new*Position values into the current selection and writes the
 * names to a TextView. mPopTime is shared: showTimePicker creates it, cancel and confirm dismiss
 * it, and its dismiss listener clears it. initProvinceDatas must run before updateCities or
 * updateAreas, because both index the arrays and maps with !!.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.quasatro.youbo.R
import com.quasatro.youbo.model.AreaDataEntity
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.GlideImageLoader
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.view.CropImageView
import kankan.wheel.widget.OnWheelChangedListener
import kankan.wheel.widget.WheelView
import kankan.wheel.widget.adapters.ArrayWheelAdapter
import kankan.wheel.widget.interfaces.model.CityModel
import kankan.wheel.widget.interfaces.model.DistrictModel
import kankan.wheel.widget.interfaces.model.ProvinceModel
import org.json.JSONObject
import java.util.HashMap

class AdressHelper : ConstantStringUtils {
    /**
     * 当前省的名称
     */
    var mCurrentProviceName: String = ""
    /**
     * Region id of the selected province as a String; it is always set together with
     * mCurrentProviceName by initProvinceDatas, updateCities and the confirm button.
     */
    var proviceId: String = ""
    /**
     * 当前市的名称
     */
    var mCurrentCityName: String = ""
    var cityId: String = ""
    /**
     * 当前区的名称
     */
    var mCurrentDistrictName: String = ""
    var districId: String = ""
    /**
     * 所有ProDatas对应列表
     */
    var proAreaId: Array<String>? = null
    /**
     * Index of the last confirmed province; the confirm button overwrites it from newProPosition.
     */
    var currentProPosition:Int = 0
    /**
     * Pending province index that the confirm button reads; this class never assigns it, so it
     * stays 0 unless a caller sets it.
     */
    var newProPosition:Int = 0
    /**
     * 所有省
     */
    var mProDatas: Array<String>? = null

    /**
     * Keyed by province name, giving city names; cityAreaIdMap uses the same key and gives the
     * city ids in the same order.
     */
    var mCitisDatasMap: MutableMap<String, Array<String>> = HashMap()
    var cityAreaIdMap: MutableMap<String, Array<String>> = HashMap()
    var currentCityPosition:Int = 0
    var newCityPosition:Int = 0

    /**
     * Keyed by city id, giving district names; distAreaIdMap gives the matching district ids at
     * the same indices.
     */
    var mDistrictDatasMap: MutableMap<String, Array<String>> = HashMap()
    var distAreaIdMap: MutableMap<String, Array<String>> = HashMap()
    var currentDisPosition:Int = 0
    var newDisPosition:Int = 0
    var mDistrictPosition:Int = 0
    var strUtil = StringUtils()
    var mViewProvince: WheelView? = null
    var mViewCity: WheelView? = null

    var mViewDistrict: WheelView? = null
    //时间pop
    private var mPopTime: PopupWindow? = null
    /**
     * 地区选择view
     */
    var mAreaPicker: View? = null



    /**
     * 底部弹出时间view
     */
    fun showTimePicker(parent: View, view: View, context: Context, iv_all: ImageView): PopupWindow {
        // The popup spans the full width and wraps its content's height; the transparent
        // background lets outside touches dismiss it.
        mPopTime = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mPopTime!!.isOutsideTouchable = true
        mPopTime!!.isFocusable = true
        mPopTime!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        mPopTime!!.animationStyle = R.style.AnimBottom
        mPopTime!!.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        // Clearing the reference on dismiss makes the null checks in the cancel and confirm
        // handlers skip a popup that is already closed.
        mPopTime!!.setOnDismissListener { mPopTime = null }
        // Both listeners return false, so key and touch events still reach the view's normal
        // handling.
        view.setOnKeyListener { _, _, _ -> false }
        view.setOnTouchListener { _, _ -> false }
        mPopTime!!.showAsDropDown(parent)
        return mPopTime!!
    }

    fun setAdress(activity: Activity, onKeyListener: OnWheelChangedListener, textview: TextView) {
        // Each call inflates a fresh picker and replaces all three wheel references; the one
        // listener receives changes from every wheel, so it has to tell them apart itself.
        mAreaPicker = View.inflate(activity, R.layout.popupwindow_picker_area, null)
        mViewProvince = mAreaPicker!!.findViewById<View>(R.id.id_province) as WheelView
        mViewCity = mAreaPicker!!.findViewById<View>(R.id.id_city) as WheelView
        mViewDistrict = mAreaPicker!!.findViewById<View>(R.id.id_area) as WheelView
        mViewProvince!!.addChangingListener(onKeyListener)
        mViewCity!!.addChangingListener(onKeyListener)
        mViewDistrict!!.addChangingListener(onKeyListener)
        val cancel = mAreaPicker!!.findViewById<View>(R.id.popupPickerArea_cancel) as RelativeLayout
        val submit = mAreaPicker!!.findViewById<View>(R.id.popupPickerArea_confirm) as RelativeLayout
        // Cancel only closes the popup, so the confirmed selection fields stay as they were.
        cancel.setOnClickListener { if (mPopTime != null) mPopTime!!.dismiss() }
        submit.setOnClickListener {
            // mProDatas stays null until initProvinceDatas has run, so confirming before any data
            // has loaded only shows a toast.
            if (mProDatas == null) {
                ToastCommonUtils.showCommonToast(activity, "没有获取到地址信息")
                return@setOnClickListener
            }
            // Example: with newProPosition 2 and newCityPosition 1, the province is mProDatas[2],
            // the city is mCitisDatasMap[that name][1], and that city's id then keys the district
            // lookup.
            currentProPosition = newProPosition
            currentCityPosition = newCityPosition
            currentDisPosition = newDisPosition

            mCurrentProviceName = mProDatas!![currentProPosition]
            proviceId = proAreaId!![currentProPosition]
            mCurrentCityName = mCitisDatasMap[mCurrentProviceName]!![currentCityPosition]
            cityId = cityAreaIdMap[mCurrentProviceName]!![currentCityPosition]
            // District lookups go through the city id rather than the city name, matching the way
            // initProvinceDatas fills these maps.
            val districtArray = mDistrictDatasMap[cityId]
            val districtAreaIds = distAreaIdMap[cityId]
            // The district name is cleared when the city has no district list or the position is
            // past its end, and districId is cleared with it.
            if (districtArray == null || districtArray.size <= currentDisPosition) {
                mCurrentDistrictName = ""
                districId = ""
            }else {
                mCurrentDistrictName = districtArray!![currentDisPosition]
                districId = districtAreaIds!![currentDisPosition]
            }
            // Names are joined with two spaces; an empty district leaves trailing spaces.
            textview.text = mCurrentProviceName + "  " + mCurrentCityName + "  " + mCurrentDistrictName
            if (mPopTime != null)
                mPopTime!!.dismiss()
        }
    }

    /**
     * Works in two passes: the first builds a ProvinceModel, CityModel and DistrictModel tree, and
     * the second flattens it into the name and id arrays and maps. A city whose child is null gets
     * no districtList, so it gets no entry in the district maps.
     */
    fun initProvinceDatas(chinaBean: List<AreaDataEntity.DataBean.ChildBeanXX>) {
        val provinceList = ArrayList<ProvinceModel>()
        val provinceSize = chinaBean.size
        for (i in 0 until provinceSize) {// 遍历所有省的数据
            val cityList = ArrayList<CityModel>()
            val province = ProvinceModel()
            val provinceBean = chinaBean[i]
            province.name = provinceBean.region_name
            // Prepending "" turns the numeric region_id into the String id used as a map key.
            province.area_id = "" + provinceBean.region_id
            val citySize = provinceBean.child.size
            for (j in 0 until citySize) {// 遍历省下面的所有市的数据
                val districtList = ArrayList<DistrictModel>()
                val city = CityModel()
                val cityBean = provinceBean.child[j]
                city.name = cityBean.region_name
                city.area_id = "" + cityBean.region_id
                if (cityBean.child == null) {
                    cityList.add(city)
                } else {
                    val areaSize = cityBean.child.size
                    for (k in 0 until areaSize) {
                        val district = DistrictModel()
                        val areaBean = cityBean.child[k]
                        district.area_id = "" + areaBean.region_id
                        district.name = areaBean.region_name
                        districtList.add(district)
                    }
                    city.districtList = districtList
                    cityList.add(city)
                }
            }
            province.cityList = cityList
            provinceList.add(province)
        }

        // Defaults the selection to the first province, its first city and that city's first
        // district. The district fields keep their previous values when the first city has no
        // districts.
        if (!provinceList.isEmpty()) {
            mCurrentProviceName = provinceList[0].name
            proviceId = provinceList[0].area_id
            val cityList = provinceList[0].cityList
            if (null != cityList && !cityList.isEmpty()) {
                mCurrentCityName = cityList[0].name
                cityId = cityList[0].area_id
                val districtList = cityList[0].districtList
                if (districtList != null && !districtList.isEmpty()) {
                    mCurrentDistrictName = districtList[0].name
                    districId = districtList[0].area_id
                }
            }
        }

        // The arrays start as nulls cast to Array<String>; the loop below fills every slot before
        // any read.
        mProDatas = arrayOfNulls<String>(provinceList.size) as Array<String>
        proAreaId = arrayOfNulls<String>(provinceList.size) as Array<String>
        val provinceSize1 = provinceList.size
        for (i in 0 until provinceSize1) {
            mProDatas!![i] = provinceList[i].name
            proAreaId!![i] = provinceList[i].area_id
            val provinceCity = provinceList[i].cityList
            val cityNames = arrayOfNulls<String>(provinceCity.size) as Array<String>
            val cityAreaIds = arrayOfNulls<String>(provinceCity.size) as Array<String>
            val citySize = provinceCity.size
            for (j in 0 until citySize) {
                cityNames[j] = provinceCity[j].name
                cityAreaIds[j] = provinceCity[j].area_id
                val districtList = provinceCity[j].districtList
                // Cities without a district list get no district map entries, which later makes
                // the confirm button clear the district and updateAreas show a single blank row.
                if (districtList != null) {
                    val distrinctArray = arrayOfNulls<String>(districtList.size) as Array<String>
                    val areaIdArray = arrayOfNulls<String>(districtList.size) as Array<String>
                    val districtModels = arrayOfNulls<DistrictModel>(districtList.size)
                    val districtSize = districtList.size
                    for (k in 0 until districtSize) {
                        val areaArray = DistrictModel(districtList[k].name, districtList[k].zipcode, districtList[k].area_id)
                        districtModels[k] = areaArray
                        distrinctArray[k] = areaArray.name
                        areaIdArray[k] = areaArray.area_id
                    }
                    // The district maps are keyed by city id, so two cities with the same name in
                    // different provinces keep separate entries.
                    mDistrictDatasMap[cityAreaIds[j]] = distrinctArray
                    distAreaIdMap[cityAreaIds[j]] = areaIdArray
                }
            }
            // Keyed by the same province name stored in mProDatas[i], which is the key that
            // updateCities and the confirm button look up.
            mCitisDatasMap[provinceList[i].name] = cityNames
            cityAreaIdMap.put(provinceList[i].name, cityAreaIds)
        }
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    fun updateCities(activity: Activity) {
        // Takes the province wheel's index, updates the province name and id, refills the city
        // wheel and resets it to the first city, then cascades to updateAreas so the district
        // wheel follows.
        val pCurrent = mViewProvince!!.currentItem
        mCurrentProviceName = mProDatas!![pCurrent]
        proviceId = proAreaId!![pCurrent]
        var cities: Array<String>? = mCitisDatasMap[mCurrentProviceName] as Array<String>
        if (cities == null) {
            cities = arrayOf("")
        }
        mViewCity!!.viewAdapter = ArrayWheelAdapter(activity, cities, 15, 15)
        mViewCity!!.currentItem = 0
        updateAreas(activity)
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    fun updateAreas(activity: Activity ) {
        // Uses the city wheel's index within the city list of mCurrentProviceName, so updateCities
        // must already have set that province.
        val pCurrent = mViewCity!!.currentItem
        if (!mCitisDatasMap.isEmpty()) {
            mCurrentCityName = (mCitisDatasMap[mCurrentProviceName] as Array<String>)[pCurrent]
            cityId = (cityAreaIdMap[mCurrentProviceName] as Array<String>)[pCurrent]
            // The district wheel is refilled only for a non-empty city name.
            if (!strUtil.isEmpty(mCurrentCityName)) {
                var areas: Array<String>? = mDistrictDatasMap[cityId]
                // A city without districts shows one empty row, so the wheel is never left without
                // an item.
                if (areas == null) {
                    areas = arrayOf("")
                }
                mViewDistrict!!.viewAdapter = ArrayWheelAdapter(activity, areas, 15, 15)
                mViewDistrict!!.currentItem = 0
            }
        }
    }


    /**
     * 编辑或者新增地址
     */
    fun jsonEditString(userid: String, flag: Int, context: Context, address_id: String, name: String, phone: String, area: String, proId: String, cityId: String,disId: String, address:String, isDefault:Boolean): String? {
        // Checks run in order, and the first failure shows a toast and returns null. flag 2
        // requires a non-empty address_id, while other flags allow it to be empty.
        if (strUtil.isEmpty(address_id) && flag == 2) {
            ToastCommonUtils.showCommonToast(context, "地址ID不能为空")
            return null
        }
        if (strUtil.isEmpty(name)) {//name checkout
            ToastCommonUtils.showCommonToast(context, "请输入收货人姓名")
            return null
        }
        // No toast is shown here when isExactlyTel fails; the method just returns null.
        if (!StringUtils.isExactlyTel(phone, context)) {
            return null
        }
        if (!isMobileNO(phone)) {
            ToastCommonUtils.showCommonToast(context, "请输入正确的手机号码")
            return null
        }
        if (strUtil.isEmpty(area)) {
            ToastCommonUtils.showCommonToast(context, "请选择所在地区")
            return null
        }
        if (strUtil.isEmpty(address)) {
            ToastCommonUtils.showCommonToast(context, "请输入详细地址")
            return null
        }

        val jsonObject = JSONObject()
        jsonObject.put("address_id", address_id)
        jsonObject.put("user_id", userid)
        jsonObject.put("consignee", name)
        // The country is always sent as "1"; only province, city and district vary.
        jsonObject.put("country", "1")
        jsonObject.put("province", proId)
        jsonObject.put("city", cityId)
        jsonObject.put("district", disId)
        jsonObject.put("address", address)
        jsonObject.put("mobile", phone)
        // Example: isDefault true becomes "1" and false becomes "0". Both image fields are always
        // sent empty.
        jsonObject.put("default_address", if (isDefault) "1" else "0")
        jsonObject.put("id_front_img", "")
        jsonObject.put("id_back_img", "")

        return jsonObject.toString()
    }

    /**
     * 售后申请地址设置
     */
    fun mapReturnAddress(context: Context, name: String, tel: String, address: String, returnDesc: String, isDefault: Boolean): HashMap<String, String>? {
        // Uses the same validation chain as jsonEditString, without the area check, and adds a
        // required return description. It returns null on the first failure.
        if (strUtil.isEmpty(name)) {//name checkout
            ToastCommonUtils.showCommonToast(context, "请输入收货人姓名")
            return null
        }
        if (!StringUtils.isExactlyTel(tel, context)) {
            return null
        }
        if (!isMobileNO(tel)) {
            ToastCommonUtils.showCommonToast(context, "请输入正确的手机号码")
            return null
        }
        if (strUtil.isEmpty(address)) {
            ToastCommonUtils.showCommonToast(context, "请填写完整的退货地址")
            return null
        }
        if (strUtil.isEmpty(returnDesc)) {
            ToastCommonUtils.showCommonToast(context, "请填写退货说明")
            return null
        }

        // The keys are the STR_ constants, so the reader of this map has to use the same names.
        val map = HashMap<String, String>()
        map.put(STR_NAME, name)
        map.put(STR_TEL, tel)
        map.put(STR_ADDRESS, address)
        map.put(STR_EXPLAIN_TEXT, returnDesc)
        map.put(STR_IS_SET, if (isDefault) "1" else "0")

        return map
    }


    fun getImagePickerSquare(): ImagePicker {
        // ImagePicker.getInstance returns a shared instance, so these settings stay in effect for
        // every later user of that instance.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader(RequestOptions())   //设置图片加载器
        imagePicker.isShowCamera = false  //显示拍照按钮
        // Cropping applies only in single-select mode, which is why isMultiMode is false.
        imagePicker.isCrop = true        //允许裁剪（单选才有效）
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        imagePicker.isMultiMode = false
        imagePicker.style = CropImageView.Style.RECTANGLE
        // The crop frame is 865 by 540 on screen, and the saved image is scaled to 860 by 540.
        imagePicker.focusWidth = 865
        imagePicker.focusHeight = 540
        imagePicker.outPutX = 860
        imagePicker.outPutY = 540
        return imagePicker
    }


    /**
     * 验证手机号码格式
     *
     * @param mobiles
     * @return 验证通过返回true
     */
    fun isMobileNO(mobiles: String): Boolean {
        // An empty string is rejected before the regex runs.
        if (StringUtils.isEmpty(mobiles)) return false
        // The pattern requires 11 characters in total: a three-character prefix from one of the
        // alternatives followed by exactly eight digits. For example, "13812345678" matches
        // because "138" fits the first alternative and "12345678" supplies the eight digits.
        return Regex("^((1[3,4,5,6,7,8,9][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}\$").matches(mobiles)
    }

}
