/*
 * Binds the activity_complaints layout, rooted in a ConstraintLayout, to ten public final fields:
 * two Material buttons, an image button, an EditText, a LinearLayout container, a ProgressBar, a
 * ScrollView and three text views. Either inflate overload inflates the layout, attaches it to a
 * parent if requested, and passes the root to bind. bind finds each view by id in a fixed order
 * and returns the complete binding, or throws naming the first id it cannot find. The references
 * are final and set once in the private constructor.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

/**
 * ✅ ViewBinding 类
 * 自动生成，用于访问 activity_complaints.xml 中的视图
 */
public final class ActivityComplaintsBinding implements ViewBinding {
    /**
     * Private; exposed through getRoot as a ConstraintLayout, the type bind casts the given root
     * to.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton btnAddImage;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final MaterialButton btnSubmit;

    @NonNull
    public final EditText etDescription;

    @NonNull
    public final LinearLayout evidenceContainer;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Found by findChildViewById, which searches only below the root, so this ScrollView is a
     * descendant of the ConstraintLayout and a separate object from what getRoot returns.
     */
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView tvImageCount;

    @NonNull
    public final TextView tvMyReports;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private; bind calls it only after all ten lookups succeed, so no field is ever null.
     */
    private ActivityComplaintsBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull MaterialButton btnAddImage,
                                     @NonNull ImageButton btnBack,
                                     @NonNull MaterialButton btnSubmit,
                                     @NonNull EditText etDescription,
                                     @NonNull LinearLayout evidenceContainer,
                                     @NonNull ProgressBar progressBar,
                                     @NonNull ScrollView scrollView,
                                     @NonNull TextView tvImageCount,
                                     @NonNull TextView tvMyReports,
                                     @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnAddImage = btnAddImage;
        this.btnBack = btnBack;
        this.btnSubmit = btnSubmit;
        this.etDescription = etDescription;
        this.evidenceContainer = evidenceContainer;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.tvImageCount = tvImageCount;
        this.tvMyReports = tvMyReports;
        this.tvTitle = tvTitle;
    }

    /**
     * Narrows the return type to ConstraintLayout so callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent and false, leaving the root unattached and without parent-derived layout
     * params.
     */
    @NonNull
    public static ActivityComplaintsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityComplaintsBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The inflater never attaches here. A non-null parent only shapes the root's layout
        // params, and the returned view is the layout root, not the parent, which bind requires.
        View root = inflater.inflate(com.quasatro.youbo.R.layout.activity_complaints, parent, false);
        // Precondition: a null parent with attachToParent true throws NullPointerException at
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityComplaintsBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block with its id set.
        int id;
        // Views are looked up in the order written; the first null ends the block, so later
        // missing views go unreported.
        missingId: {
            id = com.quasatro.youbo.R.id.btnAddImage;
            // The view type comes from this declaration through the generic lookup; a view of
            // another class under this id throws ClassCastException here.
            MaterialButton btnAddImage = ViewBindings.findChildViewById(rootView, id);
            if (btnAddImage == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.btnBack;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.btnSubmit;
            MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.etDescription;
            EditText etDescription = ViewBindings.findChildViewById(rootView, id);
            if (etDescription == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.evidenceContainer;
            LinearLayout evidenceContainer = ViewBindings.findChildViewById(rootView, id);
            if (evidenceContainer == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tvImageCount;
            TextView tvImageCount = ViewBindings.findChildViewById(rootView, id);
            if (tvImageCount == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tvMyReports;
            TextView tvMyReports = ViewBindings.findChildViewById(rootView, id);
            if (tvMyReports == null) {
                break missingId;
            }

            id = com.quasatro.youbo.R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout, even when every
            // view was found.
            return new ActivityComplaintsBinding((ConstraintLayout) rootView, btnAddImage, btnBack,
                    btnSubmit, etDescription, evidenceContainer, progressBar, scrollView, tvImageCount,
                    tvMyReports, tvTitle);
        }
        // Only a break reaches this point, with id set to the failed lookup. For example, if
        // btnAddImage and btnBack resolve but btnSubmit does not, id is R.id.btnSubmit and the
        // message names btnSubmit's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
