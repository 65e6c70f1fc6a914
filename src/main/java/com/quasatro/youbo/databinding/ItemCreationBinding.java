/*
 * Holds the three named children of the item_creation layout, whose root is a LinearLayout: one
 * ImageView and two TextViews. inflate creates the views from the layout resource and passes the
 * root to bind; bind can also wrap a root inflated elsewhere. bind resolves ivCreationCover,
 * tvCreationTime and tvCreationTitle in that order. It returns an instance only when all three
 * exist and throws otherwise.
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

public final class ItemCreationBinding implements ViewBinding {
  /**
   * bind fills this by casting its argument to LinearLayout, so getRoot returns that exact view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCreationCover;

  @NonNull
  public final TextView tvCreationTime;

  @NonNull
  public final TextView tvCreationTitle;

  private ItemCreationBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCreationCover,
      @NonNull TextView tvCreationTime, @NonNull TextView tvCreationTitle) {
    this.rootView = rootView;
    this.ivCreationCover = ivCreationCover;
    this.tvCreationTime = tvCreationTime;
    this.tvCreationTitle = tvCreationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only for layout params. The root is added to it
   * afterwards, and only when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static ItemCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each check assigns id first, so when a lookup returns null and breaks out, id identifies
    // that view. With tvCreationTime missing, tvCreationTitle is never searched.
    missingId: {
      id = R.id.ivCreationCover;
      ImageView ivCreationCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCreationCover == null) {
        break missingId;
      }

      id = R.id.tvCreationTime;
      TextView tvCreationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCreationTime == null) {
        break missingId;
      }

      id = R.id.tvCreationTitle;
      TextView tvCreationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCreationTitle == null) {
        break missingId;
      }

      // Reachable only after all three checks pass. The cast fails with ClassCastException if the
      // root is not a LinearLayout.
      return new ItemCreationBinding((LinearLayout) rootView, ivCreationCover, tvCreationTime,
          tvCreationTitle);
    }
    // Translates the ID left by the failed lookup into a name such as
    // "com.quasatro.youbo:id/tvCreationTitle" for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child ends bind with this exception, so no binding with a null field is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
