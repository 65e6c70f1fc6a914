/*
 * Gives typed access to the views of the item_gift_top_gifter layout: an avatar ImageView plus
 * text views for name, rank and a sub line, under a LinearLayout root. Both inflate overloads end
 * in bind. bind checks the four child IDs one after another and builds the binding only if none is
 * missing, so callers can use every field without null checks.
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

public final class ItemGiftTopGifterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGiftTopAvatar;

  @NonNull
  public final TextView tvGiftTopName;

  @NonNull
  public final TextView tvGiftTopRank;

  @NonNull
  public final TextView tvGiftTopSub;

  private ItemGiftTopGifterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivGiftTopAvatar, @NonNull TextView tvGiftTopName,
      @NonNull TextView tvGiftTopRank, @NonNull TextView tvGiftTopSub) {
    this.rootView = rootView;
    this.ivGiftTopAvatar = ivGiftTopAvatar;
    this.tvGiftTopName = tvGiftTopName;
    this.tvGiftTopRank = tvGiftTopRank;
    this.tvGiftTopSub = tvGiftTopSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftTopGifterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither given parent layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftTopGifterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for layout params. Attaching is done below by hand, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_gift_top_gifter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftTopGifterBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its ID left in id.
    int id;
    missingId: {
      id = R.id.ivGiftTopAvatar;
      ImageView ivGiftTopAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftTopAvatar == null) {
        break missingId;
      }

      id = R.id.tvGiftTopName;
      TextView tvGiftTopName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTopName == null) {
        break missingId;
      }

      id = R.id.tvGiftTopRank;
      TextView tvGiftTopRank = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTopRank == null) {
        break missingId;
      }

      id = R.id.tvGiftTopSub;
      TextView tvGiftTopSub = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTopSub == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; the cast comes after all four children are found.
      return new ItemGiftTopGifterBinding((LinearLayout) rootView, ivGiftTopAvatar, tvGiftTopName,
          tvGiftTopRank, tvGiftTopSub);
    }
    // If only tvGiftTopSub is missing, the first three lookups pass and the message names
    // tvGiftTopSub.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
