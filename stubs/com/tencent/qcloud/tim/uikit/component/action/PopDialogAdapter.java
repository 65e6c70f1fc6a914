// Stand-in for the customised Tencent TUIKit (not served): the conversation list's long-press menu.
package com.tencent.qcloud.tim.uikit.component.action;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The menu's entries as rows of their names. */
public class PopDialogAdapter extends BaseAdapter {
    private final List<PopMenuAction> actions = new ArrayList<>();

    public void setDataSource(List<PopMenuAction> dataSource) {
        actions.clear();
        actions.addAll(dataSource);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return actions.size(); }

    @Override
    public Object getItem(int position) { return actions.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(actions.get(position).getActionName());
        return row;
    }
}
