// Stand-in for the customised Tencent TUIKit (not served): its one-to-one chat screen, over the served
// Tencent IM SDK (TIMManager / TIMConversation), whose native library does the work on a device.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;

/** One message of the chat list: the IM SDK's message. */
public class MessageInfo {
    private TIMMessage timMessage;

    public MessageInfo(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public TIMMessage getTIMMessage() { return timMessage; }
    public void setTIMMessage(TIMMessage timMessage) { this.timMessage = timMessage; }
}
