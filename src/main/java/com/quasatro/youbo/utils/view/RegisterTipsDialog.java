/*
 * Builds the dialog's content in code: a title, the rule text and one button, stacked in a white
 * vertical panel. The button's handler reads the listener at tap time, so setCustomOnClickListener
 * may be called before or after the dialog is shown.
 */
package com.quasatro.youbo.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The shop-owner binding screen's rule notice: what the shop code is, and a 知道了 button that tells
 * the listener (without one it closes the dialog).
 */
public class RegisterTipsDialog extends Dialog {
    public interface OnCustomDialogListener {
        void setYesOnclick();
    }

    private OnCustomDialogListener listener;

    public RegisterTipsDialog(Context context) {
        super(context);
        // 20dp in pixels. It is the panel's padding, with half of it below the panel and above and
        // below the rule text.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        TextView title = new TextView(context);
        title.setText("绑定规则");
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        TextView rule = new TextView(context);
        rule.setText("请填写邀请你的店主的店铺码，绑定后成为该店铺的会员。");
        rule.setTextSize(15);
        rule.setTextColor(Color.DKGRAY);
        rule.setPadding(0, pad / 2, 0, pad / 2);
        Button yes = new Button(context);
        yes.setText("知道了");
        yes.setOnClickListener(v -> {
            // With a listener set, the dialog does not close itself; closing it is up to the
            // listener.
            if (listener != null) listener.setYesOnclick();
            else dismiss();
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad / 2);
        panel.setBackgroundColor(Color.WHITE);
        panel.addView(title);
        panel.addView(rule);
        panel.addView(yes);
        setContentView(panel);
    }

    public void setCustomOnClickListener(OnCustomDialogListener listener) {
        this.listener = listener;
    }
}
