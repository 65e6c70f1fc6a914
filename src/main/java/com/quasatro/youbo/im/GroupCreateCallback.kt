/*
 * Wraps an OnBase<GroupInfo> callback so each group-creation result is logged before being
 * forwarded. On error, the wrapped callback receives the original code but a fixed message instead
 * of the SDK's error text.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupInfo

/**
 * 群聊创建回调包装器，用于记录创建结果
 */
class GroupCreateCallback(
    private val wrappedCallback: OnBase<GroupInfo>
) : OnBase<GroupInfo> {
    override fun onError(code: Int, error: String?) {
        FileLogger.e("OpenIMInitializer", "创建群聊失败: code=$code, error=$error")
        wrappedCallback.onError(code, "创建群聊失败")
    }

    override fun onSuccess(data: GroupInfo) {
        FileLogger.i("OpenIMInitializer", "创建群聊成功: groupID='${data.groupID}', groupName='${data.groupName}'")
        wrappedCallback.onSuccess(data)
    }
}
