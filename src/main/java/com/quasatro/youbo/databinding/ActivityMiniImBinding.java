/*
 * Binds the activity_mini_im layout, whose only required child is the miniImContainer FrameLayout,
 * with bind throwing a NullPointerException when that child is absent.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityMiniImBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout miniImContainer;

  private ActivityMiniImBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout miniImContainer) {
    this.rootView = rootView;
    this.miniImContainer = miniImContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMiniImBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMiniImBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_mini_im, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMiniImBinding bind(@NonNull View rootView) {
    // With a single required view there is no labeled block. The check and the throw sit directly
    // on this one lookup.
    int id = R.id.miniImContainer;
    FrameLayout miniImContainer = ViewBindings.findChildViewById(rootView, id);
    if (miniImContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Both the root and its child must be FrameLayouts. A root of another class throws
    // ClassCastException on this cast.
    return new ActivityMiniImBinding((FrameLayout) rootView, miniImContainer);
  }
}
