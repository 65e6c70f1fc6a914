/*
 * Gives typed access to the RTC matching screen's views. The inflate overloads turn the layout
 * resource into a view tree and pass its root to bind. bind resolves twenty child views by ID in a
 * fixed order and only then calls the private constructor. The result holds the camera preview and
 * landmark overlay, the top bar and self-info capsule, the status texts, and the back, cancel,
 * connect, mirror, music and beauty buttons. All of them are non-null public fields for the host
 * to wire up.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralretix.ncnn.FaceLandmarkOverlayView;
import com.google.android.material.imageview.ShapeableImageView;
import com.quasatro.youbo.R;
import com.quasatro.youbo.rtc.RtcBottomRoundedClipLayout;
import com.quasatro.youbo.rtc.RtcTextureViewRenderer;

public final class ActivityRtcMatchingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomActionRow;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnBeautySettings;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final ImageButton btnMirror;

  @NonNull
  public final ImageButton btnMusicToggle;

  @NonNull
  public final AppCompatButton btnStartConnect;

  /**
   * Typed as the app's own renderer class from the rtc package, so the view under this ID must be
   * that class or a subclass. Anything else fails bind with ClassCastException, not with the
   * missing-view exception.
   */
  @NonNull
  public final RtcTextureViewRenderer cameraPreview;

  @NonNull
  public final TextView countdownText;

  /**
   * Overlay view class from an external package; like cameraPreview, its concrete type is checked
   * when bind assigns the lookup result.
   */
  @NonNull
  public final FaceLandmarkOverlayView faceLandmarkOverlay;

  @NonNull
  public final TextView queueAheadText;

  @NonNull
  public final LinearLayout rtcTopBar;

  @NonNull
  public final ShapeableImageView selfAvatar;

  @NonNull
  public final LinearLayout selfCapsule;

  @NonNull
  public final ImageView selfGender;

  @NonNull
  public final TextView selfNickname;

  /**
   * Layout class from the rtc package; bind requires this ID to resolve to it or a subclass.
   */
  @NonNull
  public final RtcBottomRoundedClipLayout stagePreviewContainer;

  @NonNull
  public final LinearLayout statusInfoContainer;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so the only way to get an instance is through bind, which guarantees every argument
   * was found. That makes twenty-one views in total, counting the root.
   */
  private ActivityRtcMatchingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomActionRow, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnBeautySettings, @NonNull AppCompatButton btnCancel,
      @NonNull ImageButton btnMirror, @NonNull ImageButton btnMusicToggle,
      @NonNull AppCompatButton btnStartConnect, @NonNull RtcTextureViewRenderer cameraPreview,
      @NonNull TextView countdownText, @NonNull FaceLandmarkOverlayView faceLandmarkOverlay,
      @NonNull TextView queueAheadText, @NonNull LinearLayout rtcTopBar,
      @NonNull ShapeableImageView selfAvatar, @NonNull LinearLayout selfCapsule,
      @NonNull ImageView selfGender, @NonNull TextView selfNickname,
      @NonNull RtcBottomRoundedClipLayout stagePreviewContainer,
      @NonNull LinearLayout statusInfoContainer, @NonNull TextView tipText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bottomActionRow = bottomActionRow;
    this.btnBack = btnBack;
    this.btnBeautySettings = btnBeautySettings;
    this.btnCancel = btnCancel;
    this.btnMirror = btnMirror;
    this.btnMusicToggle = btnMusicToggle;
    this.btnStartConnect = btnStartConnect;
    this.cameraPreview = cameraPreview;
    this.countdownText = countdownText;
    this.faceLandmarkOverlay = faceLandmarkOverlay;
    this.queueAheadText = queueAheadText;
    this.rtcTopBar = rtcTopBar;
    this.selfAvatar = selfAvatar;
    this.selfCapsule = selfCapsule;
    this.selfGender = selfGender;
    this.selfNickname = selfNickname;
    this.stagePreviewContainer = stagePreviewContainer;
    this.statusInfoContainer = statusInfoContainer;
    this.tipText = tipText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRtcMatchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRtcMatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the inflated layout even when parent is given, because inflating
    // with attachToRoot true would return the parent instead. parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_rtc_matching, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRtcMatchingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in alphabetical ID order. If, say, both btnBack and titleText are absent, the
      // break happens at btnBack and the message names only that ID.
      id = R.id.bottomActionRow;
      LinearLayout bottomActionRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionRow == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBeautySettings;
      ImageButton btnBeautySettings = ViewBindings.findChildViewById(rootView, id);
      if (btnBeautySettings == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnMirror;
      ImageButton btnMirror = ViewBindings.findChildViewById(rootView, id);
      if (btnMirror == null) {
        break missingId;
      }

      id = R.id.btnMusicToggle;
      ImageButton btnMusicToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnMusicToggle == null) {
        break missingId;
      }

      id = R.id.btnStartConnect;
      AppCompatButton btnStartConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnStartConnect == null) {
        break missingId;
      }

      id = R.id.cameraPreview;
      // The generic lookup result is cast to the declared local type on assignment, so a view with
      // this ID but another class throws ClassCastException here.
      RtcTextureViewRenderer cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.countdownText;
      TextView countdownText = ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.faceLandmarkOverlay;
      FaceLandmarkOverlayView faceLandmarkOverlay = ViewBindings.findChildViewById(rootView, id);
      if (faceLandmarkOverlay == null) {
        break missingId;
      }

      id = R.id.queueAheadText;
      TextView queueAheadText = ViewBindings.findChildViewById(rootView, id);
      if (queueAheadText == null) {
        break missingId;
      }

      id = R.id.rtcTopBar;
      LinearLayout rtcTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rtcTopBar == null) {
        break missingId;
      }

      id = R.id.selfAvatar;
      ShapeableImageView selfAvatar = ViewBindings.findChildViewById(rootView, id);
      if (selfAvatar == null) {
        break missingId;
      }

      id = R.id.selfCapsule;
      LinearLayout selfCapsule = ViewBindings.findChildViewById(rootView, id);
      if (selfCapsule == null) {
        break missingId;
      }

      id = R.id.selfGender;
      ImageView selfGender = ViewBindings.findChildViewById(rootView, id);
      if (selfGender == null) {
        break missingId;
      }

      id = R.id.selfNickname;
      TextView selfNickname = ViewBindings.findChildViewById(rootView, id);
      if (selfNickname == null) {
        break missingId;
      }

      id = R.id.stagePreviewContainer;
      RtcBottomRoundedClipLayout stagePreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (stagePreviewContainer == null) {
        break missingId;
      }

      id = R.id.statusInfoContainer;
      LinearLayout statusInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusInfoContainer == null) {
        break missingId;
      }

      id = R.id.tipText;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeeded; the cast assumes rootView itself is a
      // ConstraintLayout.
      return new ActivityRtcMatchingBinding((ConstraintLayout) rootView, bottomActionRow, btnBack,
          btnBeautySettings, btnCancel, btnMirror, btnMusicToggle, btnStartConnect, cameraPreview,
          countdownText, faceLandmarkOverlay, queueAheadText, rtcTopBar, selfAvatar, selfCapsule,
          selfGender, selfNickname, stagePreviewContainer, statusInfoContainer, tipText, titleText);
    }
    // id still holds the ID whose lookup broke out of the block. getResourceName expands it into
    // the package:id/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
