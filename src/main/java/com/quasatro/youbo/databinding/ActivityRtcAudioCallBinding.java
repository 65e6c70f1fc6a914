/*
 * Gives typed, non-null access to the twenty-three views of the call screen layout: the control
 * rows, their icons and labels, the peer's avatar, name and status texts, and a grid with a
 * header. The inflate overloads inflate R.layout.activity_rtc_audio_call and pass the root to
 * bind. bind resolves each view by ID in a fixed order under that root and creates the binding
 * only if all are present. A missing view stops the search at once and raises NullPointerException
 * carrying that view's resource name.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.quasatro.youbo.R;

/**
 * Since only bind calls the private constructor, holding an instance guarantees every one of its
 * fields was found in the layout.
 */
public final class ActivityRtcAudioCallBinding implements ViewBinding {
  /**
   * The argument given to bind, cast to FrameLayout; any other root type makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView buttonBack;

  /**
   * Typed as LinearLayout, not a button class, so the layout element with this ID must be a
   * LinearLayout or subclass; buttonFlip, buttonHangup, buttonMic and buttonSpeaker follow the
   * same rule.
   */
  @NonNull
  public final LinearLayout buttonCamera;

  @NonNull
  public final LinearLayout buttonFlip;

  @NonNull
  public final LinearLayout buttonHangup;

  @NonNull
  public final LinearLayout buttonMic;

  @NonNull
  public final LinearLayout buttonSpeaker;

  @NonNull
  public final LinearLayout centerInfoLayout;

  /**
   * This is android.widget.GridLayout, so the layout must use the platform class; another
   * GridLayout class that does not extend it makes bind's typed assignment throw
   * ClassCastException.
   */
  @NonNull
  public final GridLayout groupVideoGrid;

  @NonNull
  public final LinearLayout groupVideoHeader;

  @NonNull
  public final ImageView imageCamera;

  @NonNull
  public final ImageView imageFlip;

  @NonNull
  public final ImageView imageHangup;

  @NonNull
  public final ImageView imageMic;

  /**
   * Requires a Material ShapeableImageView, or a subclass of it, in the layout; a plain ImageView
   * under this ID fails the assignment in bind.
   */
  @NonNull
  public final ShapeableImageView imagePeerAvatar;

  @NonNull
  public final ImageView imageSpeaker;

  @NonNull
  public final TextView textCallDuration;

  @NonNull
  public final TextView textCallStatus;

  @NonNull
  public final TextView textCamera;

  @NonNull
  public final TextView textMic;

  @NonNull
  public final TextView textPeerName;

  @NonNull
  public final TextView textSpeaker;

  @NonNull
  public final TextView tvGroupVideoSubtitle;

  @NonNull
  public final TextView tvGroupVideoTitle;

