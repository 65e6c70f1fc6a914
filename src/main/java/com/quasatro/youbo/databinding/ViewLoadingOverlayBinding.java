/*
 * Binds the view_loading_overlay layout. Its FrameLayout root also serves as the loadingOverlay
 * field, and one child TextView is found by id. inflate builds the tree and passes it to bind,
 * which throws if the text view is absent.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ViewLoadingOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView. bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final TextView tvLoadingText;

  private ViewLoadingOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loadingOverlay, @NonNull TextView tvLoadingText) {
    this.rootView = rootView;
    this.loadingOverlay = loadingOverlay;
    this.tvLoadingText = tvLoadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadingOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_loading_overlay, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingOverlayBinding bind(@NonNull View rootView) {
    // The cast comes before the lookup, so a root that is not a FrameLayout fails with
    // ClassCastException before any missing-view check runs.
    FrameLayout loadingOverlay = (FrameLayout) rootView;

    int id;
    // If tvLoadingText is not found, the break skips the return, and the throw reports that view's
    // resource name.
    missingId: {
      id = R.id.tvLoadingText;
      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingText == null) {
        break missingId;
      }

      return new ViewLoadingOverlayBinding((FrameLayout) rootView, loadingOverlay, tvLoadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
