package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class BottomSheetDkBeanRechargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView btnInfo;

  @NonNull
  public final RecyclerView rvPackages;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvExchangeHint;

  @NonNull
  public final TextView tvSheetBalance;

  @NonNull
  public final TextView tvSheetTitle;

  private BottomSheetDkBeanRechargeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView btnInfo, @NonNull RecyclerView rvPackages,
      @NonNull TextView tvEmpty, @NonNull TextView tvExchangeHint,
      @NonNull TextView tvSheetBalance, @NonNull TextView tvSheetTitle) {
    this.rootView = rootView;
    this.btnInfo = btnInfo;
    this.rvPackages = rvPackages;
    this.tvEmpty = tvEmpty;
    this.tvExchangeHint = tvExchangeHint;
    this.tvSheetBalance = tvSheetBalance;
    this.tvSheetTitle = tvSheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDkBeanRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is given false, and addView is called separately. That way the returned view
   * stays the inflated root rather than the parent, which is what bind expects to receive. Passing
   * true for attachToParent with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static BottomSheetDkBeanRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_dk_bean_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDkBeanRechargeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Lookups run in field order, and the first absent view ends the block. For example, if
    // btnInfo and rvPackages are found but tvEmpty is absent, id still holds R.id.tvEmpty at the
    // break, and the last three ids are never checked.
    missingId: {
      id = R.id.btnInfo;
      // findChildViewById searches only the descendants of rootView and returns null when rootView
      // is not a ViewGroup. If a view is found under this id but is of another class, the
      // assignment throws ClassCastException instead of yielding null.
      AppCompatTextView btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.rvPackages;
      RecyclerView rvPackages = ViewBindings.findChildViewById(rootView, id);
      if (rvPackages == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvExchangeHint;
      TextView tvExchangeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvExchangeHint == null) {
        break missingId;
      }

      id = R.id.tvSheetBalance;
      TextView tvSheetBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetBalance == null) {
        break missingId;
      }

      id = R.id.tvSheetTitle;
      TextView tvSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetTitle == null) {
        break missingId;
      }

      return new BottomSheetDkBeanRechargeBinding((LinearLayout) rootView, btnInfo, rvPackages,
          tvEmpty, tvExchangeHint, tvSheetBalance, tvSheetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
