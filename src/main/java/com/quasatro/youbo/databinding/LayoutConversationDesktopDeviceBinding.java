/*
 * Wraps the desktop device layout, a FrameLayout root with two ImageViews and a TextView label, in
 * one object with typed fields. Both inflate overloads end in bind, which checks each required
 * child by id. It returns a filled instance, or throws NullPointerException naming the first id it
 * did not find.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class LayoutConversationDesktopDeviceBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivDesktopDeviceArrow;

    @NonNull
    public final ImageView ivDesktopDeviceIcon;

    @NonNull
    public final TextView tvDesktopDeviceLabel;

    /**
     * Private, so instances exist only after bind has found all three child views.
     */
    private LayoutConversationDesktopDeviceBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView ivDesktopDeviceArrow,
            @NonNull ImageView ivDesktopDeviceIcon,
            @NonNull TextView tvDesktopDeviceLabel
    ) {
        this.rootView = rootView;
        this.ivDesktopDeviceArrow = ivDesktopDeviceArrow;
        this.ivDesktopDeviceIcon = ivDesktopDeviceIcon;
        this.tvDesktopDeviceLabel = tvDesktopDeviceLabel;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutConversationDesktopDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root keeps no container layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutConversationDesktopDeviceBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater is told never to attach; attaching happens manually only when asked.
        // Passing true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.layout_conversation_desktop_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutConversationDesktopDeviceBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each search, so after a break it holds the failing view's id. If
        // ivDesktopDeviceIcon is missing, the arrow lookup succeeds and the label is never
        // searched.
        missingId: {
            id = R.id.ivDesktopDeviceArrow;
            ImageView ivDesktopDeviceArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivDesktopDeviceArrow == null) {
                break missingId;
            }

            id = R.id.ivDesktopDeviceIcon;
            ImageView ivDesktopDeviceIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivDesktopDeviceIcon == null) {
                break missingId;
            }

            id = R.id.tvDesktopDeviceLabel;
            TextView tvDesktopDeviceLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvDesktopDeviceLabel == null) {
                break missingId;
            }

            // Root cast happens last; a non-FrameLayout root throws ClassCastException.
            return new LayoutConversationDesktopDeviceBinding(
                    (FrameLayout) rootView,
                    ivDesktopDeviceArrow,
                    ivDesktopDeviceIcon,
                    tvDesktopDeviceLabel
            );
        }
        // Only a break reaches here; the id becomes a readable resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
