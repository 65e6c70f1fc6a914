/*
 * Wraps the item_group_app_share_card layout. Its LinearLayout root doubles as the container and
 * holds cover and icon images, a mask view, and action, app, status, subtitle and title texts.
 * Callers get a binding from an inflate overload or by passing an existing root to bind. bind
 * checks the eight children in a fixed order and stops at the first absent id, turning it into a
 * NullPointerException that carries the resource name. The mask is declared and found as a plain
 * View, so a view of any kind with that id satisfies it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemGroupAppShareCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout groupAppShareContainer;

  @NonNull
  public final ImageView ivGroupAppShareCover;

  @NonNull
  public final ImageView ivGroupAppShareIcon;

  @NonNull
  public final View ivGroupAppShareMask;

  @NonNull
  public final TextView tvGroupAppShareAction;

  @NonNull
  public final TextView tvGroupAppShareApp;

  @NonNull
  public final TextView tvGroupAppShareStatus;

  @NonNull
  public final TextView tvGroupAppShareSubtitle;

  @NonNull
  public final TextView tvGroupAppShareTitle;

  private ItemGroupAppShareCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout groupAppShareContainer, @NonNull ImageView ivGroupAppShareCover,
      @NonNull ImageView ivGroupAppShareIcon, @NonNull View ivGroupAppShareMask,
      @NonNull TextView tvGroupAppShareAction, @NonNull TextView tvGroupAppShareApp,
      @NonNull TextView tvGroupAppShareStatus, @NonNull TextView tvGroupAppShareSubtitle,
      @NonNull TextView tvGroupAppShareTitle) {
    this.rootView = rootView;
    this.groupAppShareContainer = groupAppShareContainer;
    this.ivGroupAppShareCover = ivGroupAppShareCover;
    this.ivGroupAppShareIcon = ivGroupAppShareIcon;
    this.ivGroupAppShareMask = ivGroupAppShareMask;
    this.tvGroupAppShareAction = tvGroupAppShareAction;
    this.tvGroupAppShareApp = tvGroupAppShareApp;
    this.tvGroupAppShareStatus = tvGroupAppShareStatus;
    this.tvGroupAppShareSubtitle = tvGroupAppShareSubtitle;
    this.tvGroupAppShareTitle = tvGroupAppShareTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupAppShareCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached; the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupAppShareCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false gives the root layout params matching that parent
    // without adding it. The add below is done only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_group_app_share_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupAppShareCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is the root itself, cast before any lookup runs. A root that is not a
      // LinearLayout therefore throws ClassCastException before any missing id could be reported.
      LinearLayout groupAppShareContainer = (LinearLayout) rootView;

      id = R.id.ivGroupAppShareCover;
      ImageView ivGroupAppShareCover = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupAppShareCover == null) {
        break missingId;
      }

      id = R.id.ivGroupAppShareIcon;
      ImageView ivGroupAppShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupAppShareIcon == null) {
        break missingId;
      }

      id = R.id.ivGroupAppShareMask;
      // Typed as View, so this check fails only when nothing with the id exists among the root's
      // descendants.
      View ivGroupAppShareMask = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupAppShareMask == null) {
        break missingId;
      }

      id = R.id.tvGroupAppShareAction;
      TextView tvGroupAppShareAction = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAppShareAction == null) {
        break missingId;
      }

      id = R.id.tvGroupAppShareApp;
      TextView tvGroupAppShareApp = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAppShareApp == null) {
        break missingId;
      }

      id = R.id.tvGroupAppShareStatus;
      TextView tvGroupAppShareStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAppShareStatus == null) {
        break missingId;
      }

      id = R.id.tvGroupAppShareSubtitle;
      TextView tvGroupAppShareSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAppShareSubtitle == null) {
        break missingId;
      }

      id = R.id.tvGroupAppShareTitle;
      TextView tvGroupAppShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAppShareTitle == null) {
        break missingId;
      }

      // rootView and groupAppShareContainer are passed the same reference, so either field reaches
      // the same layout.
      return new ItemGroupAppShareCardBinding((LinearLayout) rootView, groupAppShareContainer,
          ivGroupAppShareCover, ivGroupAppShareIcon, ivGroupAppShareMask, tvGroupAppShareAction,
          tvGroupAppShareApp, tvGroupAppShareStatus, tvGroupAppShareSubtitle, tvGroupAppShareTitle);
    }
    // Because id is reassigned just before each lookup, it names the failing view. If the cover
    // and icon are found but the mask is not, the exception reports ivGroupAppShareMask and the
    // text views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
