/*
 * Message-send callback that ignores the returned TIMMessage and error details and only logs the
 * outcome under im_sendMessage.
 */
package com.quasatro.youbo.utils.view.viewutil

import com.alibaba.wxlib.log.LogHelper
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

class SendMessageCallback : TIMValueCallBack<TIMMessage> {
    override fun onSuccess(msg: TIMMessage?) {
        LogHelper.i("im_sendMessage", "onSuccess")
    }

    override fun onError(i: Int, s: String?) {
        LogHelper.i("im_sendMessage", "onError")
    }
}
