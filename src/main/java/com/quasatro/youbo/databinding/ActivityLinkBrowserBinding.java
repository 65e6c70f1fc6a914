/*
 * Binds the activity_link_browser layout: a ProgressBar, a WebView, two ImageViews and a title
 * TextView under a LinearLayout root. Both inflate overloads end in bind. bind checks each id in
 * turn and throws on the first view that is absent, so a returned binding never holds a null view.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quasatro.youbo.R;

public final class ActivityLinkBrowserBinding implements ViewBinding {

    @NonNull
    public final ProgressBar browserProgress;

    @NonNull
    public final WebView browserWebView;

    @NonNull
    public final ImageView btnBrowserBack;

    @NonNull
    public final ImageView btnBrowserClose;

    @NonNull
    public final TextView tvBrowserTitle;

    @NonNull
    private final LinearLayout rootView;

    /**
     * Locals in bind such as progressBar, btnBack and btnClose differ in name from the fields they
     * fill. Only argument position ties them together, so the order here and in bind must stay in
     * step.
     */
    private ActivityLinkBrowserBinding(@NonNull LinearLayout rootView,
                                       @NonNull ProgressBar browserProgress,
                                       @NonNull WebView browserWebView,
                                       @NonNull ImageView btnBrowserBack,
                                       @NonNull ImageView btnBrowserClose,
                                       @NonNull TextView tvBrowserTitle) {
        this.rootView = rootView;
        this.browserProgress = browserProgress;
        this.browserWebView = browserWebView;
        this.btnBrowserBack = btnBrowserBack;
        this.btnBrowserClose = btnBrowserClose;
        this.tvBrowserTitle = tvBrowserTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passing no parent means the root's layout_ attributes are not applied.
     */
    @NonNull
    public static ActivityLinkBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Adds to parent only after inflating detached, so bind receives the layout root rather than
     * parent. A true attachToParent requires a non-null parent.
     */
    @NonNull
    public static ActivityLinkBrowserBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_link_browser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findChildViewById looks below rootView and returns null on a miss. The id is then resolved
     * to a name such as package:id/browserWebView for the NullPointerException text, and no later
     * ids are checked.
     */
    @NonNull
    public static ActivityLinkBrowserBinding bind(@NonNull View rootView) {
        int id = R.id.browserProgress;
        // The local progressBar fills the field browserProgress by its position in the constructor
        // call.
        ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.browserWebView;
        WebView browserWebView = (WebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (browserWebView == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.btnBrowserBack;
        ImageView btnBack = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (btnBack == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.btnBrowserClose;
        ImageView btnClose = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (btnClose == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.tvBrowserTitle;
        TextView tvTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        // Order is progress bar, web view, back, close, title, matching the constructor. A
        // non-LinearLayout root throws ClassCastException here.
        return new ActivityLinkBrowserBinding((LinearLayout) rootView, progressBar, browserWebView,
                btnBack, btnClose, tvTitle);
    }
}
