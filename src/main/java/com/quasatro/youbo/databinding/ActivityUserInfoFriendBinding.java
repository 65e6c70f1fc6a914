/*
 * Holds typed references to the views of the activity_user_info_friend layout, so callers can
 * reach them without their own findViewById calls. An instance comes only from bind. A caller can
 * call bind on a view tree that already exists, or call one of the two inflate overloads, which
 * inflate the layout and pass its root to bind. bind looks up every required child by ID and
 * either builds the object with all of them or throws, so a caller never gets a partly filled
 * binding. The fields are final and set once, and getRoot returns the top LinearLayout of the
 * layout.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.quasatro.youbo.R;

public final class ActivityUserInfoFriendBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns. bind stores the same cast root view
   * here and in friendProfileRoot, so both fields refer to one object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frTopBar;

  @NonNull
  public final ImageView frBtnBack;

  @NonNull
  public final TextView frTvTitle;

  @NonNull
  public final MaterialCardView frDetailCard;

  @NonNull
  public final MaterialCardView frAvatarWrap;

  @NonNull
  public final ImageView frIvAvatar;

  @NonNull
  public final TextView frTvName;

  @NonNull
  public final TextView frTvAccount;

  @NonNull
  public final TextView frTvBio;

  @NonNull
  public final TextView frTvRelation;

  @NonNull
  public final LinearLayout frRowRemark;

  @NonNull
  public final TextView frTvRemarkValue;

  @NonNull
  public final LinearLayout frRowTags;

  @NonNull
  public final TextView frTvTagsValue;

  @NonNull
  public final LinearLayout frRowName;

  @NonNull
  public final LinearLayout frRowScope;

  @NonNull
  public final TextView frTvScopeValue;

  @NonNull
  public final LinearLayout frRowDelete;

  @NonNull
  public final LinearLayout frRowReport;

  @NonNull
  public final LinearLayout frRowBlacklist;

  @NonNull
  public final ImageView frBtnMore;

  @NonNull
  public final LinearLayout frBtnMoreActions;

  @NonNull
  public final LinearLayout frBtnCall;

  @NonNull
  public final LinearLayout frBtnSendMessage;

  @NonNull
  public final LinearLayout frBtnAddFriend;

  @NonNull
  public final ImageView frBtnStar;

  @NonNull
  public final View frDividerAddFriend;

  @NonNull
  public final ScrollView frScroll;

  /**
   * bind does not look this up by ID; it is the root view itself after the cast, so it is the same
   * view getRoot returns.
   */
  @NonNull
  public final LinearLayout friendProfileRoot;

    private ActivityUserInfoFriendBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frTopBar,
            @NonNull ImageView frBtnBack, @NonNull TextView frTvTitle, @NonNull MaterialCardView frDetailCard,
            @NonNull MaterialCardView frAvatarWrap, @NonNull ImageView frIvAvatar, @NonNull TextView frTvName,
            @NonNull TextView frTvAccount, @NonNull TextView frTvBio, @NonNull TextView frTvRelation,
            @NonNull LinearLayout frRowRemark, @NonNull TextView frTvRemarkValue, @NonNull LinearLayout frRowTags,
            @NonNull TextView frTvTagsValue, @NonNull LinearLayout frRowName, @NonNull LinearLayout frRowScope,
            @NonNull TextView frTvScopeValue, @NonNull LinearLayout frRowDelete, @NonNull LinearLayout frRowReport,
            @NonNull LinearLayout frRowBlacklist, @NonNull ImageView frBtnMore,
            @NonNull LinearLayout frBtnMoreActions, @NonNull LinearLayout frBtnCall,
            @NonNull LinearLayout frBtnSendMessage, @NonNull LinearLayout frBtnAddFriend,
            @NonNull ImageView frBtnStar, @NonNull View frDividerAddFriend, @NonNull ScrollView frScroll,
            @NonNull LinearLayout friendProfileRoot) {
        this.rootView = rootView;
        this.frTopBar = frTopBar;
        this.frBtnBack = frBtnBack;
        this.frTvTitle = frTvTitle;
        this.frDetailCard = frDetailCard;
        this.frAvatarWrap = frAvatarWrap;
        this.frIvAvatar = frIvAvatar;
        this.frTvName = frTvName;
        this.frTvAccount = frTvAccount;
        this.frTvBio = frTvBio;
        this.frTvRelation = frTvRelation;
        this.frRowRemark = frRowRemark;
        this.frTvRemarkValue = frTvRemarkValue;
        this.frRowTags = frRowTags;
        this.frTvTagsValue = frTvTagsValue;
        this.frRowName = frRowName;
        this.frRowScope = frRowScope;
        this.frTvScopeValue = frTvScopeValue;
        this.frRowDelete = frRowDelete;
        this.frRowReport = frRowReport;
        this.frRowBlacklist = frRowBlacklist;
        this.frBtnMore = frBtnMore;
        this.frBtnMoreActions = frBtnMoreActions;
        this.frBtnCall = frBtnCall;
        this.frBtnSendMessage = frBtnSendMessage;
        this.frBtnAddFriend = frBtnAddFriend;
        this.frBtnStar = frBtnStar;
        this.frDividerAddFriend = frDividerAddFriend;
        this.frScroll = frScroll;
        this.friendProfileRoot = friendProfileRoot;
    }

  /**
   * Returns the stored root, which is never null and is the same object as friendProfileRoot.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a parent and is not attached
   * anywhere; the caller must place it, for example by passing getRoot() to setContentView.
   */
  @NonNull
  public static ActivityUserInfoFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because addView is then
   * called on it.
   */
  @NonNull
  public static ActivityUserInfoFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so inflate returns the layout's own
    // root rather than parent, while parent still supplies the root's layout params. Attaching is
    // then done by hand with addView.
    View root = inflater.inflate(R.layout.activity_user_info_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing, the root is already in parent when the
    // exception is thrown.
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first required view it cannot find. rootView must be
   * a LinearLayout, or the cast below throws ClassCastException.
   */
  @NonNull
  public static ActivityUserInfoFriendBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // id is set before each lookup, so after a break out of this labeled block it still holds the
    // ID that failed. Lookups run in alphabetical order of ID name, not field order, so with both
    // frBtnStar and frTvTitle missing, the error names frBtnStar.
    missingId: {
      id = R.id.frAvatarWrap;
      // findChildViewById searches below rootView, so the root itself is never matched, and null
      // means no descendant has this ID. The result is assigned to a typed local, so a view of
      // another class under this ID fails here with ClassCastException instead of the missing-view
      // error.
      MaterialCardView frAvatarWrap = ViewBindings.findChildViewById(rootView, id);
      if (frAvatarWrap == null) {
        break missingId;
      }

      id = R.id.frBtnAddFriend;
      LinearLayout frBtnAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (frBtnAddFriend == null) {
        break missingId;
      }

      id = R.id.frBtnBack;
      ImageView frBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (frBtnBack == null) {
        break missingId;
      }

      id = R.id.frBtnCall;
      LinearLayout frBtnCall = ViewBindings.findChildViewById(rootView, id);
      if (frBtnCall == null) {
        break missingId;
      }

      id = R.id.frBtnMore;
      ImageView frBtnMore = ViewBindings.findChildViewById(rootView, id);
      if (frBtnMore == null) {
        break missingId;
      }

      id = R.id.frBtnMoreActions;
      LinearLayout frBtnMoreActions = ViewBindings.findChildViewById(rootView, id);
      if (frBtnMoreActions == null) {
        break missingId;
      }

      id = R.id.frBtnSendMessage;
      LinearLayout frBtnSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (frBtnSendMessage == null) {
        break missingId;
      }

      id = R.id.frBtnStar;
      ImageView frBtnStar = ViewBindings.findChildViewById(rootView, id);
      if (frBtnStar == null) {
        break missingId;
      }

      id = R.id.frDetailCard;
      MaterialCardView frDetailCard = ViewBindings.findChildViewById(rootView, id);
      if (frDetailCard == null) {
        break missingId;
      }

      id = R.id.frDividerAddFriend;
      View frDividerAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (frDividerAddFriend == null) {
        break missingId;
      }

      id = R.id.frIvAvatar;
      ImageView frIvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (frIvAvatar == null) {
        break missingId;
      }

      id = R.id.frRowBlacklist;
      LinearLayout frRowBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (frRowBlacklist == null) {
        break missingId;
      }

      id = R.id.frRowDelete;
      LinearLayout frRowDelete = ViewBindings.findChildViewById(rootView, id);
      if (frRowDelete == null) {
        break missingId;
      }

      id = R.id.frRowName;
      LinearLayout frRowName = ViewBindings.findChildViewById(rootView, id);
      if (frRowName == null) {
        break missingId;
      }

      id = R.id.frRowRemark;
      LinearLayout frRowRemark = ViewBindings.findChildViewById(rootView, id);
      if (frRowRemark == null) {
        break missingId;
      }

      id = R.id.frRowReport;
      LinearLayout frRowReport = ViewBindings.findChildViewById(rootView, id);
      if (frRowReport == null) {
        break missingId;
      }

      id = R.id.frRowScope;
      LinearLayout frRowScope = ViewBindings.findChildViewById(rootView, id);
      if (frRowScope == null) {
        break missingId;
      }

      id = R.id.frRowTags;
      LinearLayout frRowTags = ViewBindings.findChildViewById(rootView, id);
      if (frRowTags == null) {
        break missingId;
      }

      id = R.id.frScroll;
      ScrollView frScroll = ViewBindings.findChildViewById(rootView, id);
      if (frScroll == null) {
        break missingId;
      }

      id = R.id.frTopBar;
      FrameLayout frTopBar = ViewBindings.findChildViewById(rootView, id);
      if (frTopBar == null) {
        break missingId;
      }

      id = R.id.frTvAccount;
      TextView frTvAccount = ViewBindings.findChildViewById(rootView, id);
      if (frTvAccount == null) {
        break missingId;
      }

      id = R.id.frTvBio;
      TextView frTvBio = ViewBindings.findChildViewById(rootView, id);
      if (frTvBio == null) {
        break missingId;
      }

      id = R.id.frTvName;
      TextView frTvName = ViewBindings.findChildViewById(rootView, id);
      if (frTvName == null) {
        break missingId;
      }

      id = R.id.frTvRelation;
      TextView frTvRelation = ViewBindings.findChildViewById(rootView, id);
      if (frTvRelation == null) {
        break missingId;
      }

      id = R.id.frTvRemarkValue;
      TextView frTvRemarkValue = ViewBindings.findChildViewById(rootView, id);
      if (frTvRemarkValue == null) {
        break missingId;
      }

      id = R.id.frTvScopeValue;
      TextView frTvScopeValue = ViewBindings.findChildViewById(rootView, id);
      if (frTvScopeValue == null) {
        break missingId;
      }

      id = R.id.frTvTagsValue;
      TextView frTvTagsValue = ViewBindings.findChildViewById(rootView, id);
      if (frTvTagsValue == null) {
        break missingId;
      }

      id = R.id.frTvTitle;
      TextView frTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (frTvTitle == null) {
        break missingId;
      }

      // The root is taken by cast rather than by lookup because it is the layout's top view; this
      // and the first constructor argument are one object.
      LinearLayout friendProfileRoot = (LinearLayout) rootView;

      // Reached only when every lookup above returned a view, so each argument is non-null.
      return new ActivityUserInfoFriendBinding((LinearLayout) rootView, frTopBar, frBtnBack,
          frTvTitle, frDetailCard, frAvatarWrap, frIvAvatar, frTvName, frTvAccount, frTvBio,
          frTvRelation, frRowRemark, frTvRemarkValue, frRowTags, frTvTagsValue, frRowName,
          frRowScope, frTvScopeValue, frRowDelete, frRowReport, frRowBlacklist, frBtnMore,
          frBtnMoreActions, frBtnCall, frBtnSendMessage, frBtnAddFriend, frBtnStar,
          frDividerAddFriend, frScroll, friendProfileRoot);
    }
    // Reached only through a break. getResourceName turns the numeric id into its package:id/name
    // string for the message, and throws Resources.NotFoundException if these resources do not
    // know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // For a missing back button, the message ends with the resource name of frBtnBack, for example
    // "...:id/frBtnBack".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
