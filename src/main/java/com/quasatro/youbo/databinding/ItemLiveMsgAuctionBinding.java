/*
 * Inflates or binds the item_live_msg_auction layout, whose root view is itself the only bound
 * TextView. Both inflate overloads create the view and hand it to bind, which does the null check
 * and the cast. The resulting object holds that one TextView both as getRoot and as tvInfoDec.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quasatro.youbo.R;

public final class ItemLiveMsgAuctionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvInfoDec;

  private ItemLiveMsgAuctionBinding(@NonNull TextView rootView, @NonNull TextView tvInfoDec) {
    this.rootView = rootView;
    this.tvInfoDec = tvInfoDec;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveMsgAuctionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent leaves the root's layout_ attributes with no parent to resolve
    // against, so they are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveMsgAuctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_live_msg_auction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveMsgAuctionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the text view, so no child lookup takes place; a root of any other class throws
    // ClassCastException here.
    TextView tvInfoDec = (TextView) rootView;

    return new ItemLiveMsgAuctionBinding((TextView) rootView, tvInfoDec);
  }
}
