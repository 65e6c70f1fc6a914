/*
 * Binds the activity_minor_mode layout to five typed view fields. inflate builds the layout
 * without attaching it first, then bind looks up the five required ids below the root in order.
 * bind constructs the binding only when all are present, and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityMinorModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnToggleMode;

  @NonNull
  public final LinearLayout restrictionsContainer;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  private ActivityMinorModeBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull Button btnToggleMode, @NonNull LinearLayout restrictionsContainer,
      @NonNull TextView tvStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnToggleMode = btnToggleMode;
    this.restrictionsContainer = restrictionsContainer;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMinorModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMinorModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the inflated root, not parent. Attaching to
    // parent happens afterwards, and only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_minor_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMinorModeBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks from this labeled block to the throw, with id left at the failing id.
    // Example: if btnToggleMode is missing, id is R.id.btnToggleMode, and the already-found
    // btnBack is discarded.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnToggleMode;
      Button btnToggleMode = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleMode == null) {
        break missingId;
      }

      id = R.id.restrictionsContainer;
      LinearLayout restrictionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (restrictionsContainer == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached when all five views were found. The root must be a LinearLayout for the cast
      // to succeed.
      return new ActivityMinorModeBinding((LinearLayout) rootView, btnBack, btnToggleMode,
          restrictionsContainer, tvStatus, tvTitle);
    }
    // The resource name gives the failing id as "package:id/entry" for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
