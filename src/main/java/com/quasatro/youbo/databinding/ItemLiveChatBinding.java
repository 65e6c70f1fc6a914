/*
 * Binds the item_live_chat layout, a LinearLayout root with three required TextViews for badge,
 * name and text. inflate creates the views and passes the root to bind. bind resolves the three
 * ids in order and returns a binding only when all are present.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemLiveChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three TextView fields are fixed at construction and sit under the one root returned by
   * getRoot.
   */
  @NonNull
  public final TextView tvChatBadge;

  @NonNull
  public final TextView tvChatName;

  @NonNull
  public final TextView tvChatText;

  private ItemLiveChatBinding(@NonNull LinearLayout rootView, @NonNull TextView tvChatBadge,
      @NonNull TextView tvChatName, @NonNull TextView tvChatText) {
    this.rootView = rootView;
    this.tvChatBadge = tvChatBadge;
    this.tvChatName = tvChatName;
    this.tvChatText = tvChatText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to resolve against, and the
    // view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and is done by the addView below instead, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_live_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveChatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run badge, name, text, and the first null exits with id naming that view. For
    // example, a missing tvChatName is reported even if tvChatText is also missing.
    missingId: {
      id = R.id.tvChatBadge;
      TextView tvChatBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvChatBadge == null) {
        break missingId;
      }

      id = R.id.tvChatName;
      TextView tvChatName = ViewBindings.findChildViewById(rootView, id);
      if (tvChatName == null) {
        break missingId;
      }

      id = R.id.tvChatText;
      TextView tvChatText = ViewBindings.findChildViewById(rootView, id);
      if (tvChatText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemLiveChatBinding((LinearLayout) rootView, tvChatBadge, tvChatName, tvChatText);
    }
    // Converts the failing numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
