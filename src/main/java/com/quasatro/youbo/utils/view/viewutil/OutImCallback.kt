/*
 * Callback that only logs the success or failure of an IM operation under im_out.
 */
package com.quasatro.youbo.utils.view.viewutil

import com.alibaba.wxlib.log.LogHelper
import com.tencent.imsdk.TIMCallBack

class OutImCallback : TIMCallBack {
    override fun onSuccess() {
        LogHelper.i("im_out", "onSuccess")
    }

    override fun onError(i: Int, s: String?) {
        LogHelper.i("im_out", "onError")
    }
}
