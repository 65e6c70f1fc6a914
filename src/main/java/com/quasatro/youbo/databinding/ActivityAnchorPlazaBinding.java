/*
 * Wraps the views of the activity_anchor_plaza layout so callers reach them as typed, non-null
 * fields instead of repeated lookups. Either inflate overload builds the view tree and hands its
 * root to bind. bind looks up each required child by ID in a fixed order and passes them all to
 * the private constructor. The root is exposed through getRoot as a FrameLayout. An instance
 * exists only when every listed child was found, and its fields are final, so they keep the views
 * found at bind time.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityAnchorPlazaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnPlazaRetry;

  @NonNull
  public final EditText etPlazaSearch;

  @NonNull
  public final HorizontalScrollView hsvCircleTags;

  @NonNull
  public final ImageView ivPlazaSearch;

  @NonNull
  public final ImageView ivPlazaSwipeBackHint;

  @NonNull
  public final LinearLayout llCircleTags;

  @NonNull
  public final LinearLayout llGoLive;

  @NonNull
  public final LinearLayout llPlazaSearchInline;

  @NonNull
  public final LinearLayout llPlazaState;

  @NonNull
  public final ProgressBar pbPlazaLoading;

  @NonNull
  public final RecyclerView rvCircle;

  @NonNull
  public final RecyclerView rvPlaza;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshPlaza;

  @NonNull
  public final TextView tvPlazaSearchCancel;

  @NonNull
  public final TextView tvPlazaState;

  @NonNull
  public final TextView tvPlazaUnreadBadge;

  private ActivityAnchorPlazaBinding(@NonNull FrameLayout rootView, @NonNull TextView btnPlazaRetry,
      @NonNull EditText etPlazaSearch, @NonNull HorizontalScrollView hsvCircleTags,
      @NonNull ImageView ivPlazaSearch, @NonNull ImageView ivPlazaSwipeBackHint,
      @NonNull LinearLayout llCircleTags, @NonNull LinearLayout llGoLive,
      @NonNull LinearLayout llPlazaSearchInline, @NonNull LinearLayout llPlazaState,
      @NonNull ProgressBar pbPlazaLoading, @NonNull RecyclerView rvCircle,
      @NonNull RecyclerView rvPlaza, @NonNull SwipeRefreshLayout swipeRefreshPlaza,
      @NonNull TextView tvPlazaSearchCancel, @NonNull TextView tvPlazaState,
      @NonNull TextView tvPlazaUnreadBadge) {
    this.rootView = rootView;
    this.btnPlazaRetry = btnPlazaRetry;
    this.etPlazaSearch = etPlazaSearch;
    this.hsvCircleTags = hsvCircleTags;
    this.ivPlazaSearch = ivPlazaSearch;
    this.ivPlazaSwipeBackHint = ivPlazaSwipeBackHint;
    this.llCircleTags = llCircleTags;
    this.llGoLive = llGoLive;
    this.llPlazaSearchInline = llPlazaSearchInline;
    this.llPlazaState = llPlazaState;
    this.pbPlazaLoading = pbPlazaLoading;
    this.rvCircle = rvCircle;
    this.rvPlaza = rvPlaza;
    this.swipeRefreshPlaza = swipeRefreshPlaza;
    this.tvPlazaSearchCancel = tvPlazaSearchCancel;
    this.tvPlazaState = tvPlazaState;
    this.tvPlazaUnreadBadge = tvPlazaUnreadBadge;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers can use FrameLayout methods on
   * the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnchorPlazaBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent: the root gets no layout parameters derived from a container and
    // stays detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnchorPlazaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout parameters
    // suited to parent without adding the view yet, so bind always works on the standalone root.
    View root = inflater.inflate(R.layout.activity_anchor_plaza, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnchorPlazaBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so when a lookup breaks out of the block
    // it still names the child that was not found.
    int id;
    // Labeled block: any null lookup jumps past the return to the error path, so the constructor
    // is reached only if all children exist.
    missingId: {
      id = R.id.btnPlazaRetry;
      // findChildViewById searches the views below rootView, not rootView itself.
      TextView btnPlazaRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnPlazaRetry == null) {
        break missingId;
      }

      // Lookups run in this order and stop at the first gap; e.g. if btnPlazaRetry is present but
      // etPlazaSearch is absent, id equals R.id.etPlazaSearch at the break and the later views are
      // never searched.
      id = R.id.etPlazaSearch;
      EditText etPlazaSearch = ViewBindings.findChildViewById(rootView, id);
      if (etPlazaSearch == null) {
        break missingId;
      }

      id = R.id.hsvCircleTags;
      HorizontalScrollView hsvCircleTags = ViewBindings.findChildViewById(rootView, id);
      if (hsvCircleTags == null) {
        break missingId;
      }

      id = R.id.ivPlazaSearch;
      ImageView ivPlazaSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivPlazaSearch == null) {
        break missingId;
      }

      id = R.id.ivPlazaSwipeBackHint;
      ImageView ivPlazaSwipeBackHint = ViewBindings.findChildViewById(rootView, id);
      if (ivPlazaSwipeBackHint == null) {
        break missingId;
      }

      id = R.id.llCircleTags;
      LinearLayout llCircleTags = ViewBindings.findChildViewById(rootView, id);
      if (llCircleTags == null) {
        break missingId;
      }

      id = R.id.llGoLive;
      LinearLayout llGoLive = ViewBindings.findChildViewById(rootView, id);
      if (llGoLive == null) {
        break missingId;
      }

      id = R.id.llPlazaSearchInline;
      LinearLayout llPlazaSearchInline = ViewBindings.findChildViewById(rootView, id);
      if (llPlazaSearchInline == null) {
        break missingId;
      }

      id = R.id.llPlazaState;
      LinearLayout llPlazaState = ViewBindings.findChildViewById(rootView, id);
      if (llPlazaState == null) {
        break missingId;
      }

      id = R.id.pbPlazaLoading;
      ProgressBar pbPlazaLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbPlazaLoading == null) {
        break missingId;
      }

      id = R.id.rvCircle;
      RecyclerView rvCircle = ViewBindings.findChildViewById(rootView, id);
      if (rvCircle == null) {
        break missingId;
      }

      id = R.id.rvPlaza;
      RecyclerView rvPlaza = ViewBindings.findChildViewById(rootView, id);
      if (rvPlaza == null) {
        break missingId;
      }

      id = R.id.swipeRefreshPlaza;
      SwipeRefreshLayout swipeRefreshPlaza = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshPlaza == null) {
        break missingId;
      }

      id = R.id.tvPlazaSearchCancel;
      TextView tvPlazaSearchCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvPlazaSearchCancel == null) {
        break missingId;
      }

      id = R.id.tvPlazaState;
      TextView tvPlazaState = ViewBindings.findChildViewById(rootView, id);
      if (tvPlazaState == null) {
        break missingId;
      }

      id = R.id.tvPlazaUnreadBadge;
      TextView tvPlazaUnreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPlazaUnreadBadge == null) {
        break missingId;
      }

      // The cast comes last, so a root of the wrong type surfaces as ClassCastException only after
      // every child has been found.
      return new ActivityAnchorPlazaBinding((FrameLayout) rootView, btnPlazaRetry, etPlazaSearch,
          hsvCircleTags, ivPlazaSearch, ivPlazaSwipeBackHint, llCircleTags, llGoLive,
          llPlazaSearchInline, llPlazaState, pbPlazaLoading, rvCircle, rvPlaza, swipeRefreshPlaza,
          tvPlazaSearchCancel, tvPlazaState, tvPlazaUnreadBadge);
    }
    // getResourceName turns the integer ID into its package:type/entry name, so the message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is unchecked and thrown before any instance is built, so no partly filled
    // binding ever reaches a caller of bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
