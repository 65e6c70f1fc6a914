/*
 * Sets up a live room: the user enters a title, uploads a cropped cover, picks goods, chooses a
 * screen direction and can schedule a notice time. The confirm button is enabled only when the
 * title, the uploaded cover URL and at least one selected product are all present. Confirming asks
 * for runtime permissions and posts the room form with request code int_ZREO. If no notice was
 * confirmed, the response starts a chain: a push-channel query (int_THREE), then an open-room
 * request (int_TWO) using the saved streamId, and finally one of two streaming activities. A
 * confirmed notice instead sends the create response to CreateNoticeActivity, and fields such as
 * streamId, addImageUrl, arrGoods, timeDate and isNotice carry state between these callbacks.
 */
package com.quasatro.youbo.ui.live.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.AddImageBean
import com.quasatro.youbo.model.ChooseGoodsBean
import com.quasatro.youbo.model.CreateLiveBean
import com.quasatro.youbo.model.CreateLivePushBean
import com.quasatro.youbo.model.LiveTypeBean
import com.quasatro.youbo.presenter.LivePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpLiveItemPresenter
import com.quasatro.youbo.ui.supplier.activity.LiveGoodSelectActivity
import com.quasatro.youbo.utils.tool.OkhttpInfoUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.pupuwindow.LiveShowWechatPopuwindow
import com.quasatro.youbo.utils.view.pupuwindow.LiveTypePopupwindow
import com.quasatro.youbo.utils.view.viewutil.ImageVideoHelper
import com.quasatro.youbo.view.IClikView
import com.quasatro.youbo.view.IReturnFailHttpView
import com.luck.picture.lib.PictureSelector
import com.mylhyl.acp.Acp
import com.mylhyl.acp.AcpListener
import com.mylhyl.acp.AcpOptions
import kotlinx.android.synthetic.main.activity_create_live.*

import java.io.File
import java.util.Calendar

/**
 * 创建直播间
 */
class CreateLiveActivity : BaseActivity(), OkhttpInfoUtils, IClikView, IReturnFailHttpView {

