/*
 * Binds the item_live_more layout, a RelativeLayout root holding an ImageView and three TextViews.
 * The inflate overloads build the views and delegate to bind. bind looks up the four ids in order
 * and returns a binding only if all are present. Otherwise it throws a NullPointerException naming
 * the first id that was not found.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemLiveMoreBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to RelativeLayout, so a layout with a different root
   * type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The four child fields are assigned once by the constructor and never reassigned.
   */
  @NonNull
  public final ImageView ivMoreIcon;

  @NonNull
  public final TextView tvMoreExt;

  @NonNull
  public final TextView tvMorePlus;

  @NonNull
  public final TextView tvMoreText;

  private ItemLiveMoreBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivMoreIcon,
      @NonNull TextView tvMoreExt, @NonNull TextView tvMorePlus, @NonNull TextView tvMoreText) {
    this.rootView = rootView;
    this.ivMoreIcon = ivMoreIcon;
    this.tvMoreExt = tvMoreExt;
    this.tvMorePlus = tvMorePlus;
    this.tvMoreText = tvMoreText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and its layout_ attributes are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by addView below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_live_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveMoreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run icon, ext, plus, text, and the first null exits with id still naming it. For
    // example, if tvMorePlus is missing, tvMoreText is never searched.
    missingId: {
      id = R.id.ivMoreIcon;
      ImageView ivMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreIcon == null) {
        break missingId;
      }

      id = R.id.tvMoreExt;
      TextView tvMoreExt = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreExt == null) {
        break missingId;
      }

      id = R.id.tvMorePlus;
      TextView tvMorePlus = ViewBindings.findChildViewById(rootView, id);
      if (tvMorePlus == null) {
        break missingId;
      }

      id = R.id.tvMoreText;
      TextView tvMoreText = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreText == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views.
      return new ItemLiveMoreBinding((RelativeLayout) rootView, ivMoreIcon, tvMoreExt, tvMorePlus,
          tvMoreText);
    }
    // Converts the failing numeric id to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
