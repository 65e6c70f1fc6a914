/*
 * Binds the activity_group_member_list layout, which has a FrameLayout root and nine required
 * children. Among them are a Material text input and the edit field inside it, a RecyclerView, a
 * ProgressBar and a LinearLayout bar. inflate produces the tree and passes its root to bind. bind
 * finds each child by id in field order and constructs the binding only when none is missing.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quasatro.youbo.R;

public final class ActivityGroupMemberListBinding implements ViewBinding {
  /**
   * Unlike the LinearLayout roots of the other bindings here, this root is a FrameLayout, and
   * getRoot returns it with that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * This field and inputMemberSearchLayout come from two separate id lookups. The edit field is
   * found by its own id wherever it sits under the root, not through the input layout.
   */
  @NonNull
  public final TextInputEditText etSearchMember;

  @NonNull
  public final TextInputLayout inputMemberSearchLayout;

  @NonNull
  public final LinearLayout letterIndexBar;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvLetterHint;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private: only bind creates instances, once all nine views have been found.
   */
  private ActivityGroupMemberListBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnBack, @NonNull TextInputEditText etSearchMember,
      @NonNull TextInputLayout inputMemberSearchLayout, @NonNull LinearLayout letterIndexBar,
      @NonNull ProgressBar progressLoading, @NonNull RecyclerView rvMembers,
      @NonNull TextView tvEmpty, @NonNull TextView tvLetterHint, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.etSearchMember = etSearchMember;
    this.inputMemberSearchLayout = inputMemberSearchLayout;
    this.letterIndexBar = letterIndexBar;
    this.progressLoading = progressLoading;
    this.rvMembers = rvMembers;
    this.tvEmpty = tvEmpty;
    this.tvLetterHint = tvLetterHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root. A non-null parent only shapes
    // its layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.activity_group_member_list, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupMemberListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Stops at the first absent id in field order. If letterIndexBar and tvLetterHint were both
    // missing, the message would name letterIndexBar.
    missingId: {
      id = R.id.btnBack;
      // The lookup covers only views under rootView, so the btnBack id shared with other layouts
      // resolves within this tree alone.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.etSearchMember;
      TextInputEditText etSearchMember = ViewBindings.findChildViewById(rootView, id);
      if (etSearchMember == null) {
        break missingId;
      }

      id = R.id.inputMemberSearchLayout;
      TextInputLayout inputMemberSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputMemberSearchLayout == null) {
        break missingId;
      }

      id = R.id.letterIndexBar;
      LinearLayout letterIndexBar = ViewBindings.findChildViewById(rootView, id);
      if (letterIndexBar == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rvMembers;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvLetterHint;
      TextView tvLetterHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLetterHint == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root, and any other root type throws ClassCastException.
      return new ActivityGroupMemberListBinding((FrameLayout) rootView, btnBack, etSearchMember,
          inputMemberSearchLayout, letterIndexBar, progressLoading, rvMembers, tvEmpty, tvLetterHint,
          tvTitle);
    }
    // Converts the integer id into its package:type/entry name so that the exception identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
