/*
 * Wraps an inflated password-input layout in an object holding a typed, non-null reference to its
 * root LinearLayout and to each of twenty-one named child views. Both inflate overloads inflate
 * R.layout.activity_password_input and pass the root to bind. bind resolves every child by id in a
 * fixed order and hands them all to the private constructor, so an instance exists only when every
 * lookup succeeded. The fields are final and set once, and getRoot returns the same root view that
 * bind received.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityPasswordInputBinding implements ViewBinding {
    /**
     * The view given to bind, cast to LinearLayout. It is kept private and exposed only through
     * getRoot, which the ViewBinding interface requires.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btn0;

    @NonNull
    public final TextView btn1;

    @NonNull
    public final TextView btn2;

    @NonNull
    public final TextView btn3;

    @NonNull
    public final TextView btn4;

    @NonNull
    public final TextView btn5;

    @NonNull
    public final TextView btn6;

    @NonNull
    public final TextView btn7;

    @NonNull
    public final TextView btn8;

    @NonNull
    public final TextView btn9;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnDelete;

    @NonNull
    public final LinearLayout childProtectionContainer;

    /**
     * The four dot views are looked up as plain View, so no widget-specific type is checked for
     * them; any view class carrying these ids is accepted.
     */
    @NonNull
    public final View dot1;

    @NonNull
    public final View dot2;

    @NonNull
    public final View dot3;

    @NonNull
    public final View dot4;

    @NonNull
    public final TextView tvConfirmPassword;

    @NonNull
    public final TextView tvError;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so instances come only from bind, after each argument has been checked non-null. It
     * stores the references without further checks.
     */
    private ActivityPasswordInputBinding(@NonNull LinearLayout rootView, @NonNull TextView btn0,
            @NonNull TextView btn1, @NonNull TextView btn2, @NonNull TextView btn3,
            @NonNull TextView btn4, @NonNull TextView btn5, @NonNull TextView btn6,
            @NonNull TextView btn7, @NonNull TextView btn8, @NonNull TextView btn9,
            @NonNull TextView btnCancel, @NonNull TextView btnDelete,
            @NonNull LinearLayout childProtectionContainer, @NonNull View dot1, @NonNull View dot2,
            @NonNull View dot3, @NonNull View dot4, @NonNull TextView tvConfirmPassword,
            @NonNull TextView tvError, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btn0 = btn0;
        this.btn1 = btn1;
        this.btn2 = btn2;
        this.btn3 = btn3;
        this.btn4 = btn4;
        this.btn5 = btn5;
        this.btn6 = btn6;
        this.btn7 = btn7;
        this.btn8 = btn8;
        this.btn9 = btn9;
        this.btnCancel = btnCancel;
        this.btnDelete = btnDelete;
        this.childProtectionContainer = childProtectionContainer;
        this.dot1 = dot1;
        this.dot2 = dot2;
        this.dot3 = dot3;
        this.dot4 = dot4;
        this.tvConfirmPassword = tvConfirmPassword;
        this.tvError = tvError;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPasswordInputBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent: the root is inflated without parent layout params and
        // is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPasswordInputBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, because with attach set LayoutInflater
        // returns the parent rather than the layout root. Passing parent still lets the root get
        // layout params suited to that parent. Attaching is then done by hand below, which needs a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_password_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPasswordInputBinding bind(@NonNull View rootView) {
        // Reassigned before every lookup, so when the labelled block is left early it still holds
        // the id whose view was absent, which the error message after the block reports.
        int id;
        // Leaving this block by break skips the constructor call and falls through to the throw;
        // reaching its end always returns. Lookups run in the order written, so when several ids
        // are absent only the first in this order is reported. For example, if btn4 and tvTitle
        // are both absent, the message names btn4.
        missingId: {
            id = R.id.btn0;
            // ViewBindings.findChildViewById returns null when no view under rootView has the id.
            // The result is cast to TextView on assignment, so a view of another class with this
            // id raises ClassCastException instead of yielding null.
            TextView btn0 = ViewBindings.findChildViewById(rootView, id);
            if (btn0 == null) {
                break missingId;
            }

            id = R.id.btn1;
            TextView btn1 = ViewBindings.findChildViewById(rootView, id);
            if (btn1 == null) {
                break missingId;
            }

            id = R.id.btn2;
            TextView btn2 = ViewBindings.findChildViewById(rootView, id);
            if (btn2 == null) {
                break missingId;
            }

            id = R.id.btn3;
            TextView btn3 = ViewBindings.findChildViewById(rootView, id);
            if (btn3 == null) {
                break missingId;
            }

            id = R.id.btn4;
            TextView btn4 = ViewBindings.findChildViewById(rootView, id);
            if (btn4 == null) {
                break missingId;
            }

            id = R.id.btn5;
            TextView btn5 = ViewBindings.findChildViewById(rootView, id);
            if (btn5 == null) {
                break missingId;
            }

            id = R.id.btn6;
            TextView btn6 = ViewBindings.findChildViewById(rootView, id);
            if (btn6 == null) {
                break missingId;
            }

            id = R.id.btn7;
            TextView btn7 = ViewBindings.findChildViewById(rootView, id);
            if (btn7 == null) {
                break missingId;
            }

            id = R.id.btn8;
            TextView btn8 = ViewBindings.findChildViewById(rootView, id);
            if (btn8 == null) {
                break missingId;
            }

            id = R.id.btn9;
            TextView btn9 = ViewBindings.findChildViewById(rootView, id);
            if (btn9 == null) {
                break missingId;
            }

            id = R.id.btnCancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnDelete;
            TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.childProtectionContainer;
            LinearLayout childProtectionContainer = ViewBindings.findChildViewById(rootView, id);
            if (childProtectionContainer == null) {
                break missingId;
            }

            id = R.id.dot1;
            View dot1 = ViewBindings.findChildViewById(rootView, id);
            if (dot1 == null) {
                break missingId;
            }

            id = R.id.dot2;
            View dot2 = ViewBindings.findChildViewById(rootView, id);
            if (dot2 == null) {
                break missingId;
            }

            id = R.id.dot3;
            View dot3 = ViewBindings.findChildViewById(rootView, id);
            if (dot3 == null) {
                break missingId;
            }

            id = R.id.dot4;
            View dot4 = ViewBindings.findChildViewById(rootView, id);
            if (dot4 == null) {
                break missingId;
            }

            id = R.id.tvConfirmPassword;
            TextView tvConfirmPassword = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirmPassword == null) {
                break missingId;
            }

            id = R.id.tvError;
            TextView tvError = ViewBindings.findChildViewById(rootView, id);
            if (tvError == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout; a different root class throws
            // ClassCastException here, after all child lookups have passed.
            return new ActivityPasswordInputBinding((LinearLayout) rootView, btn0, btn1, btn2,
                    btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnCancel, btnDelete,
                    childProtectionContainer, dot1, dot2, dot3, dot4, tvConfirmPassword, tvError,
                    tvSubtitle, tvTitle);
        }
        // getResourceName turns the numeric id into its full resource name, of the form
        // package:id/entry. The exception text then reads like "Missing required view with ID:
        // ...:id/btn4" rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
