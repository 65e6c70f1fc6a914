/*
 * Wraps the bottom_sheet_camera_type layout in a typed object that exposes its LinearLayout root
 * and three child views. Both inflate overloads load the layout and pass the result to bind. bind
 * looks up each required child by id, then either builds the binding or throws, naming the first
 * id it could not find. Callers that already hold an inflated view can call bind directly. Every
 * field is final and set once, so a binding stays tied to the view tree it was built from.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class BottomSheetCameraTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final LinearLayout layoutTakePhoto;

  @NonNull
  public final LinearLayout layoutTakeVideo;

  private BottomSheetCameraTypeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull LinearLayout layoutTakePhoto, @NonNull LinearLayout layoutTakeVideo) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.layoutTakePhoto = layoutTakePhoto;
    this.layoutTakeVideo = layoutTakeVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCameraTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so parent only supplies layout parameters and the returned
   * view is the inflated root itself. When attachToParent is true, parent must be non-null,
   * because a null parent makes the addView call throw NullPointerException.
   */
  @NonNull
  public static BottomSheetCameraTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_camera_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCameraTypeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.layoutTakePhoto;
      LinearLayout layoutTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutTakePhoto == null) {
        break missingId;
      }

      id = R.id.layoutTakeVideo;
      LinearLayout layoutTakeVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTakeVideo == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here, after all three children were already found.
      return new BottomSheetCameraTypeBinding((LinearLayout) rootView, btnCancel, layoutTakePhoto,
          layoutTakeVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
