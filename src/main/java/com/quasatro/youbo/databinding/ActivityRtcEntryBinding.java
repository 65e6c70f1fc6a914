/*
 * Wraps an inflated or existing layout for the RTC entry screen and exposes its toolbar and
 * fragment container as typed fields. Callers either use inflate, which builds the view tree and
 * then delegates to bind, or call bind on a view they already hold. bind resolves every required
 * child once, so later code reads fields instead of repeating lookups.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityRtcEntryBinding implements ViewBinding {
    /**
     * Host view located by bind under R.id.rtcEntryFragmentContainer; it is never null once
     * construction succeeds.
     */
    public final FrameLayout rtcEntryFragmentContainer;

    public final Toolbar toolbar;

    /**
     * Kept private and returned through getRoot, which narrows the ViewBinding return type to
     * LinearLayout.
     */
    private final LinearLayout rootView;

    private ActivityRtcEntryBinding(
            final LinearLayout rootView,
            final FrameLayout rtcEntryFragmentContainer,
            final Toolbar toolbar
    ) {
        this.rootView = rootView;
        this.rtcEntryFragmentContainer = rtcEntryFragmentContainer;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a parent and stays detached.
     */
    public static ActivityRtcEntryBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityRtcEntryBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent,
            final boolean attachToParent
    ) {
        // Passing the parent while attachToRoot is false lets the inflater build layout params
        // from it and still return the layout's own root; attaching is then done by hand on the
        // next lines.
        final View root = inflater.inflate(R.layout.activity_rtc_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityRtcEntryBinding bind(final View rootView) {
        int id;
        // The shared id variable keeps the id of the lookup that failed, so the exception message
        // can name the missing view's resource.
        final FrameLayout rtcEntryFragmentContainer = ViewBindings.findChildViewById(rootView, id = R.id.rtcEntryFragmentContainer);
        if (rtcEntryFragmentContainer == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final Toolbar toolbar = ViewBindings.findChildViewById(rootView, id = R.id.toolbar);
        if (toolbar == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast requires the layout root to be a LinearLayout; any other root type throws
        // ClassCastException here.
        return new ActivityRtcEntryBinding(
                (LinearLayout) rootView,
                rtcEntryFragmentContainer,
                toolbar
        );
    }
}
