/*
 * Binds the user report layout's ten views into typed, non-null fields under a ConstraintLayout
 * root. Either inflate overload inflates R.layout.activity_report_user and delegates to bind,
 * which resolves the views in declaration order. bind builds the object only if none is missing,
 * and otherwise throws with the name of the first missing ID.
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
import com.quasatro.youbo.R;

/**
 * Instances exist only through bind because the constructor is private, so no public field is ever
 * null.
 */
public final class ActivityReportUserBinding implements ViewBinding {
  /**
   * Cast from bind's argument, so a layout whose root is not a ConstraintLayout makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The layout element must be a MaterialButton or a subclass; otherwise the typed assignment in
   * bind fails with ClassCastException.
   */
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

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvImageCount;

  @NonNull
  public final TextView tvTargetInfo;

  @NonNull
  public final TextView tvTitle;

  /**
   * Plain field assignment; null checking happens earlier, in bind.
   */
  private ActivityReportUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAddImage, @NonNull ImageButton btnBack,
      @NonNull MaterialButton btnSubmit, @NonNull EditText etDescription,
      @NonNull LinearLayout evidenceContainer, @NonNull ProgressBar progressBar,
      @NonNull ScrollView scrollView, @NonNull TextView tvImageCount,
      @NonNull TextView tvTargetInfo, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAddImage = btnAddImage;
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.etDescription = etDescription;
    this.evidenceContainer = evidenceContainer;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.tvImageCount = tvImageCount;
    this.tvTargetInfo = tvTargetInfo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since addView is invoked on it without a check.
   */
  @NonNull
  public static ActivityReportUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching manually after inflating with false keeps the returned view as the layout root,
    // which bind needs, while parent still supplies fitting layout params.
    View root = inflater.inflate(R.layout.activity_report_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on an already inflated tree of this layout, not only on one from inflate.
   */
  @NonNull
  public static ActivityReportUserBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its ID in id, so a break leaves id naming the view that was not
    // found. The only exit other than the return is a break, which falls through to the throw
    // below.
    missingId: {
      id = R.id.btnAddImage;
      MaterialButton btnAddImage = ViewBindings.findChildViewById(rootView, id);
      if (btnAddImage == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etDescription;
      EditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.evidenceContainer;
      LinearLayout evidenceContainer = ViewBindings.findChildViewById(rootView, id);
      if (evidenceContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvImageCount;
      TextView tvImageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvImageCount == null) {
        break missingId;
      }

      id = R.id.tvTargetInfo;
      TextView tvTargetInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetInfo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityReportUserBinding((ConstraintLayout) rootView, btnAddImage, btnBack,
          btnSubmit, etDescription, evidenceContainer, progressBar, scrollView, tvImageCount,
          tvTargetInfo, tvTitle);
    }
    // Reports the resource name, such as a form ending in id/tvTitle, instead of the bare integer,
    // so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
