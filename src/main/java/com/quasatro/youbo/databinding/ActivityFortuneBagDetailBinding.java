/*
 * Holds typed references to the views of the fortune bag detail layout so the screen's code can
 * reach them without repeated id lookups. An instance comes from inflate, which builds
 * R.layout.activity_fortune_bag_detail and passes its root to bind, or from bind called on a root
 * that is already inflated. bind resolves all seventeen child views by id in a fixed order and
 * builds the binding only once every one is found, so no public field is ever null. Every field is
 * final and set only in the private constructor.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.view.ConfettiView;

public final class ActivityFortuneBagDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose FrameLayout return type narrows the View
   * declared by ViewBinding, so callers get the concrete root type without a cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnFortuneBagClaim;

  @NonNull
  public final TextView btnFortuneBagThanks;

  @NonNull
  public final ConfettiView confettiFortuneBag;

  @NonNull
  public final ImageView ivFortuneBagHeaderIcon;

  @NonNull
  public final ImageView ivFortuneBagSenderAvatar;

  @NonNull
  public final LinearLayout layoutFortuneBagClaimers;

  @NonNull
  public final Toolbar toolbarFortuneBagDetail;

  @NonNull
  public final TextView tvFortuneBagAmountHint;

  @NonNull
  public final TextView tvFortuneBagBlessing;

  @NonNull
  public final TextView tvFortuneBagEmptyClaimers;

  @NonNull
  public final TextView tvFortuneBagLuckyTag;

  @NonNull
  public final TextView tvFortuneBagMyAmount;

  @NonNull
  public final TextView tvFortuneBagProgressAmount;

  @NonNull
  public final TextView tvFortuneBagProgressCount;

  @NonNull
  public final TextView tvFortuneBagSenderName;

  @NonNull
  public final TextView tvFortuneBagStatus;

  @NonNull
  public final TextView tvFortuneBagSummary;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor stores references and does no checks of its own.
   */
  private ActivityFortuneBagDetailBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnFortuneBagClaim, @NonNull TextView btnFortuneBagThanks,
      @NonNull ConfettiView confettiFortuneBag, @NonNull ImageView ivFortuneBagHeaderIcon,
      @NonNull ImageView ivFortuneBagSenderAvatar, @NonNull LinearLayout layoutFortuneBagClaimers,
      @NonNull Toolbar toolbarFortuneBagDetail, @NonNull TextView tvFortuneBagAmountHint,
      @NonNull TextView tvFortuneBagBlessing, @NonNull TextView tvFortuneBagEmptyClaimers,
      @NonNull TextView tvFortuneBagLuckyTag, @NonNull TextView tvFortuneBagMyAmount,
      @NonNull TextView tvFortuneBagProgressAmount, @NonNull TextView tvFortuneBagProgressCount,
      @NonNull TextView tvFortuneBagSenderName, @NonNull TextView tvFortuneBagStatus,
      @NonNull TextView tvFortuneBagSummary) {
    this.rootView = rootView;
    this.btnFortuneBagClaim = btnFortuneBagClaim;
    this.btnFortuneBagThanks = btnFortuneBagThanks;
    this.confettiFortuneBag = confettiFortuneBag;
    this.ivFortuneBagHeaderIcon = ivFortuneBagHeaderIcon;
    this.ivFortuneBagSenderAvatar = ivFortuneBagSenderAvatar;
    this.layoutFortuneBagClaimers = layoutFortuneBagClaimers;
    this.toolbarFortuneBagDetail = toolbarFortuneBagDetail;
    this.tvFortuneBagAmountHint = tvFortuneBagAmountHint;
    this.tvFortuneBagBlessing = tvFortuneBagBlessing;
    this.tvFortuneBagEmptyClaimers = tvFortuneBagEmptyClaimers;
    this.tvFortuneBagLuckyTag = tvFortuneBagLuckyTag;
    this.tvFortuneBagMyAmount = tvFortuneBagMyAmount;
    this.tvFortuneBagProgressAmount = tvFortuneBagProgressAmount;
    this.tvFortuneBagProgressCount = tvFortuneBagProgressCount;
    this.tvFortuneBagSenderName = tvFortuneBagSenderName;
    this.tvFortuneBagStatus = tvFortuneBagStatus;
    this.tvFortuneBagSummary = tvFortuneBagSummary;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFortuneBagDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the layout_ attributes on the layout's root
    // element, because there is no parent type to build layout params for.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFortuneBagDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true, because
    // LayoutInflater returns the parent rather than the new view when it attaches; passing parent
    // still lets the root's layout params be generated for that parent.
    View root = inflater.inflate(R.layout.activity_fortune_bag_detail, parent, false);
    // A caller passing true must also pass a non-null parent, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind can still throw here if the inflated layout lacks one of the required ids.
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first failure, so if both btnFortuneBagClaim and
   * tvFortuneBagSummary were absent, only btnFortuneBagClaim would be named in the exception.
   */
  @NonNull
  public static ActivityFortuneBagDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // id is set before each lookup so that, when a break leaves the block, it still holds the id
      // whose view was not found.
      id = R.id.btnFortuneBagClaim;
      TextView btnFortuneBagClaim = ViewBindings.findChildViewById(rootView, id);
      if (btnFortuneBagClaim == null) {
        break missingId;
      }

      id = R.id.btnFortuneBagThanks;
      TextView btnFortuneBagThanks = ViewBindings.findChildViewById(rootView, id);
      if (btnFortuneBagThanks == null) {
        break missingId;
      }

      id = R.id.confettiFortuneBag;
      // findChildViewById is generic, so if this id belongs to a view of another class, the
      // assignment to ConfettiView throws ClassCastException instead of the missing-view exception
      // below.
      ConfettiView confettiFortuneBag = ViewBindings.findChildViewById(rootView, id);
      if (confettiFortuneBag == null) {
        break missingId;
      }

      id = R.id.ivFortuneBagHeaderIcon;
      ImageView ivFortuneBagHeaderIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFortuneBagHeaderIcon == null) {
        break missingId;
      }

      id = R.id.ivFortuneBagSenderAvatar;
      ImageView ivFortuneBagSenderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivFortuneBagSenderAvatar == null) {
        break missingId;
      }

      id = R.id.layoutFortuneBagClaimers;
      LinearLayout layoutFortuneBagClaimers = ViewBindings.findChildViewById(rootView, id);
      if (layoutFortuneBagClaimers == null) {
        break missingId;
      }

      id = R.id.toolbarFortuneBagDetail;
      Toolbar toolbarFortuneBagDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFortuneBagDetail == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagAmountHint;
      TextView tvFortuneBagAmountHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagAmountHint == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagBlessing;
      TextView tvFortuneBagBlessing = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagBlessing == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagEmptyClaimers;
      TextView tvFortuneBagEmptyClaimers = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagEmptyClaimers == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagLuckyTag;
      TextView tvFortuneBagLuckyTag = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagLuckyTag == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagMyAmount;
      TextView tvFortuneBagMyAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagMyAmount == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagProgressAmount;
      TextView tvFortuneBagProgressAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagProgressAmount == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagProgressCount;
      TextView tvFortuneBagProgressCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagProgressCount == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagSenderName;
      TextView tvFortuneBagSenderName = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagSenderName == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagStatus;
      TextView tvFortuneBagStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagStatus == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagSummary;
      TextView tvFortuneBagSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagSummary == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the cast requires the layout's root
      // element to be a FrameLayout.
      return new ActivityFortuneBagDetailBinding((FrameLayout) rootView, btnFortuneBagClaim,
          btnFortuneBagThanks, confettiFortuneBag, ivFortuneBagHeaderIcon,
          ivFortuneBagSenderAvatar, layoutFortuneBagClaimers, toolbarFortuneBagDetail,
          tvFortuneBagAmountHint, tvFortuneBagBlessing, tvFortuneBagEmptyClaimers,
          tvFortuneBagLuckyTag, tvFortuneBagMyAmount, tvFortuneBagProgressAmount,
          tvFortuneBagProgressCount, tvFortuneBagSenderName, tvFortuneBagStatus, tvFortuneBagSummary);
    }
    // getResourceName gives the qualified package:type/entry form, for example
    // com.quasatro.youbo:id/tvFortuneBagStatus, so the message names the exact view that is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: a caller gets either every view or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
