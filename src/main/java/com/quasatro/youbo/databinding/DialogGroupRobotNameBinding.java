/*
 * Binds an inflated dialog layout to typed references for its LinearLayout root and six child
 * views: one EditText and five TextViews. Either inflate overload builds the view tree and hands
 * it to bind. bind looks up every required child by id and throws at once if one is absent.
 * Callers then reach the views through the public final fields and getRoot. An instance cannot
 * change once built, so re-inflating produces a new binding that the caller must hold instead.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogGroupRobotNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDialogCancel;

  @NonNull
  public final TextView btnDialogConfirm;

  @NonNull
  public final EditText etRobotName;

  @NonNull
  public final TextView tvDialogHint;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvNameCounter;

  /**
   * Private, so an instance can only come from bind, which has already checked every view for
   * null.
   */
  private DialogGroupRobotNameBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnDialogCancel, @NonNull TextView btnDialogConfirm,
      @NonNull EditText etRobotName, @NonNull TextView tvDialogHint,
      @NonNull TextView tvDialogTitle, @NonNull TextView tvNameCounter) {
    this.rootView = rootView;
    this.btnDialogCancel = btnDialogCancel;
    this.btnDialogConfirm = btnDialogConfirm;
    this.etRobotName = etRobotName;
    this.tvDialogHint = tvDialogHint;
    this.tvDialogTitle = tvDialogTitle;
    this.tvNameCounter = tvNameCounter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGroupRobotNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGroupRobotNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so the inflater can build LayoutParams for the
    // root from it. Attaching is done by hand below. When attachToParent is true the parent must
    // be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_group_robot_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGroupRobotNameBinding bind(@NonNull View rootView) {
    // id always holds the id of the view being looked up, so when a lookup breaks out of the
    // labeled block it still names the missing view.
    int id;
    missingId: {
      id = R.id.btnDialogCancel;
      TextView btnDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogCancel == null) {
        break missingId;
      }

      id = R.id.btnDialogConfirm;
      TextView btnDialogConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogConfirm == null) {
        break missingId;
      }

      id = R.id.etRobotName;
      EditText etRobotName = ViewBindings.findChildViewById(rootView, id);
      if (etRobotName == null) {
        break missingId;
      }

      id = R.id.tvDialogHint;
      TextView tvDialogHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogHint == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tvNameCounter;
      TextView tvNameCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvNameCounter == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new DialogGroupRobotNameBinding((LinearLayout) rootView, btnDialogCancel,
          btnDialogConfirm, etRobotName, tvDialogHint, tvDialogTitle, tvNameCounter);
    }
    // Reached only through break. For example, if both btnDialog views are found but etRobotName
    // is not, id is R.id.etRobotName and the message ends with that id's resource name. Views are
    // checked in a fixed order, so only the first missing one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
