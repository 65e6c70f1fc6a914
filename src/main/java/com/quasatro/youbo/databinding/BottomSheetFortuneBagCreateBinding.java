package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class BottomSheetFortuneBagCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a TextView because bind requests that type for this id. The layout view under
   * btnFortuneBagSubmit must therefore be a TextView or a subclass, or binding throws
   * ClassCastException.
   */
  @NonNull
  public final TextView btnFortuneBagSubmit;

  @NonNull
  public final EditText etFortuneBagAmount;

  @NonNull
  public final EditText etFortuneBagBlessing;

  @NonNull
  public final EditText etFortuneBagPacketCount;

  @NonNull
  public final LinearLayout layoutFortuneBagAssignee;

  @NonNull
  public final LinearLayout layoutFortuneBagPacketCount;

  @NonNull
  public final LinearLayout layoutFortuneBagType;

  @NonNull
  public final RadioButton rbFortuneBagExclusive;

  @NonNull
  public final RadioButton rbFortuneBagLucky;

  @NonNull
  public final RadioGroup rgFortuneBagType;

  @NonNull
  public final TextView tvFortuneBagAssignee;

  @NonNull
  public final TextView tvFortuneBagBalanceTop;

  @NonNull
  public final TextView tvFortuneBagMemberHint;

  @NonNull
  public final TextView tvFortuneBagTotalDisplay;

  /**
   * bind is the only caller, and it rejects a null from every lookup first, so each view argument
   * after rootView arrives non-null.
   */
  private BottomSheetFortuneBagCreateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnFortuneBagSubmit, @NonNull EditText etFortuneBagAmount,
      @NonNull EditText etFortuneBagBlessing, @NonNull EditText etFortuneBagPacketCount,
      @NonNull LinearLayout layoutFortuneBagAssignee,
      @NonNull LinearLayout layoutFortuneBagPacketCount,
      @NonNull LinearLayout layoutFortuneBagType, @NonNull RadioButton rbFortuneBagExclusive,
      @NonNull RadioButton rbFortuneBagLucky, @NonNull RadioGroup rgFortuneBagType,
      @NonNull TextView tvFortuneBagAssignee, @NonNull TextView tvFortuneBagBalanceTop,
      @NonNull TextView tvFortuneBagMemberHint, @NonNull TextView tvFortuneBagTotalDisplay) {
    this.rootView = rootView;
    this.btnFortuneBagSubmit = btnFortuneBagSubmit;
    this.etFortuneBagAmount = etFortuneBagAmount;
    this.etFortuneBagBlessing = etFortuneBagBlessing;
    this.etFortuneBagPacketCount = etFortuneBagPacketCount;
    this.layoutFortuneBagAssignee = layoutFortuneBagAssignee;
    this.layoutFortuneBagPacketCount = layoutFortuneBagPacketCount;
    this.layoutFortuneBagType = layoutFortuneBagType;
    this.rbFortuneBagExclusive = rbFortuneBagExclusive;
    this.rbFortuneBagLucky = rbFortuneBagLucky;
    this.rgFortuneBagType = rgFortuneBagType;
    this.tvFortuneBagAssignee = tvFortuneBagAssignee;
    this.tvFortuneBagBalanceTop = tvFortuneBagBalanceTop;
    this.tvFortuneBagMemberHint = tvFortuneBagMemberHint;
    this.tvFortuneBagTotalDisplay = tvFortuneBagTotalDisplay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetFortuneBagCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false and then calling addView keeps the inflated root as the
   * value passed to bind. A true attachToParent requires a non-null parent, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static BottomSheetFortuneBagCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_fortune_bag_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetFortuneBagCreateBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Only the first missing view is reported. If a layout lacks both etFortuneBagBlessing and
    // tvFortuneBagMemberHint, the third lookup fails and the break leaves id set to
    // R.id.etFortuneBagBlessing. The eleven lookups after it never run, so the message names only
    // that view.
    missingId: {
      id = R.id.btnFortuneBagSubmit;
      // findChildViewById returns null both for an absent id and when rootView is not a ViewGroup.
      // In the second case this first lookup breaks out and the exception names
      // btnFortuneBagSubmit, even though nothing specific is missing.
      TextView btnFortuneBagSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnFortuneBagSubmit == null) {
        break missingId;
      }

      id = R.id.etFortuneBagAmount;
      EditText etFortuneBagAmount = ViewBindings.findChildViewById(rootView, id);
      if (etFortuneBagAmount == null) {
        break missingId;
      }

      id = R.id.etFortuneBagBlessing;
      EditText etFortuneBagBlessing = ViewBindings.findChildViewById(rootView, id);
      if (etFortuneBagBlessing == null) {
        break missingId;
      }

      id = R.id.etFortuneBagPacketCount;
      EditText etFortuneBagPacketCount = ViewBindings.findChildViewById(rootView, id);
      if (etFortuneBagPacketCount == null) {
        break missingId;
      }

      id = R.id.layoutFortuneBagAssignee;
      LinearLayout layoutFortuneBagAssignee = ViewBindings.findChildViewById(rootView, id);
      if (layoutFortuneBagAssignee == null) {
        break missingId;
      }

      id = R.id.layoutFortuneBagPacketCount;
      LinearLayout layoutFortuneBagPacketCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutFortuneBagPacketCount == null) {
        break missingId;
      }

      id = R.id.layoutFortuneBagType;
      LinearLayout layoutFortuneBagType = ViewBindings.findChildViewById(rootView, id);
      if (layoutFortuneBagType == null) {
        break missingId;
      }

      id = R.id.rbFortuneBagExclusive;
      RadioButton rbFortuneBagExclusive = ViewBindings.findChildViewById(rootView, id);
      if (rbFortuneBagExclusive == null) {
        break missingId;
      }

      id = R.id.rbFortuneBagLucky;
      RadioButton rbFortuneBagLucky = ViewBindings.findChildViewById(rootView, id);
      if (rbFortuneBagLucky == null) {
        break missingId;
      }

      id = R.id.rgFortuneBagType;
      RadioGroup rgFortuneBagType = ViewBindings.findChildViewById(rootView, id);
      if (rgFortuneBagType == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagAssignee;
      TextView tvFortuneBagAssignee = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagAssignee == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagBalanceTop;
      TextView tvFortuneBagBalanceTop = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagBalanceTop == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagMemberHint;
      TextView tvFortuneBagMemberHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagMemberHint == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagTotalDisplay;
      TextView tvFortuneBagTotalDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagTotalDisplay == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. The cast still needs the root to be a
      // LinearLayout, or it throws ClassCastException.
      return new BottomSheetFortuneBagCreateBinding((LinearLayout) rootView, btnFortuneBagSubmit,
          etFortuneBagAmount, etFortuneBagBlessing, etFortuneBagPacketCount,
          layoutFortuneBagAssignee, layoutFortuneBagPacketCount, layoutFortuneBagType,
          rbFortuneBagExclusive, rbFortuneBagLucky, rgFortuneBagType, tvFortuneBagAssignee,
          tvFortuneBagBalanceTop, tvFortuneBagMemberHint, tvFortuneBagTotalDisplay);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message
    // identifies the view by its resource name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
