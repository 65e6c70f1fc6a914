/*
 * Inflates or wraps the fortune-bag thanks dialog layout, whose root is a FrameLayout, and exposes
 * six children: two TextViews, an ImageView, one EditText and two more TextViews. The inflate
 * overloads create the view and pass it to bind, and bind can also be called on an existing view.
 * bind looks up all six ids in declaration order before constructing the instance. A binding is
 * only returned when every child was found, so callers can use the fields without null checks.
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

public final class DialogFortuneBagThanksBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, unlike the LinearLayout roots of the other dialogs here; getRoot returns
   * it without a cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnFortuneThanksCancel;

  @NonNull
  public final TextView btnFortuneThanksConfirm;

  /**
   * Holds an ImageView, so the view under R.id.btnFortuneThanksDice must be an ImageView or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final ImageView btnFortuneThanksDice;

  @NonNull
  public final EditText etFortuneThanks;

  @NonNull
  public final TextView tvFortuneThanksSubtitle;

  @NonNull
  public final TextView tvFortuneThanksTitle;

  private DialogFortuneBagThanksBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnFortuneThanksCancel, @NonNull TextView btnFortuneThanksConfirm,
      @NonNull ImageView btnFortuneThanksDice, @NonNull EditText etFortuneThanks,
      @NonNull TextView tvFortuneThanksSubtitle, @NonNull TextView tvFortuneThanksTitle) {
    this.rootView = rootView;
    this.btnFortuneThanksCancel = btnFortuneThanksCancel;
    this.btnFortuneThanksConfirm = btnFortuneThanksConfirm;
    this.btnFortuneThanksDice = btnFortuneThanksDice;
    this.etFortuneThanks = etFortuneThanks;
    this.tvFortuneThanksSubtitle = tvFortuneThanksSubtitle;
    this.tvFortuneThanksTitle = tvFortuneThanksTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFortuneBagThanksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFortuneBagThanksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and attaching below keeps bind's argument the FrameLayout root rather
    // than parent.
    View root = inflater.inflate(R.layout.dialog_fortune_bag_thanks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFortuneBagThanksBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first null lookup breaks out here, so ids after it are not searched.
    missingId: {
      id = R.id.btnFortuneThanksCancel;
      TextView btnFortuneThanksCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnFortuneThanksCancel == null) {
        break missingId;
      }

      id = R.id.btnFortuneThanksConfirm;
      TextView btnFortuneThanksConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnFortuneThanksConfirm == null) {
        break missingId;
      }

      id = R.id.btnFortuneThanksDice;
      ImageView btnFortuneThanksDice = ViewBindings.findChildViewById(rootView, id);
      if (btnFortuneThanksDice == null) {
        break missingId;
      }

      id = R.id.etFortuneThanks;
      EditText etFortuneThanks = ViewBindings.findChildViewById(rootView, id);
      if (etFortuneThanks == null) {
        break missingId;
      }

      id = R.id.tvFortuneThanksSubtitle;
      TextView tvFortuneThanksSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneThanksSubtitle == null) {
        break missingId;
      }

      id = R.id.tvFortuneThanksTitle;
      TextView tvFortuneThanksTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneThanksTitle == null) {
        break missingId;
      }

      // rootView must be a FrameLayout; any other root type throws ClassCastException at this
      // cast.
      return new DialogFortuneBagThanksBinding((FrameLayout) rootView, btnFortuneThanksCancel,
          btnFortuneThanksConfirm, btnFortuneThanksDice, etFortuneThanks, tvFortuneThanksSubtitle,
          tvFortuneThanksTitle);
    }
    // Example: if etFortuneThanks is absent, the first three lookups succeed, id is
    // R.id.etFortuneThanks, and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
