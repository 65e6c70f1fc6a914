/*
 * Holds typed references to the two gender TextViews, the nickname EditText and the title and
 * description TextViews of the dialog_gender_setup layout, whose root must be a LinearLayout.
 * inflate always finishes in bind, which checks all five children in order and throws on the first
 * one missing, so a returned binding has every field set.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogGenderSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a TextView, not a Button; the binding adds no listeners, so any click handling is
   * attached by the caller.
   */
  @NonNull
  public final TextView btnGenderFemale;

  @NonNull
  public final TextView btnGenderMale;

  /**
   * Exposed directly, so callers read the entered text from this view; the binding keeps no copy
   * of it.
   */
  @NonNull
  public final EditText etSetupNickname;

  @NonNull
  public final TextView tvGenderSetupDesc;

  @NonNull
  public final TextView tvGenderSetupTitle;

  private DialogGenderSetupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnGenderFemale, @NonNull TextView btnGenderMale,
      @NonNull EditText etSetupNickname, @NonNull TextView tvGenderSetupDesc,
      @NonNull TextView tvGenderSetupTitle) {
    this.rootView = rootView;
    this.btnGenderFemale = btnGenderFemale;
    this.btnGenderMale = btnGenderMale;
    this.etSetupNickname = etSetupNickname;
    this.tvGenderSetupDesc = tvGenderSetupDesc;
    this.tvGenderSetupTitle = tvGenderSetupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGenderSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGenderSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching by hand below keeps bind working on
    // the inflated root rather than on the parent.
    View root = inflater.inflate(R.layout.dialog_gender_setup, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGenderSetupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnGenderFemale;
      TextView btnGenderFemale = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderFemale == null) {
        break missingId;
      }

      id = R.id.btnGenderMale;
      TextView btnGenderMale = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderMale == null) {
        break missingId;
      }

      id = R.id.etSetupNickname;
      EditText etSetupNickname = ViewBindings.findChildViewById(rootView, id);
      if (etSetupNickname == null) {
        break missingId;
      }

      id = R.id.tvGenderSetupDesc;
      TextView tvGenderSetupDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderSetupDesc == null) {
        break missingId;
      }

      id = R.id.tvGenderSetupTitle;
      TextView tvGenderSetupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderSetupTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogGenderSetupBinding((LinearLayout) rootView, btnGenderFemale, btnGenderMale,
          etSetupNickname, tvGenderSetupDesc, tvGenderSetupTitle);
    }
    // Reached only by a break; if only tvGenderSetupTitle is absent, the four earlier lookups
    // succeed and its name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
