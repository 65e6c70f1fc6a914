/*
 * Turns an inflated item_companion_my_note tree into an object with a typed field for each of its
 * eight named children, rooted at a CardView. The inflate overloads produce the tree and pass it
 * to bind. bind looks each child up by ID, and any single failed lookup aborts with an exception
 * naming that ID, so no partly filled object is ever returned.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.quasatro.youbo.R;

public final class ItemCompanionMyNoteBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot. It must be a CardView, because bind casts to that type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView btnDelist;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final TextView tvAuditPendingTag;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvRejectReason;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * No public constructor exists, so instances come only from bind after its checks pass.
   */
  private ItemCompanionMyNoteBinding(@NonNull CardView rootView, @NonNull TextView btnDelist,
      @NonNull TextView btnEdit, @NonNull ShapeableImageView ivCover,
      @NonNull TextView tvAuditPendingTag, @NonNull TextView tvMeta,
      @NonNull TextView tvRejectReason, @NonNull TextView tvStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDelist = btnDelist;
    this.btnEdit = btnEdit;
    this.ivCover = ivCover;
    this.tvAuditPendingTag = tvAuditPendingTag;
    this.tvMeta = tvMeta;
    this.tvRejectReason = tvRejectReason;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and false, which returns an
   * unattached root.
   */
  @NonNull
  public static ItemCompanionMyNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompanionMyNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the parent is passed only so it can supply
    // layout params for the root.
    View root = inflater.inflate(R.layout.item_companion_my_note, parent, false);
    // A true flag leads to parent.addView, which requires parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompanionMyNoteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this label skips the constructor call and lands on the error path, with id
    // set to the failed lookup.
    missingId: {
      // Checks go in field order, so with two views absent, btnDelist is reported before btnEdit.
      id = R.id.btnDelist;
      TextView btnDelist = ViewBindings.findChildViewById(rootView, id);
      if (btnDelist == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvAuditPendingTag;
      TextView tvAuditPendingTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAuditPendingTag == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvRejectReason;
      TextView tvRejectReason = ViewBindings.findChildViewById(rootView, id);
      if (tvRejectReason == null) {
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

      // All eight children were found. The cast to CardView fails with ClassCastException if the
      // layout root is another type.
      return new ItemCompanionMyNoteBinding((CardView) rootView, btnDelist, btnEdit, ivCover,
          tvAuditPendingTag, tvMeta, tvRejectReason, tvStatus, tvTitle);
    }
    // Example: if btnDelist, btnEdit and ivCover resolve but tvAuditPendingTag does not, the
    // message ends with tvAuditPendingTag's resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
