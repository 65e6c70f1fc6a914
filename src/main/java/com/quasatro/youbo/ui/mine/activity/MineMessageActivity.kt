/*
 * Shows and edits the user's profile. On start it asks the presenter for the profile and fills the
 * avatar, nickname and WeChat code views from the reply in onMsgResult. Tapping the avatar or
 * WeChat row sets photoInt and opens an image picker. The compressed first pick returns in
 * onActivityResult, is kept in userHeadImage and is uploaded by setHttp or setWechat. ShowResponse
 * tells the upload replies apart by their item number and, on success, shows the local file in the
 * matching view. A nickname edit returns from NicknameActivity, is shown directly and is announced
 * over EventBus.
 */
package com.quasatro.youbo.ui.mine.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.MineBean
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.model.StatusBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.MineMessagePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.tool.OkhttpInfoUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.ImageVideoHelper
import com.quasatro.youbo.view.IReturnItemView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.util.HashMap

import kankan.wheel.widget.OnWheelChangedListener
import kankan.wheel.widget.WheelView

import org.greenrobot.eventbus.EventBus

/**
 * @describe  个人资料
 * @item  0:修改图像
 * @item  1:修改微信码
 */
class MineMessageActivity : BaseActivity(), IReturnItemView, OnWheelChangedListener, OkhttpInfoUtils {
    /**
     * Created in initView. getUserInfo dereferences it with !!, so initView must run first.
     */
    var presenter: HttpItemPresenter? = null
    /**
     * Opens the avatar and WeChat code pickers, whose picks come back through onActivityResult.
     */
    var userHelper = ImageVideoHelper()

    var arrayList:String = ""
    /**
     * Records which picker was opened last: int_ZREO for the avatar, int_ONE for the WeChat code.
     * onActivityResult and ShowResponse both read it to choose the endpoint and the view to
     * update, so it must not change before the upload reply arrives.
     */
    var photoInt = int_ZREO

    /**
     * These overrides only forward to the OkhttpInfoUtils defaults. ShowResponse matches the item
     * argument passed here against okitem.
     */
    override fun downFile(fileUrl: String, destfile: String, typefile: String, item: Int) {
        super.downFile(fileUrl, destfile, typefile, item)
    }

    override fun getJson(url: String, map: Map<String, String>, flag: Boolean, item: Int) {
        super.getJson(url, map, flag, item)
    }

    override fun postFile(url: String, fileMap: HashMap<String, File>, item: Int) {
        super.postFile(url, fileMap, item)
    }

    override fun postFile(url: String, fileMap: HashMap<String, File>, map: HashMap<String, String>, item: Int) {
        super.postFile(url, fileMap, map, item)
    }

    override fun postJson(url: String, map: HashMap<String, String>, flag: Boolean, item: Int) {
        super.postJson(url, map, flag, item)
    }

