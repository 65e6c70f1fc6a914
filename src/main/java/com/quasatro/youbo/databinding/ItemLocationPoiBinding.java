/*
 * Inflates or binds the item_location_poi layout, a LinearLayout root with an ImageView and two
 * TextViews. The inflate overloads feed the new view to bind, which looks up ivPoiSelected,
 * tvPoiAddress and tvPoiName in that order and throws an error naming the first one missing.
 * poiItemRoot is not looked up: it is the root view itself, so poiItemRoot and getRoot return the
 * same LinearLayout.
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

public final class ItemLocationPoiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPoiSelected;

  @NonNull
  public final LinearLayout poiItemRoot;

  @NonNull
  public final TextView tvPoiAddress;

  @NonNull
  public final TextView tvPoiName;

  private ItemLocationPoiBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPoiSelected, @NonNull LinearLayout poiItemRoot,
      @NonNull TextView tvPoiAddress, @NonNull TextView tvPoiName) {
    this.rootView = rootView;
    this.ivPoiSelected = ivPoiSelected;
    this.poiItemRoot = poiItemRoot;
    this.tvPoiAddress = tvPoiAddress;
    this.tvPoiName = tvPoiName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLocationPoiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLocationPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_location_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLocationPoiBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.ivPoiSelected;
      ImageView ivPoiSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivPoiSelected == null) {
        break missingId;
      }

      // findChildViewById only searches below the root, so the root is taken by casting instead; a
      // root that is not a LinearLayout throws ClassCastException here, before the remaining
      // lookups run.
      LinearLayout poiItemRoot = (LinearLayout) rootView;

      id = R.id.tvPoiAddress;
      TextView tvPoiAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvPoiAddress == null) {
        break missingId;
      }

      id = R.id.tvPoiName;
      TextView tvPoiName = ViewBindings.findChildViewById(rootView, id);
      if (tvPoiName == null) {
        break missingId;
      }

      return new ItemLocationPoiBinding((LinearLayout) rootView, ivPoiSelected, poiItemRoot,
          tvPoiAddress, tvPoiName);
    }
    // Reached only through a break, with id naming the failed lookup; for example, a missing
    // tvPoiName yields a message ending in id/tvPoiName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
