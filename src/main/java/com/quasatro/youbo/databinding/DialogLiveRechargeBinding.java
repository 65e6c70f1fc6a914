/*
 * Binds an inflated dialog layout to typed references for its LinearLayout root, an ImageView, a
 * RecyclerView and four TextViews. Callers get an instance from inflate, which builds the tree and
 * delegates to bind, or call bind directly on a tree they already hold. bind looks up the six
 * children in declaration order. It either returns a binding with every field set or throws a
 * NullPointerException naming the first absent id.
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

public final class DialogLiveRechargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRechargeRead;

  @NonNull
  public final RecyclerView rvRechargeAmount;

  @NonNull
  public final TextView tvDiamondNum;

  @NonNull
  public final TextView tvRechargeCommit;

  @NonNull
  public final TextView tvServerProtocol;

  @NonNull
  public final TextView tvUserProtocol;

  /**
   * The fields are final and set only here, so the view references never change for the life of
   * the binding.
   */
  private DialogLiveRechargeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivRechargeRead, @NonNull RecyclerView rvRechargeAmount,
      @NonNull TextView tvDiamondNum, @NonNull TextView tvRechargeCommit,
      @NonNull TextView tvServerProtocol, @NonNull TextView tvUserProtocol) {
    this.rootView = rootView;
    this.ivRechargeRead = ivRechargeRead;
    this.rvRechargeAmount = rvRechargeAmount;
    this.tvDiamondNum = tvDiamondNum;
    this.tvRechargeCommit = tvRechargeCommit;
    this.tvServerProtocol = tvServerProtocol;
    this.tvUserProtocol = tvUserProtocol;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the inflated layout root rather than the
    // parent, which is what bind needs. The root is then added by hand when requested.
    View root = inflater.inflate(R.layout.dialog_live_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveRechargeBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out to the code after this block, skipping the constructor call.
    missingId: {
      id = R.id.ivRechargeRead;
      ImageView ivRechargeRead = ViewBindings.findChildViewById(rootView, id);
      if (ivRechargeRead == null) {
        break missingId;
      }

      id = R.id.rvRechargeAmount;
      RecyclerView rvRechargeAmount = ViewBindings.findChildViewById(rootView, id);
      if (rvRechargeAmount == null) {
        break missingId;
      }

      id = R.id.tvDiamondNum;
      TextView tvDiamondNum = ViewBindings.findChildViewById(rootView, id);
      if (tvDiamondNum == null) {
        break missingId;
      }

      id = R.id.tvRechargeCommit;
      TextView tvRechargeCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvRechargeCommit == null) {
        break missingId;
      }

      id = R.id.tvServerProtocol;
      TextView tvServerProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvServerProtocol == null) {
        break missingId;
      }

      id = R.id.tvUserProtocol;
      TextView tvUserProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvUserProtocol == null) {
        break missingId;
      }

      return new DialogLiveRechargeBinding((LinearLayout) rootView, ivRechargeRead,
          rvRechargeAmount, tvDiamondNum, tvRechargeCommit, tvServerProtocol, tvUserProtocol);
    }
    // Example: if ivRechargeRead and rvRechargeAmount resolve but tvDiamondNum does not, the
    // checks stop there, id equals R.id.tvDiamondNum and that name is reported. The later views
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
