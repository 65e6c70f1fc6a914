/*
 * Holds typed references to a footprint row: an image plus subtitle, time and title text views
 * under a LinearLayout root. The inflate methods build the tree from item_footprint and call bind.
 * bind resolves each child in order and throws as soon as one is missing, so a created binding has
 * every field set.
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

public final class ItemFootprintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFootprint;

  @NonNull
  public final TextView tvFootprintSub;

  @NonNull
  public final TextView tvFootprintTime;

  @NonNull
  public final TextView tvFootprintTitle;

  private ItemFootprintBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFootprint,
      @NonNull TextView tvFootprintSub, @NonNull TextView tvFootprintTime,
      @NonNull TextView tvFootprintTitle) {
    this.rootView = rootView;
    this.ivFootprint = ivFootprint;
    this.tvFootprintSub = tvFootprintSub;
    this.tvFootprintTime = tvFootprintTime;
    this.tvFootprintTitle = tvFootprintTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFootprintBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without container layout params because no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFootprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout params are based on parent, but the view is attached only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_footprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFootprintBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves it on the missing view; for example, a missing
    // tvFootprintTime stops before tvFootprintTitle is checked.
    missingId: {
      id = R.id.ivFootprint;
      ImageView ivFootprint = ViewBindings.findChildViewById(rootView, id);
      if (ivFootprint == null) {
        break missingId;
      }

      id = R.id.tvFootprintSub;
      TextView tvFootprintSub = ViewBindings.findChildViewById(rootView, id);
      if (tvFootprintSub == null) {
        break missingId;
      }

      id = R.id.tvFootprintTime;
      TextView tvFootprintTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFootprintTime == null) {
        break missingId;
      }

      id = R.id.tvFootprintTitle;
      TextView tvFootprintTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFootprintTitle == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other type throws ClassCastException.
      return new ItemFootprintBinding((LinearLayout) rootView, ivFootprint, tvFootprintSub,
          tvFootprintTime, tvFootprintTitle);
    }
    // Reports the absent view by its resource name in a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
