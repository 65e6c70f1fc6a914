/*
 * Binds an inflated dialog layout to typed references for its LinearLayout root, one ImageView and
 * ten TextViews. Either inflate overload creates the tree and hands it to bind. bind resolves all
 * eleven children by id in declaration order and stops at the first absent one, throwing with its
 * resource name. Otherwise it passes them all to the private constructor. The resulting binding
 * cannot change, and each public field refers to a view inside getRoot()'s tree.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogLuckyStarDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView despite the btn prefix, so only TextView methods are available without a
   * cast.
   */
  @NonNull
  public final TextView btnDetailChat;

  @NonNull
  public final TextView btnDetailCopy;

  @NonNull
  public final TextView btnDetailShare;

  @NonNull
  public final ImageView ivDetailIcon;

  @NonNull
  public final TextView tvDetailActions;

  @NonNull
  public final TextView tvDetailAdvice;

  @NonNull
  public final TextView tvDetailCompatible;

  @NonNull
  public final TextView tvDetailLuckyTag;

  @NonNull
  public final TextView tvDetailName;

  @NonNull
  public final TextView tvDetailNum;

  @NonNull
  public final TextView tvDetailTips;

  /**
   * Argument order must match the fields. All parameters after the root are TextView except the
   * fourth, so swapping two TextView arguments would still compile and wire the wrong views.
   */
  private DialogLuckyStarDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnDetailChat, @NonNull TextView btnDetailCopy,
      @NonNull TextView btnDetailShare, @NonNull ImageView ivDetailIcon,
      @NonNull TextView tvDetailActions, @NonNull TextView tvDetailAdvice,
      @NonNull TextView tvDetailCompatible, @NonNull TextView tvDetailLuckyTag,
      @NonNull TextView tvDetailName, @NonNull TextView tvDetailNum,
      @NonNull TextView tvDetailTips) {
    this.rootView = rootView;
    this.btnDetailChat = btnDetailChat;
    this.btnDetailCopy = btnDetailCopy;
    this.btnDetailShare = btnDetailShare;
    this.ivDetailIcon = ivDetailIcon;
    this.tvDetailActions = tvDetailActions;
    this.tvDetailAdvice = tvDetailAdvice;
    this.tvDetailCompatible = tvDetailCompatible;
    this.tvDetailLuckyTag = tvDetailLuckyTag;
    this.tvDetailName = tvDetailName;
    this.tvDetailNum = tvDetailNum;
    this.tvDetailTips = tvDetailTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLuckyStarDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent for layout params, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLuckyStarDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent while still
    // returning the root itself for bind. The manual addView follows only if attachToParent asks
    // for it.
    View root = inflater.inflate(R.layout.dialog_lucky_star_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLuckyStarDetailBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to one shared error path that reads id, instead of needing eleven
    // separate throw statements.
    missingId: {
      id = R.id.btnDetailChat;
      TextView btnDetailChat = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailChat == null) {
        break missingId;
      }

      id = R.id.btnDetailCopy;
      TextView btnDetailCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailCopy == null) {
        break missingId;
      }

      id = R.id.btnDetailShare;
      TextView btnDetailShare = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailShare == null) {
        break missingId;
      }

      id = R.id.ivDetailIcon;
      ImageView ivDetailIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailIcon == null) {
        break missingId;
      }

      id = R.id.tvDetailActions;
      TextView tvDetailActions = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailActions == null) {
        break missingId;
      }

      id = R.id.tvDetailAdvice;
      TextView tvDetailAdvice = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailAdvice == null) {
        break missingId;
      }

      id = R.id.tvDetailCompatible;
      TextView tvDetailCompatible = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailCompatible == null) {
        break missingId;
      }

      id = R.id.tvDetailLuckyTag;
      TextView tvDetailLuckyTag = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailLuckyTag == null) {
        break missingId;
      }

      id = R.id.tvDetailName;
      TextView tvDetailName = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailName == null) {
        break missingId;
      }

      id = R.id.tvDetailNum;
      TextView tvDetailNum = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailNum == null) {
        break missingId;
      }

      id = R.id.tvDetailTips;
      TextView tvDetailTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTips == null) {
        break missingId;
      }

      // The argument order here must follow the constructor's parameter list, not the lookup
      // order, though the two match.
      return new DialogLuckyStarDetailBinding((LinearLayout) rootView, btnDetailChat, btnDetailCopy,
          btnDetailShare, ivDetailIcon, tvDetailActions, tvDetailAdvice, tvDetailCompatible,
          tvDetailLuckyTag, tvDetailName, tvDetailNum, tvDetailTips);
    }
    // Example: if the first seven views are present and tvDetailLuckyTag is absent, id is
    // R.id.tvDetailLuckyTag here and the remaining three views are not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
