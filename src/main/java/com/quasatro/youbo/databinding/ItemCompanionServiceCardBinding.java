/*
 * Wraps one inflated item_companion_service_card layout and exposes its twelve named children as
 * typed fields. The layout root is a LinearLayout that contains, among other views, a
 * MaterialCardView kept as cardCompanion. The inflate overloads inflate the layout and hand the
 * root to bind, which can also be called directly on an existing tree. bind resolves the twelve
 * IDs in sequence and builds the object only after all of them succeed. Otherwise it throws an
 * exception naming the first ID that could not be found.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.quasatro.youbo.R;

public final class ItemCompanionServiceCardBinding implements ViewBinding {
  /**
   * Returned by getRoot. This is the outer LinearLayout, not cardCompanion, so adding or removing
   * the whole item works on this view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBook;

  /**
   * A child of the root, not the root itself, so card styling applied here leaves the outer
   * LinearLayout unchanged.
   */
  @NonNull
  public final MaterialCardView cardCompanion;

  @NonNull
  public final ShapeableImageView ivAuthor;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final TextView tvAvailHint;

  @NonNull
  public final TextView tvBookingFee;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvServed;

  @NonNull
  public final TextView tvServicePrice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTypeBadge;

  /**
   * Private, with twelve child arguments in the same order bind resolves them. New views need a
   * field, a parameter and a lookup added together.
   */
  private ItemCompanionServiceCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnBook, @NonNull MaterialCardView cardCompanion,
      @NonNull ShapeableImageView ivAuthor, @NonNull ShapeableImageView ivCover,
      @NonNull TextView tvAvailHint, @NonNull TextView tvBookingFee, @NonNull TextView tvContent,
      @NonNull TextView tvDistance, @NonNull TextView tvServed, @NonNull TextView tvServicePrice,
      @NonNull TextView tvTitle, @NonNull TextView tvTypeBadge) {
    this.rootView = rootView;
    this.btnBook = btnBook;
    this.cardCompanion = cardCompanion;
    this.ivAuthor = ivAuthor;
    this.ivCover = ivCover;
    this.tvAvailHint = tvAvailHint;
    this.tvBookingFee = tvBookingFee;
    this.tvContent = tvContent;
    this.tvDistance = tvDistance;
    this.tvServed = tvServed;
    this.tvServicePrice = tvServicePrice;
    this.tvTitle = tvTitle;
    this.tvTypeBadge = tvTypeBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root comes back detached and without layout
   * params from a parent.
   */
  @NonNull
  public static ItemCompanionServiceCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompanionServiceCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument stops the inflater from attaching the root, while parent can still supply
    // its layout params. The method returns the item root rather than the parent.
    View root = inflater.inflate(R.layout.item_companion_service_card, parent, false);
    // parent.addView is called directly here, so true must come with a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompanionServiceCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label gives a single exit for all twelve failure checks. On breaking out, id still holds
    // the ID that was being resolved.
    missingId: {
      // Order matters only for error reporting: when several views are missing, the one checked
      // earliest is named.
      id = R.id.btnBook;
      TextView btnBook = ViewBindings.findChildViewById(rootView, id);
      if (btnBook == null) {
        break missingId;
      }

      id = R.id.cardCompanion;
      MaterialCardView cardCompanion = ViewBindings.findChildViewById(rootView, id);
      if (cardCompanion == null) {
        break missingId;
      }

      id = R.id.ivAuthor;
      ShapeableImageView ivAuthor = ViewBindings.findChildViewById(rootView, id);
      if (ivAuthor == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvAvailHint;
      TextView tvAvailHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailHint == null) {
        break missingId;
      }

      id = R.id.tvBookingFee;
      TextView tvBookingFee = ViewBindings.findChildViewById(rootView, id);
      if (tvBookingFee == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvServed;
      TextView tvServed = ViewBindings.findChildViewById(rootView, id);
      if (tvServed == null) {
        break missingId;
      }

      id = R.id.tvServicePrice;
      TextView tvServicePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvServicePrice == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTypeBadge;
      TextView tvTypeBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeBadge == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. If the layout root is not a LinearLayout,
      // the cast throws ClassCastException before any object exists.
      return new ItemCompanionServiceCardBinding((LinearLayout) rootView, btnBook, cardCompanion,
          ivAuthor, ivCover, tvAvailHint, tvBookingFee, tvContent, tvDistance, tvServed,
          tvServicePrice, tvTitle, tvTypeBadge);
    }
    // Example: if the first seven lookups succeed and tvDistance is missing, id equals
    // R.id.tvDistance, so getResourceName yields its package:type/entry form and the message reads
    // "Missing required view with ID: " followed by it.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning a binding with a null field, which
    // keeps every public field's @NonNull promise.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
