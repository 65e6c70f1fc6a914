/*
 * Gives typed final references to the activity_login layout's views so callers need no lookups of
 * their own. Both inflate overloads create the layout and pass its root to bind. bind resolves
 * each expected id among the root's descendants in written order, takes the root itself as the
 * ScrollView, and passes everything to the private constructor. A binding is returned only after
 * every lookup has found a view; the first absent id instead ends binding with an exception.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Same object as loginScrollView, since bind stores the root in both.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnGoRegister;

  @NonNull
  public final TextView btnOneKeyLogin;

  @NonNull
  public final Button btnPhoneLogin;

  @NonNull
  public final TextView btnSendCode;

  @NonNull
  public final CheckBox cbAgree;

  @NonNull
  public final LinearLayout entryWechatLogin;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final TextView linkPrivacyPolicy;

  @NonNull
  public final TextView linkUserAgreement;

  @NonNull
  public final ScrollView loginScrollView;

  @NonNull
  public final LinearLayout phoneSection;

  @NonNull
  public final LinearLayout privacyContainer;

  @NonNull
  public final TextView tvHello;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final TextView tvWelcome;

  @NonNull
  public final TextView versionText;

  /**
   * Only bind calls this. Several parameters share the TextView type, so swapping arguments in
   * bind would still compile but would cross-wire the fields.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull TextView btnGoRegister,
      @NonNull TextView btnOneKeyLogin, @NonNull Button btnPhoneLogin,
      @NonNull TextView btnSendCode, @NonNull CheckBox cbAgree,
      @NonNull LinearLayout entryWechatLogin, @NonNull EditText etCode, @NonNull EditText etPhone,
      @NonNull TextView linkPrivacyPolicy, @NonNull TextView linkUserAgreement,
      @NonNull ScrollView loginScrollView, @NonNull LinearLayout phoneSection,
      @NonNull LinearLayout privacyContainer, @NonNull TextView tvHello,
      @NonNull TextView tvRegion, @NonNull TextView tvWelcome, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.btnGoRegister = btnGoRegister;
    this.btnOneKeyLogin = btnOneKeyLogin;
    this.btnPhoneLogin = btnPhoneLogin;
    this.btnSendCode = btnSendCode;
    this.cbAgree = cbAgree;
    this.entryWechatLogin = entryWechatLogin;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.linkPrivacyPolicy = linkPrivacyPolicy;
    this.linkUserAgreement = linkUserAgreement;
    this.loginScrollView = loginScrollView;
    this.phoneSection = phoneSection;
    this.privacyContainer = privacyContainer;
    this.tvHello = tvHello;
    this.tvRegion = tvRegion;
    this.tvWelcome = tvWelcome;
    this.versionText = versionText;
  }

  /**
   * Narrows the return type to ScrollView, so callers reach scrolling methods without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's XML layout attributes are not turned into layout params at
   * inflation.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the layout root, not the parent, as the view returned for bind.
    // When attachToParent is true, addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree holding these ids, not only one made by inflate.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id before its lookup, so after a break out of this block id still holds
    // the missing view's id for the message below.
    missingId: {
      id = R.id.btnGoRegister;
      // findChildViewById searches below rootView, not rootView itself. A view under this id that
      // is of another class fails the assignment with ClassCastException.
      TextView btnGoRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnGoRegister == null) {
        break missingId;
      }

      id = R.id.btnOneKeyLogin;
      TextView btnOneKeyLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnOneKeyLogin == null) {
        break missingId;
      }

      id = R.id.btnPhoneLogin;
      Button btnPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneLogin == null) {
        break missingId;
      }

      id = R.id.btnSendCode;
      TextView btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.cbAgree;
      CheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.entryWechatLogin;
      LinearLayout entryWechatLogin = ViewBindings.findChildViewById(rootView, id);
      if (entryWechatLogin == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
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

      // This view is the root itself, which a child search cannot reach, so it is cast directly; a
      // root that is not a ScrollView throws ClassCastException.
      ScrollView loginScrollView = (ScrollView) rootView;

      id = R.id.phoneSection;
      LinearLayout phoneSection = ViewBindings.findChildViewById(rootView, id);
      if (phoneSection == null) {
        break missingId;
      }

      id = R.id.privacyContainer;
      LinearLayout privacyContainer = ViewBindings.findChildViewById(rootView, id);
      if (privacyContainer == null) {
        break missingId;
      }

      id = R.id.tvHello;
      TextView tvHello = ViewBindings.findChildViewById(rootView, id);
      if (tvHello == null) {
        break missingId;
      }

      id = R.id.tvRegion;
      TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegion == null) {
        break missingId;
      }

      id = R.id.tvWelcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // The layout id is version_text while the field is versionText.
      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ScrollView) rootView, btnGoRegister, btnOneKeyLogin,
          btnPhoneLogin, btnSendCode, cbAgree, entryWechatLogin, etCode, etPhone, linkPrivacyPolicy,
          linkUserAgreement, loginScrollView, phoneSection, privacyContainer, tvHello, tvRegion,
          tvWelcome, versionText);
    }
    // getResourceName turns the saved id into a readable name. For a layout lacking both etCode
    // and tvHello, the message ends with id/etCode only, since lookups stop at the first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
