// Stand-in for NotchTools (served only by JitPack): the status bar's height, and full-screen use with the
// notch's height handed to the caller (0 where the device reports no cut-out).
package notchtools.geek.com.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import notchtools.geek.com.notchtools.core.NotchProperty;
import notchtools.geek.com.notchtools.core.OnNotchCallBack;

public class NotchTools {
    private static final NotchTools INSTANCE = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return INSTANCE;
    }

    public int getStatusHeight(Window window) {
        int id = window.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? window.getContext().getResources().getDimensionPixelSize(id) : 0;
    }

    public void fullScreenUseStatus(Activity activity, OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        NotchProperty property = new NotchProperty();
        // Below API 28, or with no insets yet, this stub gives 0; the library also reads older
        // devices' notches through makers' own interfaces.
        DisplayCutout cutout = Build.VERSION.SDK_INT >= 28 && window.getDecorView().getRootWindowInsets() != null
                ? window.getDecorView().getRootWindowInsets().getDisplayCutout() : null;
        property.setMarginTop(cutout != null ? cutout.getSafeInsetTop() : 0);
        if (callBack != null) callBack.onNotchPropertyCallback(property);
    }
}
