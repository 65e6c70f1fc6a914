/*
 * Binds the item_quote_message layout: a LinearLayout root with a play icon, a thumbnail image, a
 * FrameLayout around the thumbnail and a message text. inflate creates the tree and hands the root
 * to bind. bind finds the four children by ID and returns them in final fields, or throws naming
 * the first ID it could not find.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemQuoteMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivQuotePlay;

  @NonNull
  public final ImageView ivQuoteThumb;

  @NonNull
  public final FrameLayout quoteThumbContainer;

  @NonNull
  public final TextView tvQuoteMessage;

  private ItemQuoteMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivQuotePlay,
      @NonNull ImageView ivQuoteThumb, @NonNull FrameLayout quoteThumbContainer,
      @NonNull TextView tvQuoteMessage) {
    this.rootView = rootView;
    this.ivQuotePlay = ivQuotePlay;
    this.ivQuoteThumb = ivQuoteThumb;
    this.quoteThumbContainer = quoteThumbContainer;
    this.tvQuoteMessage = tvQuoteMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuoteMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuoteMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept away from the inflater, so parent only sets the root's layout
    // parameters. The explicit addView attaches on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_quote_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuoteMessageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one ends up in id.
    int id;
    // If ivQuotePlay and ivQuoteThumb are found but quoteThumbContainer is not, id is
    // R.id.quoteThumbContainer on exit and tvQuoteMessage is not looked up.
    missingId: {
      id = R.id.ivQuotePlay;
      ImageView ivQuotePlay = ViewBindings.findChildViewById(rootView, id);
      if (ivQuotePlay == null) {
        break missingId;
      }

      id = R.id.ivQuoteThumb;
      ImageView ivQuoteThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivQuoteThumb == null) {
        break missingId;
      }

      id = R.id.quoteThumbContainer;
      // The thumbnail container is resolved by its own ID like the other children, not taken from
      // the root.
      FrameLayout quoteThumbContainer = ViewBindings.findChildViewById(rootView, id);
      if (quoteThumbContainer == null) {
        break missingId;
      }

      id = R.id.tvQuoteMessage;
      TextView tvQuoteMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvQuoteMessage == null) {
        break missingId;
      }

      // The unchecked cast limits bind to LinearLayout roots; anything else throws
      // ClassCastException here.
      return new ItemQuoteMessageBinding((LinearLayout) rootView, ivQuotePlay, ivQuoteThumb,
          quoteThumbContainer, tvQuoteMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
