/*
 * Collects the views of the fragment_nearby_people layout into typed fields, including a
 * RecyclerView, a SwipeRefreshLayout and several text and image views. inflate builds the tree and
 * passes the root to bind. bind looks up seventeen views by id in a fixed order and constructs the
 * binding only when all are found. The first missing id aborts bind with a NullPointerException
 * naming it. getRoot returns the LinearLayout root.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class FragmentNearbyPeopleBinding implements ViewBinding {
  /**
   * Layout root, cast to LinearLayout in bind; a layout with another outer element fails there
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public fields are final and set only from views bind located, so none is null. Their types are
   * the ones declared here, not what the names suggest; btnLocationAuth and btnSettings are
   * TextViews and btnBack is an ImageView.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnLocationAuth;

  @NonNull
  public final TextView btnSettings;

  @NonNull
  public final ImageView btnSettingsEmbedded;

  @NonNull
  public final FrameLayout embeddedSettingsRow;

  @NonNull
  public final RelativeLayout headerGroup;

  @NonNull
  public final LinearLayout locationAuthContainer;

  @NonNull
  public final FrameLayout pendingFab;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvNearby;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvLocationAuthHint;

  @NonNull
  public final TextView tvPendingFabBadge;

  @NonNull
  public final TextView tvPendingFabLabel;

  /**
   * Private, with bind as its sole caller; it assigns the seventeen views without checking them.
   */
  private FragmentNearbyPeopleBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnLocationAuth, @NonNull TextView btnSettings,
      @NonNull ImageView btnSettingsEmbedded, @NonNull FrameLayout embeddedSettingsRow,
      @NonNull RelativeLayout headerGroup, @NonNull LinearLayout locationAuthContainer,
      @NonNull FrameLayout pendingFab, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvNearby, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvEmpty, @NonNull TextView tvHint, @NonNull TextView tvIntro,
      @NonNull TextView tvLocationAuthHint, @NonNull TextView tvPendingFabBadge,
      @NonNull TextView tvPendingFabLabel) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnLocationAuth = btnLocationAuth;
    this.btnSettings = btnSettings;
    this.btnSettingsEmbedded = btnSettingsEmbedded;
    this.embeddedSettingsRow = embeddedSettingsRow;
    this.headerGroup = headerGroup;
    this.locationAuthContainer = locationAuthContainer;
    this.pendingFab = pendingFab;
    this.progressBar = progressBar;
    this.rvNearby = rvNearby;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
    this.tvHint = tvHint;
    this.tvIntro = tvIntro;
    this.tvLocationAuthHint = tvLocationAuthHint;
    this.tvPendingFabBadge = tvPendingFabBadge;
    this.tvPendingFabLabel = tvPendingFabLabel;
  }

  /**
   * Returns the root typed as LinearLayout to satisfy ViewBinding without a cast at the call site.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the returned root is unattached and gets no layout params from its layout_
   * attributes until it is added somewhere.
   */
  @NonNull
  public static FragmentNearbyPeopleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is dereferenced to add the
   * root.
   */
  @NonNull
  public static FragmentNearbyPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout's root instead of parent; parent, when
    // given, still supplies the layout params. Attaching manually afterwards lets bind run on the
    // root in both cases.
    View root = inflater.inflate(R.layout.fragment_nearby_people, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView has to be this layout's root: lookups only search below it, and the final cast needs
   * a LinearLayout.
   */
  @NonNull
  public static FragmentNearbyPeopleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The lookup ignores visibility, so a view marked gone is still found; every one of these
      // ids must exist in the layout even if it is shown only in some states.
      id = R.id.btnBack;
      // Assigning to an ImageView local casts the result, so a view of a different class with this
      // id throws ClassCastException instead of being reported as missing.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnLocationAuth;
      TextView btnLocationAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnLocationAuth == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      TextView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnSettingsEmbedded;
      ImageView btnSettingsEmbedded = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsEmbedded == null) {
        break missingId;
      }

      id = R.id.embeddedSettingsRow;
      FrameLayout embeddedSettingsRow = ViewBindings.findChildViewById(rootView, id);
      if (embeddedSettingsRow == null) {
        break missingId;
      }

      id = R.id.headerGroup;
      RelativeLayout headerGroup = ViewBindings.findChildViewById(rootView, id);
      if (headerGroup == null) {
        break missingId;
      }

      id = R.id.locationAuthContainer;
      LinearLayout locationAuthContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationAuthContainer == null) {
        break missingId;
      }

      id = R.id.pendingFab;
      FrameLayout pendingFab = ViewBindings.findChildViewById(rootView, id);
      if (pendingFab == null) {
        break missingId;
      }

      // id is updated before each lookup, so a break leaves it on the failing view; if progressBar
      // and tvEmpty are both absent, the error names progressBar because it is checked first.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvNearby;
      RecyclerView rvNearby = ViewBindings.findChildViewById(rootView, id);
      if (rvNearby == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvIntro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tvLocationAuthHint;
      TextView tvLocationAuthHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationAuthHint == null) {
        break missingId;
      }

      id = R.id.tvPendingFabBadge;
      TextView tvPendingFabBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingFabBadge == null) {
        break missingId;
      }

      id = R.id.tvPendingFabLabel;
      TextView tvPendingFabLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingFabLabel == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups found a view.
      return new FragmentNearbyPeopleBinding((LinearLayout) rootView, btnBack, btnLocationAuth,
          btnSettings, btnSettingsEmbedded, embeddedSettingsRow, headerGroup,
          locationAuthContainer, pendingFab, progressBar, rvNearby, swipeRefresh, tvEmpty, tvHint,
          tvIntro, tvLocationAuthHint, tvPendingFabBadge, tvPendingFabLabel);
    }
    // Runs only after a break out of the labeled block, which otherwise returns; getResourceName
    // expands id to its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of bind and inflate need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
