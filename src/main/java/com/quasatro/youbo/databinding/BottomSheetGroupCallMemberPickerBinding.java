/*
 * Gives callers typed, already-resolved references to the nine views of the
 * bottom_sheet_group_call_member_picker layout. Instances come only from inflate or bind. Both
 * inflate overloads build the layout and pass its root to bind, which looks up every ID and either
 * returns a complete binding or throws. All fields are final and set once, so a binding always
 * describes the tree as it was when bound.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class BottomSheetGroupCallMemberPickerBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is given to LinearLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnGroupCallCancel;

  @NonNull
  public final TextView btnGroupCallStart;

  @NonNull
  public final View dividerGroupCallAll;

  @NonNull
  public final EditText etGroupCallSearch;

  @NonNull
  public final ImageView ivBroadcastCheck;

  @NonNull
  public final LinearLayout rowBroadcast;

  @NonNull
  public final RecyclerView rvGroupCallMembers;

  @NonNull
  public final TextView tvGroupCallPickerSubtitle;

  @NonNull
  public final TextView tvGroupCallPickerTitle;

  private BottomSheetGroupCallMemberPickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnGroupCallCancel, @NonNull TextView btnGroupCallStart,
      @NonNull View dividerGroupCallAll, @NonNull EditText etGroupCallSearch,
      @NonNull ImageView ivBroadcastCheck, @NonNull LinearLayout rowBroadcast,
      @NonNull RecyclerView rvGroupCallMembers, @NonNull TextView tvGroupCallPickerSubtitle,
      @NonNull TextView tvGroupCallPickerTitle) {
    this.rootView = rootView;
    this.btnGroupCallCancel = btnGroupCallCancel;
    this.btnGroupCallStart = btnGroupCallStart;
    this.dividerGroupCallAll = dividerGroupCallAll;
    this.etGroupCallSearch = etGroupCallSearch;
    this.ivBroadcastCheck = ivBroadcastCheck;
    this.rowBroadcast = rowBroadcast;
    this.rvGroupCallMembers = rvGroupCallMembers;
    this.tvGroupCallPickerSubtitle = tvGroupCallPickerSubtitle;
    this.tvGroupCallPickerTitle = tvGroupCallPickerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetGroupCallMemberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetGroupCallMemberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view separately keeps the return value the layout's own
    // root instead of parent, which bind requires, while parent still supplies layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_group_call_member_picker, parent, false);
    // The view is attached before bind runs, so if bind throws, the root is left inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetGroupCallMemberPickerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookups follow field-name order. If both etGroupCallSearch and rowBroadcast are absent, id
    // still holds R.id.etGroupCallSearch at the break, so that is the name reported.
    missingId: {
      id = R.id.btnGroupCallCancel;
      TextView btnGroupCallCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupCallCancel == null) {
        break missingId;
      }

      id = R.id.btnGroupCallStart;
      TextView btnGroupCallStart = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupCallStart == null) {
        break missingId;
      }

      id = R.id.dividerGroupCallAll;
      View dividerGroupCallAll = ViewBindings.findChildViewById(rootView, id);
      if (dividerGroupCallAll == null) {
        break missingId;
      }

      id = R.id.etGroupCallSearch;
      EditText etGroupCallSearch = ViewBindings.findChildViewById(rootView, id);
      if (etGroupCallSearch == null) {
        break missingId;
      }

      id = R.id.ivBroadcastCheck;
      ImageView ivBroadcastCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivBroadcastCheck == null) {
        break missingId;
      }

      id = R.id.rowBroadcast;
      LinearLayout rowBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (rowBroadcast == null) {
        break missingId;
      }

      id = R.id.rvGroupCallMembers;
      RecyclerView rvGroupCallMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupCallMembers == null) {
        break missingId;
      }

      id = R.id.tvGroupCallPickerSubtitle;
      TextView tvGroupCallPickerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupCallPickerSubtitle == null) {
        break missingId;
      }

      id = R.id.tvGroupCallPickerTitle;
      TextView tvGroupCallPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupCallPickerTitle == null) {
        break missingId;
      }

      // Reached only when all nine views were found. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new BottomSheetGroupCallMemberPickerBinding((LinearLayout) rootView,
          btnGroupCallCancel, btnGroupCallStart, dividerGroupCallAll, etGroupCallSearch,
          ivBroadcastCheck, rowBroadcast, rvGroupCallMembers, tvGroupCallPickerSubtitle,
          tvGroupCallPickerTitle);
    }
    // getResourceName converts the integer ID into its package:type/entry name, so the message
    // names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
