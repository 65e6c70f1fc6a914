/*
 * Builds a white panel in code holding a hidden title, the centred content text and a row of two
 * equal-width buttons, 取消 on the left and 确定 on the right. Callers set the texts and colours, then
 * a listener; 取消 tells the listener and always closes, while 确定 only tells it, so the listener
 * closes the dialog when done, and with no listener 确定 just closes.
 */
package com.quasatro.youbo.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The older app's confirm dialog: an optional title, the question, and 取消 / 确定 buttons that tell the
 * listener (取消 also closes the dialog).
 */
public class CustomBaseDialog extends Dialog {
    /**
     * setNoOnclick has an empty default, so an implementer need only handle 确定.
     */
    public interface OnCustomDialogListener {
        void setYesOnclick();

        default void setNoOnclick() {
        }
    }

    private final TextView titleView;
    private final TextView contentView;
    private final Button yesButton;
    private final Button noButton;
    private OnCustomDialogListener listener;

    public CustomBaseDialog(Context context) {
        super(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        // Hidden until setTitle gives it text, so an untitled dialog shows no empty gap.
        titleView.setVisibility(View.GONE);
        contentView = new TextView(context);
        contentView.setTextSize(15);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        noButton = new Button(context);
        noButton.setText("取消");
        noButton.setOnClickListener(v -> {
            // The listener runs before the dismiss, while the dialog is still showing.
            if (listener != null) listener.setNoOnclick();
            dismiss();
        });
        yesButton = new Button(context);
        yesButton.setText("确定");
        yesButton.setOnClickListener(v -> {
            if (listener != null) listener.setYesOnclick();
            else dismiss();
        });
        LinearLayout buttons = new LinearLayout(context);
        // Zero width with weight 1 splits the row into two equal halves.
        buttons.addView(noButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(yesButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad / 2);
        panel.setBackgroundColor(Color.WHITE);
        panel.addView(titleView);
        panel.addView(contentView);
        panel.addView(buttons);
        setContentView(panel);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setYes(String text) {
        yesButton.setText(text);
    }

    public void setNo(String text) {
        noButton.setText(text);
    }

    public void setYesColor(int color) {
        yesButton.setTextColor(color);
    }

    public void setnOColor(int color) {
        noButton.setTextColor(color);
    }

    /**
     * Replaces any earlier listener; null brings back 确定 just closing the dialog.
     */
    public void setCustomOnClickListener(OnCustomDialogListener listener) {
        this.listener = listener;
    }
}
