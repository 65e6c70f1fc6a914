/*
 * Binds the single-line item_wallet_faq_line layout: a LinearLayout root with one TextView. bind
 * either finds that TextView or throws, and the inflate overloads route through bind.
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

/**
 * 与 item_wallet_faq_line.xml 视图交互的类。
 */
public final class ItemWalletFaqLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  public final TextView tvFaqLine;

  private ItemWalletFaqLineBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFaqLine) {
    this.rootView = rootView;
    this.tvFaqLine = tvFaqLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletFaqLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletFaqLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by an optional addView; a null parent is allowed only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.item_wallet_faq_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletFaqLineBinding bind(@NonNull View rootView) {
    // With only one child to find, the failure is handled inline, with no labeled block or shared
    // error path.
    int id = R.id.tvFaqLine;
    TextView tvFaqLine = ViewBindings.findChildViewById(rootView, id);
    if (tvFaqLine == null) {
      String missingId = rootView.getResources().getResourceName(id);
      // Reports the resource name, not the raw int, so the message reads in package:type/entry
      // form.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new ItemWalletFaqLineBinding((LinearLayout) rootView, tvFaqLine);
  }
}
