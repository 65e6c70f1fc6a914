/*
 * Binds the bottom_sheet_push_notification_settings layout. inflate creates the tree and passes
 * its root to bind, which resolves a ProgressBar, three IosSwitchView toggles and a title TextView
 * by id and stores them with the root. The lookups run one at a time and stop at the first view
 * that is absent, so an instance exists only when all five children were found. Callers work
 * through the public fields afterwards.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.IosSwitchView;

public final class BottomSheetPushNotificationSettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar pbPushSettings;

    @NonNull
    public final IosSwitchView swChatPush;

    @NonNull
    public final IosSwitchView swCommentPush;

    @NonNull
    public final IosSwitchView swFriendApplyPush;

    @NonNull
    public final TextView tvPushSheetTitle;

    /**
     * Private, so bind is the only way to get an instance, and every field it sets is non-null.
     */
    private BottomSheetPushNotificationSettingsBinding(
            @NonNull LinearLayout rootView,
            @NonNull ProgressBar pbPushSettings,
            @NonNull IosSwitchView swChatPush,
            @NonNull IosSwitchView swCommentPush,
            @NonNull IosSwitchView swFriendApplyPush,
            @NonNull TextView tvPushSheetTitle
    ) {
        this.rootView = rootView;
        this.pbPushSettings = pbPushSettings;
        this.swChatPush = swChatPush;
        this.swCommentPush = swCommentPush;
        this.swFriendApplyPush = swFriendApplyPush;
        this.tvPushSheetTitle = tvPushSheetTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetPushNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflate(inflater, null, false): there is no parent, so nothing is attached
        // and the root gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetPushNotificationSettingsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater never attaches the root. When attachToParent is true, the root is added to
        // parent afterwards, so parent must not be null in that case.
        View root = inflater.inflate(R.layout.bottom_sheet_push_notification_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetPushNotificationSettingsBinding bind(@NonNull View rootView) {
        int id;
        // Checks run in this order: progress bar, then the chat, comment and friend-apply
        // switches, then the title. If both swCommentPush and tvPushSheetTitle are missing, the
        // error names only swCommentPush, because the walk stops at the first null.
        id = R.id.pbPushSettings;
        ProgressBar pbPushSettings = ViewBindings.findChildViewById(rootView, id);
        if (pbPushSettings != null) {
            id = R.id.swChatPush;
            IosSwitchView swChatPush = ViewBindings.findChildViewById(rootView, id);
            if (swChatPush != null) {
                id = R.id.swCommentPush;
                IosSwitchView swCommentPush = ViewBindings.findChildViewById(rootView, id);
                if (swCommentPush != null) {
                    id = R.id.swFriendApplyPush;
                    IosSwitchView swFriendApplyPush = ViewBindings.findChildViewById(rootView, id);
                    if (swFriendApplyPush != null) {
                        id = R.id.tvPushSheetTitle;
                        TextView tvPushSheetTitle = ViewBindings.findChildViewById(rootView, id);
                        if (tvPushSheetTitle != null) {
                            // The cast requires the layout's root to be a LinearLayout; any other
                            // root type fails here with a ClassCastException.
                            return new BottomSheetPushNotificationSettingsBinding(
                                    (LinearLayout) rootView,
                                    pbPushSettings,
                                    swChatPush,
                                    swCommentPush,
                                    swFriendApplyPush,
                                    tvPushSheetTitle
                            );
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returns null. getResourceName turns the int id into its
        // package:type/name form for the message.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id)
        );
    }
}
