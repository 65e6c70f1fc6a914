/*
 * Holds typed references to the two rows of the bottom_sheet_call_pick layout, rowCallAudio and
 * rowCallVideo, whose root is a LinearLayout. bind finds both by ID and throws a
 * NullPointerException naming the first one that is absent. The inflate overloads create the view
 * tree and pass its root to bind.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class BottomSheetCallPickBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rowCallAudio;

  @NonNull
  public final LinearLayout rowCallVideo;

    private BottomSheetCallPickBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout rowCallAudio, @NonNull LinearLayout rowCallVideo) {
        this.rootView = rootView;
        this.rowCallAudio = rowCallAudio;
        this.rowCallVideo = rowCallVideo;
    }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCallPickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCallPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root rather than parent because attachToRoot is false; a true
    // attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.bottom_sheet_call_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCallPickBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // rowCallAudio is checked first, so if both rows are absent the message names rowCallAudio
    // only.
    missingId: {
      id = R.id.rowCallAudio;
      LinearLayout rowCallAudio = ViewBindings.findChildViewById(rootView, id);
      if (rowCallAudio == null) {
        break missingId;
      }

      id = R.id.rowCallVideo;
      LinearLayout rowCallVideo = ViewBindings.findChildViewById(rootView, id);
      if (rowCallVideo == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new BottomSheetCallPickBinding((LinearLayout) rootView, rowCallAudio, rowCallVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
