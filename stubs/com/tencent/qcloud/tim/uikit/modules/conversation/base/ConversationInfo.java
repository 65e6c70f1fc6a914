// Stand-in for the customised Tencent TUIKit (not served): its conversation list, over the served Tencent IM
// SDK (TIMManager / TIMConversation), whose native library does the work on a device.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

/** One conversation of the list: the peer or group id, its title, unread count, whether it is a group or pinned. */
public class ConversationInfo {
    private String id;
    private String title;
    private boolean group;
    private int unRead;
    private boolean top;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isGroup() { return group; }
    public void setGroup(boolean group) { this.group = group; }
    public int getUnRead() { return unRead; }
    public void setUnRead(int unRead) { this.unRead = unRead; }
    public boolean isTop() { return top; }
    public void setTop(boolean top) { this.top = top; }
}
