/*
 * Wraps the view tree of the activity_change_password layout and exposes eight required child
 * views as public final fields. Either inflate overload inflates the layout, optionally adds it to
 * a parent, and passes the root to bind; callers can also call bind on a root they already have.
 * bind looks up each id in a fixed order and builds the object only when all are found; otherwise
 * it throws, naming the first id it could not find. The fields never change after construction.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ✅ ViewBinding 类
 * 自动生成，用于访问 activity_change_password.xml 中的视图
 */
public final class ActivityChangePasswordBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot; it is the same object passed to bind, cast to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final Button btnSendCode;

    @NonNull
    public final EditText etConfirmPassword;

    @NonNull
    public final EditText etNewPassword;

    @NonNull
    public final EditText etSmsCode;

    @NonNull
    public final TextView tvPhoneHint;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so bind is the only way to create an instance, and it calls this only after every
     * lookup has returned non-null.
     */
    private ActivityChangePasswordBinding(@NonNull LinearLayout rootView,
                                         @NonNull ImageView btnBack,
                                         @NonNull Button btnConfirm,
                                         @NonNull Button btnSendCode,
                                         @NonNull EditText etConfirmPassword,
                                         @NonNull EditText etNewPassword,
                                         @NonNull EditText etSmsCode,
                                         @NonNull TextView tvPhoneHint,
                                         @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnConfirm = btnConfirm;
        this.btnSendCode = btnSendCode;
        this.etConfirmPassword = etConfirmPassword;
        this.etNewPassword = etNewPassword;
        this.etSmsCode = etSmsCode;
        this.tvPhoneHint = tvPhoneHint;
        this.tvTitle = tvTitle;
    }

    /**
     * Narrows ViewBinding's View return type to LinearLayout, so callers get the concrete root
     * without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the root gets no layout params from a parent and is left
     * unattached.
     */
    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // attachToRoot stays false even when attaching. A non-null parent only supplies layout
        // params, and the inflater returns the layout's own root rather than the parent, which is
        // the view bind must receive.
        View root = inflater.inflate(com.quasatro.youbo.R.layout.activity_change_password, parent, false);
        // Precondition: if attachToParent is true and parent is null, addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block with its id set.
        int id;
        // Views are checked in this order, so when several are absent the error names the earliest
        // one; the locals are scoped to the block.
        missingId: {
            id = com.quasatro.youbo.R.id.btnBack;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.btn_confirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.btn_send_code;
            Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
            if (btnSendCode == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.et_confirm_password;
            EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
            if (etConfirmPassword == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.et_new_password;
            EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
            if (etNewPassword == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.et_sms_code;
            EditText etSmsCode = ViewBindings.findChildViewById(rootView, id);
            if (etSmsCode == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tv_phone_hint;
            TextView tvPhoneHint = ViewBindings.findChildViewById(rootView, id);
            if (tvPhoneHint == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout, even when all eight ids
            // were found.
            return new ActivityChangePasswordBinding((LinearLayout) rootView, btnBack, btnConfirm,
                    btnSendCode, etConfirmPassword, etNewPassword, etSmsCode, tvPhoneHint, tvTitle);
        }
        // Reached only through a break, so id holds the lookup that failed. For example, if
        // btnBack is found but btn_confirm is not, id is R.id.btn_confirm and the message ends
        // with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
