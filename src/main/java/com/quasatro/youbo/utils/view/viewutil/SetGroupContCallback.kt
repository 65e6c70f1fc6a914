/*
 * Callback for a list of group member infos whose handlers are both empty, so results and errors
 * are discarded.
 */
package com.quasatro.youbo.utils.view.viewutil

import com.tencent.imsdk.TIMGroupMemberInfo
import com.tencent.imsdk.TIMValueCallBack

class SetGroupContCallback : TIMValueCallBack<List<TIMGroupMemberInfo>> {
    override fun onError(i: Int, s: String?) {
    }

    override fun onSuccess(groupMemberInfos: List<TIMGroupMemberInfo>?) {
    }

}