  /**
   * Assigns every argument as given; the non-null guarantee comes from bind's checks, not from
   * this constructor.
   */
  private ActivityRtcAudioCallBinding(@NonNull FrameLayout rootView, @NonNull ImageView buttonBack,
      @NonNull LinearLayout buttonCamera, @NonNull LinearLayout buttonFlip,
      @NonNull LinearLayout buttonHangup, @NonNull LinearLayout buttonMic,
      @NonNull LinearLayout buttonSpeaker, @NonNull LinearLayout centerInfoLayout,
      @NonNull GridLayout groupVideoGrid, @NonNull LinearLayout groupVideoHeader,
      @NonNull ImageView imageCamera, @NonNull ImageView imageFlip, @NonNull ImageView imageHangup,
      @NonNull ImageView imageMic, @NonNull ShapeableImageView imagePeerAvatar,
      @NonNull ImageView imageSpeaker, @NonNull TextView textCallDuration,
      @NonNull TextView textCallStatus, @NonNull TextView textCamera, @NonNull TextView textMic,
      @NonNull TextView textPeerName, @NonNull TextView textSpeaker,
      @NonNull TextView tvGroupVideoSubtitle, @NonNull TextView tvGroupVideoTitle) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonCamera = buttonCamera;
    this.buttonFlip = buttonFlip;
    this.buttonHangup = buttonHangup;
    this.buttonMic = buttonMic;
    this.buttonSpeaker = buttonSpeaker;
    this.centerInfoLayout = centerInfoLayout;
    this.groupVideoGrid = groupVideoGrid;
    this.groupVideoHeader = groupVideoHeader;
    this.imageCamera = imageCamera;
    this.imageFlip = imageFlip;
    this.imageHangup = imageHangup;
    this.imageMic = imageMic;
    this.imagePeerAvatar = imagePeerAvatar;
    this.imageSpeaker = imageSpeaker;
    this.textCallDuration = textCallDuration;
    this.textCallStatus = textCallStatus;
    this.textCamera = textCamera;
    this.textMic = textMic;
    this.textPeerName = textPeerName;
    this.textSpeaker = textSpeaker;
    this.tvGroupVideoSubtitle = tvGroupVideoSubtitle;
    this.tvGroupVideoTitle = tvGroupVideoTitle;
  }

  /**
   * Returns the FrameLayout given to bind, under which all twenty-three field views were found.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument overload with no parent, leaving placement of getRoot() to the
   * caller.
   */
  @NonNull
  public static ActivityRtcAudioCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent with a null parent fails, because addView is called on parent
   * directly.
   */
  @NonNull
  public static ActivityRtcAudioCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false means the inflater returns the layout root rather than parent,
    // which bind requires; parent only contributes layout params, and attachment happens below.
    View root = inflater.inflate(R.layout.activity_rtc_audio_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can bind a tree inflated by other means, as long as it holds every required ID and has a
   * FrameLayout root.
   */
  @NonNull
  public static ActivityRtcAudioCallBinding bind(@NonNull View rootView) {
    // Lives outside the labeled block so the failure path below can still read the last ID tried.
    int id;
    // The first null lookup breaks out and skips every later lookup and the constructor. With both
    // imageMic and textMic absent, for example, only imageMic is reported, because it is looked up
    // first.
    missingId: {
      id = R.id.buttonBack;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonCamera;
      LinearLayout buttonCamera = ViewBindings.findChildViewById(rootView, id);
      if (buttonCamera == null) {
        break missingId;
      }

      id = R.id.buttonFlip;
      LinearLayout buttonFlip = ViewBindings.findChildViewById(rootView, id);
      if (buttonFlip == null) {
        break missingId;
      }

      id = R.id.buttonHangup;
      LinearLayout buttonHangup = ViewBindings.findChildViewById(rootView, id);
      if (buttonHangup == null) {
        break missingId;
      }

      id = R.id.buttonMic;
      LinearLayout buttonMic = ViewBindings.findChildViewById(rootView, id);
      if (buttonMic == null) {
        break missingId;
      }

      id = R.id.buttonSpeaker;
      LinearLayout buttonSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (buttonSpeaker == null) {
        break missingId;
      }

      id = R.id.centerInfoLayout;
      LinearLayout centerInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerInfoLayout == null) {
        break missingId;
      }

      id = R.id.groupVideoGrid;
      GridLayout groupVideoGrid = ViewBindings.findChildViewById(rootView, id);
      if (groupVideoGrid == null) {
        break missingId;
      }

      id = R.id.groupVideoHeader;
      LinearLayout groupVideoHeader = ViewBindings.findChildViewById(rootView, id);
      if (groupVideoHeader == null) {
        break missingId;
      }

      id = R.id.imageCamera;
      ImageView imageCamera = ViewBindings.findChildViewById(rootView, id);
      if (imageCamera == null) {
        break missingId;
      }

      id = R.id.imageFlip;
      ImageView imageFlip = ViewBindings.findChildViewById(rootView, id);
      if (imageFlip == null) {
        break missingId;
      }

      id = R.id.imageHangup;
      ImageView imageHangup = ViewBindings.findChildViewById(rootView, id);
      if (imageHangup == null) {
        break missingId;
      }

      id = R.id.imageMic;
      ImageView imageMic = ViewBindings.findChildViewById(rootView, id);
      if (imageMic == null) {
        break missingId;
      }

      id = R.id.imagePeerAvatar;
      ShapeableImageView imagePeerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imagePeerAvatar == null) {
        break missingId;
      }

      id = R.id.imageSpeaker;
      ImageView imageSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (imageSpeaker == null) {
        break missingId;
      }

      id = R.id.textCallDuration;
      TextView textCallDuration = ViewBindings.findChildViewById(rootView, id);
      if (textCallDuration == null) {
        break missingId;
      }

      id = R.id.textCallStatus;
      TextView textCallStatus = ViewBindings.findChildViewById(rootView, id);
      if (textCallStatus == null) {
        break missingId;
      }

      id = R.id.textCamera;
      TextView textCamera = ViewBindings.findChildViewById(rootView, id);
      if (textCamera == null) {
        break missingId;
      }

      id = R.id.textMic;
      TextView textMic = ViewBindings.findChildViewById(rootView, id);
      if (textMic == null) {
        break missingId;
      }

      id = R.id.textPeerName;
      TextView textPeerName = ViewBindings.findChildViewById(rootView, id);
      if (textPeerName == null) {
        break missingId;
      }

      id = R.id.textSpeaker;
      TextView textSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (textSpeaker == null) {
        break missingId;
      }

      id = R.id.tvGroupVideoSubtitle;
      TextView tvGroupVideoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupVideoSubtitle == null) {
        break missingId;
      }

      id = R.id.tvGroupVideoTitle;
      TextView tvGroupVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupVideoTitle == null) {
        break missingId;
      }

      // Only reachable when every lookup above returned a non-null view.
      return new ActivityRtcAudioCallBinding((FrameLayout) rootView, buttonBack, buttonCamera,
          buttonFlip, buttonHangup, buttonMic, buttonSpeaker, centerInfoLayout, groupVideoGrid,
          groupVideoHeader, imageCamera, imageFlip, imageHangup, imageMic, imagePeerAvatar,
          imageSpeaker, textCallDuration, textCallStatus, textCamera, textMic, textPeerName,
          textSpeaker, tvGroupVideoSubtitle, tvGroupVideoTitle);
    }
    // Turns the integer ID left in id into its resource name, so the message names the exact view
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as NullPointerException; a wrong root type is reported
    // separately, as ClassCastException from the cast above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
