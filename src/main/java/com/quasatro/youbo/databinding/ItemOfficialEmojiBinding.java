/*
 * Binds R.layout.item_official_emoji, a FrameLayout holding officialEmojiImage and the btnAddEmoji
 * image button. bind checks btnAddEmoji first, then officialEmojiImage, and throws naming
 * whichever is absent first. Otherwise it returns a binding whose three views are all non-null.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemOfficialEmojiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnAddEmoji;

  @NonNull
  public final ImageView officialEmojiImage;

  private ItemOfficialEmojiBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnAddEmoji, @NonNull ImageView officialEmojiImage) {
    this.rootView = rootView;
    this.btnAddEmoji = btnAddEmoji;
    this.officialEmojiImage = officialEmojiImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfficialEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfficialEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the item root, not parent, reaches bind; attaching
    // with a null parent would throw at addView.
    View root = inflater.inflate(R.layout.item_official_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfficialEmojiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnAddEmoji;
      ImageButton btnAddEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnAddEmoji == null) {
        break missingId;
      }

      id = R.id.officialEmojiImage;
      ImageView officialEmojiImage = ViewBindings.findChildViewById(rootView, id);
      if (officialEmojiImage == null) {
        break missingId;
      }

      // The FrameLayout cast happens only here, after both lookups succeed.
      return new ItemOfficialEmojiBinding((FrameLayout) rootView, btnAddEmoji, officialEmojiImage);
    }
    // If both views are absent, id still equals R.id.btnAddEmoji, because the first break skips
    // the second lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
