/*
 * Binds the item_pinned_collapse_bar layout, whose FrameLayout root carries an arrow image, an
 * icon image and a label. The root is exposed twice, through getRoot and through
 * pinnedCollapseBarContainer. inflate builds the tree and defers to bind, which finds the three
 * children by ID and throws if any is missing.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemPinnedCollapseBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPinnedCollapseArrow;

  @NonNull
  public final ImageView ivPinnedCollapseIcon;

  /**
   * Refers to the same FrameLayout object as rootView, because bind assigns the root itself rather
   * than looking up a child.
   */
  @NonNull
  public final FrameLayout pinnedCollapseBarContainer;

  @NonNull
  public final TextView tvPinnedCollapseLabel;

  private ItemPinnedCollapseBarBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivPinnedCollapseArrow, @NonNull ImageView ivPinnedCollapseIcon,
      @NonNull FrameLayout pinnedCollapseBarContainer, @NonNull TextView tvPinnedCollapseLabel) {
    this.rootView = rootView;
    this.ivPinnedCollapseArrow = ivPinnedCollapseArrow;
    this.ivPinnedCollapseIcon = ivPinnedCollapseIcon;
    this.pinnedCollapseBarContainer = pinnedCollapseBarContainer;
    this.tvPinnedCollapseLabel = tvPinnedCollapseLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPinnedCollapseBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPinnedCollapseBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater here. parent only shapes its layout parameters,
    // and addView below attaches it when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_pinned_collapse_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPinnedCollapseBarBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one ends up in id.
    int id;
    // If the arrow is found but the icon is not, id is R.id.ivPinnedCollapseIcon when the break
    // reaches the throw, and the label is never looked up.
    missingId: {
      id = R.id.ivPinnedCollapseArrow;
      ImageView ivPinnedCollapseArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPinnedCollapseArrow == null) {
        break missingId;
      }

      id = R.id.ivPinnedCollapseIcon;
      ImageView ivPinnedCollapseIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPinnedCollapseIcon == null) {
        break missingId;
      }

      // No lookup is needed because the container is the root itself. This unchecked cast runs
      // before the label lookup, so a root that is not a FrameLayout throws ClassCastException
      // even if the label would also be missing.
      FrameLayout pinnedCollapseBarContainer = (FrameLayout) rootView;

      id = R.id.tvPinnedCollapseLabel;
      TextView tvPinnedCollapseLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPinnedCollapseLabel == null) {
        break missingId;
      }

      return new ItemPinnedCollapseBarBinding((FrameLayout) rootView, ivPinnedCollapseArrow,
          ivPinnedCollapseIcon, pinnedCollapseBarContainer, tvPinnedCollapseLabel);
    }
    // The resource name turns the numeric id into a readable package:type/entry string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
