/*
 * Holds typed references to the views of the activity_anchor_home layout, whose root is a
 * CoordinatorLayout. It includes an app bar, shop header views, two tab cells with text and
 * indicator views, and a ViewPager2. inflate turns the layout into a view tree and hands its root
 * to bind. bind looks up each required child by id, one after another. The first lookup that
 * returns null stops the sequence, and the resulting NullPointerException names that id, so an
 * instance exists only when every listed view was found.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.quasatro.youbo.R;

public final class ActivityAnchorHomeBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it as a CoordinatorLayout, the type bind casts the root to.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarAnchor;

  @NonNull
  public final ImageView btnShopBack;

  @NonNull
  public final ImageView btnShopShare;

  @NonNull
  public final FrameLayout flShopLiveStatus;

  @NonNull
  public final FrameLayout flTabDynamic;

  @NonNull
  public final FrameLayout flTabGoods;

  @NonNull
  public final ImageView ivShopAvatar;

  @NonNull
  public final ImageView ivShopBg;

  @NonNull
  public final ImageView ivShopLiveStatus;

  @NonNull
  public final ImageView ivShopMsg;

  /**
   * A container distinct from tvShopFans; both are required by bind, so neither can be dropped
   * from the layout without bind throwing.
   */
  @NonNull
  public final LinearLayout llShopFans;

  @NonNull
  public final LinearLayout llShopFollow;

  @NonNull
  public final TextView tvShopDesc;

  @NonNull
  public final TextView tvShopFans;

  @NonNull
  public final TextView tvShopFollow;

  /**
   * tvShopFollowBtn and tvShopFollowedBtn are separate views with separate ids, and bind requires
   * both to be present.
   */
  @NonNull
  public final TextView tvShopFollowBtn;

  @NonNull
  public final TextView tvShopFollowedBtn;

  @NonNull
  public final TextView tvShopName;

  @NonNull
  public final TextView tvTabDynamic;

  @NonNull
  public final TextView tvTabGoods;

  /**
   * Typed as plain View, so any widget class with this id satisfies the binding; it is still
   * required, since a null result aborts bind.
   */
  @NonNull
  public final View vTabDynamicIndicator;

  @NonNull
  public final View vTabGoodsIndicator;

  /**
   * Typed as ViewPager2; the lookup assigns its result to this type, so a view of another class
   * under this id fails with ClassCastException inside bind.
   */
  @NonNull
  public final ViewPager2 vpAnchorHome;

  /**
   * Private; instances come only from bind, which passes each argument after its null check, so
   * every public field is non-null.
   */
  private ActivityAnchorHomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarAnchor, @NonNull ImageView btnShopBack,
      @NonNull ImageView btnShopShare, @NonNull FrameLayout flShopLiveStatus,
      @NonNull FrameLayout flTabDynamic, @NonNull FrameLayout flTabGoods,
      @NonNull ImageView ivShopAvatar, @NonNull ImageView ivShopBg,
      @NonNull ImageView ivShopLiveStatus, @NonNull ImageView ivShopMsg,
      @NonNull LinearLayout llShopFans, @NonNull LinearLayout llShopFollow,
      @NonNull TextView tvShopDesc, @NonNull TextView tvShopFans, @NonNull TextView tvShopFollow,
      @NonNull TextView tvShopFollowBtn, @NonNull TextView tvShopFollowedBtn,
      @NonNull TextView tvShopName, @NonNull TextView tvTabDynamic, @NonNull TextView tvTabGoods,
      @NonNull View vTabDynamicIndicator, @NonNull View vTabGoodsIndicator,
      @NonNull ViewPager2 vpAnchorHome) {
    this.rootView = rootView;
    this.appBarAnchor = appBarAnchor;
    this.btnShopBack = btnShopBack;
    this.btnShopShare = btnShopShare;
    this.flShopLiveStatus = flShopLiveStatus;
    this.flTabDynamic = flTabDynamic;
    this.flTabGoods = flTabGoods;
    this.ivShopAvatar = ivShopAvatar;
    this.ivShopBg = ivShopBg;
    this.ivShopLiveStatus = ivShopLiveStatus;
    this.ivShopMsg = ivShopMsg;
    this.llShopFans = llShopFans;
    this.llShopFollow = llShopFollow;
    this.tvShopDesc = tvShopDesc;
    this.tvShopFans = tvShopFans;
    this.tvShopFollow = tvShopFollow;
    this.tvShopFollowBtn = tvShopFollowBtn;
    this.tvShopFollowedBtn = tvShopFollowedBtn;
    this.tvShopName = tvShopName;
    this.tvTabDynamic = tvTabDynamic;
    this.tvTabGoods = tvTabGoods;
    this.vTabDynamicIndicator = vTabDynamicIndicator;
    this.vTabGoodsIndicator = vTabGoodsIndicator;
    this.vpAnchorHome = vpAnchorHome;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnchorHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller places getRoot into a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnchorHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because LayoutInflater would otherwise return parent, not the
    // CoordinatorLayout that bind expects. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_anchor_home, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityAnchorHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, so a break leaves id naming the view that was missing. For
    // example, if ivShopMsg is absent, the lookups before it succeed, the break happens with id
    // set to R.id.ivShopMsg, and the lookups after it never run.
    missingId: {
      id = R.id.appBarAnchor;
      // The lookup is generic over the target type, so this assignment casts the found view to
      // AppBarLayout.
      AppBarLayout appBarAnchor = ViewBindings.findChildViewById(rootView, id);
      if (appBarAnchor == null) {
        break missingId;
      }

      id = R.id.btnShopBack;
      ImageView btnShopBack = ViewBindings.findChildViewById(rootView, id);
      if (btnShopBack == null) {
        break missingId;
      }

      id = R.id.btnShopShare;
      ImageView btnShopShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShopShare == null) {
        break missingId;
      }

      id = R.id.flShopLiveStatus;
      FrameLayout flShopLiveStatus = ViewBindings.findChildViewById(rootView, id);
      if (flShopLiveStatus == null) {
        break missingId;
      }

      id = R.id.flTabDynamic;
      FrameLayout flTabDynamic = ViewBindings.findChildViewById(rootView, id);
      if (flTabDynamic == null) {
        break missingId;
      }

      id = R.id.flTabGoods;
      FrameLayout flTabGoods = ViewBindings.findChildViewById(rootView, id);
      if (flTabGoods == null) {
        break missingId;
      }

      id = R.id.ivShopAvatar;
      ImageView ivShopAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivShopAvatar == null) {
        break missingId;
      }

      id = R.id.ivShopBg;
      ImageView ivShopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivShopBg == null) {
        break missingId;
      }

      id = R.id.ivShopLiveStatus;
      ImageView ivShopLiveStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivShopLiveStatus == null) {
        break missingId;
      }

      id = R.id.ivShopMsg;
      ImageView ivShopMsg = ViewBindings.findChildViewById(rootView, id);
      if (ivShopMsg == null) {
        break missingId;
      }

      id = R.id.llShopFans;
      LinearLayout llShopFans = ViewBindings.findChildViewById(rootView, id);
      if (llShopFans == null) {
        break missingId;
      }

      id = R.id.llShopFollow;
      LinearLayout llShopFollow = ViewBindings.findChildViewById(rootView, id);
      if (llShopFollow == null) {
        break missingId;
      }

      id = R.id.tvShopDesc;
      TextView tvShopDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvShopDesc == null) {
        break missingId;
      }

      id = R.id.tvShopFans;
      TextView tvShopFans = ViewBindings.findChildViewById(rootView, id);
      if (tvShopFans == null) {
        break missingId;
      }

      id = R.id.tvShopFollow;
      TextView tvShopFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvShopFollow == null) {
        break missingId;
      }

      id = R.id.tvShopFollowBtn;
      TextView tvShopFollowBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvShopFollowBtn == null) {
        break missingId;
      }

      id = R.id.tvShopFollowedBtn;
      TextView tvShopFollowedBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvShopFollowedBtn == null) {
        break missingId;
      }

      id = R.id.tvShopName;
      TextView tvShopName = ViewBindings.findChildViewById(rootView, id);
      if (tvShopName == null) {
        break missingId;
      }

      id = R.id.tvTabDynamic;
      TextView tvTabDynamic = ViewBindings.findChildViewById(rootView, id);
      if (tvTabDynamic == null) {
        break missingId;
      }

      id = R.id.tvTabGoods;
      TextView tvTabGoods = ViewBindings.findChildViewById(rootView, id);
      if (tvTabGoods == null) {
        break missingId;
      }

      id = R.id.vTabDynamicIndicator;
      View vTabDynamicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vTabDynamicIndicator == null) {
        break missingId;
      }

      id = R.id.vTabGoodsIndicator;
      View vTabGoodsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vTabGoodsIndicator == null) {
        break missingId;
      }

      id = R.id.vpAnchorHome;
      ViewPager2 vpAnchorHome = ViewBindings.findChildViewById(rootView, id);
      if (vpAnchorHome == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind receives a view that is not a
      // CoordinatorLayout.
      return new ActivityAnchorHomeBinding((CoordinatorLayout) rootView, appBarAnchor, btnShopBack,
          btnShopShare, flShopLiveStatus, flTabDynamic, flTabGoods, ivShopAvatar, ivShopBg,
          ivShopLiveStatus, ivShopMsg, llShopFans, llShopFollow, tvShopDesc, tvShopFans,
          tvShopFollow, tvShopFollowBtn, tvShopFollowedBtn, tvShopName, tvTabDynamic, tvTabGoods,
          vTabDynamicIndicator, vTabGoodsIndicator, vpAnchorHome);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than a returned null, so callers
    // never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
