/*
 * Inflates or wraps the emoji-operations dialog layout, exposing its LinearLayout root, two
 * Material Components buttons, an ImageView preview and a TextView name. Both inflate overloads
 * funnel into bind, which finds the four children by id in turn and builds the instance only when
 * all are present. Otherwise it throws, naming the first id it could not find.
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

import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;

public final class DialogEmojiOperationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final MaterialButton btnPin;

  @NonNull
  public final ImageView ivEmojiPreview;

  @NonNull
  public final TextView tvEmojiName;

  private DialogEmojiOperationsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDelete, @NonNull MaterialButton btnPin,
      @NonNull ImageView ivEmojiPreview, @NonNull TextView tvEmojiName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnPin = btnPin;
    this.ivEmojiPreview = ivEmojiPreview;
    this.tvEmojiName = tvEmojiName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmojiOperationsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are ignored and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmojiOperationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding the view below means bind always sees the inflated
    // LinearLayout, not parent.
    View root = inflater.inflate(R.layout.dialog_emoji_operations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmojiOperationsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Any null lookup jumps past the return straight to the throw below.
    missingId: {
      id = R.id.btnDelete;
      // findChildViewById is generic, so its result is cast to MaterialButton; a view of another
      // type under this id throws ClassCastException.
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnPin;
      MaterialButton btnPin = ViewBindings.findChildViewById(rootView, id);
      if (btnPin == null) {
        break missingId;
      }

      id = R.id.ivEmojiPreview;
      ImageView ivEmojiPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivEmojiPreview == null) {
        break missingId;
      }

      id = R.id.tvEmojiName;
      TextView tvEmojiName = ViewBindings.findChildViewById(rootView, id);
      if (tvEmojiName == null) {
        break missingId;
      }

      return new DialogEmojiOperationsBinding((LinearLayout) rootView, btnDelete, btnPin,
          ivEmojiPreview, tvEmojiName);
    }
    // Example: if btnDelete and btnPin exist but ivEmojiPreview does not, id is
    // R.id.ivEmojiPreview and the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
