/*
 * Binds the activity_companion_my_bookings layout, rooted in a LinearLayout, to nine public final
 * fields: two image buttons, two LinearLayout containers, a RecyclerView, the app's own
 * ExplorePrimaryTabSwipeLayout, two TabLayouts and a text view. The inflate overloads inflate the
 * layout, attach it to a parent only when asked, and hand the root to bind. bind looks up each id
 * in sequence and either builds the instance or throws for the first missing view. The instance
 * keeps no state beyond these references.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.quasatro.youbo.ui.explore.ExplorePrimaryTabSwipeLayout;

/**
 * ✅ ViewBinding 类
 * 自动生成，用于访问 activity_companion_my_bookings.xml 中的视图
 */
public final class ActivityCompanionMyBookingsBinding implements ViewBinding {
    /**
     * Private root; getRoot returns it as a LinearLayout, the type bind casts the passed view to.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final ImageButton btnSettings;

    @NonNull
    public final LinearLayout fabPublishCompanion;

    @NonNull
    public final LinearLayout headerBar;

    @NonNull
    public final RecyclerView rvBookings;

    /**
     * Typed as ExplorePrimaryTabSwipeLayout from the app's explore package, so the layout must
     * place that class or a subclass under R.id.swipeContent, or the lookup in bind throws
     * ClassCastException.
     */
    @NonNull
    public final ExplorePrimaryTabSwipeLayout swipeContent;

    @NonNull
    public final TabLayout tabBookings;

    @NonNull
    public final TabLayout tabNotesSub;

    @NonNull
    public final TextView tvEmpty;

    /**
     * Private; bind is the only caller, and it calls this only once every view was found.
     */
    private ActivityCompanionMyBookingsBinding(@NonNull LinearLayout rootView,
                                              @NonNull ImageButton btnBack,
                                              @NonNull ImageButton btnSettings,
                                              @NonNull LinearLayout fabPublishCompanion,
                                              @NonNull LinearLayout headerBar,
                                              @NonNull RecyclerView rvBookings,
                                              @NonNull ExplorePrimaryTabSwipeLayout swipeContent,
                                              @NonNull TabLayout tabBookings,
                                              @NonNull TabLayout tabNotesSub,
                                              @NonNull TextView tvEmpty) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnSettings = btnSettings;
        this.fabPublishCompanion = fabPublishCompanion;
        this.headerBar = headerBar;
        this.rvBookings = rvBookings;
        this.swipeContent = swipeContent;
        this.tabBookings = tabBookings;
        this.tabNotesSub = tabNotesSub;
        this.tvEmpty = tvEmpty;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent and no attachment, so the root carries no layout params from a parent.
     */
    @NonNull
    public static ActivityCompanionMyBookingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCompanionMyBookingsBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // attachToRoot is false on purpose: the parent, if any, only provides layout params, and
        // the inflater returns the layout root instead of the parent, which bind must get.
        View root = inflater.inflate(com.quasatro.youbo.R.layout.activity_companion_my_bookings, parent, false);
        // Precondition: attachToParent true needs a non-null parent, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCompanionMyBookingsBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block with its id set.
        int id;
        // Each check sets id before its lookup, so a break leaves id pointing at the first missing
        // view in this order.
        missingId: {
            id = com.quasatro.youbo.R.id.btnBack;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.btnSettings;
            ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
            if (btnSettings == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.fabPublishCompanion;
            LinearLayout fabPublishCompanion = ViewBindings.findChildViewById(rootView, id);
            if (fabPublishCompanion == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.headerBar;
            LinearLayout headerBar = ViewBindings.findChildViewById(rootView, id);
            if (headerBar == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.rvBookings;
            RecyclerView rvBookings = ViewBindings.findChildViewById(rootView, id);
            if (rvBookings == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.swipeContent;
            // The generic lookup takes its type from this declaration, so a view of another class
            // under this id fails with ClassCastException here rather than producing null.
            ExplorePrimaryTabSwipeLayout swipeContent = ViewBindings.findChildViewById(rootView, id);
            if (swipeContent == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tabBookings;
            TabLayout tabBookings = ViewBindings.findChildViewById(rootView, id);
            if (tabBookings == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tabNotesSub;
            TabLayout tabNotesSub = ViewBindings.findChildViewById(rootView, id);
            if (tabNotesSub == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tvEmpty;
            TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }

            // Requires a LinearLayout root; any other root type throws ClassCastException here.
            return new ActivityCompanionMyBookingsBinding((LinearLayout) rootView, btnBack, btnSettings,
                    fabPublishCompanion, headerBar, rvBookings, swipeContent, tabBookings, tabNotesSub,
                    tvEmpty);
        }
        // Reached only through a break. For example, if the first seven views resolve and
        // tabNotesSub is absent, id is R.id.tabNotesSub, and the exception message ends with that
        // id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
