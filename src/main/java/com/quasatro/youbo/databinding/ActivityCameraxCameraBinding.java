/*
 * Gives typed, non-null access to the views of the activity_camerax_camera layout, rooted in a
 * ConstraintLayout. The layout includes a CameraX PreviewView, a Media3 PlayerView, and the
 * buttons, progress and text views around them. inflate builds the tree and hands it to bind. bind
 * finds each required child in a fixed order, throws on the first missing one, and otherwise
 * returns a binding with final fields. The class only holds references; no camera or player is set
 * up here.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityCameraxCameraBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout after the lookups, so the layout's top element must be
   * a ConstraintLayout or subclass.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomControls;

  @NonNull
  public final ImageView btnBack;

  /**
   * Typed as plain View, so the element with this ID may be any view class, and callers get only
   * View methods without a cast of their own.
   */
  @NonNull
  public final View btnCapture;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final ImageView btnFlash;

  @NonNull
  public final Button btnRetake;

  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final ImageView ivPhotoPreview;

  /**
   * A second ConstraintLayout besides the root, looked up by its own ID and checked for null like
   * the rest.
   */
  @NonNull
  public final ConstraintLayout layoutPhotoPreview;

  @NonNull
  public final LinearLayout layoutRecordingProgress;

  /**
   * Holds the Media3 player surface; attaching a player to it is left to callers.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final LinearLayout previewBottomControls;

  @NonNull
  public final LinearLayout previewHeader;

  /**
   * Holds the CameraX preview surface; binding it to a camera use case is left to callers.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ProgressBar progressRecording;

  @NonNull
  public final LinearLayout topToolbar;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvRecordingTime;

  /**
   * Called only from bind, after every argument was found non-null.
   */
  private ActivityCameraxCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomControls, @NonNull ImageView btnBack, @NonNull View btnCapture,
      @NonNull Button btnConfirm, @NonNull Button btnEdit, @NonNull ImageView btnFlash,
      @NonNull Button btnRetake, @NonNull ImageView btnSwitchCamera, @NonNull ImageView ivPhotoPreview,
      @NonNull ConstraintLayout layoutPhotoPreview, @NonNull LinearLayout layoutRecordingProgress,
      @NonNull PlayerView playerView, @NonNull LinearLayout previewBottomControls,
      @NonNull LinearLayout previewHeader, @NonNull PreviewView previewView,
      @NonNull ProgressBar progressRecording, @NonNull LinearLayout topToolbar,
      @NonNull TextView tvHint, @NonNull TextView tvRecordingTime) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnBack = btnBack;
    this.btnCapture = btnCapture;
    this.btnConfirm = btnConfirm;
    this.btnEdit = btnEdit;
    this.btnFlash = btnFlash;
    this.btnRetake = btnRetake;
    this.btnSwitchCamera = btnSwitchCamera;
    this.ivPhotoPreview = ivPhotoPreview;
    this.layoutPhotoPreview = layoutPhotoPreview;
    this.layoutRecordingProgress = layoutRecordingProgress;
    this.playerView = playerView;
    this.previewBottomControls = previewBottomControls;
    this.previewHeader = previewHeader;
    this.previewView = previewView;
    this.progressRecording = progressRecording;
    this.topToolbar = topToolbar;
    this.tvHint = tvHint;
    this.tvRecordingTime = tvRecordingTime;
  }

  /**
   * Narrows the return type to ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraxCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching; the caller places the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraxCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing attachToRoot to false keeps the parent's layout parameters while letting bind run
    // before any attaching.
    View root = inflater.inflate(R.layout.activity_camerax_camera, parent, false);
    // Requesting attachment requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraxCameraBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress so the error path can name whichever child was missing.
    int id;
    // Any null lookup breaks out of this block, so the constructor below is reached only when all
    // children are present.
    missingId: {
      id = R.id.bottomControls;
      LinearLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      // R.id.btnBack is also looked up by ActivityBlacklistBinding; sharing the ID works because
      // each search is confined to the rootView passed in.
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCapture;
      // Only a null check applies here; because the variable is typed View, any class of view with
      // this ID is accepted.
      View btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnFlash;
      ImageView btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btnRetake;
      Button btnRetake = ViewBindings.findChildViewById(rootView, id);
      if (btnRetake == null) {
        break missingId;
      }

      id = R.id.btnSwitchCamera;
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.ivPhotoPreview;
      ImageView ivPhotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoPreview == null) {
        break missingId;
      }

      id = R.id.layoutPhotoPreview;
      ConstraintLayout layoutPhotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhotoPreview == null) {
        break missingId;
      }

      id = R.id.layoutRecordingProgress;
      LinearLayout layoutRecordingProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordingProgress == null) {
        break missingId;
      }

      id = R.id.playerView;
      // Declared as PlayerView, so the element with this ID must be a PlayerView or subclass, or
      // the assignment fails with ClassCastException.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.previewBottomControls;
      LinearLayout previewBottomControls = ViewBindings.findChildViewById(rootView, id);
      if (previewBottomControls == null) {
        break missingId;
      }

      id = R.id.previewHeader;
      LinearLayout previewHeader = ViewBindings.findChildViewById(rootView, id);
      if (previewHeader == null) {
        break missingId;
      }

      id = R.id.previewView;
      // Declared as PreviewView; the same type rule as for playerView applies.
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.progressRecording;
      ProgressBar progressRecording = ViewBindings.findChildViewById(rootView, id);
      if (progressRecording == null) {
        break missingId;
      }

      id = R.id.topToolbar;
      LinearLayout topToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topToolbar == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvRecordingTime;
      TextView tvRecordingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordingTime == null) {
        break missingId;
      }

      // The root cast comes last, after all nineteen children have been found.
      return new ActivityCameraxCameraBinding((ConstraintLayout) rootView, bottomControls, btnBack,
          btnCapture, btnConfirm, btnEdit, btnFlash, btnRetake, btnSwitchCamera, ivPhotoPreview,
          layoutPhotoPreview, layoutRecordingProgress, playerView, previewBottomControls,
          previewHeader, previewView, progressRecording, topToolbar, tvHint, tvRecordingTime);
    }
    // E.g. if previewView is absent, the lookups through previewHeader succeed, id is
    // R.id.previewView at the break, the message names it, and the later views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
