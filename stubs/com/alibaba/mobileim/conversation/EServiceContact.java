// Stand-in for the Alibaba (Wangxin) IM SDK (not served): a customer service account to chat with.
package com.alibaba.mobileim.conversation;

public class EServiceContact {
    public final String userId;
    /** Whether the chat skips the service's routing to an agent. */
    public boolean needByPass = true;

    /** groupId: the service group the SDK routes to. */
    public EServiceContact(String userId, int groupId) {
        this.userId = userId;
    }
}
