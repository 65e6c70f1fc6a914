/*
 * Reports a failed community load to the user with a toast.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.ToastUtils

fun CommunityActivity.showCommunityLoadError() {
    ToastUtils.showToast(this, "社群加载失败")
}
