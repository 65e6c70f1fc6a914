/*
 * Collects the views of the registration layout into one object, with a typed, non-null field for
 * each, so callers avoid repeated ID lookups. Control enters through either inflate overload,
 * which builds the tree from R.layout.activity_register and passes its root to bind, or through
 * bind directly when the tree already exists. bind looks up nineteen views under that root in a
 * fixed order. It constructs the object only when every lookup succeeds, and otherwise throws
 * naming the first absent ID. All fields are final and set once in the private constructor.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

/**
 * Because the constructor is private, bind is the only place that creates an instance, so every
 * public field holds a view that passed bind's null check.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * The exact view passed to bind, cast to FrameLayout; bind throws ClassCastException when the
   * layout's root is any other type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnGenerateNickname;

  @NonNull
  public final TextView btnRegSendCode;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final CheckBox cbRegAgree;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final EditText etRegCode;

  @NonNull
  public final EditText etRegConfirmPassword;

  @NonNull
  public final EditText etRegPassword;

  @NonNull
  public final EditText etRegPhone;

  @NonNull
  public final LinearLayout layoutRegGenderFemale;

  @NonNull
  public final LinearLayout layoutRegGenderMale;

  @NonNull
  public final TextView linkPrivacyPolicy;

  @NonNull
  public final TextView linkUserAgreement;

  @NonNull
  public final LinearLayout privacyContainer;

  @NonNull
  public final ScrollView registerScrollView;

  @NonNull
  public final TextView tvRegGenderFemale;

  @NonNull
  public final TextView tvRegGenderMale;

  @NonNull
  public final TextView tvRegRegion;

  /**
   * Bound to the resource ID version_text rather than an ID spelled like the field, so a layout
   * edit must keep that ID.
   */
  @NonNull
  public final TextView versionText;

  /**
   * Stores each argument as given with no checks of its own, relying on bind having rejected null
   * views first.
   */
  private ActivityRegisterBinding(@NonNull FrameLayout rootView, @NonNull TextView btnGenerateNickname,
      @NonNull TextView btnRegSendCode, @NonNull Button btnRegister, @NonNull CheckBox cbRegAgree,
      @NonNull EditText etNickname, @NonNull EditText etRegCode,
      @NonNull EditText etRegConfirmPassword, @NonNull EditText etRegPassword,
      @NonNull EditText etRegPhone, @NonNull LinearLayout layoutRegGenderFemale,
      @NonNull LinearLayout layoutRegGenderMale, @NonNull TextView linkPrivacyPolicy,
      @NonNull TextView linkUserAgreement, @NonNull LinearLayout privacyContainer,
      @NonNull ScrollView registerScrollView, @NonNull TextView tvRegGenderFemale,
      @NonNull TextView tvRegGenderMale, @NonNull TextView tvRegRegion,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.btnGenerateNickname = btnGenerateNickname;
    this.btnRegSendCode = btnRegSendCode;
    this.btnRegister = btnRegister;
    this.cbRegAgree = cbRegAgree;
    this.etNickname = etNickname;
    this.etRegCode = etRegCode;
    this.etRegConfirmPassword = etRegConfirmPassword;
    this.etRegPassword = etRegPassword;
    this.etRegPhone = etRegPhone;
    this.layoutRegGenderFemale = layoutRegGenderFemale;
    this.layoutRegGenderMale = layoutRegGenderMale;
    this.linkPrivacyPolicy = linkPrivacyPolicy;
    this.linkUserAgreement = linkUserAgreement;
    this.privacyContainer = privacyContainer;
    this.registerScrollView = registerScrollView;
    this.tvRegGenderFemale = tvRegGenderFemale;
    this.tvRegGenderMale = tvRegGenderMale;
    this.tvRegRegion = tvRegRegion;
    this.versionText = versionText;
  }

  /**
   * Returns the root handed to bind, the ancestor under which every field's view was found.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place getRoot() in a
   * container itself.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout params for
    // parent without attaching. Attaching below, instead of here, means bind always gets the
    // layout's own root; an attaching inflate would return parent instead.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any existing tree built from this layout. Throws NullPointerException for the first
   * missing view, or ClassCastException if rootView is not a FrameLayout.
   */
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and overwritten before each lookup, so after a break it
    // still holds the ID whose lookup returned null.
    int id;
    // Any null lookup breaks out, skipping the remaining lookups and the constructor, so the code
    // after this block runs only on failure. Lookups follow field order: with both etRegCode and
    // version_text absent, only etRegCode is reported.
    missingId: {
      id = R.id.btnGenerateNickname;
      TextView btnGenerateNickname = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerateNickname == null) {
        break missingId;
      }

      id = R.id.btnRegSendCode;
      TextView btnRegSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnRegSendCode == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.cbRegAgree;
      CheckBox cbRegAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbRegAgree == null) {
        break missingId;
      }

      id = R.id.etNickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.etRegCode;
      EditText etRegCode = ViewBindings.findChildViewById(rootView, id);
      if (etRegCode == null) {
        break missingId;
      }

      id = R.id.etRegConfirmPassword;
      EditText etRegConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etRegConfirmPassword == null) {
        break missingId;
      }

      id = R.id.etRegPassword;
      EditText etRegPassword = ViewBindings.findChildViewById(rootView, id);
      if (etRegPassword == null) {
        break missingId;
      }

      id = R.id.etRegPhone;
      EditText etRegPhone = ViewBindings.findChildViewById(rootView, id);
      if (etRegPhone == null) {
        break missingId;
      }

      id = R.id.layoutRegGenderFemale;
      LinearLayout layoutRegGenderFemale = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegGenderFemale == null) {
        break missingId;
      }

      id = R.id.layoutRegGenderMale;
      LinearLayout layoutRegGenderMale = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegGenderMale == null) {
        break missingId;
      }

      id = R.id.linkPrivacyPolicy;
      TextView linkPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (linkPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.linkUserAgreement;
      TextView linkUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (linkUserAgreement == null) {
        break missingId;
      }

      id = R.id.privacyContainer;
      LinearLayout privacyContainer = ViewBindings.findChildViewById(rootView, id);
      if (privacyContainer == null) {
        break missingId;
      }

      id = R.id.registerScrollView;
      ScrollView registerScrollView = ViewBindings.findChildViewById(rootView, id);
      if (registerScrollView == null) {
        break missingId;
      }

      id = R.id.tvRegGenderFemale;
      TextView tvRegGenderFemale = ViewBindings.findChildViewById(rootView, id);
      if (tvRegGenderFemale == null) {
        break missingId;
      }

      id = R.id.tvRegGenderMale;
      TextView tvRegGenderMale = ViewBindings.findChildViewById(rootView, id);
      if (tvRegGenderMale == null) {
        break missingId;
      }

      id = R.id.tvRegRegion;
      TextView tvRegRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegRegion == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups returned non-null views.
      return new ActivityRegisterBinding((FrameLayout) rootView, btnGenerateNickname,
          btnRegSendCode, btnRegister, cbRegAgree, etNickname, etRegCode, etRegConfirmPassword,
          etRegPassword, etRegPhone, layoutRegGenderFemale, layoutRegGenderMale, linkPrivacyPolicy,
          linkUserAgreement, privacyContainer, registerScrollView, tvRegGenderFemale,
          tvRegGenderMale, tvRegRegion, versionText);
    }
    // getResourceName converts the numeric ID into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
