// Stand-in for the customised Tencent TUIKit (not served): its one-to-one chat screen, over the served
// Tencent IM SDK (TIMManager / TIMConversation), whose native library does the work on a device.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The card over a chat about a goods (picture, name, price; 加入购物车 and 发送商品) or an order (picture,
 * number, consignee, time, state; 发送订单); the buttons tell the listener.
 */
public class ServiceNoticeLayout extends LinearLayout {
    public enum VIEW_TYPE {
        VIEW_GOOD, VIEW_ORDER
    }

    public interface ButtonListener {
        void addShoppingCart();

        void showInfoDetail();
    }

    private final ImageView picture;
    private final TextView text;
    private final Button cartButton;
    private final Button sendButton;
    private ButtonListener listener;

    public ServiceNoticeLayout(Context context) {
        this(context, null);
    }

    public ServiceNoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        picture = new ImageView(context);
        text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(VERTICAL);
        cartButton = new Button(context);
        cartButton.setText("加入购物车");
        cartButton.setOnClickListener(v -> { if (listener != null) listener.addShoppingCart(); });
        sendButton = new Button(context);
        sendButton.setOnClickListener(v -> { if (listener != null) listener.showInfoDetail(); });
        buttons.addView(cartButton);
        buttons.addView(sendButton);
        addView(picture, new LayoutParams(size, size));
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
        setVisibility(GONE);
    }

    public void init(VIEW_TYPE type) {
        cartButton.setVisibility(type == VIEW_TYPE.VIEW_GOOD ? VISIBLE : GONE);
        sendButton.setText(type == VIEW_TYPE.VIEW_GOOD ? "发送商品" : "发送订单");
    }

    public void showGoodNotice(String imageUrl, String name, String price) {
        Glide.with(getContext()).load(imageUrl).into(picture);
        text.setText(name + "\n￥" + price);
    }

    public void showOrderNotice(String imageUrl, String orderSn, String consignee, String time, String status) {
        Glide.with(getContext()).load(imageUrl).into(picture);
        text.setText("订单号：" + orderSn + "\n" + consignee + "\n" + time + "\n" + status);
    }

    public void setButtonListener(ButtonListener listener) {
        this.listener = listener;
    }
}
