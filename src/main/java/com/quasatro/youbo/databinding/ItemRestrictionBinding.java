/*
 * Binds the item_restriction layout, a LinearLayout holding a single TextView, so callers can set
 * that text without their own findViewById. inflate builds the view and passes it to bind, which
 * throws if tvRestrictionText is missing and otherwise wraps the root and the text view.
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

public final class ItemRestrictionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRestrictionText;

  private ItemRestrictionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvRestrictionText) {
    this.rootView = rootView;
    this.tvRestrictionText = tvRestrictionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRestrictionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRestrictionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching happens in the next step, only
    // when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_restriction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRestrictionBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup the labeled block has a single exit: success returns inside it, and falling
    // out means tvRestrictionText was not found.
    missingId: {
      id = R.id.tvRestrictionText;
      TextView tvRestrictionText = ViewBindings.findChildViewById(rootView, id);
      if (tvRestrictionText == null) {
        break missingId;
      }

      return new ItemRestrictionBinding((LinearLayout) rootView, tvRestrictionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
