/*
 * Holds typed references to the views of the friend-search screen: a search EditText with its
 * action button, a result card showing one user's avatar image, avatar text, name, source and
 * hint, plus apply, more-results and empty-state views. The inflate overloads build the tree from
 * R.layout.activity_add_friend_search and pass it to bind. bind resolves all fourteen child views
 * by ID in a fixed order. Construction only completes when every view exists, so code holding a
 * binding can use any field without null checks.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityAddFriendSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnApplyFromResult;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView btnMoreResults;

  @NonNull
  public final TextView btnSearchAction;

  @NonNull
  public final EditText etSearchUser;

  @NonNull
  public final ImageView ivResultAvatar;

  @NonNull
  public final LinearLayout resultCard;

  @NonNull
  public final LinearLayout resultRow;

  @NonNull
  public final TextView tvResultAvatarText;

  @NonNull
  public final TextView tvResultHint;

  @NonNull
  public final TextView tvResultName;

  @NonNull
  public final TextView tvResultSource;

  @NonNull
  public final TextView tvSearchEmpty;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, once every lookup has returned non-null; the fields are final and never
   * reassigned.
   */
  private ActivityAddFriendSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnApplyFromResult, @NonNull ImageButton btnBack,
      @NonNull TextView btnMoreResults, @NonNull TextView btnSearchAction,
      @NonNull EditText etSearchUser, @NonNull ImageView ivResultAvatar,
      @NonNull LinearLayout resultCard, @NonNull LinearLayout resultRow,
      @NonNull TextView tvResultAvatarText, @NonNull TextView tvResultHint,
      @NonNull TextView tvResultName, @NonNull TextView tvResultSource,
      @NonNull TextView tvSearchEmpty, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnApplyFromResult = btnApplyFromResult;
    this.btnBack = btnBack;
    this.btnMoreResults = btnMoreResults;
    this.btnSearchAction = btnSearchAction;
    this.etSearchUser = etSearchUser;
    this.ivResultAvatar = ivResultAvatar;
    this.resultCard = resultCard;
    this.resultRow = resultRow;
    this.tvResultAvatarText = tvResultAvatarText;
    this.tvResultHint = tvResultHint;
    this.tvResultName = tvResultName;
    this.tvResultSource = tvResultSource;
    this.tvSearchEmpty = tvSearchEmpty;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddFriendSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root is created detached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddFriendSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is passed false even when attaching, so parent only contributes layout params.
    // The manual addView below then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_friend_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddFriendSearchBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID for the error message.
    int id;
    // id is overwritten before each search, so breaking out of this block leaves it holding the
    // first ID that was not found. Later views are not searched after a miss: if
    // btnApplyFromResult is absent, the error names it even if tvTitle is also missing.
    missingId: {
      id = R.id.btnApplyFromResult;
      TextView btnApplyFromResult = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyFromResult == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnMoreResults;
      TextView btnMoreResults = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreResults == null) {
        break missingId;
      }

      id = R.id.btnSearchAction;
      TextView btnSearchAction = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchAction == null) {
        break missingId;
      }

      id = R.id.etSearchUser;
      // findChildViewById is generic, so the target type comes from this declaration. A view with
      // this ID that is not an EditText fails with ClassCastException here rather than the
      // missing-view error.
      EditText etSearchUser = ViewBindings.findChildViewById(rootView, id);
      if (etSearchUser == null) {
        break missingId;
      }

      id = R.id.ivResultAvatar;
      ImageView ivResultAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivResultAvatar == null) {
        break missingId;
      }

      id = R.id.resultCard;
      LinearLayout resultCard = ViewBindings.findChildViewById(rootView, id);
      if (resultCard == null) {
        break missingId;
      }

      id = R.id.resultRow;
      LinearLayout resultRow = ViewBindings.findChildViewById(rootView, id);
      if (resultRow == null) {
        break missingId;
      }

      id = R.id.tvResultAvatarText;
      TextView tvResultAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvResultAvatarText == null) {
        break missingId;
      }

      id = R.id.tvResultHint;
      TextView tvResultHint = ViewBindings.findChildViewById(rootView, id);
      if (tvResultHint == null) {
        break missingId;
      }

      id = R.id.tvResultName;
      TextView tvResultName = ViewBindings.findChildViewById(rootView, id);
      if (tvResultName == null) {
        break missingId;
      }

      id = R.id.tvResultSource;
      TextView tvResultSource = ViewBindings.findChildViewById(rootView, id);
      if (tvResultSource == null) {
        break missingId;
      }

      id = R.id.tvSearchEmpty;
      TextView tvSearchEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchEmpty == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout for this cast to succeed; getRoot returns the same
      // object typed as LinearLayout.
      return new ActivityAddFriendSearchBinding((LinearLayout) rootView, btnApplyFromResult, btnBack,
          btnMoreResults, btnSearchAction, etSearchUser, ivResultAvatar, resultCard, resultRow,
          tvResultAvatarText, tvResultHint, tvResultName, tvResultSource, tvSearchEmpty, tvTitle);
    }
    // Only reached via a break; the numeric ID is converted to its resource name so the
    // NullPointerException message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
