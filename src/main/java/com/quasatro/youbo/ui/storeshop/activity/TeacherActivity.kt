/*
 * Loads a teacher profile through TeacherPresenter and shows its name, head image and wxmp image
 * with rounded corners. onMsgResult stores the wxmp address in teacherImage. The save button
 * passes that address to downFile, whose outcome comes back through ShowResponse or ShowError as a
 * toast. Until a response with a non-empty wxmp arrives, pressing save only shows a toast.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.content.Intent
import android.os.Environment
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.TeacherBean
import com.quasatro.youbo.presenter.TeacherPresenter
import com.quasatro.youbo.ui.mine.activity.AboutUsNewActivity
import com.quasatro.youbo.utils.tool.OkhttpInfoUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnItemView
import kotlinx.android.synthetic.main.activity_teacher.*

class TeacherActivity : BaseActivity(), IReturnItemView, OkhttpInfoUtils {
    var requestOptins: RequestOptions? = null
    var presenter: TeacherPresenter? = null
    // Stays empty until onMsgResult receives a wxmp value; onClick checks it before starting a
    // download.
    var teacherImage = ""
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_teacher
    }

    override fun onMsgResult(item: Int, result: String) {
        val data =
            gson!!.fromJson<TeacherBean.MainData>(result, TeacherBean.MainData::class.java)
        // Each field updates its view only when it is non-empty, so missing fields leave the
        // layout defaults.
        if (!StringUtils.isEmpty(data.data.name)) {
            tv_username.text = data.data.name
        }
        if (!StringUtils.isEmpty(data.data.headimg)) {
            Glide.with(this).load(data.data.headimg).apply(requestOptins!!).into(iv_user)
        }
        if (!StringUtils.isEmpty(data.data.wxmp)) {
            teacherImage = data.data.wxmp
            Glide.with(this).load(data.data.wxmp).apply(requestOptins!!).into(teacher_img)
        }
    }

    override fun ShowResponse(response: String, okitem: Int) {
        ToastCommonUtils.showCommonToast(this, "保存成功")
    }

    override fun ShowError(response: String, erritem: Int) {
        ToastCommonUtils.showCommonToast(this, "保存失败")
    }

    override fun initView() {
        // Glide treats 22 as a corner radius in pixels. This is assigned before the request starts
        // because onMsgResult dereferences it with !!.
        requestOptins = RequestOptions.bitmapTransform(RoundedCorners(22))
        presenter = TeacherPresenter(this, this)
        presenter!!.doHttp(this)

        titleBar_titleId.text = "培训老师"
        titleBar_rightTvRelativeId.visibility = View.VISIBLE
        titleBar_rightTvId.text = "帮助"

    }

    override fun onClick(p0: View?) {
        if (p0!!.id == R.id.titleBar_leftId) {
            finish()
        } else if (p0.id == R.id.teacher_saveBtn) {
            if (!StringUtils.isEmpty(teacherImage)) {
                // Saves into the root of external storage. The current time in milliseconds forms
                // the file name, so repeated saves create separate files instead of overwriting
                // one.
                downFile(
                    teacherImage,
                    Environment.getExternalStorageDirectory().toString() + "/",
                    "${System.currentTimeMillis()}.jpg",
                    int_OK
                )
            } else {
                ToastCommonUtils.showCommonToast(this, "暂无下载码")
            }
        } else if (p0.id == R.id.titleBar_rightTvRelativeId) {
            var intent =  Intent(this, AboutUsNewActivity::class.java)
            // Passes int_FOUR under STR_FLAG to AboutUsNewActivity when opening it from the title
            // bar's right-hand button.
            intent.putExtra(STR_FLAG,int_FOUR)
            startActivity(intent)
        }
    }

}
