/*
 * Gives typed access to the item_group_app_recent layout: a pin button, an icon, title and
 * subtitle text, and the row itself, all under a LinearLayout root. inflate builds the view tree
 * and hands it to bind. bind resolves each child by id and throws NullPointerException with the
 * resource name of the first one it cannot find. groupAppRecentRow and the value from getRoot are
 * the same object, because bind takes the row from the root view instead of looking it up.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemGroupAppRecentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnGroupAppRecentPin;

  @NonNull
  public final LinearLayout groupAppRecentRow;

  @NonNull
  public final ImageView ivGroupAppRecentIcon;

  @NonNull
  public final TextView tvGroupAppRecentSubtitle;

  @NonNull
  public final TextView tvGroupAppRecentTitle;

  private ItemGroupAppRecentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnGroupAppRecentPin, @NonNull LinearLayout groupAppRecentRow,
      @NonNull ImageView ivGroupAppRecentIcon, @NonNull TextView tvGroupAppRecentSubtitle,
      @NonNull TextView tvGroupAppRecentTitle) {
    this.rootView = rootView;
    this.btnGroupAppRecentPin = btnGroupAppRecentPin;
    this.groupAppRecentRow = groupAppRecentRow;
    this.ivGroupAppRecentIcon = ivGroupAppRecentIcon;
    this.tvGroupAppRecentSubtitle = tvGroupAppRecentSubtitle;
    this.tvGroupAppRecentTitle = tvGroupAppRecentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupAppRecentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params derived from a container, and it is
    // left for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupAppRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView instead of by the inflater. That way the view passed to bind is
    // always the item's own root, never the parent the inflater would return on attach.
    View root = inflater.inflate(R.layout.item_group_app_recent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupAppRecentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnGroupAppRecentPin;
      ImageButton btnGroupAppRecentPin = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupAppRecentPin == null) {
        break missingId;
      }

      // The row is the root view itself, so it is cast instead of searched for. findChildViewById
      // only looks among the root's descendants and would not match the root.
      LinearLayout groupAppRecentRow = (LinearLayout) rootView;

      id = R.id.ivGroupAppRecentIcon;
      ImageView ivGroupAppRecentIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupAppRecentIcon == null) {
        break missingId;
      }

      id = R.id.tvGroupAppRecentSubtitle;
      TextView tvGroupAppRecentSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAppRecentSubtitle == null) {
        break missingId;
      }

      id = R.id.tvGroupAppRecentTitle;
      TextView tvGroupAppRecentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAppRecentTitle == null) {
        break missingId;
      }

      return new ItemGroupAppRecentBinding((LinearLayout) rootView, btnGroupAppRecentPin,
          groupAppRecentRow, ivGroupAppRecentIcon, tvGroupAppRecentSubtitle, tvGroupAppRecentTitle);
    }
    // id still holds the lookup that failed, for example R.id.tvGroupAppRecentTitle when only the
    // title is absent. getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
