// Stand-in for the Alibaba (Wangxin) IM SDK's UI kit handle (not served). Its chat screens are not rebuilt:
// the chat intent names the vendor's screen by action, which nothing here answers.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.conversation.EServiceContact;

public class YWIMKit {
    public Intent getChattingActivityIntent(EServiceContact contact) {
        return new Intent("com.alibaba.mobileim.CHATTING").putExtra("userId", contact.userId);
    }
}
