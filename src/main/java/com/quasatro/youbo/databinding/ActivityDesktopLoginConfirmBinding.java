/*
 * Binds the activity_desktop_login_confirm layout, whose five required children are all TextViews,
 * including the two named btnCancel and btnLogin. Both inflate overloads create the tree and pass
 * its root to bind. bind looks up each ID in order and either returns a complete instance or
 * throws for the first one absent.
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

public final class ActivityDesktopLoginConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so any TextView subclass placed at this ID satisfies bind's cast.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvLoginTitle;

  @NonNull
  public final TextView tvRegion;

  private ActivityDesktopLoginConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnLogin, @NonNull TextView tvDeviceName,
      @NonNull TextView tvLoginTitle, @NonNull TextView tvRegion) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnLogin = btnLogin;
    this.tvDeviceName = tvDeviceName;
    this.tvLoginTitle = tvLoginTitle;
    this.tvRegion = tvRegion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDesktopLoginConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDesktopLoginConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes only layout params here; attaching waits for the check below, and a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_desktop_login_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDesktopLoginConfirmBinding bind(@NonNull View rootView) {
    int id;
    // Each assignment to id comes before its lookup, so on a break id names the failed view. For
    // example, if tvDeviceName is missing, id stays at R.id.tvDeviceName after btnCancel and
    // btnLogin pass.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvLoginTitle;
      TextView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      id = R.id.tvRegion;
      TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegion == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires a LinearLayout root.
      return new ActivityDesktopLoginConfirmBinding((LinearLayout) rootView, btnCancel, btnLogin,
          tvDeviceName, tvLoginTitle, tvRegion);
    }
    // Converts the ID to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
