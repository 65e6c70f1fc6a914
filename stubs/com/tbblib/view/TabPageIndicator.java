// Stand-in for tbblib's TabPageIndicator (the vendor's own library, served nowhere): a scrolling row of
// the ViewPager's page titles; a tap turns to the page, and the selected title is coloured and underlined.
package com.tbblib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TabPageIndicator extends HorizontalScrollView {
    /** How the tabs share the width; MODE_NOWEIGHT_EXPAND_SAME: as wide as their titles, spaced alike. */
    public enum IndicatorMode {
        MODE_WEIGHT_NOEXPAND_SAME, MODE_NOWEIGHT_EXPAND_SAME, MODE_NOWEIGHT_NOEXPAND_SAME
    }

    private final LinearLayout tabs;
    private final Paint linePaint = new Paint();
    private ViewPager pager;
    private IndicatorMode mode = IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME;
    private int dividerPadding;
    private int textColor = Color.DKGRAY;
    private int textColorSelected = Color.RED;
    private int textSize;
    private int selected;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        linePaint.setColor(textColorSelected);
        textSize = (int) (14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        build();
    }

    private void build() {
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setPadding(dividerPadding, 0, dividerPadding, 0);
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            tabs.addView(tab, mode == IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? textColorSelected : textColor);
        }
        if (position < tabs.getChildCount()) {
            View tab = tabs.getChildAt(position);
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected < tabs.getChildCount()) {
            View tab = tabs.getChildAt(selected);
            float line = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - line, tab.getRight(), getHeight(), linePaint);
        }
    }

    private void refresh() {
        if (pager != null) build();
    }

    public void setIndicatorMode(IndicatorMode mode) { this.mode = mode; refresh(); }
    public void setDividerPadding(int padding) { dividerPadding = padding; refresh(); }
    public void setIndicatorColor(int color) { linePaint.setColor(color); invalidate(); }
    public void setTextColorSelected(int color) { textColorSelected = color; refresh(); }
    public void setTextColor(int color) { textColor = color; refresh(); }
    public void setTextSize(int px) { textSize = px; refresh(); }
}
