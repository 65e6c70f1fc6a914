/*
 * Binds the activity_group_qrcode layout, which has a LinearLayout root, two image views, five
 * text views and a back button. inflate creates the tree and forwards its root to bind. bind
 * checks all eight children by id, in field order, before it calls the private constructor, so
 * callers never see a partly filled binding.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityGroupQrcodeBinding implements ViewBinding {
  /**
   * Returned by getRoot with the LinearLayout type that bind casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * Declared as a TextView, so the lookup for this id succeeds for any TextView subclass.
   */
  @NonNull
  public final TextView btnSave;

  @NonNull
  public final TextView btnShareMini;

  @NonNull
  public final ImageView ivGroupAvatar;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final TextView tvExpiry;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that every instance has passed bind's eight null checks.
   */
  private ActivityGroupQrcodeBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull TextView btnSave, @NonNull TextView btnShareMini, @NonNull ImageView ivGroupAvatar,
      @NonNull ImageView ivQrCode, @NonNull TextView tvExpiry, @NonNull TextView tvGroupName,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.btnShareMini = btnShareMini;
    this.ivGroupAvatar = ivGroupAvatar;
    this.ivQrCode = ivQrCode;
    this.tvExpiry = tvExpiry;
    this.tvGroupName = tvGroupName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, which leaves the root unattached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout's own root; attaching,
    // when requested, is done next and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupQrcodeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // The reported id is the first absent one in field order. If ivQrCode and tvExpiry were both
    // missing, id would stop at R.id.ivQrCode.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnShareMini;
      TextView btnShareMini = ViewBindings.findChildViewById(rootView, id);
      if (btnShareMini == null) {
        break missingId;
      }

      id = R.id.ivGroupAvatar;
      ImageView ivGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupAvatar == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.tvExpiry;
      TextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiry == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityGroupQrcodeBinding((LinearLayout) rootView, btnBack, btnSave, btnShareMini,
          ivGroupAvatar, ivQrCode, tvExpiry, tvGroupName, tvTitle);
    }
    // Turns the integer id into its resource name so that the message shows which required view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
