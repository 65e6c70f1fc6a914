// Stand-in for the customised Tencent TUIKit (not served): the conversation list's long-press menu.
package com.tencent.qcloud.tim.uikit.component.action;

public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}
