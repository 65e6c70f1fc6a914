/*
 * Wraps the twelve views of the activity_team layout in typed final fields under a FrameLayout
 * root. An inflate method inflates the layout and passes its root to bind. bind looks up each view
 * by ID in a fixed order and builds the binding only when all are present; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityTeamBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, whose return type is narrowed from View to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnContactBusiness;

  @NonNull
  public final Button btnCreateTeam;

  @NonNull
  public final TextView btnEditMembers;

  @NonNull
  public final ImageButton btnIncentiveHistory;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final RecyclerView rvTeams;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvMembersTitle;

  @NonNull
  public final TextView tvTitle;

  private ActivityTeamBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull ImageView btnBack, @NonNull TextView btnContactBusiness,
      @NonNull Button btnCreateTeam, @NonNull TextView btnEditMembers,
      @NonNull ImageButton btnIncentiveHistory, @NonNull LinearLayout emptyView,
      @NonNull RecyclerView rvMembers, @NonNull RecyclerView rvTeams, @NonNull RelativeLayout topBar,
      @NonNull TextView tvMembersTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnBack = btnBack;
    this.btnContactBusiness = btnContactBusiness;
    this.btnCreateTeam = btnCreateTeam;
    this.btnEditMembers = btnEditMembers;
    this.btnIncentiveHistory = btnIncentiveHistory;
    this.emptyView = emptyView;
    this.rvMembers = rvMembers;
    this.rvTeams = rvTeams;
    this.topBar = topBar;
    this.tvMembersTitle = tvMembersTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the root; the caller adds getRoot() to its own
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflation never attaches on its own; parent only shapes the
    // layout params.
    View root = inflater.inflate(R.layout.activity_team, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Assigning id before each lookup is what lets the code after the block report exactly which
      // view was not found.
      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnContactBusiness;
      TextView btnContactBusiness = ViewBindings.findChildViewById(rootView, id);
      if (btnContactBusiness == null) {
        break missingId;
      }

      id = R.id.btnCreateTeam;
      // Each lookup result is assigned to a local of the widget type declared here (Button,
      // ImageButton, RecyclerView and so on), so a layout that declares a different class under
      // this ID fails with ClassCastException, not with the missing-ID exception.
      Button btnCreateTeam = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateTeam == null) {
        break missingId;
      }

      id = R.id.btnEditMembers;
      TextView btnEditMembers = ViewBindings.findChildViewById(rootView, id);
      if (btnEditMembers == null) {
        break missingId;
      }

      id = R.id.btnIncentiveHistory;
      ImageButton btnIncentiveHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnIncentiveHistory == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.rvMembers;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.rvTeams;
      RecyclerView rvTeams = ViewBindings.findChildViewById(rootView, id);
      if (rvTeams == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvMembersTitle;
      TextView tvMembersTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all twelve lookups pass; a root of another type
      // throws ClassCastException here.
      return new ActivityTeamBinding((FrameLayout) rootView, bottomBar, btnBack,
          btnContactBusiness, btnCreateTeam, btnEditMembers, btnIncentiveHistory, emptyView,
          rvMembers, rvTeams, topBar, tvMembersTitle, tvTitle);
    }
    // Reached only through a break, so id holds the first ID in lookup order whose view is absent.
    // For example, if only rvTeams were missing, the bottomBar through rvMembers lookups pass and
    // the message names R.id.rvTeams.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
