/*
 * Binds an inflated dialog layout to typed references for its FrameLayout root, a ProgressBar and
 * two TextViews. inflate builds the tree and passes it to bind, which resolves the three children
 * by id in order. If one is missing, bind throws and names the first missing one, so a returned
 * binding never has a null field.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogLogoutProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar pbLogoutProgress;

  @NonNull
  public final TextView tvLogoutPercent;

  @NonNull
  public final TextView tvLogoutStep;

  private DialogLogoutProgressBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar pbLogoutProgress, @NonNull TextView tvLogoutPercent,
      @NonNull TextView tvLogoutStep) {
    this.rootView = rootView;
    this.pbLogoutProgress = pbLogoutProgress;
    this.tvLogoutPercent = tvLogoutPercent;
    this.tvLogoutStep = tvLogoutStep;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogoutProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogoutProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root. If attachToParent is true, parent must
    // be non-null.
    View root = inflater.inflate(R.layout.dialog_logout_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutProgressBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that a break leaves it pointing at the view that was not
    // found.
    missingId: {
      id = R.id.pbLogoutProgress;
      ProgressBar pbLogoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbLogoutProgress == null) {
        break missingId;
      }

      id = R.id.tvLogoutPercent;
      TextView tvLogoutPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoutPercent == null) {
        break missingId;
      }

      id = R.id.tvLogoutStep;
      TextView tvLogoutStep = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoutStep == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; a layout with a different root type fails here with
      // ClassCastException.
      return new DialogLogoutProgressBinding((FrameLayout) rootView, pbLogoutProgress,
          tvLogoutPercent, tvLogoutStep);
    }
    // Example: if pbLogoutProgress is found but tvLogoutPercent is missing, control ends here with
    // id set to R.id.tvLogoutPercent, and tvLogoutStep is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
