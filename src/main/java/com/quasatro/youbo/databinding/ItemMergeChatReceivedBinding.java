/*
 * Inflates or binds the item_merge_chat_received layout, a ConstraintLayout root with ten required
 * child views: three ImageViews, a LinearLayout, a FrameLayout and five TextViews. Both inflate
 * overloads create the view and delegate to bind, which resolves the children by id in a fixed
 * order. It either returns a binding that holds them all or throws an error naming the first
 * missing id. Every child, including the media and video views, must be present in the inflated
 * layout for bind to succeed.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemMergeChatReceivedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final LinearLayout bubbleLayout;

  @NonNull
  public final ImageView ivContentImage;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvSenderName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVideoDuration;

  @NonNull
  public final TextView tvVideoSize;

  private ItemMergeChatReceivedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatarImage, @NonNull LinearLayout bubbleLayout,
      @NonNull ImageView ivContentImage, @NonNull ImageView ivVideoPlay,
      @NonNull FrameLayout mediaContainer, @NonNull TextView tvMessage,
      @NonNull TextView tvSenderName, @NonNull TextView tvTime, @NonNull TextView tvVideoDuration,
      @NonNull TextView tvVideoSize) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.bubbleLayout = bubbleLayout;
    this.ivContentImage = ivContentImage;
    this.ivVideoPlay = ivVideoPlay;
    this.mediaContainer = mediaContainer;
    this.tvMessage = tvMessage;
    this.tvSenderName = tvSenderName;
    this.tvTime = tvTime;
    this.tvVideoDuration = tvVideoDuration;
    this.tvVideoSize = tvVideoSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMergeChatReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes have no parent to resolve against and are
    // dropped; pass a parent through the three-argument overload to keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMergeChatReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; attachToParent true then adds the root as the parent's last child,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_merge_chat_received, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMergeChatReceivedBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // id is reassigned before every lookup, so a break leaves it on the failing view. With both
    // video TextViews missing, only tvVideoDuration is reported because it is checked first.
    missingId: {
      id = R.id.avatarImage;
      // findChildViewById searches only the root's descendants, never the root itself. The typed
      // assignment throws ClassCastException if the matched view is not an ImageView.
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.bubbleLayout;
      LinearLayout bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }

      id = R.id.ivContentImage;
      ImageView ivContentImage = ViewBindings.findChildViewById(rootView, id);
      if (ivContentImage == null) {
        break missingId;
      }

      id = R.id.ivVideoPlay;
      ImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      id = R.id.mediaContainer;
      FrameLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvSenderName;
      TextView tvSenderName = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvVideoDuration;
      TextView tvVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDuration == null) {
        break missingId;
      }

      id = R.id.tvVideoSize;
      TextView tvVideoSize = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoSize == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all ten lookups succeed, so a root of another
      // class fails here rather than with the missing-view message.
      return new ItemMergeChatReceivedBinding((ConstraintLayout) rootView, avatarImage, bubbleLayout,
          ivContentImage, ivVideoPlay, mediaContainer, tvMessage, tvSenderName, tvTime,
          tvVideoDuration, tvVideoSize);
    }
    // Reached only by a break; getResourceName yields a package:type/name string, so a missing
    // mediaContainer gives a message ending in id/mediaContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
