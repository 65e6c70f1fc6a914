/*
 * Binds the bottom_sheet_share_app layout. Four action entries are themselves bound layouts: bind
 * finds each one by id as a plain View, then wraps it with ItemShareAppActionBinding.bind, so this
 * holder nests one binding per entry. Three TextViews (hint, message, title) are resolved
 * directly. All seven lookups run in sequence inside nested null checks, and the first one that
 * fails stops the walk and raises the exception.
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

public final class BottomSheetShareAppBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The four action fields are nested bindings, not Views, so their child views are reached
     * through that binding's own fields.
     */
    @NonNull
    public final ItemShareAppActionBinding btnCopyLink;

    @NonNull
    public final ItemShareAppActionBinding btnMoreShare;

    @NonNull
    public final ItemShareAppActionBinding btnShareWechatFriend;

    @NonNull
    public final ItemShareAppActionBinding btnShareWechatMoments;

    @NonNull
    public final TextView tvShareHint;

    @NonNull
    public final TextView tvShareMessage;

    @NonNull
    public final TextView tvSheetTitle;

    private BottomSheetShareAppBinding(
            @NonNull LinearLayout rootView,
            @NonNull ItemShareAppActionBinding btnCopyLink,
            @NonNull ItemShareAppActionBinding btnMoreShare,
            @NonNull ItemShareAppActionBinding btnShareWechatFriend,
            @NonNull ItemShareAppActionBinding btnShareWechatMoments,
            @NonNull TextView tvShareHint,
            @NonNull TextView tvShareMessage,
            @NonNull TextView tvSheetTitle
    ) {
        this.rootView = rootView;
        this.btnCopyLink = btnCopyLink;
        this.btnMoreShare = btnMoreShare;
        this.btnShareWechatFriend = btnShareWechatFriend;
        this.btnShareWechatMoments = btnShareWechatMoments;
        this.tvShareHint = tvShareHint;
        this.tvShareMessage = tvShareMessage;
        this.tvSheetTitle = tvSheetTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetShareAppBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetShareAppBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater never attaches; attachToParent true adds the root to parent afterwards and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.bottom_sheet_share_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetShareAppBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.btnCopyLink;
        // Included entries are first fetched as plain Views. Only after the null check is a view
        // handed to ItemShareAppActionBinding.bind, so a missing entry is reported here under its
        // own id.
        View btnCopyLinkView = ViewBindings.findChildViewById(rootView, id);
        if (btnCopyLinkView != null) {
            // The nested bind runs before the next id is searched, so each entry's own lookups
            // happen in turn, interleaved with this method's lookups.
            ItemShareAppActionBinding btnCopyLink = ItemShareAppActionBinding.bind(btnCopyLinkView);
            id = R.id.btnMoreShare;
            View btnMoreShareView = ViewBindings.findChildViewById(rootView, id);
            if (btnMoreShareView != null) {
                ItemShareAppActionBinding btnMoreShare = ItemShareAppActionBinding.bind(btnMoreShareView);
                id = R.id.btnShareWechatFriend;
                View btnShareWechatFriendView = ViewBindings.findChildViewById(rootView, id);
                if (btnShareWechatFriendView != null) {
                    ItemShareAppActionBinding btnShareWechatFriend = ItemShareAppActionBinding.bind(btnShareWechatFriendView);
                    id = R.id.btnShareWechatMoments;
                    View btnShareWechatMomentsView = ViewBindings.findChildViewById(rootView, id);
                    if (btnShareWechatMomentsView != null) {
                        ItemShareAppActionBinding btnShareWechatMoments = ItemShareAppActionBinding.bind(btnShareWechatMomentsView);
                        // The text views are checked only after all four entries. If btnMoreShare
                        // is missing, the walk stops at the second lookup and the message names
                        // btnMoreShare.
                        id = R.id.tvShareHint;
                        TextView tvShareHint = ViewBindings.findChildViewById(rootView, id);
                        if (tvShareHint != null) {
                            id = R.id.tvShareMessage;
                            TextView tvShareMessage = ViewBindings.findChildViewById(rootView, id);
                            if (tvShareMessage != null) {
                                id = R.id.tvSheetTitle;
                                TextView tvSheetTitle = ViewBindings.findChildViewById(rootView, id);
                                if (tvSheetTitle != null) {
                                    // The cast requires a LinearLayout root; a different root type
                                    // throws a ClassCastException here.
                                    return new BottomSheetShareAppBinding(
                                            (LinearLayout) rootView,
                                            btnCopyLink,
                                            btnMoreShare,
                                            btnShareWechatFriend,
                                            btnShareWechatMoments,
                                            tvShareHint,
                                            tvShareMessage,
                                            tvSheetTitle
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last id tried, which is the one that came back null.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id)
        );
    }
}
