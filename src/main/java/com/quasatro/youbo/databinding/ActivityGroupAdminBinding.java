/*
 * Connects the activity_group_admin layout to typed references: inflate() builds the view tree
 * from R.layout.activity_group_admin, bind() looks up nineteen child views by id under the root,
 * and the private constructor stores them with the root in final fields. Control runs inflate,
 * then bind, then the constructor. A caller either gets an object with every reference filled or
 * an exception, never a partly bound one. The references never change after construction, so one
 * instance belongs to exactly one inflated tree.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.IosSwitchView;

/**
 * Holds no behaviour beyond lookup and storage; to change which views are exposed, the field, the
 * constructor parameter, the constructor assignment and the bind() lookup must all change together
 * and stay in the same order.
 */
public final class ActivityGroupAdminBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot(), whose LinearLayout return type narrows the View
   * that ViewBinding declares.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and receives a reference that bind() has already checked for null,
   * so callers can use them without null checks.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView btnSaveRole;

  @NonNull
  public final LinearLayout containerAdjustRole;

  @NonNull
  public final LinearLayout containerKickMember;

  @NonNull
  public final LinearLayout containerMemberList;

  @NonNull
  public final ImageView ivSelectedAvatar;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView recyclerAdmins;

  /**
   * The three switches use the app's IosSwitchView type; a view of another class under these ids
   * would fail with ClassCastException when bind() assigns the lookup result.
   */
  @NonNull
  public final IosSwitchView switchAnnouncement;

  @NonNull
  public final IosSwitchView switchApproval;

  @NonNull
  public final IosSwitchView switchApps;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvMemberCount;

  @NonNull
  public final TextView tvSelectedAvatarText;

  @NonNull
  public final TextView tvSelectedName;

  @NonNull
  public final TextView tvSelectedRole;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind(), which supplies non-null arguments for every
   * parameter.
   */
  private ActivityGroupAdminBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull TextView btnSaveRole, @NonNull LinearLayout containerAdjustRole,
      @NonNull LinearLayout containerKickMember, @NonNull LinearLayout containerMemberList,
      @NonNull ImageView ivSelectedAvatar, @NonNull ProgressBar progressLoading,
      @NonNull RecyclerView recyclerAdmins, @NonNull IosSwitchView switchAnnouncement,
      @NonNull IosSwitchView switchApproval, @NonNull IosSwitchView switchApps,
      @NonNull TextView textEmpty, @NonNull TextView tvHint, @NonNull TextView tvMemberCount,
      @NonNull TextView tvSelectedAvatarText, @NonNull TextView tvSelectedName,
      @NonNull TextView tvSelectedRole, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSaveRole = btnSaveRole;
    this.containerAdjustRole = containerAdjustRole;
    this.containerKickMember = containerKickMember;
    this.containerMemberList = containerMemberList;
    this.ivSelectedAvatar = ivSelectedAvatar;
    this.progressLoading = progressLoading;
    this.recyclerAdmins = recyclerAdmins;
    this.switchAnnouncement = switchAnnouncement;
    this.switchApproval = switchApproval;
    this.switchApps = switchApps;
    this.textEmpty = textEmpty;
    this.tvHint = tvHint;
    this.tvMemberCount = tvMemberCount;
    this.tvSelectedAvatarText = tvSelectedAvatarText;
    this.tvSelectedName = tvSelectedName;
    this.tvSelectedRole = tvSelectedRole;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing parent to the inflater with attach set to false lets it build layout params for
    // parent's type while leaving the actual attachment to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_group_admin, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent; bind() then
      // runs on the same root whether it was attached or not.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupAdminBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the most recent lookup, so after a break it names the view that
    // was missing; if btnBack is found but btnSaveRole is not, id ends as R.id.btnSaveRole and the
    // later lookups never run.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSaveRole;
      TextView btnSaveRole = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveRole == null) {
        break missingId;
      }

      id = R.id.containerAdjustRole;
      LinearLayout containerAdjustRole = ViewBindings.findChildViewById(rootView, id);
      if (containerAdjustRole == null) {
        break missingId;
      }

      id = R.id.containerKickMember;
      LinearLayout containerKickMember = ViewBindings.findChildViewById(rootView, id);
      if (containerKickMember == null) {
        break missingId;
      }

      id = R.id.containerMemberList;
      LinearLayout containerMemberList = ViewBindings.findChildViewById(rootView, id);
      if (containerMemberList == null) {
        break missingId;
      }

      id = R.id.ivSelectedAvatar;
      ImageView ivSelectedAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedAvatar == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.recyclerAdmins;
      RecyclerView recyclerAdmins = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAdmins == null) {
        break missingId;
      }

      id = R.id.switchAnnouncement;
      IosSwitchView switchAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (switchAnnouncement == null) {
        break missingId;
      }

      id = R.id.switchApproval;
      IosSwitchView switchApproval = ViewBindings.findChildViewById(rootView, id);
      if (switchApproval == null) {
        break missingId;
      }

      id = R.id.switchApps;
      IosSwitchView switchApps = ViewBindings.findChildViewById(rootView, id);
      if (switchApps == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvMemberCount;
      TextView tvMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberCount == null) {
        break missingId;
      }

      id = R.id.tvSelectedAvatarText;
      TextView tvSelectedAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedAvatarText == null) {
        break missingId;
      }

      id = R.id.tvSelectedName;
      TextView tvSelectedName = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedName == null) {
        break missingId;
      }

      id = R.id.tvSelectedRole;
      TextView tvSelectedRole = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedRole == null) {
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

      // The cast requires the root passed to bind() to be a LinearLayout; any other root throws
      // ClassCastException here, after all nineteen lookups have succeeded.
      return new ActivityGroupAdminBinding((LinearLayout) rootView, btnBack, btnSaveRole,
          containerAdjustRole, containerKickMember, containerMemberList, ivSelectedAvatar,
          progressLoading, recyclerAdmins, switchAnnouncement, switchApproval, switchApps,
          textEmpty, tvHint, tvMemberCount, tvSelectedAvatarText, tvSelectedName, tvSelectedRole,
          tvSubtitle, tvTitle);
    }
    // Reached only through a break, which turns the numeric id into a resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
