/*
 * Resolves the two views of the bottom_sheet_more_menu layout, a RecyclerView and a TextView, into
 * final fields. inflate builds the layout and defers to bind, which returns a binding only if both
 * IDs are found and otherwise throws, naming the missing one.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class BottomSheetMoreMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMenuGrid;

  @NonNull
  public final TextView tvSheetTitle;

  /**
   * Private, so the only instances are those bind creates after checking both views.
   */
  private BottomSheetMoreMenuBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvMenuGrid, @NonNull TextView tvSheetTitle) {
    this.rootView = rootView;
    this.rvMenuGrid = rvMenuGrid;
    this.tvSheetTitle = tvSheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMoreMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMoreMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.bottom_sheet_more_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMoreMenuBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block so its ID can be reported.
    int id;
    // rvMenuGrid is looked up first, so if both views are absent the error names rvMenuGrid.
    missingId: {
      id = R.id.rvMenuGrid;
      RecyclerView rvMenuGrid = ViewBindings.findChildViewById(rootView, id);
      if (rvMenuGrid == null) {
        break missingId;
      }

      id = R.id.tvSheetTitle;
      TextView tvSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new BottomSheetMoreMenuBinding((LinearLayout) rootView, rvMenuGrid, tvSheetTitle);
    }
    // Converts the failing numeric ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
