/*
 * Holds typed references to the views of the add-friend screen: the title, back button, blacklist
 * icon, three action rows, and an applications card containing a RecyclerView and an empty-state
 * text. Both inflate overloads build the tree from R.layout.activity_add_friend and pass it to
 * bind. bind looks up every required child by ID and either builds the binding or throws, naming
 * the first ID it could not find.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivityAddFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout applicationsCard;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageView btnHeaderBlacklist;

  @NonNull
  public final LinearLayout rowAddByAccount;

  @NonNull
  public final LinearLayout rowInvite;

  @NonNull
  public final LinearLayout rowScanQr;

  @NonNull
  public final RecyclerView rvApplications;

  @NonNull
  public final TextView tvEmptyApplications;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after every lookup has succeeded, so each final field is non-null for
   * the life of the binding.
   */
  private ActivityAddFriendBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout applicationsCard, @NonNull ImageButton btnBack,
      @NonNull ImageView btnHeaderBlacklist, @NonNull LinearLayout rowAddByAccount,
      @NonNull LinearLayout rowInvite, @NonNull LinearLayout rowScanQr,
      @NonNull RecyclerView rvApplications, @NonNull TextView tvEmptyApplications,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.applicationsCard = applicationsCard;
    this.btnBack = btnBack;
    this.btnHeaderBlacklist = btnHeaderBlacklist;
    this.rowAddByAccount = rowAddByAccount;
    this.rowInvite = rowInvite;
    this.rowScanQr = rowScanQr;
    this.rvApplications = rvApplications;
    this.tvEmptyApplications = tvEmptyApplications;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view gets no parent layout params and is left detached for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params. Adding the
    // view by hand afterwards means parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddFriendBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID for the error message.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the missing
    // view. The checks run in this fixed order, so if both applicationsCard and tvTitle are
    // absent, applicationsCard is the one reported.
    missingId: {
      id = R.id.applicationsCard;
      LinearLayout applicationsCard = ViewBindings.findChildViewById(rootView, id);
      if (applicationsCard == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnHeaderBlacklist;
      ImageView btnHeaderBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (btnHeaderBlacklist == null) {
        break missingId;
      }

      id = R.id.rowAddByAccount;
      LinearLayout rowAddByAccount = ViewBindings.findChildViewById(rootView, id);
      if (rowAddByAccount == null) {
        break missingId;
      }

      id = R.id.rowInvite;
      LinearLayout rowInvite = ViewBindings.findChildViewById(rootView, id);
      if (rowInvite == null) {
        break missingId;
      }

      id = R.id.rowScanQr;
      LinearLayout rowScanQr = ViewBindings.findChildViewById(rootView, id);
      if (rowScanQr == null) {
        break missingId;
      }

      id = R.id.rvApplications;
      RecyclerView rvApplications = ViewBindings.findChildViewById(rootView, id);
      if (rvApplications == null) {
        break missingId;
      }

      id = R.id.tvEmptyApplications;
      TextView tvEmptyApplications = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyApplications == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with ClassCastException instead of the missing-view error.
      return new ActivityAddFriendBinding((LinearLayout) rootView, applicationsCard, btnBack,
          btnHeaderBlacklist, rowAddByAccount, rowInvite, rowScanQr, rvApplications,
          tvEmptyApplications, tvTitle);
    }
    // This is only reached through a break. getResourceName turns the numeric ID back into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
