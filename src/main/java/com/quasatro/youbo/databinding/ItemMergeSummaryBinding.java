/*
 * Gives typed access to the single text view in the item_merge_summary layout, whose root is a
 * LinearLayout. Both inflate overloads build the view tree and pass it to bind. bind looks up the
 * child by id and either returns a binding or throws, naming the missing resource.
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

public final class ItemMergeSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMergeLine;

  /**
   * Private, so instances come only from bind, which has already checked that the child exists.
   */
  private ItemMergeSummaryBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMergeLine) {
    this.rootView = rootView;
    this.tvMergeLine = tvMergeLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMergeSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMergeSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes resolve against it. Attaching is
    // done by the addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_merge_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMergeSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvMergeLine;
      TextView tvMergeLine = ViewBindings.findChildViewById(rootView, id);
      if (tvMergeLine == null) {
        break missingId;
      }

      return new ItemMergeSummaryBinding((LinearLayout) rootView, tvMergeLine);
    }
    // Reached only when the labeled block is left by break, so id still holds the id whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
