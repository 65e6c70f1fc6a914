/*
 * Gives typed, non-null access to the views of the activity_bind_phone layout, whose root is a
 * ScrollView. inflate builds the tree and delegates to bind. bind finds each required child by ID,
 * fails on the first one absent, and otherwise fills the final public fields through the private
 * constructor.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityBindPhoneBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView bindVersionText;

  @NonNull
  public final ImageButton btnBindBack;

  @NonNull
  public final TextView btnBindFooter;

  @NonNull
  public final TextView btnBindHint;

  @NonNull
  public final TextView btnBindSendCode;

  @NonNull
  public final Button btnBindSubmit;

  @NonNull
  public final TextView btnBindTitle;

  @NonNull
  public final EditText etBindCode;

  @NonNull
  public final EditText etBindPhone;

  /**
   * Reached only from bind, with every argument already checked for null.
   */
  private ActivityBindPhoneBinding(@NonNull ScrollView rootView,
      @NonNull TextView bindVersionText, @NonNull ImageButton btnBindBack,
      @NonNull TextView btnBindFooter, @NonNull TextView btnBindHint,
      @NonNull TextView btnBindSendCode, @NonNull Button btnBindSubmit,
      @NonNull TextView btnBindTitle, @NonNull EditText etBindCode, @NonNull EditText etBindPhone) {
    this.rootView = rootView;
    this.bindVersionText = bindVersionText;
    this.btnBindBack = btnBindBack;
    this.btnBindFooter = btnBindFooter;
    this.btnBindHint = btnBindHint;
    this.btnBindSendCode = btnBindSendCode;
    this.btnBindSubmit = btnBindSubmit;
    this.btnBindTitle = btnBindTitle;
    this.etBindCode = etBindCode;
    this.etBindPhone = etBindPhone;
  }

  /**
   * Narrows the return type to ScrollView so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and no attaching; the caller places the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching is left to the step below.
    View root = inflater.inflate(R.layout.activity_bind_phone, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindPhoneBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so on a break id names the missing child.
    missingId: {
      id = R.id.bindVersionText;
      TextView bindVersionText = ViewBindings.findChildViewById(rootView, id);
      if (bindVersionText == null) {
        break missingId;
      }

      id = R.id.btnBindBack;
      ImageButton btnBindBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBindBack == null) {
        break missingId;
      }

      id = R.id.btnBindFooter;
      TextView btnBindFooter = ViewBindings.findChildViewById(rootView, id);
      if (btnBindFooter == null) {
        break missingId;
      }

      id = R.id.btnBindHint;
      TextView btnBindHint = ViewBindings.findChildViewById(rootView, id);
      if (btnBindHint == null) {
        break missingId;
      }

      id = R.id.btnBindSendCode;
      TextView btnBindSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnBindSendCode == null) {
        break missingId;
      }

      id = R.id.btnBindSubmit;
      // Looked up as Button, unlike the other btnBind entries typed TextView or ImageButton; the
      // element with this ID must be a Button or subclass, or the assignment fails with
      // ClassCastException.
      Button btnBindSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnBindSubmit == null) {
        break missingId;
      }

      id = R.id.btnBindTitle;
      TextView btnBindTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnBindTitle == null) {
        break missingId;
      }

      id = R.id.etBindCode;
      EditText etBindCode = ViewBindings.findChildViewById(rootView, id);
      if (etBindCode == null) {
        break missingId;
      }

      id = R.id.etBindPhone;
      EditText etBindPhone = ViewBindings.findChildViewById(rootView, id);
      if (etBindPhone == null) {
        break missingId;
      }

      return new ActivityBindPhoneBinding((ScrollView) rootView, bindVersionText, btnBindBack,
          btnBindFooter, btnBindHint, btnBindSendCode, btnBindSubmit, btnBindTitle, etBindCode,
          etBindPhone);
    }
    // E.g. if etBindCode is absent, id is R.id.etBindCode here, the message names it, and
    // etBindPhone is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
