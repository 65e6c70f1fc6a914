/*
 * Gives typed access to the twenty-three views of the activity_ai_companion_create layout.
 * Inflation goes through the two inflate overloads, which end in bind, and bind can also be called
 * on a tree inflated elsewhere. bind checks each id in alphabetical order, stops at the first one
 * absent and throws with that resource's name. Only when all are found does it call the private
 * constructor. The loadingOverlay id is wrapped in a ViewLoadingOverlayBinding instead of being
 * stored as a view, and each field's type fixes which widget class its id must have.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;

/**
 * Instances do not change after construction: each public field is final and set once from bind's
 * results.
 */
public final class ActivityAiCompanionCreateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAddAnniversary;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnBirthdayClear;

  /**
   * Typed as the Material button class, so the view at this id must be a MaterialButton or a
   * subclass of it.
   */
  @NonNull
  public final MaterialButton btnCreate;

  @NonNull
  public final TextView btnRandomAvatar;

  @NonNull
  public final TextView btnWeddingClear;

  /**
   * Typed as plain View, so a widget of any class at this id passes the lookup.
   */
  @NonNull
  public final View dividerWedding;

  @NonNull
  public final EditText etNickname;

  /**
   * This is the androidx GridLayout; the platform android.widget.GridLayout is a different class
   * and does not satisfy this field's type.
   */
  @NonNull
  public final GridLayout gridRoles;

  @NonNull
  public final LinearLayout headerBar;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final FrameLayout layoutAvatar;

  @NonNull
  public final LinearLayout layoutCustomAnniversaries;

  @NonNull
  public final LinearLayout layoutGender;

  /**
   * Nested binding for the overlay; its root is the view found under the loadingOverlay id.
   */
  @NonNull
  public final ViewLoadingOverlayBinding loadingOverlay;

  @NonNull
  public final LinearLayout rowBirthday;

  @NonNull
  public final LinearLayout rowWedding;

  @NonNull
  public final TextView tvAvatarHint;

  @NonNull
  public final TextView tvBirthdayValue;

  @NonNull
  public final TextView tvGenderFemale;

  @NonNull
  public final TextView tvGenderMale;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWeddingValue;

  /**
   * Private; the only caller is bind, after all twenty-three lookups succeeded.
   */
  private ActivityAiCompanionCreateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAddAnniversary, @NonNull ImageView btnBack,
      @NonNull TextView btnBirthdayClear, @NonNull MaterialButton btnCreate,
      @NonNull TextView btnRandomAvatar, @NonNull TextView btnWeddingClear,
      @NonNull View dividerWedding, @NonNull EditText etNickname, @NonNull GridLayout gridRoles,
      @NonNull LinearLayout headerBar, @NonNull ImageView ivAvatar,
      @NonNull FrameLayout layoutAvatar, @NonNull LinearLayout layoutCustomAnniversaries,
      @NonNull LinearLayout layoutGender, @NonNull ViewLoadingOverlayBinding loadingOverlay,
      @NonNull LinearLayout rowBirthday, @NonNull LinearLayout rowWedding,
      @NonNull TextView tvAvatarHint, @NonNull TextView tvBirthdayValue,
      @NonNull TextView tvGenderFemale, @NonNull TextView tvGenderMale, @NonNull TextView tvTitle,
      @NonNull TextView tvWeddingValue) {
    this.rootView = rootView;
    this.btnAddAnniversary = btnAddAnniversary;
    this.btnBack = btnBack;
    this.btnBirthdayClear = btnBirthdayClear;
    this.btnCreate = btnCreate;
    this.btnRandomAvatar = btnRandomAvatar;
    this.btnWeddingClear = btnWeddingClear;
    this.dividerWedding = dividerWedding;
    this.etNickname = etNickname;
    this.gridRoles = gridRoles;
    this.headerBar = headerBar;
    this.ivAvatar = ivAvatar;
    this.layoutAvatar = layoutAvatar;
    this.layoutCustomAnniversaries = layoutCustomAnniversaries;
    this.layoutGender = layoutGender;
    this.loadingOverlay = loadingOverlay;
    this.rowBirthday = rowBirthday;
    this.rowWedding = rowWedding;
    this.tvAvatarHint = tvAvatarHint;
    this.tvBirthdayValue = tvBirthdayValue;
    this.tvGenderFemale = tvGenderFemale;
    this.tvGenderMale = tvGenderMale;
    this.tvTitle = tvTitle;
    this.tvWeddingValue = tvWeddingValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with no parent and no attaching.
   */
  @NonNull
  public static ActivityAiCompanionCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiCompanionCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off here and the parent only lends layout parameters; the root is
    // attached by addView below when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ai_companion_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs the full set of checks, so an inflated layout that lacks any required id throws
    // here.
    return bind(root);
  }

  /**
   * Worked trace: if every view up to etNickname is found but gridRoles is missing, id equals
   * R.id.gridRoles when the block is left, and the message names gridRoles; views later in the
   * order are never looked up.
   */
  @NonNull
  public static ActivityAiCompanionCreateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Leaving this labeled block early skips the constructor and falls through to the exception
    // below.
    missingId: {
      id = R.id.btnAddAnniversary;
      TextView btnAddAnniversary = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAnniversary == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBirthdayClear;
      TextView btnBirthdayClear = ViewBindings.findChildViewById(rootView, id);
      if (btnBirthdayClear == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      MaterialButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnRandomAvatar;
      TextView btnRandomAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnRandomAvatar == null) {
        break missingId;
      }

      id = R.id.btnWeddingClear;
      TextView btnWeddingClear = ViewBindings.findChildViewById(rootView, id);
      if (btnWeddingClear == null) {
        break missingId;
      }

      id = R.id.dividerWedding;
      View dividerWedding = ViewBindings.findChildViewById(rootView, id);
      if (dividerWedding == null) {
        break missingId;
      }

      id = R.id.etNickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.gridRoles;
      // The generic lookup result is assigned to a GridLayout variable, so a view of another class
      // under this id throws ClassCastException here rather than yielding null.
      GridLayout gridRoles = ViewBindings.findChildViewById(rootView, id);
      if (gridRoles == null) {
        break missingId;
      }

      id = R.id.headerBar;
      LinearLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layoutAvatar;
      FrameLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layoutCustomAnniversaries;
      LinearLayout layoutCustomAnniversaries = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomAnniversaries == null) {
        break missingId;
      }

      id = R.id.layoutGender;
      LinearLayout layoutGender = ViewBindings.findChildViewById(rootView, id);
      if (layoutGender == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      // Looked up as a plain View; its null check comes before the nested bind, so that call
      // always gets a view that was found.
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      // Builds the nested binding that the loadingOverlay field stores, using the view just found
      // as its root.
      ViewLoadingOverlayBinding binding_loadingOverlay = ViewLoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.rowBirthday;
      LinearLayout rowBirthday = ViewBindings.findChildViewById(rootView, id);
      if (rowBirthday == null) {
        break missingId;
      }

      id = R.id.rowWedding;
      LinearLayout rowWedding = ViewBindings.findChildViewById(rootView, id);
      if (rowWedding == null) {
        break missingId;
      }

      id = R.id.tvAvatarHint;
      TextView tvAvatarHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarHint == null) {
        break missingId;
      }

      id = R.id.tvBirthdayValue;
      TextView tvBirthdayValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthdayValue == null) {
        break missingId;
      }

      id = R.id.tvGenderFemale;
      TextView tvGenderFemale = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderFemale == null) {
        break missingId;
      }

      id = R.id.tvGenderMale;
      TextView tvGenderMale = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderMale == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Last lookup in the order, so passing this check means all twenty-three views exist.
      id = R.id.tvWeddingValue;
      TextView tvWeddingValue = ViewBindings.findChildViewById(rootView, id);
      if (tvWeddingValue == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top view is a
      // ConstraintLayout.
      return new ActivityAiCompanionCreateBinding((ConstraintLayout) rootView,
          btnAddAnniversary, btnBack, btnBirthdayClear, btnCreate, btnRandomAvatar,
          btnWeddingClear, dividerWedding, etNickname, gridRoles, headerBar, ivAvatar,
          layoutAvatar, layoutCustomAnniversaries, layoutGender, binding_loadingOverlay,
          rowBirthday, rowWedding, tvAvatarHint, tvBirthdayValue, tvGenderFemale, tvGenderMale,
          tvTitle, tvWeddingValue);
    }
    // Converts id, still holding the failed lookup's value, into the resource's full name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so a caller either gets a complete binding or none at
    // all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
