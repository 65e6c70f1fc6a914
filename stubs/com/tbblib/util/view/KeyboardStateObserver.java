// Stand-in for the tbblib library's KeyboardStateObserver (not served): tells when the soft keyboard shows or
// hides, from the visible height of the activity's content (a keyboard takes more than a fifth of it).
package com.tbblib.util.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class KeyboardStateObserver {
    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    final View content;
    OnKeyboardVisibilityListener listener;
    boolean shown;

    KeyboardStateObserver(Activity activity) {
        content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::check);
    }

    void check() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int total = content.getRootView().getHeight();
        boolean nowShown = total > 0 && total - visible.height() > total / 5;
        if (nowShown == shown) return;
        shown = nowShown;
        if (listener == null) return;
        if (shown) listener.onKeyboardShow();
        else listener.onKeyboardHide();
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }
}
