package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class BottomSheetGiftListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressGiftList;

  @NonNull
  public final RecyclerView rvGiftList;

  @NonNull
  public final TextView tvGiftSheetHint;

  private BottomSheetGiftListBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressGiftList, @NonNull RecyclerView rvGiftList,
      @NonNull TextView tvGiftSheetHint) {
    this.rootView = rootView;
    this.progressGiftList = progressGiftList;
    this.rvGiftList = rvGiftList;
    this.tvGiftSheetHint = tvGiftSheetHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetGiftListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Detached inflation followed by a manual addView keeps the inflated root, not the parent, as
   * the view handed to bind. A true attachToParent with a null parent throws NullPointerException.
   */
  @NonNull
  public static BottomSheetGiftListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_gift_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetGiftListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // For example, if progressGiftList is found but rvGiftList is absent, the break leaves id
    // equal to R.id.rvGiftList, and tvGiftSheetHint is never looked up.
    missingId: {
      id = R.id.progressGiftList;
      ProgressBar progressGiftList = ViewBindings.findChildViewById(rootView, id);
      if (progressGiftList == null) {
        break missingId;
      }

      id = R.id.rvGiftList;
      RecyclerView rvGiftList = ViewBindings.findChildViewById(rootView, id);
      if (rvGiftList == null) {
        break missingId;
      }

      id = R.id.tvGiftSheetHint;
      TextView tvGiftSheetHint = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftSheetHint == null) {
        break missingId;
      }

      return new BottomSheetGiftListBinding((LinearLayout) rootView, progressGiftList, rvGiftList,
          tvGiftSheetHint);
    }
    // getResourceName converts the int id to its package:type/entry name. The thrown message
    // therefore names the missing view by resource rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
