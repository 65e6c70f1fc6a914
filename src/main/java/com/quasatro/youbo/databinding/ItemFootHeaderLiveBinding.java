/*
 * Wraps the live-list header layout, a FrameLayout that holds one required header TextView.
 * inflate builds the tree and calls bind. bind finds that child and fails with the missing view's
 * name if it is absent.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemFootHeaderLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvFootHeader;

  private ItemFootHeaderLiveBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvFootHeader) {
    this.rootView = rootView;
    this.tvFootHeader = tvFootHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFootHeaderLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFootHeaderLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but the view is added only when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_foot_header_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFootHeaderLiveBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup is done, so if it fails, id names tvFootHeader.
    missingId: {
      id = R.id.tvFootHeader;
      TextView tvFootHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvFootHeader == null) {
        break missingId;
      }

      // The root cast assumes the layout's root is a FrameLayout; another type throws
      // ClassCastException.
      return new ItemFootHeaderLiveBinding((FrameLayout) rootView, tvFootHeader);
    }
    // The resource name, not the bare integer, goes into the exception text so the absent view is
    // easy to identify.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
