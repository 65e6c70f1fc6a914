/*
 * Binds the item_merger_bubble layout to typed fields for a divider, an items container, and title
 * and footer text. Its LinearLayout root also serves as the bubble view. The inflate overloads
 * build the tree and hand it to bind. bind resolves the four children in a fixed order and either
 * returns a binding or throws, naming the first absent id. Every field is final and set once, so a
 * binding stays tied to the one tree it was built from.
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

public final class ItemMergerBubbleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root view: bind assigns the root here instead of searching for a child.
   */
  @NonNull
  public final LinearLayout mergeBubbleView;

  @NonNull
  public final View mergeDivider;

  @NonNull
  public final LinearLayout mergeItemsContainer;

  @NonNull
  public final TextView tvMergeFooter;

  @NonNull
  public final TextView tvMergeTitle;

  private ItemMergerBubbleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mergeBubbleView, @NonNull View mergeDivider,
      @NonNull LinearLayout mergeItemsContainer, @NonNull TextView tvMergeFooter,
      @NonNull TextView tvMergeTitle) {
    this.rootView = rootView;
    this.mergeBubbleView = mergeBubbleView;
    this.mergeDivider = mergeDivider;
    this.mergeItemsContainer = mergeItemsContainer;
    this.tvMergeFooter = tvMergeFooter;
    this.tvMergeTitle = tvMergeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMergerBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMergerBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView places the same tree under the parent.
    // A null parent is acceptable only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_merger_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMergerBubbleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // The root needs no lookup. If the root is not a LinearLayout, this cast throws
      // ClassCastException before any child is searched.
      LinearLayout mergeBubbleView = (LinearLayout) rootView;

      // Lookups run in this order: divider, items container, footer, title. If both footer and
      // title are missing, the message names tvMergeFooter because it is checked first.
      id = R.id.mergeDivider;
      View mergeDivider = ViewBindings.findChildViewById(rootView, id);
      if (mergeDivider == null) {
        break missingId;
      }

      id = R.id.mergeItemsContainer;
      LinearLayout mergeItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (mergeItemsContainer == null) {
        break missingId;
      }

      id = R.id.tvMergeFooter;
      TextView tvMergeFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvMergeFooter == null) {
        break missingId;
      }

      id = R.id.tvMergeTitle;
      TextView tvMergeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMergeTitle == null) {
        break missingId;
      }

      return new ItemMergerBubbleBinding((LinearLayout) rootView, mergeBubbleView, mergeDivider,
          mergeItemsContainer, tvMergeFooter, tvMergeTitle);
    }
    // getResourceName returns a name of the form package:type/entry, so a missing divider yields a
    // message ending in ":id/mergeDivider".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
