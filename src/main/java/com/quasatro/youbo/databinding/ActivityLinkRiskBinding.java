/*
 * Binds the activity_link_risk layout, whose root is a FrameLayout holding a close ImageView and
 * two TextViews. The inflate methods produce the view and pass it to bind. bind checks the three
 * ids in order. It throws NullPointerException on the first one absent, and ClassCastException if
 * a view or the root has another class.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quasatro.youbo.R;

public final class ActivityLinkRiskBinding implements ViewBinding {

    @NonNull
    public final ImageView btnRiskClose;

    @NonNull
    public final TextView tvRiskTitle;

    @NonNull
    public final TextView tvRiskUrl;

    @NonNull
    private final FrameLayout rootView;

    /**
     * Only bind calls this, after all three views were found.
     */
    private ActivityLinkRiskBinding(@NonNull FrameLayout rootView,
                                    @NonNull ImageView btnRiskClose,
                                    @NonNull TextView tvRiskTitle,
                                    @NonNull TextView tvRiskUrl) {
        this.rootView = rootView;
        this.btnRiskClose = btnRiskClose;
        this.tvRiskTitle = tvRiskTitle;
        this.tvRiskUrl = tvRiskUrl;
    }

    /**
     * Returns FrameLayout rather than LinearLayout because this layout's root is cast to
     * FrameLayout in bind.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLinkRiskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so that root is the layout's root for bind, then adds it to
     * parent itself. A null parent with attachToParent true fails at addView.
     */
    @NonNull
    public static ActivityLinkRiskBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_link_risk, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each missing id stops the method at once; for instance, a missing tvRiskTitle is reported
     * even if tvRiskUrl is also absent.
     */
    @NonNull
    public static ActivityLinkRiskBinding bind(@NonNull View rootView) {
        int id = R.id.btnRiskClose;
        ImageView btnRiskClose = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (btnRiskClose == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.tvRiskTitle;
        TextView tvRiskTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvRiskTitle == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.tvRiskUrl;
        TextView tvRiskUrl = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvRiskUrl == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        // Casting the root fails if activity_link_risk is not rooted in a FrameLayout.
        return new ActivityLinkRiskBinding((FrameLayout) rootView, btnRiskClose, tvRiskTitle, tvRiskUrl);
    }
}
