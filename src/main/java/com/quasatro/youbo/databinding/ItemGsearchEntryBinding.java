/*
 * Holds typed references to the views of the item_gsearch_entry layout, so callers can fill a row
 * without repeated lookups. Either inflate overload builds the layout and hands its root to bind.
 * bind finds each required child by id and builds the instance through the private constructor. A
 * missing child stops binding with an exception naming that id.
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

public final class ItemGsearchEntryBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to LinearLayout, so a layout root of any other type
   * fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is set once in the constructor from the lookups in bind and is never
   * reassigned.
   */
  @NonNull
  public final ImageView ivGsearchAvatar;

  @NonNull
  public final TextView tvGsearchBadge;

  @NonNull
  public final TextView tvGsearchSub;

  @NonNull
  public final TextView tvGsearchTime;

  @NonNull
  public final TextView tvGsearchTitle;

  private ItemGsearchEntryBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivGsearchAvatar,
      @NonNull TextView tvGsearchBadge, @NonNull TextView tvGsearchSub,
      @NonNull TextView tvGsearchTime, @NonNull TextView tvGsearchTitle) {
    this.rootView = rootView;
    this.ivGsearchAvatar = ivGsearchAvatar;
    this.tvGsearchBadge = tvGsearchBadge;
    this.tvGsearchSub = tvGsearchSub;
    this.tvGsearchTime = tvGsearchTime;
    this.tvGsearchTitle = tvGsearchTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGsearchEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to resolve against, and the
    // view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGsearchEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attach is always false here. Attaching
    // happens through the addView below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_gsearch_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGsearchEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup jumps straight out of this labeled block to the error path. Since id
    // always holds the last id tried, the message names the first missing view in lookup order.
    missingId: {
      id = R.id.ivGsearchAvatar;
      ImageView ivGsearchAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGsearchAvatar == null) {
        break missingId;
      }

      id = R.id.tvGsearchBadge;
      TextView tvGsearchBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvGsearchBadge == null) {
        break missingId;
      }

      id = R.id.tvGsearchSub;
      TextView tvGsearchSub = ViewBindings.findChildViewById(rootView, id);
      if (tvGsearchSub == null) {
        break missingId;
      }

      id = R.id.tvGsearchTime;
      TextView tvGsearchTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGsearchTime == null) {
        break missingId;
      }

      id = R.id.tvGsearchTitle;
      TextView tvGsearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGsearchTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views.
      return new ItemGsearchEntryBinding((LinearLayout) rootView, ivGsearchAvatar, tvGsearchBadge,
          tvGsearchSub, tvGsearchTime, tvGsearchTitle);
    }
    // Turns the failing numeric id into its full resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
