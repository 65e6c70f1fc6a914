/*
 * Gives typed access to the views of R.layout.item_note_comment_row: avatar, nickname, tvContent,
 * tvSub, the reply control, the llReactions container, and the like and dislike buttons, icons and
 * counts. Both inflate overloads end in bind. bind looks up all twelve child views by id and
 * passes them to the private constructor, so a built binding never holds an absent view. The
 * fields are final and set once, and callers read them directly and use getRoot() as the row's
 * view.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemNoteCommentRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnCommentDislike;

  @NonNull
  public final LinearLayout btnCommentLike;

  @NonNull
  public final TextView btnReplyComment;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivCommentDislike;

  @NonNull
  public final ImageView ivCommentLike;

  @NonNull
  public final LinearLayout llReactions;

  @NonNull
  public final TextView tvCommentDislikeCount;

  @NonNull
  public final TextView tvCommentLikeCount;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvSub;

  /**
   * Private, so instances come only from bind or the inflate methods that call it; every argument
   * has already passed a null check there.
   */
  private ItemNoteCommentRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnCommentDislike, @NonNull LinearLayout btnCommentLike,
      @NonNull TextView btnReplyComment, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivCommentDislike, @NonNull ImageView ivCommentLike,
      @NonNull LinearLayout llReactions, @NonNull TextView tvCommentDislikeCount,
      @NonNull TextView tvCommentLikeCount, @NonNull TextView tvContent,
      @NonNull TextView tvNickname, @NonNull TextView tvSub) {
    this.rootView = rootView;
    this.btnCommentDislike = btnCommentDislike;
    this.btnCommentLike = btnCommentLike;
    this.btnReplyComment = btnReplyComment;
    this.ivAvatar = ivAvatar;
    this.ivCommentDislike = ivCommentDislike;
    this.ivCommentLike = ivCommentLike;
    this.llReactions = llReactions;
    this.tvCommentDislikeCount = tvCommentDislikeCount;
    this.tvCommentLikeCount = tvCommentLikeCount;
    this.tvContent = tvContent;
    this.tvNickname = tvNickname;
    this.tvSub = tvSub;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout and returns the same view that bind
   * received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root's layout_ attributes are not applied, and the view is left
   * unattached for the caller to add.
   */
  @NonNull
  public static ItemNoteCommentRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoteCommentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the row root rather than parent, which is what
    // bind expects. Passing parent still lets the inflater build matching layout parameters.
    View root = inflater.inflate(R.layout.item_note_comment_row, parent, false);
    // attachToParent true requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoteCommentRowBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and reassigned before each lookup, so after a break it
    // still holds the id that failed.
    int id;
    // Each break missingId skips the remaining lookups and the return, landing on the error path
    // after the block. Lookups run in field order, so when several views are absent only the first
    // in this sequence is reported.
    missingId: {
      id = R.id.btnCommentDislike;
      LinearLayout btnCommentDislike = ViewBindings.findChildViewById(rootView, id);
      if (btnCommentDislike == null) {
        break missingId;
      }

      id = R.id.btnCommentLike;
      LinearLayout btnCommentLike = ViewBindings.findChildViewById(rootView, id);
      if (btnCommentLike == null) {
        break missingId;
      }

      id = R.id.btnReplyComment;
      TextView btnReplyComment = ViewBindings.findChildViewById(rootView, id);
      if (btnReplyComment == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivCommentDislike;
      ImageView ivCommentDislike = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentDislike == null) {
        break missingId;
      }

      id = R.id.ivCommentLike;
      ImageView ivCommentLike = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentLike == null) {
        break missingId;
      }

      id = R.id.llReactions;
      LinearLayout llReactions = ViewBindings.findChildViewById(rootView, id);
      if (llReactions == null) {
        break missingId;
      }

      id = R.id.tvCommentDislikeCount;
      TextView tvCommentDislikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentDislikeCount == null) {
        break missingId;
      }

      id = R.id.tvCommentLikeCount;
      TextView tvCommentLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentLikeCount == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast of rootView to LinearLayout
      // throws ClassCastException if the root is another view type.
      return new ItemNoteCommentRowBinding((LinearLayout) rootView, btnCommentDislike,
          btnCommentLike, btnReplyComment, ivAvatar, ivCommentDislike, ivCommentLike, llReactions,
          tvCommentDislikeCount, tvCommentLikeCount, tvContent, tvNickname, tvSub);
    }
    // getResourceName turns the numeric id into a readable name in package:id/entry form. For
    // example, if only tvSub is absent, the first eleven lookups pass, id equals R.id.tvSub, and
    // the message ends with id/tvSub.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is raised as NullPointerException instead of returning null, so a caller never
    // receives a binding with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
