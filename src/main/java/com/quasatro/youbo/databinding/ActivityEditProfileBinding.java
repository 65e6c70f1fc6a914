/*
 * Binds the twenty-one named children of the activity_edit_profile layout to public final fields
 * under a ScrollView root, covering two EditText inputs, image views, row layouts, text labels and
 * two IosSwitchView instances. Both inflate overloads funnel into bind, the only caller of the
 * private constructor, and bind calls it only after every lookup has succeeded. The binding holds
 * no state besides these references, so all data, such as text typed into etUsername or etBio,
 * lives in the views themselves.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.IosSwitchView;

public final class ActivityEditProfileBinding implements ViewBinding {
  /**
   * Kept as a ScrollView, the type bind casts the root to, so getRoot returns it with that type
   * and callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * btnPreviewProfile is typed LinearLayout rather than a button class. The layout entry must be a
   * LinearLayout or a subclass of it, or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout btnPreviewProfile;

  @NonNull
  public final TextView btnSyncWechat;

  @NonNull
  public final EditText etBio;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final FrameLayout flEditAvatar;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivCopyAccount;

  @NonNull
  public final ImageView ivGenderBadge;

  @NonNull
  public final ImageView ivProfileQr;

  @NonNull
  public final LinearLayout layoutBio;

  @NonNull
  public final LinearLayout layoutGender;

  @NonNull
  public final LinearLayout layoutPhoneSearch;

  @NonNull
  public final LinearLayout layoutQrCard;

  /**
   * The lookup casts to IosSwitchView, so the layout must use that class, or a subclass of it, for
   * both switch ids.
   */
  @NonNull
  public final IosSwitchView switchAccountSearch;

  @NonNull
  public final IosSwitchView switchPhoneSearch;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvChangeAvatar;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvProfileBio;

  private ActivityEditProfileBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnBack,
      @NonNull LinearLayout btnPreviewProfile, @NonNull TextView btnSyncWechat,
      @NonNull EditText etBio, @NonNull EditText etUsername, @NonNull FrameLayout flEditAvatar,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivCopyAccount,
      @NonNull ImageView ivGenderBadge, @NonNull ImageView ivProfileQr,
      @NonNull LinearLayout layoutBio, @NonNull LinearLayout layoutGender,
      @NonNull LinearLayout layoutPhoneSearch, @NonNull LinearLayout layoutQrCard,
      @NonNull IosSwitchView switchAccountSearch, @NonNull IosSwitchView switchPhoneSearch,
      @NonNull TextView tvAccount, @NonNull TextView tvChangeAvatar, @NonNull TextView tvGender,
      @NonNull TextView tvPhone, @NonNull TextView tvProfileBio) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPreviewProfile = btnPreviewProfile;
    this.btnSyncWechat = btnSyncWechat;
    this.etBio = etBio;
    this.etUsername = etUsername;
    this.flEditAvatar = flEditAvatar;
    this.ivAvatar = ivAvatar;
    this.ivCopyAccount = ivCopyAccount;
    this.ivGenderBadge = ivGenderBadge;
    this.ivProfileQr = ivProfileQr;
    this.layoutBio = layoutBio;
    this.layoutGender = layoutGender;
    this.layoutPhoneSearch = layoutPhoneSearch;
    this.layoutQrCard = layoutQrCard;
    this.switchAccountSearch = switchAccountSearch;
    this.switchPhoneSearch = switchPhoneSearch;
    this.tvAccount = tvAccount;
    this.tvChangeAvatar = tvChangeAvatar;
    this.tvGender = tvGender;
    this.tvPhone = tvPhone;
    this.tvProfileBio = tvProfileBio;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegating with a null parent means the root gets no layout params from its own layout_
    // attributes until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that root is the inflated view itself and not the parent.
    // Attaching happens through addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups follow alphabetical order of id name, and that order decides which absent view is
      // reported. If layoutGender and tvPhone were both missing, only layoutGender would be named,
      // because bind breaks out before reaching tvPhone.
      id = R.id.btnBack;
      // findChildViewById searches the descendants of rootView but not rootView itself, and
      // returns null when no descendant has the id.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPreviewProfile;
      LinearLayout btnPreviewProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviewProfile == null) {
        break missingId;
      }

      id = R.id.btnSyncWechat;
      TextView btnSyncWechat = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncWechat == null) {
        break missingId;
      }

      id = R.id.etBio;
      // The generic result is cast at this assignment. If etBio were declared in the layout as a
      // plain TextView, this line would throw ClassCastException instead of reaching the
      // missing-view path.
      EditText etBio = ViewBindings.findChildViewById(rootView, id);
      if (etBio == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.flEditAvatar;
      FrameLayout flEditAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flEditAvatar == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      // ivAvatar and flEditAvatar are looked up separately, so both ids must be present in the
      // layout even if one of these views sits inside the other.
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivCopyAccount;
      ImageView ivCopyAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyAccount == null) {
        break missingId;
      }

      id = R.id.ivGenderBadge;
      ImageView ivGenderBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivGenderBadge == null) {
        break missingId;
      }

      id = R.id.ivProfileQr;
      ImageView ivProfileQr = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileQr == null) {
        break missingId;
      }

      id = R.id.layoutBio;
      LinearLayout layoutBio = ViewBindings.findChildViewById(rootView, id);
      if (layoutBio == null) {
        break missingId;
      }

      id = R.id.layoutGender;
      LinearLayout layoutGender = ViewBindings.findChildViewById(rootView, id);
      if (layoutGender == null) {
        break missingId;
      }

      id = R.id.layoutPhoneSearch;
      LinearLayout layoutPhoneSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoneSearch == null) {
        break missingId;
      }

      id = R.id.layoutQrCard;
      LinearLayout layoutQrCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrCard == null) {
        break missingId;
      }

      id = R.id.switchAccountSearch;
      IosSwitchView switchAccountSearch = ViewBindings.findChildViewById(rootView, id);
      if (switchAccountSearch == null) {
        break missingId;
      }

      id = R.id.switchPhoneSearch;
      IosSwitchView switchPhoneSearch = ViewBindings.findChildViewById(rootView, id);
      if (switchPhoneSearch == null) {
        break missingId;
      }

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvChangeAvatar;
      TextView tvChangeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeAvatar == null) {
        break missingId;
      }

      id = R.id.tvGender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvProfileBio;
      TextView tvProfileBio = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileBio == null) {
        break missingId;
      }

      // The ScrollView cast throws ClassCastException if the layout root is any other class, even
      // after every child lookup has succeeded.
      return new ActivityEditProfileBinding((ScrollView) rootView, btnBack, btnPreviewProfile,
          btnSyncWechat, etBio, etUsername, flEditAvatar, ivAvatar, ivCopyAccount, ivGenderBadge,
          ivProfileQr, layoutBio, layoutGender, layoutPhoneSearch, layoutQrCard, switchAccountSearch,
          switchPhoneSearch, tvAccount, tvChangeAvatar, tvGender, tvPhone, tvProfileBio);
    }
    // Reached only via break, with id holding the first absent view. The message names it in
    // package:type/entry form, for example com.quasatro.youbo:id/etBio.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
