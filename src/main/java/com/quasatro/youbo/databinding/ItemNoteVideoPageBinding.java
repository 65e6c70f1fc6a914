/*
 * Binds R.layout.item_note_video_page, a FrameLayout page combining a media3 PlayerView with a
 * progress bar, a play indicator, author avatar and follow controls, like and collect icons with
 * their counts, and the note's title and content text. Both inflate overloads end in bind. bind
 * resolves the sixteen child views in declaration order and passes them to the private
 * constructor, so a built binding never holds an absent view. No player is attached to playerView
 * here; the binding only exposes the view.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemNoteVideoPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout authorAvatarWrap;

  @NonNull
  public final LinearLayout bottomInfoBar;

  @NonNull
  public final TextView btnFollow;

  @NonNull
  public final ImageView ivAddFriend;

  @NonNull
  public final ImageView ivAuthorAvatar;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivPlayIndicator;

  /**
   * Looked up like any other child; whoever holds the binding has to set a player on it before
   * anything plays.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout sideActionBar;

  @NonNull
  public final TextView tvAuthorName;

  @NonNull
  public final TextView tvCollectCount;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvNoteContent;

  @NonNull
  public final TextView tvNoteTitle;

  /**
   * Private; each argument has already passed a null check in bind, and the root arrives cast to
   * FrameLayout.
   */
  private ItemNoteVideoPageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout authorAvatarWrap, @NonNull LinearLayout bottomInfoBar,
      @NonNull TextView btnFollow, @NonNull ImageView ivAddFriend,
      @NonNull ImageView ivAuthorAvatar, @NonNull ImageView ivCollect, @NonNull ImageView ivLike,
      @NonNull ImageView ivPlayIndicator, @NonNull PlayerView playerView,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout sideActionBar,
      @NonNull TextView tvAuthorName, @NonNull TextView tvCollectCount,
      @NonNull TextView tvLikeCount, @NonNull TextView tvNoteContent,
      @NonNull TextView tvNoteTitle) {
    this.rootView = rootView;
    this.authorAvatarWrap = authorAvatarWrap;
    this.bottomInfoBar = bottomInfoBar;
    this.btnFollow = btnFollow;
    this.ivAddFriend = ivAddFriend;
    this.ivAuthorAvatar = ivAuthorAvatar;
    this.ivCollect = ivCollect;
    this.ivLike = ivLike;
    this.ivPlayIndicator = ivPlayIndicator;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.sideActionBar = sideActionBar;
    this.tvAuthorName = tvAuthorName;
    this.tvCollectCount = tvCollectCount;
    this.tvLikeCount = tvLikeCount;
    this.tvNoteContent = tvNoteContent;
    this.tvNoteTitle = tvNoteTitle;
  }

  /**
   * Returns the FrameLayout root, narrowing ViewBinding's View return type.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoteVideoPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoteVideoPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the page root instead of parent, which bind needs; parent
    // is still used to create matching layout parameters.
    View root = inflater.inflate(R.layout.item_note_video_page, parent, false);
    // Attaching requires a non-null parent; with attachToParent true and a null parent, the
    // addView call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoteVideoPageBinding bind(@NonNull View rootView) {
    // Updated before each of the sixteen lookups so the error path after the block can name the
    // view that was not found.
    int id;
    // A break from any null check jumps past the return below. For example, if playerView is
    // absent, the eight lookups before it succeed, id is R.id.playerView, and progressBar through
    // tvNoteTitle are never checked.
    missingId: {
      id = R.id.authorAvatarWrap;
      FrameLayout authorAvatarWrap = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatarWrap == null) {
        break missingId;
      }

      id = R.id.bottomInfoBar;
      LinearLayout bottomInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomInfoBar == null) {
        break missingId;
      }

      id = R.id.btnFollow;
      TextView btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.ivAddFriend;
      ImageView ivAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (ivAddFriend == null) {
        break missingId;
      }

      id = R.id.ivAuthorAvatar;
      ImageView ivAuthorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAuthorAvatar == null) {
        break missingId;
      }

      id = R.id.ivCollect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.ivLike;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.ivPlayIndicator;
      ImageView ivPlayIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayIndicator == null) {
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

      id = R.id.sideActionBar;
      LinearLayout sideActionBar = ViewBindings.findChildViewById(rootView, id);
      if (sideActionBar == null) {
        break missingId;
      }

      id = R.id.tvAuthorName;
      TextView tvAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorName == null) {
        break missingId;
      }

      id = R.id.tvCollectCount;
      TextView tvCollectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectCount == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvNoteContent;
      TextView tvNoteContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteContent == null) {
        break missingId;
      }

      id = R.id.tvNoteTitle;
      TextView tvNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteTitle == null) {
        break missingId;
      }

      // Runs only after all sixteen checks pass; the FrameLayout cast throws ClassCastException if
      // the root has a different type.
      return new ItemNoteVideoPageBinding((FrameLayout) rootView, authorAvatarWrap, bottomInfoBar,
          btnFollow, ivAddFriend, ivAuthorAvatar, ivCollect, ivLike, ivPlayIndicator, playerView,
          progressBar, sideActionBar, tvAuthorName, tvCollectCount, tvLikeCount, tvNoteContent,
          tvNoteTitle);
    }
    // Resource name of the id left by the failing step, ending in id/playerView in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never get a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
