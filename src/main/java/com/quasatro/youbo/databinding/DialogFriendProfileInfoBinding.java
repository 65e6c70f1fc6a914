/*
 * Inflates or wraps the friend-profile-info dialog layout, holding its LinearLayout root, three
 * LinearLayout rows and three TextViews for remark, scope value and tags. Both inflate overloads
 * hand the view to bind, which looks up the six children by id in declaration order. It returns an
 * instance only if all six are present.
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

public final class DialogFriendProfileInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Row containers are bound as LinearLayout, so the views under these ids must be LinearLayout or
   * a subclass.
   */
  @NonNull
  public final LinearLayout frInfoRowRemark;

  @NonNull
  public final LinearLayout frInfoRowScope;

  @NonNull
  public final LinearLayout frInfoRowTags;

  @NonNull
  public final TextView frTvInfoRemark;

  @NonNull
  public final TextView frTvInfoScopeValue;

  @NonNull
  public final TextView frTvInfoTags;

  private DialogFriendProfileInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout frInfoRowRemark, @NonNull LinearLayout frInfoRowScope,
      @NonNull LinearLayout frInfoRowTags, @NonNull TextView frTvInfoRemark,
      @NonNull TextView frTvInfoScopeValue, @NonNull TextView frTvInfoTags) {
    this.rootView = rootView;
    this.frInfoRowRemark = frInfoRowRemark;
    this.frInfoRowScope = frInfoRowScope;
    this.frInfoRowTags = frInfoRowTags;
    this.frTvInfoRemark = frTvInfoRemark;
    this.frTvInfoScopeValue = frTvInfoScopeValue;
    this.frTvInfoTags = frTvInfoTags;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, already typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static DialogFriendProfileInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root's layout_ attributes unresolved and the view
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFriendProfileInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the inflated root; adding it to parent afterwards keeps
    // bind's argument that root rather than parent.
    View root = inflater.inflate(R.layout.dialog_friend_profile_info, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFriendProfileInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first absent child breaks out of this block, skipping construction; no lookups are made
    // after it.
    missingId: {
      id = R.id.frInfoRowRemark;
      LinearLayout frInfoRowRemark = ViewBindings.findChildViewById(rootView, id);
      if (frInfoRowRemark == null) {
        break missingId;
      }

      id = R.id.frInfoRowScope;
      LinearLayout frInfoRowScope = ViewBindings.findChildViewById(rootView, id);
      if (frInfoRowScope == null) {
        break missingId;
      }

      id = R.id.frInfoRowTags;
      LinearLayout frInfoRowTags = ViewBindings.findChildViewById(rootView, id);
      if (frInfoRowTags == null) {
        break missingId;
      }

      id = R.id.frTvInfoRemark;
      TextView frTvInfoRemark = ViewBindings.findChildViewById(rootView, id);
      if (frTvInfoRemark == null) {
        break missingId;
      }

      id = R.id.frTvInfoScopeValue;
      TextView frTvInfoScopeValue = ViewBindings.findChildViewById(rootView, id);
      if (frTvInfoScopeValue == null) {
        break missingId;
      }

      id = R.id.frTvInfoTags;
      TextView frTvInfoTags = ViewBindings.findChildViewById(rootView, id);
      if (frTvInfoTags == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to succeed.
      return new DialogFriendProfileInfoBinding((LinearLayout) rootView, frInfoRowRemark,
          frInfoRowScope, frInfoRowTags, frTvInfoRemark, frTvInfoScopeValue, frTvInfoTags);
    }
    // Example: if frInfoRowTags is absent, the two earlier row lookups succeed, id is
    // R.id.frInfoRowTags, and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
