/*
 * Wraps the item_gift_record layout, a LinearLayout root with three text views for amount, time
 * and title, in a binding with one final field per view. inflate creates the views and hands the
 * root to bind, which resolves the text views by ID and throws if any is absent.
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

public final class ItemGiftRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvGiftAmount;

  @NonNull
  public final TextView tvGiftTime;

  @NonNull
  public final TextView tvGiftTitle;

  private ItemGiftRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView tvGiftAmount,
      @NonNull TextView tvGiftTime, @NonNull TextView tvGiftTitle) {
    this.rootView = rootView;
    this.tvGiftAmount = tvGiftAmount;
    this.tvGiftTime = tvGiftTime;
    this.tvGiftTitle = tvGiftTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the code adds the root itself, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.item_gift_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftRecordBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its ID left in id.
    int id;
    missingId: {
      id = R.id.tvGiftAmount;
      TextView tvGiftAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftAmount == null) {
        break missingId;
      }

      id = R.id.tvGiftTime;
      TextView tvGiftTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTime == null) {
        break missingId;
      }

      id = R.id.tvGiftTitle;
      TextView tvGiftTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the three lookups succeed.
      return new ItemGiftRecordBinding((LinearLayout) rootView, tvGiftAmount, tvGiftTime,
          tvGiftTitle);
    }
    // On a break, id holds whichever of tvGiftAmount, tvGiftTime and tvGiftTitle was checked last,
    // which is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
