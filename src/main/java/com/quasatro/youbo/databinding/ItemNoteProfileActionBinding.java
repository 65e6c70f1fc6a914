/*
 * Binds R.layout.item_note_profile_action, a row whose LinearLayout root holds an icon and a text
 * view. bind looks up those two children by id and reuses the root itself as rowNoteProfileAction,
 * so that field and getRoot() return the same object. The inflate overloads only create the root
 * and delegate to bind.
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

public final class ItemNoteProfileActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivActionIcon;

  @NonNull
  public final LinearLayout rowNoteProfileAction;

  @NonNull
  public final TextView tvAction;

  private ItemNoteProfileActionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivActionIcon, @NonNull LinearLayout rowNoteProfileAction,
      @NonNull TextView tvAction) {
    this.rootView = rootView;
    this.ivActionIcon = ivActionIcon;
    this.rowNoteProfileAction = rowNoteProfileAction;
    this.tvAction = tvAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoteProfileActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoteProfileActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the row root rather than parent; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_note_profile_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoteProfileActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivActionIcon;
      ImageView ivActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivActionIcon == null) {
        break missingId;
      }

      // No lookup or null check here: the root is cast and stored as rowNoteProfileAction. A root
      // that is not a LinearLayout therefore fails with ClassCastException at this point, before
      // tvAction is looked up.
      LinearLayout rowNoteProfileAction = (LinearLayout) rootView;

      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      return new ItemNoteProfileActionBinding((LinearLayout) rootView, ivActionIcon,
          rowNoteProfileAction, tvAction);
    }
    // id holds R.id.ivActionIcon or R.id.tvAction, whichever lookup broke out first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
