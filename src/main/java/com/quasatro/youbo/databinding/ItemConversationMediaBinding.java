/*
 * Holds typed references to the four child views of the item_conversation_media layout, whose root
 * is a CardView. inflate builds the tree from the layout resource and passes the root to bind;
 * bind can also be called on an existing root. bind looks up borderOverlay, ivPlay, ivThumb and
 * tvError in that order. It throws on the first one it cannot find, so every returned binding has
 * all four set.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemConversationMediaBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting its argument, so that argument has to be a
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Kept as a plain View, so only View methods are available on it without a further cast.
   */
  @NonNull
  public final View borderOverlay;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvError;

  private ItemConversationMediaBinding(@NonNull CardView rootView, @NonNull View borderOverlay,
      @NonNull ImageView ivPlay, @NonNull ImageView ivThumb, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.borderOverlay = borderOverlay;
    this.ivPlay = ivPlay;
    this.ivThumb = ivThumb;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConversationMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConversationMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below, and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_conversation_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConversationMediaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On any break, id still holds the ID of the lookup that failed, and the lines after the block
    // turn it into the error message. For example, a missing ivThumb ends the search before
    // tvError is looked up.
    missingId: {
      id = R.id.borderOverlay;
      View borderOverlay = ViewBindings.findChildViewById(rootView, id);
      if (borderOverlay == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivThumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      return new ItemConversationMediaBinding((CardView) rootView, borderOverlay, ivPlay, ivThumb,
          tvError);
    }
    // The resource name is looked up only on this failure path, so a successful bind never touches
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
