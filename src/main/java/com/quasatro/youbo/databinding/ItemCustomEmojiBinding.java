/*
 * Binds the item_custom_emoji layout, whose root is itself the only bound view, an ImageView.
 * inflate creates it and calls bind. bind needs no ID lookup and simply casts the root, so
 * rootView and customEmojiImage refer to the same object.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quasatro.youbo.R;

public final class ItemCustomEmojiBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView customEmojiImage;

  private ItemCustomEmojiBinding(@NonNull ImageView rootView,
      @NonNull ImageView customEmojiImage) {
    this.rootView = rootView;
    this.customEmojiImage = customEmojiImage;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_custom_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomEmojiBinding bind(@NonNull View rootView) {
    // This check is explicit because no lookup runs that would fail first. A null argument gives a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the layout root is not an ImageView.
    ImageView customEmojiImage = (ImageView) rootView;

    return new ItemCustomEmojiBinding((ImageView) rootView, customEmojiImage);
  }
}
