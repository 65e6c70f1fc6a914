/*
 * Binds the activity_group_live_list layout, which has a LinearLayout root and ten required
 * children. These include a RecyclerView, a SwipeRefreshLayout, two LinearLayout panels and
 * several text views. inflate creates the tree and passes its root to bind. bind looks each child
 * up by id in a fixed order and builds the binding only when every lookup succeeds. Otherwise it
 * throws, naming the first id that was not found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityGroupLiveListBinding implements ViewBinding {
  /**
   * Root returned by getRoot. Its type must match the layout's top-level view, since bind casts
   * the given root to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * All view fields are public, final and set once in the constructor, so code holding this
   * binding always sees the same view instances.
   */
  @NonNull
  public final ImageButton btnGroupLiveBack;

  /**
   * Although the name suggests a button, this field is declared as a TextView; bind assigns
   * whatever view carries this id to that type.
   */
  @NonNull
  public final TextView btnGroupLiveGoLive;

  @NonNull
  public final TextView btnGroupLiveRetry;

  @NonNull
  public final LinearLayout layoutGroupLiveEmpty;

  @NonNull
  public final LinearLayout layoutGroupLiveLoading;

  @NonNull
  public final RecyclerView rvGroupLive;

  @NonNull
  public final SwipeRefreshLayout swipeGroupLive;

  @NonNull
  public final TextView tvGroupLiveEmptyMessage;

  @NonNull
  public final TextView tvGroupLiveEmptyTitle;

  @NonNull
  public final TextView tvGroupLiveSource;

  /**
   * Private, so every instance passes through bind's ten null checks first.
   */
  private ActivityGroupLiveListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnGroupLiveBack, @NonNull TextView btnGroupLiveGoLive,
      @NonNull TextView btnGroupLiveRetry, @NonNull LinearLayout layoutGroupLiveEmpty,
      @NonNull LinearLayout layoutGroupLiveLoading, @NonNull RecyclerView rvGroupLive,
      @NonNull SwipeRefreshLayout swipeGroupLive, @NonNull TextView tvGroupLiveEmptyMessage,
      @NonNull TextView tvGroupLiveEmptyTitle, @NonNull TextView tvGroupLiveSource) {
    this.rootView = rootView;
    this.btnGroupLiveBack = btnGroupLiveBack;
    this.btnGroupLiveGoLive = btnGroupLiveGoLive;
    this.btnGroupLiveRetry = btnGroupLiveRetry;
    this.layoutGroupLiveEmpty = layoutGroupLiveEmpty;
    this.layoutGroupLiveLoading = layoutGroupLiveLoading;
    this.rvGroupLive = rvGroupLive;
    this.swipeGroupLive = swipeGroupLive;
    this.tvGroupLiveEmptyMessage = tvGroupLiveEmptyMessage;
    this.tvGroupLiveEmptyTitle = tvGroupLiveEmptyTitle;
    this.tvGroupLiveSource = tvGroupLiveSource;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupLiveListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays unattached until the
    // caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupLiveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is this layout's root rather than the
    // parent. Attaching is done separately, below.
    View root = inflater.inflate(R.layout.activity_group_live_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupLiveListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Each lookup overwrites id before checking for null, so after a break, id names the first
    // absent view in field order. If rvGroupLive and tvGroupLiveSource were both missing, only
    // rvGroupLive would be reported.
    missingId: {
      id = R.id.btnGroupLiveBack;
      ImageButton btnGroupLiveBack = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupLiveBack == null) {
        break missingId;
      }

      id = R.id.btnGroupLiveGoLive;
      // The generic lookup is typed by the variable it is assigned to, so a view of an unrelated
      // class under this id fails with ClassCastException here rather than returning null.
      TextView btnGroupLiveGoLive = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupLiveGoLive == null) {
        break missingId;
      }

      id = R.id.btnGroupLiveRetry;
      TextView btnGroupLiveRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupLiveRetry == null) {
        break missingId;
      }

      id = R.id.layoutGroupLiveEmpty;
      LinearLayout layoutGroupLiveEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutGroupLiveEmpty == null) {
        break missingId;
      }

      id = R.id.layoutGroupLiveLoading;
      LinearLayout layoutGroupLiveLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutGroupLiveLoading == null) {
        break missingId;
      }

      id = R.id.rvGroupLive;
      RecyclerView rvGroupLive = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupLive == null) {
        break missingId;
      }

      id = R.id.swipeGroupLive;
      SwipeRefreshLayout swipeGroupLive = ViewBindings.findChildViewById(rootView, id);
      if (swipeGroupLive == null) {
        break missingId;
      }

      id = R.id.tvGroupLiveEmptyMessage;
      TextView tvGroupLiveEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLiveEmptyMessage == null) {
        break missingId;
      }

      id = R.id.tvGroupLiveEmptyTitle;
      TextView tvGroupLiveEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLiveEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tvGroupLiveSource;
      TextView tvGroupLiveSource = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLiveSource == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The cast fails with ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityGroupLiveListBinding((LinearLayout) rootView, btnGroupLiveBack,
          btnGroupLiveGoLive, btnGroupLiveRetry, layoutGroupLiveEmpty, layoutGroupLiveLoading,
          rvGroupLive, swipeGroupLive, tvGroupLiveEmptyMessage, tvGroupLiveEmptyTitle,
          tvGroupLiveSource);
    }
    // Resolves the integer id to its resource name so that the exception text names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
