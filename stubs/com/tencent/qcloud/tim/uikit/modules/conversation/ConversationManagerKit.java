// Stand-in for the customised Tencent TUIKit (not served): its conversation list, over the served Tencent IM
// SDK (TIMManager / TIMConversation), whose native library does the work on a device.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /** The signed-in user's one-to-one and group conversations, handed to the callback as a ConversationProvider. */
    public void loadConversation(IUIKitCallBack callback) {
        ConversationProvider provider = new ConversationProvider();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            if (conversation.getType() != TIMConversationType.C2C && conversation.getType() != TIMConversationType.Group) continue;
            ConversationInfo info = new ConversationInfo();
            info.setId(conversation.getPeer());
            info.setTitle(conversation.getPeer());
            info.setGroup(conversation.getType() == TIMConversationType.Group);
            info.setUnRead((int) conversation.getUnreadMessageNum());
            provider.getDataSource().add(info);
        }
        callback.onSuccess(provider);
    }
}
