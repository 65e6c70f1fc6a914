// Stand-in for the customised Tencent TUIKit (not served): its one-to-one chat screen, over the served
// Tencent IM SDK (TIMManager / TIMConversation), whose native library does the work on a device.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.ServiceNoticeLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat: the title bar, the service notice card, the messages (the last 20 when it opens, then each
 * new one of this conversation) and a text box with 发送.
 */
public class ChatLayout extends LinearLayout {
    private static final int PAGE = 20;

    private final TitleBarLayout titleBar;
    private final ServiceNoticeLayout serviceNoticeLayout;
    private final MessageLayout messageLayout;
    private final EditText input;
    private TIMConversation conversation;
    private final TIMMessageListener incoming = this::onNewMessages;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#f2f2f2"));
        titleBar = new TitleBarLayout(context);
        serviceNoticeLayout = new ServiceNoticeLayout(context);
        messageLayout = new MessageLayout(context);
        input = new EditText(context);
        input.setHint("输入消息");
        Button send = new Button(context);
        send.setText("发送");
        // The only way to compose here is this text box and send button; the TUIKit chat screen's
        // input bar also offers emoji, voice and a panel of further message kinds such as
        // pictures.
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                input.setText("");
                sendMessage(MessageInfoUtil.buildTextMessage(text), false);
            }
        });
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setBackgroundColor(Color.WHITE);
        inputRow.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(send);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(serviceNoticeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChatInfo(ChatInfo chatInfo) {
        conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        titleBar.setTitle(chatInfo.getChatName(), TitleBarLayout.POSITION.MIDDLE);
    }

    /** Loads the latest messages and listens for new ones. */
    public void initDefault() {
        if (conversation == null) return;
        TIMManager.getInstance().addMessageListener(incoming);
        // Only the latest PAGE messages are fetched, and only once; TUIKit's chat loads older
        // pages when the list is scrolled to its top.
        conversation.getMessage(PAGE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                List<MessageInfo> infos = new ArrayList<>();
                for (int i = list.size() - 1; i >= 0; i--) infos.add(new MessageInfo(list.get(i)));
                post(() -> messageLayout.setMessages(infos));
            }
        });
    }

    /** Sends the message; it joins the list once the IM SDK has sent it. retry: a resend of a failed one. */
    public void sendMessage(MessageInfo info, boolean retry) {
        if (conversation == null) return;
        conversation.sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage message) {
                // A message joins the list only after the IM SDK reports it sent, and a failed
                // send shows nothing; TUIKit adds it at once in a sending state and then marks it
                // sent or failed.
                post(() -> messageLayout.addMessage(info));
            }
        });
    }

    private boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            if (conversation != null && message.getConversation() != null
                    && conversation.getPeer().equals(message.getConversation().getPeer())) {
                post(() -> messageLayout.addMessage(new MessageInfo(message)));
            }
        }
        return false;
    }

    public void exitChat() {
        TIMManager.getInstance().removeMessageListener(incoming);
    }

    public TitleBarLayout getTitleBar() { return titleBar; }
    public MessageLayout getMessageLayout() { return messageLayout; }
    public ServiceNoticeLayout getServiceNoticeLayout() { return serviceNoticeLayout; }
}
