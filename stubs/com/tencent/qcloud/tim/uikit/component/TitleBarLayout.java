// Stand-in for the customised Tencent TUIKit (not served): its one-to-one chat screen, over the served
// Tencent IM SDK (TIMManager / TIMConversation), whose native library does the work on a device.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

/** The chat's title bar: back on the left, the title, the right group and a 订单 button once it has a listener. */
public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private final ImageView leftIcon;
    private final TextView leftTitle;
    private final TextView middleTitle;
    private final TextView rightTitle;
    private final LinearLayout rightGroup;
    private final TextView orderButton;

    public TitleBarLayout(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(pad * 4);
        setBackgroundColor(Color.WHITE);
        leftIcon = new ImageView(context);
        leftIcon.setPadding(pad, pad, pad, pad);
        leftTitle = new TextView(context);
        leftTitle.setText("返回");
        leftTitle.setTextColor(Color.DKGRAY);
        middleTitle = new TextView(context);
        middleTitle.setGravity(Gravity.CENTER);
        middleTitle.setTextColor(Color.BLACK);
        middleTitle.setTextSize(17);
        rightGroup = new LinearLayout(context);
        rightTitle = new TextView(context);
        rightGroup.addView(rightTitle);
        orderButton = new TextView(context);
        orderButton.setText("订单");
        orderButton.setTextColor(Color.DKGRAY);
        orderButton.setPadding(pad, 0, pad, 0);
        orderButton.setVisibility(GONE);
        addView(leftIcon);
        addView(leftTitle);
        addView(middleTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightGroup);
        addView(orderButton);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
        leftTitle.setOnClickListener(listener);
    }

    public View getRightGroup() {
        return rightGroup;
    }

    public void setTitle(String title, POSITION position) {
        TextView view = position == POSITION.LEFT ? leftTitle : position == POSITION.RIGHT ? rightTitle : middleTitle;
        view.setText(title);
    }

    /** Spelled as the kit spells it. */
    public void setBackgound(Drawable drawable) {
        setBackground(drawable);
    }

    /** An icon replaces the word 返回. */
    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
        leftTitle.setVisibility(GONE);
    }

    public void setOnOrderClickListener(OnClickListener listener) {
        orderButton.setOnClickListener(listener);
        orderButton.setVisibility(VISIBLE);
    }
}
