// Stand-in for the Chuanglan one-key login SDK's screen helper (not served): dp to px.
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;

public class AbScreenUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
