/*
 * Binds the splash layout, a FrameLayout with a logo image and a slogan text. inflate turns the
 * layout resource into views, and bind checks both children by ID before building the object. If
 * either lookup returns null, bind throws with the missing ID instead of returning.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * The FrameLayout root, exposed by getRoot; bind's cast fails with ClassCastException for any
   * other root type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSplashLogo;

  @NonNull
  public final TextView tvSplashSlogan;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivSplashLogo,
      @NonNull TextView tvSplashSlogan) {
    this.rootView = rootView;
    this.ivSplashLogo = ivSplashLogo;
    this.tvSplashSlogan = tvSplashSlogan;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, so bind gets the right view;
    // with attachToRoot true, the parent would come back instead.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      // addView is called on parent, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.ivSplashLogo;
      ImageView ivSplashLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSplashLogo == null) {
        break missingId;
      }

      id = R.id.tvSplashSlogan;
      TextView tvSplashSlogan = ViewBindings.findChildViewById(rootView, id);
      if (tvSplashSlogan == null) {
        break missingId;
      }

      // Both lookups succeeded here; the two children go straight into the private constructor.
      return new ActivitySplashBinding((FrameLayout) rootView, ivSplashLogo, tvSplashSlogan);
    }
    // With ivSplashLogo absent, id is still R.id.ivSplashLogo and the tvSplashSlogan lookup never
    // runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
