/*
 * Binds the dialog_anchor_card layout: one ImageView for the head image and five TextViews for
 * follow, info, message, name and shop. inflate builds the tree and passes its root to bind, which
 * resolves the six children in a fixed order inside nested null checks. It returns a holder only
 * when all six children are found, and otherwise throws an exception naming the first child that
 * is missing. The shared id variable links the lookups to that message.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogAnchorCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivCardHead;

    @NonNull
    public final TextView tvCardFollow;

    @NonNull
    public final TextView tvCardInfo;

    @NonNull
    public final TextView tvCardMsg;

    @NonNull
    public final TextView tvCardName;

    @NonNull
    public final TextView tvCardShop;

    /**
     * Private; bind is the only caller, so no instance can hold a null view.
     */
    private DialogAnchorCardBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivCardHead,
            @NonNull TextView tvCardFollow,
            @NonNull TextView tvCardInfo,
            @NonNull TextView tvCardMsg,
            @NonNull TextView tvCardName,
            @NonNull TextView tvCardShop
    ) {
        this.rootView = rootView;
        this.ivCardHead = ivCardHead;
        this.tvCardFollow = tvCardFollow;
        this.tvCardInfo = tvCardInfo;
        this.tvCardMsg = tvCardMsg;
        this.tvCardName = tvCardName;
        this.tvCardShop = tvCardShop;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAnchorCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with a null parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAnchorCardBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflation never attaches. With attachToParent true, the root is added to parent here, so
        // parent must then be non-null.
        View root = inflater.inflate(R.layout.dialog_anchor_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAnchorCardBinding bind(@NonNull View rootView) {
        int id;
        // The ImageView is resolved first, then tvCardFollow, tvCardInfo, tvCardMsg, tvCardName
        // and tvCardShop. If tvCardName is missing, the walk fails at the fifth lookup and the
        // message names tvCardName.
        id = R.id.ivCardHead;
        ImageView ivCardHead = ViewBindings.findChildViewById(rootView, id);
        if (ivCardHead != null) {
            id = R.id.tvCardFollow;
            TextView tvCardFollow = ViewBindings.findChildViewById(rootView, id);
            if (tvCardFollow != null) {
                id = R.id.tvCardInfo;
                TextView tvCardInfo = ViewBindings.findChildViewById(rootView, id);
                if (tvCardInfo != null) {
                    id = R.id.tvCardMsg;
                    TextView tvCardMsg = ViewBindings.findChildViewById(rootView, id);
                    if (tvCardMsg != null) {
                        id = R.id.tvCardName;
                        TextView tvCardName = ViewBindings.findChildViewById(rootView, id);
                        if (tvCardName != null) {
                            id = R.id.tvCardShop;
                            TextView tvCardShop = ViewBindings.findChildViewById(rootView, id);
                            if (tvCardShop != null) {
                                // The cast needs a LinearLayout root; any other root type throws a
                                // ClassCastException before the holder exists.
                                return new DialogAnchorCardBinding(
                                        (LinearLayout) rootView,
                                        ivCardHead,
                                        tvCardFollow,
                                        tvCardInfo,
                                        tvCardMsg,
                                        tvCardName,
                                        tvCardShop
                                );
                            }
                        }
                    }
                }
            }
        }
        // Only reached on a null lookup; id is that lookup's id, rendered as a resource name.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id)
        );
    }
}