    /**
     * Returns the layout resource for this screen; the synthetic view references used below all
     * come from activity_create_live.
     */
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_create_live
    }

    /**
     * True only after the time popup's confirm button was pressed; the create-room response reads
     * it to choose between the notice screen and the push flow.
     */
    var isNotice: Boolean = false
    /**
     * A new instance is made on every layout_notice tap, and onClik reads the wheel selections
     * from whichever instance is current.
     */
    var popWindow: LiveShowWechatPopuwindow? = null
    /**
     * Assigned in initView and used with !! by every request, so no request may be sent before
     * initView has run.
     */
    var presenter: HttpLiveItemPresenter? = null
    /**
     * Set from push_server in the int_THREE response: a value equal to int_TWO selects
     * StartTXLiveActivity, and anything else selects StartLiveActivity.
     */
    var startLiveType: Boolean = false//为true时使用StartTXLiveActivity开播
    /**
     * Start time in epoch seconds as a string; it stays "0" unless setInfo runs, and it is sent as
     * STR_STARTTIME.
     */
    var timeDate: String = "0"
    /**
     * Filled from the create-room response and then reused as STR_ROOM_ID by both the push-channel
     * and open-room requests.
     */
    var streamId: String = ""
    var chooseImageUtils: ImageVideoHelper = ImageVideoHelper()
    /**
     * Local path of the cropped cover, used for the upload and the on-screen previews.
     */
    var addImageFile = ""
    /**
     * Server URL of the cover; it stays empty until the upload succeeds, so the confirm button
     * stays disabled during the upload.
     */
    var addImageUrl = ""
    /**
     * Sent as STR_DIRECTION; the default matches the tv_full_screen branch.
     */
    var liveScreenType: Int = int_ONE //直播类型，0表示横屏，1表示全屏，2表示竖屏
    /**
     * Replaced as a whole by selection-screen results; only entries with isSelection count toward
     * the display, the button state and the pids that are sent.
     */
    var arrGoods: ArrayList<ChooseGoodsBean.Product> = ArrayList()
    var liveTypePWindow: LiveTypePopupwindow? = null

    override fun initView() {
        presenter = LivePresenter(this, this)
        // Starts the notice toggle with the unchecked frame icon; setCompoundDrawables draws with
        // the drawable's own bounds, so the 32×32 bounds must be set first.
        val nav_create_drawable = resources.getDrawable(R.mipmap.ic_live_frame_no)
        nav_create_drawable!!.setBounds(0, 0, 32, 32)
        tv_notice.setCompoundDrawables(nav_create_drawable, null, null, null)
        // Re-checks after every edit whether the confirm button may be enabled.
        edt_title_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setMonitor()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onClik() {
        // Builds the shown time from the popup's day, hour and minute lists, indexed by their
        // current selections; day and hour are separated by a space, while hour and minute are
        // joined directly.
        popWindow!!.tv_time!!.text = popWindow!!.arrlistDay[popWindow!!.dayItem] + " " + popWindow!!.arrlistHour[popWindow!!.hourItem] + popWindow!!.arrlistMinute[popWindow!!.minuteItem]
        tv_time_info.text = popWindow!!.tv_time!!.text.toString()
        setInfo(popWindow!!.tv_time!!.text.toString())

    }

    /**
     * 处理时间
     */
    fun setInfo(dateStr: String) {
        val calendar = Calendar.getInstance()
        val yearNow = calendar.get(Calendar.YEAR).toString()
        // Prefixes the current year and "年" because the picked text has no year, then parses the
        // result with the shared strUtils format.
        val dateInfo = strUtils.simpleDateFormatTwo.parse(yearNow + "年" + dateStr)
        // Converts milliseconds to seconds with integer division; for example, 90,500 ms becomes
        // "90".
        timeDate = (dateInfo.time / 1000).toString()
    }

    override fun ShowResponse(response: String, okitem: Int) {
        // Only the cover-upload response (fileCode) is handled; other codes are ignored.
        if (okitem == fileCode) {
            val mainData = gson!!.fromJson<AddImageBean.MainData>(response, AddImageBean.MainData::class.java)
            // On success it stores the returned URL and re-evaluates the button; on failure it
            // shows error_desc only when that text is non-empty.
            if (mainData.status!!.succeed == int_ONE) {
                mainData.data!!.url
                addImageUrl = mainData.data!!.url!!
                setMonitor()
            } else if (!strUtils.isEmpty(mainData.status!!.error_desc)) {
                ToastCommonUtils.showCommonToast(this, mainData.status!!.error_desc)
            }
        }
    }

    override fun onMsgResult(item: Int, result: String) {
        // Create-room response, the first step of the chain started by tv_confirm.
        if (item == int_ZREO) {//启动直播间
            // The progress indicator is dismissed here, so the later push-channel and open-room
            // steps run without it.
            setDissProgress()
            val mainData = gson!!.fromJson<CreateLiveBean.MainData>(result, CreateLiveBean.MainData::class.java)
            if (mainData.code == LIVE_OK_CODE) {
                if (!isNotice) {//开通直播
                    streamId = mainData.data!!.streamId.toString()
                    val mapRoom = HashMap<String, String>()
                    mapRoom[STR_ROOM_ID] = streamId
                    // The next reply arrives in the int_THREE branch.
                    presenter!!.doHttp(this, UrlUtil.URL_LV_ROOM_PUSH_SERVER, mapRoom, int_THREE)
                } else {
                    // In notice mode the room id goes to CreateNoticeActivity, and this screen
                    // closes without starting a stream.
                    val intent = Intent(this, CreateNoticeActivity::class.java)
                    intent.putExtra(STR_ROOM_ID, mainData.data!!.streamId.toString())
                    startActivity(intent)
                    finish()
                }
            } else {
                ToastCommonUtils.showCommonToast(this, mainData.message)
            }
        } else if (item == int_TWO) {// 启动推流地址
            // Open-room response, the last step; the activity it opens receives the publish URL,
            // stream id, group id and the owner's avatar and name.
            val mainData = gson.fromJson<CreateLivePushBean.MainData>(result, CreateLivePushBean.MainData::class.java)
            if (mainData.code == LIVE_OK_CODE) {
                val intent = Intent()
                if (startLiveType)
                    intent.setClass(this, StartTXLiveActivity::class.java)
                else
                    intent.setClass(this, StartLiveActivity::class.java)
                intent.putExtra(STR_STREAM_PUBLISH_URL, mainData.data!!.publish_url)
                intent.putExtra(STR_STREAMID, streamId)
                intent.putExtra(STR_GROUP_ID, mainData.data!!.group_id)
                intent.putExtra(STR_HEADIMG, mainData.data!!.owner.headimg)
                intent.putExtra(STR_NAME, mainData.data!!.owner.user_name)
                startActivity(intent)
                // finish removes this screen so that back navigation from the stream does not
                // return to the form.
                finish()
            } else {
                ToastCommonUtils.showCommonToast(this, mainData.message)
            }
        } else if (item == int_THREE) {//获取开播通道
            // Push-channel response; it decides which streaming activity is used and then requests
            // the room opening.
            val mainData = gson.fromJson<LiveTypeBean.MainData>(result, LiveTypeBean.MainData::class.java)
            if (mainData.code == code_New_OK) {
                startLiveType = mainData.data!!.push_server == int_TWO
                val mapRoom = HashMap<String, String>()
                mapRoom[STR_ROOM_ID] = streamId
                // When the code differs from code_New_OK, nothing further is requested and no
                // message is shown.
                presenter!!.doHttp(this, UrlUtil.URL_LV_ROOM_OPEN_ROOM, mapRoom, int_TWO)
            }
        }
    }

    override fun onFail(item: Int, result: String) {
        // Any failed request only hides the progress indicator; no message is shown.
        setDissProgress()
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.tv_caveat -> {//显示注意事项
                // Swaps the title and form panels for the caveat panel; tv_close_caveat restores
                // them.
                strUtils.himeForceInput(this, iv_caveat)
                relayout_title.visibility = View.INVISIBLE
                relayout_create.visibility = View.INVISIBLE
                relayout_caveat.visibility = View.VISIBLE
            }
            R.id.layout_addbg -> {
                chooseImageUtils!!.getImagePickerLiveIV(this)
            }
            R.id.layout_add_goods -> {//选择直播货品
                // A missing STR_SUPPLIER_TYPE defaults to int_ZREO, which opens
                // ChoiceGoodsActivity with request code int_TWO; any other value opens
                // LiveGoodSelectActivity with int_THREE. onActivityResult handles both codes in
                // the same way.
                if (intent.getIntExtra(STR_SUPPLIER_TYPE, int_ZREO) == int_ZREO) {
                    ChoiceGoodsActivity.startLiveChoiceGoodsActivityForResutl(this, arrGoods, int_TWO)
                } else {
                    LiveGoodSelectActivity.startLiveGoodSelectActivityForResutl(this, arrGoods, int_THREE)
                }
            }
            R.id.layout_screen_tpye -> {
                chooseLiveScreenType()
            }
            R.id.tv_full_screen -> {//全屏展示
                // Each direction button stores its code, updates the label and closes the
                // dropdown.
                liveScreenType = int_ONE
                tv_screen_type.text = "全屏展示"
                dissLiveScreen()

            }
            R.id.tv_horizontal_screen -> {//横屏播放
                liveScreenType = int_ZREO
                tv_screen_type.text = "横屏播放"
                dissLiveScreen()
            }
            R.id.tv_vertical_screen -> {//竖屏播放
                liveScreenType = int_TWO
                tv_screen_type.text = "竖屏播放"
                dissLiveScreen()
            }
            R.id.layout_notice -> {
                // Toggling and then testing works like this: with no active notice, the flag is
                // cleared again and the time popup opens, and only its confirm button sets
                // isNotice to true; with an active notice, this tap cancels it. In both cases the
                // icon is reset first and the time label is hidden.
                isNotice = !isNotice
                tv_time_info.visibility = View.GONE
                val nav_create_drawable = resources.getDrawable(R.mipmap.ic_live_frame_no)
                nav_create_drawable.setBounds(0, 0, 32, 32)
                tv_notice.setCompoundDrawables(nav_create_drawable, null, null, null)
                popWindow = LiveShowWechatPopuwindow(this, this)
                if (isNotice) {
                    isNotice = false
                    tv_confirm!!.text = "创建直播"
                    //设置Popupwindow显示位置（从哪个父布局中弹出）
                    popWindow!!.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    // Confirming the popup marks notice mode, shows the checked icon and the
                    // chosen time, and closes the popup.
                    popWindow!!.tv_confirm!!.setOnClickListener {
                        isNotice = true
                        if (isNotice) tv_confirm!!.text = "创建预告" else tv_confirm!!.text = "开始直播"
                        val nav_create_drawable = resources.getDrawable(R.mipmap.ic_live_frame_ok)
                        nav_create_drawable.setBounds(0, 0, 32, 32)
                        tv_notice.setCompoundDrawables(nav_create_drawable, null, null, null)
                        tv_time_info.visibility = View.VISIBLE
                        popWindow!!.dismiss()
                    }
                } else {
                    tv_confirm!!.text = "开始直播"
                }
            }
            R.id.tv_close_caveat -> {
                relayout_title.visibility = View.VISIBLE
                relayout_create.visibility = View.VISIBLE
                relayout_caveat.visibility = View.INVISIBLE

            }
            R.id.tv_confirm -> {//发送直播房间信息

                // Permissions are requested before validation, so a denial stops the form from
                // being sent at all.
                Acp.getInstance(this)
                        .request(
                                AcpOptions.Builder()
                                        .setPermissions(android.Manifest.permission.CAMERA,
                                                android.Manifest.permission.RECORD_AUDIO,
                                                android.Manifest.permission.WAKE_LOCK,
                                                android.Manifest.permission.ACCESS_WIFI_STATE,
                                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
                                object : AcpListener {
                                    override fun onGranted() {
                                        // The checks run in the order title, cover URL, selected
                                        // goods; the first one that fails shows its message and
                                        // stops the submission.
                                        if (strUtils.isEmpty(edt_title_name.text.toString())) {
                                            ToastCommonUtils.showCommonToast(this@CreateLiveActivity, "请填写标题")
                                            return
                                        }
                                        if (strUtils.isEmpty(addImageUrl)) {
                                            ToastCommonUtils.showCommonToast(this@CreateLiveActivity, "请选择图片")
                                            return
                                        }
                                        val map = HashMap<String, String>()
                                        map[STR_TITLE] = edt_title_name.text.toString()
                                        var pids = ""
                                        // Joins the ids of the selected products; for example,
                                        // selected pIds 12 and 15 give "12,15,", which the trim
                                        // below turns into "12,15".
                                        for (i in 0 until arrGoods.size) {
                                            if (arrGoods[i].isSelection) {
                                                pids = pids + arrGoods[i].pId + ","
                                            }
                                        }
                                        if (strUtils.isEmpty(pids)) {
                                            ToastCommonUtils.showCommonToast(this@CreateLiveActivity, "请选择直播商品")
                                            return
                                        }
                                        pids = pids.trim(',')
                                        map[STR_PIDS] = pids
                                        map[STR_COVER_URL] = addImageUrl
                                        // Content, category, start time and media format are fixed
                                        // or come from fields, not from form inputs.
                                        map[STR_CONTENT] = "我在有播，大家一起来直播！"
                                        map[STR_LIVE_CATEGORY_ID] = "1"
                                        map[STR_STARTTIME] = timeDate
                                        map[STR_DIRECTION] = liveScreenType.toString()//视频方向,0横屏,1全屏,2竖屏
                                        map[STR_MEDIA_FORMAT] = "0"//播放格式

                                        // Request code int_ZREO sends the reply to the first
                                        // branch of onMsgResult; the progress indicator is shown
                                        // after the request is dispatched.
                                        presenter!!.doHttp(this@CreateLiveActivity, UrlUtil.URL_LV_ROOM_CREATEROOM2, map, int_ZREO)
                                        showDilog()
                                    }

                                    override fun onDenied(permissions: MutableList<String>?) {
                                        // The same message appears whichever of the requested
                                        // permissions was denied.
                                        ToastCommonUtils.showCommonToast(this@CreateLiveActivity, "需要开启读写权限")
                                    }

                                })
            }

        }
    }

    fun showDilog() {
        setShowProgress()
    }


    //处理选择商品和选择封面图片的返回结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, and the current goods and cover stay as they
        // are.
        if (resultCode == RESULT_OK) {
            if (requestCode == int_TWO || requestCode == int_THREE) {
                // The returned list replaces arrGoods, and then the goods icons and the button
                // state are refreshed.
                arrGoods = data!!.getSerializableExtra(STR_DATA) as ArrayList<ChooseGoodsBean.Product>//拿到全部数据
                setGoodsImage(arrGoods)
                setMonitor()//判断是否能点击
            } else {
                // Any other request code is treated as a PictureSelector result.
                val list = PictureSelector.obtainMultipleResult(data)
                if (list.size > int_ZREO) {
                    val media = list[int_ZREO]
                    // Only a cropped first item is used; an uncropped pick changes nothing.
                    if (media.isCut) {
                        addImageFile = list[int_ZREO].cutPath
                        val map = HashMap<String, File>()
                        map[STR_COVER] = File(addImageFile)
                        // The upload reply comes back to ShowResponse with fileCode, which stores
                        // addImageUrl. The previews below appear right away, before that URL is
                        // known.
                        postFile(UrlUtil.urlHandInfo + "live_up_image&act=upload_lvimg", map, fileCode)
                        // The small preview gets 8 px rounded corners, and the background shows
                        // the image unchanged.
                        Glide.with(this).load(addImageFile).apply(RequestOptions.bitmapTransform(RoundedCorners(8))).into(iv_addbg)
                        Glide.with(this).load(addImageFile).into(iv_bg)
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun setGoodsImage(arrlistGoods: ArrayList<ChooseGoodsBean.Product>) {
        var totalNumber = 0
        val option: RequestOptions = RequestOptions.circleCropTransform()
        option.error(R.mipmap.goods_null_img).placeholder(R.mipmap.goods_null_img)
        // Clears earlier icons so that repeated calls do not stack duplicates.
        pilelayout.removeAllViews()
        for (i in arrlistGoods.indices) {
            if (arrlistGoods[i].isSelection) {
                totalNumber++

                val iv = LayoutInflater.from(this).inflate(R.layout.item_goods_heder, pilelayout, false) as ImageView
                // Each selected product gets a circle-cropped icon, with goods_null_img shown
                // while loading and on error.
                Glide.with(this).load(arrlistGoods[i].pImage).apply(option).into(iv)
                pilelayout.addView(iv)
            }
        }
        // Counts only selected products; for example, 3 returned products with 2 selected show
        // "2件宝贝".
        tv_total.text = totalNumber.toString() + "件宝贝"
    }

    /**
     * 判断是否可能设置可以开启直播*/
    fun setMonitor() {
        var pids = ""
        for (i in 0 until arrGoods.size) {
            if (arrGoods[i].isSelection) {
                pids = pids + arrGoods[i].pId + ","
            }
        }
        // Enabled only when all three parts are present: a non-empty title, an uploaded cover URL
        // and at least one selected product id.
        tv_confirm.isEnabled = !(strUtils.isEmpty(edt_title_name.text.toString()) || strUtils.isEmpty(addImageUrl) || strUtils.isEmpty(pids))
    }

    /**
     * 选择屏幕类型
     * */
    @SuppressLint("SetTextI18n")
    fun chooseLiveScreenType() {
        // A new popup is made on each tap and drops from tv_screen_type, shifted 10 px upward.
        liveTypePWindow = LiveTypePopupwindow(this, this)
        liveTypePWindow!!.showAsDropDown(tv_screen_type, 0, -10)
    }

    /**
     * 关闭屏幕类型弹窗
     * **/
    fun dissLiveScreen() {
        // The null check covers the case where the direction popup was never created.
        if (liveTypePWindow != null)
            liveTypePWindow!!.dismiss()
    }

    /**
     * Errors reported through this callback are ignored.
     */
    override fun ShowError(response: String, erritem: Int) {
    }
}
