/*
 * Binds custom_toast_layout, whose only required child is one TextView. inflate builds the tree
 * and bind wraps the TextView and the LinearLayout root in a holder.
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

public final class CustomToastLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView toastText;

    private CustomToastLayoutBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView toastText
    ) {
        this.rootView = rootView;
        this.toastText = toastText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is not attached and gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomToastLayoutBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The root is added to parent only when asked, and parent must then be non-null.
        View root = inflater.inflate(R.layout.custom_toast_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomToastLayoutBinding bind(@NonNull View rootView) {
        int id;
        // The field toastText maps to the resource id toast_text; the layout must use this id
        // name, not the field name.
        id = R.id.toast_text;
        TextView toastText = ViewBindings.findChildViewById(rootView, id);
        // With a single lookup there is no nesting; a null result throws at once, naming
        // toast_text.
        if (toastText == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id)
            );
        }
        // Requires the layout root to be a LinearLayout; otherwise a ClassCastException is thrown.
        return new CustomToastLayoutBinding((LinearLayout) rootView, toastText);
    }
}
