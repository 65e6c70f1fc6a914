/*
 * Keeps typed references to the views of the activity_gift_detail layout so callers can reach them
 * without repeated lookups. Both inflate overloads build the view tree and pass its root to bind.
 * bind looks up nineteen child views by id in a fixed order, and either builds the binding or
 * throws at the first one that is absent. Every field is final and set once in the private
 * constructor, so a binding never changes after creation.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityGiftDetailBinding implements ViewBinding {
  /**
   * The root of the inflated layout, reachable only through getRoot; it is the view a caller
   * attaches or shows.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is non-null once a binding exists, because bind builds it only after every
   * lookup has succeeded.
   */
  @NonNull
  public final TextView btnClaimGift;

  @NonNull
  public final ImageView ivGiftDetailThumb;

  @NonNull
  public final ImageView ivGiftMetaReceiverAvatar;

  @NonNull
  public final ImageView ivGiftMetaSenderAvatar;

  @NonNull
  public final ImageView ivGiftThanksAvatar;

  @NonNull
  public final LinearLayout layoutGiftActions;

  @NonNull
  public final LinearLayout layoutGiftHeroThanks;

  @NonNull
  public final LinearLayout layoutGiftMetaCard;

  @NonNull
  public final Toolbar toolbarGiftDetail;

  @NonNull
  public final TextView tvGiftDetailMaterial;

  @NonNull
  public final TextView tvGiftDetailName;

  @NonNull
  public final TextView tvGiftDetailPrice;

  @NonNull
  public final TextView tvGiftDetailStatus;

  @NonNull
  public final TextView tvGiftExclusiveSubtitle;

  @NonNull
  public final TextView tvGiftHeroThanks;

  @NonNull
  public final TextView tvGiftMetaReceiveTime;

  @NonNull
  public final TextView tvGiftMetaReceiver;

  @NonNull
  public final TextView tvGiftMetaSendTime;

  @NonNull
  public final TextView tvGiftMetaSender;

  /**
   * Private, so bind is the only way to get an instance; the arguments are stored unchecked
   * because bind has already rejected nulls.
   */
  private ActivityGiftDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnClaimGift,
      @NonNull ImageView ivGiftDetailThumb, @NonNull ImageView ivGiftMetaReceiverAvatar,
      @NonNull ImageView ivGiftMetaSenderAvatar, @NonNull ImageView ivGiftThanksAvatar,
      @NonNull LinearLayout layoutGiftActions, @NonNull LinearLayout layoutGiftHeroThanks,
      @NonNull LinearLayout layoutGiftMetaCard, @NonNull Toolbar toolbarGiftDetail,
      @NonNull TextView tvGiftDetailMaterial, @NonNull TextView tvGiftDetailName,
      @NonNull TextView tvGiftDetailPrice, @NonNull TextView tvGiftDetailStatus,
      @NonNull TextView tvGiftExclusiveSubtitle, @NonNull TextView tvGiftHeroThanks,
      @NonNull TextView tvGiftMetaReceiveTime, @NonNull TextView tvGiftMetaReceiver,
      @NonNull TextView tvGiftMetaSendTime, @NonNull TextView tvGiftMetaSender) {
    this.rootView = rootView;
    this.btnClaimGift = btnClaimGift;
    this.ivGiftDetailThumb = ivGiftDetailThumb;
    this.ivGiftMetaReceiverAvatar = ivGiftMetaReceiverAvatar;
    this.ivGiftMetaSenderAvatar = ivGiftMetaSenderAvatar;
    this.ivGiftThanksAvatar = ivGiftThanksAvatar;
    this.layoutGiftActions = layoutGiftActions;
    this.layoutGiftHeroThanks = layoutGiftHeroThanks;
    this.layoutGiftMetaCard = layoutGiftMetaCard;
    this.toolbarGiftDetail = toolbarGiftDetail;
    this.tvGiftDetailMaterial = tvGiftDetailMaterial;
    this.tvGiftDetailName = tvGiftDetailName;
    this.tvGiftDetailPrice = tvGiftDetailPrice;
    this.tvGiftDetailStatus = tvGiftDetailStatus;
    this.tvGiftExclusiveSubtitle = tvGiftExclusiveSubtitle;
    this.tvGiftHeroThanks = tvGiftHeroThanks;
    this.tvGiftMetaReceiveTime = tvGiftMetaReceiveTime;
    this.tvGiftMetaReceiver = tvGiftMetaReceiver;
    this.tvGiftMetaSendTime = tvGiftMetaSendTime;
    this.tvGiftMetaSender = tvGiftMetaSender;
  }

  /**
   * Returns the same object on every call, typed as LinearLayout because bind casts the root to
   * that type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so no container turns the root's layout
   * attributes into layout parameters.
   */
  @NonNull
  public static ActivityGiftDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Uses parent for layout parameters but never lets the inflater attach; the root is added by
   * hand only when attachToParent is true. A null parent with attachToParent true fails at
   * addView.
   */
  @NonNull
  public static ActivityGiftDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root itself; with true it would return
    // parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.activity_gift_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be this layout's LinearLayout root, because the final cast throws
   * ClassCastException for any other root type.
   */
  @NonNull
  public static ActivityGiftDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block, and id still holds that view's id. For example, if
    // btnClaimGift is found but ivGiftDetailThumb is not, the second lookup breaks out and the
    // error names ivGiftDetailThumb.
    missingId: {
      id = R.id.btnClaimGift;
      // findChildViewById searches below rootView and returns its result as the declared type, so
      // a view with this id but of another class fails with ClassCastException rather than null.
      TextView btnClaimGift = ViewBindings.findChildViewById(rootView, id);
      if (btnClaimGift == null) {
        break missingId;
      }

      id = R.id.ivGiftDetailThumb;
      ImageView ivGiftDetailThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftDetailThumb == null) {
        break missingId;
      }

      id = R.id.ivGiftMetaReceiverAvatar;
      ImageView ivGiftMetaReceiverAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftMetaReceiverAvatar == null) {
        break missingId;
      }

      id = R.id.ivGiftMetaSenderAvatar;
      ImageView ivGiftMetaSenderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftMetaSenderAvatar == null) {
        break missingId;
      }

      id = R.id.ivGiftThanksAvatar;
      ImageView ivGiftThanksAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftThanksAvatar == null) {
        break missingId;
      }

      id = R.id.layoutGiftActions;
      LinearLayout layoutGiftActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutGiftActions == null) {
        break missingId;
      }

      id = R.id.layoutGiftHeroThanks;
      LinearLayout layoutGiftHeroThanks = ViewBindings.findChildViewById(rootView, id);
      if (layoutGiftHeroThanks == null) {
        break missingId;
      }

      id = R.id.layoutGiftMetaCard;
      LinearLayout layoutGiftMetaCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutGiftMetaCard == null) {
        break missingId;
      }

      id = R.id.toolbarGiftDetail;
      Toolbar toolbarGiftDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarGiftDetail == null) {
        break missingId;
      }

      id = R.id.tvGiftDetailMaterial;
      TextView tvGiftDetailMaterial = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftDetailMaterial == null) {
        break missingId;
      }

      id = R.id.tvGiftDetailName;
      TextView tvGiftDetailName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftDetailName == null) {
        break missingId;
      }

      id = R.id.tvGiftDetailPrice;
      TextView tvGiftDetailPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftDetailPrice == null) {
        break missingId;
      }

      id = R.id.tvGiftDetailStatus;
      TextView tvGiftDetailStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftDetailStatus == null) {
        break missingId;
      }

      id = R.id.tvGiftExclusiveSubtitle;
      TextView tvGiftExclusiveSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftExclusiveSubtitle == null) {
        break missingId;
      }

      id = R.id.tvGiftHeroThanks;
      TextView tvGiftHeroThanks = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftHeroThanks == null) {
        break missingId;
      }

      id = R.id.tvGiftMetaReceiveTime;
      TextView tvGiftMetaReceiveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftMetaReceiveTime == null) {
        break missingId;
      }

      id = R.id.tvGiftMetaReceiver;
      TextView tvGiftMetaReceiver = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftMetaReceiver == null) {
        break missingId;
      }

      id = R.id.tvGiftMetaSendTime;
      TextView tvGiftMetaSendTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftMetaSendTime == null) {
        break missingId;
      }

      id = R.id.tvGiftMetaSender;
      TextView tvGiftMetaSender = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftMetaSender == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups found a view, which is what makes every NonNull
      // field hold; the cast to LinearLayout is the last check.
      return new ActivityGiftDetailBinding((LinearLayout) rootView, btnClaimGift, ivGiftDetailThumb,
          ivGiftMetaReceiverAvatar, ivGiftMetaSenderAvatar, ivGiftThanksAvatar, layoutGiftActions,
          layoutGiftHeroThanks, layoutGiftMetaCard, toolbarGiftDetail, tvGiftDetailMaterial,
          tvGiftDetailName, tvGiftDetailPrice, tvGiftDetailStatus, tvGiftExclusiveSubtitle,
          tvGiftHeroThanks, tvGiftMetaReceiveTime, tvGiftMetaReceiver, tvGiftMetaSendTime,
          tvGiftMetaSender);
    }
    // The failure is reported as NullPointerException with the full resource name, e.g.
    // "com.quasatro.youbo:id/btnClaimGift". A caller catching any other exception type will not
    // see it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
