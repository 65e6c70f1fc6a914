/*
 * Binds the bottom_sheet_rtc_video_report layout: two MaterialButtons, seven separate reason
 * RadioButtons and the RadioGroup reportReasonGroup. inflate builds the tree and calls bind, which
 * resolves all ten children by id in a fixed order and returns one holder only if none is missing.
 * A single shared id variable tracks progress through the lookups, so the failure message always
 * names the first view that was not found. Callers read the selection and wire the buttons through
 * the public fields.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;

public final class BottomSheetRtcVideoReportBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnReportCancel;

    @NonNull
    public final MaterialButton btnReportSubmit;

    /**
     * reason1 through reason7 are each held as their own field, and bind resolves each one by its
     * own id directly from rootView rather than through reportReasonGroup.
     */
    @NonNull
    public final RadioButton reason1;

    @NonNull
    public final RadioButton reason2;

    @NonNull
    public final RadioButton reason3;

    @NonNull
    public final RadioButton reason4;

    @NonNull
    public final RadioButton reason5;

    @NonNull
    public final RadioButton reason6;

    @NonNull
    public final RadioButton reason7;

    @NonNull
    public final RadioGroup reportReasonGroup;

    /**
     * Private; only bind calls it, and only after every argument has passed its null check.
     */
    private BottomSheetRtcVideoReportBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton btnReportCancel,
            @NonNull MaterialButton btnReportSubmit,
            @NonNull RadioButton reason1,
            @NonNull RadioButton reason2,
            @NonNull RadioButton reason3,
            @NonNull RadioButton reason4,
            @NonNull RadioButton reason5,
            @NonNull RadioButton reason6,
            @NonNull RadioButton reason7,
            @NonNull RadioGroup reportReasonGroup
    ) {
        this.rootView = rootView;
        this.btnReportCancel = btnReportCancel;
        this.btnReportSubmit = btnReportSubmit;
        this.reason1 = reason1;
        this.reason2 = reason2;
        this.reason3 = reason3;
        this.reason4 = reason4;
        this.reason5 = reason5;
        this.reason6 = reason6;
        this.reason7 = reason7;
        this.reportReasonGroup = reportReasonGroup;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetRtcVideoReportBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and false: no layout params come from a container and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetRtcVideoReportBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Attachment is never left to the inflater. The root is added to parent only when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.bottom_sheet_rtc_video_report, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetRtcVideoReportBinding bind(@NonNull View rootView) {
        // id is assigned before every lookup, so at the throw below it always holds the id whose
        // lookup just returned null.
        int id;
        id = R.id.btnReportCancel;
        MaterialButton btnReportCancel = ViewBindings.findChildViewById(rootView, id);
        if (btnReportCancel != null) {
            id = R.id.btnReportSubmit;
            MaterialButton btnReportSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnReportSubmit != null) {
                id = R.id.reason1;
                RadioButton reason1 = ViewBindings.findChildViewById(rootView, id);
                if (reason1 != null) {
                    id = R.id.reason2;
                    RadioButton reason2 = ViewBindings.findChildViewById(rootView, id);
                    if (reason2 != null) {
                        id = R.id.reason3;
                        RadioButton reason3 = ViewBindings.findChildViewById(rootView, id);
                        if (reason3 != null) {
                            id = R.id.reason4;
                            RadioButton reason4 = ViewBindings.findChildViewById(rootView, id);
                            if (reason4 != null) {
                                id = R.id.reason5;
                                RadioButton reason5 = ViewBindings.findChildViewById(rootView, id);
                                if (reason5 != null) {
                                    id = R.id.reason6;
                                    RadioButton reason6 = ViewBindings.findChildViewById(rootView, id);
                                    if (reason6 != null) {
                                        id = R.id.reason7;
                                        RadioButton reason7 = ViewBindings.findChildViewById(rootView, id);
                                        if (reason7 != null) {
                                            // The group is resolved last, after nine successful
                                            // lookups (two buttons and seven reasons). If reason2
                                            // is absent, the walk stops at the fourth lookup and
                                            // the error names reason2.
                                            id = R.id.reportReasonGroup;
                                            RadioGroup reportReasonGroup = ViewBindings.findChildViewById(rootView, id);
                                            if (reportReasonGroup != null) {
                                                // The cast assumes the layout root is a
                                                // LinearLayout; otherwise this throws a
                                                // ClassCastException instead of the
                                                // NullPointerException below.
                                                return new BottomSheetRtcVideoReportBinding(
                                                        (LinearLayout) rootView,
                                                        btnReportCancel,
                                                        btnReportSubmit,
                                                        reason1,
                                                        reason2,
                                                        reason3,
                                                        reason4,
                                                        reason5,
                                                        reason6,
                                                        reason7,
                                                        reportReasonGroup
                                                );
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when some lookup above returned null; the message carries the resource name
        // of that id.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id)
        );
    }
}
