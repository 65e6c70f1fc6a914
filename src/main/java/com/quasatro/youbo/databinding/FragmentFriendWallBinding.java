/*
 * Holds the twelve child views of the fragment_friend_wall layout and its FrameLayout root as
 * typed fields: the wall list inside its refresh wrapper, two buttons, the help and location-auth
 * texts, the containers, the progress bar and the hint texts. A caller gets an instance from
 * inflate, which builds the tree and hands it to bind, or calls bind on a tree it already has.
 * bind must find all twelve IDs before the private constructor runs, so every public field is
 * non-null for as long as the binding lives.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;

public final class FragmentFriendWallBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout. The cast in bind throws ClassCastException if the
   * layout's root is any other view type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnHelp;

  @NonNull
  public final TextView btnLocationAuth;

  @NonNull
  public final MaterialButton fabOrders;

  @NonNull
  public final MaterialButton fabPublish;

  @NonNull
  public final LinearLayout friendWallContent;

  @NonNull
  public final LinearLayout locationAuthContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvFriendWall;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvLocationAuthHint;

  /**
   * Private, so the only way to build an instance is through bind, after all twelve lookups have
   * returned non-null.
   */
  private FragmentFriendWallBinding(@NonNull FrameLayout rootView, @NonNull TextView btnHelp,
      @NonNull TextView btnLocationAuth, @NonNull MaterialButton fabOrders,
      @NonNull MaterialButton fabPublish, @NonNull LinearLayout friendWallContent,
      @NonNull LinearLayout locationAuthContainer, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvFriendWall, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvEmpty, @NonNull TextView tvHint, @NonNull TextView tvLocationAuthHint) {
    this.rootView = rootView;
    this.btnHelp = btnHelp;
    this.btnLocationAuth = btnLocationAuth;
    this.fabOrders = fabOrders;
    this.fabPublish = fabPublish;
    this.friendWallContent = friendWallContent;
    this.locationAuthContainer = locationAuthContainer;
    this.progressBar = progressBar;
    this.rvFriendWall = rvFriendWall;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
    this.tvHint = tvHint;
    this.tvLocationAuthHint = tvLocationAuthHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFriendWallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root has no layout params from a container, and the caller must attach
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFriendWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The parent only supplies layout params, and
    // addView below does the attaching, so a null parent with attachToParent true would fail on
    // that call.
    View root = inflater.inflate(R.layout.fragment_friend_wall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFriendWallBinding bind(@NonNull View rootView) {
    // On a missing view, the block is left with id set to that view's ID.
    int id;
    // Each lookup stores its ID in id before searching. When a search returns null, the break
    // leaves the block with that ID still set, and the throw below reports it.
    missingId: {
      id = R.id.btnHelp;
      TextView btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btnLocationAuth;
      TextView btnLocationAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnLocationAuth == null) {
        break missingId;
      }

      // findChildViewById is generic, so assigning its result to a MaterialButton variable adds a
      // cast. A view with this ID of some other type throws ClassCastException here instead of the
      // missing-view error.
      id = R.id.fabOrders;
      MaterialButton fabOrders = ViewBindings.findChildViewById(rootView, id);
      if (fabOrders == null) {
        break missingId;
      }

      id = R.id.fabPublish;
      MaterialButton fabPublish = ViewBindings.findChildViewById(rootView, id);
      if (fabPublish == null) {
        break missingId;
      }

      id = R.id.friendWallContent;
      LinearLayout friendWallContent = ViewBindings.findChildViewById(rootView, id);
      if (friendWallContent == null) {
        break missingId;
      }

      id = R.id.locationAuthContainer;
      LinearLayout locationAuthContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationAuthContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The order of checks decides which ID is named when several are absent. For example, if
      // rvFriendWall and tvHint are both missing, only rvFriendWall is reported, because the
      // tvHint check is never reached.
      id = R.id.rvFriendWall;
      RecyclerView rvFriendWall = ViewBindings.findChildViewById(rootView, id);
      if (rvFriendWall == null) {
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

      id = R.id.tvLocationAuthHint;
      TextView tvLocationAuthHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationAuthHint == null) {
        break missingId;
      }

      // Reached only when all twelve locals are non-null. rootView is cast to FrameLayout here,
      // after the child checks, so a wrong root type surfaces only once every child is present.
      return new FragmentFriendWallBinding((FrameLayout) rootView, btnHelp, btnLocationAuth,
          fabOrders, fabPublish, friendWallContent, locationAuthContainer, progressBar,
          rvFriendWall, swipeRefresh, tvEmpty, tvHint, tvLocationAuthHint);
    }
    // getResourceName gives the package:type/entry form, so the NullPointerException message ends
    // in something like id/swipeRefresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
