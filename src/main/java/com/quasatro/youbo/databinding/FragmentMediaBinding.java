/*
 * Binds the fragment_media layout to typed fields, including a PhotoView from the PhotoView
 * library and a media3 PlayerView. inflate creates the tree and hands its root to bind, which
 * finds ten child views by id. The private constructor stores them only after every lookup
 * succeeds. Any missing view stops bind with a NullPointerException naming the id, and getRoot
 * returns the FrameLayout root.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.quasatro.youbo.R;

public final class FragmentMediaBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts it to FrameLayout, so the layout's outermost element must
   * be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public view field is final and filled from a successful lookup, so it is non-null
   * whenever a binding exists.
   */
  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final LinearLayout customVideoProgressBar;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SeekBar seekVideoProgress;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvVideoProgressTime;

  @NonNull
  public final FrameLayout videoContainer;

  /**
   * Only bind calls this, after every view is known to be present; it copies the arguments into
   * fields without checks.
   */
  private FragmentMediaBinding(@NonNull FrameLayout rootView, @NonNull TextView btnRetry,
      @NonNull LinearLayout customVideoProgressBar, @NonNull LinearLayout errorLayout,
      @NonNull PhotoView photoView, @NonNull PlayerView playerView,
      @NonNull ProgressBar progressBar, @NonNull SeekBar seekVideoProgress, @NonNull TextView tvError,
      @NonNull TextView tvVideoProgressTime, @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.customVideoProgressBar = customVideoProgressBar;
    this.errorLayout = errorLayout;
    this.photoView = photoView;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.seekVideoProgress = seekVideoProgress;
    this.tvError = tvError;
    this.tvVideoProgressTime = tvVideoProgressTime;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is detached and its layout_ attributes yield no layout
   * params until it is added to a container.
   */
  @NonNull
  public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; that way it returns the layout root, which bind
    // needs, rather than parent. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view passed in must be this layout's root, since lookups search beneath it and the closing
   * cast requires a FrameLayout.
   */
  @NonNull
  public static FragmentMediaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order, and id always holds the id being tried; if photoView and
      // playerView are both missing, the message names photoView.
      id = R.id.btnRetry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.customVideoProgressBar;
      LinearLayout customVideoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (customVideoProgressBar == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.photoView;
      // The lookup result is cast to PhotoView on assignment, so an element of another class with
      // this id throws ClassCastException rather than being reported as missing.
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.seekVideoProgress;
      SeekBar seekVideoProgress = ViewBindings.findChildViewById(rootView, id);
      if (seekVideoProgress == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvVideoProgressTime;
      TextView tvVideoProgressTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoProgressTime == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // All ten views were found, so the constructor receives no nulls.
      return new FragmentMediaBinding((FrameLayout) rootView, btnRetry, customVideoProgressBar,
          errorLayout, photoView, playerView, progressBar, seekVideoProgress, tvError,
          tvVideoProgressTime, videoContainer);
    }
    // Reachable only through a break; the variable id still holds the failed id, which
    // getResourceName turns into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
