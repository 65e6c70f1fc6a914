/*
 * Holds typed references to the cancel and OK TextViews and the message and title TextViews of the
 * dialog_group_robot_confirm layout, whose root must be a LinearLayout. inflate always finishes in
 * bind, which checks all four children in order and throws on the first one missing, so a returned
 * binding has every field set.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogGroupRobotConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a TextView; the binding sets no listener on it.
   */
  @NonNull
  public final TextView btnConfirmCancel;

  @NonNull
  public final TextView btnConfirmOk;

  @NonNull
  public final TextView tvConfirmMessage;

  @NonNull
  public final TextView tvConfirmTitle;

  private DialogGroupRobotConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnConfirmCancel, @NonNull TextView btnConfirmOk,
      @NonNull TextView tvConfirmMessage, @NonNull TextView tvConfirmTitle) {
    this.rootView = rootView;
    this.btnConfirmCancel = btnConfirmCancel;
    this.btnConfirmOk = btnConfirmOk;
    this.tvConfirmMessage = tvConfirmMessage;
    this.tvConfirmTitle = tvConfirmTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGroupRobotConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root is returned detached, with no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGroupRobotConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching manually below keeps bind on the inflated
    // root instead of the parent.
    View root = inflater.inflate(R.layout.dialog_group_robot_confirm, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGroupRobotConfirmBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnConfirmCancel;
      TextView btnConfirmCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirmOk;
      TextView btnConfirmOk = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmOk == null) {
        break missingId;
      }

      id = R.id.tvConfirmMessage;
      TextView tvConfirmMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmMessage == null) {
        break missingId;
      }

      id = R.id.tvConfirmTitle;
      TextView tvConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout; the four children
      // were already found by then.
      return new DialogGroupRobotConfirmBinding((LinearLayout) rootView, btnConfirmCancel,
          btnConfirmOk, tvConfirmMessage, tvConfirmTitle);
    }
    // Reached only through a break: if btnConfirmOk and tvConfirmTitle are missing, id stops at
    // R.id.btnConfirmOk, so only that name appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
