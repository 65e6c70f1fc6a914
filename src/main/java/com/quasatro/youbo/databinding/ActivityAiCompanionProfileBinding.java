/*
 * Holds typed references to the views of the activity_ai_companion_profile layout, so callers need
 * no findViewById calls of their own. Both inflate overloads inflate that layout and pass its root
 * to bind. bind fetches each required view by id in a fixed order and builds an instance only if
 * every one is present; otherwise it throws a NullPointerException that names the first missing
 * id. The included loading overlay is exposed as its own binding, and every reference is set once
 * in the constructor.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.IosSwitchView;

public final class ActivityAiCompanionProfileBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, typed as ConstraintLayout because bind casts the layout root
   * to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etPetName;

  @NonNull
  public final LinearLayout headerBar;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * A nested binding around the included overlay's root view, so the overlay's own children are
   * reached through it.
   */
  @NonNull
  public final ViewLoadingOverlayBinding loadingOverlay;

  @NonNull
  public final IosSwitchView swDisableDelay;

  @NonNull
  public final IosSwitchView swNightReply;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvNickname;

  /**
   * Private, so instances come only from bind, after each view has passed its null check.
   */
  private ActivityAiCompanionProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull ImageView btnBack, @NonNull TextView btnSave,
      @NonNull EditText etPetName, @NonNull LinearLayout headerBar, @NonNull ImageView ivAvatar,
      @NonNull ViewLoadingOverlayBinding loadingOverlay, @NonNull IosSwitchView swDisableDelay,
      @NonNull IosSwitchView swNightReply, @NonNull TextView tvBirthday, @NonNull TextView tvGender,
      @NonNull TextView tvNickname) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.etPetName = etPetName;
    this.headerBar = headerBar;
    this.ivAvatar = ivAvatar;
    this.loadingOverlay = loadingOverlay;
    this.swDisableDelay = swDisableDelay;
    this.swNightReply = swNightReply;
    this.tvBirthday = tvBirthday;
    this.tvGender = tvGender;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiCompanionProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiCompanionProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because LayoutInflater returns the parent instead of the
    // layout root when asked to attach, and bind needs the layout root; the parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_ai_companion_profile, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiCompanionProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw below,
    // with id still holding the lookup that failed; for example, if btnSave is absent, id equals
    // R.id.btnSave at the break.
    missingId: {
      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etPetName;
      EditText etPetName = ViewBindings.findChildViewById(rootView, id);
      if (etPetName == null) {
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

      id = R.id.loadingOverlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      // Only reached with a non-null overlay view, because the null check above breaks out first.
      ViewLoadingOverlayBinding binding_loadingOverlay = ViewLoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.swDisableDelay;
      IosSwitchView swDisableDelay = ViewBindings.findChildViewById(rootView, id);
      if (swDisableDelay == null) {
        break missingId;
      }

      id = R.id.swNightReply;
      IosSwitchView swNightReply = ViewBindings.findChildViewById(rootView, id);
      if (swNightReply == null) {
        break missingId;
      }

      id = R.id.tvBirthday;
      TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tvGender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a ConstraintLayout.
      return new ActivityAiCompanionProfileBinding((ConstraintLayout) rootView, bottomBar, btnBack,
          btnSave, etPetName, headerBar, ivAvatar, binding_loadingOverlay, swDisableDelay,
          swNightReply, tvBirthday, tvGender, tvNickname);
    }
    // getResourceName yields a package:type/entry string, so a missing btnSave is reported with a
    // name ending in id/btnSave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
