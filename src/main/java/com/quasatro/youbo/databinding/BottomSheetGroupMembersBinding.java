/*
 * Gives callers typed references to the fifteen views of the bottom_sheet_group_members layout,
 * resolved once so code can read and update them directly. Both inflate overloads build the layout
 * and hand its root to bind. bind checks every ID in turn and constructs the binding only when all
 * are present; otherwise it throws, naming the first one missing. The binding holds no other
 * state, and its fields never change after construction.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

/**
 * Every public field is final and was non-null at bind time. The binding does not re-query, so
 * views removed from the tree later are still referenced here.
 */
public final class BottomSheetGroupMembersBinding implements ViewBinding {
  /**
   * The same object bind received, narrowed to LinearLayout by a cast that fails for any other
   * root type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnClearSelected;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final LinearLayout containerAtAll;

  @NonNull
  public final View dividerAtAll;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final LinearLayout layoutReplyPreview;

  @NonNull
  public final LinearLayout layoutSelectedPreview;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView recyclerMembers;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textSelectedCount;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView tvReplyPreview;

  private BottomSheetGroupMembersBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull ImageView btnClearSelected, @NonNull TextView btnConfirm,
      @NonNull LinearLayout containerAtAll, @NonNull View dividerAtAll, @NonNull EditText editSearch,
      @NonNull LinearLayout layoutReplyPreview, @NonNull LinearLayout layoutSelectedPreview,
      @NonNull ProgressBar progressLoading, @NonNull RecyclerView recyclerMembers,
      @NonNull TextView textEmpty, @NonNull TextView textSelectedCount,
      @NonNull TextView textSubtitle, @NonNull TextView textTitle, @NonNull TextView tvReplyPreview) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClearSelected = btnClearSelected;
    this.btnConfirm = btnConfirm;
    this.containerAtAll = containerAtAll;
    this.dividerAtAll = dividerAtAll;
    this.editSearch = editSearch;
    this.layoutReplyPreview = layoutReplyPreview;
    this.layoutSelectedPreview = layoutSelectedPreview;
    this.progressLoading = progressLoading;
    this.recyclerMembers = recyclerMembers;
    this.textEmpty = textEmpty;
    this.textSelectedCount = textSelectedCount;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
    this.tvReplyPreview = tvReplyPreview;
  }

  /**
   * Returns the root without any lookup, so it is cheap to call repeatedly.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false). With no parent, the root receives no layout
   * params from a container.
   */
  @NonNull
  public static BottomSheetGroupMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetGroupMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so that inflate returns the layout root rather than parent.
    // Attaching, when requested, is done by hand just below.
    View root = inflater.inflate(R.layout.bottom_sheet_group_members, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetGroupMembersBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block so its ID can be reported.
    int id;
    // Checks run from btnCancel to tvReplyPreview in field-name order. With textEmpty and
    // textTitle both missing, id is R.id.textEmpty when the block is left, and that is the only ID
    // reported.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClearSelected;
      ImageView btnClearSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSelected == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.containerAtAll;
      LinearLayout containerAtAll = ViewBindings.findChildViewById(rootView, id);
      if (containerAtAll == null) {
        break missingId;
      }

      id = R.id.dividerAtAll;
      View dividerAtAll = ViewBindings.findChildViewById(rootView, id);
      if (dividerAtAll == null) {
        break missingId;
      }

      id = R.id.editSearch;
      EditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.layoutReplyPreview;
      LinearLayout layoutReplyPreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutReplyPreview == null) {
        break missingId;
      }

      id = R.id.layoutSelectedPreview;
      LinearLayout layoutSelectedPreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectedPreview == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.recyclerMembers;
      RecyclerView recyclerMembers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMembers == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.textSelectedCount;
      TextView textSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedCount == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.tvReplyPreview;
      TextView tvReplyPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyPreview == null) {
        break missingId;
      }

      // Only reached after all fifteen lookups succeeded. The values are passed in declaration
      // order, matching the constructor's parameter order.
      return new BottomSheetGroupMembersBinding((LinearLayout) rootView, btnCancel,
          btnClearSelected, btnConfirm, containerAtAll, dividerAtAll, editSearch,
          layoutReplyPreview, layoutSelectedPreview, progressLoading, recyclerMembers, textEmpty,
          textSelectedCount, textSubtitle, textTitle, tvReplyPreview);
    }
    // Turns the numeric ID left by the break into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException at bind time rather than as a null field
    // read later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
