/*
 * Binds the activity_creation_center layout, turning one ImageView, one RecyclerView and three
 * TextViews into typed final fields under a LinearLayout root. Both inflate overloads finish in
 * bind. bind checks the five IDs in order and throws on the first one that is absent, so any
 * instance it returns has every field set.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityCreationCenterBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's outer element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCreationBack;

  @NonNull
  public final RecyclerView rvCreation;

  @NonNull
  public final TextView tvCreationEmpty;

  @NonNull
  public final TextView tvCreationTab0;

  @NonNull
  public final TextView tvCreationTab1;

  private ActivityCreationCenterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnCreationBack, @NonNull RecyclerView rvCreation,
      @NonNull TextView tvCreationEmpty, @NonNull TextView tvCreationTab0,
      @NonNull TextView tvCreationTab1) {
    this.rootView = rootView;
    this.btnCreationBack = btnCreationBack;
    this.rvCreation = rvCreation;
    this.tvCreationEmpty = tvCreationEmpty;
    this.tvCreationTab0 = tvCreationTab0;
    this.tvCreationTab1 = tvCreationTab1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreationCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root receives no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreationCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it shape the root's layout params while leaving
    // attachment to the check below. A non-null parent is required when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_creation_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreationCenterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so breaking out leaves the missing ID for the message. For
    // example, if rvCreation is absent, btnCreationBack passes and id stays at R.id.rvCreation.
    missingId: {
      id = R.id.btnCreationBack;
      ImageView btnCreationBack = ViewBindings.findChildViewById(rootView, id);
      if (btnCreationBack == null) {
        break missingId;
      }

      id = R.id.rvCreation;
      RecyclerView rvCreation = ViewBindings.findChildViewById(rootView, id);
      if (rvCreation == null) {
        break missingId;
      }

      id = R.id.tvCreationEmpty;
      TextView tvCreationEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvCreationEmpty == null) {
        break missingId;
      }

      id = R.id.tvCreationTab0;
      TextView tvCreationTab0 = ViewBindings.findChildViewById(rootView, id);
      if (tvCreationTab0 == null) {
        break missingId;
      }

      id = R.id.tvCreationTab1;
      TextView tvCreationTab1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCreationTab1 == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point, so all five views passed to the constructor are
      // non-null.
      return new ActivityCreationCenterBinding((LinearLayout) rootView, btnCreationBack, rvCreation,
          tvCreationEmpty, tvCreationTab0, tvCreationTab1);
    }
    // Converts the numeric ID into its readable resource name before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
