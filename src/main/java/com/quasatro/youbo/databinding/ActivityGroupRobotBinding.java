/*
 * Gives typed access to the views of the activity_group_robot layout, so callers do not look each
 * one up themselves. Callers get an instance from one of the two inflate methods, which both end
 * in bind, or by passing an already inflated view straight to bind. bind finds seven child views
 * by id in a fixed order and throws on the first one that is absent. It then hands them, with the
 * root, to the private constructor, so every public field of a returned instance is non-null and
 * never reassigned.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quasatro.youbo.R;

public final class ActivityGroupRobotBinding implements ViewBinding {

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final TextView btnNewRobot;

    @NonNull
    public final LinearLayout containerRobots;

    @NonNull
    public final ProgressBar progressLoading;

    @NonNull
    public final TextView textEmpty;

    @NonNull
    public final TextView tvHint;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    private final LinearLayout rootView;

    /**
     * Private, so instances come only from bind, which has already checked every argument; the
     * arguments are positional, so reordering them in bind would put views into the wrong fields.
     */
    private ActivityGroupRobotBinding(@NonNull LinearLayout rootView,
                                      @NonNull ImageButton btnBack,
                                      @NonNull TextView btnNewRobot,
                                      @NonNull LinearLayout containerRobots,
                                      @NonNull ProgressBar progressLoading,
                                      @NonNull TextView textEmpty,
                                      @NonNull TextView tvHint,
                                      @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnNewRobot = btnNewRobot;
        this.containerRobots = containerRobots;
        this.progressLoading = progressLoading;
        this.textEmpty = textEmpty;
        this.tvHint = tvHint;
        this.tvTitle = tvTitle;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout, the class bind cast the root to.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes are not turned into layout params.
     */
    @NonNull
    public static ActivityGroupRobotBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attach set to false and adds the view itself: an attaching
     * LayoutInflater.inflate returns the parent, while bind needs the layout's own root. Passing
     * parent still resolves the root's layout attributes against it. attachToParent true with a
     * null parent fails at addView.
     */
    @NonNull
    public static ActivityGroupRobotBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_group_robot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * ViewBindings.findChildViewById searches below rootView and returns null on a miss. Reusing
     * id lets each message name the missing id: if btnNewRobot is absent, the call throws with a
     * name of the form package:id/btnNewRobot, and later ids go unchecked. A view of the wrong
     * class fails its cast with ClassCastException.
     */
    @NonNull
    public static ActivityGroupRobotBinding bind(@NonNull View rootView) {
        int id = R.id.btnBack;
        ImageButton btnBack = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (btnBack == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.btnNewRobot;
        TextView btnNewRobot = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (btnNewRobot == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.containerRobots;
        LinearLayout containerRobots = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (containerRobots == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.progressLoading;
        ProgressBar progressLoading = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (progressLoading == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.textEmpty;
        TextView textEmpty = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (textEmpty == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.tvHint;
        TextView tvHint = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvHint == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        id = R.id.tvTitle;
        TextView tvTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            String missingName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        // Throws ClassCastException if the layout's root is not a LinearLayout.
        return new ActivityGroupRobotBinding((LinearLayout) rootView, btnBack, btnNewRobot, containerRobots,
                progressLoading, textEmpty, tvHint, tvTitle);
    }
}
