/*
 * Ties the security-and-privacy layout to typed fields. inflate parses the layout and passes its
 * root to bind, which finds the back button, two card containers, a list container, and the title
 * and detail texts by ID. Only when all six are present does bind build the object; the first
 * absent one raises an exception naming that ID.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivitySecurityPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnSecurityBack;

  @NonNull
  public final LinearLayout cardPrivacy;

  @NonNull
  public final LinearLayout cardSecurityChat;

  @NonNull
  public final LinearLayout llSecurityList;

  @NonNull
  public final TextView tvSecurityDetail;

  @NonNull
  public final TextView tvSecurityTitle;

  /**
   * Private: instances come only from bind, after each of the six child lookups has returned
   * non-null.
   */
  private ActivitySecurityPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnSecurityBack, @NonNull LinearLayout cardPrivacy,
      @NonNull LinearLayout cardSecurityChat, @NonNull LinearLayout llSecurityList,
      @NonNull TextView tvSecurityDetail, @NonNull TextView tvSecurityTitle) {
    this.rootView = rootView;
    this.btnSecurityBack = btnSecurityBack;
    this.cardPrivacy = cardPrivacy;
    this.cardSecurityChat = cardSecurityChat;
    this.llSecurityList = llSecurityList;
    this.tvSecurityDetail = tvSecurityDetail;
    this.tvSecurityTitle = tvSecurityTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here makes inflate return the layout root itself instead of parent, while parent still
    // provides layout params. Attaching happens on the next lines.
    View root = inflater.inflate(R.layout.activity_security_privacy, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurityPrivacyBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnSecurityBack;
      // Assigning the lookup result to an ImageButton local casts it. A view with this ID but of
      // another class therefore fails here with ClassCastException rather than taking the
      // missing-view path.
      ImageButton btnSecurityBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSecurityBack == null) {
        break missingId;
      }

      id = R.id.cardPrivacy;
      LinearLayout cardPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cardPrivacy == null) {
        break missingId;
      }

      id = R.id.cardSecurityChat;
      LinearLayout cardSecurityChat = ViewBindings.findChildViewById(rootView, id);
      if (cardSecurityChat == null) {
        break missingId;
      }

      id = R.id.llSecurityList;
      LinearLayout llSecurityList = ViewBindings.findChildViewById(rootView, id);
      if (llSecurityList == null) {
        break missingId;
      }

      id = R.id.tvSecurityDetail;
      TextView tvSecurityDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityDetail == null) {
        break missingId;
      }

      id = R.id.tvSecurityTitle;
      TextView tvSecurityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityTitle == null) {
        break missingId;
      }

      return new ActivitySecurityPrivacyBinding((LinearLayout) rootView, btnSecurityBack,
          cardPrivacy, cardSecurityChat, llSecurityList, tvSecurityDetail, tvSecurityTitle);
    }
    // Reached only via break, with id set to the lookup that returned null. For instance, a
    // missing tvSecurityDetail gives a message naming that ID, because the four earlier lookups
    // succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
