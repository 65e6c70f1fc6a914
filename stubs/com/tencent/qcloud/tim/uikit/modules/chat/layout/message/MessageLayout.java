// Stand-in for the customised Tencent TUIKit (not served): its one-to-one chat screen, over the served
// Tencent IM SDK (TIMManager / TIMConversation), whose native library does the work on a device.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's messages, oldest first: the peer's on the left, one's own on the right, each beside its
 * sender's avatar. Text shows as text, a custom element through the custom draw listener; a long
 * press and an avatar tap tell the item listener.
 */
public class MessageLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private final List<MessageInfo> messages = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private IOnCustomMessageDrawListener customDrawListener;
    private String leftAvatar;
    private String rightAvatar;
    private int avatarRadius;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Rows());
    }

    public void setMessages(List<MessageInfo> list) {
        messages.clear();
        messages.addAll(list);
        getAdapter().notifyDataSetChanged();
        scrollToPosition(Math.max(0, messages.size() - 1));
    }

    public void addMessage(MessageInfo info) {
        messages.add(info);
        getAdapter().notifyItemInserted(messages.size() - 1);
        scrollToPosition(messages.size() - 1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) { itemClickListener = listener; }
    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) { customDrawListener = listener; }
    public void setLeftAvatar(String url) { leftAvatar = url; getAdapter().notifyDataSetChanged(); }
    public void setRightAvatar(String url) { rightAvatar = url; getAdapter().notifyDataSetChanged(); }
    public void setAvatarRadius(int radius) { avatarRadius = radius; getAdapter().notifyDataSetChanged(); }

    /** 复制 (text messages) and 删除 for the message at position. */
    public void showItemPopMenu(int position, MessageInfo info, View anchor) {
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        final String text = textOf(info.getTIMMessage());
        if (text != null) menu.getMenu().add(0, 1, 0, "复制");
        menu.getMenu().add(0, 2, 1, "删除");
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", text));
            } else {
                info.getTIMMessage().remove();
                int index = messages.indexOf(info);
                if (index >= 0) {
                    messages.remove(index);
                    getAdapter().notifyItemRemoved(index);
                }
            }
            return true;
        });
        menu.show();
    }

    private static String textOf(TIMMessage message) {
        StringBuilder text = null;
        for (int i = 0; message != null && i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                if (text == null) text = new StringBuilder();
                text.append(((TIMTextElem) elem).getText());
            }
        }
        return text == null ? null : text.toString();
    }

    private class Rows extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            row.removeAllViews();
            MessageInfo info = messages.get(position);
            TIMMessage message = info.getTIMMessage();
            boolean self = message != null && message.isSelf();
            int size = (int) (40 * row.getResources().getDisplayMetrics().density);
            ImageView avatar = new ImageView(row.getContext());
            avatar.setBackgroundColor(Color.LTGRAY);
            String url = self ? rightAvatar : leftAvatar;
            if (url != null && !url.isEmpty()) {
                Glide.with(row.getContext()).load(url).transform(new RoundedCorners(Math.max(1, avatarRadius))).into(avatar);
            }
            avatar.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onUserIconClick(v, holder.getAdapterPosition(), info);
            });
            FrameLayout content = new FrameLayout(row.getContext());
            // Only text, and custom first elements when a draw listener is set, get their own
            // look; every other kind (pictures, voice, video, files) falls to the "[消息]"
            // placeholder, where TUIKit draws each of these kinds.
            String text = textOf(message);
            if (text != null || message == null || message.getElementCount() == 0
                    || !(message.getElement(0) instanceof TIMCustomElem) || customDrawListener == null) {
                TextView bubble = new TextView(row.getContext());
                bubble.setText(text == null ? "[消息]" : text);
                bubble.setTextColor(Color.BLACK);
                bubble.setBackgroundColor(self ? Color.parseColor("#a0e75a") : Color.WHITE);
                int pad = size / 4;
                bubble.setPadding(pad, pad, pad, pad);
                content.addView(bubble);
            } else {
                customDrawListener.onDraw(content::addView, info);
            }
            content.setOnLongClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onMessageLongClick(v, holder.getAdapterPosition(), info);
                return true;
            });
            row.setGravity(self ? Gravity.END : Gravity.START);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            contentParams.setMargins(size / 4, 0, size / 4, 0);
            if (self) {
                row.addView(content, contentParams);
                row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            } else {
                row.addView(avatar, new LinearLayout.LayoutParams(size, size));
                row.addView(content, contentParams);
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