    /**
     * okitem int_ZREO matches the post from setWechat and int_TWO the post from setHttp. Neither
     * branch reads an image URL from the reply; both load the local file in userHeadImage, so the
     * view updates without fetching the profile again.
     */
    override fun ShowResponse(response: String, okitem: Int) {
        if(okitem == int_ZREO){
            val returnBean = gson!!.fromJson(response, ReturnBean.MainData::class.java)
            if(returnBean.status.succeed == int_ONE){
                Glide.with(this).load(File(userHeadImage)).into(findViewById<ImageView>(R.id.mineMsg_wxmpImg))
                findViewById<ImageView>(R.id.mineMsg_wxmpImg).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mineMsg_wxmpTv).visibility = View.GONE

            }
        }
        else if(okitem == int_TWO){
            // The picture cache is cleared before the status is checked, so it is cleared after a
            // failed upload as well.
            PictureFileUtils.deleteCacheDirFile(this)
            val statusBean = gson!!.fromJson(response, StatusBean.MainData::class.java)
            if (statusBean.status.succeed == int_ONE) {
                // Only the avatar branch posts UserChange to EventBus subscribers; the WeChat
                // branch only swaps the placeholder text for the image.
                if(photoInt == int_ZREO){
                    Glide.with(this).load(File(userHeadImage)).into(findViewById<CircleImageView>(R.id.mineMsg_headImg))
                    EventBus.getDefault().post(UserEnum.UserChange)
                }
                else if (photoInt == int_ONE){
                    Glide.with(this).load(File(userHeadImage)).into(findViewById<ImageView>(R.id.mineMsg_wxmpImg))
                    findViewById<ImageView>(R.id.mineMsg_wxmpImg).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mineMsg_wxmpTv).visibility = View.GONE
                }

            } else {
                ToastCommonUtils.showCommonToast(this, statusBean.status.error_desc)
            }
        }

    }

    override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {

    }

    /**
     * Only item int_ONE, the profile request from getUserInfo, is handled here.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ONE) {
            val resoult = gson!!.fromJson(result, MineBean.MainData::class.java)
            setData(resoult.data)
        } else if (item == int_TWO) {

        } else if (item == int_THREE) {

        }
    }



    override fun initView() {
        findViewById<TextView>(R.id.titleBar_titleId).text = "个人资料"
        presenter = MineMessagePresenter(this, this)
        arrayList = mPreferenceDelegates.preference(this, ADRESSARRLIST,"").toString()
        getUserInfo()
    }

    fun getUserInfo() {
        val map = HashMap<String, String>()
        map[STR_ACT] = STR_PERSONAL_INFO
        // Its reply is handled in onMsgResult under item int_ONE.
        presenter!!.doHttp(this, map, int_ONE)
    }

    override fun getMContentLayoutResoureId(): Int =
        R.layout.activity_mine_message

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.titleBar_leftId -> finish()
            // Request code int_ZREO is how onActivityResult recognises the nickname result.
            R.id.mineMsg_nickLinear -> startActivityForResult(Intent(this, NicknameActivity::class.java), int_ZREO)
            R.id.mineMsg_headLinear -> {
                photoInt = int_ZREO
                userHelper.setUserHead(this)
            }
            R.id.mineMsg_weixinLinear -> {
                photoInt = int_ONE
                userHelper.getImagePickerQcode(this)
            }
        }
    }

    /**
     * Each field replaces its view only when it is non-empty, so a blank headimg or name leaves
     * the layout defaults. The WeChat code differs: an empty value hides the image and shows the
     * text view instead.
     */
    @SuppressLint("SetTextI18n")
    fun setData(dataBean: MineBean.Data) {
        if (!StringUtils.isEmpty(dataBean.headimg)) {
            Glide.with(this).load(dataBean.headimg).into(findViewById<CircleImageView>(R.id.mineMsg_headImg))
        }
        if (!StringUtils.isEmpty(dataBean.name)) {
            findViewById<TextView>(R.id.mineMsg_nicknameTv).text = dataBean.name
            findViewById<TextView>(R.id.mineMsg_nicknameTv).setTextColor(resources.getColor(R.color.textShouAdver_grey))
        }
        if (!StringUtils.isEmpty(dataBean.wxmp)) {
            Glide.with(this).load(dataBean.wxmp).into(findViewById<ImageView>(R.id.mineMsg_wxmpImg))
            findViewById<ImageView>(R.id.mineMsg_wxmpImg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mineMsg_wxmpTv).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.mineMsg_wxmpTv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mineMsg_wxmpImg).visibility = View.GONE
        }
    }

    /**
     * Local path of the last compressed pick, which ShowResponse loads after a successful upload.
     */
    var userHeadImage : String = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == int_ZREO) {
                // data is dereferenced with !!, so NicknameActivity must return an Intent carrying
                // STR_NICK_NAME.
                findViewById<TextView>(R.id.mineMsg_nicknameTv).text = data!!.getStringExtra(STR_NICK_NAME)
                EventBus.getDefault().post(UserEnum.UserChange)
            }
            else if (requestCode == 188) {

                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                if (selectList.size > int_ZREO) {
                    val file = selectList[int_ZREO]
                    if (file.isCompressed) {
                        userHeadImage = selectList[int_ZREO].compressPath
                        if (photoInt == int_ZREO){
                            setHttp(userHeadImage)
                        }
                        else if(photoInt == int_ONE){
                            userHeadImage = selectList[int_ZREO].compressPath
                            setWechat(userHeadImage)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the avatar as file field STR_HEADIMG with act STR_HEADIMG. UrlUtil.baseUserType
     * chooses between the STR_USERINFO and STR_AUTOEDT paths, and item int_TWO routes the reply to
     * the second branch of ShowResponse.
     */
    fun setHttp(filestr:String){
        val fileMap = HashMap<String, File>()
        fileMap[STR_HEADIMG] = File(filestr)
        val map = HashMap<String, String>()
        map[STR_ACT] = STR_HEADIMG
        if(UrlUtil.baseUserType)
            postFile(UrlUtil.urlHandInfo + UrlUtil.STR_USERINFO, fileMap, map, int_TWO)
        else
            postFile(UrlUtil.urlHandInfo + UrlUtil.STR_AUTOEDT, fileMap, map, int_TWO)
    }

    /**
     * Always posts to the STR_USERINFO path with item int_ZREO, so its reply takes the first
     * branch of ShowResponse.
     */
    fun setWechat(fileinfo:String){
        val map = HashMap<String, String>()
        map[STR_ACT] = STR_WXMP

        val fileMap = HashMap<String, File>()
        fileMap[STR_WXMP] = File(fileinfo)

        postFile(UrlUtil.urlHandInfo + UrlUtil.STR_USERINFO, fileMap, map, int_ZREO)
    }

    override fun ShowError(response: String, erritem: Int) {}
}
