/*
 * Gives typed access to the dialog_transfer_owner_confirm layout, whose root must be a
 * LinearLayout holding an avatar image, an avatar text, a hint, a nickname, a title and a user id
 * text. Both inflate overloads build the view tree and pass it to bind. bind looks up the six
 * children one by one and throws with the resource name of the first absent one, so the
 * constructor runs only with every view found. Callers use the public final fields and getRoot;
 * none of these references can be swapped afterwards.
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

public final class DialogTransferOwnerConfirmBinding implements ViewBinding {
  /**
   * Root view handed back by getRoot, kept as LinearLayout because bind casts to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageAvatarConfirm;

  @NonNull
  public final TextView textHint;

  @NonNull
  public final TextView textNicknameConfirm;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textUserIdConfirm;

  @NonNull
  public final TextView tvAvatarTextConfirm;

  private DialogTransferOwnerConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageAvatarConfirm, @NonNull TextView textHint,
      @NonNull TextView textNicknameConfirm, @NonNull TextView textTitle,
      @NonNull TextView textUserIdConfirm, @NonNull TextView tvAvatarTextConfirm) {
    this.rootView = rootView;
    this.imageAvatarConfirm = imageAvatarConfirm;
    this.textHint = textHint;
    this.textNicknameConfirm = textNicknameConfirm;
    this.textTitle = textTitle;
    this.textUserIdConfirm = textUserIdConfirm;
    this.tvAvatarTextConfirm = tvAvatarTextConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTransferOwnerConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is neither attached nor given a
    // container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTransferOwnerConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root, not the parent; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.dialog_transfer_owner_confirm, parent, false);
    // When true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTransferOwnerConfirmBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when more than one view is absent:
      // the earliest one wins.
      id = R.id.imageAvatarConfirm;
      ImageView imageAvatarConfirm = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatarConfirm == null) {
        break missingId;
      }

      id = R.id.textHint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      id = R.id.textNicknameConfirm;
      TextView textNicknameConfirm = ViewBindings.findChildViewById(rootView, id);
      if (textNicknameConfirm == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textUserIdConfirm;
      TextView textUserIdConfirm = ViewBindings.findChildViewById(rootView, id);
      if (textUserIdConfirm == null) {
        break missingId;
      }

      id = R.id.tvAvatarTextConfirm;
      TextView tvAvatarTextConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarTextConfirm == null) {
        break missingId;
      }

      // Only reached after all six lookups succeed; the cast fails with ClassCastException on a
      // root that is not a LinearLayout.
      return new DialogTransferOwnerConfirmBinding((LinearLayout) rootView, imageAvatarConfirm,
          textHint, textNicknameConfirm, textTitle, textUserIdConfirm, tvAvatarTextConfirm);
    }
    // Example: if textTitle is missing, id still holds R.id.textTitle, the two later lookups never
    // run, and its resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
