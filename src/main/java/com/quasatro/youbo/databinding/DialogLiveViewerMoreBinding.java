/*
 * Binds an inflated dialog layout whose LinearLayout root holds one required RecyclerView. With a
 * single child, bind needs no labeled block: it looks the view up once and throws right away if it
 * is absent.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogLiveViewerMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvViewerMore;

  private DialogLiveViewerMoreBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvViewerMore) {
    this.rootView = rootView;
    this.rvViewerMore = rvViewerMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveViewerMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveViewerMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is a separate step, so bind always
    // receives the inflated root.
    View root = inflater.inflate(R.layout.dialog_live_viewer_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveViewerMoreBinding bind(@NonNull View rootView) {
    int id = R.id.rvViewerMore;
    RecyclerView rvViewerMore = ViewBindings.findChildViewById(rootView, id);
    if (rvViewerMore == null) {
      // The message carries the resource name of the id, resolved through the root's Resources.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // A ClassCastException here means the layout root is not a LinearLayout.
    return new DialogLiveViewerMoreBinding((LinearLayout) rootView, rvViewerMore);
  }
}
