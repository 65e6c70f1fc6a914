/*
 * Binds item_ai_chat_header: the inflate overloads turn that layout into a view tree rooted at a
 * LinearLayout, and bind finds one ImageView and four TextViews by id and keeps them with the root
 * in final fields. Callers fill the header through these fields and place it with getRoot. bind
 * checks the ids in a fixed order, ivTopAvatar, tvHotQuestion1, tvHotQuestion2, tvTopHint,
 * tvTopTitle, and throws at the first missing one, naming it by its full resource name.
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

public final class ItemAiChatHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTopAvatar;

  @NonNull
  public final TextView tvHotQuestion1;

  @NonNull
  public final TextView tvHotQuestion2;

  @NonNull
  public final TextView tvTopHint;

  @NonNull
  public final TextView tvTopTitle;

  private ItemAiChatHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivTopAvatar,
      @NonNull TextView tvHotQuestion1, @NonNull TextView tvHotQuestion2,
      @NonNull TextView tvTopHint, @NonNull TextView tvTopTitle) {
    this.rootView = rootView;
    this.ivTopAvatar = ivTopAvatar;
    this.tvHotQuestion1 = tvHotQuestion1;
    this.tvHotQuestion2 = tvHotQuestion2;
    this.tvTopHint = tvTopHint;
    this.tvTopTitle = tvTopTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiChatHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params declared on the root are not turned into LayoutParams, so
    // whoever adds the root later must supply them or accept defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiChatHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater never attaches; attaching is left to addView, run
    // once and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_ai_chat_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiChatHeaderBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so a failed lookup can name the missing view.
    int id;
    missingId: {
      id = R.id.ivTopAvatar;
      ImageView ivTopAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivTopAvatar == null) {
        break missingId;
      }

      id = R.id.tvHotQuestion1;
      TextView tvHotQuestion1 = ViewBindings.findChildViewById(rootView, id);
      if (tvHotQuestion1 == null) {
        break missingId;
      }

      id = R.id.tvHotQuestion2;
      TextView tvHotQuestion2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHotQuestion2 == null) {
        break missingId;
      }

      id = R.id.tvTopHint;
      TextView tvTopHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTopHint == null) {
        break missingId;
      }

      id = R.id.tvTopTitle;
      TextView tvTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException rather than a
      // missing-view error.
      return new ItemAiChatHeaderBinding((LinearLayout) rootView, ivTopAvatar, tvHotQuestion1,
          tvHotQuestion2, tvTopHint, tvTopTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
