package com.quasatro.youbo.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.databinding.BottomSheetShareAppBinding
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.ReportAppShareReq
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * "Invite friends" sheet of the add-friend page: shares an add-me link (youbo://addfriend, which
 * the add-friend search reads) by copying it, through WeChat or through the system share sheet,
 * and reports each outcome to app/user/reportAppShare.
 */
object ShareAppBottomSheet {
    private const val WECHAT_PACKAGE = "com.tencent.mm"

    fun show(activity: AppCompatActivity) {
        val b = BottomSheetShareAppBinding.inflate(LayoutInflater.from(activity))
        // The link carries the logged-in user's ID as the account parameter, and the message wraps
        // it in invite text; the whole message, not the bare link, is what gets copied or sent.
        val link = "youbo://addfriend?account=${OpenIMInitializer.getLoginUserID()}"
        val message = "我在有播等你，打开链接加我为好友：$link"
        b.tvSheetTitle.text = "邀请好友"
        b.tvShareMessage.text = message
        b.tvShareHint.text = "好友打开链接或在添加好友页粘贴即可找到你"
        b.btnShareWechatFriend.tvShareLabel.text = "微信好友"
        b.btnShareWechatMoments.tvShareLabel.text = "朋友圈"
        b.btnCopyLink.tvShareLabel.text = "复制链接"
        b.btnMoreShare.tvShareLabel.text = "更多"
        val dialog = BottomSheetDialog(activity)
        dialog.setContentView(b.root)

        b.btnCopyLink.root.setOnClickListener {
            val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("invite", message))
            ToastUtils.showToast(activity, "链接已复制")
            report("copy_link", "success", 0, link)
            dialog.dismiss()
        }
        b.btnMoreShare.root.setOnClickListener {
            // The chooser lists the apps that accept plain text; success is reported as soon as
            // the chooser starts, whatever the user then picks in it.
            activity.startActivity(Intent.createChooser(sendIntent(message), activity.getString(R.string.app_name)))
            report("system", "success", 0, link)
            dialog.dismiss()
        }
        // Both WeChat rows run the same handler and differ only in the scene tag they report,
        // wechat_session or wechat_timeline.
        listOf(b.btnShareWechatFriend to "wechat_session", b.btnShareWechatMoments to "wechat_timeline").forEach { (row, scene) ->
            row.root.setOnClickListener {
                val wechat = sendIntent(message).setPackage(WECHAT_PACKAGE)
                // A null result means no activity in that package accepts the text, so the failure
                // is reported with errCode -1 and the sheet stays open for another choice.
                if (wechat.resolveActivity(activity.packageManager) == null) {
                    ToastUtils.showToast(activity, "未安装微信")
                    report(scene, "fail", -1, link)
                } else {
                    activity.startActivity(wechat)
                    report(scene, "success", 0, link)
                    dialog.dismiss()
                }
            }
        }
        dialog.show()
    }

    private fun sendIntent(text: String) = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    /**
     * Both callbacks are empty, so a report that fails or returns an error changes nothing for the
     * user.
     */
    private fun report(scene: String, result: String, errCode: Int, url: String) {
        RetrofitClient.api.reportAppShare(
            ReportAppShareReq(scene, result, errCode, shareUrl = url, appVersion = RetrofitClient.installedVersionNameForRequests())
        ).enqueue(object : Callback<BaseResponse<Map<String, Any?>>> {
            override fun onResponse(call: Call<BaseResponse<Map<String, Any?>>>, response: Response<BaseResponse<Map<String, Any?>>>) {}
            override fun onFailure(call: Call<BaseResponse<Map<String, Any?>>>, t: Throwable) {}
        })
    }
}
