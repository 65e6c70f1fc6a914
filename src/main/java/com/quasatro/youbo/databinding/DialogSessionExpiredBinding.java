/*
 * Holds the relogin button and the expiry message text of a LinearLayout-rooted dialog. inflate
 * creates the view tree and bind resolves both views by id, throwing with the missing view's
 * resource name before any binding object is made.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

/**
 * View Binding class for dialog_session_expired.xml layout
 */
public final class DialogSessionExpiredBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind's cast guarantees it is a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnRelogin;

  @NonNull
  public final TextView tvExpiredMessage;

  private DialogSessionExpiredBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnRelogin, @NonNull TextView tvExpiredMessage) {
    this.rootView = rootView;
    this.btnRelogin = btnRelogin;
    this.tvExpiredMessage = tvExpiredMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSessionExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSessionExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the result is the layout root; the parent only supplies layout
    // params, and a true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_session_expired, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSessionExpiredBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnRelogin;
      TextView btnRelogin = ViewBindings.findChildViewById(rootView, id);
      if (btnRelogin == null) {
        break missingId;
      }

      // Only reached when btnRelogin was found, so a layout missing both views reports btnRelogin.
      id = R.id.tvExpiredMessage;
      TextView tvExpiredMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredMessage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogSessionExpiredBinding((LinearLayout) rootView, btnRelogin, tvExpiredMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
