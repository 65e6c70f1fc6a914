/*
 * Connects the activity_group_chat_list layout to eight typed view references: a top bar, a back
 * button, a title, an edit-mode button, a search input layout with its edit text, a recycler and
 * an empty-state text. inflate() builds the tree and calls bind(), which resolves each id in field
 * order and either constructs the binding or throws, naming the first missing view. The references
 * are final once constructed.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quasatro.youbo.R;

public final class ActivityGroupChatListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView editModeButton;

  @NonNull
  public final TextView emptyText;

  /**
   * Material types are part of the contract here: etSearchGroup must be a TextInputEditText and
   * inputGroupSearchLayout a TextInputLayout, or bind() throws ClassCastException at the
   * assignment.
   */
  @NonNull
  public final TextInputEditText etSearchGroup;

  @NonNull
  public final RecyclerView groupListRecyclerView;

  @NonNull
  public final TextInputLayout inputGroupSearchLayout;

  @NonNull
  public final TextView titleText;

  /**
   * A RelativeLayout, unlike the LinearLayout root, so children placed into it position themselves
   * by relative rules.
   */
  @NonNull
  public final RelativeLayout topBar;

  /**
   * Private, so its arguments are always the non-null results checked in bind().
   */
  private ActivityGroupChatListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView editModeButton, @NonNull TextView emptyText,
      @NonNull TextInputEditText etSearchGroup, @NonNull RecyclerView groupListRecyclerView,
      @NonNull TextInputLayout inputGroupSearchLayout, @NonNull TextView titleText,
      @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.editModeButton = editModeButton;
    this.emptyText = emptyText;
    this.etSearchGroup = etSearchGroup;
    this.groupListRecyclerView = groupListRecyclerView;
    this.inputGroupSearchLayout = inputGroupSearchLayout;
    this.titleText = titleText;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupChatListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params because attach is false; the branch below adds the
    // root when asked.
    View root = inflater.inflate(R.layout.activity_group_chat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupChatListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it at the id that came back null, for
    // example R.id.emptyText when backButton and editModeButton exist but emptyText does not.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.editModeButton;
      TextView editModeButton = ViewBindings.findChildViewById(rootView, id);
      if (editModeButton == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.etSearchGroup;
      TextInputEditText etSearchGroup = ViewBindings.findChildViewById(rootView, id);
      if (etSearchGroup == null) {
        break missingId;
      }

      id = R.id.groupListRecyclerView;
      RecyclerView groupListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (groupListRecyclerView == null) {
        break missingId;
      }

      id = R.id.inputGroupSearchLayout;
      TextInputLayout inputGroupSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputGroupSearchLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root passed to bind() must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityGroupChatListBinding((LinearLayout) rootView, backButton, editModeButton,
          emptyText, etSearchGroup, groupListRecyclerView, inputGroupSearchLayout, titleText,
          topBar);
    }
    // For example, a missing topBar yields "Missing required view with ID:
    // com.quasatro.youbo:id/topBar".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so a returned binding has all eight references filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
