/*
 * Binds item_nearby_application, a LinearLayout row with avatar and gender images; name, remark,
 * status and time text; three material buttons; and two action layouts. inflate builds the tree
 * and passes it to bind. bind checks eleven children in field-name order and constructs the
 * binding only if all are found. A missing child ends the search at once and throws, naming that
 * id, so the later views are never looked up.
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

import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;

public final class ItemNearbyApplicationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnApprove;

  @NonNull
  public final MaterialButton btnCancelApply;

  @NonNull
  public final MaterialButton btnReject;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivGender;

  /**
   * layoutMineActions and layoutPendingActions are each found by their own id under the root. bind
   * does not check which buttons sit inside either one.
   */
  @NonNull
  public final LinearLayout layoutMineActions;

  @NonNull
  public final LinearLayout layoutPendingActions;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, and reached only from bind once all eleven lookups have returned non-null views.
   */
  private ItemNearbyApplicationBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApprove, @NonNull MaterialButton btnCancelApply,
      @NonNull MaterialButton btnReject, @NonNull ImageView ivAvatar, @NonNull ImageView ivGender,
      @NonNull LinearLayout layoutMineActions, @NonNull LinearLayout layoutPendingActions,
      @NonNull TextView tvName, @NonNull TextView tvRemark, @NonNull TextView tvStatus,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnApprove = btnApprove;
    this.btnCancelApply = btnCancelApply;
    this.btnReject = btnReject;
    this.ivAvatar = ivAvatar;
    this.ivGender = ivGender;
    this.layoutMineActions = layoutMineActions;
    this.layoutPendingActions = layoutPendingActions;
    this.tvName = tvName;
    this.tvRemark = tvRemark;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNearbyApplicationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNearbyApplicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the row's layout attributes resolve. Attaching is done separately
    // below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_nearby_application, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNearbyApplicationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookups follow the order of the field names: buttons, then images, then layouts, then text
      // views. Example: if the layout lacks both ivGender and tvTime, the search stops at
      // ivGender, the fifth lookup, and tvTime is never checked.
      id = R.id.btnApprove;
      MaterialButton btnApprove = ViewBindings.findChildViewById(rootView, id);
      if (btnApprove == null) {
        break missingId;
      }

      id = R.id.btnCancelApply;
      MaterialButton btnCancelApply = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelApply == null) {
        break missingId;
      }

      id = R.id.btnReject;
      MaterialButton btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivGender;
      ImageView ivGender = ViewBindings.findChildViewById(rootView, id);
      if (ivGender == null) {
        break missingId;
      }

      id = R.id.layoutMineActions;
      LinearLayout layoutMineActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutMineActions == null) {
        break missingId;
      }

      id = R.id.layoutPendingActions;
      LinearLayout layoutPendingActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutPendingActions == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRemark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here. A root of another type throws
      // ClassCastException even after every child was found.
      return new ItemNearbyApplicationBinding((LinearLayout) rootView, btnApprove, btnCancelApply,
          btnReject, ivAvatar, ivGender, layoutMineActions, layoutPendingActions, tvName, tvRemark,
          tvStatus, tvTime);
    }
    // id holds the first id whose lookup failed, so the message names exactly one view even when
    // several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
