/*
 * Binds dialog_anchor_live_more, whose single required child is a RecyclerView. inflate builds the
 * tree and bind stores that RecyclerView with the LinearLayout root.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogAnchorLiveMoreBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * No adapter or layout manager is set on the RecyclerView here; callers configure it through
     * this field.
     */
    @NonNull
    public final RecyclerView rvLiveMore;

    private DialogAnchorLiveMoreBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView rvLiveMore
    ) {
        this.rootView = rootView;
        this.rvLiveMore = rvLiveMore;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAnchorLiveMoreBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAnchorLiveMoreBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // When attachToParent is true, the root is added to parent afterwards, which requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_anchor_live_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAnchorLiveMoreBinding bind(@NonNull View rootView) {
        int id;
        // A single lookup; if rvLiveMore is absent, the exception names this id.
        id = R.id.rvLiveMore;
        RecyclerView rvLiveMore = ViewBindings.findChildViewById(rootView, id);
        if (rvLiveMore == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id)
            );
        }
        // Requires the layout root to be a LinearLayout; any other type throws a
        // ClassCastException.
        return new DialogAnchorLiveMoreBinding((LinearLayout) rootView, rvLiveMore);
    }
}
