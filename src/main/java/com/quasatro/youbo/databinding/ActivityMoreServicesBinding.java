/*
 * Wraps the more-services screen layout so callers reach its buttons, order entries, tool entries
 * and wallet entries through typed fields instead of their own id lookups. An instance comes from
 * inflate, which builds R.layout.activity_more_services and passes the new root to bind, or from
 * calling bind on a view that is already inflated. bind looks up all twenty-five required children
 * in a fixed order and either builds the binding or throws on the first one it cannot find. The
 * object only holds the references taken at construction and does not change the views.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

/**
 * Holds one reference per required view plus the root; there are no setters and every field is
 * final, so a binding stays tied to the view tree it was made from.
 */
public final class ActivityMoreServicesBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, narrowed to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnMoreServicesBack;

  @NonNull
  public final LinearLayout meAnchorStore;

  /**
   * The only child held as a FrameLayout, so the layout must declare this id on a FrameLayout or a
   * subclass, or the lookup in bind fails its cast.
   */
  @NonNull
  public final FrameLayout meMessageCenterHost;

  @NonNull
  public final LinearLayout meOrderAll;

  @NonNull
  public final LinearLayout meOrderCard;

  @NonNull
  public final LinearLayout meOrderPendingPay;

  @NonNull
  public final LinearLayout meOrderPendingReceive;

  @NonNull
  public final LinearLayout meOrderPendingReview;

  @NonNull
  public final LinearLayout meOrderPendingShip;

  @NonNull
  public final LinearLayout meOrderRefund;

  @NonNull
  public final LinearLayout meToolAddress;

  @NonNull
  public final LinearLayout meToolFootprint;

  @NonNull
  public final LinearLayout meToolIncome;

  @NonNull
  public final LinearLayout meToolMentor;

  @NonNull
  public final LinearLayout meToolOrders;

  @NonNull
  public final LinearLayout meToolRealName;

  @NonNull
  public final LinearLayout meToolRule;

  @NonNull
  public final LinearLayout meToolService;

  @NonNull
  public final LinearLayout meToolTalent;

  @NonNull
  public final LinearLayout meToolsCard;

  @NonNull
  public final LinearLayout meWalletCard;

  @NonNull
  public final LinearLayout meWalletCoupon;

  @NonNull
  public final LinearLayout meWalletGift;

  @NonNull
  public final LinearLayout meWalletYobi;

  /**
   * The only child held as a TextView; every other entry here is held as a LinearLayout apart from
   * the back button and the FrameLayout host.
   */
  @NonNull
  public final TextView tvWalletRecharge;

  private ActivityMoreServicesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnMoreServicesBack, @NonNull LinearLayout meAnchorStore,
      @NonNull FrameLayout meMessageCenterHost, @NonNull LinearLayout meOrderAll,
      @NonNull LinearLayout meOrderCard, @NonNull LinearLayout meOrderPendingPay,
      @NonNull LinearLayout meOrderPendingReceive, @NonNull LinearLayout meOrderPendingReview,
      @NonNull LinearLayout meOrderPendingShip, @NonNull LinearLayout meOrderRefund,
      @NonNull LinearLayout meToolAddress, @NonNull LinearLayout meToolFootprint,
      @NonNull LinearLayout meToolIncome, @NonNull LinearLayout meToolMentor,
      @NonNull LinearLayout meToolOrders, @NonNull LinearLayout meToolRealName,
      @NonNull LinearLayout meToolRule, @NonNull LinearLayout meToolService,
      @NonNull LinearLayout meToolTalent, @NonNull LinearLayout meToolsCard,
      @NonNull LinearLayout meWalletCard, @NonNull LinearLayout meWalletCoupon,
      @NonNull LinearLayout meWalletGift, @NonNull LinearLayout meWalletYobi,
      @NonNull TextView tvWalletRecharge) {
    this.rootView = rootView;
    this.btnMoreServicesBack = btnMoreServicesBack;
    this.meAnchorStore = meAnchorStore;
    this.meMessageCenterHost = meMessageCenterHost;
    this.meOrderAll = meOrderAll;
    this.meOrderCard = meOrderCard;
    this.meOrderPendingPay = meOrderPendingPay;
    this.meOrderPendingReceive = meOrderPendingReceive;
    this.meOrderPendingReview = meOrderPendingReview;
    this.meOrderPendingShip = meOrderPendingShip;
    this.meOrderRefund = meOrderRefund;
    this.meToolAddress = meToolAddress;
    this.meToolFootprint = meToolFootprint;
    this.meToolIncome = meToolIncome;
    this.meToolMentor = meToolMentor;
    this.meToolOrders = meToolOrders;
    this.meToolRealName = meToolRealName;
    this.meToolRule = meToolRule;
    this.meToolService = meToolService;
    this.meToolTalent = meToolTalent;
    this.meToolsCard = meToolsCard;
    this.meWalletCard = meWalletCard;
    this.meWalletCoupon = meWalletCoupon;
    this.meWalletGift = meWalletGift;
    this.meWalletYobi = meWalletYobi;
    this.tvWalletRecharge = tvWalletRecharge;
  }

  /**
   * Gives back the outer LinearLayout; for a screen this is the view to place in the window.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with no parent and no attach, so the root's layout_
   * attributes are not resolved against any container.
   */
  @NonNull
  public static ActivityMoreServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the view is added with
   * parent.addView rather than by the inflater.
   */
  @NonNull
  public static ActivityMoreServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout's own root, which
    // bind needs; with true it would return parent instead. parent is still passed so the root
    // gets layout params built for that container.
    View root = inflater.inflate(R.layout.activity_more_services, parent, false);
    if (attachToParent) {
      // Appends the root as the last child of parent, using the layout params made during
      // inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required id in turn and stops at the first child that is absent. For example, if
   * the layout had no meToolRule, id would still hold R.id.meToolRule when the block is left, and
   * the exception would name that id. All earlier lookups are simply dropped.
   */
  @NonNull
  public static ActivityMoreServicesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block by break is the only path to the exception below; finishing every lookup
    // returns from inside it.
    missingId: {
      id = R.id.btnMoreServicesBack;
      // findChildViewById searches beneath rootView and returns null when nothing matches; the
      // result is cast to the declared type, so a view of another class with this id throws
      // ClassCastException.
      ImageButton btnMoreServicesBack = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreServicesBack == null) {
        break missingId;
      }

      id = R.id.meAnchorStore;
      LinearLayout meAnchorStore = ViewBindings.findChildViewById(rootView, id);
      if (meAnchorStore == null) {
        break missingId;
      }

      id = R.id.meMessageCenterHost;
      FrameLayout meMessageCenterHost = ViewBindings.findChildViewById(rootView, id);
      if (meMessageCenterHost == null) {
        break missingId;
      }

      id = R.id.meOrderAll;
      LinearLayout meOrderAll = ViewBindings.findChildViewById(rootView, id);
      if (meOrderAll == null) {
        break missingId;
      }

      id = R.id.meOrderCard;
      LinearLayout meOrderCard = ViewBindings.findChildViewById(rootView, id);
      if (meOrderCard == null) {
        break missingId;
      }

      id = R.id.meOrderPendingPay;
      LinearLayout meOrderPendingPay = ViewBindings.findChildViewById(rootView, id);
      if (meOrderPendingPay == null) {
        break missingId;
      }

      id = R.id.meOrderPendingReceive;
      LinearLayout meOrderPendingReceive = ViewBindings.findChildViewById(rootView, id);
      if (meOrderPendingReceive == null) {
        break missingId;
      }

      id = R.id.meOrderPendingReview;
      LinearLayout meOrderPendingReview = ViewBindings.findChildViewById(rootView, id);
      if (meOrderPendingReview == null) {
        break missingId;
      }

      id = R.id.meOrderPendingShip;
      LinearLayout meOrderPendingShip = ViewBindings.findChildViewById(rootView, id);
      if (meOrderPendingShip == null) {
        break missingId;
      }

      id = R.id.meOrderRefund;
      LinearLayout meOrderRefund = ViewBindings.findChildViewById(rootView, id);
      if (meOrderRefund == null) {
        break missingId;
      }

      id = R.id.meToolAddress;
      LinearLayout meToolAddress = ViewBindings.findChildViewById(rootView, id);
      if (meToolAddress == null) {
        break missingId;
      }

      id = R.id.meToolFootprint;
      LinearLayout meToolFootprint = ViewBindings.findChildViewById(rootView, id);
      if (meToolFootprint == null) {
        break missingId;
      }

      id = R.id.meToolIncome;
      LinearLayout meToolIncome = ViewBindings.findChildViewById(rootView, id);
      if (meToolIncome == null) {
        break missingId;
      }

      id = R.id.meToolMentor;
      LinearLayout meToolMentor = ViewBindings.findChildViewById(rootView, id);
      if (meToolMentor == null) {
        break missingId;
      }

      id = R.id.meToolOrders;
      LinearLayout meToolOrders = ViewBindings.findChildViewById(rootView, id);
      if (meToolOrders == null) {
        break missingId;
      }

      id = R.id.meToolRealName;
      LinearLayout meToolRealName = ViewBindings.findChildViewById(rootView, id);
      if (meToolRealName == null) {
        break missingId;
      }

      id = R.id.meToolRule;
      LinearLayout meToolRule = ViewBindings.findChildViewById(rootView, id);
      if (meToolRule == null) {
        break missingId;
      }

      id = R.id.meToolService;
      LinearLayout meToolService = ViewBindings.findChildViewById(rootView, id);
      if (meToolService == null) {
        break missingId;
      }

      id = R.id.meToolTalent;
      LinearLayout meToolTalent = ViewBindings.findChildViewById(rootView, id);
      if (meToolTalent == null) {
        break missingId;
      }

      id = R.id.meToolsCard;
      LinearLayout meToolsCard = ViewBindings.findChildViewById(rootView, id);
      if (meToolsCard == null) {
        break missingId;
      }

      id = R.id.meWalletCard;
      LinearLayout meWalletCard = ViewBindings.findChildViewById(rootView, id);
      if (meWalletCard == null) {
        break missingId;
      }

      id = R.id.meWalletCoupon;
      LinearLayout meWalletCoupon = ViewBindings.findChildViewById(rootView, id);
      if (meWalletCoupon == null) {
        break missingId;
      }

      id = R.id.meWalletGift;
      LinearLayout meWalletGift = ViewBindings.findChildViewById(rootView, id);
      if (meWalletGift == null) {
        break missingId;
      }

      id = R.id.meWalletYobi;
      LinearLayout meWalletYobi = ViewBindings.findChildViewById(rootView, id);
      if (meWalletYobi == null) {
        break missingId;
      }

      id = R.id.tvWalletRecharge;
      TextView tvWalletRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletRecharge == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a LinearLayout; any other root type throws
      // ClassCastException here, after all the lookups have succeeded.
      return new ActivityMoreServicesBinding((LinearLayout) rootView, btnMoreServicesBack,
          meAnchorStore, meMessageCenterHost, meOrderAll, meOrderCard, meOrderPendingPay,
          meOrderPendingReceive, meOrderPendingReview, meOrderPendingShip, meOrderRefund,
          meToolAddress, meToolFootprint, meToolIncome, meToolMentor, meToolOrders, meToolRealName,
          meToolRule, meToolService, meToolTalent, meToolsCard, meWalletCard, meWalletCoupon,
          meWalletGift, meWalletYobi, tvWalletRecharge);
    }
    // Turns the numeric id left in id by the failed lookup into its package:type/name form, so the
    // message says which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, since callers rely on every field being present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
