// Stand-in for the customised Tencent TUIKit (not served): its one-to-one chat screen, over the served
// Tencent IM SDK (TIMManager / TIMConversation), whose native library does the work on a device.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {
    /** A message carrying data (the app's goods or order card JSON) as its custom element. */
    public static MessageInfo buildCustomMessage(String data) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
        return new MessageInfo(message);
    }

    public static MessageInfo buildTextMessage(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return new MessageInfo(message);
    }
}
