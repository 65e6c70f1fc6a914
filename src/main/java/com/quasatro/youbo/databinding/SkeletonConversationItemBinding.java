/*
 * Binds the skeleton_conversation_item layout and exposes its five child views as plain View
 * fields, so callers can reach them without id lookups. inflate builds the tree and passes it to
 * bind. bind finds each child by id and returns a binding only if all five exist; otherwise it
 * throws, naming the first id that was missing.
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

public final class SkeletonConversationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field and the four after it are typed as View rather than a subclass, so only View
   * methods are available on them without a cast.
   */
  @NonNull
  public final View skeletonAvatar;

  @NonNull
  public final View skeletonMessage;

  @NonNull
  public final View skeletonName;

  @NonNull
  public final View skeletonTime;

  @NonNull
  public final View skeletonUnread;

  private SkeletonConversationItemBinding(@NonNull LinearLayout rootView,
      @NonNull View skeletonAvatar, @NonNull View skeletonMessage, @NonNull View skeletonName,
      @NonNull View skeletonTime, @NonNull View skeletonUnread) {
    this.rootView = rootView;
    this.skeletonAvatar = skeletonAvatar;
    this.skeletonMessage = skeletonMessage;
    this.skeletonName = skeletonName;
    this.skeletonTime = skeletonTime;
    this.skeletonUnread = skeletonUnread;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkeletonConversationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkeletonConversationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.skeleton_conversation_item, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkeletonConversationItemBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out and leaves id on that view. For example, if skeleton_time
    // is missing, skeleton_unread is never looked up and the message names skeleton_time.
    missingId: {
      id = R.id.skeleton_avatar;
      View skeletonAvatar = ViewBindings.findChildViewById(rootView, id);
      if (skeletonAvatar == null) {
        break missingId;
      }

      id = R.id.skeleton_message;
      View skeletonMessage = ViewBindings.findChildViewById(rootView, id);
      if (skeletonMessage == null) {
        break missingId;
      }

      id = R.id.skeleton_name;
      View skeletonName = ViewBindings.findChildViewById(rootView, id);
      if (skeletonName == null) {
        break missingId;
      }

      id = R.id.skeleton_time;
      View skeletonTime = ViewBindings.findChildViewById(rootView, id);
      if (skeletonTime == null) {
        break missingId;
      }

      id = R.id.skeleton_unread;
      View skeletonUnread = ViewBindings.findChildViewById(rootView, id);
      if (skeletonUnread == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout and throws ClassCastException
      // otherwise. It is reached only after all five lookups succeed.
      return new SkeletonConversationItemBinding((LinearLayout) rootView, skeletonAvatar,
          skeletonMessage, skeletonName, skeletonTime, skeletonUnread);
    }
    // id still holds the lookup that failed, so the resource name in the message is that view's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
