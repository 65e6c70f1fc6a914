// Stand-in for the customised Tencent TUIKit (not served): its conversation list, over the served Tencent IM
// SDK (TIMManager / TIMConversation), whose native library does the work on a device.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/** A row per conversation: its title and, when there are any, its unread count; taps go to the list's listeners. */
public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ConversationInfo> items = new ArrayList<>();
    ConversationListLayout.OnItemClickListener clickListener;
    ConversationListLayout.OnItemLongClickListener longClickListener;

    public void setDataProvider(ConversationProvider provider) {
        items.clear();
        items.addAll(provider.getDataSource());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTextColor(Color.BLACK);
        TextView unread = new TextView(parent.getContext());
        unread.setTextColor(Color.RED);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(unread);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        ConversationInfo info = items.get(position);
        ((TextView) row.getChildAt(0)).setText(info.getTitle());
        ((TextView) row.getChildAt(1)).setText(info.getUnRead() > 0 ? String.valueOf(info.getUnRead()) : "");
        row.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onItemClick(v, holder.getAdapterPosition(), info);
        });
        row.setOnLongClickListener(v -> {
            if (longClickListener == null) return false;
            longClickListener.OnItemLongClick(v, holder.getAdapterPosition(), info);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
