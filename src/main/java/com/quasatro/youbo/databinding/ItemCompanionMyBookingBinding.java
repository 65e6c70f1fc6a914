/*
 * Binds the item_companion_my_booking layout, whose root is a CardView, to eight typed child-view
 * fields. The inflate overloads inflate the layout and pass the root to bind, which callers can
 * also call on a tree they inflated themselves. bind resolves the children one by one by ID and
 * builds the object only if none is missing. Otherwise it throws, naming the first ID that was not
 * found.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.quasatro.youbo.R;

public final class ItemCompanionMyBookingBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout actionColumn;

  @NonNull
  public final TextView btnConsult;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final TextView tvRelativeTag;

  @NonNull
  public final TextView tvSlot;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvType;

  /**
   * Private, so every instance comes out of bind with all fields already checked non-null.
   */
  private ItemCompanionMyBookingBinding(@NonNull CardView rootView,
      @NonNull LinearLayout actionColumn, @NonNull TextView btnConsult,
      @NonNull ShapeableImageView ivCover, @NonNull TextView tvRelativeTag,
      @NonNull TextView tvSlot, @NonNull TextView tvStatus, @NonNull TextView tvTitle,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.actionColumn = actionColumn;
    this.btnConsult = btnConsult;
    this.ivCover = ivCover;
    this.tvRelativeTag = tvRelativeTag;
    this.tvSlot = tvSlot;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is returned detached and gets no layout params from a container.
   */
  @NonNull
  public static ItemCompanionMyBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompanionMyBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred here; the flag below decides whether parent gains the view. The
    // parent is still passed so the root's layout params can come from it.
    View root = inflater.inflate(R.layout.item_companion_my_booking, parent, false);
    // Attaching calls parent.addView directly, so this branch needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompanionMyBookingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared outside the block so the code after it can still read the ID whose lookup
    // broke out.
    missingId: {
      // The order of these checks decides which ID is reported when several views are missing: the
      // first one in this sequence wins.
      id = R.id.actionColumn;
      LinearLayout actionColumn = ViewBindings.findChildViewById(rootView, id);
      if (actionColumn == null) {
        break missingId;
      }

      id = R.id.btnConsult;
      TextView btnConsult = ViewBindings.findChildViewById(rootView, id);
      if (btnConsult == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvRelativeTag;
      TextView tvRelativeTag = ViewBindings.findChildViewById(rootView, id);
      if (tvRelativeTag == null) {
        break missingId;
      }

      id = R.id.tvSlot;
      TextView tvSlot = ViewBindings.findChildViewById(rootView, id);
      if (tvSlot == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // Every lookup succeeded at this point. Casting rootView to CardView throws
      // ClassCastException if the layout's root is another type.
      return new ItemCompanionMyBookingBinding((CardView) rootView, actionColumn, btnConsult,
          ivCover, tvRelativeTag, tvSlot, tvStatus, tvTitle, tvType);
    }
    // Example: if actionColumn and btnConsult resolve but ivCover does not, id equals
    // R.id.ivCover, and the exception text ends with that view's package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
