// Stand-in for the customised Tencent TUIKit (not served): its one-to-one chat screen, over the served
// Tencent IM SDK (TIMManager / TIMConversation), whose native library does the work on a device.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/** Draws a custom message (one whose first element is a TIMCustomElem) into its row. */
public interface IOnCustomMessageDrawListener {
    void onDraw(ICustomMessageViewGroup viewGroup, MessageInfo messageInfo);
}
