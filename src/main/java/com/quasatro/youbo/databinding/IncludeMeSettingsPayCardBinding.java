/*
 * Binds include_me_settings_pay_card: bind looks up meSettingsCardQr and meSettingsCardWallet as
 * LinearLayout children by id and exposes the root a second time as meSettingsPayCard. Both
 * inflate overloads end in bind, so a freshly inflated tree and an existing one are checked and
 * wrapped the same way. The root is held twice, as private rootView and public meSettingsPayCard,
 * and both name one object, so any change made through either field lands on the same view.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class IncludeMeSettingsPayCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout meSettingsCardQr;

  @NonNull
  public final LinearLayout meSettingsCardWallet;

  /**
   * Same object as rootView; bind takes it from the root itself rather than looking it up by id.
   */
  @NonNull
  public final LinearLayout meSettingsPayCard;

  private IncludeMeSettingsPayCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout meSettingsCardQr, @NonNull LinearLayout meSettingsCardWallet,
      @NonNull LinearLayout meSettingsPayCard) {
    this.rootView = rootView;
    this.meSettingsCardQr = meSettingsCardQr;
    this.meSettingsCardWallet = meSettingsCardWallet;
    this.meSettingsPayCard = meSettingsPayCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeMeSettingsPayCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMeSettingsPayCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_me_settings_pay_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeMeSettingsPayCardBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so a failed lookup can name the missing view.
    int id;
    missingId: {
      id = R.id.meSettingsCardQr;
      LinearLayout meSettingsCardQr = ViewBindings.findChildViewById(rootView, id);
      if (meSettingsCardQr == null) {
        break missingId;
      }

      id = R.id.meSettingsCardWallet;
      LinearLayout meSettingsCardWallet = ViewBindings.findChildViewById(rootView, id);
      if (meSettingsCardWallet == null) {
        break missingId;
      }

      // No lookup is done for the pay card because it is the root, so the missingId path can only
      // be reached from the two lookups above.
      LinearLayout meSettingsPayCard = (LinearLayout) rootView;

      return new IncludeMeSettingsPayCardBinding((LinearLayout) rootView, meSettingsCardQr,
          meSettingsCardWallet, meSettingsPayCard);
    }
    // The missing id is resolved to its full package:type/name resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
