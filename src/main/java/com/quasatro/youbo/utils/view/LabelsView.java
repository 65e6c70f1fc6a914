/*
 * Builds a group of TextView tags from a list of strings and keeps at most one of their indexes
 * selected. setLabels rebuilds the children and clears the selection. Each tag's click handler
 * updates selectLabels, repaints every tag through paint() and then calls the listener. onMeasure
 * and onLayout walk the children with the same row-wrapping rule, so the measured height matches
 * where the tags are placed; a change to one loop has to be made in the other too.
 */
package com.quasatro.youbo.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Words as tags that wrap onto new rows (search keywords, a goods' specification values). A tap
 * selects the tag (one at a time; a second tap clears it) and tells the listener.
 */
public class LabelsView extends ViewGroup {
    public interface OnLabelClickListener {
        void onLabelClick(View label, String data, int position);
    }

    /**
     * 8dp in pixels. It is the space between tags and between rows, and it also scales the tag
     * padding (12dp by 4dp) and the corner radius (16dp).
     */
    private final int gap;
    /**
     * Selected child indexes; setLabels and the click handler keep this to zero or one entry.
     * getSelectLabels hands out this same list, so a caller holding it sees later taps.
     */
    private final List<Integer> selectLabels = new ArrayList<>();
    private OnLabelClickListener listener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setLabels(List<String> labels) {
        setLabels(labels, null);
    }

    /** images: each label's picture address (a specification value's thumbnail); the tags show the words only. */
    public void setLabels(List<String> labels, List<String> images) {
        removeAllViews();
        selectLabels.clear();
        // A null list leaves the view empty and with no selection.
        if (labels == null) return;
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            final TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setGravity(Gravity.CENTER);
            label.setPadding(gap * 3 / 2, gap / 2, gap * 3 / 2, gap / 2);
            label.setOnClickListener(v -> {
                // A tap on the selected tag empties the selection, and a tap on any other tag
                // replaces it. For example, with [2], a tap on 2 gives [] and then a tap on 4
                // gives [4]. The listener gets the same call either way, so it must read
                // getSelectLabels to tell a select from a clear.
                boolean wasSelected = selectLabels.contains(position);
                selectLabels.clear();
                if (!wasSelected) selectLabels.add(position);
                paint();
                if (listener != null) listener.onLabelClick(label, label.getText().toString(), position);
            });
            addView(label);
        }
        // Gives every new tag its unselected background and text colour.
        paint();
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = selectLabels.contains(i);
            // Each tag gets its own new drawable on every repaint, so no two tags share one
            // background.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(gap * 2);
            shape.setColor(selected ? Color.parseColor("#ff4965") : Color.parseColor("#f2f2f2"));
            TextView label = (TextView) getChildAt(i);
            label.setBackground(shape);
            label.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        }
    }

    public List<Integer> getSelectLabels() {
        return selectLabels;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag may be at most the content width, so a very long word is capped at one full
            // row.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // Starts a new row when the tag would cross the right edge, but never for a row's
            // first tag. This way an over-wide tag still gets a row of its own. For example, with
            // width 300, gap 16 and tags 120, 120 and 100, x goes 0 → 136 → 272, then 272 + 100 >
            // 300 wraps the third tag.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The width is taken from the spec whatever its mode. The height is the rows plus the gaps
        // between them; with no tags it is only the padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), y + rowHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually given, using the sizes from onMeasure and the same rule
        // as the measuring loop.
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
