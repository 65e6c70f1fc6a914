/*
 * Binds the activity_live_notice layout, a FrameLayout root with a back ImageView, a cover
 * ImageView, an actions LinearLayout, a SwitcherXView and eight TextViews. Both inflate overloads
 * end in bind, which looks up twelve ids in order and throws on the first one missing. The root is
 * exposed twice, through getRoot and through the public field rootNotice, and both refer to the
 * same FrameLayout object. Every field is final and non-null once construction succeeds.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.SwitcherXView;

public final class ActivityLiveNoticeBinding implements ViewBinding {

    @NonNull
    public final ImageView btnNoticeBack;

    @NonNull
    public final ImageView ivNoticeCover;

    @NonNull
    public final LinearLayout llNoticeActions;

    /**
     * Same object as rootView: bind takes both from a single cast, so either may be used
     * interchangeably.
     */
    @NonNull
    public final FrameLayout rootNotice;

    /**
     * bind casts the found view to SwitcherXView, so a layout declaring another class under this
     * id fails with ClassCastException.
     */
    @NonNull
    public final SwitcherXView switchNoticeReminder;

    @NonNull
    public final TextView tvNoticeAnchor;

    @NonNull
    public final TextView tvNoticeCoverTitle;

    @NonNull
    public final TextView tvNoticeHint;

    @NonNull
    public final TextView tvNoticeReserve;

    @NonNull
    public final TextView tvNoticeRoomId;

    @NonNull
    public final TextView tvNoticeTag;

    @NonNull
    public final TextView tvNoticeTime2;

    @NonNull
    public final TextView tvNoticeTimeValue;

    @NonNull
    private final FrameLayout rootView;

    /**
     * Receives the root twice, first as rootView and again as rootNotice; bind passes the same
     * FrameLayout for both. Arguments are matched by position, so their order must follow the call
     * in bind.
     */
    private ActivityLiveNoticeBinding(@NonNull FrameLayout rootView,
                                      @NonNull ImageView btnNoticeBack,
                                      @NonNull ImageView ivNoticeCover,
                                      @NonNull LinearLayout llNoticeActions,
                                      @NonNull FrameLayout rootNotice,
                                      @NonNull SwitcherXView switchNoticeReminder,
                                      @NonNull TextView tvNoticeAnchor,
                                      @NonNull TextView tvNoticeCoverTitle,
                                      @NonNull TextView tvNoticeHint,
                                      @NonNull TextView tvNoticeReserve,
                                      @NonNull TextView tvNoticeRoomId,
                                      @NonNull TextView tvNoticeTag,
                                      @NonNull TextView tvNoticeTime2,
                                      @NonNull TextView tvNoticeTimeValue) {
        this.rootView = rootView;
        this.btnNoticeBack = btnNoticeBack;
        this.ivNoticeCover = ivNoticeCover;
        this.llNoticeActions = llNoticeActions;
        this.rootNotice = rootNotice;
        this.switchNoticeReminder = switchNoticeReminder;
        this.tvNoticeAnchor = tvNoticeAnchor;
        this.tvNoticeCoverTitle = tvNoticeCoverTitle;
        this.tvNoticeHint = tvNoticeHint;
        this.tvNoticeReserve = tvNoticeReserve;
        this.tvNoticeRoomId = tvNoticeRoomId;
        this.tvNoticeTag = tvNoticeTag;
        this.tvNoticeTime2 = tvNoticeTime2;
        this.tvNoticeTimeValue = tvNoticeTimeValue;
    }

    /**
     * Returns the same FrameLayout that the rootNotice field holds.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, the root's layout_ attributes are not turned into layout params.
     */
    @NonNull
    public static ActivityLiveNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and attaches manually, so bind gets the layout root rather than the parent
     * an attaching inflate returns. attachToParent true with a null parent fails at addView.
     */
    @NonNull
    public static ActivityLiveNoticeBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_live_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findChildViewById searches below rootView, so the root itself is never looked up and gets no
     * null check; only its class is checked, by the cast. For each child id, a miss turns the id
     * into a resource name for the NullPointerException message and skips every later id.
     */
    @NonNull
    public static ActivityLiveNoticeBinding bind(@NonNull View rootView) {
        int id = R.id.btnNoticeBack;
        ImageView btnNoticeBack = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (btnNoticeBack == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.ivNoticeCover;
        ImageView ivNoticeCover = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (ivNoticeCover == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.llNoticeActions;
        LinearLayout llNoticeActions = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (llNoticeActions == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        // rootNotice is the layout's root view itself
        FrameLayout rootNotice = (FrameLayout) rootView;

        // The root cast has already run, so a root that is not a FrameLayout throws
        // ClassCastException before this lookup.
        id = R.id.switchNoticeReminder;
        SwitcherXView switchNoticeReminder = (SwitcherXView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (switchNoticeReminder == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.tvNoticeAnchor;
        TextView tvNoticeAnchor = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvNoticeAnchor == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.tvNoticeCoverTitle;
        TextView tvNoticeCoverTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvNoticeCoverTitle == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.tvNoticeHint;
        TextView tvNoticeHint = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvNoticeHint == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.tvNoticeReserve;
        TextView tvNoticeReserve = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvNoticeReserve == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.tvNoticeRoomId;
        TextView tvNoticeRoomId = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvNoticeRoomId == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.tvNoticeTag;
        TextView tvNoticeTag = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvNoticeTag == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        // Names such as tvNoticeTime2 are used exactly as the layout ids are written, so the field
        // and the id must stay in step.
        id = R.id.tvNoticeTime2;
        TextView tvNoticeTime2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvNoticeTime2 == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        // The last of the twelve checks; passing it means every child view was found.
        id = R.id.tvNoticeTimeValue;
        TextView tvNoticeTimeValue = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvNoticeTimeValue == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        // rootNotice goes in twice, filling both the private rootView and the public rootNotice
        // field.
        return new ActivityLiveNoticeBinding(rootNotice, btnNoticeBack, ivNoticeCover,
                llNoticeActions, rootNotice, switchNoticeReminder, tvNoticeAnchor, tvNoticeCoverTitle,
                tvNoticeHint, tvNoticeReserve, tvNoticeRoomId, tvNoticeTag, tvNoticeTime2, tvNoticeTimeValue);
    }
}
