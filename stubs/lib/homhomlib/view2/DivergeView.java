// Stand-in for DivergeView (lib.homhomlib.view2, not served): each startDiverges(tag) floats the provider's
// bitmap for that tag from the bottom centre to the end point over two seconds, fading out.
package lib.homhomlib.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DivergeView extends View {
    public interface DivergeViewProvider {
        Bitmap getBitmap(Object obj);
    }

    static final long DURATION = 2000;

    static class Item {
        final Bitmap bitmap;
        final long start;

        Item(Bitmap bitmap, long start) {
            this.bitmap = bitmap;
            this.start = start;
        }
    }

    final List<Item> items = new ArrayList<>();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    DivergeViewProvider provider;
    PointF endPoint;

    public DivergeView(Context context) {
        super(context);
    }

    public DivergeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    public void setDivergeViewProvider(DivergeViewProvider provider) {
        this.provider = provider;
    }

    public void startDiverges(Object obj) {
        Bitmap bitmap = provider == null ? null : provider.getBitmap(obj);
        if (bitmap == null) return;
        items.add(new Item(bitmap, SystemClock.uptimeMillis()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        float startX = getWidth() / 2f, startY = getHeight();
        PointF end = endPoint != null ? endPoint : new PointF(startX, 0);
        for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
            Item item = it.next();
            float f = (now - item.start) / (float) DURATION;
            if (f >= 1f) {
                it.remove();
                continue;
            }
            float x = startX + (end.x - startX) * f - item.bitmap.getWidth() / 2f;
            float y = startY + (end.y - startY) * f - item.bitmap.getHeight();
            paint.setAlpha((int) (255 * (1 - f)));
            canvas.drawBitmap(item.bitmap, x, y, paint);
        }
        if (!items.isEmpty()) postInvalidateOnAnimation();
    }
}
