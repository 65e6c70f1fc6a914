/*
 * Binds an inflated dialog layout to typed references for its LinearLayout root, one RecyclerView
 * and four TextViews. Inflation goes through the three-argument inflate, which hands the new tree
 * to bind. bind resolves every child by id in a fixed order and throws if any is absent, so every
 * field of a returned binding is set.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogLiveGiftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnGiftSend;

  @NonNull
  public final RecyclerView rvGift;

  @NonNull
  public final TextView tvGiftCount;

  @NonNull
  public final TextView tvGiftDiamond;

  @NonNull
  public final TextView tvGiftRecharge;

  /**
   * Takes views already resolved by bind; nothing is checked here.
   */
  private DialogLiveGiftBinding(@NonNull LinearLayout rootView, @NonNull TextView btnGiftSend,
      @NonNull RecyclerView rvGift, @NonNull TextView tvGiftCount, @NonNull TextView tvGiftDiamond,
      @NonNull TextView tvGiftRecharge) {
    this.rootView = rootView;
    this.btnGiftSend = btnGiftSend;
    this.rvGift = rvGift;
    this.tvGiftCount = tvGiftCount;
    this.tvGiftDiamond = tvGiftDiamond;
    this.tvGiftRecharge = tvGiftRecharge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches afterwards, so the root is added to parent at
    // most once. A true attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.dialog_live_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveGiftBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to the id that was not found.
    missingId: {
      id = R.id.btnGiftSend;
      TextView btnGiftSend = ViewBindings.findChildViewById(rootView, id);
      if (btnGiftSend == null) {
        break missingId;
      }

      id = R.id.rvGift;
      // Only the reference is bound; this class sets no adapter or layout manager on the
      // RecyclerView.
      RecyclerView rvGift = ViewBindings.findChildViewById(rootView, id);
      if (rvGift == null) {
        break missingId;
      }

      id = R.id.tvGiftCount;
      TextView tvGiftCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftCount == null) {
        break missingId;
      }

      id = R.id.tvGiftDiamond;
      TextView tvGiftDiamond = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftDiamond == null) {
        break missingId;
      }

      id = R.id.tvGiftRecharge;
      TextView tvGiftRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftRecharge == null) {
        break missingId;
      }

      return new DialogLiveGiftBinding((LinearLayout) rootView, btnGiftSend, rvGift, tvGiftCount,
          tvGiftDiamond, tvGiftRecharge);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
