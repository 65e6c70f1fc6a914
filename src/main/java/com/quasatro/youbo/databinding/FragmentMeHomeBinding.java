/*
 * Holds typed references to the views of the fragment_me_home layout, so callers use fields
 * instead of repeated id lookups. Both inflate overloads build the view tree and pass its root to
 * bind. bind looks up all fourteen child views by id and calls the private constructor only after
 * every lookup has succeeded, so an instance never holds a null view. If a view is absent, bind
 * throws a NullPointerException that names the resource id, and getRoot returns the root, which
 * bind requires to be a ScrollView.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class FragmentMeHomeBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot; bind casts the incoming
   * view to ScrollView, so the layout's top element has to be one.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field here is final and set once from a view that bind actually found, so none is
   * null for the life of the binding.
   */
  @NonNull
  public final ImageButton btnMeQrCode;

  @NonNull
  public final ImageButton btnMeSettings;

  @NonNull
  public final FrameLayout flMeAvatar;

  @NonNull
  public final ImageView ivMeAvatar;

  @NonNull
  public final LinearLayout meAnchorStore;

  @NonNull
  public final LinearLayout meCommunity;

  @NonNull
  public final LinearLayout meHomeHeader;

  @NonNull
  public final ImageView meMembershipCard;

  @NonNull
  public final LinearLayout meMoreServices;

  @NonNull
  public final LinearLayout meServiceSubscription;

  @NonNull
  public final LinearLayout meWalletOrders;

  @NonNull
  public final TextView tvMeAccount;

  @NonNull
  public final TextView tvMeAvatarText;

  @NonNull
  public final TextView tvMeName;

  /**
   * Private so that bind is the only way to create an instance; it stores each argument as given
   * and checks nothing itself.
   */
  private FragmentMeHomeBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnMeQrCode,
      @NonNull ImageButton btnMeSettings, @NonNull FrameLayout flMeAvatar,
      @NonNull ImageView ivMeAvatar, @NonNull LinearLayout meAnchorStore,
      @NonNull LinearLayout meCommunity, @NonNull LinearLayout meHomeHeader,
      @NonNull ImageView meMembershipCard, @NonNull LinearLayout meMoreServices,
      @NonNull LinearLayout meServiceSubscription, @NonNull LinearLayout meWalletOrders,
      @NonNull TextView tvMeAccount, @NonNull TextView tvMeAvatarText, @NonNull TextView tvMeName) {
    this.rootView = rootView;
    this.btnMeQrCode = btnMeQrCode;
    this.btnMeSettings = btnMeSettings;
    this.flMeAvatar = flMeAvatar;
    this.ivMeAvatar = ivMeAvatar;
    this.meAnchorStore = meAnchorStore;
    this.meCommunity = meCommunity;
    this.meHomeHeader = meHomeHeader;
    this.meMembershipCard = meMembershipCard;
    this.meMoreServices = meMoreServices;
    this.meServiceSubscription = meServiceSubscription;
    this.meWalletOrders = meWalletOrders;
    this.tvMeAccount = tvMeAccount;
    this.tvMeAvatarText = tvMeAvatarText;
    this.tvMeName = tvMeName;
  }

  /**
   * Meets the ViewBinding contract with the narrower ScrollView type, so callers get the root
   * without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Without a parent the root comes back detached, and the inflater cannot turn the root's layout_
   * attributes into layout params.
   */
  @NonNull
  public static FragmentMeHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent may only be true with a non-null parent, because that branch calls
   * parent.addView.
   */
  @NonNull
  public static FragmentMeHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent, while parent still shapes the layout params; attaching happens by hand below so that
    // bind always receives the root.
    View root = inflater.inflate(R.layout.fragment_me_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of this layout: lookups search its descendants, and the final cast throws
   * ClassCastException if the view is not a ScrollView.
   */
  @NonNull
  public static FragmentMeHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Ids are checked in a fixed order and id is set before each lookup, so the error names the
      // first missing one; if btnMeSettings and tvMeName are both absent, the message names
      // btnMeSettings.
      id = R.id.btnMeQrCode;
      // The result is cast to the local's type on assignment, so a view of the wrong class throws
      // ClassCastException here instead of counting as missing.
      ImageButton btnMeQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnMeQrCode == null) {
        break missingId;
      }

      id = R.id.btnMeSettings;
      ImageButton btnMeSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnMeSettings == null) {
        break missingId;
      }

      id = R.id.flMeAvatar;
      FrameLayout flMeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flMeAvatar == null) {
        break missingId;
      }

      id = R.id.ivMeAvatar;
      ImageView ivMeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMeAvatar == null) {
        break missingId;
      }

      id = R.id.meAnchorStore;
      LinearLayout meAnchorStore = ViewBindings.findChildViewById(rootView, id);
      if (meAnchorStore == null) {
        break missingId;
      }

      id = R.id.meCommunity;
      LinearLayout meCommunity = ViewBindings.findChildViewById(rootView, id);
      if (meCommunity == null) {
        break missingId;
      }

      id = R.id.meHomeHeader;
      LinearLayout meHomeHeader = ViewBindings.findChildViewById(rootView, id);
      if (meHomeHeader == null) {
        break missingId;
      }

      id = R.id.meMembershipCard;
      ImageView meMembershipCard = ViewBindings.findChildViewById(rootView, id);
      if (meMembershipCard == null) {
        break missingId;
      }

      id = R.id.meMoreServices;
      LinearLayout meMoreServices = ViewBindings.findChildViewById(rootView, id);
      if (meMoreServices == null) {
        break missingId;
      }

      id = R.id.meServiceSubscription;
      LinearLayout meServiceSubscription = ViewBindings.findChildViewById(rootView, id);
      if (meServiceSubscription == null) {
        break missingId;
      }

      id = R.id.meWalletOrders;
      LinearLayout meWalletOrders = ViewBindings.findChildViewById(rootView, id);
      if (meWalletOrders == null) {
        break missingId;
      }

      id = R.id.tvMeAccount;
      TextView tvMeAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvMeAccount == null) {
        break missingId;
      }

      id = R.id.tvMeAvatarText;
      TextView tvMeAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvMeAvatarText == null) {
        break missingId;
      }

      id = R.id.tvMeName;
      TextView tvMeName = ViewBindings.findChildViewById(rootView, id);
      if (tvMeName == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view.
      return new FragmentMeHomeBinding((ScrollView) rootView, btnMeQrCode, btnMeSettings, flMeAvatar,
          ivMeAvatar, meAnchorStore, meCommunity, meHomeHeader, meMembershipCard, meMoreServices,
          meServiceSubscription, meWalletOrders, tvMeAccount, tvMeAvatarText, tvMeName);
    }
    // Runs only after a break, because the block otherwise returns; the label and this local can
    // both be called missingId since labels have their own namespace, and getResourceName gives
    // the full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as an unchecked NullPointerException, so callers need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
