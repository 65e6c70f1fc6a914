package com.quasatro.youbo.utils.view.pictureview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Where a picture is drawn on the screen, for the browser's opening animation. */
public class JMatrixUtil {
    /** The bounds of the view's picture in screen coordinates (the view's own bounds when it has none). */
    public static Rect getDrawableBoundsInView(ImageView view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        }
        RectF bounds = new RectF(drawable.getBounds());
        Matrix matrix = view.getImageMatrix();
        matrix.mapRect(bounds);
        int left = location[0] + view.getPaddingLeft() + Math.round(bounds.left);
        int top = location[1] + view.getPaddingTop() + Math.round(bounds.top);
        return new Rect(left, top, left + Math.round(bounds.width()), top + Math.round(bounds.height()));
    }
}
