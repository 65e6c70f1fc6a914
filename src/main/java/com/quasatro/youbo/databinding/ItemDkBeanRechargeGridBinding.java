/*
 * Binds the item_dk_bean_recharge_grid layout, a FrameLayout root with two TextViews, tvBeans and
 * tvPrice. inflate creates the views and passes the root to bind. bind finds tvBeans, then
 * tvPrice, and returns a binding only when both exist; otherwise it throws an exception naming the
 * first missing one.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemDkBeanRechargeGridBinding implements ViewBinding {
  /**
   * Filled by casting bind's argument to FrameLayout, which throws ClassCastException for a root
   * of another type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvBeans;

  @NonNull
  public final TextView tvPrice;

  private ItemDkBeanRechargeGridBinding(@NonNull FrameLayout rootView, @NonNull TextView tvBeans,
      @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.tvBeans = tvBeans;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDkBeanRechargeGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDkBeanRechargeGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the root is added to parent afterwards, so parent must be non-null
    // in that case.
    View root = inflater.inflate(R.layout.item_dk_bean_recharge_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDkBeanRechargeGridBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so a break carries the failing ID out of the block. A
    // missing tvBeans stops bind before tvPrice is searched.
    missingId: {
      id = R.id.tvBeans;
      TextView tvBeans = ViewBindings.findChildViewById(rootView, id);
      if (tvBeans == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // Built only after both lookups succeed.
      return new ItemDkBeanRechargeGridBinding((FrameLayout) rootView, tvBeans, tvPrice);
    }
    // Turns the ID left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
