/*
 * Fills a vertical layout with rows of up to three square ImageViews, one per address, each loaded
 * by Glide. Each picture's tap reports its index together with the whole list. setList discards
 * the previous rows every time. viewList holds the ImageViews in list order for callers that need
 * the views themselves.
 */
package com.quasatro.youbo.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import java.util.List;

/** The older app's picture grid: up to three square pictures a row, each tap reporting its position. */
public class MultiImageView extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<String> urlList);
    }

    private static final int PER_ROW = 3;

    private List<String> list = new ArrayList<>();
    private final List<View> viewList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public List<String> getList() {
        return list;
    }

    public List<View> getViewList() {
        return viewList;
    }

    public void setList(List<String> urls) {
        // Null becomes an empty list. A non-null list is kept as given, and that same list is what
        // each tap reports.
        list = urls == null ? new ArrayList<>() : urls;
        removeAllViews();
        viewList.clear();
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        // The side comes from the screen width, not the view's width, leaving four gaps for three
        // columns. For example, width 1080 at density 3 gives gap 12 and side (1080 − 48) / 3 =
        // 344.
        int side = (getResources().getDisplayMetrics().widthPixels - gap * (PER_ROW + 1)) / PER_ROW;
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            // A new row starts at indexes 0, 3, 6 and so on, so row is set before its first use.
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(side, side);
            // Only right and bottom margins, which gives three pictures and three gaps a row: 3 ×
            // 344 + 3 × 12 = 1068 of 1080.
            params.setMargins(0, 0, gap, gap);
            row.addView(image, params);
            Glide.with(getContext()).load(list.get(i)).into(image);
            final int position = i;
            image.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, position, list);
            });
            viewList.add(image);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
