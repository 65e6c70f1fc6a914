/*
 * Binds the item_create_note_thumb layout, a FrameLayout root with an ImageButton child and an
 * ImageView child. inflate builds the view tree and delegates to bind. bind looks up btnRemove,
 * then ivThumb, and either returns a binding holding both or throws an exception naming the first
 * one missing.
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

public final class ItemCreateNoteThumbBinding implements ViewBinding {
  /**
   * The same object bind received, cast to FrameLayout; a root of another type fails at that cast
   * with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnRemove;

  @NonNull
  public final ImageView ivThumb;

  private ItemCreateNoteThumbBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnRemove, @NonNull ImageView ivThumb) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.ivThumb = ivThumb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateNoteThumbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateNoteThumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the inflated root is not added to anything. With true, parent
    // must be non-null for addView to succeed.
    View root = inflater.inflate(R.layout.item_create_note_thumb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateNoteThumbBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it pointing at the missing view. If
    // btnRemove is missing, ivThumb is never searched.
    missingId: {
      id = R.id.btnRemove;
      ImageButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.ivThumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      return new ItemCreateNoteThumbBinding((FrameLayout) rootView, btnRemove, ivThumb);
    }
    // Converts the failing integer ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
