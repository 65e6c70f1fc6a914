/*
 * Resolves four views of the bottom_sheet_note_profile_actions layout, one of them a Material
 * Components MaterialButton, into final fields. Either inflate overload builds the layout and
 * hands its root to bind. bind creates the binding only when all four IDs are found and otherwise
 * throws, naming the first missing one.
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

import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;

public final class BottomSheetNoteProfileActionsBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout. getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancelSheet;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final TextView tvSheetSubtitle;

  @NonNull
  public final TextView tvSheetTitle;

  /**
   * Only bind calls this, after checking every argument for null.
   */
  private BottomSheetNoteProfileActionsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancelSheet, @NonNull LinearLayout llActions,
      @NonNull TextView tvSheetSubtitle, @NonNull TextView tvSheetTitle) {
    this.rootView = rootView;
    this.btnCancelSheet = btnCancelSheet;
    this.llActions = llActions;
    this.tvSheetSubtitle = tvSheetSubtitle;
    this.tvSheetTitle = tvSheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetNoteProfileActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetNoteProfileActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so bind receives the layout root rather than parent. The
    // attach, if requested, follows.
    View root = inflater.inflate(R.layout.bottom_sheet_note_profile_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetNoteProfileActionsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block so its ID can be reported.
    int id;
    // The order is btnCancelSheet, llActions, tvSheetSubtitle, tvSheetTitle. With llActions and
    // tvSheetTitle both absent, the error names llActions.
    missingId: {
      id = R.id.btnCancelSheet;
      MaterialButton btnCancelSheet = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSheet == null) {
        break missingId;
      }

      id = R.id.llActions;
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
        break missingId;
      }

      id = R.id.tvSheetSubtitle;
      TextView tvSheetSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetSubtitle == null) {
        break missingId;
      }

      id = R.id.tvSheetTitle;
      TextView tvSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. A root that is not a LinearLayout fails the
      // cast here.
      return new BottomSheetNoteProfileActionsBinding((LinearLayout) rootView, btnCancelSheet,
          llActions, tvSheetSubtitle, tvSheetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the full resource name of the
    // ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
