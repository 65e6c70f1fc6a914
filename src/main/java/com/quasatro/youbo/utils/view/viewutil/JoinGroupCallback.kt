/*
 * Callback for an IM group-join request that only logs success or failure under im_joinGroup.
 */
package com.quasatro.youbo.utils.view.viewutil

import com.alibaba.wxlib.log.LogHelper
import com.tencent.imsdk.TIMCallBack

class JoinGroupCallback : TIMCallBack {
    override fun onError(code: Int, desc: String) {
        LogHelper.i("im_joinGroup", "onError")
    }

    override fun onSuccess() {
        LogHelper.i("im_joinGroup", "onSuccess")
    }
}
