/*
 * Holds typed references into the item_gift_option layout: a LinearLayout root with a pay
 * TextView, a thumbnail ImageView and a name TextView. inflate builds the view tree and passes its
 * root to bind. bind finds the three children by ID, so every field of a returned binding is
 * non-null. bind can also wrap a root inflated elsewhere, as long as it has the same children.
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

public final class ItemGiftOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnGiftPay;

  @NonNull
  public final ImageView ivGiftThumb;

  @NonNull
  public final TextView tvGiftName;

  private ItemGiftOptionBinding(@NonNull LinearLayout rootView, @NonNull TextView btnGiftPay,
      @NonNull ImageView ivGiftThumb, @NonNull TextView tvGiftName) {
    this.rootView = rootView;
    this.btnGiftPay = btnGiftPay;
    this.ivGiftThumb = ivGiftThumb;
    this.tvGiftName = tvGiftName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent to derive layout params from and without attaching the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_gift_option, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftOptionBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its ID left in id.
    int id;
    missingId: {
      id = R.id.btnGiftPay;
      TextView btnGiftPay = ViewBindings.findChildViewById(rootView, id);
      if (btnGiftPay == null) {
        break missingId;
      }

      id = R.id.ivGiftThumb;
      ImageView ivGiftThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftThumb == null) {
        break missingId;
      }

      id = R.id.tvGiftName;
      TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout here, so bind must be given a root whose top element is a
      // LinearLayout.
      return new ItemGiftOptionBinding((LinearLayout) rootView, btnGiftPay, ivGiftThumb, tvGiftName);
    }
    // Lookup order is btnGiftPay, ivGiftThumb, tvGiftName; the first one absent is the one named
    // in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
