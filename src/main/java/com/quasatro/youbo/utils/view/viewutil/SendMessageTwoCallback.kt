/*
 * Message-send callback whose success and error handlers both do nothing, so the result is
 * discarded.
 */
package com.quasatro.youbo.utils.view.viewutil

import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

class SendMessageTwoCallback : TIMValueCallBack<TIMMessage> {
    override fun onError(i: Int, s: String?) {
    }

    override fun onSuccess(msg: TIMMessage?) {
    }
}
