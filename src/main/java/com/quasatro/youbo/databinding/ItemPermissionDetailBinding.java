/*
 * Binds R.layout.item_permission_detail, whose LinearLayout root holds the single TextView
 * tvPermissionDetail. inflate delegates to bind, which finds that view or throws.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemPermissionDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPermissionDetail;

  private ItemPermissionDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvPermissionDetail) {
    this.rootView = rootView;
    this.tvPermissionDetail = tvPermissionDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPermissionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPermissionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the item root for bind; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_permission_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPermissionDetailBinding bind(@NonNull View rootView) {
    // With only one lookup there is no labeled block: id never changes, and the failure branch
    // throws directly with that view's resource name.
    int id = R.id.tvPermissionDetail;
    TextView tvPermissionDetail = ViewBindings.findChildViewById(rootView, id);
    if (tvPermissionDetail == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the root to be a LinearLayout; any other view type throws
    // ClassCastException here.
    return new ItemPermissionDetailBinding((LinearLayout) rootView, tvPermissionDetail);
  }
}
