/*
 * Binds the activity_storage layout, exposing its twelve required child views, among them a
 * StoragePieChartView and a row of TextViews, as @NonNull public final fields. The caller either
 * inflates through one of the inflate methods, which delegate to bind, or passes an existing root
 * straight to bind. bind looks up each id in a fixed chain and builds the binding only when all
 * twelve views exist, so a binding object never holds a null view. If any id is absent it raises
 * an exception naming the first one missing in that chain.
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
import com.quasatro.youbo.ui.view.StoragePieChartView;

/**
 * Holds references only; it has no listeners or state of its own beyond the views resolved once in
 * bind.
 */
public final class ActivityStorageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Declared as a TextView, so the view under this id in the layout must be a TextView or a
     * subclass for bind to succeed.
     */
    @NonNull
    public final TextView btnClearMedia;

    @NonNull
    public final ImageView ivBack;

    /**
     * A custom view type; bind fails with ClassCastException if the view under this id is not a
     * StoragePieChartView or subclass.
     */
    @NonNull
    public final StoragePieChartView storageChart;

    @NonNull
    public final TextView tvAppUsedPercent;

    @NonNull
    public final TextView tvAppUsedSize;

    @NonNull
    public final TextView tvLegendAppUsed;

    @NonNull
    public final TextView tvLegendAvailable;

    @NonNull
    public final TextView tvLegendPhoneUsed;

    @NonNull
    public final TextView tvMediaSize;

    @NonNull
    public final TextView tvMediaTitle;

    @NonNull
    public final TextView tvOpenIMSize;

    @NonNull
    public final TextView tvOpenIMTitle;

    /**
     * Private so that instances exist only after bind has found all twelve views; each field is
     * then fixed for the life of the binding.
     */
    private ActivityStorageBinding(@NonNull LinearLayout rootView, @NonNull TextView btnClearMedia,
            @NonNull ImageView ivBack, @NonNull StoragePieChartView storageChart,
            @NonNull TextView tvAppUsedPercent, @NonNull TextView tvAppUsedSize,
            @NonNull TextView tvLegendAppUsed, @NonNull TextView tvLegendAvailable,
            @NonNull TextView tvLegendPhoneUsed, @NonNull TextView tvMediaSize,
            @NonNull TextView tvMediaTitle, @NonNull TextView tvOpenIMSize,
            @NonNull TextView tvOpenIMTitle) {
        this.rootView = rootView;
        this.btnClearMedia = btnClearMedia;
        this.ivBack = ivBack;
        this.storageChart = storageChart;
        this.tvAppUsedPercent = tvAppUsedPercent;
        this.tvAppUsedSize = tvAppUsedSize;
        this.tvLegendAppUsed = tvLegendAppUsed;
        this.tvLegendAvailable = tvLegendAvailable;
        this.tvLegendPhoneUsed = tvLegendPhoneUsed;
        this.tvMediaSize = tvMediaSize;
        this.tvMediaTitle = tvMediaTitle;
        this.tvOpenIMSize = tvOpenIMSize;
        this.tvOpenIMTitle = tvOpenIMTitle;
    }

    /**
     * Gives back the stored root, the exact view passed to bind, without any further lookup.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent and no attaching, so the inflated root gets no layout parameters from a
     * container.
     */
    @NonNull
    public static ActivityStorageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates then binds; attachToParent true requires a non-null parent, since parent.addView is
     * called on it directly.
     */
    @NonNull
    public static ActivityStorageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the layout's own root, which
        // bind needs, instead of the parent.
        View root = inflater.inflate(R.layout.activity_storage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind either returns a complete binding or throws, so no partial result leaves this
        // method.
        return bind(root);
    }

    /**
     * Resolves the ids in field order through nested null checks; the first null ends the chain
     * and execution falls through to the throw.
     */
    @NonNull
    public static ActivityStorageBinding bind(@NonNull View rootView) {
        // Starts as the first id and is reassigned before each lookup, so when a view such as
        // tvMediaSize is missing, id still holds R.id.tvMediaSize at the throw.
        int id = R.id.btnClearMedia;
        TextView btnClearMedia = ViewBindings.findChildViewById(rootView, id);
        if (btnClearMedia != null) {
            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack != null) {
                id = R.id.storageChart;
                StoragePieChartView storageChart = ViewBindings.findChildViewById(rootView, id);
                if (storageChart != null) {
                    id = R.id.tvAppUsedPercent;
                    TextView tvAppUsedPercent = ViewBindings.findChildViewById(rootView, id);
                    if (tvAppUsedPercent != null) {
                        id = R.id.tvAppUsedSize;
                        TextView tvAppUsedSize = ViewBindings.findChildViewById(rootView, id);
                        if (tvAppUsedSize != null) {
                            id = R.id.tvLegendAppUsed;
                            TextView tvLegendAppUsed = ViewBindings.findChildViewById(rootView, id);
                            if (tvLegendAppUsed != null) {
                                id = R.id.tvLegendAvailable;
                                TextView tvLegendAvailable = ViewBindings.findChildViewById(rootView, id);
                                if (tvLegendAvailable != null) {
                                    id = R.id.tvLegendPhoneUsed;
                                    TextView tvLegendPhoneUsed = ViewBindings.findChildViewById(rootView, id);
                                    if (tvLegendPhoneUsed != null) {
                                        id = R.id.tvMediaSize;
                                        TextView tvMediaSize = ViewBindings.findChildViewById(rootView, id);
                                        if (tvMediaSize != null) {
                                            id = R.id.tvMediaTitle;
                                            TextView tvMediaTitle = ViewBindings.findChildViewById(rootView, id);
                                            if (tvMediaTitle != null) {
                                                id = R.id.tvOpenIMSize;
                                                TextView tvOpenIMSize = ViewBindings.findChildViewById(rootView, id);
                                                if (tvOpenIMSize != null) {
                                                    id = R.id.tvOpenIMTitle;
                                                    TextView tvOpenIMTitle = ViewBindings.findChildViewById(rootView, id);
                                                    if (tvOpenIMTitle != null) {
                                                        // Reached only after all twelve lookups succeed; the
                                                        // LinearLayout cast throws ClassCastException if the
                                                        // root is another view type.
                                                        return new ActivityStorageBinding((LinearLayout) rootView,
                                                                btnClearMedia, ivBack, storageChart, tvAppUsedPercent,
                                                                tvAppUsedSize, tvLegendAppUsed, tvLegendAvailable,
                                                                tvLegendPhoneUsed, tvMediaSize, tvMediaTitle,
                                                                tvOpenIMSize, tvOpenIMTitle);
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
            }
        }
        // Maps the numeric id to its package:type/entry name so the message identifies the missing
        // view; when several are missing, only the earliest in the chain is named.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals a layout that lacks a required id with NullPointerException at bind time rather
        // than returning null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
