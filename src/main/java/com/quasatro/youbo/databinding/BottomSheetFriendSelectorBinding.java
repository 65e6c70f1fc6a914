package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class BottomSheetFriendSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final EditText editFriendSearch;

  @NonNull
  public final LinearLayout layoutSelectedPreview;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView recyclerFriends;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textSelectedCount;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  private BottomSheetFriendSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnConfirm,
      @NonNull EditText editFriendSearch, @NonNull LinearLayout layoutSelectedPreview,
      @NonNull ProgressBar progressLoading, @NonNull RecyclerView recyclerFriends,
      @NonNull TextView textEmpty, @NonNull TextView textSelectedCount,
      @NonNull TextView textSubtitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.editFriendSearch = editFriendSearch;
    this.layoutSelectedPreview = layoutSelectedPreview;
    this.progressLoading = progressLoading;
    this.recyclerFriends = recyclerFriends;
    this.textEmpty = textEmpty;
    this.textSelectedCount = textSelectedCount;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetFriendSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent contributes layout parameters even when attachToParent is false. When attachToParent is
   * true, parent must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static BottomSheetFriendSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_friend_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetFriendSelectorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // R.id.btnCancel is the same constant the camera-type binding looks up. The two bindings still
    // cannot cross, because each search is confined to the rootView passed in.
    missingId: {
      id = R.id.btnCancel;
      // If the tree holds more than one view with this id, findChildViewById returns the first one
      // found while walking rootView's children in order.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.editFriendSearch;
      EditText editFriendSearch = ViewBindings.findChildViewById(rootView, id);
      if (editFriendSearch == null) {
        break missingId;
      }

      id = R.id.layoutSelectedPreview;
      LinearLayout layoutSelectedPreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectedPreview == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.recyclerFriends;
      RecyclerView recyclerFriends = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFriends == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.textSelectedCount;
      TextView textSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedCount == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The LinearLayout cast is the last check, so a root of another type fails with
      // ClassCastException only after all ten children were found.
      return new BottomSheetFriendSelectorBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          editFriendSearch, layoutSelectedPreview, progressLoading, recyclerFriends, textEmpty,
          textSelectedCount, textSubtitle, textTitle);
    }
    // id still holds the constant that was set just before the failing lookup. For example, if
    // editFriendSearch is absent, the message names editFriendSearch, and the seven lookups after
    // it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
