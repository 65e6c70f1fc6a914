/*
 * Binds a small layout whose LinearLayout root holds two LinearLayout children, both kept as typed
 * fields. inflate builds the tree and calls bind. bind finds both children by id, or throws
 * NullPointerException naming the first one it did not find.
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

public final class LayoutOneKeyBottomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout tvOneKeySms;

    @NonNull
    public final LinearLayout tvOneKeyWechat;

    /**
     * Private; only bind constructs it, after both lookups succeed.
     */
    private LayoutOneKeyBottomBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout tvOneKeySms,
            @NonNull LinearLayout tvOneKeyWechat) {
        this.rootView = rootView;
        this.tvOneKeySms = tvOneKeySms;
        this.tvOneKeyWechat = tvOneKeyWechat;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOneKeyBottomBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, so the root's layout_* attributes go unresolved.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOneKeyBottomBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Never attaches during inflation; addView attaches afterwards on request. A null parent
        // with attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_one_key_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOneKeyBottomBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each search, so a break leaves it on the missing view. If tvOneKeySms
        // is absent, tvOneKeyWechat is never searched.
        missingId: {
            id = R.id.tvOneKeySms;
            LinearLayout tvOneKeySms = ViewBindings.findChildViewById(rootView, id);
            if (tvOneKeySms == null) {
                break missingId;
            }

            id = R.id.tvOneKeyWechat;
            LinearLayout tvOneKeyWechat = ViewBindings.findChildViewById(rootView, id);
            if (tvOneKeyWechat == null) {
                break missingId;
            }

            // The cast comes after both checks, so a non-LinearLayout root throws
            // ClassCastException.
            return new LayoutOneKeyBottomBinding(
                    (LinearLayout) rootView,
                    tvOneKeySms,
                    tvOneKeyWechat);
        }
        // Only a break reaches here; the stored id becomes its resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
