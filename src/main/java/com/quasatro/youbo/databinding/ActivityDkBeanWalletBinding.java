/*
 * Binds the thirteen named children of the activity_dk_bean_wallet layout, whose root is a
 * ScrollView, to public final fields. inflate creates the view tree and passes its root to bind,
 * and bind can also be called on its own for a tree that is already inflated. Lookups run in
 * alphabetical order of id name, from btnBack to tvStarPending. The first absent id stops bind
 * with a NullPointerException that names it, so no partly filled binding is ever built.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;

public final class ActivityDkBeanWalletBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * btnDkBeanLedger is typed TextView, not a button class, and so are btnFaq and btnStarLedger.
   * The layout must declare each of them as a TextView or a subclass of it.
   */
  @NonNull
  public final TextView btnDkBeanLedger;

  @NonNull
  public final TextView btnFaq;

  @NonNull
  public final MaterialButton btnRecharge;

  @NonNull
  public final TextView btnStarLedger;

  @NonNull
  public final MaterialButton btnStarWithdraw;

  @NonNull
  public final MaterialButton btnStarWithdrawHistory;

  @NonNull
  public final FrameLayout cardMyGifts;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvGiftReceivedCount;

  @NonNull
  public final TextView tvGiftSentCount;

  @NonNull
  public final TextView tvStarBalance;

  @NonNull
  public final TextView tvStarPending;

  private ActivityDkBeanWalletBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnBack,
      @NonNull TextView btnDkBeanLedger, @NonNull TextView btnFaq,
      @NonNull MaterialButton btnRecharge, @NonNull TextView btnStarLedger,
      @NonNull MaterialButton btnStarWithdraw, @NonNull MaterialButton btnStarWithdrawHistory,
      @NonNull FrameLayout cardMyGifts, @NonNull TextView tvBalance,
      @NonNull TextView tvGiftReceivedCount, @NonNull TextView tvGiftSentCount,
      @NonNull TextView tvStarBalance, @NonNull TextView tvStarPending) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDkBeanLedger = btnDkBeanLedger;
    this.btnFaq = btnFaq;
    this.btnRecharge = btnRecharge;
    this.btnStarLedger = btnStarLedger;
    this.btnStarWithdraw = btnStarWithdraw;
    this.btnStarWithdrawHistory = btnStarWithdrawHistory;
    this.cardMyGifts = cardMyGifts;
    this.tvBalance = tvBalance;
    this.tvGiftReceivedCount = tvGiftReceivedCount;
    this.tvGiftSentCount = tvGiftSentCount;
    this.tvStarBalance = tvStarBalance;
    this.tvStarPending = tvStarPending;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDkBeanWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to generate layout params from. The root's
    // layout_ attributes are therefore not applied until the view is added to a container that
    // supplies params of its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDkBeanWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the new root rather than the parent.
    // The manual addView then does the attaching, and it fails if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.activity_dk_bean_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDkBeanWalletBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDkBeanLedger;
      TextView btnDkBeanLedger = ViewBindings.findChildViewById(rootView, id);
      if (btnDkBeanLedger == null) {
        break missingId;
      }

      id = R.id.btnFaq;
      TextView btnFaq = ViewBindings.findChildViewById(rootView, id);
      if (btnFaq == null) {
        break missingId;
      }

      id = R.id.btnRecharge;
      // findChildViewById returns an unchecked generic type, so the real cast happens at this
      // assignment. If the view under btnRecharge is not a MaterialButton, a ClassCastException is
      // thrown here instead of the missing-view NullPointerException.
      MaterialButton btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.btnStarLedger;
      TextView btnStarLedger = ViewBindings.findChildViewById(rootView, id);
      if (btnStarLedger == null) {
        break missingId;
      }

      id = R.id.btnStarWithdraw;
      MaterialButton btnStarWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnStarWithdraw == null) {
        break missingId;
      }

      id = R.id.btnStarWithdrawHistory;
      MaterialButton btnStarWithdrawHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnStarWithdrawHistory == null) {
        break missingId;
      }

      id = R.id.cardMyGifts;
      // cardMyGifts is bound only as a FrameLayout container. None of the views inside it are
      // fields of this binding.
      FrameLayout cardMyGifts = ViewBindings.findChildViewById(rootView, id);
      if (cardMyGifts == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvGiftReceivedCount;
      TextView tvGiftReceivedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftReceivedCount == null) {
        break missingId;
      }

      id = R.id.tvGiftSentCount;
      TextView tvGiftSentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftSentCount == null) {
        break missingId;
      }

      id = R.id.tvStarBalance;
      TextView tvStarBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvStarBalance == null) {
        break missingId;
      }

      id = R.id.tvStarPending;
      TextView tvStarPending = ViewBindings.findChildViewById(rootView, id);
      if (tvStarPending == null) {
        break missingId;
      }

      // The ScrollView cast requires the inflated root to be a ScrollView. Any other root class
      // throws ClassCastException after all thirteen lookups have passed.
      return new ActivityDkBeanWalletBinding((ScrollView) rootView, btnBack, btnDkBeanLedger,
          btnFaq, btnRecharge, btnStarLedger, btnStarWithdraw, btnStarWithdrawHistory, cardMyGifts,
          tvBalance, tvGiftReceivedCount, tvGiftSentCount, tvStarBalance, tvStarPending);
    }
    // Only the first absent view is reported. For example, if tvStarBalance and tvStarPending were
    // both missing, the message would name tvStarBalance alone, because its check comes first and
    // breaks out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
