/*
 * Gives typed access to the views of the item_picker_member layout: a selection check box, an
 * avatar image and three text views inside a LinearLayout root. inflate creates the view tree and
 * hands its root to bind. bind can also be called directly on a root inflated elsewhere. Either
 * way, every child is looked up by ID before the binding is built, so callers get all five views
 * or an exception naming the first one not found.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemPickerMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkSelect;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final TextView textMemberSubtitle;

  @NonNull
  public final TextView textNickname;

  @NonNull
  public final TextView tvAvatarText;

  private ItemPickerMemberBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkSelect,
      @NonNull ImageView imageAvatar, @NonNull TextView textMemberSubtitle,
      @NonNull TextView textNickname, @NonNull TextView tvAvatarText) {
    this.rootView = rootView;
    this.checkSelect = checkSelect;
    this.imageAvatar = imageAvatar;
    this.textMemberSubtitle = textMemberSubtitle;
    this.textNickname = textNickname;
    this.tvAvatarText = tvAvatarText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickerMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickerMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater from attaching while still letting parent decide the
    // root's layout parameters. The manual addView afterwards attaches the root only when asked,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_picker_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickerMemberBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one ends up in id.
    int id;
    // Lookups run in declaration order and stop at the first null. If checkSelect and imageAvatar
    // are found but textMemberSubtitle is not, id ends as R.id.textMemberSubtitle, and
    // textNickname and tvAvatarText are never searched for.
    missingId: {
      id = R.id.checkSelect;
      CheckBox checkSelect = ViewBindings.findChildViewById(rootView, id);
      if (checkSelect == null) {
        break missingId;
      }

      id = R.id.imageAvatar;
      ImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.textMemberSubtitle;
      TextView textMemberSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textMemberSubtitle == null) {
        break missingId;
      }

      id = R.id.textNickname;
      TextView textNickname = ViewBindings.findChildViewById(rootView, id);
      if (textNickname == null) {
        break missingId;
      }

      id = R.id.tvAvatarText;
      TextView tvAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarText == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout; any other root type throws
      // ClassCastException at this point, not the missing-view exception.
      return new ItemPickerMemberBinding((LinearLayout) rootView, checkSelect, imageAvatar,
          textMemberSubtitle, textNickname, tvAvatarText);
    }
    // Only reached by a break, so id always holds the ID whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
