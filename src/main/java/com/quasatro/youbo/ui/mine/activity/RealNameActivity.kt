/*
 * Adds or edits a real-name identity record: a name, an ID number, a default switch and front and
 * back ID card images. When the STR_FLAG extra is int_ONE, the form is prefilled from a JSON
 * record in STR_DATA, and a delete action is offered for its card_id. Pictures picked through
 * IdentityCardPictureHelpte come back in onActivityResult, and getImage stores their compressed
 * paths. sendHttp validates the form and posts fields plus any new image files. Replies come back
 * to ShowResponse, keyed by the same item number passed when sending.
 */
package com.quasatro.youbo.ui.mine.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import com.bumptech.glide.Glide
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.RealNameListBean
import com.quasatro.youbo.model.SaveIDCardBean
import com.quasatro.youbo.utils.tool.OkhttpInfoUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.CustomBaseDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.IdentityCardPictureHelpte
import com.luck.picture.lib.PictureSelector
import kotlinx.android.synthetic.main.activity_mine_real_name.*
import java.io.File

class RealNameActivity : BaseActivity(), OkhttpInfoUtils {
    /**
     * flag is int_ONE in edit mode. The chooseIdentity fields hold newly picked local image paths,
     * and the idcardImage URLs hold images already on the server. sendHttp prefers a local path
     * when one is set.
     */
    var flag = 0
    var identityCardPictureHelper = IdentityCardPictureHelpte()
    var chooseIdentityON = ""
    var chooseIdentityOFF = ""
    var idcardImageOnUrl = ""
    var idcardImageOffUrl = ""
    var isIDcar = true
    var card_id: String=""
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_mine_real_name
    }

    /**
     * Dispatches on the request item: int_ONE is the save or edit post, int_TWO is the delete. A
     * save failure shows error_desc and keeps the form open, while a delete failure is silent.
     */
    override fun ShowResponse(response: String, okitem: Int) {
        if (okitem == int_ONE) {
            progressDialog!!.dismiss()

            val bean = gson!!.fromJson(response, SaveIDCardBean.MainData::class.java)
            if (bean.status.succeed == int_ONE) {
                ToastCommonUtils.showCommonToast(this@RealNameActivity, "添加成功")
                this@RealNameActivity.finish()
            } else {
                ToastCommonUtils.showCommonToast(this@RealNameActivity, bean.status.error_desc)
            }
        } else if (okitem == int_TWO) {
            val bean = gson!!.fromJson(response, SaveIDCardBean.MainData::class.java)
            if (bean.status.succeed == int_ONE) {
                this@RealNameActivity.finish()
            }
        } else if (okitem == int_THREE) {
        }
    }

    /**
     * Dismisses the progress dialog that sendHttp shows, whichever request failed.
     */
    override fun ShowError(response: String, erritem: Int) {
        progressDialog!!.dismiss()
    }

    override fun initView() {
        this.titleBar_titleId.text = "新增实名认证"
        // A missing STR_FLAG extra falls back to int_ZREO, which is add mode with an empty form
        // and no delete button.
        flag = intent.getIntExtra(STR_FLAG, int_ZREO)
        if (flag == int_ONE) {
            this.titleBar_rightTvRelativeId.visibility = View.VISIBLE
            this.titleBar_rightTvId.text = "删除"
            val infoDatainfo = gson!!.fromJson(intent.getStringExtra(STR_DATA), RealNameListBean.Data::class.java)
            card_id = infoDatainfo.card_id
            idcardImageOnUrl = infoDatainfo.card_zm
            idcardImageOffUrl = infoDatainfo.card_fm

            // The switch starts on only when is_set is exactly "1"; any other value leaves it at
            // its layout default.
            if (!StringUtils.isEmpty(infoDatainfo.is_set) && infoDatainfo.is_set.equals("1")) {
                findViewById<Switch>(R.id.switch_view).isChecked=true
            }
            findViewById<EditText>(R.id.edt_idcard).setText(infoDatainfo.id_number)
            findViewById<EditText>(R.id.edt_username).setText(infoDatainfo.name)
            Glide.with(this).load(idcardImageOnUrl).into(findViewById<ImageView>(R.id.iv_on))
            Glide.with(this).load(idcardImageOffUrl).into(findViewById<ImageView>(R.id.iv_off))
        }

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                this@RealNameActivity.finish()
            }
            // card_id is filled only in edit mode, so in add mode this button does nothing. The
            // delete request goes out only after the dialog's yes callback.
            R.id.titleBar_rightTvId->{
                if(!StringUtils.isEmpty(card_id)) {
                    val dialog = CustomBaseDialog(this)
                    dialog.setContent("确认删除此实名认证？")
                    dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener{
                        override fun setYesOnclick() {
                            dialog.dismiss()
                            val map = HashMap<String, String>()
                            map[STR_CARD_ID] = card_id
                            getJson(UrlUtil.urlHandInfo + UrlUtil.STR_ID_CARD_ACT_DEL
                                    , map, true, int_TWO)
                        }

                        override fun setNoOnclick() {
                            dialog.dismiss()
                        }
                    })
                    dialog.show()
                }
            }
            R.id.btn_save -> {
                sendHttp()
            }
            R.id.rlayout_on -> {
                // The two request codes tell getImage which side of the card the picked picture
                // belongs to.
                identityCardPictureHelper.choosePicture(this@RealNameActivity, identityCardPictureHelper.REQUEST_CODE_SELECT)
            }
            R.id.rlayout_off -> {
                identityCardPictureHelper.choosePicture(this@RealNameActivity, identityCardPictureHelper.REQUEST_CODE_OK)
            }
        }

    }

    /**
     * Checks run in order: name, ID number, front image, back image. The first missing one toasts
     * and returns before anything is sent or the progress dialog appears.
     */
    fun sendHttp() {
        if (StringUtils.isEmpty(edt_username.text.toString())) {
            ToastCommonUtils.showCommonToast(this, "请填写真实姓名")
            return
        }
        if (StringUtils.isEmpty(edt_idcard.text.toString())) {
            ToastCommonUtils.showCommonToast(this, "请填写身份证号")
            return
        }

        val map = HashMap<String, String>()
        // Uppercasing normalises a lowercase letter in the number, so an ID ending in x is sent
        // ending in X.
        map[STR_ID_NUMBER] = edt_idcard.text.toString().uppercase()
        map[STR_NAME] = edt_username.text.toString()
        if (switch_view.isChecked){
            map[STR_IS_SET] ="1"
        }else{
            map[STR_IS_SET] ="0"
        }
        val fileMap = HashMap<String, File>()
        // Each side sends either a new local file in fileMap or, failing that, the existing server
        // URL in the field map under the same key. A new record with no picked picture has
        // neither, so it stops here.
        if (StringUtils.isEmpty(chooseIdentityON)) {
            if (StringUtils.isEmpty(idcardImageOnUrl)) {
                ToastCommonUtils.showCommonToast(this, "请上传身份证正面")
                return
            }
            map[STR_CARD_ZM] = idcardImageOnUrl
        } else {
            fileMap[STR_CARD_ZM] = File(chooseIdentityON)
        }
        if (StringUtils.isEmpty(chooseIdentityOFF)) {
            if (StringUtils.isEmpty(idcardImageOffUrl)) {
                ToastCommonUtils.showCommonToast(this, "请上传身份证反面")
                return
            }
            map[STR_CARD_FM] = idcardImageOffUrl
        } else {
            fileMap[STR_CARD_FM] = File(chooseIdentityOFF)
        }
        // Edit mode adds card_id and posts to the edit endpoint; otherwise the add endpoint is
        // used. Both replies use item int_ONE.
        if (flag == int_ONE){
            map[STR_CARD_ID] =card_id
            postFile(UrlUtil.urlHandInfo + UrlUtil.STR_ID_CARD_ACT_EDIT
                    , fileMap, map, int_ONE)
        }else{
            postFile(UrlUtil.urlHandInfo + UrlUtil.STR_ID_CARD_ACT_ADD_IDCARD
                    , fileMap, map, int_ONE)
        }

        // The dialog is dismissed in ShowResponse for int_ONE or in ShowError.
        progressDialog!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored, so the previously chosen or loaded image stays.
        if (resultCode == Activity.RESULT_OK) {
            getImage(data, requestCode)
        }
    }

    /**
     * Only the first selected item is used, and only if it was compressed, because compressPath is
     * what gets uploaded. For example, a pick from rlayout_off sets chooseIdentityOFF and shows it
     * in iv_off.
     */
    fun getImage(data: Intent?, item: Int) {
        val selectList = PictureSelector.obtainMultipleResult(data)
        if (selectList.size > int_ZREO) {
            val localMedia = selectList[int_ZREO]
            if (localMedia.isCompressed) {
                if (item == identityCardPictureHelper.REQUEST_CODE_SELECT) {
                    isIDcar = true
                    chooseIdentityON = selectList[int_ZREO].compressPath
                    Glide.with(this).load(chooseIdentityON).into(findViewById<ImageView>(R.id.iv_on))
                } else if (item == identityCardPictureHelper.REQUEST_CODE_OK) {
                    chooseIdentityOFF = selectList[int_ZREO].compressPath
                    isIDcar = false
                    Glide.with(this).load(chooseIdentityOFF).into(findViewById<ImageView>(R.id.iv_off))
                }
            }
        }
    }
}
