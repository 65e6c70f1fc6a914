/*
 * Binds the activity_legacy_web layout. Both inflate methods inflate it and pass the result to
 * bind. bind finds five child views by id, throws on the first one missing and builds an instance
 * that holds them together with the LinearLayout root. Fields are final and non-null once
 * construction succeeds.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quasatro.youbo.R;

public final class ActivityLegacyWebBinding implements ViewBinding {

    @NonNull
    public final ImageView btnWebBack;

    /**
     * Kept as a plain View, so any view class carrying this id is accepted.
     */
    @NonNull
    public final View btnWebBackOverlay;

    @NonNull
    public final WebView legacyWebView;

    @NonNull
    public final TextView tvWebTitle;

    @NonNull
    public final LinearLayout webToolbar;

    @NonNull
    private final LinearLayout rootView;

    /**
     * Parameter order must match the call at the end of bind, since views are matched by position
     * only.
     */
    private ActivityLegacyWebBinding(@NonNull LinearLayout rootView,
                                     @NonNull ImageView btnWebBack,
                                     @NonNull View btnWebBackOverlay,
                                     @NonNull WebView legacyWebView,
                                     @NonNull TextView tvWebTitle,
                                     @NonNull LinearLayout webToolbar) {
        this.rootView = rootView;
        this.btnWebBack = btnWebBack;
        this.btnWebBackOverlay = btnWebBackOverlay;
        this.legacyWebView = legacyWebView;
        this.tvWebTitle = tvWebTitle;
        this.webToolbar = webToolbar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, the root's layout_ attributes are dropped during inflation.
     */
    @NonNull
    public static ActivityLegacyWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view by hand, so root is the layout's own root for bind
     * rather than the parent an attaching inflate would return. attachToParent true needs a
     * non-null parent.
     */
    @NonNull
    public static ActivityLegacyWebBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_legacy_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order, and the first id with no match stops the method. For example, a
     * layout missing both tvWebTitle and webToolbar reports only tvWebTitle. getResourceName turns
     * the numeric id into a readable name for the message.
     */
    @NonNull
    public static ActivityLegacyWebBinding bind(@NonNull View rootView) {
        int id = R.id.btnWebBack;
        ImageView btnWebBack = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (btnWebBack == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.btnWebBackOverlay;
        // No cast here, unlike the other lookups, because the field's type is View.
        View btnWebBackOverlay = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (btnWebBackOverlay == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.legacyWebView;
        WebView legacyWebView = (WebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (legacyWebView == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.tvWebTitle;
        TextView tvWebTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvWebTitle == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.webToolbar;
        LinearLayout webToolbar = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (webToolbar == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        // The root cast throws ClassCastException if the layout's top view is not a LinearLayout.
        return new ActivityLegacyWebBinding((LinearLayout) rootView, btnWebBack, btnWebBackOverlay,
                legacyWebView, tvWebTitle, webToolbar);
    }
}
