/*
 * Binds the bottom_sheet_pay_channel layout to typed view references. inflate builds the view tree
 * and hands its root to bind, which finds the two required LinearLayout children itemAlipay and
 * itemWechatPay and stores them with the root in one immutable holder. Callers then use the public
 * fields and getRoot; the holder keeps no other state.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class BottomSheetPayChannelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout itemAlipay;

    @NonNull
    public final LinearLayout itemWechatPay;

    private BottomSheetPayChannelBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout itemAlipay,
            @NonNull LinearLayout itemWechatPay
    ) {
        this.rootView = rootView;
        this.itemAlipay = itemAlipay;
        this.itemWechatPay = itemWechatPay;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetPayChannelBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetPayChannelBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater is always told not to attach, and the root is added to parent by hand
        // below. parent still supplies layout params, and passing attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.bottom_sheet_pay_channel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetPayChannelBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id that was looked up last, so a failed lookup names exactly that
        // view. For example, if itemAlipay is found but itemWechatPay is not, the message names
        // R.id.itemWechatPay.
        id = R.id.itemAlipay;
        LinearLayout itemAlipay = ViewBindings.findChildViewById(rootView, id);
        if (itemAlipay != null) {
            id = R.id.itemWechatPay;
            LinearLayout itemWechatPay = ViewBindings.findChildViewById(rootView, id);
            if (itemWechatPay != null) {
                return new BottomSheetPayChannelBinding(
                        (LinearLayout) rootView,
                        itemAlipay,
                        itemWechatPay
                );
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id)
        );
    }
}
