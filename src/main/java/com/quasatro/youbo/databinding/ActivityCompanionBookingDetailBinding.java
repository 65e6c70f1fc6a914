/*
 * Binds the activity_companion_booking_detail layout, whose root is a ScrollView, to fourteen
 * public final fields: Material buttons, two LinearLayout containers, an avatar, a cover image and
 * five text views. Both inflate overloads inflate the layout without letting the inflater attach
 * it, optionally add the root to a parent, and pass the root to bind. bind resolves the ids one by
 * one, stops at the first view it cannot find, and then either returns a fully filled instance or
 * throws naming that id. No field is reassigned after construction, so each reference stays tied
 * to one view for the instance's life.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * ✅ ViewBinding 类
 * 自动生成，用于访问 activity_companion_booking_detail.xml 中的视图
 */
public final class ActivityCompanionBookingDetailBinding implements ViewBinding {
    /**
     * Private root, returned by getRoot as a ScrollView to match the cast in bind.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialButton btnApproveCancel;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final MaterialButton btnCancelBooking;

    @NonNull
    public final MaterialButton btnConfirmBooking;

    /**
     * Typed LinearLayout, so bind assigns the view under R.id.btnContact to that type; the layout
     * must declare the id on a LinearLayout or a subclass.
     */
    @NonNull
    public final LinearLayout btnContact;

    @NonNull
    public final MaterialButton btnRejectCancel;

    @NonNull
    public final LinearLayout hostReviewCancelRow;

    /**
     * Typed as the Material ShapeableImageView, so the view under this id must be that class or a
     * subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final ShapeableImageView ivContactAvatar;

    @NonNull
    public final ImageView ivSnapshotCover;

    @NonNull
    public final TextView tvBookingMeta;

    @NonNull
    public final TextView tvRejectReason;

    @NonNull
    public final TextView tvSnapshotContent;

    @NonNull
    public final TextView tvSnapshotMeta;

    @NonNull
    public final TextView tvSnapshotTitle;

    private ActivityCompanionBookingDetailBinding(@NonNull ScrollView rootView,
                                                 @NonNull MaterialButton btnApproveCancel,
                                                 @NonNull ImageButton btnBack,
                                                 @NonNull MaterialButton btnCancelBooking,
                                                 @NonNull MaterialButton btnConfirmBooking,
                                                 @NonNull LinearLayout btnContact,
                                                 @NonNull MaterialButton btnRejectCancel,
                                                 @NonNull LinearLayout hostReviewCancelRow,
                                                 @NonNull ShapeableImageView ivContactAvatar,
                                                 @NonNull ImageView ivSnapshotCover,
                                                 @NonNull TextView tvBookingMeta,
                                                 @NonNull TextView tvRejectReason,
                                                 @NonNull TextView tvSnapshotContent,
                                                 @NonNull TextView tvSnapshotMeta,
                                                 @NonNull TextView tvSnapshotTitle) {
        this.rootView = rootView;
        this.btnApproveCancel = btnApproveCancel;
        this.btnBack = btnBack;
        this.btnCancelBooking = btnCancelBooking;
        this.btnConfirmBooking = btnConfirmBooking;
        this.btnContact = btnContact;
        this.btnRejectCancel = btnRejectCancel;
        this.hostReviewCancelRow = hostReviewCancelRow;
        this.ivContactAvatar = ivContactAvatar;
        this.ivSnapshotCover = ivSnapshotCover;
        this.tvBookingMeta = tvBookingMeta;
        this.tvRejectReason = tvRejectReason;
        this.tvSnapshotContent = tvSnapshotContent;
        this.tvSnapshotMeta = tvSnapshotMeta;
        this.tvSnapshotTitle = tvSnapshotTitle;
    }

    /**
     * Covariant override: callers get the ScrollView type directly instead of the View declared by
     * ViewBinding.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Null parent and false: the root gets no parent-derived layout params and is not attached
     * anywhere.
     */
    @NonNull
    public static ActivityCompanionBookingDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCompanionBookingDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent,
                                                               boolean attachToParent) {
        // The inflater never attaches here. A non-null parent only supplies layout params, and the
        // inflater returns the layout root rather than the parent, which bind needs.
        View root = inflater.inflate(com.quasatro.youbo.R.layout.activity_companion_booking_detail, parent, false);
        // Precondition: attachToParent true with a null parent makes addView throw
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCompanionBookingDetailBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block with its id set.
        int id;
        // The checks run in the order written, so the first null among them decides which id is
        // reported, even if later views are also absent.
        missingId: {
            id = com.quasatro.youbo.R.id.btnApproveCancel;
            // findChildViewById is generic and takes its type from this declaration. A view with
            // this id but of another class throws ClassCastException at this assignment instead of
            // returning null.
            MaterialButton btnApproveCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnApproveCancel == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.btnBack;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.btnCancelBooking;
            MaterialButton btnCancelBooking = ViewBindings.findChildViewById(rootView, id);
            if (btnCancelBooking == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.btnConfirmBooking;
            MaterialButton btnConfirmBooking = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirmBooking == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.btnContact;
            LinearLayout btnContact = ViewBindings.findChildViewById(rootView, id);
            if (btnContact == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.btnRejectCancel;
            MaterialButton btnRejectCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnRejectCancel == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.hostReviewCancelRow;
            LinearLayout hostReviewCancelRow = ViewBindings.findChildViewById(rootView, id);
            if (hostReviewCancelRow == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.ivContactAvatar;
            ShapeableImageView ivContactAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivContactAvatar == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.ivSnapshotCover;
            ImageView ivSnapshotCover = ViewBindings.findChildViewById(rootView, id);
            if (ivSnapshotCover == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tvBookingMeta;
            TextView tvBookingMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvBookingMeta == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tvRejectReason;
            TextView tvRejectReason = ViewBindings.findChildViewById(rootView, id);
            if (tvRejectReason == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tvSnapshotContent;
            TextView tvSnapshotContent = ViewBindings.findChildViewById(rootView, id);
            if (tvSnapshotContent == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tvSnapshotMeta;
            TextView tvSnapshotMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvSnapshotMeta == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tvSnapshotTitle;
            TextView tvSnapshotTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSnapshotTitle == null) {
                break missingId;
            }

            // The cast needs the passed root to be a ScrollView; any other root type throws
            // ClassCastException after all lookups succeed.
            return new ActivityCompanionBookingDetailBinding((ScrollView) rootView, btnApproveCancel,
                    btnBack, btnCancelBooking, btnConfirmBooking, btnContact, btnRejectCancel,
                    hostReviewCancelRow, ivContactAvatar, ivSnapshotCover, tvBookingMeta,
                    tvRejectReason, tvSnapshotContent, tvSnapshotMeta, tvSnapshotTitle);
        }
        // Only a break reaches here, leaving id at the failed lookup. For example, if the first
        // nine views are found and tvBookingMeta is absent, id is R.id.tvBookingMeta, and
        // getResourceName turns it into its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Fails at bind time with the id named, so no instance ever holds a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
