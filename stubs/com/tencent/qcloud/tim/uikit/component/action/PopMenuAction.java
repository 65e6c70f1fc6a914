// Stand-in for the customised Tencent TUIKit (not served): the conversation list's long-press menu.
package com.tencent.qcloud.tim.uikit.component.action;

/** A menu entry: its name and what a tap on it does. */
public class PopMenuAction {
    private String actionName;
    private PopActionClickListener actionClickListener;

    public String getActionName() { return actionName; }
    public void setActionName(String actionName) { this.actionName = actionName; }
    public PopActionClickListener getActionClickListener() { return actionClickListener; }
}
