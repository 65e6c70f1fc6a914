/*
 * Builds the dialog's panel in code: a white vertical panel with either the new-user notice or an
 * image loaded by Glide from the given address, then a close button. Tapping the notice or picture
 * calls the listener set through setClik, and only dismisses when none is set, so with a listener
 * the dialog stays open unless that listener closes it.
 */
package com.quasatro.youbo.utils.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasatro.youbo.view.IClikView;

/**
 * The home page's popup: the ad picture (its ad_code is the picture's address), a tap on which tells
 * clik, or for a new user the recharge notice; 关闭 closes it.
 */
public class CurrencyDialog extends Dialog {
    private IClikView clik;

    public CurrencyDialog(Activity activity, String imageUrl, boolean isNewUser) {
        super(activity);
        // 20 dp in pixels; the bottom gets only half of it, below the close button.
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad / 2);
        panel.setBackgroundColor(Color.WHITE);
        if (isNewUser) {
            TextView notice = new TextView(activity);
            notice.setText("新用户充值有礼");
            notice.setTextSize(17);
            notice.setTextColor(Color.BLACK);
            notice.setGravity(Gravity.CENTER);
            notice.setOnClickListener(v -> onTap());
            panel.addView(notice);
        } else {
            ImageView picture = new ImageView(activity);
            picture.setAdjustViewBounds(true);
            picture.setOnClickListener(v -> onTap());
            // imageUrl is read only on this branch; a new user's dialog ignores it.
            Glide.with(activity).load(imageUrl).into(picture);
            panel.addView(picture);
        }
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> dismiss());
        panel.addView(close);
        setContentView(panel);
    }

    private void onTap() {
        // With no listener a tap just closes the popup.
        if (clik != null) clik.onClik();
        else dismiss();
    }

    public IClikView getClik() {
        return clik;
    }

    public void setClik(IClikView clik) {
        this.clik = clik;
    }
}
