/*
 * Holds typed references to the cancel and confirm TextViews, the dice ImageView, the EditText and
 * the title and subtitle TextViews of the dialog_gift_thanks_action layout, whose root must be a
 * FrameLayout. Both inflate overloads end in bind, which checks all six children in a fixed order
 * and throws on the first missing one, so a returned binding has no null field.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogGiftThanksActionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnGiftThanksCancel;

  @NonNull
  public final TextView btnGiftThanksConfirm;

  /**
   * An ImageView, not a Button; the binding attaches no listener, so any tap handling comes from
   * the caller.
   */
  @NonNull
  public final ImageView btnGiftThanksDice;

  /**
   * The binding holds the view, not its text; callers read and write the text through this
   * reference.
   */
  @NonNull
  public final EditText etGiftThanks;

  @NonNull
  public final TextView tvGiftThanksSubtitle;

  @NonNull
  public final TextView tvGiftThanksTitle;

  private DialogGiftThanksActionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnGiftThanksCancel, @NonNull TextView btnGiftThanksConfirm,
      @NonNull ImageView btnGiftThanksDice, @NonNull EditText etGiftThanks,
      @NonNull TextView tvGiftThanksSubtitle, @NonNull TextView tvGiftThanksTitle) {
    this.rootView = rootView;
    this.btnGiftThanksCancel = btnGiftThanksCancel;
    this.btnGiftThanksConfirm = btnGiftThanksConfirm;
    this.btnGiftThanksDice = btnGiftThanksDice;
    this.etGiftThanks = etGiftThanks;
    this.tvGiftThanksSubtitle = tvGiftThanksSubtitle;
    this.tvGiftThanksTitle = tvGiftThanksTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGiftThanksActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attach false, so the root comes back detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGiftThanksActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching manually below keeps bind on the inflated
    // root, since inflate with attach true would return the parent.
    View root = inflater.inflate(R.layout.dialog_gift_thanks_action, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGiftThanksActionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnGiftThanksCancel;
      TextView btnGiftThanksCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnGiftThanksCancel == null) {
        break missingId;
      }

      id = R.id.btnGiftThanksConfirm;
      TextView btnGiftThanksConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnGiftThanksConfirm == null) {
        break missingId;
      }

      id = R.id.btnGiftThanksDice;
      ImageView btnGiftThanksDice = ViewBindings.findChildViewById(rootView, id);
      if (btnGiftThanksDice == null) {
        break missingId;
      }

      id = R.id.etGiftThanks;
      EditText etGiftThanks = ViewBindings.findChildViewById(rootView, id);
      if (etGiftThanks == null) {
        break missingId;
      }

      id = R.id.tvGiftThanksSubtitle;
      TextView tvGiftThanksSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftThanksSubtitle == null) {
        break missingId;
      }

      id = R.id.tvGiftThanksTitle;
      TextView tvGiftThanksTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftThanksTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new DialogGiftThanksActionBinding((FrameLayout) rootView, btnGiftThanksCancel,
          btnGiftThanksConfirm, btnGiftThanksDice, etGiftThanks, tvGiftThanksSubtitle,
          tvGiftThanksTitle);
    }
    // Only a break gets here: if etGiftThanks is the first missing view, the three button and dice
    // lookups before it succeed and id is R.id.etGiftThanks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
