/*
 * Binds a layout with a LinearLayout root and a single TextView child. inflate creates the tree
 * and calls bind, which finds the TextView by id or throws NullPointerException naming it.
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

public final class LayoutOneKeyHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvOneKeySlogan;

    /**
     * Private; only bind creates it, after the TextView lookup succeeds.
     */
    private LayoutOneKeyHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvOneKeySlogan) {
        this.rootView = rootView;
        this.tvOneKeySlogan = tvOneKeySlogan;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOneKeyHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOneKeyHeaderBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Never attaches during inflation; addView attaches on request, and a null parent then
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_one_key_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOneKeyHeaderBinding bind(@NonNull View rootView) {
        // With one view to check, it throws directly instead of breaking out of a labeled block.
        // The LinearLayout cast below runs only after the lookup succeeds.
        int id = R.id.tvOneKeySlogan;
        TextView tvOneKeySlogan = ViewBindings.findChildViewById(rootView, id);
        if (tvOneKeySlogan == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        return new LayoutOneKeyHeaderBinding((LinearLayout) rootView, tvOneKeySlogan);
    }
}
