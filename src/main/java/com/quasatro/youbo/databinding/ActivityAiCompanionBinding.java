/*
 * Binds the activity_ai_companion layout to typed fields. The inflate overloads build the view
 * tree and pass it to bind, which finds eight child views by id and builds the object, or throws
 * naming the first missing id. The loadingOverlay entry differs from the rest: its view is found
 * as a plain View and then wrapped in a ViewLoadingOverlayBinding. Callers reach the overlay
 * through that nested object rather than a view field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityAiCompanionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnSettings;

  @NonNull
  public final LinearLayout headerBar;

  @NonNull
  public final LinearLayout layoutEmpty;

  /**
   * Holds a nested binding rather than a view; its root is the view found under the loadingOverlay
   * id.
   */
  @NonNull
  public final ViewLoadingOverlayBinding loadingOverlay;

  @NonNull
  public final RecyclerView rvCompanions;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after every lookup has returned a non-null view.
   */
  private ActivityAiCompanionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnSettings, @NonNull LinearLayout headerBar,
      @NonNull LinearLayout layoutEmpty, @NonNull ViewLoadingOverlayBinding loadingOverlay,
      @NonNull RecyclerView rvCompanions, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSettings = btnSettings;
    this.headerBar = headerBar;
    this.layoutEmpty = layoutEmpty;
    this.loadingOverlay = loadingOverlay;
    this.rvCompanions = rvCompanions;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiCompanionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiCompanionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching, when requested, is done by
    // addView below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ai_companion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run top to bottom, so with both btnBack and tvTitle absent the exception names
   * btnBack, the first one tried.
   */
  @NonNull
  public static ActivityAiCompanionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      ImageView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.headerBar;
      LinearLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      // Fetched as a plain View and handed to ViewLoadingOverlayBinding.bind, which builds the
      // nested binding the field stores.
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }
      // The null check above comes first, so this nested bind is only called with a view that was
      // actually found.
      ViewLoadingOverlayBinding binding_loadingOverlay = ViewLoadingOverlayBinding.bind(loadingOverlay);

      id = R.id.rvCompanions;
      RecyclerView rvCompanions = ViewBindings.findChildViewById(rootView, id);
      if (rvCompanions == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Every field is non-null here; a root that is not a ConstraintLayout makes this cast throw
      // ClassCastException.
      return new ActivityAiCompanionBinding((ConstraintLayout) rootView, btnBack, btnSettings,
          headerBar, layoutEmpty, binding_loadingOverlay, rvCompanions, tvSubtitle, tvTitle);
    }
    // id still holds the value set just before the failing lookup, so the message names that
    // view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
