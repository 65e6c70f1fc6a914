/*
 * Binds the view_mini_player layout, whose root is itself a media3 PlayerView. The binding holds
 * no child views, only that root under two names.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

import com.quasatro.youbo.R;

public final class ViewMiniPlayerBinding implements ViewBinding {
  @NonNull
  private final PlayerView rootView;

  /**
   * The same object as the root, so callers can use either this field or getRoot.
   */
  @NonNull
  public final PlayerView miniPlayerView;

  private ViewMiniPlayerBinding(@NonNull PlayerView rootView, @NonNull PlayerView miniPlayerView) {
    this.rootView = rootView;
    this.miniPlayerView = miniPlayerView;
  }

  @Override
  @NonNull
  public PlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMiniPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMiniPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_mini_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMiniPlayerBinding bind(@NonNull View rootView) {
    // No id lookup runs here, so this check is what stops a null root from being wrapped.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a PlayerView.
    PlayerView miniPlayerView = (PlayerView) rootView;

    return new ViewMiniPlayerBinding((PlayerView) rootView, miniPlayerView);
  }
}
