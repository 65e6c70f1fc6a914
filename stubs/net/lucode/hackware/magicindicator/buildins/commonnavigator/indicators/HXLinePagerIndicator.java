// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, served only by JitPack): a row of page
// titles over a ViewPager with a line under the selected one; a tap on a title is the caller's to handle.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * The app's own line indicator: a rounded line shading from startColor to endColor under the
 * selected title, lineWidth wide in mode 2 (MODE_EXACTLY), else as wide as the title. The
 * interpolators shape the library's sliding; the stand-in moves the line at once.
 */
public class HXLinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int startColor;
    private final int endColor;
    private int mode;
    private int lineHeight;
    private int lineWidth;
    private int roundRadius;
    private Interpolator startInterpolator;
    private Interpolator endInterpolator;
    private Rect target;

    public HXLinePagerIndicator(Context context, int startColor, int endColor) {
        super(context);
        this.startColor = startColor;
        this.endColor = endColor;
        lineHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public int getLineHeight() { return lineHeight; }
    public void setLineHeight(int lineHeight) { this.lineHeight = lineHeight; }
    public int getLineWidth() { return lineWidth; }
    public void setLineWidth(int lineWidth) { this.lineWidth = lineWidth; }
    public int getRoundRadius() { return roundRadius; }
    public void setRoundRadius(int roundRadius) { this.roundRadius = roundRadius; }
    public Interpolator getStartInterpolator() { return startInterpolator; }
    public void setStartInterpolator(Interpolator startInterpolator) { this.startInterpolator = startInterpolator; }
    public Interpolator getEndInterpolator() { return endInterpolator; }
    public void setEndInterpolator(Interpolator endInterpolator) { this.endInterpolator = endInterpolator; }

    @Override
    public void onPageSelected(List<Rect> titleBounds, int position) {
        target = position < titleBounds.size() ? titleBounds.get(position) : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null) return;
        float left = target.left, right = target.right;
        if (mode == LinePagerIndicator.MODE_EXACTLY && lineWidth > 0) {
            left = target.centerX() - lineWidth / 2f;
            right = left + lineWidth;
        }
        paint.setShader(new LinearGradient(left, 0, right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(left, getHeight() - lineHeight, right, getHeight()), roundRadius, roundRadius, paint);
    }
}
