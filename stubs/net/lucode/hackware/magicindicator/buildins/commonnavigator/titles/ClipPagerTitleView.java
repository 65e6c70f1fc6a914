// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, served only by JitPack): a row of page
// titles over a ViewPager with a line under the selected one; a tap on a title is the caller's to handle.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A title drawn in its text colour, or in clipColor while its page is selected (the library clips
 * the colour in as the page slides). textSize is in pixels, as the library takes it.
 */
public class ClipPagerTitleView extends TextView implements IPagerTitleView {
    private int clipColor;
    private int normalColor;

    public ClipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        normalColor = getCurrentTextColor();
    }

    public int getClipColor() { return clipColor; }
    public void setClipColor(int clipColor) { this.clipColor = clipColor; }

    public boolean isBoldText() { return getTypeface() != null && getTypeface().isBold(); }
    public void setBoldText(boolean bold) { setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT); }

    @Override
    public void setTextSize(float size) {
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTextColor(int color) {
        normalColor = color;
        super.setTextColor(color);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.setTextColor(clipColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.setTextColor(normalColor);
    }
}
