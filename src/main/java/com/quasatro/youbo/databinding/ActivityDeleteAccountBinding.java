/*
 * Gives typed access to the six views of the activity_delete_account layout, whose root is a
 * ScrollView. Callers either go through the inflate overloads or bind an existing root, and both
 * paths run bind. bind looks up btnBack, btnDeleteAccount, btnSendCode, etCode, etConfirmText and
 * tvPhoneNumber in that order and refuses to build an instance if any of them is missing.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnDeleteAccount;

  /**
   * Declared as TextView rather than Button, so bind's cast accepts any TextView subclass at this
   * ID, including a Button.
   */
  @NonNull
  public final TextView btnSendCode;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etConfirmText;

  @NonNull
  public final TextView tvPhoneNumber;

  private ActivityDeleteAccountBinding(@NonNull ScrollView rootView, @NonNull ImageView btnBack,
      @NonNull Button btnDeleteAccount, @NonNull TextView btnSendCode, @NonNull EditText etCode,
      @NonNull EditText etConfirmText, @NonNull TextView tvPhoneNumber) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDeleteAccount = btnDeleteAccount;
    this.btnSendCode = btnSendCode;
    this.etCode = etCode;
    this.etConfirmText = etConfirmText;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView type rather than a plain View, matching the cast done in bind.
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for layout params here; attaching happens next and requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    int id;
    // If etCode is missing, the first three lookups succeed, and id still equals R.id.etCode when
    // the break reaches the throw below.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDeleteAccount;
      Button btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.btnSendCode;
      TextView btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etConfirmText;
      EditText etConfirmText = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmText == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      // The cast to ScrollView throws ClassCastException if rootView is another kind of view. It
      // runs only after all six lookups have passed.
      return new ActivityDeleteAccountBinding((ScrollView) rootView, btnBack, btnDeleteAccount,
          btnSendCode, etCode, etConfirmText, tvPhoneNumber);
    }
    // The resource name makes the message name the missing view instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
