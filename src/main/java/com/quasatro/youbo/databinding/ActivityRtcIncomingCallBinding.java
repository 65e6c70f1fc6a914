/*
 * Binds the incoming-call layout, exposing accept, decline and ignore controls, caller name and
 * avatar, a title, and a camera preview with an overlay view as typed fields. inflate creates the
 * view tree from R.layout.activity_rtc_incoming_call and hands it to bind, which finds each child
 * by id under the given root. bind checks the children in a fixed order and stops at the first one
 * that is absent, so a faulty layout fails immediately instead of leaving null fields. The
 * constructor is private, so bind is the only path that produces an instance.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.quasatro.youbo.R;

public final class ActivityRtcIncomingCallBinding implements ViewBinding {
    public final AppCompatButton buttonAccept;

    public final AppCompatButton buttonDecline;

    /**
     * Typed as TextView rather than a button class, so callers get TextView methods only and must
     * attach click handling themselves.
     */
    public final TextView buttonIgnore;

    public final ShapeableImageView imageCallerAvatar;

    /**
     * Typed as a CameraX PreviewView, so a camera preview use case can be attached straight to
     * this field.
     */
    public final PreviewView incomingPreview;

    /**
     * Held as a plain View, since only generic View operations such as visibility or alpha are
     * needed for it.
     */
    public final View incomingPreviewScrim;

    public final TextView textCallerName;

    public final TextView textIncomingTitle;

    private final FrameLayout rootView;

    /**
     * Stores views that bind has already resolved and checked as non-null; callers cannot
     * construct a binding around a partial layout.
     */
    private ActivityRtcIncomingCallBinding(
            final FrameLayout rootView,
            final AppCompatButton buttonAccept,
            final AppCompatButton buttonDecline,
            final TextView buttonIgnore,
            final ShapeableImageView imageCallerAvatar,
            final PreviewView incomingPreview,
            final View incomingPreviewScrim,
            final TextView textCallerName,
            final TextView textIncomingTitle
    ) {
        this.rootView = rootView;
        this.buttonAccept = buttonAccept;
        this.buttonDecline = buttonDecline;
        this.buttonIgnore = buttonIgnore;
        this.imageCallerAvatar = imageCallerAvatar;
        this.incomingPreview = incomingPreview;
        this.incomingPreviewScrim = incomingPreviewScrim;
        this.textCallerName = textCallerName;
        this.textIncomingTitle = textIncomingTitle;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience overload that leaves the inflated root unattached; the caller is then
     * responsible for setting it as content or adding it to a parent.
     */
    public static ActivityRtcIncomingCallBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityRtcIncomingCallBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent,
            final boolean attachToParent
    ) {
        // attachToRoot is false so the inflater returns the layout root rather than the parent;
        // the root is added below only if the caller asked for it.
        final View root = inflater.inflate(R.layout.activity_rtc_incoming_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose subtree holds all eight ids, whether it came from inflate or from an
     * existing hierarchy.
     */
    public static ActivityRtcIncomingCallBinding bind(final View rootView) {
        int id;
        // Each lookup assigns id before searching, so on failure getResourceName resolves the id
        // that was just tried and the message names that view.
        final AppCompatButton buttonAccept = ViewBindings.findChildViewById(rootView, id = R.id.buttonAccept);
        if (buttonAccept == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final AppCompatButton buttonDecline = ViewBindings.findChildViewById(rootView, id = R.id.buttonDecline);
        if (buttonDecline == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final TextView buttonIgnore = ViewBindings.findChildViewById(rootView, id = R.id.buttonIgnore);
        if (buttonIgnore == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final ShapeableImageView imageCallerAvatar = ViewBindings.findChildViewById(rootView, id = R.id.imageCallerAvatar);
        if (imageCallerAvatar == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final PreviewView incomingPreview = ViewBindings.findChildViewById(rootView, id = R.id.incomingPreview);
        if (incomingPreview == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // A missing id throws NullPointerException with the resource name, as do the other checks,
        // rather than returning null.
        final View incomingPreviewScrim = ViewBindings.findChildViewById(rootView, id = R.id.incomingPreviewScrim);
        if (incomingPreviewScrim == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final TextView textCallerName = ViewBindings.findChildViewById(rootView, id = R.id.textCallerName);
        if (textCallerName == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        final TextView textIncomingTitle = ViewBindings.findChildViewById(rootView, id = R.id.textIncomingTitle);
        if (textIncomingTitle == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Runs only after all eight lookups have passed; the cast requires the layout root to be a
        // FrameLayout, and any other root type throws ClassCastException.
        return new ActivityRtcIncomingCallBinding(
                (FrameLayout) rootView,
                buttonAccept,
                buttonDecline,
                buttonIgnore,
                imageCallerAvatar,
                incomingPreview,
                incomingPreviewScrim,
                textCallerName,
                textIncomingTitle
        );
    }
}
