/*
 * Binds item_nickname_search_result, a LinearLayout row with an add-friend button, an inner
 * content layout, an avatar, and account and username text. inflate builds the tree, attaches it
 * only on request, and passes it to bind. bind looks up five children in field-name order and
 * constructs the binding only when all are present. Otherwise it throws, naming the first absent
 * id.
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

public final class ItemNicknameSearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddFriend;

  /**
   * Found by id beneath the root, so it is a different view from the LinearLayout returned by
   * getRoot, although both have the same type.
   */
  @NonNull
  public final LinearLayout itemContent;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvUsername;

  private ItemNicknameSearchResultBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddFriend, @NonNull LinearLayout itemContent,
      @NonNull ImageView ivAvatar, @NonNull TextView tvAccount, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.btnAddFriend = btnAddFriend;
    this.itemContent = itemContent;
    this.ivAvatar = ivAvatar;
    this.tvAccount = tvAccount;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNicknameSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not applied, so a row inflated this way
    // carries no parent-based layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNicknameSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to addView below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_nickname_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNicknameSearchResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // The button is checked first and tvUsername last. If both are missing, the message names
      // btnAddFriend.
      id = R.id.btnAddFriend;
      MaterialButton btnAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFriend == null) {
        break missingId;
      }

      id = R.id.itemContent;
      LinearLayout itemContent = ViewBindings.findChildViewById(rootView, id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // Every lookup has returned non-null by this point. Only the root cast can still fail,
      // throwing ClassCastException if the root is not a LinearLayout.
      return new ItemNicknameSearchResultBinding((LinearLayout) rootView, btnAddFriend, itemContent,
          ivAvatar, tvAccount, tvUsername);
    }
    // Runs only after a break, with id still set to the lookup that returned null. The exception
    // is a NullPointerException whose message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
