/*
 * Binds the seven views of the bottom_sheet_media_actions layout to final fields so callers can
 * reach them without their own lookups. inflate builds the layout and defers to bind, which is the
 * only path to the private constructor. bind looks up each ID and throws on the first one it
 * cannot find, so a returned binding never has a null field.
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

public final class BottomSheetMediaActionsBinding implements ViewBinding {
  /**
   * Holds the same view handed to bind, cast to LinearLayout, and is what getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionDownload;

  @NonNull
  public final LinearLayout actionEdit;

  @NonNull
  public final LinearLayout actionFavorite;

  @NonNull
  public final LinearLayout actionForward;

  @NonNull
  public final LinearLayout actionQr;

  @NonNull
  public final LinearLayout actionsContainer;

  @NonNull
  public final TextView textTitle;

  /**
   * Takes the root first and then the children in field-name order, matching the call at the end
   * of bind.
   */
  private BottomSheetMediaActionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionDownload, @NonNull LinearLayout actionEdit,
      @NonNull LinearLayout actionFavorite, @NonNull LinearLayout actionForward,
      @NonNull LinearLayout actionQr, @NonNull LinearLayout actionsContainer,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.actionDownload = actionDownload;
    this.actionEdit = actionEdit;
    this.actionFavorite = actionFavorite;
    this.actionForward = actionForward;
    this.actionQr = actionQr;
    this.actionsContainer = actionsContainer;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMediaActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMediaActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root that bind expects. The optional
    // attach below adds that same root to parent.
    View root = inflater.inflate(R.layout.bottom_sheet_media_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMediaActionsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block so its ID can be reported.
    int id;
    // With actionEdit and actionQr both missing, actionEdit is checked first, so id holds
    // R.id.actionEdit at the break and only that name appears in the error.
    missingId: {
      id = R.id.actionDownload;
      LinearLayout actionDownload = ViewBindings.findChildViewById(rootView, id);
      if (actionDownload == null) {
        break missingId;
      }

      id = R.id.actionEdit;
      LinearLayout actionEdit = ViewBindings.findChildViewById(rootView, id);
      if (actionEdit == null) {
        break missingId;
      }

      id = R.id.actionFavorite;
      LinearLayout actionFavorite = ViewBindings.findChildViewById(rootView, id);
      if (actionFavorite == null) {
        break missingId;
      }

      id = R.id.actionForward;
      LinearLayout actionForward = ViewBindings.findChildViewById(rootView, id);
      if (actionForward == null) {
        break missingId;
      }

      id = R.id.actionQr;
      LinearLayout actionQr = ViewBindings.findChildViewById(rootView, id);
      if (actionQr == null) {
        break missingId;
      }

      id = R.id.actionsContainer;
      LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Every local here was checked non-null above, so the cast is the last thing that can fail.
      return new BottomSheetMediaActionsBinding((LinearLayout) rootView, actionDownload, actionEdit,
          actionFavorite, actionForward, actionQr, actionsContainer, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
